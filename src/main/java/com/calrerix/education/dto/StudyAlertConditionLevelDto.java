/*
 * Converts one level entry of a study alert condition into a DTO holding its id, condition type
 * code, alert count, operator string and wrapped study alert level.
 */
package com.calrerix.education.dto;

import com.calrerix.education.domain.StudyAlertConditionLevel;

public class StudyAlertConditionLevelDto {
	private Long id;
	private StudyAlertLevelDto studyAlertLevel;
	private Integer conditionType;
	/**
	 * Integer count copied as-is and paired with operator; no range check is made, so zero or
	 * negative values pass through.
	 */
	private Integer numberStudyAlert;
	private String operator;

	public StudyAlertConditionLevelDto() {
	}

	/**
	 * A null entity leaves all five fields null; a missing alert level leaves only studyAlertLevel
	 * null, while the scalar fields are still copied.
	 */
	public StudyAlertConditionLevelDto(StudyAlertConditionLevel entity) {
		if (entity != null) {
			this.id = entity.getId();
			this.conditionType = entity.getConditionType();
			this.numberStudyAlert = entity.getNumberStudyAlert();
			this.operator = entity.getOperator();
			if (entity.getStudyAlertLevel() != null) {
				this.studyAlertLevel = new StudyAlertLevelDto(entity.getStudyAlertLevel());
			}
		}
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public StudyAlertLevelDto getStudyAlertLevel() {
		return studyAlertLevel;
	}

	public void setStudyAlertLevel(StudyAlertLevelDto studyAlertLevel) {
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
