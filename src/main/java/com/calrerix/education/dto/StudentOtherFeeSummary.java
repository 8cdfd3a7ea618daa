/*
 * Holds a student count and a total value for other fees.
 */
package com.calrerix.education.dto;

public class StudentOtherFeeSummary {
	private Long numberStudent;
	/**
	 * Primitive double defaults to 0, while the count is a boxed Long that can be null.
	 */
	private double totalValue;

	public Long getNumberStudent() {
		return numberStudent;
	}

	public void setNumberStudent(Long numberStudent) {
		this.numberStudent = numberStudent;
	}

	public double getTotalValue() {
		return totalValue;
	}

	public void setTotalValue(double totalValue) {
		this.totalValue = totalValue;
	}

}
