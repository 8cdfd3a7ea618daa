/*
 * Bundles a student's receivable and payable entries with education vouchers, two totals, a
 * difference amount and display text. Nothing here computes the totals or the difference from the
 * lists. Callers must keep them consistent through the setters.
 */
package com.calrerix.education.dto;

import java.util.List;

public class StudentVoucherReceivePayableDto {
	private List<ReceivePayAbleDto> receivePayableDtos;
	private List<EducationVoucherDto> voucherDtos;
	/**
	 * totalPayable and totalVoucherAmount are primitive doubles that read 0.0 when unset.
	 * differenceAmount is a Double that stays null until set, so only the difference can show that
	 * it was never filled.
	 */
	private double totalPayable;
	private double totalVoucherAmount;
	private Double differenceAmount;
	private String displayAmountText;

	public List<ReceivePayAbleDto> getReceivePayableDtos() {
		return receivePayableDtos;
	}

	public void setReceivePayableDtos(List<ReceivePayAbleDto> receivePayableDtos) {
		this.receivePayableDtos = receivePayableDtos;
	}

	public List<EducationVoucherDto> getVoucherDtos() {
		return voucherDtos;
	}

	public void setVoucherDtos(List<EducationVoucherDto> voucherDtos) {
		this.voucherDtos = voucherDtos;
	}

	public double getTotalPayable() {
		return totalPayable;
	}

	public void setTotalPayable(double totalPayable) {
		this.totalPayable = totalPayable;
	}

	public double getTotalVoucherAmount() {
		return totalVoucherAmount;
	}

	public void setTotalVoucherAmount(double totalVoucherAmount) {
		this.totalVoucherAmount = totalVoucherAmount;
	}

	public Double getDifferenceAmount() {
		return differenceAmount;
	}

	public void setDifferenceAmount(Double differenceAmount) {
		this.differenceAmount = differenceAmount;
	}

	public String getDisplayAmountText() {
		return displayAmountText;
	}

	public void setDisplayAmountText(String displayAmountText) {
		this.displayAmountText = displayAmountText;
	}
}
