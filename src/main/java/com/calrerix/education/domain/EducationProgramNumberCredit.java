/*
 * Stores credit and subject-count limits in tbl_education_program_number_credit. Each row is
 * scoped by a course year, speciality, enrollment class, semester and training base, all loaded
 * eagerly with the row. The five Integer counts map one to one to columns, and the class itself
 * enforces no relation between them.
 */
package com.calrerix.education.domain;

import com.calrerix.core.domain.BaseObject;
import com.calrerix.core.domain.TrainingBase;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.xml.bind.annotation.XmlRootElement;

@Entity
@Table(name = "tbl_education_program_number_credit")
@XmlRootElement
public class EducationProgramNumberCredit extends BaseObject {
	private static final long serialVersionUID = 1L;

	@Column(name = "code")
	private String code;

	@Column(name = "name")
	private String name;

	/**
	 * These links carry no optional flag, so JPA treats them as optional. Any of them may be null
	 * in a loaded row, and code matching on a scope must allow for that.
	 */
	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "course_year_id")
	private CourseYear courseYear;

	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "speciality_id")
	private Speciality speciality;

	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "enrollment_class_id")
	private EnrollmentClass enrollmentClass;

	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "semester_id")
	private Semester semester;

	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "training_base_id")
	private TrainingBase trainingBase;

	/**
	 * Integer wrappers: a count never set reads as null, not 0. Unboxing it in a comparison such
	 * as credits >= min throws NullPointerException.
	 */
	@Column(name = "number_of_credit")
	private Integer numberOfCredit;

	/**
	 * The minimum credits and its not-mark variant are separate columns. Neither is derived from
	 * the other, so both must be set when both are used.
	 */
	@Column(name = "min_number_of_credit")
	private Integer minNumberOfCredit;

	@Column(name = "min_number_of_credit_not_mark")
	private Integer minNumberOfCreditNotMark;

	/**
	 * The subject counts are stored beside the credit figures as independent fields. Nothing here
	 * ties them to the size of any program's subject list.
	 */
	@Column(name = "number_subject")
	private Integer numberSubject;

	@Column(name = "number_subject_not_mark")
	private Integer numberSubjectNotMark;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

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

	public Speciality getSpeciality() {
		return speciality;
	}

	public void setSpeciality(Speciality speciality) {
		this.speciality = speciality;
	}

	public EnrollmentClass getEnrollmentClass() {
		return enrollmentClass;
	}

	public void setEnrollmentClass(EnrollmentClass enrollmentClass) {
		this.enrollmentClass = enrollmentClass;
	}

	public Semester getSemester() {
		return semester;
	}

	public void setSemester(Semester semester) {
		this.semester = semester;
	}

	public TrainingBase getTrainingBase() {
		return trainingBase;
	}

	public void setTrainingBase(TrainingBase trainingBase) {
		this.trainingBase = trainingBase;
	}

	public Integer getNumberOfCredit() {
		return numberOfCredit;
	}

	public void setNumberOfCredit(Integer numberOfCredit) {
		this.numberOfCredit = numberOfCredit;
	}

	public Integer getMinNumberOfCredit() {
		return minNumberOfCredit;
	}

	public void setMinNumberOfCredit(Integer minNumberOfCredit) {
		this.minNumberOfCredit = minNumberOfCredit;
	}

	public Integer getMinNumberOfCreditNotMark() {
		return minNumberOfCreditNotMark;
	}

	public void setMinNumberOfCreditNotMark(Integer minNumberOfCreditNotMark) {
		this.minNumberOfCreditNotMark = minNumberOfCreditNotMark;
	}

	public Integer getNumberSubject() {
		return numberSubject;
	}

	public void setNumberSubject(Integer numberSubject) {
		this.numberSubject = numberSubject;
	}

	public Integer getNumberSubjectNotMark() {
		return numberSubjectNotMark;
	}

	public void setNumberSubjectNotMark(Integer numberSubjectNotMark) {
		this.numberSubjectNotMark = numberSubjectNotMark;
	}
}
