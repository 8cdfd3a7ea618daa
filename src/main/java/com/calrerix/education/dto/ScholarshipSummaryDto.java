/*
 * Collects one student's scholarship row: identity fields, cumulative amounts for the semester and
 * the one before, current-period figures and two per-fund breakdown lists. The class only holds
 * values. Every current field and both lists are filled by callers through setters, and nothing
 * here computes or checks them.
 */
package com.calrerix.education.dto;

import java.util.List;

/**
 * One student's scholarship figures for a semester next to the previous semester's. The cumulative
 * amounts start at 0 so that the current = total - previous subtraction works for either side alone.
 */
public class ScholarshipSummaryDto {
	private String studentCode;
	private String firstName;
	private String lastName;
	private String classCode;
	/**
	 * amount and receivedAmount start at 0, while stockAmount, tuitionFeeBalance and balanceValue
	 * start null. Only the first two can be unboxed for arithmetic without a null check, because
	 * unboxing a null Double throws NullPointerException.
	 */
	private Double amount = 0D;
	private Double receivedAmount = 0D;
	private Double stockAmount;
	private Double tuitionFeeBalance;
	private Double balanceValue;
	/**
	 * Example: a student with no previous-semester data keeps prevAmount at 0, so an amount of
	 * 3000000 minus prevAmount gives 3000000 rather than failing on null.
	 */
	private Double prevAmount = 0D;
	private Double prevReceivedAmount = 0D;
	/**
	 * prevStockAmount has no zero default, unlike the other two prev fields.
	 */
	private Double prevStockAmount;
	/**
	 * Current figures start null and stay null until a caller sets them; no getter here derives
	 * them from the totals.
	 */
	private Double currentAmount;
	private Double currentReceivedAmount;
	private Double currentBalanceValue;
	private Double currentWithdrawValue;
	/**
	 * Both lists start null, not empty, so callers must check before iterating; the setters store
	 * the given list reference.
	 */
	private List<ScholarshipSummaryFundDto> lastSummaryFundDto;
	private List<ScholarshipSummaryFundDto> currentSummaryFundDto;

	public ScholarshipSummaryDto() {
	}

	public String getStudentCode() {
		return studentCode;
	}

	public void setStudentCode(String studentCode) {
		this.studentCode = studentCode;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getClassCode() {
		return classCode;
	}

	public void setClassCode(String classCode) {
		this.classCode = classCode;
	}

	public Double getAmount() {
		return amount;
	}

	/**
	 * Accepts null, which replaces the 0 default and brings back the null-unboxing risk.
	 */
	public void setAmount(Double amount) {
		this.amount = amount;
	}

	public Double getReceivedAmount() {
		return receivedAmount;
	}

	public void setReceivedAmount(Double receivedAmount) {
		this.receivedAmount = receivedAmount;
	}

	public Double getStockAmount() {
		return stockAmount;
	}

	public void setStockAmount(Double stockAmount) {
		this.stockAmount = stockAmount;
	}

	public Double getTuitionFeeBalance() {
		return tuitionFeeBalance;
	}

	public void setTuitionFeeBalance(Double tuitionFeeBalance) {
		this.tuitionFeeBalance = tuitionFeeBalance;
	}

	public Double getBalanceValue() {
		return balanceValue;
	}

	public void setBalanceValue(Double balanceValue) {
		this.balanceValue = balanceValue;
	}

	public Double getPrevAmount() {
		return prevAmount;
	}

	/**
	 * Same as setAmount: passing null undoes the 0 default.
	 */
	public void setPrevAmount(Double prevAmount) {
		this.prevAmount = prevAmount;
	}

	public Double getPrevReceivedAmount() {
		return prevReceivedAmount;
	}

	public void setPrevReceivedAmount(Double prevReceivedAmount) {
		this.prevReceivedAmount = prevReceivedAmount;
	}

	public Double getPrevStockAmount() {
		return prevStockAmount;
	}

	public void setPrevStockAmount(Double prevStockAmount) {
		this.prevStockAmount = prevStockAmount;
	}

	public Double getCurrentAmount() {
		return currentAmount;
	}

	public void setCurrentAmount(Double currentAmount) {
		this.currentAmount = currentAmount;
	}

	public Double getCurrentReceivedAmount() {
		return currentReceivedAmount;
	}

	public void setCurrentReceivedAmount(Double currentReceivedAmount) {
		this.currentReceivedAmount = currentReceivedAmount;
	}

	public Double getCurrentBalanceValue() {
		return currentBalanceValue;
	}

	public void setCurrentBalanceValue(Double currentBalanceValue) {
		this.currentBalanceValue = currentBalanceValue;
	}

	public Double getCurrentWithdrawValue() {
		return currentWithdrawValue;
	}

	public void setCurrentWithdrawValue(Double currentWithdrawValue) {
		this.currentWithdrawValue = currentWithdrawValue;
	}

	public List<ScholarshipSummaryFundDto> getLastSummaryFundDto() {
		return lastSummaryFundDto;
	}

	public void setLastSummaryFundDto(List<ScholarshipSummaryFundDto> lastSummaryFundDto) {
		this.lastSummaryFundDto = lastSummaryFundDto;
	}

	public List<ScholarshipSummaryFundDto> getCurrentSummaryFundDto() {
		return currentSummaryFundDto;
	}

	public void setCurrentSummaryFundDto(List<ScholarshipSummaryFundDto> currentSummaryFundDto) {
		this.currentSummaryFundDto = currentSummaryFundDto;
	}
}
