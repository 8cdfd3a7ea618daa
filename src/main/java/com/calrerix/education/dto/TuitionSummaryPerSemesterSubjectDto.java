/*
 * Summarises tuition for one subject in one semester: its credits, fee per credit, the total fee
 * derived from them and the number of students.
 */
package com.calrerix.education.dto;

public class TuitionSummaryPerSemesterSubjectDto {
	private Long semesterSubjectId;

	private Long semesterId;

	private Long subjectId;

	private String subjectName;

	private Long totalCredit;

	private Double feePerCredit;

	private Double totalFee;

	private Long numberStudent;

	public TuitionSummaryPerSemesterSubjectDto() {
	}

	/**
	 * The argument order differs from the field order, since subjectName comes last after
	 * numberStudent, so callers passing values by position must follow this signature.
	 */
	public TuitionSummaryPerSemesterSubjectDto(Long semesterSubjectId, Long semesterId, Long subjectId, Long totalCredit,
			Double feePerCredit, Long numberStudent, String subjectName) {
		this.semesterSubjectId = semesterSubjectId;
		this.semesterId = semesterId;
		this.subjectId = subjectId;
		// Credit and fee both default to 0 when null, so totalFee is always computed and is never
		// null after this constructor. For example, 3 credits at 200.0 gives 600.0, and a null fee
		// gives 0.0 with feePerCredit stored as 0.0. TuitionSummaryPerSemesterDto differs here,
		// because it leaves a null fee as null.
		this.totalCredit = totalCredit != null ? totalCredit : 0L;
		this.feePerCredit = feePerCredit != null ? feePerCredit : 0D;
		this.totalFee = this.totalCredit * this.feePerCredit;
		this.numberStudent = numberStudent;
		this.subjectName = subjectName;
	}

	public Long getSemesterSubjectId() {
		return semesterSubjectId;
	}

	public void setSemesterSubjectId(Long semesterSubjectId) {
		this.semesterSubjectId = semesterSubjectId;
	}

	public Long getSemesterId() {
		return semesterId;
	}

	public void setSemesterId(Long semesterId) {
		this.semesterId = semesterId;
	}

	public Long getSubjectId() {
		return subjectId;
	}

	public void setSubjectId(Long subjectId) {
		this.subjectId = subjectId;
	}

	public String getSubjectName() {
		return subjectName;
	}

	public void setSubjectName(String subjectName) {
		this.subjectName = subjectName;
	}

	public Long getTotalCredit() {
		return totalCredit;
	}

	/**
	 * Neither this setter nor setFeePerCredit recomputes totalFee, so callers who change either
	 * one must set totalFee themselves.
	 */
	public void setTotalCredit(Long totalCredit) {
		this.totalCredit = totalCredit;
	}

	public Double getFeePerCredit() {
		return feePerCredit;
	}

	public void setFeePerCredit(Double feePerCredit) {
		this.feePerCredit = feePerCredit;
	}

	public Double getTotalFee() {
		return totalFee;
	}

	public void setTotalFee(Double totalFee) {
		this.totalFee = totalFee;
	}

	public Long getNumberStudent() {
		return numberStudent;
	}

	public void setNumberStudent(Long numberStudent) {
		this.numberStudent = numberStudent;
	}
}
