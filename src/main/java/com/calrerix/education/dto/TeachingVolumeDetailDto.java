/*
 * Carries one staff member's teaching totals (course subject count, student count and hours)
 * together with the course subjects behind them. It repeats every TeachingVolumeDto field rather
 * than extending that class, so values move between the two only by copying field by field. All
 * fields are filled only through setters.
 */
package com.calrerix.education.dto;

import java.util.List;

public class TeachingVolumeDetailDto {
	private Long staffId;

	private String staffCode;

	private String staffName;

	/**
	 * Stored on its own; nothing here keeps it equal to the size of courseSubjects.
	 */
	private Integer numberCourseSubject;

	private Integer numberStudent;

	private Double numberHours;

	/**
	 * The setter keeps the caller's list reference rather than a copy.
	 */
	private List<CourseSubjectDto> courseSubjects;

	public Long getStaffId() {
		return staffId;
	}

	public void setStaffId(Long staffId) {
		this.staffId = staffId;
	}

	public String getStaffCode() {
		return staffCode;
	}

	public void setStaffCode(String staffCode) {
		this.staffCode = staffCode;
	}

	public String getStaffName() {
		return staffName;
	}

	public void setStaffName(String staffName) {
		this.staffName = staffName;
	}

	public Integer getNumberCourseSubject() {
		return numberCourseSubject;
	}

	public void setNumberCourseSubject(Integer numberCourseSubject) {
		this.numberCourseSubject = numberCourseSubject;
	}

	public Integer getNumberStudent() {
		return numberStudent;
	}

	public void setNumberStudent(Integer numberStudent) {
		this.numberStudent = numberStudent;
	}

	public Double getNumberHours() {
		return numberHours;
	}

	public void setNumberHours(Double numberHours) {
		this.numberHours = numberHours;
	}

	public List<CourseSubjectDto> getCourseSubjects() {
		return courseSubjects;
	}

	public void setCourseSubjects(List<CourseSubjectDto> courseSubjects) {
		this.courseSubjects = courseSubjects;
	}
}
