/*
 * Copies a StudentCourseSubjectEdited entity into a plain object. The linked student, semester and
 * register period are each held as a newly built DTO rather than the entity. The empty constructor
 * and the setters let callers fill the same shape from input instead.
 */
package com.calrerix.education.dto;

import com.calrerix.education.domain.StudentCourseSubjectEdited;

public class StudentCourseSubjectEditedDto {
	private Long id;

	private StudentDto student;

	private SemesterDto semester;

	private SemesterRegisterPeriodDto registerPeriod;

	private Boolean isLock;

	public StudentCourseSubjectEditedDto() {
	}

	/**
	 * A null entity leaves every field null. Each link is checked on its own, so a missing
	 * student, semester or period leaves only that field null while the rest are still copied. The
	 * student uses StudentDto's two-argument form, which copies the student's own fields and class
	 * but none of its collections.
	 */
	public StudentCourseSubjectEditedDto(StudentCourseSubjectEdited entity) {
		if (entity != null) {
			this.id = entity.getId();
			if (entity.getStudent() != null) {
				this.student = new StudentDto(entity.getStudent(), true);
			}
			if (entity.getSemester() != null) {
				this.semester = new SemesterDto(entity.getSemester(), false);
			}
			if (entity.getRegisterPeriod() != null) {
				this.registerPeriod = new SemesterRegisterPeriodDto(entity.getRegisterPeriod());
			}
			this.isLock = entity.getIsLock();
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

	public SemesterDto getSemester() {
		return semester;
	}

	public void setSemester(SemesterDto semester) {
		this.semester = semester;
	}

	public SemesterRegisterPeriodDto getRegisterPeriod() {
		return registerPeriod;
	}

	public void setRegisterPeriod(SemesterRegisterPeriodDto registerPeriod) {
		this.registerPeriod = registerPeriod;
	}

	public Boolean getIsLock() {
		return isLock;
	}

	public void setIsLock(Boolean isLock) {
		this.isLock = isLock;
	}
}
