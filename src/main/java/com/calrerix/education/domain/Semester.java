/*
 * Maps one row of tbl_semester to a JPA entity that can also be written as a JAXB root element or
 * serialized by Jackson. Semesters form a tree through a self-reference: a child holds the
 * semester_id foreign key in parent, and subSemesters is the inverse view of those child rows.
 * Each semester also owns two sets of period entities through cascaded, orphan-removing
 * one-to-many links, and it loads its school year eagerly. The class only stores values: no method
 * checks date order, nulls or agreement between fields.
 */
package com.calrerix.education.domain;

import com.calrerix.core.domain.BaseObject;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.Date;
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
 * A semester of a school year; a sub-semester points at its parent through the same semester_id
 * column that SubSemester maps.
 */
@Entity
@Table(name = "tbl_semester")
@XmlRootElement
public class Semester extends BaseObject {
	/**
	 * Fixed, so Java serialization keeps treating recompiled copies of this class as the same
	 * version.
	 */
	private static final long serialVersionUID = 1L;

	@Column(name = "semester_code")
	private String semesterCode;

	@Column(name = "semester_name")
	private String semesterName;

	@Column(name = "description")
	private String description;

	/**
	 * Stored as given: nothing here checks that startDate comes before endDate, and either may be
	 * null. The same holds for every start/end pair below.
	 */
	@Column(name = "start_date")
	private Date startDate;

	@Column(name = "end_date")
	private Date endDate;

	/**
	 * Kept apart from schoolYear; setting one does not update the other.
	 */
	@Column(name = "year")
	private Integer year;

	/**
	 * Eager, so loading a semester also loads its SchoolYear even when the caller does not use it.
	 */
	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "school_year_id")
	private SchoolYear schoolYear;

	@Column(name = "ordinal_numbers")
	private Integer ordinalNumbers;

	@Column(name = "type_mark_recognition")
	private Integer typeMarkRecognition;

	/**
	 * Boxed Boolean, so it may be null, and a caller that unboxes it, as in if
	 * (semester.getIsCurrent()), throws NullPointerException when it is unset. Nothing in this
	 * class keeps only one semester current.
	 */
	@Column(name = "is_current")
	private Boolean isCurrent;

	@Column(name = "is_lock_register")
	private Boolean isLockRegister;

	/**
	 * Owning side of the self-reference: only this field writes semester_id. A many-to-one with no
	 * fetch setting loads eagerly under JPA, and no cascade is set, so removing a child leaves its
	 * parent untouched.
	 */
	@ManyToOne
	@JoinColumn(name = "semester_id")
	private Semester parent;

	@JsonIgnore
	@OneToMany(mappedBy = "parent", cascade = CascadeType.ALL, fetch = FetchType.LAZY)
	private Set<Semester> subSemesters;

	/**
	 * With orphanRemoval, a period removed from this set is deleted on flush, and CascadeType.ALL
	 * deletes them all with the semester. The period's semester field is the owning side and must
	 * point here.
	 */
	@JsonIgnore
	@OneToMany(mappedBy = "semester", cascade = CascadeType.ALL, fetch = FetchType.LAZY, orphanRemoval = true)
	private Set<SemesterRegisterPeriod> semesterRegisterPeriods;

	@JsonIgnore
	@OneToMany(mappedBy = "semester", cascade = CascadeType.ALL, fetch = FetchType.LAZY, orphanRemoval = true)
	private Set<ExamRegisterPeriod> examRegisterPeriods;

	@Column(name = "tuition_fee_per_credit")
	private Double tuitionFeePerCredit;

	@Column(name = "start_register_date")
	private Date startRegisterDate;

	@Column(name = "end_register_date")
	private Date endRegisterDate;

	@Column(name = "behavior_mark_start")
	private Date behaviorMarkStart;

	@Column(name = "behavior_mark_end")
	private Date behaviorMarkEnd;

	@Column(name = "education_start")
	private Date educationStart;

	@Column(name = "education_end")
	private Date educationEnd;

	@Column(name = "student_start")
	private Date studentStart;

	@Column(name = "student_end")
	private Date studentEnd;

	public String getSemesterCode() {
		return semesterCode;
	}

	public void setSemesterCode(String semesterCode) {
		this.semesterCode = semesterCode;
	}

	public String getSemesterName() {
		return semesterName;
	}

	public void setSemesterName(String semesterName) {
		this.semesterName = semesterName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public Integer getYear() {
		return year;
	}

	public void setYear(Integer year) {
		this.year = year;
	}

	public SchoolYear getSchoolYear() {
		return schoolYear;
	}

	public void setSchoolYear(SchoolYear schoolYear) {
		this.schoolYear = schoolYear;
	}

	public Integer getOrdinalNumbers() {
		return ordinalNumbers;
	}

	public void setOrdinalNumbers(Integer ordinalNumbers) {
		this.ordinalNumbers = ordinalNumbers;
	}

	public Integer getTypeMarkRecognition() {
		return typeMarkRecognition;
	}

	public void setTypeMarkRecognition(Integer typeMarkRecognition) {
		this.typeMarkRecognition = typeMarkRecognition;
	}

	public Boolean getIsCurrent() {
		return isCurrent;
	}

	public void setIsCurrent(Boolean isCurrent) {
		this.isCurrent = isCurrent;
	}

	public Boolean getIsLockRegister() {
		return isLockRegister;
	}

	public void setIsLockRegister(Boolean isLockRegister) {
		this.isLockRegister = isLockRegister;
	}

	public Semester getParent() {
		return parent;
	}

	public void setParent(Semester parent) {
		this.parent = parent;
	}

	/**
	 * Returns the mapped set itself, not a copy, so a caller's changes act on the persistent
	 * collection. On a new instance that was never given a set, it returns null.
	 */
	public Set<Semester> getSubSemesters() {
		return subSemesters;
	}

	public void setSubSemesters(Set<Semester> subSemesters) {
		this.subSemesters = subSemesters;
	}

	public Set<SemesterRegisterPeriod> getSemesterRegisterPeriods() {
		return semesterRegisterPeriods;
	}

	public void setSemesterRegisterPeriods(Set<SemesterRegisterPeriod> semesterRegisterPeriods) {
		this.semesterRegisterPeriods = semesterRegisterPeriods;
	}

	public Set<ExamRegisterPeriod> getExamRegisterPeriods() {
		return examRegisterPeriods;
	}

	public void setExamRegisterPeriods(Set<ExamRegisterPeriod> examRegisterPeriods) {
		this.examRegisterPeriods = examRegisterPeriods;
	}

	public Double getTuitionFeePerCredit() {
		return tuitionFeePerCredit;
	}

	public void setTuitionFeePerCredit(Double tuitionFeePerCredit) {
		this.tuitionFeePerCredit = tuitionFeePerCredit;
	}

	public Date getStartRegisterDate() {
		return startRegisterDate;
	}

	public void setStartRegisterDate(Date startRegisterDate) {
		this.startRegisterDate = startRegisterDate;
	}

	public Date getEndRegisterDate() {
		return endRegisterDate;
	}

	public void setEndRegisterDate(Date endRegisterDate) {
		this.endRegisterDate = endRegisterDate;
	}

	public Date getBehaviorMarkStart() {
		return behaviorMarkStart;
	}

	public void setBehaviorMarkStart(Date behaviorMarkStart) {
		this.behaviorMarkStart = behaviorMarkStart;
	}

	public Date getBehaviorMarkEnd() {
		return behaviorMarkEnd;
	}

	public void setBehaviorMarkEnd(Date behaviorMarkEnd) {
		this.behaviorMarkEnd = behaviorMarkEnd;
	}

	public Date getEducationStart() {
		return educationStart;
	}

	public void setEducationStart(Date educationStart) {
		this.educationStart = educationStart;
	}

	public Date getEducationEnd() {
		return educationEnd;
	}

	public void setEducationEnd(Date educationEnd) {
		this.educationEnd = educationEnd;
	}

	public Date getStudentStart() {
		return studentStart;
	}

	public void setStudentStart(Date studentStart) {
		this.studentStart = studentStart;
	}

	public Date getStudentEnd() {
		return studentEnd;
	}

	public void setStudentEnd(Date studentEnd) {
		this.studentEnd = studentEnd;
	}
}
