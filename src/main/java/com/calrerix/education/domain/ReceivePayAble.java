/*
 * Records an amount entry for a student and semester, with received, done, transfer and withdrawal
 * figures. It is optionally scoped to a registration period, course year, department, speciality,
 * enrollment class and training base. Its lines are ReceivePayAbleDetail rows it owns: every
 * operation cascades to them, and a line dropped from the set is deleted, which in turn deletes
 * that line's inventory items. A record can point at another record it adjusts, and the inverse
 * set lists the records that adjust this one. None of the amounts is derived here; each holds what
 * was last set.
 */
package com.calrerix.education.domain;

import com.calrerix.core.domain.BaseObject;
import com.calrerix.core.domain.Department;
import com.calrerix.core.domain.TrainingBase;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.Date;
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
@Table(name = "tbl_receive_pay_able")
@XmlRootElement
public class ReceivePayAble extends BaseObject {
	private static final long serialVersionUID = 6395151131442583463L;

	/**
	 * type, status and isReceive are Integer codes with no values defined in this class;
	 * isComplete is a separate Boolean that nothing here keeps in step with status.
	 */
	@Column(name = "type")
	private Integer type;

	@Column(name = "status")
	private Integer status;

	@Column(name = "is_receive")
	private Integer isReceive;

	@Column(name = "is_complete")
	private Boolean isComplete;

	@Column(name = "receiv_pay_able_date")
	private Date receivPayAbleDate;

	@Column(name = "last_pay_date")
	private Date lastPayDate;

	@Column(name = "note")
	private String note;

	/**
	 * The amount fields start at 0.0, so sums on a new object do not unbox null; a row loaded from
	 * the table carries its stored values instead, null included, and the setters accept null.
	 */
	@Column(name = "amount")
	private Double amount = 0.0;

	@Column(name = "amount_after_balance")
	private Double amountAfterBalance = 0.0;

	@Column(name = "amount_received")
	private Double amountReceived = 0.0;

	@Column(name = "amount_done")
	private Double amountDone = 0.0;

	@Column(name = "transfer_value")
	private Double transferValue = 0.0;

	@Column(name = "withdrawal_value")
	private Double withdrawalValue = 0.0;

	/**
	 * Every scope link is eager and optional: each may be null, and loading one record also loads
	 * every referenced row, including the adjusted record and, through it, that record's own eager
	 * links.
	 */
	@ManyToOne(fetch = FetchType.EAGER, optional = true)
	@JoinColumn(name = "student_id")
	private Student student;

	@ManyToOne(fetch = FetchType.EAGER, optional = true)
	@JoinColumn(name = "semester_id")
	private Semester semester;

	@ManyToOne(fetch = FetchType.EAGER, optional = true)
	@JoinColumn(name = "register_period_id")
	private SemesterRegisterPeriod registerPeriod;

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

	/**
	 * Owning side of the self-reference: setting this on a record is what writes
	 * adjusted_receive_pay_able_id, and adding the record to another's subReceivePayAble set alone
	 * stores nothing.
	 */
	@ManyToOne(fetch = FetchType.EAGER, optional = true)
	@JoinColumn(name = "adjusted_receive_pay_able_id")
	private ReceivePayAble adjustedReceivePayAble;

	/**
	 * The foreign key lives in ReceivePayAbleDetail.receivePayAble, so each line must point back
	 * here to be linked. Hidden from Jackson, so JSON of a record carries no lines, and lines in
	 * incoming JSON are ignored.
	 */
	@JsonIgnore
	@OneToMany(mappedBy = "receivePayAble", cascade = CascadeType.ALL, fetch = FetchType.LAZY, orphanRemoval = true)
	private Set<ReceivePayAbleDetail> details;

	/**
	 * An inverse view with no cascade, hidden from JSON: removing a record does not delete or
	 * update the records that adjust it.
	 */
	@JsonIgnore
	@OneToMany(mappedBy = "adjustedReceivePayAble", fetch = FetchType.LAZY)
	private Set<ReceivePayAble> subReceivePayAble;

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public Integer getIsReceive() {
		return isReceive;
	}

	public void setIsReceive(Integer isReceive) {
		this.isReceive = isReceive;
	}

	public Boolean getIsComplete() {
		return isComplete;
	}

	public void setIsComplete(Boolean isComplete) {
		this.isComplete = isComplete;
	}

	public Date getReceivPayAbleDate() {
		return receivPayAbleDate;
	}

	public void setReceivPayAbleDate(Date receivPayAbleDate) {
		this.receivPayAbleDate = receivPayAbleDate;
	}

	public Date getLastPayDate() {
		return lastPayDate;
	}

	public void setLastPayDate(Date lastPayDate) {
		this.lastPayDate = lastPayDate;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public Double getAmount() {
		return amount;
	}

	public void setAmount(Double amount) {
		this.amount = amount;
	}

	public Double getAmountAfterBalance() {
		return amountAfterBalance;
	}

	public void setAmountAfterBalance(Double amountAfterBalance) {
		this.amountAfterBalance = amountAfterBalance;
	}

	public Double getAmountReceived() {
		return amountReceived;
	}

	public void setAmountReceived(Double amountReceived) {
		this.amountReceived = amountReceived;
	}

	public Double getAmountDone() {
		return amountDone;
	}

	public void setAmountDone(Double amountDone) {
		this.amountDone = amountDone;
	}

	public Double getTransferValue() {
		return transferValue;
	}

	public void setTransferValue(Double transferValue) {
		this.transferValue = transferValue;
	}

	public Double getWithdrawalValue() {
		return withdrawalValue;
	}

	public void setWithdrawalValue(Double withdrawalValue) {
		this.withdrawalValue = withdrawalValue;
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

	public SemesterRegisterPeriod getRegisterPeriod() {
		return registerPeriod;
	}

	public void setRegisterPeriod(SemesterRegisterPeriod registerPeriod) {
		this.registerPeriod = registerPeriod;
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

	public ReceivePayAble getAdjustedReceivePayAble() {
		return adjustedReceivePayAble;
	}

	public void setAdjustedReceivePayAble(ReceivePayAble adjustedReceivePayAble) {
		this.adjustedReceivePayAble = adjustedReceivePayAble;
	}

	public Set<ReceivePayAbleDetail> getDetails() {
		return details;
	}

	public void setDetails(Set<ReceivePayAbleDetail> details) {
		this.details = details;
	}

	public Set<ReceivePayAble> getSubReceivePayAble() {
		return subReceivePayAble;
	}

	public void setSubReceivePayAble(Set<ReceivePayAble> subReceivePayAble) {
		this.subReceivePayAble = subReceivePayAble;
	}
}
