/*
 * Holds the hours a staff member is assigned to a course subject, identified by the two ids rather
 * than by entity references.
 */
package com.calrerix.education.dto;

public class CourseSubjectStaffDto {
	private Long staffId;
	private Long courseSubjectId;
	/**
	 * Double allows fractional hours, and null when none are set.
	 */
	private Double numberHours;

	public Long getStaffId() {
		return staffId;
	}

	public void setStaffId(Long staffId) {
		this.staffId = staffId;
	}

	public Long getCourseSubjectId() {
		return courseSubjectId;
	}

	public void setCourseSubjectId(Long courseSubjectId) {
		this.courseSubjectId = courseSubjectId;
	}

	public Double getNumberHours() {
		return numberHours;
	}

	public void setNumberHours(Double numberHours) {
		this.numberHours = numberHours;
	}

}
