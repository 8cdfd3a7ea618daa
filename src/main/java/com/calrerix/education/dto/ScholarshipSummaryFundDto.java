/*
 * Holds one fund's figures: its code with an amount, a received amount and a stock amount. It is
 * filled only through setters. The Double wrappers let an unset figure stay null instead of
 * reading 0.0.
 */
package com.calrerix.education.dto;

public class ScholarshipSummaryFundDto {
	private String fundCode;
	private Double amount;
	private Double receivedAmount;
	private Double stockAmount;

	public ScholarshipSummaryFundDto() {
	}

	public String getFundCode() {
		return fundCode;
	}

	public void setFundCode(String fundCode) {
		this.fundCode = fundCode;
	}

	public Double getAmount() {
		return amount;
	}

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
}
