/*
 * Flat view of one student-course-subject link. It carries the student's id, code, name and class
 * name next to the course subject's id, code and name. There is no entity constructor: the
 * eight-argument constructor copies values as passed, with no null checks, and the setters fill
 * the same fields one at a time.
 */
package com.calrerix.education.dto.view;

public class ViewSimpleStudentCourseSubjectDto {
	private Long id;

	private Long studentId;

	private String studentCode;

	private String studentName;

	/**
	 * className is a plain string here, and no id of the class is kept.
	 */
	private String className;

	private Long courseSubjectId;

	private String courseSubjectCode;

	private String courseSubjectName;

	public ViewSimpleStudentCourseSubjectDto() {
	}

	/**
	 * The argument order matches the field order: id, studentId, studentCode, studentName,
	 * className, courseSubjectId, courseSubjectCode, courseSubjectName. With three Long and five
	 * String parameters, a misordered call still compiles, so callers must follow this order.
	 */
	public ViewSimpleStudentCourseSubjectDto(Long id, Long studentId, String studentCode, String studentName, String className,
			Long courseSubjectId, String courseSubjectCode, String courseSubjectName) {
		this.id = id;
		this.studentId = studentId;
		this.studentCode = studentCode;
		this.studentName = studentName;
		this.className = className;
		this.courseSubjectId = courseSubjectId;
		this.courseSubjectCode = courseSubjectCode;
		this.courseSubjectName = courseSubjectName;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getStudentId() {
		return studentId;
	}

	public void setStudentId(Long studentId) {
		this.studentId = studentId;
	}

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

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public Long getCourseSubjectId() {
		return courseSubjectId;
	}

	public void setCourseSubjectId(Long courseSubjectId) {
		this.courseSubjectId = courseSubjectId;
	}

	public String getCourseSubjectCode() {
		return courseSubjectCode;
	}

	public void setCourseSubjectCode(String courseSubjectCode) {
		this.courseSubjectCode = courseSubjectCode;
	}

	public String getCourseSubjectName() {
		return courseSubjectName;
	}

	public void setCourseSubjectName(String courseSubjectName) {
		this.courseSubjectName = courseSubjectName;
	}
}
