/*
 * Records how one learning skill is planned within one semester subject: a count of skill classes,
 * a number of hours, and a minimum and maximum student count. Each row points at its
 * SemesterSubject and LearningSkill; all the numbers are wrappers, so null means not set.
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
@Table(name = "tbl_semester_subject_learning_skill")
@XmlRootElement
public class SemesterSubjectLearningSkill extends BaseObject {
	private static final long serialVersionUID = 1L;

	@JsonIgnore
	@ManyToOne
	@JoinColumn(name = "semester_subject_id")
	private SemesterSubject semesterSubject;
	
	@ManyToOne
	@JoinColumn(name = "learning_skill_id")
	private LearningSkill learningSkill;
	
	@Column(name = "number_skill_class")
	private Integer numberSkillClass;		//SLKhoiPho

	/**
	 * The field name is plural but the column is number_hour; JPQL queries use numberHours.
	 */
	@Column(name = "number_hour")
	private Double numberHours;
	
	/**
	 * No check here keeps minNumberStudent at or below maxNumberStudent.
	 */
	@Column(name = "max_number_student")
	private Integer maxNumberStudent;
	
	@Column(name = "min_number_student")
	private Integer minNumberStudent;
	

	public SemesterSubject getSemesterSubject() {
		return semesterSubject;
	}

	public void setSemesterSubject(SemesterSubject semesterSubject) {
		this.semesterSubject = semesterSubject;
	}

	public LearningSkill getLearningSkill() {
		return learningSkill;
	}

	public void setLearningSkill(LearningSkill learningSkill) {
		this.learningSkill = learningSkill;
	}

	public Double getNumberHours() {
		return numberHours;
	}

	public void setNumberHours(Double numberHours) {
		this.numberHours = numberHours;
	}

	public Integer getNumberSkillClass() {
		return numberSkillClass;
	}

	public void setNumberSkillClass(Integer numberSkillClass) {
		this.numberSkillClass = numberSkillClass;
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
