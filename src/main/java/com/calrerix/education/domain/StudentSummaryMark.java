/*
 * Stores one student's summary marks as a JPA entity mapped to tbl_student_summary_mark, and JAXB
 * can marshal it as a root element. It owns a set of StudentSchoolYearSummaryMark children, which
 * are saved, deleted and pruned along with it. The rest of its state is parallel mark and credit
 * columns, named with mark, mark4, N2, learning and first variants, plus status and two flags. The
 * class only holds these values and computes none of them, so whatever fills them decides how they
 * relate.
 */
package com.calrerix.education.domain;

import com.calrerix.core.domain.BaseObject;

import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.xml.bind.annotation.XmlRootElement;

@Entity
@Table(name = "tbl_student_summary_mark")
@XmlRootElement
public class StudentSummaryMark extends BaseObject {
	private static final long serialVersionUID = 1L;

	/**
	 * Owning side of the link to Student, so this field writes the student_id foreign key. Nothing
	 * cascades, so the Student must already be persisted when this row is saved.
	 */
	@ManyToOne
	@JoinColumn(name = "student_id")
	private Student student;

	/**
	 * The children's studentSummaryMark field owns the foreign key, so adding a child here links
	 * nothing until that field is also set. CascadeType.ALL saves and deletes the children with
	 * this summary. orphanRemoval deletes a child removed from the set on the next flush.
	 */
	@OneToMany(mappedBy = "studentSummaryMark", cascade = CascadeType.ALL, orphanRemoval = true)
	private Set<StudentSchoolYearSummaryMark> schoolYearSummaryMarks;

	@Column(name = "mark")
	private Double mark;

	@Column(name = "mark4")
	private Double mark4;

	@Column(name = "mark_n2")
	private Double markN2;

	@Column(name = "mark4_n2")
	private Double mark4N2;

	@Column(name = "char_mark")
	private String charMark;

	/**
	 * A primitive int column, so it holds 0 until set and can never be null, unlike the Integer
	 * learning and first credit totals.
	 */
	@Column(name = "total_credit")
	private int totalCredit;

	@Column(name = "total_credit_n2")
	private int totalCreditN2;

	@Column(name = "learning_mark")
	private Double learningMark;

	@Column(name = "learning_mark_n2")
	private Double learningMarkN2;

	@Column(name = "learning_mark4")
	private Double learningMark4;

	@Column(name = "learning_mark4_n2")
	private Double learningMark4N2;

	/**
	 * Starts at 0 for objects built in code, so an unsaved summary reports zero rather than null.
	 * It is still null after setLearningTotalCredit(null) or when loaded from a NULL column.
	 */
	@Column(name = "learning_total_credit")
	private Integer learningTotalCredit = 0;

	@Column(name = "learning_total_credit_n2")
	private Integer learningTotalCreditN2 = 0;

	@Column(name = "first_mark")
	private Double firstMark;

	@Column(name = "first_mark4")
	private Double firstMark4;
	
	@Column(name = "first_mark_n2")
	private Double firstMarkN2;
	
	@Column(name = "first_learning_mark")
	private Double firstLearningMark;
	
	@Column(name = "first_learning_mark4")
	private Double firstLearningMark4;
	
	@Column(name = "first_learning_mark_n2")
	private Double firstLearningMarkN2;
	
	/**
	 * Unlike the learning totals, the first credit totals have no initial value and stay null
	 * until set.
	 */
	@Column(name = "first_total_credit")
	private Integer firstTotalCredit;
	
	@Column(name = "first_total_learning_credit")
	private Integer firstTotalLearningCredit;
	
	/**
	 * An unconstrained Integer code; this class defines and checks no values for it.
	 */
	@Column(name = "status")
	private Integer status;
	
	/**
	 * Both flags are Boolean wrappers and can be null. A caller that unboxes getIsLock() or
	 * getIsTrue() directly in a condition gets a NullPointerException when the flag is null.
	 */
	@Column(name = "is_lock")
	private Boolean isLock;
	
	@Column(name = "is_true")
	private Boolean isTrue;

	public Student getStudent() {
		return student;
	}

	public void setStudent(Student student) {
		this.student = student;
	}

	/**
	 * Returns the live collection, not a copy. On a managed entity, changes made to it are picked
	 * up by cascading and orphan removal at flush.
	 */
	public Set<StudentSchoolYearSummaryMark> getSchoolYearSummaryMarks() {
		return schoolYearSummaryMarks;
	}

	public void setSchoolYearSummaryMarks(Set<StudentSchoolYearSummaryMark> schoolYearSummaryMarks) {
		this.schoolYearSummaryMarks = schoolYearSummaryMarks;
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

	/**
	 * The parameter is spelled mark4n2, so the bare assignment reaches the field mark4N2 without
	 * this.
	 */
	public void setMark4N2(Double mark4n2) {
		mark4N2 = mark4n2;
	}

	public String getCharMark() {
		return charMark;
	}

	public void setCharMark(String charMark) {
		this.charMark = charMark;
	}

	public int getTotalCredit() {
		return totalCredit;
	}

	public void setTotalCredit(int totalCredit) {
		this.totalCredit = totalCredit;
	}

	public int getTotalCreditN2() {
		return totalCreditN2;
	}

	public void setTotalCreditN2(int totalCreditN2) {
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

	public Double getFirstMarkN2() {
		return firstMarkN2;
	}

	public void setFirstMarkN2(Double firstMarkN2) {
		this.firstMarkN2 = firstMarkN2;
	}

	public Double getFirstLearningMark() {
		return firstLearningMark;
	}

	public void setFirstLearningMark(Double firstLearningMark) {
		this.firstLearningMark = firstLearningMark;
	}

	public Double getFirstLearningMarkN2() {
		return firstLearningMarkN2;
	}

	public void setFirstLearningMarkN2(Double firstLearningMarkN2) {
		this.firstLearningMarkN2 = firstLearningMarkN2;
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

	public Double getFirstMark4() {
		return firstMark4;
	}

	public void setFirstMark4(Double firstMark4) {
		this.firstMark4 = firstMark4;
	}

	public Double getFirstLearningMark4() {
		return firstLearningMark4;
	}

	public void setFirstLearningMark4(Double firstLearningMark4) {
		this.firstLearningMark4 = firstLearningMark4;
	}

	public void setFirstTotalLearningCredit(Integer firstTotalLearningCredit) {
		this.firstTotalLearningCredit = firstTotalLearningCredit;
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

	public Boolean getIsTrue() {
		return isTrue;
	}

	public void setIsTrue(Boolean isTrue) {
		this.isTrue = isTrue;
	}
	
	
}
