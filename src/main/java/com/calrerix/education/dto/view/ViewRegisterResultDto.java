/*
 * Wraps a list of student course subject entries that a registration produced. The list is null
 * until set, and it is stored and returned as the same reference.
 */
package com.calrerix.education.dto.view;

import com.calrerix.education.dto.StudentCourseSubjectDto;

import java.util.List;

public class ViewRegisterResultDto {
	private List<StudentCourseSubjectDto> registeredCourseSubjects;

	public List<StudentCourseSubjectDto> getRegisteredCourseSubjects() {
		return registeredCourseSubjects;
	}

	public void setRegisteredCourseSubjects(List<StudentCourseSubjectDto> registeredCourseSubjects) {
		this.registeredCourseSubjects = registeredCourseSubjects;
	}
}
