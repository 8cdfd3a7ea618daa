/*
 * Carries one training base's share of a semester subject exam: the id, the number of exam rooms
 * and the converted training base. examSkill is not read from the entity and is filled only
 * through its setter.
 */
package com.calrerix.education.dto;

import com.calrerix.core.dto.TrainingBaseDto;
import com.calrerix.education.domain.TrainingBaseSemesterSubjectExam;

public class TrainingBaseSemesterSubjectExamDto {
	private Long id;
	private Integer numberOfExamRoom;
	private TrainingBaseDto trainingBase;
	/**
	 * Stays null after the entity constructor until setExamSkill is called.
	 */
	private ExamSkillDto examSkill;

	public TrainingBaseSemesterSubjectExamDto() {
	}

	public TrainingBaseSemesterSubjectExamDto(TrainingBaseSemesterSubjectExam entity) {
		// A null entity leaves every field null. Without a training base, only the id and the room
		// count are filled.
		if (entity != null) {
			this.id = entity.getId();
			this.numberOfExamRoom = entity.getNumberOfExamRoom();
			if (entity.getTrainingBase() != null) {
				this.trainingBase = new TrainingBaseDto(entity.getTrainingBase());
			}
		}
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Integer getNumberOfExamRoom() {
		return numberOfExamRoom;
	}

	public void setNumberOfExamRoom(Integer numberOfExamRoom) {
		this.numberOfExamRoom = numberOfExamRoom;
	}

	public TrainingBaseDto getTrainingBase() {
		return trainingBase;
	}

	public void setTrainingBase(TrainingBaseDto trainingBase) {
		this.trainingBase = trainingBase;
	}

	public ExamSkillDto getExamSkill() {
		return examSkill;
	}

	public void setExamSkill(ExamSkillDto examSkill) {
		this.examSkill = examSkill;
	}

}
