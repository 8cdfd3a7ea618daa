/*
 * Stores one fee setting in tbl_education_fee_config. A row holds a code, a name, an amount and
 * two integer kind codes, and is scoped by optional links to a course year, department,
 * speciality, training base, semester and registration period. The class holds no logic: each
 * field maps straight to a column, and each link is loaded together with the row.
 */
package com.calrerix.education.domain;

import com.calrerix.core.domain.BaseObject;
import com.calrerix.core.domain.Department;
import com.calrerix.core.domain.TrainingBase;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.xml.bind.annotation.XmlRootElement;

@Entity
@Table(name = "tbl_education_fee_config")
@XmlRootElement
public class EducationFeeConfig extends BaseObject {
	private static final long serialVersionUID = 1434968917674070209L;

	@Column(name = "code")
	private String code;

	@Column(name = "name")
	private String name;

	/**
	 * Double wrapper, so an amount not yet set is null rather than 0.0, and unboxing it in a sum
	 * throws.
	 */
	@Column(name = "amount")
	private Double amount;

	/**
	 * type and educationProgramType are plain integer codes. Their meanings are kept by the code
	 * that reads them, not by this class.
	 */
	@Column(name = "type")
	private Integer type;

	@Column(name = "education_program_type")
	private Integer educationProgramType;

	/**
	 * Every link is optional and eager. Loading one config also loads each referenced course year,
	 * department, speciality, training base, semester and period. Any of them may be null, so code
	 * that matches configs on a scope must allow for an unset link.
	 */
	@ManyToOne(fetch = FetchType.EAGER, optional = true)
	@JoinColumn(name = "course_year_id")
	private CourseYear courseYear;

	@ManyToOne(fetch = FetchType.EAGER, optional = true)
	@JoinColumn(name = "department_id")
	private Department department;

	@ManyToOne(fetch = FetchType.EAGER, optional = true)
	@JoinColumn(name = "speciality_id")
	private Speciality speciality;

	@ManyToOne(fetch = FetchType.EAGER, optional = true)
	@JoinColumn(name = "training_base_id")
	private TrainingBase trainingBase;

	@ManyToOne(fetch = FetchType.EAGER, optional = true)
	@JoinColumn(name = "semester_id")
	private Semester semester;

	/**
	 * The field is named registerPeriod while its column is register_period_id, so queries written
	 * against the entity use the field name.
	 */
	@ManyToOne(fetch = FetchType.EAGER, optional = true)
	@JoinColumn(name = "register_period_id")
	private SemesterRegisterPeriod registerPeriod;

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

	public Double getAmount() {
		return amount;
	}

	public void setAmount(Double amount) {
		this.amount = amount;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public Integer getEducationProgramType() {
		return educationProgramType;
	}

	public void setEducationProgramType(Integer educationProgramType) {
		this.educationProgramType = educationProgramType;
	}

	public CourseYear getCourseYear() {
		return courseYear;
	}

	public void setCourseYear(CourseYear courseYear) {
		this.courseYear = courseYear;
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

	public TrainingBase getTrainingBase() {
		return trainingBase;
	}

	public void setTrainingBase(TrainingBase trainingBase) {
		this.trainingBase = trainingBase;
	}

	public Semester getSemester() {
		return semester;
	}

	public void setSemester(Semester semester) {
		this.semester = semester;
	}

	public SemesterRegisterPeriod getRegisterPeriod() {
		return registerPeriod;
	}

	public void setRegisterPeriod(SemesterRegisterPeriod registerPeriod) {
		this.registerPeriod = registerPeriod;
	}
}
