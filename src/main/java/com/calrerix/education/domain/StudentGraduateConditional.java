/*
 * Stores one student's result against an education program and a CriteriaSearchStudent in
 * tbl_student_graduate_conditional: two marks, a credit count, an integer status and a lock flag.
 * Each row joins to those three entities through many-to-one foreign keys.
 */
package com.calrerix.education.domain;

import com.calrerix.core.domain.BaseObject;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.xml.bind.annotation.XmlRootElement;

@Entity
@Table(name = "tbl_student_graduate_conditional")
@XmlRootElement
public class StudentGraduateConditional extends BaseObject {
	private static final long serialVersionUID = 713560476505371719L;

	@ManyToOne
	@JoinColumn(name = "student_id")
	private Student student;

	@ManyToOne
	@JoinColumn(name = "education_program_id")
	private EducationProgram educationProgram;

	@ManyToOne
	@JoinColumn(name = "criteria_id")
	private CriteriaSearchStudent criteria;

	@Column(name = "mark")
	private Double mark;

	/**
	 * mark and mark4 are separate columns, and this class never converts one into the other, so
	 * whoever sets them must keep the two consistent.
	 */
	@Column(name = "mark4")
	private Double mark4;

	/**
	 * Integer, so a count of zero and an unset count (null) are distinct values.
	 */
	@Column(name = "number_of_credit")
	private Integer numberOfCredit;

	@Column(name = "status")
	private Integer status;

	/**
	 * Nullable Boolean: null, true and false are all possible, so callers must check for null
	 * before unboxing.
	 */
	@Column(name = "is_lock")
	private Boolean isLock;

	public Student getStudent() {
		return student;
	}

	public void setStudent(Student student) {
		this.student = student;
	}

	public EducationProgram getEducationProgram() {
		return educationProgram;
	}

	public void setEducationProgram(EducationProgram educationProgram) {
		this.educationProgram = educationProgram;
	}

	public CriteriaSearchStudent getCriteria() {
		return criteria;
	}

	public void setCriteria(CriteriaSearchStudent criteria) {
		this.criteria = criteria;
	}

	public Double getMark() {
		return mark;
	}

	public void setMark(Double mark) {
		this.mark = mark;
	}

	public Double getMark4() {
		return mark4;
	}

	public void setMark4(Double mark4) {
		this.mark4 = mark4;
	}

	public Integer getNumberOfCredit() {
		return numberOfCredit;
	}

	public void setNumberOfCredit(Integer numberOfCredit) {
		this.numberOfCredit = numberOfCredit;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public Boolean getIsLock() {
		return isLock;
	}

	public void setIsLock(Boolean isLock) {
		this.isLock = isLock;
	}
}
