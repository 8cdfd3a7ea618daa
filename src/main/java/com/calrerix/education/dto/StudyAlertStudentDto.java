/*
 * Holds no state; it has only a public no-argument constructor.
 */
package com.calrerix.education.dto;

public class StudyAlertStudentDto {

	public StudyAlertStudentDto() {
	}
}
