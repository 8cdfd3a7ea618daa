/*
 * Carries one learning skill attached to a subject: whether it is the main skill and its number of
 * hours. The entity constructor converts the skill into a nested DTO but reduces the subject to
 * its id alone.
 */
package com.calrerix.education.dto;

import com.calrerix.education.domain.SubjectLearningSkill;

public class SubjectLearningSkillDto {
	private Long id;
	private LearningSkillDto learningSkill;
	/**
	 * Only the subject's id is kept here, not a nested subject DTO, so callers look the subject up
	 * by this value.
	 */
	private Long subjectId;
	/**
	 * A boxed Boolean, so it may be null as well as true or false.
	 */
	private Boolean isMainSkill;
	private Double numberHours;

	public SubjectLearningSkillDto() {
	}

	public SubjectLearningSkillDto(SubjectLearningSkill entity) {
		// A null entity leaves all fields null. The skill and subject id are filled only when the
		// entity links them, and otherwise stay null.
		if (entity != null) {
			this.id = entity.getId();
			this.isMainSkill = entity.getIsMainSkill();
			this.numberHours = entity.getNumberHours();
			if (entity.getLearningSkill() != null) {
				this.learningSkill = new LearningSkillDto(entity.getLearningSkill());
			}
			if (entity.getSubject() != null) {
				this.subjectId = entity.getSubject().getId();
			}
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

	public Long getSubjectId() {
		return subjectId;
	}

	public void setSubjectId(Long subjectId) {
		this.subjectId = subjectId;
	}

	public Boolean getIsMainSkill() {
		return isMainSkill;
	}

	public void setIsMainSkill(Boolean isMainSkill) {
		this.isMainSkill = isMainSkill;
	}

	public Double getNumberHours() {
		return numberHours;
	}

	public void setNumberHours(Double numberHours) {
		this.numberHours = numberHours;
	}
}
