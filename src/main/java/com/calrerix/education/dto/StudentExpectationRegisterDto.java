/*
 * Converts a StudentExpectationRegister entity into a transfer object. It copies the status, fee
 * and checked-fee flag, holds the student in StudentDto's shallow form and turns the expectation
 * register into a DTO. Setters let callers fill one from input.
 */
package com.calrerix.education.dto;

import com.calrerix.education.domain.StudentExpectationRegister;

public class StudentExpectationRegisterDto {
	private Long id;
	private StudentDto student;
	private ExpectationRegisterDto expectationRegister;
	private Integer status;
	/**
	 * A boxed Double, so a null fee on the entity is carried through as null.
	 */
	private Double fee;
	private Boolean checkedFee;

	public StudentExpectationRegisterDto() {
	}

	/**
	 * A null entity leaves every field null. The student and the expectation register are each
	 * converted only when the entity has them, independently of each other.
	 */
	public StudentExpectationRegisterDto(StudentExpectationRegister entity) {
		if (entity != null) {
			this.id = entity.getId();
			this.status = entity.getStatus();
			this.fee = entity.getFee();
			this.checkedFee = entity.getCheckedFee();
			if (entity.getStudent() != null) {
				this.student = new StudentDto(entity.getStudent(), true);
			}
			if (entity.getExpectationRegister() != null) {
				this.expectationRegister = new ExpectationRegisterDto(entity.getExpectationRegister());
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

	public ExpectationRegisterDto getExpectationRegister() {
		return expectationRegister;
	}

	public void setExpectationRegister(ExpectationRegisterDto expectationRegister) {
		this.expectationRegister = expectationRegister;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public Double getFee() {
		return fee;
	}

	public void setFee(Double fee) {
		this.fee = fee;
	}

	public Boolean getCheckedFee() {
		return checkedFee;
	}

	public void setCheckedFee(Boolean checkedFee) {
		this.checkedFee = checkedFee;
	}
}
