/*
 * Attaches per-semester pricing to a program subject: each row links a ProgramSubject and a
 * Semester, both loaded eagerly, and stores a fee per credit and a tuition coefficient. No
 * uniqueness of the pair is declared here, and no code in this class combines the two numbers into
 * a fee.
 */
package com.calrerix.education.domain;

import com.calrerix.core.domain.BaseObject;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.xml.bind.annotation.XmlRootElement;

@Entity
@Table(name = "tbl_program_subject_semester")
@XmlRootElement
public class ProgramSubjectSemester extends BaseObject {
	private static final long serialVersionUID = 1L;

	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "program_subject_id")
	private ProgramSubject programSubject;

	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "semester_id")
	private Semester semester;

	/**
	 * Both Doubles start as null on a new object, so arithmetic on their unboxed values throws a
	 * NullPointerException until they are set.
	 */
	@Column(name = "fee_per_credit")
	private Double feePerCredit;

	@Column(name = "tuition_coefficient")
	private Double tuitionCoefficient;

	public ProgramSubject getProgramSubject() {
		return programSubject;
	}

	public void setProgramSubject(ProgramSubject programSubject) {
		this.programSubject = programSubject;
	}

	public Semester getSemester() {
		return semester;
	}

	public void setSemester(Semester semester) {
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
