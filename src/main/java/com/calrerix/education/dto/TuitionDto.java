/*
 * Carries per-semester tuition totals (credits, fee and registration count) together with an
 * optional semester summary and a list of per-subject summaries. The four-argument constructor
 * fills only the totals and leaves both summary fields null until they are set.
 */
package com.calrerix.education.dto;

import java.util.List;

public class TuitionDto {
	private Long semesterId;

	private Long totalCredit;

	private Double totalFee;

	private Long totalRegister;

	private TuitionSummaryPerSemesterDto tuitionSummaryPerSemesterDto;

	private List<TuitionSummaryPerSemesterSubjectDto> tuitionSummaryPerSemesterSubjectDtos;

	public TuitionDto() {
	}

	/**
	 * Stores the arguments as given, with no null defaults. This differs from
	 * TuitionSummaryPerSemesterDto, which turns a null credit total into 0. totalFee is taken as
	 * passed and is not derived from totalCredit.
	 */
	public TuitionDto(Long semesterId, Long totalCredit, Double totalFee, Long totalRegister) {
		this.semesterId = semesterId;
		this.totalCredit = totalCredit;
		this.totalFee = totalFee;
		this.totalRegister = totalRegister;
	}

	public Long getSemesterId() {
		return semesterId;
	}

	public void setSemesterId(Long semesterId) {
		this.semesterId = semesterId;
	}

	public Long getTotalCredit() {
		return totalCredit;
	}

	public void setTotalCredit(Long totalCredit) {
		this.totalCredit = totalCredit;
	}

	public Double getTotalFee() {
		return totalFee;
	}

	public void setTotalFee(Double totalFee) {
		this.totalFee = totalFee;
	}

	public Long getTotalRegister() {
		return totalRegister;
	}

	public void setTotalRegister(Long totalRegister) {
		this.totalRegister = totalRegister;
	}

	public TuitionSummaryPerSemesterDto getTuitionSummaryPerSemesterDto() {
		return tuitionSummaryPerSemesterDto;
	}

	public void setTuitionSummaryPerSemesterDto(TuitionSummaryPerSemesterDto tuitionSummaryPerSemesterDto) {
		this.tuitionSummaryPerSemesterDto = tuitionSummaryPerSemesterDto;
	}

	public List<TuitionSummaryPerSemesterSubjectDto> getTuitionSummaryPerSemesterSubjectDtos() {
		return tuitionSummaryPerSemesterSubjectDtos;
	}

	public void setTuitionSummaryPerSemesterSubjectDtos(List<TuitionSummaryPerSemesterSubjectDto> tuitionSummaryPerSemesterSubjectDtos) {
		this.tuitionSummaryPerSemesterSubjectDtos = tuitionSummaryPerSemesterSubjectDtos;
	}
}
