/*
 * Summarises one semester's tuition: total credits, fee per credit, the total fee derived from
 * them and the number of registrations.
 */
package com.calrerix.education.dto;

public class TuitionSummaryPerSemesterDto {
	private Long semesterId;

	private Long totalCredit;

	private Double feePerCredit;

	private Double totalFee;

	private Long totalRegister;

	public TuitionSummaryPerSemesterDto() {
	}

	public TuitionSummaryPerSemesterDto(Long semesterId, Long totalCredit, Double feePerCredit, Long totalRegister) {
		this.semesterId = semesterId;
		// A null credit total becomes 0, so the multiplication below cannot fail when it unboxes
		// the value.
		this.totalCredit = totalCredit != null ? totalCredit : 0L;
		this.feePerCredit = feePerCredit;
		// totalFee is derived once, here; for example, 20 credits at 150.0 per credit gives
		// 3000.0, while a null fee per credit gives 0.0 and leaves feePerCredit null. Later
		// setters do not recompute it.
		this.totalFee = feePerCredit != null ? this.totalCredit * feePerCredit : 0D;
		this.totalRegister = totalRegister;
	}

	public Long getSemesterId() {
		return semesterId;
	}

	public void setSemesterId(Long semesterId) {
		this.semesterId = semesterId;
	}

	public Long getTotalCredit() {
		return totalCredit;
	}

	public void setTotalCredit(Long totalCredit) {
		this.totalCredit = totalCredit;
	}

	public Double getFeePerCredit() {
		return feePerCredit;
	}

	public void setFeePerCredit(Double feePerCredit) {
		this.feePerCredit = feePerCredit;
	}

	public Double getTotalFee() {
		return totalFee;
	}

	public void setTotalFee(Double totalFee) {
		this.totalFee = totalFee;
	}

	public Long getTotalRegister() {
		return totalRegister;
	}

	public void setTotalRegister(Long totalRegister) {
		this.totalRegister = totalRegister;
	}
}
