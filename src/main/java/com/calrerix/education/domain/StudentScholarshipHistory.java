/*
 * Maps a row of tbl_student_scholarship_history through JPA. Each row holds an eager link to one
 * StudentSemesterScholarship, the amount before and after, a modification date and a String in
 * user_modify, all stored exactly as set.
 */
package com.calrerix.education.domain;

import com.calrerix.core.domain.BaseObject;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * One change of the amount of a student semester scholarship.
 */
@Entity
@Table(name = "tbl_student_scholarship_history")
@XmlRootElement
public class StudentScholarshipHistory extends BaseObject {
	private static final long serialVersionUID = -3254779023417713851L;

	/**
	 * Many history rows can point at the same StudentSemesterScholarship, and each loads it
	 * eagerly. Nothing here changes that scholarship, so recording a history row and updating the
	 * amount are separate steps for the caller.
	 */
	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "student_semester_scholarship_id")
	private StudentSemesterScholarship studentSemesterScholarship;

	/**
	 * Only the two amounts are stored, not their difference. A caller wanting the change computes
	 * amount minus amountBefore after checking both for null: for example 700.0 - 500.0 = 200.0.
	 */
	@Column(name = "amount_before")
	private Double amountBefore;

	@Column(name = "amount")
	private Double amount;

	@Column(name = "date_modify")
	private Date dateModify;

	@Column(name = "user_modify")
	private String userModify;

	/**
	 * JPA uses this no-argument constructor when it builds instances from rows.
	 */
	public StudentScholarshipHistory() {
	}

	public StudentSemesterScholarship getStudentSemesterScholarship() {
		return studentSemesterScholarship;
	}

	public void setStudentSemesterScholarship(StudentSemesterScholarship studentSemesterScholarship) {
		this.studentSemesterScholarship = studentSemesterScholarship;
	}

	public Double getAmountBefore() {
		return amountBefore;
	}

	public void setAmountBefore(Double amountBefore) {
		this.amountBefore = amountBefore;
	}

	public Double getAmount() {
		return amount;
	}

	public void setAmount(Double amount) {
		this.amount = amount;
	}

	public Date getDateModify() {
		return dateModify;
	}

	public void setDateModify(Date dateModify) {
		this.dateModify = dateModify;
	}

	public String getUserModify() {
		return userModify;
	}

	public void setUserModify(String userModify) {
		this.userModify = userModify;
	}
}
