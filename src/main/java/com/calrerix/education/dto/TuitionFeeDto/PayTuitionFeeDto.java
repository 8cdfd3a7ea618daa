/*
 * Request carrier for a tuition payment, naming the student, the scope it applies to (semester,
 * register period, training base), the receivable records it targets, how it is paid and for how
 * much. It holds no logic, and every field starts null until the caller sets it.
 */
package com.calrerix.education.dto.TuitionFeeDto;

import java.util.List;

public class PayTuitionFeeDto {
	private Long studentId;
	private Long semesterId;
	private Long registerPeriodId;
	private Long trainingBaseId;
	/**
	 * Holds a single receivable id, while receivePayAbleIds holds several. Nothing here ties the
	 * two together or requires that only one of them be filled.
	 */
	private Long receivePayAbleId;
	private Long receivePayAbleScholarshipId;
	/**
	 * Has no default, so a null list and an empty list stay distinct values for whoever reads
	 * them.
	 */
	private List<Long> receivePayAbleIds;
	private List<Long> educationVoucherDetailIds;
	/**
	 * type and payMethod are raw integer codes, and this class defines no set of allowed values
	 * for them.
	 */
	private Integer type;
	private Integer payMethod;
	/**
	 * Boxed, so a missing amount stays null rather than 0.0, and a reader must handle null before
	 * doing arithmetic with it.
	 */
	private Double amount;
	private String note;

	public Long getStudentId() {
		return studentId;
	}

	public void setStudentId(Long studentId) {
		this.studentId = studentId;
	}

	public Long getSemesterId() {
		return semesterId;
	}

	public void setSemesterId(Long semesterId) {
		this.semesterId = semesterId;
	}

	public Long getRegisterPeriodId() {
		return registerPeriodId;
	}

	public void setRegisterPeriodId(Long registerPeriodId) {
		this.registerPeriodId = registerPeriodId;
	}

	public Long getTrainingBaseId() {
		return trainingBaseId;
	}

	public void setTrainingBaseId(Long trainingBaseId) {
		this.trainingBaseId = trainingBaseId;
	}

	public Long getReceivePayAbleId() {
		return receivePayAbleId;
	}

	public void setReceivePayAbleId(Long receivePayAbleId) {
		this.receivePayAbleId = receivePayAbleId;
	}

	public Long getReceivePayAbleScholarshipId() {
		return receivePayAbleScholarshipId;
	}

	public void setReceivePayAbleScholarshipId(Long receivePayAbleScholarshipId) {
		this.receivePayAbleScholarshipId = receivePayAbleScholarshipId;
	}

	public List<Long> getReceivePayAbleIds() {
		return receivePayAbleIds;
	}

	public void setReceivePayAbleIds(List<Long> receivePayAbleIds) {
		this.receivePayAbleIds = receivePayAbleIds;
	}

	public List<Long> getEducationVoucherDetailIds() {
		return educationVoucherDetailIds;
	}

	public void setEducationVoucherDetailIds(List<Long> educationVoucherDetailIds) {
		this.educationVoucherDetailIds = educationVoucherDetailIds;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public Integer getPayMethod() {
		return payMethod;
	}

	public void setPayMethod(Integer payMethod) {
		this.payMethod = payMethod;
	}

	public Double getAmount() {
		return amount;
	}

	public void setAmount(Double amount) {
		this.amount = amount;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}
}
