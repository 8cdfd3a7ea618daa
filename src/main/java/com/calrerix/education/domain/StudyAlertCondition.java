/*
 * Persists one study-alert rule as a row of tbl_study_alert_condition. The rule has optional
 * many-to-one scope links (course year, department, speciality, enrollment class, semester,
 * discipline), a linked alert level and a long list of optional thresholds. Most thresholds are a
 * numeric value stored beside a String operator, and mark thresholds also carry a String type; the
 * class only holds these columns and leaves their meaning to the code that reads them. Three child
 * collections hang off the rule through each child's own studyAlertCondition field, and every
 * entity operation on the rule cascades to them. All persistent fields are references or wrapper
 * types, so each column can be NULL and stays null until a setter runs or a row is loaded.
 */
package com.calrerix.education.domain;

import com.calrerix.core.domain.BaseObject;
import com.calrerix.core.domain.Department;
import com.calrerix.core.domain.Discipline;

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
@Table(name = "tbl_study_alert_condition")
@XmlRootElement
public class StudyAlertCondition extends BaseObject {
	/**
	 * Version number used if instances go through Java serialization. StudyAlertConditionLevel,
	 * StudyAlertLevel and StudyAlertRunning reuse the same number, which has no effect across them
	 * because the check is made per class.
	 */
	private static final long serialVersionUID = 713560476837964901L;

	/**
	 * Code and name are plain text columns; nothing here checks them for uniqueness, blanks or
	 * length.
	 */
	@Column(name = "code")
	private String code;

	@Column(name = "name")
	private String name;

	@ManyToOne
	@JoinColumn(name = "course_year_id")
	private CourseYear courseYear;

	@ManyToOne
	@JoinColumn(name = "department_id")
	private Department department;

	@ManyToOne
	@JoinColumn(name = "speciality_id")
	private Speciality speciality;

	@ManyToOne
	@JoinColumn(name = "enrollment_class_id")
	private EnrollmentClass enrollmentClass;

	@ManyToOne
	@JoinColumn(name = "semester_id")
	private Semester semester;

	/**
	 * Linked alert level. Because the link is many-to-one, several conditions can point at the
	 * same level row. No cascade is set here, so deleting a condition leaves the level in place.
	 */
	@ManyToOne
	@JoinColumn(name = "study_alert_level_id")
	private StudyAlertLevel studyAlertLevel;

	/**
	 * Only one discipline can be linked. numberDiscipline below is a separate Integer count with
	 * no operator column of its own.
	 */
	@ManyToOne
	@JoinColumn(name = "discipline_id")
	private Discipline discipline;

	@Column(name = "number_discipline")
	private Integer numberDiscipline;

	/**
	 * Alert type is stored as a raw Integer code. No constants for it are defined in this class,
	 * so every reader and writer has to use the same values.
	 */
	@Column(name = "study_alert_type")
	private Integer studyAlertType;

	/**
	 * From here on most thresholds come as a group: a value, an operator held as a String and, for
	 * marks, a String type. The parts are stored independently, so a value can be saved with a
	 * null operator or the reverse. A group is usable only when every part that the evaluating
	 * code needs is non-null.
	 */
	@Column(name = "learning_mark_semester")
	private Double learningMarkSemester;

	@Column(name = "learning_mark_semester_operator")
	private String learningMarkSemesterOperator;

	@Column(name = "learning_mark_semester_type")
	private String learningMarkSemesterType;

	/**
	 * The 2Semester columns repeat the value, operator and type layout. The plain, Semester,
	 * 2Semester and SchoolYear forms of the learning mark never share storage, so each can be set
	 * or left null alone.
	 */
	@Column(name = "learning_mark2_semester")
	private Double learningMark2Semester;

	@Column(name = "learning_mark2_semester_operator")
	private String learningMark2SemesterOperator;

	@Column(name = "learning_mark2_semester_type")
	private String learningMark2SemesterType;

	@Column(name = "learning_mark_school_year")
	private Double learningMarkSchoolYear;

	@Column(name = "learning_mark_school_year_operator")
	private String learningMarkSchoolYearOperator;

	@Column(name = "learning_mark_school_year_type")
	private String learningMarkSchoolYearType;

	/**
	 * Credit counts are Integer values paired only with an operator. Unlike the mark groups they
	 * have no type column, and the same holds for every credit and credit-debt group further down.
	 */
	@Column(name = "number_learning_credit_school_year")
	private Integer numberLearningCreditSchoolYear;

	@Column(name = "number_learning_credit_school_year_operator")
	private String numberLearningCreditSchoolYearOperator;

	/**
	 * Cumulative mark thresholds use the same value, operator and type layout, with plain,
	 * 2Semester and Semester forms in separate columns.
	 */
	@Column(name = "cumulative_mark")
	private Double cumulativeMark;

	@Column(name = "cumulative_mark_operator")
	private String cumulativeMarkOperator;

	@Column(name = "cumulative_mark_type")
	private String cumulativeMarkType;

	@Column(name = "cumulative_mark2_semester")
	private Double cumulativeMark2Semester;

	@Column(name = "cumulative_mark2_semester_operator")
	private String cumulativeMark2SemesterOperator;

	@Column(name = "cumulative_mark2_semester_type")
	private String cumulativeMark2SemesterType;

	@Column(name = "cumulative_mark_semester")
	private Double cumulativeMarkSemester;

	@Column(name = "cumulative_mark_semester_operator")
	private String cumulativeMarkSemesterOperator;

	@Column(name = "cumulative_mark_semester_type")
	private String cumulativeMarkSemesterType;

	/**
	 * The three flags are Boolean wrappers, so a row can hold true, false or NULL. Unboxing a null
	 * flag in an if statement throws NullPointerException; a check such as
	 * Boolean.TRUE.equals(getIsIncludeRetain()) treats null as false instead.
	 */
	@Column(name = "is_include_retain")
	private Boolean isIncludeRetain;

	@Column(name = "is_not_complete_tuition_fee")
	private Boolean isNotCompleteTuitionFee;

	@Column(name = "is_out_of_duration_time")
	private Boolean isOutOfDurationTime;

	@Column(name = "learning_mark")
	private Double learningMark;

	@Column(name = "learning_mark_operator")
	private String learningMarkOperator;

	@Column(name = "learning_mark_type")
	private String learningMarkType;

	/**
	 * Both duration limits are Doubles with no operator or type column, unlike the other numeric
	 * thresholds, so any comparison rule for them lives outside this class.
	 */
	@Column(name = "max_education_duration")
	private Double maxEducationDuration;

	@Column(name = "max_education_duration_include_retain")
	private Double maxEducationDurationIncludeRetain;

	@Column(name = "number_cumulative_credit")
	private Integer numberCumulativeCredit;

	@Column(name = "number_cumulative_credit_operator")
	private String numberCumulativeCreditOperator;

	@Column(name = "number_cumulative_credit2_semester")
	private Integer numberCumulativeCredit2Semester;

	@Column(name = "number_cumulative_credit2_semester_operator")
	private String numberCumulativeCredit2SemesterOperator;

	@Column(name = "number_cumulative_credit_semester")
	private Integer numberCumulativeCreditSemester;

	@Column(name = "number_cumulative_credit_semester_operator")
	private String numberCumulativeCreditSemesterOperator;

	@Column(name = "number_learning_credit")
	private Integer numberLearningCredit;

	@Column(name = "number_learning_credit_operator")
	private String numberLearningCreditOperator;

	@Column(name = "number_learning_credit2_semester")
	private Integer numberLearningCredit2Semester;

	@Column(name = "number_learning_credit2_semester_operator")
	private String numberLearningCredit2SemesterOperator;

	@Column(name = "number_learning_credit_semester")
	private Integer numberLearningCreditSemester;

	@Column(name = "number_learning_credit_semester_operator")
	private String numberLearningCreditSemesterOperator;

	@Column(name = "number_of_credit_debt")
	private Integer numberOfCreditDebt;

	@Column(name = "number_of_credit_debt_operator")
	private String numberOfCreditDebtOperator;

	/**
	 * Child level rules are owned through StudyAlertConditionLevel.studyAlertCondition. Because of
	 * mappedBy, the foreign key is written from each child's field. A child added to this set
	 * therefore also needs setStudyAlertCondition(this), or its row is saved without the link.
	 * CascadeType.ALL carries persist, merge, remove, refresh and detach to the children.
	 * orphanRemoval deletes a child row once the child is removed from this set.
	 */
	@OneToMany(mappedBy = "studyAlertCondition", cascade = CascadeType.ALL, orphanRemoval = true)
	private Set<StudyAlertConditionLevel> conditionLevels;

	/**
	 * Certificates follow the same ownership rules: the child's studyAlertCondition field holds
	 * the link, and removing the condition removes them too.
	 */
	@OneToMany(mappedBy = "studyAlertCondition", cascade = CascadeType.ALL, orphanRemoval = true)
	private Set<StudyAlertConditionCertificate> certificates;

	/**
	 * Student objects are owned the same way, so they are persisted, merged and deleted along with
	 * the condition.
	 */
	@OneToMany(mappedBy = "studyAlertCondition", cascade = CascadeType.ALL, orphanRemoval = true)
	private Set<StudyAlertConditionStudentObject> studentObjects;

	/**
	 * Each accessor reads or writes its field directly, with no copying, conversion or checks.
	 * Whatever is set on a managed instance is what gets written on the next flush.
	 */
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

	public Semester getSemester() {
		return semester;
	}

	public void setSemester(Semester semester) {
		this.semester = semester;
	}

	public StudyAlertLevel getStudyAlertLevel() {
		return studyAlertLevel;
	}

	public void setStudyAlertLevel(StudyAlertLevel studyAlertLevel) {
		this.studyAlertLevel = studyAlertLevel;
	}

	public Discipline getDiscipline() {
		return discipline;
	}

	public void setDiscipline(Discipline discipline) {
		this.discipline = discipline;
	}

	public Integer getNumberDiscipline() {
		return numberDiscipline;
	}

	public void setNumberDiscipline(Integer numberDiscipline) {
		this.numberDiscipline = numberDiscipline;
	}

	public Integer getStudyAlertType() {
		return studyAlertType;
	}

	public void setStudyAlertType(Integer studyAlertType) {
		this.studyAlertType = studyAlertType;
	}

	public Double getLearningMarkSemester() {
		return learningMarkSemester;
	}

	public void setLearningMarkSemester(Double learningMarkSemester) {
		this.learningMarkSemester = learningMarkSemester;
	}

	public String getLearningMarkSemesterOperator() {
		return learningMarkSemesterOperator;
	}

	public void setLearningMarkSemesterOperator(String learningMarkSemesterOperator) {
		this.learningMarkSemesterOperator = learningMarkSemesterOperator;
	}

	public String getLearningMarkSemesterType() {
		return learningMarkSemesterType;
	}

	public void setLearningMarkSemesterType(String learningMarkSemesterType) {
		this.learningMarkSemesterType = learningMarkSemesterType;
	}

	public Double getLearningMark2Semester() {
		return learningMark2Semester;
	}

	public void setLearningMark2Semester(Double learningMark2Semester) {
		this.learningMark2Semester = learningMark2Semester;
	}

	public String getLearningMark2SemesterOperator() {
		return learningMark2SemesterOperator;
	}

	public void setLearningMark2SemesterOperator(String learningMark2SemesterOperator) {
		this.learningMark2SemesterOperator = learningMark2SemesterOperator;
	}

	public String getLearningMark2SemesterType() {
		return learningMark2SemesterType;
	}

	public void setLearningMark2SemesterType(String learningMark2SemesterType) {
		this.learningMark2SemesterType = learningMark2SemesterType;
	}

	public Double getLearningMarkSchoolYear() {
		return learningMarkSchoolYear;
	}

	public void setLearningMarkSchoolYear(Double learningMarkSchoolYear) {
		this.learningMarkSchoolYear = learningMarkSchoolYear;
	}

	public String getLearningMarkSchoolYearOperator() {
		return learningMarkSchoolYearOperator;
	}

	public void setLearningMarkSchoolYearOperator(String learningMarkSchoolYearOperator) {
		this.learningMarkSchoolYearOperator = learningMarkSchoolYearOperator;
	}

	public String getLearningMarkSchoolYearType() {
		return learningMarkSchoolYearType;
	}

	public void setLearningMarkSchoolYearType(String learningMarkSchoolYearType) {
		this.learningMarkSchoolYearType = learningMarkSchoolYearType;
	}

	public Integer getNumberLearningCreditSchoolYear() {
		return numberLearningCreditSchoolYear;
	}

	public void setNumberLearningCreditSchoolYear(Integer numberLearningCreditSchoolYear) {
		this.numberLearningCreditSchoolYear = numberLearningCreditSchoolYear;
	}

	public String getNumberLearningCreditSchoolYearOperator() {
		return numberLearningCreditSchoolYearOperator;
	}

	public void setNumberLearningCreditSchoolYearOperator(String numberLearningCreditSchoolYearOperator) {
		this.numberLearningCreditSchoolYearOperator = numberLearningCreditSchoolYearOperator;
	}

	public Double getCumulativeMark() {
		return cumulativeMark;
	}

	public void setCumulativeMark(Double cumulativeMark) {
		this.cumulativeMark = cumulativeMark;
	}

	public String getCumulativeMarkOperator() {
		return cumulativeMarkOperator;
	}

	public void setCumulativeMarkOperator(String cumulativeMarkOperator) {
		this.cumulativeMarkOperator = cumulativeMarkOperator;
	}

	public String getCumulativeMarkType() {
		return cumulativeMarkType;
	}

	public void setCumulativeMarkType(String cumulativeMarkType) {
		this.cumulativeMarkType = cumulativeMarkType;
	}

	public Double getCumulativeMark2Semester() {
		return cumulativeMark2Semester;
	}

	public void setCumulativeMark2Semester(Double cumulativeMark2Semester) {
		this.cumulativeMark2Semester = cumulativeMark2Semester;
	}

	public String getCumulativeMark2SemesterOperator() {
		return cumulativeMark2SemesterOperator;
	}

	public void setCumulativeMark2SemesterOperator(String cumulativeMark2SemesterOperator) {
		this.cumulativeMark2SemesterOperator = cumulativeMark2SemesterOperator;
	}

	public String getCumulativeMark2SemesterType() {
		return cumulativeMark2SemesterType;
	}

	public void setCumulativeMark2SemesterType(String cumulativeMark2SemesterType) {
		this.cumulativeMark2SemesterType = cumulativeMark2SemesterType;
	}

	public Double getCumulativeMarkSemester() {
		return cumulativeMarkSemester;
	}

	public void setCumulativeMarkSemester(Double cumulativeMarkSemester) {
		this.cumulativeMarkSemester = cumulativeMarkSemester;
	}

	public String getCumulativeMarkSemesterOperator() {
		return cumulativeMarkSemesterOperator;
	}

	public void setCumulativeMarkSemesterOperator(String cumulativeMarkSemesterOperator) {
		this.cumulativeMarkSemesterOperator = cumulativeMarkSemesterOperator;
	}

	public String getCumulativeMarkSemesterType() {
		return cumulativeMarkSemesterType;
	}

	public void setCumulativeMarkSemesterType(String cumulativeMarkSemesterType) {
		this.cumulativeMarkSemesterType = cumulativeMarkSemesterType;
	}

	public Boolean getIsIncludeRetain() {
		return isIncludeRetain;
	}

	public void setIsIncludeRetain(Boolean isIncludeRetain) {
		this.isIncludeRetain = isIncludeRetain;
	}

	public Boolean getIsNotCompleteTuitionFee() {
		return isNotCompleteTuitionFee;
	}

	public void setIsNotCompleteTuitionFee(Boolean isNotCompleteTuitionFee) {
		this.isNotCompleteTuitionFee = isNotCompleteTuitionFee;
	}

	public Boolean getIsOutOfDurationTime() {
		return isOutOfDurationTime;
	}

	public void setIsOutOfDurationTime(Boolean isOutOfDurationTime) {
		this.isOutOfDurationTime = isOutOfDurationTime;
	}

	public Double getLearningMark() {
		return learningMark;
	}

	public void setLearningMark(Double learningMark) {
		this.learningMark = learningMark;
	}

	public String getLearningMarkOperator() {
		return learningMarkOperator;
	}

	public void setLearningMarkOperator(String learningMarkOperator) {
		this.learningMarkOperator = learningMarkOperator;
	}

	public String getLearningMarkType() {
		return learningMarkType;
	}

	public void setLearningMarkType(String learningMarkType) {
		this.learningMarkType = learningMarkType;
	}

	public Double getMaxEducationDuration() {
		return maxEducationDuration;
	}

	public void setMaxEducationDuration(Double maxEducationDuration) {
		this.maxEducationDuration = maxEducationDuration;
	}

	public Double getMaxEducationDurationIncludeRetain() {
		return maxEducationDurationIncludeRetain;
	}

	public void setMaxEducationDurationIncludeRetain(Double maxEducationDurationIncludeRetain) {
		this.maxEducationDurationIncludeRetain = maxEducationDurationIncludeRetain;
	}

	public Integer getNumberCumulativeCredit() {
		return numberCumulativeCredit;
	}

	public void setNumberCumulativeCredit(Integer numberCumulativeCredit) {
		this.numberCumulativeCredit = numberCumulativeCredit;
	}

	public String getNumberCumulativeCreditOperator() {
		return numberCumulativeCreditOperator;
	}

	public void setNumberCumulativeCreditOperator(String numberCumulativeCreditOperator) {
		this.numberCumulativeCreditOperator = numberCumulativeCreditOperator;
	}

	public Integer getNumberCumulativeCredit2Semester() {
		return numberCumulativeCredit2Semester;
	}

	public void setNumberCumulativeCredit2Semester(Integer numberCumulativeCredit2Semester) {
		this.numberCumulativeCredit2Semester = numberCumulativeCredit2Semester;
	}

	public String getNumberCumulativeCredit2SemesterOperator() {
		return numberCumulativeCredit2SemesterOperator;
	}

	public void setNumberCumulativeCredit2SemesterOperator(String numberCumulativeCredit2SemesterOperator) {
		this.numberCumulativeCredit2SemesterOperator = numberCumulativeCredit2SemesterOperator;
	}

	public Integer getNumberCumulativeCreditSemester() {
		return numberCumulativeCreditSemester;
	}

	public void setNumberCumulativeCreditSemester(Integer numberCumulativeCreditSemester) {
		this.numberCumulativeCreditSemester = numberCumulativeCreditSemester;
	}

	public String getNumberCumulativeCreditSemesterOperator() {
		return numberCumulativeCreditSemesterOperator;
	}

	public void setNumberCumulativeCreditSemesterOperator(String numberCumulativeCreditSemesterOperator) {
		this.numberCumulativeCreditSemesterOperator = numberCumulativeCreditSemesterOperator;
	}

	public Integer getNumberLearningCredit() {
		return numberLearningCredit;
	}

	public void setNumberLearningCredit(Integer numberLearningCredit) {
		this.numberLearningCredit = numberLearningCredit;
	}

	public String getNumberLearningCreditOperator() {
		return numberLearningCreditOperator;
	}

	public void setNumberLearningCreditOperator(String numberLearningCreditOperator) {
		this.numberLearningCreditOperator = numberLearningCreditOperator;
	}

	public Integer getNumberLearningCredit2Semester() {
		return numberLearningCredit2Semester;
	}

	public void setNumberLearningCredit2Semester(Integer numberLearningCredit2Semester) {
		this.numberLearningCredit2Semester = numberLearningCredit2Semester;
	}

	public String getNumberLearningCredit2SemesterOperator() {
		return numberLearningCredit2SemesterOperator;
	}

	public void setNumberLearningCredit2SemesterOperator(String numberLearningCredit2SemesterOperator) {
		this.numberLearningCredit2SemesterOperator = numberLearningCredit2SemesterOperator;
	}

	public Integer getNumberLearningCreditSemester() {
		return numberLearningCreditSemester;
	}

	public void setNumberLearningCreditSemester(Integer numberLearningCreditSemester) {
		this.numberLearningCreditSemester = numberLearningCreditSemester;
	}

	public String getNumberLearningCreditSemesterOperator() {
		return numberLearningCreditSemesterOperator;
	}

	public void setNumberLearningCreditSemesterOperator(String numberLearningCreditSemesterOperator) {
		this.numberLearningCreditSemesterOperator = numberLearningCreditSemesterOperator;
	}

	public Integer getNumberOfCreditDebt() {
		return numberOfCreditDebt;
	}

	public void setNumberOfCreditDebt(Integer numberOfCreditDebt) {
		this.numberOfCreditDebt = numberOfCreditDebt;
	}

	public String getNumberOfCreditDebtOperator() {
		return numberOfCreditDebtOperator;
	}

	public void setNumberOfCreditDebtOperator(String numberOfCreditDebtOperator) {
		this.numberOfCreditDebtOperator = numberOfCreditDebtOperator;
	}

	/**
	 * Returns the set held by the entity itself, not a copy. On a managed condition, adding or
	 * removing elements through it is what cascade and orphan removal act on. On a newly
	 * constructed condition it returns null until a set is assigned.
	 */
	public Set<StudyAlertConditionLevel> getConditionLevels() {
		return conditionLevels;
	}

	/**
	 * Stores the given reference as it is. Children in the previous set keep their own
	 * studyAlertCondition value unless it is changed on them.
	 */
	public void setConditionLevels(Set<StudyAlertConditionLevel> conditionLevels) {
		this.conditionLevels = conditionLevels;
	}

	public Set<StudyAlertConditionCertificate> getCertificates() {
		return certificates;
	}

	public void setCertificates(Set<StudyAlertConditionCertificate> certificates) {
		this.certificates = certificates;
	}

	public Set<StudyAlertConditionStudentObject> getStudentObjects() {
		return studentObjects;
	}

	public void setStudentObjects(Set<StudyAlertConditionStudentObject> studentObjects) {
		this.studentObjects = studentObjects;
	}
}
