/*
 * Pairs a student count with its enrollment class, converting the class entity into an
 * EnrollmentClassDto.
 */
package com.calrerix.education.dto;

import com.calrerix.education.domain.EnrollmentClass;

public class EnrollmentClassSummaryDto {
	private Long numberStudent;
	private EnrollmentClassDto enrollmentClass;

	public EnrollmentClassSummaryDto() {
	}

	public EnrollmentClassSummaryDto(Long numberStudent, EnrollmentClass enrollmentClass) {
		// The count is stored as given, null included, even when the class is null and
		// enrollmentClass stays null.
		this.numberStudent = numberStudent;
		if (enrollmentClass != null) {
			this.enrollmentClass = new EnrollmentClassDto(enrollmentClass);
		}
	}

	public Long getNumberStudent() {
		return numberStudent;
	}

	public void setNumberStudent(Long numberStudent) {
		this.numberStudent = numberStudent;
	}

	public EnrollmentClassDto getEnrollmentClass() {
		return enrollmentClass;
	}

	public void setEnrollmentClass(EnrollmentClassDto enrollmentClass) {
		this.enrollmentClass = enrollmentClass;
	}
}
