/*
 * Carries three counts for an admissions summary: a total, the admissions, and the admissions
 * attributed to a user.
 */
package com.calrerix.education.dto;

public class AdmissionsStudentSummaryDto {
	/**
	 * Boxed Longs, so each count may be null when not filled in, which callers must tell apart
	 * from zero.
	 */
	private Long totalNumber;
	private Long numberAdmissions;
	private Long numberAdmissionsByUser;

	public Long getTotalNumber() {
		return totalNumber;
	}

	public void setTotalNumber(Long totalNumber) {
		this.totalNumber = totalNumber;
	}

	public Long getNumberAdmissions() {
		return numberAdmissions;
	}

	public void setNumberAdmissions(Long numberAdmissions) {
		this.numberAdmissions = numberAdmissions;
	}

	public Long getNumberAdmissionsByUser() {
		return numberAdmissionsByUser;
	}

	public void setNumberAdmissionsByUser(Long numberAdmissionsByUser) {
		this.numberAdmissionsByUser = numberAdmissionsByUser;
	}
}
