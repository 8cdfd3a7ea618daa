/*
 * Wraps a student's course-subject record for roll-call views. The constructor copies only the id
 * and the student; status and studentCallRoll are filled in afterwards through their setters.
 */
package com.calrerix.education.dto;

import com.calrerix.education.domain.StudentCourseSubject;

public class StudentCourseSubjectCallRollDto {
	private Long id;

	private StudentDto student;

	/**
	 * Primitive int, so it reads 0 until setStatus is called and is never null.
	 */
	private int status;

	private StudentCallRollDto studentCallRoll;

	public StudentCourseSubjectCallRollDto() {
	}

	public StudentCourseSubjectCallRollDto(StudentCourseSubject entity) {
		// A null entity leaves id and student null.
		if (entity != null) {
			this.id = entity.getId();
			if (entity.getStudent() != null) {
				this.student = new StudentDto(entity.getStudent(), true);
			}
		}
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public StudentDto getStudent() {
		return student;
	}

	public void setStudent(StudentDto student) {
		this.student = student;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public StudentCallRollDto getStudentCallRoll() {
		return studentCallRoll;
	}

	public void setStudentCallRoll(StudentCallRollDto studentCallRoll) {
		this.studentCallRoll = studentCallRoll;
	}
}
