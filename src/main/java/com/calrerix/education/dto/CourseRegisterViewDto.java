/*
 * Bundles the data for one student's course registration view in a semester: the student, semester
 * and register period ids, whether registration is open now, the total credit count, the subjects
 * on offer and the course subjects already registered.
 */
package com.calrerix.education.dto;

import java.util.List;

public class CourseRegisterViewDto {
	private Long studentId;

	private Long semesterId;

	private Long registerPeriodId;

	/**
	 * This is a Boolean, so it can be null as well as true or false, and callers have to handle
	 * the null case.
	 */
	private Boolean isInRegisterTime;

	private Integer totalCredit;

	/**
	 * No constructor fills the two lists, so they stay null until set and callers must check for
	 * null before iterating.
	 */
	private List<SubjectRegistrationDto> subjects;

	private List<StudentCourseSubjectDto> registeredCourseSubjects;

	public Long getStudentId() {
		return studentId;
	}

	public void setStudentId(Long studentId) {
		this.studentId = studentId;
	}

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

	public Boolean getIsInRegisterTime() {
		return isInRegisterTime;
	}

	public void setIsInRegisterTime(Boolean isInRegisterTime) {
		this.isInRegisterTime = isInRegisterTime;
	}

	public Integer getTotalCredit() {
		return totalCredit;
	}

	public void setTotalCredit(Integer totalCredit) {
		this.totalCredit = totalCredit;
	}

	public List<SubjectRegistrationDto> getSubjects() {
		return subjects;
	}

	public void setSubjects(List<SubjectRegistrationDto> subjects) {
		this.subjects = subjects;
	}

	public List<StudentCourseSubjectDto> getRegisteredCourseSubjects() {
		return registeredCourseSubjects;
	}

	public void setRegisteredCourseSubjects(List<StudentCourseSubjectDto> registeredCourseSubjects) {
		this.registeredCourseSubjects = registeredCourseSubjects;
	}
}
