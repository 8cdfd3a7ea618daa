/*
 * Carries one subject offered in a semester for registration: its ids, code, name and credit
 * count, the course subjects it offers, and which of them are registered. There is no entity
 * constructor, so every field stays null until a setter fills it.
 */
package com.calrerix.education.dto;

import java.util.List;

public class SubjectRegistrationDto {
	private Long semesterSubjectId;

	private Long subjectId;

	private String subjectCode;

	private String subjectName;

	private Integer numberOfCredit;

	/**
	 * The setter stores the list reference it is given, so later changes to that list show through
	 * the getter.
	 */
	private List<CourseSubjectDto> courseSubjects;

	/**
	 * Kept as plain ids, apart from courseSubjects; nothing in this class checks that each id
	 * matches an entry in that list.
	 */
	private List<Long> registeredCourseSubjectIds;

	/**
	 * A boxed Boolean, so three states are possible: true, false and null (not yet set). Nothing
	 * here derives it from registeredCourseSubjectIds.
	 */
	private Boolean isRegistered;

	public Long getSemesterSubjectId() {
		return semesterSubjectId;
	}

	public void setSemesterSubjectId(Long semesterSubjectId) {
		this.semesterSubjectId = semesterSubjectId;
	}

	public Long getSubjectId() {
		return subjectId;
	}

	public void setSubjectId(Long subjectId) {
		this.subjectId = subjectId;
	}

	public String getSubjectCode() {
		return subjectCode;
	}

	public void setSubjectCode(String subjectCode) {
		this.subjectCode = subjectCode;
	}

	public String getSubjectName() {
		return subjectName;
	}

	public void setSubjectName(String subjectName) {
		this.subjectName = subjectName;
	}

	public Integer getNumberOfCredit() {
		return numberOfCredit;
	}

	public void setNumberOfCredit(Integer numberOfCredit) {
		this.numberOfCredit = numberOfCredit;
	}

	public List<CourseSubjectDto> getCourseSubjects() {
		return courseSubjects;
	}

	public void setCourseSubjects(List<CourseSubjectDto> courseSubjects) {
		this.courseSubjects = courseSubjects;
	}

	public List<Long> getRegisteredCourseSubjectIds() {
		return registeredCourseSubjectIds;
	}

	public void setRegisteredCourseSubjectIds(List<Long> registeredCourseSubjectIds) {
		this.registeredCourseSubjectIds = registeredCourseSubjectIds;
	}

	public Boolean getIsRegistered() {
		return isRegistered;
	}

	public void setIsRegistered(Boolean isRegistered) {
		this.isRegistered = isRegistered;
	}
}
