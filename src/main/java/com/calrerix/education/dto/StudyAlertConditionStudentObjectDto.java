/*
 * Converts one student-object link of a study alert condition into a DTO with its id, operator
 * string and a StudentObjectDto wrapping the linked student object.
 */
package com.calrerix.education.dto;

import com.calrerix.education.domain.StudyAlertConditionStudentObject;

public class StudyAlertConditionStudentObjectDto {
	private Long id;
	private StudentObjectDto studentObject;
	private String operator;

	public StudyAlertConditionStudentObjectDto() {
	}

	/**
	 * A null entity leaves all fields null; a missing student object leaves only studentObject
	 * null, with id and operator still copied.
	 */
	public StudyAlertConditionStudentObjectDto(StudyAlertConditionStudentObject entity) {
		if (entity != null) {
			this.id = entity.getId();
			this.operator = entity.getOperator();
			if (entity.getStudentObject() != null) {
				this.studentObject = new StudentObjectDto(entity.getStudentObject());
			}
		}
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public StudentObjectDto getStudentObject() {
		return studentObject;
	}

	public void setStudentObject(StudentObjectDto studentObject) {
		this.studentObject = studentObject;
	}

	public String getOperator() {
		return operator;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}
}
