/*
 * Holds one student's amount for one scholarship fund, keyed by two string codes; it does no
 * lookup or arithmetic, and every field is null unless set.
 */
package com.calrerix.education.dto;

public class StudentScholarshipFundDto {
	private String studentCode;
	private String scholarshipFundCode;
	private Double amount;

	public StudentScholarshipFundDto() {
	}

	/**
	 * Stores the three arguments as given; a null amount stays null rather than becoming zero.
	 */
	public StudentScholarshipFundDto(String studentCode, String scholarshipFundCode, Double amount) {
		this.studentCode = studentCode;
		this.scholarshipFundCode = scholarshipFundCode;
		this.amount = amount;
	}

	public String getStudentCode() {
		return studentCode;
	}

	public void setStudentCode(String studentCode) {
		this.studentCode = studentCode;
	}

	public String getScholarshipFundCode() {
		return scholarshipFundCode;
	}

	public void setScholarshipFundCode(String scholarshipFundCode) {
		this.scholarshipFundCode = scholarshipFundCode;
	}

	public Double getAmount() {
		return amount;
	}

	public void setAmount(Double amount) {
		this.amount = amount;
	}
}
