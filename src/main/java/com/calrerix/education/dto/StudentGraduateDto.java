/*
 * Carries a graduate record out of the domain layer as a plain bean. It copies the entity's id,
 * status and eligibility flag, and converts the student, education program and graduation period
 * into their own dto types. The student and program are always reduced to studentId and
 * eduProgramId when present. Their full nested dtos are built only when detail is requested, so
 * list views can skip that work. Setters let callers fill or patch an instance made with the empty
 * constructor.
 */
package com.calrerix.education.dto;

import com.calrerix.education.domain.StudentGraduate;

public class StudentGraduateDto {
	private Long id;
	private StudentDto student;
	/**
	 * Filled from the student entity even when the nested student dto is skipped, so a light copy
	 * still identifies its student.
	 */
	private Long studentId;
	private EducationProgramDto educationProgram;
	/**
	 * Mirrors studentId for the program: set whenever the entity has a program, whatever the
	 * detail flag says.
	 */
	private Long eduProgramId;
	private GraduationPeriodDto graduationPeriod;
	private Integer status;
	private Boolean isEligible;

	public StudentGraduateDto() {
	}

	/**
	 * Delegates with detail on, so this form always builds the nested student and program dtos
	 * when they exist.
	 */
	public StudentGraduateDto(StudentGraduate entity) {
		this(entity, true);
	}

	/**
	 * With isGetDetail false only the ids of the student and program are copied, not their dtos.
	 */
	public StudentGraduateDto(StudentGraduate entity, boolean isGetDetail) {
		// A null entity leaves every field null instead of throwing, giving the same result as the
		// no-arg constructor.
		if (entity != null) {
			this.id = entity.getId();
			this.status = entity.getStatus();
			this.isEligible = entity.getIsEligible();
			if (entity.getStudent() != null) {
				this.studentId = entity.getStudent().getId();
				if (isGetDetail) {
					this.student = new StudentDto(entity.getStudent());
				}
			}
			if (entity.getEducationProgram() != null) {
				this.eduProgramId = entity.getEducationProgram().getId();
				if (isGetDetail) {
					this.educationProgram = new EducationProgramDto(entity.getEducationProgram());
				}
			}
			// Unlike student and program, the graduation period ignores isGetDetail and is
			// converted whenever it is present.
			if (entity.getGraduationPeriod() != null) {
				this.graduationPeriod = new GraduationPeriodDto(entity.getGraduationPeriod());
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

	public Long getStudentId() {
		return studentId;
	}

	public void setStudentId(Long studentId) {
		this.studentId = studentId;
	}

	public EducationProgramDto getEducationProgram() {
		return educationProgram;
	}

	public void setEducationProgram(EducationProgramDto educationProgram) {
		this.educationProgram = educationProgram;
	}

	public Long getEduProgramId() {
		return eduProgramId;
	}

	public void setEduProgramId(Long eduProgramId) {
		this.eduProgramId = eduProgramId;
	}

	public GraduationPeriodDto getGraduationPeriod() {
		return graduationPeriod;
	}

	public void setGraduationPeriod(GraduationPeriodDto graduationPeriod) {
		this.graduationPeriod = graduationPeriod;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public Boolean getIsEligible() {
		return isEligible;
	}

	public void setIsEligible(Boolean isEligible) {
		this.isEligible = isEligible;
	}
}
