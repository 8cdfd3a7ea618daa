/*
 * Holds a set of optional criteria in one mutable object. These are ids for education type, level,
 * course year, department, specialty, class, training base, semester and register period, plus a
 * student code, a date range and several flags. Every field is a boxed type or reference, so null
 * means the criterion was not given.
 */
package com.calrerix.education.dto.functiondto;

import java.util.Date;

public class ScholarshipReceiveReportSearchDto {
	private String studentCode;
	private Long educationTypeId;
	private Long educationLevelId;
	private Long courseYearId;
	private Long departmentId;
	private Long specialtyId;
	private Long enrollmentClassId;
	private Long trainingBaseId;
	private Long semesterId;
	private Long semesterRegisterPeriodId;
	/**
	 * fromDate and toDate are stored as the same Date objects passed in and returned as is, so
	 * mutating a returned Date changes this object; no check keeps fromDate before toDate.
	 */
	private Date fromDate;
	private Date toDate;
	/**
	 * isReceive is an Integer, not a Boolean, so it can carry more than two values besides null.
	 */
	private Integer isReceive;
	/**
	 * voided and parent are Boolean wrappers with three states: true, false and null, where null
	 * is distinct from false.
	 */
	private Boolean voided;
	/**
	 * type is an unrestricted Integer; no range is enforced here.
	 */
	private Integer type;
	private Boolean parent;

	public String getStudentCode() {
		return studentCode;
	}

	public void setStudentCode(String studentCode) {
		this.studentCode = studentCode;
	}

	public Long getEducationTypeId() {
		return educationTypeId;
	}

	public void setEducationTypeId(Long educationTypeId) {
		this.educationTypeId = educationTypeId;
	}

	public Long getEducationLevelId() {
		return educationLevelId;
	}

	public void setEducationLevelId(Long educationLevelId) {
		this.educationLevelId = educationLevelId;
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

	public Long getSpecialtyId() {
		return specialtyId;
	}

	public void setSpecialtyId(Long specialtyId) {
		this.specialtyId = specialtyId;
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

	public Integer getIsReceive() {
		return isReceive;
	}

	public void setIsReceive(Integer isReceive) {
		this.isReceive = isReceive;
	}

	public Boolean getVoided() {
		return voided;
	}

	public void setVoided(Boolean voided) {
		this.voided = voided;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public Boolean getParent() {
		return parent;
	}

	public void setParent(Boolean parent) {
		this.parent = parent;
	}
}
