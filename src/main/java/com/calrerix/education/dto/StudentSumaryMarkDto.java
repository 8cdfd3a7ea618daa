/*
 * A flat per-student summary of total marks and a credit count, identified by studentCode and
 * studentId, with no link to a domain entity. The six-argument constructor takes its values by
 * position, so callers must keep that order.
 */
package com.calrerix.education.dto;

public class StudentSumaryMarkDto {
	private String studentCode;
	private String displayName;
	private Double totalMark;
	private Double totalMark4;
	/**
	 * The credit count is a Long here, while the credit totals in StudentSummaryMarkDto are
	 * Integer.
	 */
	private Long numberCredit;
	private Long studentId;

	public StudentSumaryMarkDto() {
	}

	/**
	 * Each argument is stored unchanged with no null or range check. Any of them may be null.
	 */
	public StudentSumaryMarkDto(String studentCode, String displayName, Double totalMark, Double totalMark4,
			Long numberCredit, Long studentId) {
		this.studentCode = studentCode;
		this.displayName = displayName;
		this.totalMark = totalMark;
		this.totalMark4 = totalMark4;
		this.numberCredit = numberCredit;
		this.studentId = studentId;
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

	public Double getTotalMark() {
		return totalMark;
	}

	public void setTotalMark(Double totalMark) {
		this.totalMark = totalMark;
	}

	public Double getTotalMark4() {
		return totalMark4;
	}

	public void setTotalMark4(Double totalMark4) {
		this.totalMark4 = totalMark4;
	}

	public Long getNumberCredit() {
		return numberCredit;
	}

	public void setNumberCredit(Long numberCredit) {
		this.numberCredit = numberCredit;
	}

	public Long getStudentId() {
		return studentId;
	}

	public void setStudentId(Long studentId) {
		this.studentId = studentId;
	}
}
