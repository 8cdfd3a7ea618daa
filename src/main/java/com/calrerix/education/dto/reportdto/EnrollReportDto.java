/*
 * Carries an enrolment count for one speciality code, optionally with a candidate total and an
 * enrolled flag.
 */
package com.calrerix.education.dto.reportdto;

public class EnrollReportDto {
	private String specialityCode;
	private Long quantityEnroll;
	private Long totalCandidate;
	/**
	 * The fields are boxed so that constructors can leave them null, while the getters return
	 * primitives.
	 */
	private Boolean isEnroll;
	
	public String getSpecialityCode() {
		return specialityCode;
	}
	public void setSpecialityCode(String specialityCode) {
		this.specialityCode = specialityCode;
	}
	/**
	 * Unboxes quantityEnroll, so it throws NullPointerException if the field is null. That happens
	 * after the no-argument constructor, or when a constructor is passed null.
	 */
	public long getQuantityEnroll() {
		return quantityEnroll;
	}
	public void setQuantityEnroll(long quantityEnroll) {
		this.quantityEnroll = quantityEnroll;
	}
	/**
	 * Returns 0 while totalCandidate is null, as after the two-argument constructor.
	 */
	public long getTotalCandidate() {
		return totalCandidate == null ? 0L : totalCandidate;
	}
	public void setTotalCandidate(long totalCandidate) {
		this.totalCandidate = totalCandidate;
	}
	/**
	 * Returns false while isEnroll is null, as after any constructor.
	 */
	public boolean isEnroll() {
		return isEnroll != null && isEnroll;
	}
	public void setEnroll(boolean isEnroll) {
		this.isEnroll = isEnroll;
	}
	
	
	/**
	 * Leaves every field null. Call setQuantityEnroll before getQuantityEnroll to avoid the
	 * unboxing failure.
	 */
	public EnrollReportDto() {
		
	}
	public EnrollReportDto(String specialityCode,Long quantityEnroll) {
		this.specialityCode = specialityCode;
		this.quantityEnroll = quantityEnroll;
	}
	public EnrollReportDto(String specialityCode,Long quantityEnroll,Long totalCandidate) {
		this.specialityCode = specialityCode;
		this.quantityEnroll = quantityEnroll;
		this.totalCandidate = totalCandidate;
	}
}
