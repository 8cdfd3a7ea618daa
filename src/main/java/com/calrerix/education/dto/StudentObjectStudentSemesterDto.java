/*
 * Ties a student to a student object within one semester, together with an enable flag. The
 * constructor copies the id and the flag and turns each non-null relation into its dto. Any of
 * studentObject, student and semester may therefore be null on the result, and readers must check
 * each one separately.
 */
package com.calrerix.education.dto;

import com.calrerix.education.domain.StudentObjectStudentSemester;

public class StudentObjectStudentSemesterDto {
	private Long id;
	private StudentObjectDto studentObject;
	private StudentDto student;
	private SemesterDto semester;
	private Boolean isEnable;

	public StudentObjectStudentSemesterDto() {
	}

	public StudentObjectStudentSemesterDto(StudentObjectStudentSemester entity) {
		if (entity != null) {
			this.id = entity.getId();
			this.isEnable = entity.getIsEnable();
			if (entity.getStudentObject() != null) {
				this.studentObject = new StudentObjectDto(entity.getStudentObject());
			}
			if (entity.getStudent() != null) {
				// The student is built with StudentDto's two-argument constructor and true, as in
				// the subsidize-semester, register-change and research dtos; StudentDto decides
				// what that flag adds.
				this.student = new StudentDto(entity.getStudent(), true);
			}
			if (entity.getSemester() != null) {
				this.semester = new SemesterDto(entity.getSemester());
			}
		}
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public StudentObjectDto getStudentObject() {
		return studentObject;
	}

	public void setStudentObject(StudentObjectDto studentObject) {
		this.studentObject = studentObject;
	}

	public StudentDto getStudent() {
		return student;
	}

	public void setStudent(StudentDto student) {
		this.student = student;
	}

	public SemesterDto getSemester() {
		return semester;
	}

	public void setSemester(SemesterDto semester) {
		this.semester = semester;
	}

	public Boolean getIsEnable() {
		return isEnable;
	}

	public void setIsEnable(Boolean isEnable) {
		this.isEnable = isEnable;
	}
}
