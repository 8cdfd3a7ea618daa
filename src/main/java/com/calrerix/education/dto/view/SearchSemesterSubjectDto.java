/*
 * Three nullable id filters for finding semester subjects: course year, semester and semester
 * register period. The class has the implicit constructor and plain accessors, and any field left
 * unset reads null.
 */
package com.calrerix.education.dto.view;

public class SearchSemesterSubjectDto {
	private Long courseYearId;

	private Long semesterId;

	private Long semesterRegisterPeriodId;

	public Long getCourseYearId() {
		return courseYearId;
	}

	public void setCourseYearId(Long courseYearId) {
		this.courseYearId = courseYearId;
	}

	public Long getSemesterId() {
		return semesterId;
	}

	public void setSemesterId(Long semesterId) {
		this.semesterId = semesterId;
	}

	public Long getSemesterRegisterPeriodId() {
		return semesterRegisterPeriodId;
	}

	public void setSemesterRegisterPeriodId(Long semesterRegisterPeriodId) {
		this.semesterRegisterPeriodId = semesterRegisterPeriodId;
	}
}
