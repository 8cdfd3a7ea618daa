/*
 * Pairs a subject's id, code, name and credit count with a tuition coefficient, plus course year,
 * program and department ids that only the setters fill.
 */
package com.calrerix.education.dto.TuitionFeeDto;

import com.calrerix.education.domain.Subject;

public class SubjectsTuitionCoefficientDto {
	private Long id;
	private String subjectCode;
	private String subjectName;
	private Integer numberOfCredit;
	/**
	 * Boxed Double, so a null coefficient passed in stays null rather than becoming 0.
	 */
	private Double tuitionCoefficient;
	private Long courseYearId;
	private Long programId;
	private Long departmentId;

	public SubjectsTuitionCoefficientDto() {
	}

	/**
	 * Copies the subject fields only when subject is non-null but stores the coefficient either
	 * way, so a null subject gives an object that holds just the coefficient. This constructor
	 * never sets courseYearId, programId or departmentId, so they stay null.
	 */
	public SubjectsTuitionCoefficientDto(Subject subject, Double tuitionCoefficient) {
		if (subject != null) {
			this.id = subject.getId();
			this.subjectCode = subject.getSubjectCode();
			this.subjectName = subject.getSubjectName();
			this.numberOfCredit = subject.getNumberOfCredit();
		}
		this.tuitionCoefficient = tuitionCoefficient;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getSubjectCode() {
		return subjectCode;
	}

	public void setSubjectCode(String subjectCode) {
		this.subjectCode = subjectCode;
	}

	public String getSubjectName() {
		return subjectName;
	}

	public void setSubjectName(String subjectName) {
		this.subjectName = subjectName;
	}

	public Integer getNumberOfCredit() {
		return numberOfCredit;
	}

	public void setNumberOfCredit(Integer numberOfCredit) {
		this.numberOfCredit = numberOfCredit;
	}

	public Double getTuitionCoefficient() {
		return tuitionCoefficient;
	}

	public void setTuitionCoefficient(Double tuitionCoefficient) {
		this.tuitionCoefficient = tuitionCoefficient;
	}

	public Long getCourseYearId() {
		return courseYearId;
	}

	public void setCourseYearId(Long courseYearId) {
		this.courseYearId = courseYearId;
	}

	public Long getProgramId() {
		return programId;
	}

	public void setProgramId(Long programId) {
		this.programId = programId;
	}

	public Long getDepartmentId() {
		return departmentId;
	}

	public void setDepartmentId(Long departmentId) {
		this.departmentId = departmentId;
	}
}
