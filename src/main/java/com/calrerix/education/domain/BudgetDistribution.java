/*
 * JPA entity for tbl_budget_distribution. It stores funding figures (student count, total funds,
 * actual fund, multilevel and residual) for a course year, semester, department, speciality and
 * enrollment class. It extends Person rather than BaseObject. The class stores each figure as
 * given and derives none of them: residual is not computed from totalFunds or actuallyFund.
 */
package com.calrerix.education.domain;

import com.calrerix.core.domain.Department;
import com.calrerix.core.domain.Person;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.xml.bind.annotation.XmlRootElement;

@Entity
@Table(name = "tbl_budget_distribution")
@XmlRootElement
public class BudgetDistribution extends Person{
	
	private static final long serialVersionUID = -3876134953536654419L;

	/**
	 * All figures are wrapper types and may be null, so unboxing one for arithmetic throws
	 * NullPointerException when it is null.
	 */
	@Column(name = "number_student")
	private Integer numberStudent;
	
	@Column(name = "total_funds")
	private Double totalFunds;

	@Column(name = "actually_fund")
	private Double actuallyFund;
	
	@Column(name = "multilevel")
	private Double multilevel;

	@Column(name = "residual")
	private Double residual;
	
	/**
	 * optional=true is also the JPA default, so department and speciality below are just as
	 * nullable at the mapping level.
	 */
	@ManyToOne(fetch = FetchType.EAGER,optional=true)
	@JoinColumn(name ="course_year_id" )
	private CourseYear courseYear;
	
	@ManyToOne(fetch = FetchType.EAGER,optional=true)
	@JoinColumn(name = "semester_id")
	private Semester semester;
	
	/**
	 * Department and speciality have no cascade, unlike enrollmentClass below, which is refreshed
	 * together with this entity.
	 */
	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "department_id")
	private Department department;
	
	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "speciality_id")
	private Speciality speciality;
	
	@ManyToOne(fetch=FetchType.EAGER,cascade=CascadeType.REFRESH)
	@JoinColumn(name="class_id")
	private EnrollmentClass enrollmentClass;
	
	public EnrollmentClass getEnrollmentClass() {
		return enrollmentClass;
	}

	public void setEnrollmentClass(EnrollmentClass enrollmentClass) {
		this.enrollmentClass = enrollmentClass;
	}

	public Integer getNumberStudent() {
		return numberStudent;
	}
	
	public void setNumberStudent(Integer numberStudent) {
		this.numberStudent = numberStudent;
	}
	
	public Double getTotalFunds() {
		return totalFunds;
	}
	
	public void setTotalFunds(Double totalFunds) {
		this.totalFunds = totalFunds;
	}
	
	public Double getActuallyFund() {
		return actuallyFund;
	}
	
	public void setActuallyFund(Double actuallyFund) {
		this.actuallyFund = actuallyFund;
	}
	
	public Double getMultilevel() {
		return multilevel;
	}
	
	public void setMultilevel(Double multilevel) {
		this.multilevel = multilevel;
	}
	
	public Double getResidual() {
		return residual;
	}
	
	public void setResidual(Double residual) {
		this.residual = residual;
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
	
	public Department getDepartment() {
		return department;
	}
	
	public void setDepartment(Department department) {
		this.department = department;
	}
	
	public Speciality getSpeciality() {
		return speciality;
	}
	
	public void setSpeciality(Speciality speciality) {
		this.speciality = speciality;
	}

}
