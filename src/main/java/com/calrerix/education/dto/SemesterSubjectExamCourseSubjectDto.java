/*
 * Links a course subject to a semester subject exam under its own id. It has no mapping
 * constructor, so it is filled only through setters.
 */
package com.calrerix.education.dto;

public class SemesterSubjectExamCourseSubjectDto {
	private Long id;
	private CourseSubjectDto courseSubject;
	private SemesterSubjectExamDto semesterSubjectExam;

	public SemesterSubjectExamCourseSubjectDto() {
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public CourseSubjectDto getCourseSubject() {
		return courseSubject;
	}

	public void setCourseSubject(CourseSubjectDto courseSubject) {
		this.courseSubject = courseSubject;
	}

	public SemesterSubjectExamDto getSemesterSubjectExam() {
		return semesterSubjectExam;
	}

	public void setSemesterSubjectExam(SemesterSubjectExamDto semesterSubjectExam) {
		this.semesterSubjectExam = semesterSubjectExam;
	}

}
