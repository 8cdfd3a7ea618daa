/*
 * Links a student to an ExpectationRegister entry in tbl_student_expectation_register, with an
 * integer status, a fee and a checkedFee flag. Each row joins to one student and one register
 * entry, and many rows can share either.
 */
package com.calrerix.education.domain;

import com.calrerix.core.domain.BaseObject;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.xml.bind.annotation.XmlRootElement;

@Entity
@Table(name = "tbl_student_expectation_register")
@XmlRootElement
public class StudentExpectationRegister extends BaseObject {
	private static final long serialVersionUID = 1L;

	@ManyToOne
	@JoinColumn(name = "student_id")
	private Student student;

	@ManyToOne
	@JoinColumn(name = "expectation_register_id")
	private ExpectationRegister expectationRegister;

	@Column(name = "status")
	private Integer status;

	/**
	 * Stored as a nullable Double, and nothing in the class ties its value to checkedFee.
	 */
	@Column(name = "fee")
	private Double fee;

	/**
	 * Boolean wrapper, so checkedFee has three states: true, false, and null when unset. Unboxing
	 * it without a null check throws.
	 */
	@Column(name = "checked_fee")
	private Boolean checkedFee;

	public Student getStudent() {
		return student;
	}

	public void setStudent(Student student) {
		this.student = student;
	}

	public ExpectationRegister getExpectationRegister() {
		return expectationRegister;
	}

	public void setExpectationRegister(ExpectationRegister expectationRegister) {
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
