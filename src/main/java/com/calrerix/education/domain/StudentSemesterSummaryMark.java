/*
 * Maps one row of tbl_student_semester_summary_mark through JPA. The row holds a student's
 * semester marks, character mark and credit totals, an N2 counterpart for most figures, a
 * first-prefixed set of figures and a lock flag. A persist cascade links each row to a
 * StudentSchoolYearSummaryMark.
 */
package com.calrerix.education.domain;

import com.calrerix.core.domain.BaseObject;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.xml.bind.annotation.XmlRootElement;

@Entity
@Table(name = "tbl_student_semester_summary_mark")
@XmlRootElement
public class StudentSemesterSummaryMark extends BaseObject {
	private static final long serialVersionUID = 713560476505371731L;

	/**
	 * No fetch type is given, so the student and semester are loaded eagerly by the JPA default.
	 */
	@ManyToOne
	@JoinColumn(name = "student_id")
	private Student student;

	@ManyToOne
	@JoinColumn(name = "semester_id")
	private Semester semester;

	/**
	 * Only PERSIST cascades. Persisting a new summary mark also inserts a new school-year mark
	 * assigned here, but merge and remove do not cascade, so deleting this row leaves the
	 * school-year mark in place.
	 */
	@ManyToOne(cascade = CascadeType.PERSIST)
	@JoinColumn(name = "school_year_mark_id")
	private StudentSchoolYearSummaryMark schoolYearMark;

	/**
	 * mark and mark4 pair with markN2 and mark4N2. Each value has its own column, and none is
	 * derived in this class.
	 */
	@Column(name = "mark")
	private Double mark;

	@Column(name = "mark4")
	private Double mark4;

	@Column(name = "mark_n2")
	private Double markN2;

	@Column(name = "mark4_n2")
	private Double mark4N2;

	/**
	 * The character mark is stored apart from the numeric marks. Changing mark does not update it.
	 */
	@Column(name = "char_mark")
	private String charMark;

	/**
	 * totalCredit and totalCreditN2 are boxed, so either can be null when unset.
	 */
	@Column(name = "total_credit")
	private Integer totalCredit;

	@Column(name = "total_credit_n2")
	private Integer totalCreditN2;

	/**
	 * The learning marks form a separate group from mark and mark4, again with N2 counterparts,
	 * each set only by callers.
	 */
	@Column(name = "learning_mark")
	private Double learningMark;

	@Column(name = "learning_mark_n2")
	private Double learningMarkN2;

	@Column(name = "learning_mark4")
	private Double learningMark4;

	@Column(name = "learning_mark4_n2")
	private Double learningMark4N2;

	@Column(name = "learning_total_credit")
	private Integer learningTotalCredit;

	@Column(name = "learning_total_credit_n2")
	private Integer learningTotalCreditN2;

	/**
	 * The first-prefixed fields are their own columns. Setting mark or totalCredit never touches
	 * firstMark or firstTotalCredit, so callers decide when those are written.
	 */
	@Column(name = "first_mark")
	private Double firstMark;

	@Column(name = "first_mark4")
	private Double firstMark4;

	@Column(name = "first_learning_mark")
	private Double firstLearningMark;

	@Column(name = "first_learning_mark4")
	private Double firstLearningMark4;

	@Column(name = "first_total_credit")
	private Integer firstTotalCredit;

	@Column(name = "first_total_learning_credit")
	private Integer firstTotalLearningCredit;

	/**
	 * This is a boxed flag, so it can be null as well as true or false; nothing here blocks
	 * setters when it is true.
	 */
	@Column(name = "is_lock")
	private Boolean isLock;

	public Student getStudent() {
		return student;
	}

	public void setStudent(Student student) {
		this.student = student;
	}

	public Semester getSemester() {
		return semester;
	}

	public void setSemester(Semester semester) {
		this.semester = semester;
	}

	public StudentSchoolYearSummaryMark getSchoolYearMark() {
		return schoolYearMark;
	}

	/**
	 * Because of the persist cascade, if this school-year mark is not yet saved, persisting this
	 * entity inserts both rows.
	 */
	public void setSchoolYearMark(StudentSchoolYearSummaryMark schoolYearMark) {
		this.schoolYearMark = schoolYearMark;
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

	public Double getMarkN2() {
		return markN2;
	}

	public void setMarkN2(Double markN2) {
		this.markN2 = markN2;
	}

	public Double getMark4N2() {
		return mark4N2;
	}

	public void setMark4N2(Double mark4N2) {
		this.mark4N2 = mark4N2;
	}

	public String getCharMark() {
		return charMark;
	}

	public void setCharMark(String charMark) {
		this.charMark = charMark;
	}

	public Integer getTotalCredit() {
		return totalCredit;
	}

	public void setTotalCredit(Integer totalCredit) {
		this.totalCredit = totalCredit;
	}

	public Integer getTotalCreditN2() {
		return totalCreditN2;
	}

	public void setTotalCreditN2(Integer totalCreditN2) {
		this.totalCreditN2 = totalCreditN2;
	}

	public Double getLearningMark() {
		return learningMark;
	}

	public void setLearningMark(Double learningMark) {
		this.learningMark = learningMark;
	}

	public Double getLearningMarkN2() {
		return learningMarkN2;
	}

	public void setLearningMarkN2(Double learningMarkN2) {
		this.learningMarkN2 = learningMarkN2;
	}

	public Double getLearningMark4() {
		return learningMark4;
	}

	public void setLearningMark4(Double learningMark4) {
		this.learningMark4 = learningMark4;
	}

	public Double getLearningMark4N2() {
		return learningMark4N2;
	}

	public void setLearningMark4N2(Double learningMark4N2) {
		this.learningMark4N2 = learningMark4N2;
	}

	public Integer getLearningTotalCredit() {
		return learningTotalCredit;
	}

	public void setLearningTotalCredit(Integer learningTotalCredit) {
		this.learningTotalCredit = learningTotalCredit;
	}

	public Integer getLearningTotalCreditN2() {
		return learningTotalCreditN2;
	}

	public void setLearningTotalCreditN2(Integer learningTotalCreditN2) {
		this.learningTotalCreditN2 = learningTotalCreditN2;
	}

	public Double getFirstMark() {
		return firstMark;
	}

	public void setFirstMark(Double firstMark) {
		this.firstMark = firstMark;
	}

	public Double getFirstMark4() {
		return firstMark4;
	}

	public void setFirstMark4(Double firstMark4) {
		this.firstMark4 = firstMark4;
	}

	public Double getFirstLearningMark() {
		return firstLearningMark;
	}

	public void setFirstLearningMark(Double firstLearningMark) {
		this.firstLearningMark = firstLearningMark;
	}

	public Double getFirstLearningMark4() {
		return firstLearningMark4;
	}

	public void setFirstLearningMark4(Double firstLearningMark4) {
		this.firstLearningMark4 = firstLearningMark4;
	}

	public Integer getFirstTotalCredit() {
		return firstTotalCredit;
	}

	public void setFirstTotalCredit(Integer firstTotalCredit) {
		this.firstTotalCredit = firstTotalCredit;
	}

	public Integer getFirstTotalLearningCredit() {
		return firstTotalLearningCredit;
	}

	public void setFirstTotalLearningCredit(Integer firstTotalLearningCredit) {
		this.firstTotalLearningCredit = firstTotalLearningCredit;
	}

	public Boolean getIsLock() {
		return isLock;
	}

	public void setIsLock(Boolean isLock) {
		this.isLock = isLock;
	}
}
