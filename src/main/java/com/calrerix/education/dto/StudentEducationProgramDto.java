/*
 * Converts a student's enrollment in an education program. It copies the id, main flag, status and
 * graduation-list flag and turns the program into a DTO. The student is included only on request,
 * which lets StudentDto's full constructor embed these without each one repeating the student.
 */
package com.calrerix.education.dto;

import com.calrerix.education.domain.StudentEducationProgram;

public class StudentEducationProgramDto {
	private Long id;
	private EducationProgramDto program;
	private Boolean isMain;
	private Integer status;
	private Boolean isInListGraduation;
	private StudentDto student;

	public StudentEducationProgramDto() {
	}

	public StudentEducationProgramDto(StudentEducationProgram entity) {
		// Passes false, so the student is left null; StudentDto's full constructor uses this form
		// for its program list.
		this(entity, false);
	}

	public StudentEducationProgramDto(StudentEducationProgram entity, boolean simple) {
		if (entity != null) {
			this.id = entity.getId();
			this.isMain = entity.getIsMain();
			this.status = entity.getStatus();
			this.isInListGraduation = entity.getIsInListGraduation();
			if (entity.getProgram() != null) {
				this.program = new EducationProgramDto(entity.getProgram());
			}
			// With simple true the student is added in StudentDto's shallow form, which carries no
			// program list, so the nesting stops there. A null student leaves the field null
			// either way.
			if (simple && entity.getStudent() != null) {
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

	public EducationProgramDto getProgram() {
		return program;
	}

	public void setProgram(EducationProgramDto program) {
		this.program = program;
	}

	public Boolean getIsMain() {
		return isMain;
	}

	public void setIsMain(Boolean isMain) {
		this.isMain = isMain;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public Boolean getIsInListGraduation() {
		return isInListGraduation;
	}

	public void setIsInListGraduation(Boolean isInListGraduation) {
		this.isInListGraduation = isInListGraduation;
	}

	public StudentDto getStudent() {
		return student;
	}

	public void setStudent(StudentDto student) {
		this.student = student;
	}
}
