/*
 * Maps a row of tbl_criteria_search_student, a named set of values for selecting students. It
 * holds links to a course year, an education program and a Discipline, lower and upper marks in
 * two pairs, limits on credits and subjects not passed, a payFullTuitionFees flag, and an owned
 * list of subjects to leave out. The class only stores these values and applies none of them.
 * Every filter field is nullable, so null (not set) stays distinct from 0 or false.
 */
package com.calrerix.education.domain;

import com.calrerix.core.domain.BaseObject;
import com.calrerix.core.domain.Discipline;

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

@Entity
@Table(name = "tbl_criteria_search_student")
@XmlRootElement
public class CriteriaSearchStudent extends BaseObject {
	private static final long serialVersionUID = 1L;

	@Column(name = "name")
	private String name;

	@ManyToOne
	@JoinColumn(name = "course_year_id")
	private CourseYear courseYear;

	@ManyToOne
	@JoinColumn(name = "education_program_id")
	private EducationProgram educationProgram;

	@ManyToOne
	@JoinColumn(name = "discipline_id")
	private Discipline discipline;

	/**
	 * minMark/maxMark and minMark4/maxMark4 are independent nullable Doubles. Nothing here checks
	 * that a minimum is at most its maximum.
	 */
	@Column(name = "min_mark")
	private Double minMark;

	@Column(name = "max_mark")
	private Double maxMark;

	@Column(name = "min_mark4")
	private Double minMark4;

	@Column(name = "max_mark4")
	private Double maxMark4;

	/**
	 * Null leaves a limit unset. A value of 0 is a real limit of zero.
	 */
	@Column(name = "max_number_credit_not_pass")
	private Integer maxNumberCreditNotPass;

	@Column(name = "max_number_subject_not_pass")
	private Integer maxNumberSubjectNotPass;

	@Column(name = "pay_full_tuition_fees")
	private Boolean payFullTuitionFees;

	/**
	 * The criteria_id key lives on CriteriaSearchStudentExceptSubject, so each entry needs its
	 * criteria set to this object before saving. Cascade ALL saves and deletes the entries with
	 * this row, and an entry removed from the set is deleted. The set is lazy and is read from the
	 * database only when first used.
	 */
	@OneToMany(mappedBy = "criteria", cascade = CascadeType.ALL, orphanRemoval = true, fetch = FetchType.LAZY)
	private Set<CriteriaSearchStudentExceptSubject> exceptSubjectList;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public CourseYear getCourseYear() {
		return courseYear;
	}

	public void setCourseYear(CourseYear courseYear) {
		this.courseYear = courseYear;
	}

	public EducationProgram getEducationProgram() {
		return educationProgram;
	}

	public void setEducationProgram(EducationProgram educationProgram) {
		this.educationProgram = educationProgram;
	}

	public Discipline getDiscipline() {
		return discipline;
	}

	public void setDiscipline(Discipline discipline) {
		this.discipline = discipline;
	}

	public Double getMinMark() {
		return minMark;
	}

	public void setMinMark(Double minMark) {
		this.minMark = minMark;
	}

	public Double getMaxMark() {
		return maxMark;
	}

	public void setMaxMark(Double maxMark) {
		this.maxMark = maxMark;
	}

	public Double getMinMark4() {
		return minMark4;
	}

	public void setMinMark4(Double minMark4) {
		this.minMark4 = minMark4;
	}

	public Double getMaxMark4() {
		return maxMark4;
	}

	public void setMaxMark4(Double maxMark4) {
		this.maxMark4 = maxMark4;
	}

	public Integer getMaxNumberCreditNotPass() {
		return maxNumberCreditNotPass;
	}

	public void setMaxNumberCreditNotPass(Integer maxNumberCreditNotPass) {
		this.maxNumberCreditNotPass = maxNumberCreditNotPass;
	}

	public Integer getMaxNumberSubjectNotPass() {
		return maxNumberSubjectNotPass;
	}

	public void setMaxNumberSubjectNotPass(Integer maxNumberSubjectNotPass) {
		this.maxNumberSubjectNotPass = maxNumberSubjectNotPass;
	}

	public Boolean getPayFullTuitionFees() {
		return payFullTuitionFees;
	}

	public void setPayFullTuitionFees(Boolean payFullTuitionFees) {
		this.payFullTuitionFees = payFullTuitionFees;
	}

	/**
	 * This returns the live set, which is null on a new object until one is given. Change its
	 * contents rather than replacing the set of a loaded object, since Hibernate rejects the
	 * replacement for orphan-removal collections on flush.
	 */
	public Set<CriteriaSearchStudentExceptSubject> getExceptSubjectList() {
		return exceptSubjectList;
	}

	public void setExceptSubjectList(Set<CriteriaSearchStudentExceptSubject> exceptSubjectList) {
		this.exceptSubjectList = exceptSubjectList;
	}
}
