/*
 * Plain result row naming one student by code, name and enrollment class, plus two course subjects
 * given as code and name pairs numbered 1 and 2. It has no entity constructor, so every value is
 * filled through setters after the implicit no-arg constructor, and any value not set stays null.
 */
package com.calrerix.education.dto;

public class StudentOverlapCourseSubjectDto {
	private String studentCode;
	private String studentName;
	private String enrollmentClassName;
	/**
	 * The code and name of each numbered subject are set separately, so a caller filling the row
	 * has to keep each code with its name under the same suffix.
	 */
	private String courseSubjectCode1;
	private String courseSubjectName1;
	private String courseSubjectCode2;
	private String courseSubjectName2;

	public String getStudentCode() {
		return studentCode;
	}

	public void setStudentCode(String studentCode) {
		this.studentCode = studentCode;
	}

	public String getStudentName() {
		return studentName;
	}

	public void setStudentName(String studentName) {
		this.studentName = studentName;
	}

	public String getEnrollmentClassName() {
		return enrollmentClassName;
	}

	public void setEnrollmentClassName(String enrollmentClassName) {
		this.enrollmentClassName = enrollmentClassName;
	}

	public String getCourseSubjectCode1() {
		return courseSubjectCode1;
	}

	public void setCourseSubjectCode1(String courseSubjectCode1) {
		this.courseSubjectCode1 = courseSubjectCode1;
	}

	public String getCourseSubjectName1() {
		return courseSubjectName1;
	}

	public void setCourseSubjectName1(String courseSubjectName1) {
		this.courseSubjectName1 = courseSubjectName1;
	}

	public String getCourseSubjectCode2() {
		return courseSubjectCode2;
	}

	public void setCourseSubjectCode2(String courseSubjectCode2) {
		this.courseSubjectCode2 = courseSubjectCode2;
	}

	public String getCourseSubjectName2() {
		return courseSubjectName2;
	}

	public void setCourseSubjectName2(String courseSubjectName2) {
		this.courseSubjectName2 = courseSubjectName2;
	}
}
