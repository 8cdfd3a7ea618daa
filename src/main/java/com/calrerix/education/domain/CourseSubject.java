/*
 * Maps a row of tbl_course_subject. Each row links to a SemesterSubject, a teacher (Staff), a
 * training base, an enrollment class and a learning skill, and holds student limits, hours, flags,
 * dates and fee settings. Course subjects form a tree through parent and subCourseSubjects. Each
 * one owns its CourseSubjectConfig and CourseSubjectTimetable rows, so saving or deleting it
 * cascades to them, and a row dropped from either set is deleted. The copy constructor gives a
 * caller a second object with the same scalar values and single links, to be attached to its own
 * semester subject or parent.
 */
package com.calrerix.education.domain;

import com.calrerix.core.domain.BaseObject;
import com.calrerix.core.domain.TrainingBase;
import com.calrerix.hr.domain.Staff;

import java.util.Date;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.persistence.Table;
import javax.xml.bind.annotation.XmlRootElement;

@Entity
@Table(name = "tbl_course_subject")
@XmlRootElement
public class CourseSubject extends BaseObject {
	private static final long serialVersionUID = 40825108204181453L;

	@Column(name = "code")
	private String code;

	@Column(name = "short_code")
	private String shortCode;

	@Column(name = "display_name")
	private String displayName;

	/**
	 * No fetch type is set on this or the other many-to-one links, so the JPA default of eager
	 * fetching applies. Loading a course subject also loads its semester subject, parent, teacher,
	 * training base, class and skill.
	 */
	@ManyToOne
	@JoinColumn(name = "semester_subject_id")
	private SemesterSubject semesterSubject;

	/**
	 * The parent_id column lives on the child, so only setting parent on a child writes the link.
	 * Adding a child to the parent's subCourseSubjects alone stores nothing.
	 */
	@ManyToOne
	@JoinColumn(name = "parent_id")
	private CourseSubject parent;

	/**
	 * Cascade ALL with orphan removal means that saving a parent saves its children and deleting
	 * it deletes the whole subtree. A child removed from this set is deleted. When loaded, the set
	 * follows ascending code order.
	 */
	@OneToMany(mappedBy = "parent", cascade = CascadeType.ALL, fetch = FetchType.LAZY, orphanRemoval = true)
	@OrderBy(value = "code")
	private Set<CourseSubject> subCourseSubjects;

	@ManyToOne
	@JoinColumn(name = "teacher_id")
	private Staff teacher;

	@ManyToOne
	@JoinColumn(name = "training_base_id")
	private TrainingBase trainingBase;

	@ManyToOne
	@JoinColumn(name = "enrollment_class_id")
	private EnrollmentClass enrollmentClass;

	@ManyToOne
	@JoinColumn(name = "learning_skill_id")
	private LearningSkill learningSkill;

	/**
	 * The course_subject_id key lives on CourseSubjectConfig, so each config must have its
	 * courseSubject set to this object before saving. Adding it here alone does not write the
	 * link.
	 */
	@OneToMany(mappedBy = "courseSubject", cascade = CascadeType.ALL, fetch = FetchType.LAZY, orphanRemoval = true)
	private Set<CourseSubjectConfig> courseSubjectConfigs;

	/**
	 * These follow the same rules as the configs: the key lives on CourseSubjectTimetable, and a
	 * slot removed from this set is deleted.
	 */
	@OneToMany(mappedBy = "courseSubject", cascade = CascadeType.ALL, fetch = FetchType.LAZY, orphanRemoval = true)
	private Set<CourseSubjectTimetable> timetables;

	@Column(name = "course_subject_type")
	private Integer courseSubjectType;

	/**
	 * The three student counts are primitive ints. A new object starts at 0 for each, and a null
	 * column value cannot be placed in them when a row is loaded.
	 */
	@Column(name = "number_student")
	private int numberStudent;

	@Column(name = "max_student")
	private int maxStudent;

	@Column(name = "min_student")
	private int minStudent;

	@Column(name = "number_hours")
	private Double numberHours;

	/**
	 * The Boolean flags have three states. Null is not false, and unboxing a null flag into a
	 * boolean throws NullPointerException.
	 */
	@Column(name = "is_denied_all")
	private Boolean isDeniedAll;

	@Column(name = "is_grant_all")
	private Boolean isGrantAll;

	@Column(name = "is_selected")
	private Boolean isSelected;

	@Column(name = "is_using_config")
	private Boolean isUsingConfig;

	@Column(name = "start_date")
	private Date startDate;

	@Column(name = "end_date")
	private Date endDate;

	@Column(name = "status")
	private Integer status;

	@Column(name = "learn_method")
	private Integer learnMethod;

	@Column(name = "is_fee_by_course_subject")
	private Boolean isFeeByCourseSubject;

	/**
	 * The fee fields are nullable Doubles. Nothing in this class combines them or checks them
	 * against isFeeByCourseSubject.
	 */
	@Column(name = "fee_per_credit")
	private Double feePerCredit;

	@Column(name = "fee_per_student")
	private Double feePerStudent;

	@Column(name = "tuition_coefficient")
	private Double tuitionCoefficient;

	/**
	 * JPA needs this no-argument constructor to build objects when loading rows.
	 */
	public CourseSubject() {
	}

	/**
	 * Copies the scalar fields and the single links; the semester subject, the parent and the
	 * collections are left for the caller.
	 */
	public CourseSubject(CourseSubject courseSubject) {
		// The BaseObject part is built from the source by the superclass constructor. A null
		// argument fails with NullPointerException there, or at the first getter call below.
		super(courseSubject);
		this.code = courseSubject.getCode();
		this.shortCode = courseSubject.getShortCode();
		this.displayName = courseSubject.getDisplayName();
		// The linked teacher, training base, class and skill are shared references, not copies, so
		// the copy points at the same entity objects as the source.
		this.teacher = courseSubject.getTeacher();
		this.trainingBase = courseSubject.getTrainingBase();
		this.enrollmentClass = courseSubject.getEnrollmentClass();
		this.learningSkill = courseSubject.getLearningSkill();
		this.courseSubjectType = courseSubject.getCourseSubjectType();
		// The int counts are copied as values. The Integer, Double, Boolean and Date fields share
		// references with the source, so a Date changed in place on one object also changes on the
		// other.
		this.numberStudent = courseSubject.getNumberStudent();
		this.maxStudent = courseSubject.getMaxStudent();
		this.minStudent = courseSubject.getMinStudent();
		this.numberHours = courseSubject.getNumberHours();
		this.isDeniedAll = courseSubject.getIsDeniedAll();
		this.isGrantAll = courseSubject.getIsGrantAll();
		this.isSelected = courseSubject.getIsSelected();
		this.isUsingConfig = courseSubject.getIsUsingConfig();
		this.startDate = courseSubject.getStartDate();
		this.endDate = courseSubject.getEndDate();
		this.status = courseSubject.getStatus();
		this.learnMethod = courseSubject.getLearnMethod();
		this.isFeeByCourseSubject = courseSubject.getIsFeeByCourseSubject();
		this.feePerCredit = courseSubject.getFeePerCredit();
		this.feePerStudent = courseSubject.getFeePerStudent();
		this.tuitionCoefficient = courseSubject.getTuitionCoefficient();
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getShortCode() {
		return shortCode;
	}

	public void setShortCode(String shortCode) {
		this.shortCode = shortCode;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public SemesterSubject getSemesterSubject() {
		return semesterSubject;
	}

	public void setSemesterSubject(SemesterSubject semesterSubject) {
		this.semesterSubject = semesterSubject;
	}

	public CourseSubject getParent() {
		return parent;
	}

	public void setParent(CourseSubject parent) {
		this.parent = parent;
	}

	/**
	 * This returns the live set, so changes made through it are what gets saved. It is null on a
	 * new object until a set is given. For a loaded object, Hibernate rejects a flush after
	 * setSubCourseSubjects has replaced the set it manages with orphan removal, so change the
	 * existing set's contents instead.
	 */
	public Set<CourseSubject> getSubCourseSubjects() {
		return subCourseSubjects;
	}

	public void setSubCourseSubjects(Set<CourseSubject> subCourseSubjects) {
		this.subCourseSubjects = subCourseSubjects;
	}

	public Staff getTeacher() {
		return teacher;
	}

	public void setTeacher(Staff teacher) {
		this.teacher = teacher;
	}

	public TrainingBase getTrainingBase() {
		return trainingBase;
	}

	public void setTrainingBase(TrainingBase trainingBase) {
		this.trainingBase = trainingBase;
	}

	public EnrollmentClass getEnrollmentClass() {
		return enrollmentClass;
	}

	public void setEnrollmentClass(EnrollmentClass enrollmentClass) {
		this.enrollmentClass = enrollmentClass;
	}

	public LearningSkill getLearningSkill() {
		return learningSkill;
	}

	public void setLearningSkill(LearningSkill learningSkill) {
		this.learningSkill = learningSkill;
	}

	public Set<CourseSubjectConfig> getCourseSubjectConfigs() {
		return courseSubjectConfigs;
	}

	public void setCourseSubjectConfigs(Set<CourseSubjectConfig> courseSubjectConfigs) {
		this.courseSubjectConfigs = courseSubjectConfigs;
	}

	public Set<CourseSubjectTimetable> getTimetables() {
		return timetables;
	}

	public void setTimetables(Set<CourseSubjectTimetable> timetables) {
		this.timetables = timetables;
	}

	public Integer getCourseSubjectType() {
		return courseSubjectType;
	}

	public void setCourseSubjectType(Integer courseSubjectType) {
		this.courseSubjectType = courseSubjectType;
	}

	public int getNumberStudent() {
		return numberStudent;
	}

	public void setNumberStudent(int numberStudent) {
		this.numberStudent = numberStudent;
	}

	public int getMaxStudent() {
		return maxStudent;
	}

	public void setMaxStudent(int maxStudent) {
		this.maxStudent = maxStudent;
	}

	public int getMinStudent() {
		return minStudent;
	}

	public void setMinStudent(int minStudent) {
		this.minStudent = minStudent;
	}

	public Double getNumberHours() {
		return numberHours;
	}

	public void setNumberHours(Double numberHours) {
		this.numberHours = numberHours;
	}

	public Boolean getIsDeniedAll() {
		return isDeniedAll;
	}

	public void setIsDeniedAll(Boolean isDeniedAll) {
		this.isDeniedAll = isDeniedAll;
	}

	public Boolean getIsGrantAll() {
		return isGrantAll;
	}

	public void setIsGrantAll(Boolean isGrantAll) {
		this.isGrantAll = isGrantAll;
	}

	public Boolean getIsSelected() {
		return isSelected;
	}

	public void setIsSelected(Boolean isSelected) {
		this.isSelected = isSelected;
	}

	public Boolean getIsUsingConfig() {
		return isUsingConfig;
	}

	public void setIsUsingConfig(Boolean isUsingConfig) {
		this.isUsingConfig = isUsingConfig;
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

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public Integer getLearnMethod() {
		return learnMethod;
	}

	public void setLearnMethod(Integer learnMethod) {
		this.learnMethod = learnMethod;
	}

	public Boolean getIsFeeByCourseSubject() {
		return isFeeByCourseSubject;
	}

	public void setIsFeeByCourseSubject(Boolean isFeeByCourseSubject) {
		this.isFeeByCourseSubject = isFeeByCourseSubject;
	}

	public Double getFeePerCredit() {
		return feePerCredit;
	}

	public void setFeePerCredit(Double feePerCredit) {
		this.feePerCredit = feePerCredit;
	}

	public Double getFeePerStudent() {
		return feePerStudent;
	}

	public void setFeePerStudent(Double feePerStudent) {
		this.feePerStudent = feePerStudent;
	}

	public Double getTuitionCoefficient() {
		return tuitionCoefficient;
	}

	public void setTuitionCoefficient(Double tuitionCoefficient) {
		this.tuitionCoefficient = tuitionCoefficient;
	}
}
