/*
 * Holds three totals, credits, subjects and students, as Long values passed in together through
 * the constructor or set one by one; no entity is involved.
 */
package com.calrerix.education.dto;

public class StudentEnrollmentStatisticDto {
	private Long totalCredit;

	private Long totalSubject;

	private Long totalStudent;

	public StudentEnrollmentStatisticDto() {
	}

	/**
	 * Arguments are stored as given, null included, with no check or computation.
	 */
	public StudentEnrollmentStatisticDto(Long totalCredit, Long totalSubject, Long totalStudent) {
		this.totalCredit = totalCredit;
		this.totalSubject = totalSubject;
		this.totalStudent = totalStudent;
	}

	public Long getTotalCredit() {
		return totalCredit;
	}

	public void setTotalCredit(Long totalCredit) {
		this.totalCredit = totalCredit;
	}

	public Long getTotalSubject() {
		return totalSubject;
	}

	public void setTotalSubject(Long totalSubject) {
		this.totalSubject = totalSubject;
	}

	public Long getTotalStudent() {
		return totalStudent;
	}

	public void setTotalStudent(Long totalStudent) {
		this.totalStudent = totalStudent;
	}
}
