/*
 * Holds one row of a tuition discount summary per class and semester: class code and name,
 * semester name, the student count, how many students have a full discount and how many a partial
 * one, and the money total for each group. There is only the implicit no-argument constructor, so
 * every field stays null until its setter is called.
 */
package com.calrerix.education.dto;

public class ClassSemesterTuitionDiscountSummaryDto {
	private String classCode;
	private String className;
	private String semesterName;
	private Integer numberStudent;
	/**
	 * These counts are kept apart from numberStudent, and nothing here checks that they add up to
	 * it or stay within it.
	 */
	private Integer numberFullDiscountStudent;
	private Integer numberDiscountStudent;
	private Double fullDiscountValue;
	private Double discountValue;

	public String getClassCode() {
		return classCode;
	}

	public void setClassCode(String classCode) {
		this.classCode = classCode;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getSemesterName() {
		return semesterName;
	}

	public void setSemesterName(String semesterName) {
		this.semesterName = semesterName;
	}

	public Integer getNumberStudent() {
		return numberStudent;
	}

	public void setNumberStudent(Integer numberStudent) {
		this.numberStudent = numberStudent;
	}

	public Integer getNumberFullDiscountStudent() {
		return numberFullDiscountStudent;
	}

	public void setNumberFullDiscountStudent(Integer numberFullDiscountStudent) {
		this.numberFullDiscountStudent = numberFullDiscountStudent;
	}

	public Integer getNumberDiscountStudent() {
		return numberDiscountStudent;
	}

	public void setNumberDiscountStudent(Integer numberDiscountStudent) {
		this.numberDiscountStudent = numberDiscountStudent;
	}

	public Double getFullDiscountValue() {
		return fullDiscountValue;
	}

	public void setFullDiscountValue(Double fullDiscountValue) {
		this.fullDiscountValue = fullDiscountValue;
	}

	public Double getDiscountValue() {
		return discountValue;
	}

	public void setDiscountValue(Double discountValue) {
		this.discountValue = discountValue;
	}
}
