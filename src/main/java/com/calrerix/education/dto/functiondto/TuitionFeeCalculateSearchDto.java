/*
 * Search criteria for a tuition fee calculation: ids for semester, register period, course year,
 * department, speciality, enrollment class and training base, plus a date range, a username, a
 * name-or-code text and a voided flag. Every field is a boxed value or a reference, so each starts
 * null. That lets a reader tell an unset filter apart from a zero or false value. The class has
 * only the implicit constructor and plain accessors.
 */
package com.calrerix.education.dto.functiondto;

import java.util.Date;

public class TuitionFeeCalculateSearchDto {
	private Long semesterId;
	private Long registerPeriodId;
	private Long courseYearId;
	private Long departmentId;
	private Long specialityId;
	private Long enrollmentClassId;
	private Long trainingBaseId;
	/**
	 * java.util.Date is mutable and the accessors hand over the stored instance, so changing a
	 * returned date also changes this object's filter.
	 */
	private Date fromDate;
	private Date toDate;
	private String username;
	private String studentNameCode;
	/**
	 * Boolean rather than boolean, so null, true and false are three distinct states here.
	 */
	private Boolean voided;

	public Long getSemesterId() {
		return semesterId;
	}

	public void setSemesterId(Long semesterId) {
		this.semesterId = semesterId;
	}

	public Long getRegisterPeriodId() {
		return registerPeriodId;
	}

	public void setRegisterPeriodId(Long registerPeriodId) {
		this.registerPeriodId = registerPeriodId;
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

	public Long getTrainingBaseId() {
		return trainingBaseId;
	}

	public void setTrainingBaseId(Long trainingBaseId) {
		this.trainingBaseId = trainingBaseId;
	}

	public Date getFromDate() {
		return fromDate;
	}

	public void setFromDate(Date fromDate) {
		this.fromDate = fromDate;
	}

	public Date getToDate() {
		return toDate;
	}

	public void setToDate(Date toDate) {
		this.toDate = toDate;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getStudentNameCode() {
		return studentNameCode;
	}

	public void setStudentNameCode(String studentNameCode) {
		this.studentNameCode = studentNameCode;
	}

	public Boolean getVoided() {
		return voided;
	}

	public void setVoided(Boolean voided) {
		this.voided = voided;
	}
}
