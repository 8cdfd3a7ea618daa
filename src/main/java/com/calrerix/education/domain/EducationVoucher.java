/*
 * Stores a payment voucher in tbl_education_voucher. A voucher holds a code, book number, bank
 * import code, date, several integer codes, a note, a visibility flag and two totals. It links
 * optionally to a student, semester, registration period, course year, department, speciality,
 * enrollment class and training base, each loaded eagerly. Its detail lines form an owned child
 * set that is loaded lazily and left out of JSON, so saving or deleting the voucher carries to
 * them.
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
@Table(name = "tbl_education_voucher")
@XmlRootElement
public class EducationVoucher extends BaseObject {
	private static final long serialVersionUID = 775355563721429083L;

	@Column(name = "code")
	private String code;

	@Column(name = "number_book")
	private String numberBook;

	@Column(name = "bank_import_code")
	private String bankImportCode;

	@Column(name = "voucher_date")
	private Date voucherDate;

	/**
	 * type, status, isReceive and paymentMethod are all integer codes. isReceive in particular is
	 * an Integer, not a Boolean, so it is compared by value rather than tested as true or false.
	 */
	@Column(name = "type")
	private Integer type;

	@Column(name = "status")
	private Integer status;

	@Column(name = "is_receive")
	private Integer isReceive;

	@Column(name = "payment_method")
	private Integer paymentMethod;

	@Column(name = "note")
	private String note;

	/**
	 * Nullable Boolean: a null value throws in an unboxing test and must be checked first.
	 */
	@Column(name = "view_able")
	private Boolean viewAble;

	/**
	 * Both totals start at 0.0 on a new voucher, so adding to them works before anything is set. A
	 * stored row with a null column still loads as null over that default, and the setters accept
	 * null too. The class keeps no rule between the two totals and does not sum them from the
	 * details.
	 */
	@Column(name = "total_amount")
	private Double totalAmount = 0.0;

	@Column(name = "total_received_amount")
	private Double totalReceivedAmount = 0.0;

	@ManyToOne(fetch = FetchType.EAGER, optional = true)
	@JoinColumn(name = "student_id")
	private Student student;

	@ManyToOne(fetch = FetchType.EAGER, optional = true)
	@JoinColumn(name = "semester_id")
	private Semester semester;

	/**
	 * The field is named period while its column is period_id, so entity queries must use period.
	 */
	@ManyToOne(fetch = FetchType.EAGER, optional = true)
	@JoinColumn(name = "period_id")
	private SemesterRegisterPeriod period;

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
	 * The details hold the foreign key through their educationVoucher field. With full cascade and
	 * orphan removal, a detail removed from this set is deleted on flush. JsonIgnore keeps the
	 * lazy set out of serialized output, so a voucher sent as JSON carries its totals but not its
	 * lines.
	 */
	@JsonIgnore
	@OneToMany(mappedBy = "educationVoucher", cascade = CascadeType.ALL, fetch = FetchType.LAZY, orphanRemoval = true)
	private Set<EducationVoucherDetail> educationVoucherDetails;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getNumberBook() {
		return numberBook;
	}

	public void setNumberBook(String numberBook) {
		this.numberBook = numberBook;
	}

	public String getBankImportCode() {
		return bankImportCode;
	}

	public void setBankImportCode(String bankImportCode) {
		this.bankImportCode = bankImportCode;
	}

	public Date getVoucherDate() {
		return voucherDate;
	}

	public void setVoucherDate(Date voucherDate) {
		this.voucherDate = voucherDate;
	}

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

	public Integer getPaymentMethod() {
		return paymentMethod;
	}

	public void setPaymentMethod(Integer paymentMethod) {
		this.paymentMethod = paymentMethod;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public Boolean getViewAble() {
		return viewAble;
	}

	public void setViewAble(Boolean viewAble) {
		this.viewAble = viewAble;
	}

	public Double getTotalAmount() {
		return totalAmount;
	}

	public void setTotalAmount(Double totalAmount) {
		this.totalAmount = totalAmount;
	}

	public Double getTotalReceivedAmount() {
		return totalReceivedAmount;
	}

	public void setTotalReceivedAmount(Double totalReceivedAmount) {
		this.totalReceivedAmount = totalReceivedAmount;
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

	public SemesterRegisterPeriod getPeriod() {
		return period;
	}

	public void setPeriod(SemesterRegisterPeriod period) {
		this.period = period;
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

	public Set<EducationVoucherDetail> getEducationVoucherDetails() {
		return educationVoucherDetails;
	}

	public void setEducationVoucherDetails(Set<EducationVoucherDetail> educationVoucherDetails) {
		this.educationVoucherDetails = educationVoucherDetails;
	}
}
