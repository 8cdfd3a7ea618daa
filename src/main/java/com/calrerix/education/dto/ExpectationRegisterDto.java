/*
 * Converts an expectation register entity into a transfer object. Id, code, type and fee are
 * copied directly, and the semester, subject, course year and registration period are each
 * converted by their own one-argument DTO constructor. isRegisted is set by no constructor and
 * stays null until a caller sets it.
 */
package com.calrerix.education.dto;

import com.calrerix.education.domain.ExpectationRegister;

public class ExpectationRegisterDto {
	private Long id;
	private String code;
	private SemesterDto semester;
	private SubjectDto subject;
	private CourseYearDto courseYear;
	private SemesterRegisterPeriodDto periodDto;
	private Integer type;
	private Double fee;
	private Boolean isRegisted;

	public ExpectationRegisterDto() {
	}

	public ExpectationRegisterDto(ExpectationRegister entity) {
		// A null entity leaves every field null; a null link leaves only its nested DTO null.
		if (entity != null) {
			this.id = entity.getId();
			this.code = entity.getCode();
			this.type = entity.getType();
			this.fee = entity.getFee();
			if (entity.getSemester() != null) {
				this.semester = new SemesterDto(entity.getSemester());
			}
			if (entity.getSubject() != null) {
				this.subject = new SubjectDto(entity.getSubject());
			}
			if (entity.getCourseYear() != null) {
				this.courseYear = new CourseYearDto(entity.getCourseYear());
			}
			// The entity's period is stored in the field periodDto, so callers read it through
			// getPeriodDto, not through a getPeriod accessor.
			if (entity.getPeriod() != null) {
				this.periodDto = new SemesterRegisterPeriodDto(entity.getPeriod());
			}
		}
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public SemesterDto getSemester() {
		return semester;
	}

	public void setSemester(SemesterDto semester) {
		this.semester = semester;
	}

	public SubjectDto getSubject() {
		return subject;
	}

	public void setSubject(SubjectDto subject) {
		this.subject = subject;
	}

	public CourseYearDto getCourseYear() {
		return courseYear;
	}

	public void setCourseYear(CourseYearDto courseYear) {
		this.courseYear = courseYear;
	}

	public SemesterRegisterPeriodDto getPeriodDto() {
		return periodDto;
	}

	public void setPeriodDto(SemesterRegisterPeriodDto periodDto) {
		this.periodDto = periodDto;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public Double getFee() {
		return fee;
	}

	public void setFee(Double fee) {
		this.fee = fee;
	}

	public Boolean getIsRegisted() {
		return isRegisted;
	}

	public void setIsRegisted(Boolean isRegisted) {
		this.isRegisted = isRegisted;
	}
}
