/*
 * Maps one row of tbl_student_semester_summary through JPA. The row holds cumulative marks and
 * credit counts for a student in a semester, plus per-semester figures and a second parallel set
 * with 2 in their names, all stored as given with plain accessors.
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
@Table(name = "tbl_student_semester_summary")
@XmlRootElement
public class StudentSemesterSummary extends BaseObject {
	/**
	 * Fixes the serialization version for this class. The value matches other classes in this
	 * package, which is harmless because the version is checked per class.
	 */
	private static final long serialVersionUID = 713560476505371731L;

	/**
	 * No fetch type is given on either reference, so JPA's eager many-to-one default applies.
	 * Nothing in this class enforces one summary per student and semester.
	 */
	@ManyToOne
	@JoinColumn(name = "student_id")
	private Student student;

	@ManyToOne
	@JoinColumn(name = "semester_id")
	private Semester semester;

	/**
	 * The fields without Semester in their names hold cumulative totals. The fields ending in
	 * Semester sit beside them, and the class computes none of them.
	 */
	@Column(name = "cumulative_mark")
	private Double cumulativeMark;

	@Column(name = "cumulative_mark4")
	private Double cumulativeMark4;

	/**
	 * Credit counts are boxed Integers, so an unset count is null rather than 0, and callers
	 * summing them must handle null.
	 */
	@Column(name = "number_cumulative_credit")
	private Integer numberCumulativeCredit;

	@Column(name = "cumulative_mark_semester")
	private Double cumulativeMarkSemester;

	@Column(name = "learning_mark_semester")
	private Double learningMarkSemester;

	@Column(name = "total_learning_credit_semester")
	private Integer totalLearningCreditSemester;

	@Column(name = "number_cumulative_credit_semester")
	private Integer numberCumulativeCreditSemester;

	/**
	 * The fields with 2 in their names mirror the per-semester set above, each in its own column.
	 * Updating one set never changes the other.
	 */
	@Column(name = "cumulative_mark2_semester")
	private Double cumulativeMark2Semester;

	@Column(name = "cumulative_mark42_semester")
	private Double cumulativeMark42Semester;

	@Column(name = "learning_mark2_semester")
	private Double learningMark2Semester;

	@Column(name = "total_learning_credit2_semester")
	private Integer totalLearningCredit2Semester;

	@Column(name = "number_cumulative_credit2_semester")
	private Integer numberCumulativeCredit2Semester;

	/**
	 * Like every accessor here, this returns the stored reference without loading or computing
	 * anything further.
	 */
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

	public Double getCumulativeMark() {
		return cumulativeMark;
	}

	public void setCumulativeMark(Double cumulativeMark) {
		this.cumulativeMark = cumulativeMark;
	}

	public Double getCumulativeMark4() {
		return cumulativeMark4;
	}

	public void setCumulativeMark4(Double cumulativeMark4) {
		this.cumulativeMark4 = cumulativeMark4;
	}

	public Integer getNumberCumulativeCredit() {
		return numberCumulativeCredit;
	}

	public void setNumberCumulativeCredit(Integer numberCumulativeCredit) {
		this.numberCumulativeCredit = numberCumulativeCredit;
	}

	public Double getCumulativeMarkSemester() {
		return cumulativeMarkSemester;
	}

	public void setCumulativeMarkSemester(Double cumulativeMarkSemester) {
		this.cumulativeMarkSemester = cumulativeMarkSemester;
	}

	public Double getLearningMarkSemester() {
		return learningMarkSemester;
	}

	public void setLearningMarkSemester(Double learningMarkSemester) {
		this.learningMarkSemester = learningMarkSemester;
	}

	public Integer getTotalLearningCreditSemester() {
		return totalLearningCreditSemester;
	}

	public void setTotalLearningCreditSemester(Integer totalLearningCreditSemester) {
		this.totalLearningCreditSemester = totalLearningCreditSemester;
	}

	public Integer getNumberCumulativeCreditSemester() {
		return numberCumulativeCreditSemester;
	}

	public void setNumberCumulativeCreditSemester(Integer numberCumulativeCreditSemester) {
		this.numberCumulativeCreditSemester = numberCumulativeCreditSemester;
	}

	public Double getCumulativeMark2Semester() {
		return cumulativeMark2Semester;
	}

	public void setCumulativeMark2Semester(Double cumulativeMark2Semester) {
		this.cumulativeMark2Semester = cumulativeMark2Semester;
	}

	public Double getCumulativeMark42Semester() {
		return cumulativeMark42Semester;
	}

	public void setCumulativeMark42Semester(Double cumulativeMark42Semester) {
		this.cumulativeMark42Semester = cumulativeMark42Semester;
	}

	public Double getLearningMark2Semester() {
		return learningMark2Semester;
	}

	public void setLearningMark2Semester(Double learningMark2Semester) {
		this.learningMark2Semester = learningMark2Semester;
	}

	public Integer getTotalLearningCredit2Semester() {
		return totalLearningCredit2Semester;
	}

	public void setTotalLearningCredit2Semester(Integer totalLearningCredit2Semester) {
		this.totalLearningCredit2Semester = totalLearningCredit2Semester;
	}

	public Integer getNumberCumulativeCredit2Semester() {
		return numberCumulativeCredit2Semester;
	}

	public void setNumberCumulativeCredit2Semester(Integer numberCumulativeCredit2Semester) {
		this.numberCumulativeCredit2Semester = numberCumulativeCredit2Semester;
	}
}
