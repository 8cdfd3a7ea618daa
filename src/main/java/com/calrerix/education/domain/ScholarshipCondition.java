/*
 * Stores one set of rules that a scholarship fund applies in a semester. The set has a scope given
 * by six eager links, an award level and two amounts, and many optional criteria. Most criteria
 * pair a threshold with a Compare string, and some also carry a Boolean switch, so a caller reads
 * the value, the operator and the switch together. Every criterion uses a wrapper type or a
 * nullable link, so null is the unset state and callers must test for it. The class only stores
 * these values and evaluates no comparison.
 */
package com.calrerix.education.domain;

import com.calrerix.core.domain.BaseObject;
import com.calrerix.core.domain.Department;
import com.calrerix.core.domain.Discipline;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Conditions a student must meet for a scholarship fund in a semester. The scope (class, speciality,
 * department, course year) narrows which students it applies to; the *Compare fields hold the operator text.
 */
@Entity
@Table(name = "tbl_scholarship_condition")
@XmlRootElement
public class ScholarshipCondition extends BaseObject {
	private static final long serialVersionUID = -4541271520658794139L;

	/**
	 * Every ManyToOne in this class is EAGER. Loading one condition also loads its semester, fund,
	 * course year, department, speciality, class, two student objects and discipline, which is
	 * nine associations per row.
	 */
	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "semester_id")
	private Semester semester;

	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "scholarship_fund_id")
	private ScholarshipFund scholarshipFund;

	/**
	 * The field is spelled courseyear with a lowercase y, so the JPA and bean property is
	 * courseyear. JPQL paths and the getCourseyear/setCourseyear accessors use that spelling, not
	 * courseYear as in SchoolFeeConfig.
	 */
	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "course_year_id")
	private CourseYear courseyear;

	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "department_id")
	private Department department;

	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "speciality_id")
	private Speciality speciality;

	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "enrollment_class_id")
	private EnrollmentClass enrollmentClass;

	/**
	 * level is an Integer and the two amounts are Double wrappers, so a missing column value stays
	 * null. Arithmetic on them without a null check throws NullPointerException on unboxing.
	 */
	@Column(name = "level")
	private Integer level;

	/**
	 * amount and amountNumberOfCredit are stored separately, and this class does not derive one
	 * from the other.
	 */
	@Column(name = "amount")
	private Double amount;

	@Column(name = "amount_number_of_credit")
	private Double amountNumberOfCredit;

	/**
	 * mark10, mark4 and markChar are three forms of one threshold that share the single operator
	 * in markCompare. Nothing here requires any particular one to be set or keeps the three
	 * consistent.
	 */
	@Column(name = "mark10")
	private Double mark10;

	@Column(name = "mark4")
	private Double mark4;

	@Column(name = "mark_char")
	private String markChar;

	@Column(name = "mark_compare")
	private String markCompare;

	/**
	 * checkFullSchoolYearMark has three states: true, false, or null when never set.
	 * Boolean.TRUE.equals(value) tests it without risking a NullPointerException.
	 */
	@Column(name = "check_full_school_year_mark")
	private Boolean checkFullSchoolYearMark;

	/**
	 * behaviourMark is an Integer threshold with its own operator in behaviourMarkCompare,
	 * separate from the mark comparisons above.
	 */
	@Column(name = "behaviour_mark")
	private Integer behaviourMark;

	@Column(name = "behaviour_mark_compare")
	private String behaviourMarkCompare;

	/**
	 * The field is checkPreYearmark with a lowercase m, so its property name and its accessors
	 * keep that spelling, unlike checkYearMark just below.
	 */
	@Column(name = "check_pre_year_mark")
	private Boolean checkPreYearmark;

	@Column(name = "check_year_mark")
	private Boolean checkYearMark;

	/**
	 * markExtend and markExtendCompare form a threshold and operator pair that is separate from
	 * markCompare.
	 */
	@Column(name = "mark_extend")
	private Double markExtend;

	@Column(name = "mark_extend_compare")
	private String markExtendCompare;

	/**
	 * numberSubjectFailed is a count threshold with its operator in numberSubjectFailedCompare.
	 * The two Boolean fields after it are separate switches stored beside that pair.
	 */
	@Column(name = "number_subject_failed")
	private Integer numberSubjectFailed;

	@Column(name = "number_subject_failed_compare")
	private String numberSubjectFailedCompare;

	@Column(name = "check_full_year_number_subject_failed")
	private Boolean checkFullYearNumberSubjectFailed;

	@Column(name = "check_subject_not_counted")
	private Boolean checkSubjectNotCounted;

	/**
	 * The minimum-mark group repeats the three-form layout of mark10, mark4 and markChar. The
	 * three forms share minMarkCompare, and the group has its own two switches.
	 */
	@Column(name = "min_mark10")
	private Double minMark10;

	@Column(name = "min_mark4")
	private Double minMark4;

	@Column(name = "min_mark_char")
	private String minMarkChar;

	@Column(name = "min_mark_compare")
	private String minMarkCompare;

	@Column(name = "check_full_year_min_mark")
	private Boolean checkFullYearMinMark;

	@Column(name = "check_subject_not_counted_min_mark")
	private Boolean checkSubjectNotCountedMinMark;

	/**
	 * numberSubjectNotExam is a count threshold paired with numberSubjectNotExamCompare.
	 * checkSubjectNotMark after it is a separate switch.
	 */
	@Column(name = "number_subject_not_exam")
	private Integer numberSubjectNotExam;

	@Column(name = "number_subject_not_exam_compare")
	private String numberSubjectNotExamCompare;

	@Column(name = "check_subject_not_mark")
	private Boolean checkSubjectNotMark;

	/**
	 * The certificate group repeats the three-form layout with certificateMarkCompare and one
	 * full-year switch.
	 */
	@Column(name = "certificate_mark10")
	private Double certificateMark10;

	@Column(name = "certificate_mark4")
	private Double certificateMark4;

	@Column(name = "certificate_mark_char")
	private String certificateMarkChar;

	@Column(name = "certificate_mark_compare")
	private String certificateMarkCompare;

	@Column(name = "check_full_year_certificate_mark")
	private Boolean checkFullYearCertificateMark;

	/**
	 * Four credit-count criteria follow: register, semester, pre-semester and to-semester. Each is
	 * an Integer with its own Compare string, so each can be left null on its own.
	 * numberCreditRegister also has a switch after its pair.
	 */
	@Column(name = "number_credit_register")
	private Integer numberCreditRegister;

	@Column(name = "number_credit_register_compare")
	private String numberCreditRegisterCompare;

	@Column(name = "check_subject_not_mark_register")
	private Boolean checkSubjectNotMarkRegister;

	@Column(name = "number_credit_semester")
	private Integer numberCreditSemester;

	@Column(name = "number_credit_semester_compare")
	private String numberCreditSemesterCompare;

	@Column(name = "number_credit_pre_semester")
	private Integer numberCreditPreSemester;

	@Column(name = "number_credit_pre_semester_compare")
	private String numberCreditPreSemesterCompare;

	@Column(name = "number_credit_to_semester")
	private Integer numberCreditToSemester;

	@Column(name = "number_credit_to_semester_compare")
	private String numberCreditToSemesterCompare;

	/**
	 * checkTime is stored as a standalone switch with no paired value or operator.
	 */
	@Column(name = "check_time")
	private Boolean checkTime;

	/**
	 * Two StudentObject links use separate columns, student_object_id and
	 * student_object_semester_id, and each has its own Compare string. The same StudentObject row
	 * may therefore be linked twice with different operators.
	 */
	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "student_object_id")
	private StudentObject studentObject;

	@Column(name = "student_object_compare")
	private String studentObjectCompare;

	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "student_object_semester_id")
	private StudentObject studentObjectSemester;

	@Column(name = "student_object_semester_compare")
	private String studentObjectSemesterCompare;

	/**
	 * The discipline link is stored in discipline_not_scholarship_id and is eager like the other
	 * links.
	 */
	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "discipline_not_scholarship_id")
	private Discipline disciplineNotScholarship;

	/**
	 * JPA uses this no-argument constructor when reading rows. Every field starts as null, because
	 * none has an initializer.
	 */
	public ScholarshipCondition() {
	}

	public Semester getSemester() {
		return semester;
	}

	public void setSemester(Semester semester) {
		this.semester = semester;
	}

	public ScholarshipFund getScholarshipFund() {
		return scholarshipFund;
	}

	public void setScholarshipFund(ScholarshipFund scholarshipFund) {
		this.scholarshipFund = scholarshipFund;
	}

	public CourseYear getCourseyear() {
		return courseyear;
	}

	public void setCourseyear(CourseYear courseyear) {
		this.courseyear = courseyear;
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

	public Integer getLevel() {
		return level;
	}

	public void setLevel(Integer level) {
		this.level = level;
	}

	public Double getAmount() {
		return amount;
	}

	public void setAmount(Double amount) {
		this.amount = amount;
	}

	public Double getAmountNumberOfCredit() {
		return amountNumberOfCredit;
	}

	public void setAmountNumberOfCredit(Double amountNumberOfCredit) {
		this.amountNumberOfCredit = amountNumberOfCredit;
	}

	public Double getMark10() {
		return mark10;
	}

	public void setMark10(Double mark10) {
		this.mark10 = mark10;
	}

	public Double getMark4() {
		return mark4;
	}

	public void setMark4(Double mark4) {
		this.mark4 = mark4;
	}

	public String getMarkChar() {
		return markChar;
	}

	public void setMarkChar(String markChar) {
		this.markChar = markChar;
	}

	public String getMarkCompare() {
		return markCompare;
	}

	public void setMarkCompare(String markCompare) {
		this.markCompare = markCompare;
	}

	public Boolean getCheckFullSchoolYearMark() {
		return checkFullSchoolYearMark;
	}

	public void setCheckFullSchoolYearMark(Boolean checkFullSchoolYearMark) {
		this.checkFullSchoolYearMark = checkFullSchoolYearMark;
	}

	public Integer getBehaviourMark() {
		return behaviourMark;
	}

	public void setBehaviourMark(Integer behaviourMark) {
		this.behaviourMark = behaviourMark;
	}

	public String getBehaviourMarkCompare() {
		return behaviourMarkCompare;
	}

	public void setBehaviourMarkCompare(String behaviourMarkCompare) {
		this.behaviourMarkCompare = behaviourMarkCompare;
	}

	public Boolean getCheckPreYearmark() {
		return checkPreYearmark;
	}

	public void setCheckPreYearmark(Boolean checkPreYearmark) {
		this.checkPreYearmark = checkPreYearmark;
	}

	public Boolean getCheckYearMark() {
		return checkYearMark;
	}

	public void setCheckYearMark(Boolean checkYearMark) {
		this.checkYearMark = checkYearMark;
	}

	public Double getMarkExtend() {
		return markExtend;
	}

	public void setMarkExtend(Double markExtend) {
		this.markExtend = markExtend;
	}

	public String getMarkExtendCompare() {
		return markExtendCompare;
	}

	public void setMarkExtendCompare(String markExtendCompare) {
		this.markExtendCompare = markExtendCompare;
	}

	public Integer getNumberSubjectFailed() {
		return numberSubjectFailed;
	}

	public void setNumberSubjectFailed(Integer numberSubjectFailed) {
		this.numberSubjectFailed = numberSubjectFailed;
	}

	public String getNumberSubjectFailedCompare() {
		return numberSubjectFailedCompare;
	}

	public void setNumberSubjectFailedCompare(String numberSubjectFailedCompare) {
		this.numberSubjectFailedCompare = numberSubjectFailedCompare;
	}

	public Boolean getCheckFullYearNumberSubjectFailed() {
		return checkFullYearNumberSubjectFailed;
	}

	public void setCheckFullYearNumberSubjectFailed(Boolean checkFullYearNumberSubjectFailed) {
		this.checkFullYearNumberSubjectFailed = checkFullYearNumberSubjectFailed;
	}

	public Boolean getCheckSubjectNotCounted() {
		return checkSubjectNotCounted;
	}

	public void setCheckSubjectNotCounted(Boolean checkSubjectNotCounted) {
		this.checkSubjectNotCounted = checkSubjectNotCounted;
	}

	public Double getMinMark10() {
		return minMark10;
	}

	public void setMinMark10(Double minMark10) {
		this.minMark10 = minMark10;
	}

	public Double getMinMark4() {
		return minMark4;
	}

	public void setMinMark4(Double minMark4) {
		this.minMark4 = minMark4;
	}

	public String getMinMarkChar() {
		return minMarkChar;
	}

	public void setMinMarkChar(String minMarkChar) {
		this.minMarkChar = minMarkChar;
	}

	public String getMinMarkCompare() {
		return minMarkCompare;
	}

	public void setMinMarkCompare(String minMarkCompare) {
		this.minMarkCompare = minMarkCompare;
	}

	public Boolean getCheckFullYearMinMark() {
		return checkFullYearMinMark;
	}

	public void setCheckFullYearMinMark(Boolean checkFullYearMinMark) {
		this.checkFullYearMinMark = checkFullYearMinMark;
	}

	public Boolean getCheckSubjectNotCountedMinMark() {
		return checkSubjectNotCountedMinMark;
	}

	public void setCheckSubjectNotCountedMinMark(Boolean checkSubjectNotCountedMinMark) {
		this.checkSubjectNotCountedMinMark = checkSubjectNotCountedMinMark;
	}

	public Integer getNumberSubjectNotExam() {
		return numberSubjectNotExam;
	}

	public void setNumberSubjectNotExam(Integer numberSubjectNotExam) {
		this.numberSubjectNotExam = numberSubjectNotExam;
	}

	public String getNumberSubjectNotExamCompare() {
		return numberSubjectNotExamCompare;
	}

	public void setNumberSubjectNotExamCompare(String numberSubjectNotExamCompare) {
		this.numberSubjectNotExamCompare = numberSubjectNotExamCompare;
	}

	public Boolean getCheckSubjectNotMark() {
		return checkSubjectNotMark;
	}

	public void setCheckSubjectNotMark(Boolean checkSubjectNotMark) {
		this.checkSubjectNotMark = checkSubjectNotMark;
	}

	public Double getCertificateMark10() {
		return certificateMark10;
	}

	public void setCertificateMark10(Double certificateMark10) {
		this.certificateMark10 = certificateMark10;
	}

	public Double getCertificateMark4() {
		return certificateMark4;
	}

	public void setCertificateMark4(Double certificateMark4) {
		this.certificateMark4 = certificateMark4;
	}

	public String getCertificateMarkChar() {
		return certificateMarkChar;
	}

	public void setCertificateMarkChar(String certificateMarkChar) {
		this.certificateMarkChar = certificateMarkChar;
	}

	public String getCertificateMarkCompare() {
		return certificateMarkCompare;
	}

	public void setCertificateMarkCompare(String certificateMarkCompare) {
		this.certificateMarkCompare = certificateMarkCompare;
	}

	public Boolean getCheckFullYearCertificateMark() {
		return checkFullYearCertificateMark;
	}

	public void setCheckFullYearCertificateMark(Boolean checkFullYearCertificateMark) {
		this.checkFullYearCertificateMark = checkFullYearCertificateMark;
	}

	public Integer getNumberCreditRegister() {
		return numberCreditRegister;
	}

	public void setNumberCreditRegister(Integer numberCreditRegister) {
		this.numberCreditRegister = numberCreditRegister;
	}

	public String getNumberCreditRegisterCompare() {
		return numberCreditRegisterCompare;
	}

	public void setNumberCreditRegisterCompare(String numberCreditRegisterCompare) {
		this.numberCreditRegisterCompare = numberCreditRegisterCompare;
	}

	public Boolean getCheckSubjectNotMarkRegister() {
		return checkSubjectNotMarkRegister;
	}

	public void setCheckSubjectNotMarkRegister(Boolean checkSubjectNotMarkRegister) {
		this.checkSubjectNotMarkRegister = checkSubjectNotMarkRegister;
	}

	public Integer getNumberCreditSemester() {
		return numberCreditSemester;
	}

	public void setNumberCreditSemester(Integer numberCreditSemester) {
		this.numberCreditSemester = numberCreditSemester;
	}

	public String getNumberCreditSemesterCompare() {
		return numberCreditSemesterCompare;
	}

	public void setNumberCreditSemesterCompare(String numberCreditSemesterCompare) {
		this.numberCreditSemesterCompare = numberCreditSemesterCompare;
	}

	public Integer getNumberCreditPreSemester() {
		return numberCreditPreSemester;
	}

	public void setNumberCreditPreSemester(Integer numberCreditPreSemester) {
		this.numberCreditPreSemester = numberCreditPreSemester;
	}

	public String getNumberCreditPreSemesterCompare() {
		return numberCreditPreSemesterCompare;
	}

	public void setNumberCreditPreSemesterCompare(String numberCreditPreSemesterCompare) {
		this.numberCreditPreSemesterCompare = numberCreditPreSemesterCompare;
	}

	public Integer getNumberCreditToSemester() {
		return numberCreditToSemester;
	}

	public void setNumberCreditToSemester(Integer numberCreditToSemester) {
		this.numberCreditToSemester = numberCreditToSemester;
	}

	public String getNumberCreditToSemesterCompare() {
		return numberCreditToSemesterCompare;
	}

	public void setNumberCreditToSemesterCompare(String numberCreditToSemesterCompare) {
		this.numberCreditToSemesterCompare = numberCreditToSemesterCompare;
	}

	public Boolean getCheckTime() {
		return checkTime;
	}

	public void setCheckTime(Boolean checkTime) {
		this.checkTime = checkTime;
	}

	public StudentObject getStudentObject() {
		return studentObject;
	}

	public void setStudentObject(StudentObject studentObject) {
		this.studentObject = studentObject;
	}

	public String getStudentObjectCompare() {
		return studentObjectCompare;
	}

	public void setStudentObjectCompare(String studentObjectCompare) {
		this.studentObjectCompare = studentObjectCompare;
	}

	public StudentObject getStudentObjectSemester() {
		return studentObjectSemester;
	}

	public void setStudentObjectSemester(StudentObject studentObjectSemester) {
		this.studentObjectSemester = studentObjectSemester;
	}

	public String getStudentObjectSemesterCompare() {
		return studentObjectSemesterCompare;
	}

	public void setStudentObjectSemesterCompare(String studentObjectSemesterCompare) {
		this.studentObjectSemesterCompare = studentObjectSemesterCompare;
	}

	public Discipline getDisciplineNotScholarship() {
		return disciplineNotScholarship;
	}

	public void setDisciplineNotScholarship(Discipline disciplineNotScholarship) {
		this.disciplineNotScholarship = disciplineNotScholarship;
	}
}
