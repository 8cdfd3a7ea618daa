/*
 * Joins a StudyAlertCondition to a StudentObject as a row of
 * tbl_study_alert_condition_student_object, with an operator string stored alongside the pair.
 * Nothing in this class interprets that operator.
 */
package com.calrerix.education.domain;

import com.calrerix.core.domain.BaseObject;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.xml.bind.annotation.XmlRootElement;

@Entity
@Table(name = "tbl_study_alert_condition_student_object")
@XmlRootElement
public class StudyAlertConditionStudentObject extends BaseObject {
	/**
	 * No cascade on either link, so both referenced rows must already be persisted before this row
	 * is saved.
	 */
	@ManyToOne
	@JoinColumn(name = "student_object_id")
	private StudentObject studentObject;
	
	@ManyToOne
	@JoinColumn(name = "study_alert_condition_id")
	private StudyAlertCondition studyAlertCondition;
	
	/**
	 * Free text with no length or value check here. Whatever code reads the condition decides
	 * which operator strings are valid and how they apply.
	 */
	@Column(name = "operator")
	private String operator;

	public StudentObject getStudentObject() {
		return studentObject;
	}

	public void setStudentObject(StudentObject studentObject) {
		this.studentObject = studentObject;
	}

	public StudyAlertCondition getStudyAlertCondition() {
		return studyAlertCondition;
	}

	public void setStudyAlertCondition(StudyAlertCondition studyAlertCondition) {
		this.studyAlertCondition = studyAlertCondition;
	}

	public String getOperator() {
		return operator;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}
	
}
