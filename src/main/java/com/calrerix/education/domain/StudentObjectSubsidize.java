/*
 * Stores a subsidy entry for a student object within a course year and semester. The entry has a
 * name, a money amount and a number of months, plus classification, discipline, retest and credit
 * values attached to it. It holds values only; no method here compares a student against them.
 */
package com.calrerix.education.domain;

import com.calrerix.core.domain.BaseObject;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.xml.bind.annotation.XmlRootElement;

@Entity
@Table(name = "tbl_student_object_subsidize")
@XmlRootElement
public class StudentObjectSubsidize extends BaseObject{
	
	private static final long serialVersionUID = -2860077156878857922L;

	@JoinColumn(name = "name")
	private String name;
	
	/**
	 * money_subsidize and number_month_subsidize are primitives, so a new instance holds 0.0 and 0
	 * and neither can be null, unlike the boxed Integer and Boolean fields below.
	 */
	@JoinColumn(name = "money_subsidize")
	private float money_subsidize;
	
	@JoinColumn(name = "number_month_subsidize")
	private int number_month_subsidize;
	
	/**
	 * The three references cascade only REFRESH, so refreshing this entity also re-reads them from
	 * the database. Persist and merge do not flow through, so each referenced row must already be
	 * stored before this one is saved.
	 */
	@ManyToOne(fetch = FetchType.EAGER, cascade = CascadeType.REFRESH)
	@JoinColumn(name = "course_year_id")
	private CourseYear courseYear;
	
	@ManyToOne(fetch = FetchType.EAGER, cascade = CascadeType.REFRESH)
	@JoinColumn(name = "semester_id")
	private Semester semester;
	
	@ManyToOne(fetch = FetchType.EAGER, cascade = CascadeType.REFRESH)
	@JoinColumn(name = "student_object_id")
	private StudentObject studentObject;
	
	// classification
	@Column(name = "academic_classification")
	private Integer academicClassification;
	
	// classification
	@Column(name = "behavior_classification")
	private Integer behaviorClassification;
	
	// is disciplined
	@Column(name="is_disciplined")
	private Boolean isDisciplined;
	
	// number of retest allowed
	@Column(name="number_of_retest_allowed")
	private Integer numberOfRetestAllowed;
	
	// number of credit learning
	@Column(name="number_of_credit_learning")
	private Integer numberOfCreditLearning;

	/**
	 * The classification values are raw integer codes; these accessors pass them through
	 * unchanged, null included.
	 */
	public Integer getAcademicClassification() {
		return academicClassification;
	}

	public void setAcademicClassification(Integer academicClassification) {
		this.academicClassification = academicClassification;
	}

	public Integer getBehaviorClassification() {
		return behaviorClassification;
	}

	public void setBehaviorClassification(Integer behaviorClassification) {
		this.behaviorClassification = behaviorClassification;
	}

	/**
	 * isDisciplined is boxed, so it can be null as well as true or false.
	 */
	public Boolean getIsDisciplined() {
		return isDisciplined;
	}

	public void setIsDisciplined(Boolean isDisciplined) {
		this.isDisciplined = isDisciplined;
	}

	/**
	 * The retest and credit counts are boxed Integers that may be null and are not range-checked
	 * here, so any integer, negative included, is accepted.
	 */
	public Integer getNumberOfRetestAllowed() {
		return numberOfRetestAllowed;
	}

	public void setNumberOfRetestAllowed(Integer numberOfRetestAllowed) {
		this.numberOfRetestAllowed = numberOfRetestAllowed;
	}

	public Integer getNumberOfCreditLearning() {
		return numberOfCreditLearning;
	}

	public void setNumberOfCreditLearning(Integer numberOfCreditLearning) {
		this.numberOfCreditLearning = numberOfCreditLearning;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * The getter and setter keep the field's underscore, so bean-based tools see a property named
	 * money_subsidize.
	 */
	public float getMoney_subsidize() {
		return money_subsidize;
	}

	public void setMoney_subsidize(float money_subsidize) {
		this.money_subsidize = money_subsidize;
	}

	public CourseYear getCourseYear() {
		return courseYear;
	}

	public void setCourseYear(CourseYear courseYear) {
		this.courseYear = courseYear;
	}

	public Semester getSemester() {
		return semester;
	}

	public void setSemester(Semester semester) {
		this.semester = semester;
	}

	public StudentObject getStudentObject() {
		return studentObject;
	}

	public void setStudentObject(StudentObject studentObject) {
		this.studentObject = studentObject;
	}

	public int getNumber_month_subsidize() {
		return number_month_subsidize;
	}

	public void setNumber_month_subsidize(int number_month_subsidize) {
		this.number_month_subsidize = number_month_subsidize;
	}

	

}
