/*
 * Combines a program subject with its row for one semester into a single view of subject details
 * and fees. The constructor fills fields from the program subject first and from the semester row
 * second. That order sets precedence: the semester row's fee and coefficient replace those of the
 * program subject. id and semesterId come only from the semester row.
 */
package com.calrerix.education.dto.view;

import com.calrerix.education.domain.ProgramSubject;
import com.calrerix.education.domain.ProgramSubjectSemester;

public class ViewProgramSubjectSemesterDto {
	/**
	 * id is the semester row's id, not the program subject's, and it is null when no row was
	 * passed.
	 */
	private Long id;
	private Long programSubjectId;
	private Long semesterId;
	private Long subjectId;
	private String subjectCode;
	private String subjectName;
	private Integer numberOfCredit;
	private Double feePerCredit;
	private Double tuitionCoefficient;

	public ViewProgramSubjectSemesterDto() {
	}

	/**
	 * A program subject with its fee for one semester; with no row for that semester (sm null) the
	 * program subject's own fee and coefficient are shown.
	 */
	public ViewProgramSubjectSemesterDto(ProgramSubjectSemester sm, ProgramSubject ps) {
		// Subject details are taken only from the program subject; the semester row does not
		// affect them.
		if (ps != null) {
			this.programSubjectId = ps.getId();
			this.feePerCredit = ps.getFeePerCredit();
			this.tuitionCoefficient = ps.getTuitionCoefficient();
			if (ps.getSubject() != null) {
				this.subjectId = ps.getSubject().getId();
				this.subjectCode = ps.getSubject().getSubjectCode();
				this.subjectName = ps.getSubject().getSubjectName();
				this.numberOfCredit = ps.getSubject().getNumberOfCredit();
			}
		}
		// This block must run after the ps block. A semester row that exists but holds a null fee
		// overwrites the program subject's fee with null: a ps fee of 500 and an sm fee of null
		// give feePerCredit null.
		if (sm != null) {
			this.id = sm.getId();
			this.feePerCredit = sm.getFeePerCredit();
			this.tuitionCoefficient = sm.getTuitionCoefficient();
			// Without a linked semester, semesterId stays null even though id is set from the row.
			if (sm.getSemester() != null) {
				this.semesterId = sm.getSemester().getId();
			}
		}
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getProgramSubjectId() {
		return programSubjectId;
	}

	public void setProgramSubjectId(Long programSubjectId) {
		this.programSubjectId = programSubjectId;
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

	public String getSubjectCode() {
		return subjectCode;
	}

	public void setSubjectCode(String subjectCode) {
		this.subjectCode = subjectCode;
	}

	public String getSubjectName() {
		return subjectName;
	}

	public void setSubjectName(String subjectName) {
		this.subjectName = subjectName;
	}

	public Integer getNumberOfCredit() {
		return numberOfCredit;
	}

	public void setNumberOfCredit(Integer numberOfCredit) {
		this.numberOfCredit = numberOfCredit;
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
