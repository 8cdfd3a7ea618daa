/*
 * Copies a per-semester program-subject record into a transfer object: its own fee per credit and
 * tuition coefficient, a nested program subject, and a nested semester.
 */
package com.calrerix.education.dto;

import com.calrerix.education.domain.ProgramSubjectSemester;

public class ProgramSubjectSemesterDto {
	private Long id;
	private ProgramSubjectDto programSubject;
	private SemesterDto semester;
	/**
	 * These two values come from the per-semester record and are independent of the same-named
	 * values inside the nested programSubject.
	 */
	private Double feePerCredit;
	private Double tuitionCoefficient;

	public ProgramSubjectSemesterDto() {
	}

	/**
	 * A null entity leaves every field null. The program subject goes through the full
	 * ProgramSubjectDto constructor, which also converts its program, subject, group and
	 * prerequisite and equivalent lists, so one conversion here can walk a large part of the
	 * entity graph.
	 */
	public ProgramSubjectSemesterDto(ProgramSubjectSemester entity) {
		if (entity != null) {
			this.id = entity.getId();
			this.feePerCredit = entity.getFeePerCredit();
			this.tuitionCoefficient = entity.getTuitionCoefficient();
			if (entity.getProgramSubject() != null) {
				this.programSubject = new ProgramSubjectDto(entity.getProgramSubject());
			}
			if (entity.getSemester() != null) {
				this.semester = new SemesterDto(entity.getSemester(), false);
			}
		}
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public ProgramSubjectDto getProgramSubject() {
		return programSubject;
	}

	public void setProgramSubject(ProgramSubjectDto programSubject) {
		this.programSubject = programSubject;
	}

	public SemesterDto getSemester() {
		return semester;
	}

	public void setSemester(SemesterDto semester) {
		this.semester = semester;
	}

	public Double getFeePerCredit() {
		return feePerCredit;
	}

	public void setFeePerCredit(Double feePerCredit) {
		this.feePerCredit = feePerCredit;
	}

	public Double getTuitionCoefficient() {
		return tuitionCoefficient;
	}

	public void setTuitionCoefficient(Double tuitionCoefficient) {
		this.tuitionCoefficient = tuitionCoefficient;
	}
}
