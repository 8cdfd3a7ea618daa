/*
 * Holds six optional Long ids (course year, department, speciality, enrollment class, semester and
 * study alert level) as one set of criteria; each stays null until set and the class checks none
 * of them.
 */
package com.calrerix.education.dto.functiondto;

public class SearchStudyAlertConditionDto {
	private Long courseYearId;
	private Long departmentId;
	private Long specialityId;
	private Long enrollmentClassId;
	private Long semesterId;
	/**
	 * studyAlertLevelId is a Long like the others, so it can be left null; no level range is
	 * checked here.
	 */
	private Long studyAlertLevelId;

	public SearchStudyAlertConditionDto() {
	}

	public Long getCourseYearId() {
		return courseYearId;
	}

	public void setCourseYearId(Long courseYearId) {
		this.courseYearId = courseYearId;
	}

	public Long getDepartmentId() {
		return departmentId;
	}

	public void setDepartmentId(Long departmentId) {
		this.departmentId = departmentId;
	}

	public Long getSpecialityId() {
		return specialityId;
	}

	public void setSpecialityId(Long specialityId) {
		this.specialityId = specialityId;
	}

	public Long getEnrollmentClassId() {
		return enrollmentClassId;
	}

	public void setEnrollmentClassId(Long enrollmentClassId) {
		this.enrollmentClassId = enrollmentClassId;
	}

	public Long getSemesterId() {
		return semesterId;
	}

	public void setSemesterId(Long semesterId) {
		this.semesterId = semesterId;
	}

	public Long getStudyAlertLevelId() {
		return studyAlertLevelId;
	}

	public void setStudyAlertLevelId(Long studyAlertLevelId) {
		this.studyAlertLevelId = studyAlertLevelId;
	}
}
