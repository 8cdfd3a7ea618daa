/*
 * Links a Subject to a LearningSkill as a row of tbl_subject_learning_skill, recording a
 * main-skill flag and an hour count for that pairing. Subject holds these rows in its
 * subjectLearningSkills set and cascades to them.
 */
package com.calrerix.education.domain;

import com.calrerix.core.domain.BaseObject;
import com.fasterxml.jackson.annotation.JsonIgnore;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.xml.bind.annotation.XmlRootElement;

@Entity
@Table(name = "tbl_subject_learning_skill")
@XmlRootElement
public class SubjectLearningSkill extends BaseObject {
	
	private static final long serialVersionUID = 1L;

	@ManyToOne
	@JoinColumn(name = "learning_skill_id")
	private LearningSkill learningSkill;
	
	@JsonIgnore
	@ManyToOne
	@JoinColumn(name = "subject_id")
	private Subject subject;

	@Column(name = "is_main_skill")
	private Boolean isMainSkill;
	
	/**
	 * Field numberHours maps to column number_hour; as a Double it can hold fractional hours or
	 * null.
	 */
	@Column(name = "number_hour")
	private Double numberHours;



	public LearningSkill getLearningSkill() {
		return learningSkill;
	}

	public void setLearningSkill(LearningSkill learningSkill) {
		this.learningSkill = learningSkill;
	}

	public Subject getSubject() {
		return subject;
	}

	public void setSubject(Subject subject) {
		this.subject = subject;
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
