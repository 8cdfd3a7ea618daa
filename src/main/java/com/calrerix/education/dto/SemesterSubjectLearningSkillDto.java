/*
 * Copies one learning skill allocation of a semester subject into a transfer object. It takes the
 * id, the linked learning skill as its own DTO, and four numeric counts and limits unchanged from
 * the entity.
 */
package com.calrerix.education.dto;

import com.calrerix.education.domain.SemesterSubjectLearningSkill;

public class SemesterSubjectLearningSkillDto {
	private Long id;

	private LearningSkillDto learningSkill;

	private Integer numberSkillClass;

	/**
	 * A boxed Double, so fractional hours such as 1.5 pass through and an absent value stays null.
	 */
	private Double numberHours;

	/**
	 * Max and min are copied exactly as given; nothing here checks that min does not exceed max.
	 */
	private Integer maxNumberStudent;

	private Integer minNumberStudent;

	public SemesterSubjectLearningSkillDto() {
	}

	/**
	 * A null entity leaves every field null. A null learning skill leaves only learningSkill null,
	 * and the numbers are still copied.
	 */
	public SemesterSubjectLearningSkillDto(SemesterSubjectLearningSkill entity) {
		if (entity != null) {
			this.id = entity.getId();
			if (entity.getLearningSkill() != null) {
				this.learningSkill = new LearningSkillDto(entity.getLearningSkill());
			}
			this.numberSkillClass = entity.getNumberSkillClass();
			this.numberHours = entity.getNumberHours();
			this.maxNumberStudent = entity.getMaxNumberStudent();
			this.minNumberStudent = entity.getMinNumberStudent();
		}
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public LearningSkillDto getLearningSkill() {
		return learningSkill;
	}

	public void setLearningSkill(LearningSkillDto learningSkill) {
		this.learningSkill = learningSkill;
	}

	public Integer getNumberSkillClass() {
		return numberSkillClass;
	}

	public void setNumberSkillClass(Integer numberSkillClass) {
		this.numberSkillClass = numberSkillClass;
	}

	public Double getNumberHours() {
		return numberHours;
	}

	public void setNumberHours(Double numberHours) {
		this.numberHours = numberHours;
	}

	public Integer getMaxNumberStudent() {
		return maxNumberStudent;
	}

	public void setMaxNumberStudent(Integer maxNumberStudent) {
		this.maxNumberStudent = maxNumberStudent;
	}

	public Integer getMinNumberStudent() {
		return minNumberStudent;
	}

	public void setMinNumberStudent(Integer minNumberStudent) {
		this.minNumberStudent = minNumberStudent;
	}
}
