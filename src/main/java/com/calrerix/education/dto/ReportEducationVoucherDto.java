/*
 * Holds summary figures for a voucher report: two money totals and several student counts. There
 * is no constructor logic or derivation, so every value is whatever the caller sets and is null
 * until then.
 */
package com.calrerix.education.dto;

public class ReportEducationVoucherDto {
	/**
	 * Both totals are boxed Doubles. The class derives nothing, so any difference between the
	 * total and the received amount has to be computed by the caller.
	 */
	private Double totalAmount;
	private Double totalRecivedAmount;
	/**
	 * These counts are set independently. Nothing ties totalStudentPay plus totalStudentNotPay to
	 * totalStudent.
	 */
	private Integer totalStudent;
	private Integer totalStudentPay;
	private Integer totalStudentNotPay;
	/**
	 * The three admission-fee counts are likewise separate fields with no implied sum, and each
	 * can be null.
	 */
	private Integer countStudentMissingAdmissionFee;
	private Integer countStudentExcessAdmissionFee;
	private Integer countStudentAdmissionFee;

	public Double getTotalAmount() {
		return totalAmount;
	}

	public void setTotalAmount(Double totalAmount) {
		this.totalAmount = totalAmount;
	}

	public Double getTotalRecivedAmount() {
		return totalRecivedAmount;
	}

	public void setTotalRecivedAmount(Double totalRecivedAmount) {
		this.totalRecivedAmount = totalRecivedAmount;
	}

	public Integer getTotalStudent() {
		return totalStudent;
	}

	public void setTotalStudent(Integer totalStudent) {
		this.totalStudent = totalStudent;
	}

	public Integer getTotalStudentPay() {
		return totalStudentPay;
	}

	public void setTotalStudentPay(Integer totalStudentPay) {
		this.totalStudentPay = totalStudentPay;
	}

	public Integer getTotalStudentNotPay() {
		return totalStudentNotPay;
	}

	public void setTotalStudentNotPay(Integer totalStudentNotPay) {
		this.totalStudentNotPay = totalStudentNotPay;
	}

	public Integer getCountStudentMissingAdmissionFee() {
		return countStudentMissingAdmissionFee;
	}

	public void setCountStudentMissingAdmissionFee(Integer countStudentMissingAdmissionFee) {
		this.countStudentMissingAdmissionFee = countStudentMissingAdmissionFee;
	}

	public Integer getCountStudentExcessAdmissionFee() {
		return countStudentExcessAdmissionFee;
	}

	public void setCountStudentExcessAdmissionFee(Integer countStudentExcessAdmissionFee) {
		this.countStudentExcessAdmissionFee = countStudentExcessAdmissionFee;
	}

	public Integer getCountStudentAdmissionFee() {
		return countStudentAdmissionFee;
	}

	public void setCountStudentAdmissionFee(Integer countStudentAdmissionFee) {
		this.countStudentAdmissionFee = countStudentAdmissionFee;
	}
}
