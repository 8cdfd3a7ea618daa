/*
 * Carries one training base's share of a semester subject: the base, the number of course
 * subjects, and student limits for parent and child courses. The entity constructor fills only the
 * id, the converted training base and numberCourseSubject. The four min/max limits and
 * numberChildCourse are filled only through setters.
 */
package com.calrerix.education.dto;

import com.calrerix.core.dto.TrainingBaseDto;
import com.calrerix.education.domain.TrainingBaseSemesterSubject;

public class TrainingBaseSemesterSubjectDto {
	private Long id;

	private TrainingBaseDto trainingBase;

	private Integer numberCourseSubject;

	/**
	 * maxNumberStudentPerParentCourse and the three fields after it stay null after the entity
	 * constructor. Nothing here checks that each minimum is at most its maximum.
	 */
	private Integer maxNumberStudentPerParentCourse;

	private Integer minNumberStudentPerParentCourse;

	private Integer maxNumberStudentPerChildCourse;

	private Integer minNumberStudentPerChildCourse;

	/**
	 * Not read from the entity; it is set only through setNumberChildCourse.
	 */
	private Integer numberChildCourse;

	public TrainingBaseSemesterSubjectDto() {
	}

	public TrainingBaseSemesterSubjectDto(TrainingBaseSemesterSubject entity) {
		// A null entity leaves every field null. A missing training base leaves trainingBase null
		// while the other values are still copied.
		if (entity != null) {
			this.id = entity.getId();
			if (entity.getTrainingBase() != null) {
				this.trainingBase = new TrainingBaseDto(entity.getTrainingBase());
			}
			this.numberCourseSubject = entity.getNumberCourseSubject();
		}
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public TrainingBaseDto getTrainingBase() {
		return trainingBase;
	}

	public void setTrainingBase(TrainingBaseDto trainingBase) {
		this.trainingBase = trainingBase;
	}

	public Integer getNumberCourseSubject() {
		return numberCourseSubject;
	}

	public void setNumberCourseSubject(Integer numberCourseSubject) {
		this.numberCourseSubject = numberCourseSubject;
	}

	public Integer getMaxNumberStudentPerParentCourse() {
		return maxNumberStudentPerParentCourse;
	}

	public void setMaxNumberStudentPerParentCourse(Integer maxNumberStudentPerParentCourse) {
		this.maxNumberStudentPerParentCourse = maxNumberStudentPerParentCourse;
	}

	public Integer getMinNumberStudentPerParentCourse() {
		return minNumberStudentPerParentCourse;
	}

	public void setMinNumberStudentPerParentCourse(Integer minNumberStudentPerParentCourse) {
		this.minNumberStudentPerParentCourse = minNumberStudentPerParentCourse;
	}

	public Integer getMaxNumberStudentPerChildCourse() {
		return maxNumberStudentPerChildCourse;
	}

	public void setMaxNumberStudentPerChildCourse(Integer maxNumberStudentPerChildCourse) {
		this.maxNumberStudentPerChildCourse = maxNumberStudentPerChildCourse;
	}

	public Integer getMinNumberStudentPerChildCourse() {
		return minNumberStudentPerChildCourse;
	}

	public void setMinNumberStudentPerChildCourse(Integer minNumberStudentPerChildCourse) {
		this.minNumberStudentPerChildCourse = minNumberStudentPerChildCourse;
	}

	public Integer getNumberChildCourse() {
		return numberChildCourse;
	}

	public void setNumberChildCourse(Integer numberChildCourse) {
		this.numberChildCourse = numberChildCourse;
	}
}
