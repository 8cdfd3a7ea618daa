/*
 * Pairs a student, converted to a StudentDto, with two Long totals for credits and subjects that
 * the caller has already computed; the class itself counts nothing.
 */
package com.calrerix.education.dto.view;

import com.calrerix.education.domain.Student;
import com.calrerix.education.dto.StudentDto;

public class ViewStudentCourseSubjectDto {
	private StudentDto student;

	private Long totalCredit;

	private Long totalSubject;

	public ViewStudentCourseSubjectDto() {
	}

	/**
	 * Totals are stored as given, null included, even when the student is null; only the
	 * StudentDto is skipped then. The StudentDto is built with its boolean flag set to true.
	 */
	public ViewStudentCourseSubjectDto(Student student, Long totalCredit, Long totalSubject) {
		if (student != null) {
			this.student = new StudentDto(student, true);
		}
		this.totalCredit = totalCredit;
		this.totalSubject = totalSubject;
	}

	public StudentDto getStudent() {
		return student;
	}

	public void setStudent(StudentDto student) {
		this.student = student;
	}

	public Long getTotalCredit() {
		return totalCredit;
	}

	public void setTotalCredit(Long totalCredit) {
		this.totalCredit = totalCredit;
	}

	public Long getTotalSubject() {
		return totalSubject;
	}

	public void setTotalSubject(Long totalSubject) {
		this.totalSubject = totalSubject;
	}
}
