/*
 * Represents a fee voucher for a student: codes, date, status and payment codes, totals, scope and
 * optionally its line details. The scope covers semester, period, course year, department,
 * speciality, class and training base. Six constructors exist: a no-arg one for setters; an entity
 * conversion that includes details; a simple one that omits them; one that overrides totals with
 * values computed elsewhere; and two that build a slim row from individual values. No constructor
 * fills action, totalElements or isWithdrawAble, so those carry only what callers set.
 */
package com.calrerix.education.dto;

import com.calrerix.core.dto.DepartmentDto;
import com.calrerix.core.dto.TrainingBaseDto;
import com.calrerix.education.domain.EducationVoucher;
import com.calrerix.education.domain.EducationVoucherDetail;
import com.calrerix.education.domain.Semester;
import com.calrerix.education.domain.Student;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class EducationVoucherDto {
	private Long id;
	private String code;
	private String numberBook;
	private String bankImportCode;
	private Date voucherDate;
	private Integer type;
	private Integer status;
	private Integer isReceive;
	private Integer paymentMethod;
	private String note;
	private Boolean viewAble;
	private Double totalAmount;
	/**
	 * The field is spelled totalRecivedAmount here, while the entity getter is
	 * getTotalReceivedAmount. This class's getter and setter follow the shorter spelling.
	 */
	private Double totalRecivedAmount;
	private StudentDto student;
	private SemesterDto semester;
	private SemesterRegisterPeriodDto period;
	private CourseYearDto courseYear;
	private DepartmentDto department;
	private SpecialityDto speciality;
	private EnrollmentClassDto enrollmentClass;
	private TrainingBaseDto trainingBase;
	/**
	 * Stays null, not empty, when built in simple mode, through the slim constructors, or from an
	 * entity whose detail collection is null. Callers must null-check before iterating.
	 */
	private Set<EducationVoucherDetailDto> educationVoucherDetails;
	private String createdBy;
	private Boolean voided;
	private String action;
	private Long totalElements;
	private Boolean isWithdrawAble;

	public EducationVoucherDto() {
	}

	public EducationVoucherDto(EducationVoucher entity) {
		// Defaults to the full conversion, so the detail lines are included.
		this(entity, false);
	}

	/**
	 * With simple true, every scalar and scope DTO is still copied; only the detail set is
	 * skipped.
	 */
	public EducationVoucherDto(EducationVoucher entity, boolean simple) {
		if (entity != null) {
			this.id = entity.getId();
			this.code = entity.getCode();
			this.numberBook = entity.getNumberBook();
			this.bankImportCode = entity.getBankImportCode();
			this.voucherDate = entity.getVoucherDate();
			this.type = entity.getType();
			this.status = entity.getStatus();
			this.isReceive = entity.getIsReceive();
			this.paymentMethod = entity.getPaymentMethod();
			this.note = entity.getNote();
			this.viewAble = entity.getViewAble();
			this.totalAmount = entity.getTotalAmount();
			// The received total is read through getTotalReceivedAmount and stored under this
			// class's shorter field name.
			this.totalRecivedAmount = entity.getTotalReceivedAmount();
			this.createdBy = entity.getCreatedBy();
			this.voided = entity.getVoided();
			if (entity.getStudent() != null) {
				this.student = new StudentDto(entity.getStudent(), true);
			}
			if (entity.getSemester() != null) {
				this.semester = new SemesterDto(entity.getSemester());
			}
			if (entity.getPeriod() != null) {
				this.period = new SemesterRegisterPeriodDto(entity.getPeriod());
			}
			if (entity.getCourseYear() != null) {
				this.courseYear = new CourseYearDto(entity.getCourseYear());
			}
			if (entity.getDepartment() != null) {
				this.department = new DepartmentDto(entity.getDepartment());
			}
			if (entity.getSpeciality() != null) {
				this.speciality = new SpecialityDto(entity.getSpeciality());
			}
			if (entity.getEnrollmentClass() != null) {
				// The class uses the two-argument form, which leaves its teacher, programme and
				// education level null.
				this.enrollmentClass = new EnrollmentClassDto(entity.getEnrollmentClass(), true);
			}
			if (entity.getTrainingBase() != null) {
				this.trainingBase = new TrainingBaseDto(entity.getTrainingBase());
			}
			// Each entity detail becomes a new EducationVoucherDetailDto in a HashSet. That DTO
			// does not override equals or hashCode, so membership is by identity: every detail is
			// kept even when two have identical values. Iteration order need not match the
			// entity's order.
			if (!simple && entity.getEducationVoucherDetails() != null) {
				this.educationVoucherDetails = new HashSet<EducationVoucherDetailDto>();
				for (EducationVoucherDetail detail : entity.getEducationVoucherDetails()) {
					this.educationVoucherDetails.add(new EducationVoucherDetailDto(detail));
				}
			}
		}
	}

	public EducationVoucherDto(EducationVoucher entity, Double totalAmount, Double totalRecivedAmount) {
		// Builds the simple form first, then overwrites both totals with the passed values. For
		// example, an entity holding totalAmount 500 with 1200 passed in ends with 1200. Passing
		// null replaces the entity's total with null.
		this(entity, true);
		this.totalAmount = totalAmount;
		this.totalRecivedAmount = totalRecivedAmount;
	}

	/**
	 * Fills only id, student, semester, date, type and the two totals; everything else stays null.
	 * The received total comes before the total in this parameter list, the reverse of the totals
	 * constructor above, so swapped arguments still compile.
	 */
	public EducationVoucherDto(Long id, Student student, Semester semester, Date voucherDate, Integer type, Double totalRecivedAmount, Double totalAmount) {
		this.id = id;
		if (student != null) {
			this.student = new StudentDto(student, true);
		}
		if (semester != null) {
			this.semester = new SemesterDto(semester);
		}
		this.voucherDate = voucherDate;
		this.type = type;
		this.totalRecivedAmount = totalRecivedAmount;
		this.totalAmount = totalAmount;
	}

	public EducationVoucherDto(Long id, Student student, Semester semester, Date voucherDate, Integer type, Double totalRecivedAmount, Double totalAmount, Integer paymentMethod) {
		// Delegates to the seven-argument form and adds only the payment method.
		this(id, student, semester, voucherDate, type, totalRecivedAmount, totalAmount);
		this.paymentMethod = paymentMethod;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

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

	public Double getTotalRecivedAmount() {
		return totalRecivedAmount;
	}

	public void setTotalRecivedAmount(Double totalRecivedAmount) {
		this.totalRecivedAmount = totalRecivedAmount;
	}

	public StudentDto getStudent() {
		return student;
	}

	public void setStudent(StudentDto student) {
		this.student = student;
	}

	public SemesterDto getSemester() {
		return semester;
	}

	public void setSemester(SemesterDto semester) {
		this.semester = semester;
	}

	public SemesterRegisterPeriodDto getPeriod() {
		return period;
	}

	public void setPeriod(SemesterRegisterPeriodDto period) {
		this.period = period;
	}

	public CourseYearDto getCourseYear() {
		return courseYear;
	}

	public void setCourseYear(CourseYearDto courseYear) {
		this.courseYear = courseYear;
	}

	public DepartmentDto getDepartment() {
		return department;
	}

	public void setDepartment(DepartmentDto department) {
		this.department = department;
	}

	public SpecialityDto getSpeciality() {
		return speciality;
	}

	public void setSpeciality(SpecialityDto speciality) {
		this.speciality = speciality;
	}

	public EnrollmentClassDto getEnrollmentClass() {
		return enrollmentClass;
	}

	public void setEnrollmentClass(EnrollmentClassDto enrollmentClass) {
		this.enrollmentClass = enrollmentClass;
	}

	public TrainingBaseDto getTrainingBase() {
		return trainingBase;
	}

	public void setTrainingBase(TrainingBaseDto trainingBase) {
		this.trainingBase = trainingBase;
	}

	public Set<EducationVoucherDetailDto> getEducationVoucherDetails() {
		return educationVoucherDetails;
	}

	public void setEducationVoucherDetails(Set<EducationVoucherDetailDto> educationVoucherDetails) {
		this.educationVoucherDetails = educationVoucherDetails;
	}

	public String getCreatedBy() {
		return createdBy;
	}

	public void setCreatedBy(String createdBy) {
		this.createdBy = createdBy;
	}

	public Boolean getVoided() {
		return voided;
	}

	public void setVoided(Boolean voided) {
		this.voided = voided;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public Long getTotalElements() {
		return totalElements;
	}

	public void setTotalElements(Long totalElements) {
		this.totalElements = totalElements;
	}

	public Boolean getIsWithdrawAble() {
		return isWithdrawAble;
	}

	public void setIsWithdrawAble(Boolean isWithdrawAble) {
		this.isWithdrawAble = isWithdrawAble;
	}
}
