/*
 * Maps one row of tbl_student_semester_scholarship through JPA. The row ties a student and
 * semester to a fund, a condition, organisational references and an optional payable record, and
 * holds the marks, amounts and lock and forward flags that callers set, with no computation inside
 * the class.
 */
package com.calrerix.education.domain;

import com.calrerix.core.domain.BaseObject;
import com.calrerix.core.domain.Department;
import com.calrerix.core.domain.TrainingBase;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.Date;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * A scholarship granted to a student for a semester from one fund. Locking approves it; forwarding
 * books it to finance through receivePayAble.
 */
@Entity
@Table(name = "tbl_student_semester_scholarship")
@XmlRootElement
public class StudentSemesterScholarship extends BaseObject {
	/**
	 * Pins the Java serialization version of this class, so adding fields does not by itself
	 * change the serialized form's version.
	 */
	private static final long serialVersionUID = 6917447806129327402L;

	/**
	 * Every many-to-one reference in this class is fetched eagerly. Loading one scholarship
	 * therefore also loads its student, semester, fund, condition, course year, department,
	 * speciality, class, training base and payable record.
	 */
	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "student_id")
	private Student student;

	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "semester_id")
	private Semester semester;

	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "scholarship_fund_id")
	private ScholarshipFund scholarshipFund;

	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "scholarship_condition_id")
	private ScholarshipCondition scholarshipCondition;

	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "course_year_id")
	private CourseYear courseYear;

	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "department_id")
	private Department department;

	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "speciality_id")
	private Speciality speciality;

	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "enrollment_class_id")
	private EnrollmentClass enrollmentClass;

	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "training_base_id")
	private TrainingBase trainingBase;

	/**
	 * This field may stay null until the record is linked. The receive_pay_able_id column is
	 * written from this field.
	 */
	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "receive_pay_able_id")
	private ReceivePayAble receivePayAble;

	@JsonIgnore
	@OneToMany(mappedBy = "studentSemesterScholarship", fetch = FetchType.LAZY)
	private Set<StudentScholarshipHistory> editHistories;

	/**
	 * This is a boxed Integer, so an unset level reads back as null rather than 0.
	 */
	@Column(name = "level")
	private Integer level;

	/**
	 * mark, mark4, markAdvanced and mark4Advanced are four independent columns. No method here
	 * derives one from another, so callers must keep them consistent.
	 */
	@Column(name = "mark")
	private Double mark;

	@Column(name = "mark4")
	private Double mark4;

	@Column(name = "mark_advanced")
	private Double markAdvanced;

	@Column(name = "mark4_advanced")
	private Double mark4Advanced;

	/**
	 * The numeric behavior mark and its character form are stored separately. Setting one never
	 * updates the other.
	 */
	@Column(name = "behavior_mark")
	private Double behaviorMark;

	@Column(name = "behavior_mark_char")
	private String behaviorMarkChar;

	@Column(name = "number_of_credit")
	private Integer numberOfCredit;

	/**
	 * amount, firstAmount, lastAmount and doneAmount start as null and are never computed from
	 * each other in this class.
	 */
	@Column(name = "amount")
	private Double amount;

	@Column(name = "first_amount")
	private Double firstAmount;

	@Column(name = "last_amount")
	private Double lastAmount;

	@Column(name = "done_amount")
	private Double doneAmount;

	@Column(name = "tuition_balance")
	private Double tuitionBalance;

	/**
	 * This is a plain integer code; its meanings are not defined in this class.
	 */
	@Column(name = "status")
	private Integer status;

	/**
	 * These are boxed flags, so each can be null, true or false. Setting isLock does not stamp
	 * lockDate, and setting isForward does not stamp dateForward; callers set each pair together.
	 */
	@Column(name = "is_lock")
	private Boolean isLock;

	@Column(name = "lock_date")
	private Date lockDate;

	@Column(name = "is_forward")
	private Boolean isForward;

	@Column(name = "date_forward")
	private Date dateForward;

	@Column(name = "note")
	private String note;

	@Column(name = "description")
	private String description;

	/**
	 * JPA and JAXB both need this explicit no-argument constructor to instantiate the entity.
	 * Every field starts as null.
	 */
	public StudentSemesterScholarship() {
	}

	public Student getStudent() {
		return student;
	}

	public void setStudent(Student student) {
		this.student = student;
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

	public ScholarshipCondition getScholarshipCondition() {
		return scholarshipCondition;
	}

	public void setScholarshipCondition(ScholarshipCondition scholarshipCondition) {
		this.scholarshipCondition = scholarshipCondition;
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

	public ReceivePayAble getReceivePayAble() {
		return receivePayAble;
	}

	public void setReceivePayAble(ReceivePayAble receivePayAble) {
		this.receivePayAble = receivePayAble;
	}

	/**
	 * Returns the live lazily loaded set. With Hibernate, reading it after the persistence session
	 * has closed can fail to initialise.
	 */
	public Set<StudentScholarshipHistory> getEditHistories() {
		return editHistories;
	}

	/**
	 * Replaces only the inverse-side set. Links to histories change in the database only through
	 * each history's own reference.
	 */
	public void setEditHistories(Set<StudentScholarshipHistory> editHistories) {
		this.editHistories = editHistories;
	}

	public Integer getLevel() {
		return level;
	}

	public void setLevel(Integer level) {
		this.level = level;
	}

	public Double getMark() {
		return mark;
	}

	public void setMark(Double mark) {
		this.mark = mark;
	}

	public Double getMark4() {
		return mark4;
	}

	public void setMark4(Double mark4) {
		this.mark4 = mark4;
	}

	public Double getMarkAdvanced() {
		return markAdvanced;
	}

	public void setMarkAdvanced(Double markAdvanced) {
		this.markAdvanced = markAdvanced;
	}

	public Double getMark4Advanced() {
		return mark4Advanced;
	}

	public void setMark4Advanced(Double mark4Advanced) {
		this.mark4Advanced = mark4Advanced;
	}

	public Double getBehaviorMark() {
		return behaviorMark;
	}

	public void setBehaviorMark(Double behaviorMark) {
		this.behaviorMark = behaviorMark;
	}

	public String getBehaviorMarkChar() {
		return behaviorMarkChar;
	}

	public void setBehaviorMarkChar(String behaviorMarkChar) {
		this.behaviorMarkChar = behaviorMarkChar;
	}

	public Integer getNumberOfCredit() {
		return numberOfCredit;
	}

	public void setNumberOfCredit(Integer numberOfCredit) {
		this.numberOfCredit = numberOfCredit;
	}

	public Double getAmount() {
		return amount;
	}

	public void setAmount(Double amount) {
		this.amount = amount;
	}

	public Double getFirstAmount() {
		return firstAmount;
	}

	public void setFirstAmount(Double firstAmount) {
		this.firstAmount = firstAmount;
	}

	public Double getLastAmount() {
		return lastAmount;
	}

	public void setLastAmount(Double lastAmount) {
		this.lastAmount = lastAmount;
	}

	public Double getDoneAmount() {
		return doneAmount;
	}

	public void setDoneAmount(Double doneAmount) {
		this.doneAmount = doneAmount;
	}

	public Double getTuitionBalance() {
		return tuitionBalance;
	}

	public void setTuitionBalance(Double tuitionBalance) {
		this.tuitionBalance = tuitionBalance;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	/**
	 * The getter is named getIsLock because the field is a Boolean wrapper. Bean tools expose it
	 * as the property isLock.
	 */
	public Boolean getIsLock() {
		return isLock;
	}

	public void setIsLock(Boolean isLock) {
		this.isLock = isLock;
	}

	public Date getLockDate() {
		return lockDate;
	}

	public void setLockDate(Date lockDate) {
		this.lockDate = lockDate;
	}

	public Boolean getIsForward() {
		return isForward;
	}

	public void setIsForward(Boolean isForward) {
		this.isForward = isForward;
	}

	public Date getDateForward() {
		return dateForward;
	}

	public void setDateForward(Date dateForward) {
		this.dateForward = dateForward;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
