/*
 * Maps a row of tbl_student_scholarship_stock through JPA. Each row has eager links to a student
 * and a semester, a lazily loaded set of StudentScholarshipStockDetail rows tied to it by cascade,
 * and Double columns in two groups, semester values and total values. Nothing is computed here;
 * every value is stored as set. Only semesterWithdrawValue and semesterTuitionBalance start at 0.0
 * on a new object; the other Doubles start null.
 */
package com.calrerix.education.domain;

import com.calrerix.core.domain.BaseObject;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * A student's scholarship balance up to a semester, in total and per fund (details, saved and
 * replaced with the stock).
 */
@Entity
@Table(name = "tbl_student_scholarship_stock")
@XmlRootElement
public class StudentScholarshipStock extends BaseObject {
	/**
	 * Java serialization compares this value when reading, so changing it makes earlier serialized
	 * objects unreadable.
	 */
	private static final long serialVersionUID = -8431670522305461390L;

	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "student_id")
	private Student student;

	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "semester_id")
	private Semester semester;

	@JsonIgnoreProperties("scholarshipStock")
	@OneToMany(mappedBy = "scholarshipStock", cascade = CascadeType.ALL, orphanRemoval = true, fetch = FetchType.LAZY)
	private Set<StudentScholarshipStockDetail> details;

	/**
	 * The semester group runs from here to semesterChangedValue. These values are independent
	 * columns; none is derived from another in this class.
	 */
	@Column(name = "semester_value")
	private Double semesterValue;

	@Column(name = "semester_receive_value")
	private Double semesterReceiveValue;

	@Column(name = "stock_semester_value")
	private Double stockSemesterValue;

	/**
	 * (double) 0 boxes to 0.0, so a new stock can add to this value without a null check, whereas
	 * semesterChangedValue starts null. A row loaded from the database takes the column value
	 * instead, which JPA may set to null.
	 */
	@Column(name = "semester_withdraw_value")
	private Double semesterWithdrawValue = (double) 0;

	@Column(name = "semester_tuition_balance")
	private Double semesterTuitionBalance = (double) 0;

	@Column(name = "semester_changed_value")
	private Double semesterChangedValue;

	/**
	 * The totals are stored separately and are not summed from the semester values here. A caller
	 * that changes a semester value must update the matching total itself: raising semesterValue
	 * by 100.0 leaves totalValue unchanged.
	 */
	@Column(name = "total_value")
	private Double totalValue;

	@Column(name = "total_receive_value")
	private Double totalReceiveValue;

	@Column(name = "total_withdraw_value")
	private Double totalWithdrawValue;

	@Column(name = "total_tuition_balance")
	private Double totalTuitionBalance;

	@Column(name = "total_changed_value")
	private Double totalChangedValue;

	@Column(name = "total_stock_value")
	private Double totalStockValue;

	/**
	 * JPA creates loaded instances through this no-argument constructor, which leaves the two zero
	 * defaults in place until the row's values are set.
	 */
	public StudentScholarshipStock() {
	}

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

	/**
	 * Returns the field itself, not a copy, so adding or removing through the returned set changes
	 * what cascade and orphan removal act on.
	 */
	public Set<StudentScholarshipStockDetail> getDetails() {
		return details;
	}

	public void setDetails(Set<StudentScholarshipStockDetail> details) {
		this.details = details;
	}

	public Double getSemesterValue() {
		return semesterValue;
	}

	public void setSemesterValue(Double semesterValue) {
		this.semesterValue = semesterValue;
	}

	public Double getSemesterReceiveValue() {
		return semesterReceiveValue;
	}

	public void setSemesterReceiveValue(Double semesterReceiveValue) {
		this.semesterReceiveValue = semesterReceiveValue;
	}

	public Double getStockSemesterValue() {
		return stockSemesterValue;
	}

	public void setStockSemesterValue(Double stockSemesterValue) {
		this.stockSemesterValue = stockSemesterValue;
	}

	public Double getSemesterWithdrawValue() {
		return semesterWithdrawValue;
	}

	public void setSemesterWithdrawValue(Double semesterWithdrawValue) {
		this.semesterWithdrawValue = semesterWithdrawValue;
	}

	public Double getSemesterTuitionBalance() {
		return semesterTuitionBalance;
	}

	public void setSemesterTuitionBalance(Double semesterTuitionBalance) {
		this.semesterTuitionBalance = semesterTuitionBalance;
	}

	public Double getSemesterChangedValue() {
		return semesterChangedValue;
	}

	public void setSemesterChangedValue(Double semesterChangedValue) {
		this.semesterChangedValue = semesterChangedValue;
	}

	public Double getTotalValue() {
		return totalValue;
	}

	public void setTotalValue(Double totalValue) {
		this.totalValue = totalValue;
	}

	public Double getTotalReceiveValue() {
		return totalReceiveValue;
	}

	public void setTotalReceiveValue(Double totalReceiveValue) {
		this.totalReceiveValue = totalReceiveValue;
	}

	public Double getTotalWithdrawValue() {
		return totalWithdrawValue;
	}

	public void setTotalWithdrawValue(Double totalWithdrawValue) {
		this.totalWithdrawValue = totalWithdrawValue;
	}

	public Double getTotalTuitionBalance() {
		return totalTuitionBalance;
	}

	public void setTotalTuitionBalance(Double totalTuitionBalance) {
		this.totalTuitionBalance = totalTuitionBalance;
	}

	public Double getTotalChangedValue() {
		return totalChangedValue;
	}

	public void setTotalChangedValue(Double totalChangedValue) {
		this.totalChangedValue = totalChangedValue;
	}

	public Double getTotalStockValue() {
		return totalStockValue;
	}

	public void setTotalStockValue(Double totalStockValue) {
		this.totalStockValue = totalStockValue;
	}
}
