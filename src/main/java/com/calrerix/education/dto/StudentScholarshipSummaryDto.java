/*
 * Groups a student's scholarship amount with four lists of StudentScholarshipFundDto entries,
 * named for scholarship, received, exchanged and in-stock funds. Nothing here fills the lists or
 * checks that their amounts add up to amount. Each list stays null until a setter stores one.
 */
package com.calrerix.education.dto;

import java.util.List;

public class StudentScholarshipSummaryDto {
	private String studentCode;
	private Double amount;
	private List<StudentScholarshipFundDto> scholarshipFund;
	private List<StudentScholarshipFundDto> receiveScholarshipFund;
	private List<StudentScholarshipFundDto> exchangeScholarshipFund;
	private List<StudentScholarshipFundDto> inStockScholarshipFund;

	public StudentScholarshipSummaryDto() {
	}

	/**
	 * Arguments come as amount then studentCode, the reverse of the field order. For example, new
	 * StudentScholarshipSummaryDto(1500.0, "S01") sets amount to 1500.0 and studentCode to "S01",
	 * and all four lists remain null.
	 */
	public StudentScholarshipSummaryDto(Double amount, String studentCode) {
		this.amount = amount;
		this.studentCode = studentCode;
	}

	public String getStudentCode() {
		return studentCode;
	}

	public void setStudentCode(String studentCode) {
		this.studentCode = studentCode;
	}

	public Double getAmount() {
		return amount;
	}

	public void setAmount(Double amount) {
		this.amount = amount;
	}

	public List<StudentScholarshipFundDto> getScholarshipFund() {
		return scholarshipFund;
	}

	/**
	 * Stores the caller's list itself, not a copy, so later changes to that list show through this
	 * object; the other three list setters behave the same way.
	 */
	public void setScholarshipFund(List<StudentScholarshipFundDto> scholarshipFund) {
		this.scholarshipFund = scholarshipFund;
	}

	public List<StudentScholarshipFundDto> getReceiveScholarshipFund() {
		return receiveScholarshipFund;
	}

	public void setReceiveScholarshipFund(List<StudentScholarshipFundDto> receiveScholarshipFund) {
		this.receiveScholarshipFund = receiveScholarshipFund;
	}

	public List<StudentScholarshipFundDto> getExchangeScholarshipFund() {
		return exchangeScholarshipFund;
	}

	public void setExchangeScholarshipFund(List<StudentScholarshipFundDto> exchangeScholarshipFund) {
		this.exchangeScholarshipFund = exchangeScholarshipFund;
	}

	public List<StudentScholarshipFundDto> getInStockScholarshipFund() {
		return inStockScholarshipFund;
	}

	public void setInStockScholarshipFund(List<StudentScholarshipFundDto> inStockScholarshipFund) {
		this.inStockScholarshipFund = inStockScholarshipFund;
	}
}
