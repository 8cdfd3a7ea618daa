package com.calrerix.education.dto.reportdto;

public class EnrollReportDto {
	private String specialityCode;
	private Long quantityEnroll;
	private Long totalCandidate;
	private Boolean isEnroll;
	
	public String getSpecialityCode() {
		return specialityCode;
	}
	public void setSpecialityCode(String specialityCode) {
		this.specialityCode = specialityCode;
	}
	/**
	 * Unboxes the Long field into a long, so reading it while null, as after the no-argument
	 * constructor, throws NullPointerException.
	 */
	public long getQuantityEnroll() {
		return quantityEnroll;
	}
	public void setQuantityEnroll(long quantityEnroll) {
		this.quantityEnroll = quantityEnroll;
	}
	/**
	 * Same here, and the two-argument constructor leaves totalCandidate null.
	 */
	public long getTotalCandidate() {
		return totalCandidate;
	}
	public void setTotalCandidate(long totalCandidate) {
		this.totalCandidate = totalCandidate;
	}
	/**
	 * No constructor sets isEnroll, so set it before reading it.
	 */
	public boolean isEnroll() {
		return isEnroll;
	}
	public void setEnroll(boolean isEnroll) {
		this.isEnroll = isEnroll;
	}
	
	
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
