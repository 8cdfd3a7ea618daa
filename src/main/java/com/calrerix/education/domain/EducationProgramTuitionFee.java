/*
 * Stores one tuition fee record in tbl_education_program_tuition_fee. It holds fees for a main and
 * a second speciality, each in normal, retake and improve variants, plus a basic fee for each
 * speciality. The row is scoped by optional, eagerly loaded links to a program, education level,
 * education type, course year, department, speciality, enrollment class, training base, semester
 * and registration period. A current flag and two integer codes are stored alongside, and the
 * class holds no logic for choosing among rows.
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
@Table(name = "tbl_education_program_tuition_fee")
@XmlRootElement
public class EducationProgramTuitionFee extends BaseObject {
	private static final long serialVersionUID = 5139363775745143993L;

	/**
	 * type and educationProgramType are integer codes whose meanings live outside this class.
	 */
	@Column(name = "type")
	private Integer type;

	/**
	 * Nullable Boolean. A row with no value gives null, so Boolean.TRUE.equals(getIsCurrent())
	 * treats it as not current, while a plain unboxing test throws.
	 */
	@Column(name = "is_current")
	private Boolean isCurrent;

	@Column(name = "education_program_type")
	private Integer educationProgramType;

	/**
	 * Eight Double fees in two groups of four, one group per speciality: normal, retake, improve
	 * and basic. Each is nullable and none is computed from another; for example, the retake fee
	 * is not derived from the normal one.
	 */
	@Column(name = "main_spec_fee")
	private Double mainSpecFee;

	@Column(name = "main_spec_fee_retake")
	private Double mainSpecFeeRetake;

	@Column(name = "main_spec_fee_improve")
	private Double mainSpecFeeImprove;

	@Column(name = "second_spec_fee")
	private Double secondSpecFee;

	@Column(name = "second_spec_fee_retake")
	private Double secondSpecFeeRetake;

	@Column(name = "second_spec_fee_improve")
	private Double secondSpecFeeImprove;

	/**
	 * The basic fees are separate columns with their own getters, so a price change must update
	 * them apart from the other six fees.
	 */
	@Column(name = "basic_main_spec_fee")
	private Double basicMainSpecFee;

	@Column(name = "basic_second_spec_fee")
	private Double basicSecondSpecFee;

	/**
	 * Ten optional links, each fetched eagerly, so loading a single fee row also loads up to ten
	 * related records, any of which may be null.
	 */
	@ManyToOne(fetch = FetchType.EAGER, optional = true)
	@JoinColumn(name = "education_program_id")
	private EducationProgram educationProgram;

	@ManyToOne(fetch = FetchType.EAGER, optional = true)
	@JoinColumn(name = "education_level_id")
	private EducationLevel educationLevel;

	@ManyToOne(fetch = FetchType.EAGER, optional = true)
	@JoinColumn(name = "education_type_id")
	private EducationType educationType;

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
	@JoinColumn(name = "enrollment_class_id")
	private EnrollmentClass enrollmentClass;

	@ManyToOne(fetch = FetchType.EAGER, optional = true)
	@JoinColumn(name = "training_base_id")
	private TrainingBase trainingBase;

	@ManyToOne(fetch = FetchType.EAGER, optional = true)
	@JoinColumn(name = "semester_id")
	private Semester semester;

	/**
	 * The field registerPeriod maps to register_period_id, so entity queries use the field name.
	 */
	@ManyToOne(fetch = FetchType.EAGER, optional = true)
	@JoinColumn(name = "register_period_id")
	private SemesterRegisterPeriod registerPeriod;

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public Boolean getIsCurrent() {
		return isCurrent;
	}

	public void setIsCurrent(Boolean isCurrent) {
		this.isCurrent = isCurrent;
	}

	public Integer getEducationProgramType() {
		return educationProgramType;
	}

	public void setEducationProgramType(Integer educationProgramType) {
		this.educationProgramType = educationProgramType;
	}

	public Double getMainSpecFee() {
		return mainSpecFee;
	}

	public void setMainSpecFee(Double mainSpecFee) {
		this.mainSpecFee = mainSpecFee;
	}

	public Double getMainSpecFeeRetake() {
		return mainSpecFeeRetake;
	}

	public void setMainSpecFeeRetake(Double mainSpecFeeRetake) {
		this.mainSpecFeeRetake = mainSpecFeeRetake;
	}

	public Double getMainSpecFeeImprove() {
		return mainSpecFeeImprove;
	}

	public void setMainSpecFeeImprove(Double mainSpecFeeImprove) {
		this.mainSpecFeeImprove = mainSpecFeeImprove;
	}

	public Double getSecondSpecFee() {
		return secondSpecFee;
	}

	public void setSecondSpecFee(Double secondSpecFee) {
		this.secondSpecFee = secondSpecFee;
	}

	public Double getSecondSpecFeeRetake() {
		return secondSpecFeeRetake;
	}

	public void setSecondSpecFeeRetake(Double secondSpecFeeRetake) {
		this.secondSpecFeeRetake = secondSpecFeeRetake;
	}

	public Double getSecondSpecFeeImprove() {
		return secondSpecFeeImprove;
	}

	public void setSecondSpecFeeImprove(Double secondSpecFeeImprove) {
		this.secondSpecFeeImprove = secondSpecFeeImprove;
	}

	public Double getBasicMainSpecFee() {
		return basicMainSpecFee;
	}

	public void setBasicMainSpecFee(Double basicMainSpecFee) {
		this.basicMainSpecFee = basicMainSpecFee;
	}

	public Double getBasicSecondSpecFee() {
		return basicSecondSpecFee;
	}

	public void setBasicSecondSpecFee(Double basicSecondSpecFee) {
		this.basicSecondSpecFee = basicSecondSpecFee;
	}

	public EducationProgram getEducationProgram() {
		return educationProgram;
	}

	public void setEducationProgram(EducationProgram educationProgram) {
		this.educationProgram = educationProgram;
	}

	public EducationLevel getEducationLevel() {
		return educationLevel;
	}

	public void setEducationLevel(EducationLevel educationLevel) {
		this.educationLevel = educationLevel;
	}

	public EducationType getEducationType() {
		return educationType;
	}

	public void setEducationType(EducationType educationType) {
		this.educationType = educationType;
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

	public EnrollmentClass getEnrollmentClass() {
		return enrollmentClass;
	}

	public void setEnrollmentClass(EnrollmentClass enrollmentClass) {
		this.enrollmentClass = enrollmentClass;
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
