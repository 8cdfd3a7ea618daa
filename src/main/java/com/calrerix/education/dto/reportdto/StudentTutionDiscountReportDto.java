/*
 * Holds one row of a student tuition discount report. It stores the student's identity and class,
 * credit counts split into free and decreased credits with their amounts, a total amount, a
 * percentage, and an object name, code and status name. Values are only stored and returned.
 * Nothing here computes the total from its parts or checks that the credit counts add up.
 */
package com.calrerix.education.dto.reportdto;

public class StudentTutionDiscountReportDto {
	private String studentCode;
	private String displayName;
	private String className;
	/**
	 * Credit counts are boxed Integers, and amounts and percent are boxed Doubles. All start null,
	 * so a caller that unboxes an unset value gets a NullPointerException.
	 */
	private Integer numberOfCredit;
	private Integer numberOfCreditFree;
	/**
	 * Amounts are Doubles, so any arithmetic on them follows binary floating-point rounding rather
	 * than exact decimal arithmetic.
	 */
	private Double amountFree;
	private Integer numberOfCreditDecrease;
	private Double amountDecrease;
	private Double totalAmount;
	/**
	 * Nothing here fixes whether percent is a fraction, such as 0.5, or a whole-number figure,
	 * such as 50.
	 */
	private Double percent;
	private String objectName;
	private String objectCode;
	private String statusName;
	public Double getAmountDecrease() {
		return amountDecrease;
	}
	public void setAmountDecrease(Double amountDecrease) {
		this.amountDecrease = amountDecrease;
	}
	public Double getTotalAmount() {
		return totalAmount;
	}
	public void setTotalAmount(Double totalAmount) {
		this.totalAmount = totalAmount;
	}
	public String getStudentCode() {
		return studentCode;
	}
	public void setStudentCode(String studentCode) {
		this.studentCode = studentCode;
	}
	public String getDisplayName() {
		return displayName;
	}
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}
	public String getClassName() {
		return className;
	}
	public void setClassName(String className) {
		this.className = className;
	}
	public Integer getNumberOfCredit() {
		return numberOfCredit;
	}
	public void setNumberOfCredit(Integer numberOfCredit) {
		this.numberOfCredit = numberOfCredit;
	}
	public Integer getNumberOfCreditFree() {
		return numberOfCreditFree;
	}
	public void setNumberOfCreditFree(Integer numberOfCreditFree) {
		this.numberOfCreditFree = numberOfCreditFree;
	}
	public Double getAmountFree() {
		return amountFree;
	}
	public void setAmountFree(Double amountFree) {
		this.amountFree = amountFree;
	}
	public Integer getNumberOfCreditDecrease() {
		return numberOfCreditDecrease;
	}
	public void setNumberOfCreditDecrease(Integer numberOfCreditDecrease) {
		this.numberOfCreditDecrease = numberOfCreditDecrease;
	}
	public Double getPercent() {
		return percent;
	}
	public void setPercent(Double percent) {
		this.percent = percent;
	}
	public String getObjectName() {
		return objectName;
	}
	public void setObjectName(String objectName) {
		this.objectName = objectName;
	}
	public String getObjectCode() {
		return objectCode;
	}
	public void setObjectCode(String objectCode) {
		this.objectCode = objectCode;
	}
	public String getStatusName() {
		return statusName;
	}
	public void setStatusName(String statusName) {
		this.statusName = statusName;
	}
}
