/*
 * Persists one child rule of a study-alert condition in tbl_study_alert_condition_level. It links
 * the rule to its parent condition and to an alert level, and stores an Integer type code and an
 * alert count paired with a String operator, in the same value-and-operator layout the parent
 * uses.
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
@Table(name = "tbl_study_alert_condition_level")
@XmlRootElement
public class StudyAlertConditionLevel extends BaseObject {
	private static final long serialVersionUID = 713560476837964901L;

	/**
	 * Owning side of StudyAlertCondition.conditionLevels: this field supplies the foreign key, so
	 * it has to point at the parent for the row to be linked.
	 */
	@ManyToOne
	@JoinColumn(name = "study_alert_condition_id")
	private StudyAlertCondition studyAlertCondition;

	@ManyToOne
	@JoinColumn(name = "study_alert_level_id")
	private StudyAlertLevel studyAlertLevel;

	/**
	 * Condition type is a raw Integer code, and the count and operator below are stored
	 * independently, so either can be null.
	 */
	@Column(name = "condition_type")
	private Integer conditionType;

	@Column(name = "number_study_alert")
	private Integer numberStudyAlert;

	@Column(name = "operator")
	private String operator;

	public StudyAlertCondition getStudyAlertCondition() {
		return studyAlertCondition;
	}

	public void setStudyAlertCondition(StudyAlertCondition studyAlertCondition) {
		this.studyAlertCondition = studyAlertCondition;
	}

	public StudyAlertLevel getStudyAlertLevel() {
		return studyAlertLevel;
	}

	public void setStudyAlertLevel(StudyAlertLevel studyAlertLevel) {
		this.studyAlertLevel = studyAlertLevel;
	}

	public Integer getConditionType() {
		return conditionType;
	}

	public void setConditionType(Integer conditionType) {
		this.conditionType = conditionType;
	}

	public Integer getNumberStudyAlert() {
		return numberStudyAlert;
	}

	public void setNumberStudyAlert(Integer numberStudyAlert) {
		this.numberStudyAlert = numberStudyAlert;
	}

	public String getOperator() {
		return operator;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}
}
