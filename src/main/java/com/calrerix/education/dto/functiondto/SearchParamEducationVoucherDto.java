/*
 * Holds optional Long ids for course year, department, speciality, enrollment class and training
 * base with three Integer codes; each field stays null until set and nothing is validated.
 */
package com.calrerix.education.dto.functiondto;

public class SearchParamEducationVoucherDto {
	private Long courseYearId;
	private Long departmentId;
	private Long specialityId;
	private Long enrollmentClassId;
	/**
	 * The property is traningBaseId in the field and both accessors, so binding by name must use
	 * that exact spelling.
	 */
	private Long traningBaseId;
	/**
	 * type, typeReport and paymentMethod are separate Integer codes; none constrains the others.
	 */
	private Integer type;
	private Integer typeReport;
	private Integer paymentMethod;

	public Long getCourseYearId() {
		return courseYearId;
	}

	public void setCourseYearId(Long courseYearId) {
		this.courseYearId = courseYearId;
	}

	public Long getDepartmentId() {
		return departmentId;
	}

	public void setDepartmentId(Long departmentId) {
		this.departmentId = departmentId;
	}

	public Long getSpecialityId() {
		return specialityId;
	}

	public void setSpecialityId(Long specialityId) {
		this.specialityId = specialityId;
	}

	public Long getEnrollmentClassId() {
		return enrollmentClassId;
	}

	public void setEnrollmentClassId(Long enrollmentClassId) {
		this.enrollmentClassId = enrollmentClassId;
	}

	public Long getTraningBaseId() {
		return traningBaseId;
	}

	public void setTraningBaseId(Long traningBaseId) {
		this.traningBaseId = traningBaseId;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public Integer getTypeReport() {
		return typeReport;
	}

	public void setTypeReport(Integer typeReport) {
		this.typeReport = typeReport;
	}

	public Integer getPaymentMethod() {
		return paymentMethod;
	}

	public void setPaymentMethod(Integer paymentMethod) {
		this.paymentMethod = paymentMethod;
	}
}
