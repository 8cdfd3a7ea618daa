/*
 * Carries one other-fee voucher line for a student. The student, class, semester and training base
 * are held as ids, codes and names rather than nested dtos. The one-argument constructor copies
 * every field from the fee entity as stored. The two-argument form runs it first and then
 * overwrites studentId, studentName and, when the student has an enrollment class, className with
 * values read from the given Student entity. studentCode and the semester and training base fields
 * come only from the fee entity in both forms.
 */
package com.calrerix.education.dto;

import com.calrerix.education.domain.Student;
import com.calrerix.education.domain.StudentOtherFee;

import java.util.Date;

public class StudentOtherFeeDto {
	private Long id;
	private String code;
	private Long studentId;
	private String studentCode;
	private String studentName;
	private String className;
	private Long semesterId;
	private String semesterCode;
	private Long trainingBaseId;
	private String trainingBaseCode;
	private String trainingBaseName;
	private Integer orderNumber;
	private Date voucherDate;
	private Integer voucherType;
	private String note;
	/**
	 * debitAmount, creditAmount, additional and returnAmount are copied as stored; no totals or
	 * balances are worked out here, so any sums are left to the caller.
	 */
	private Double debitAmount;
	private Double creditAmount;
	private Double additional;
	private Double returnAmount;
	private String createdBy;

	public StudentOtherFeeDto() {
	}

	public StudentOtherFeeDto(StudentOtherFee entity) {
		// A null entity leaves all twenty fields null.
		if (entity != null) {
			this.id = entity.getId();
			this.code = entity.getCode();
			this.studentId = entity.getStudentId();
			this.studentCode = entity.getStudentCode();
			this.studentName = entity.getStudentName();
			this.className = entity.getClassName();
			this.semesterId = entity.getSemesterId();
			this.semesterCode = entity.getSemesterCode();
			this.trainingBaseId = entity.getTrainingBaseId();
			this.trainingBaseCode = entity.getTrainingBaseCode();
			this.trainingBaseName = entity.getTrainingBaseName();
			this.orderNumber = entity.getOrderNumber();
			this.voucherDate = entity.getVoucherDate();
			this.voucherType = entity.getVoucherType();
			this.note = entity.getNote();
			this.debitAmount = entity.getDebitAmount();
			this.creditAmount = entity.getCreditAmount();
			this.additional = entity.getAdditional();
			this.returnAmount = entity.getReturnAmount();
			this.createdBy = entity.getCreatedBy();
		}
	}

	public StudentOtherFeeDto(StudentOtherFee entity, Student student) {
		// Must run first, because the student values below replace what the entity copy put into
		// studentId, studentName and className.
		this(entity);
		// With a null student the result matches the one-argument form. With a null entity and a
		// non-null student, only studentId, studentName and possibly className are set.
		if (student != null) {
			this.studentId = student.getId();
			this.studentName = student.getDisplayName();
			// If the student has no enrollment class, the className copied from the fee entity is
			// kept rather than cleared. For example, a fee stored with class "A1" for a student
			// now without a class still shows "A1".
			if (student.getEnrollmentClass() != null) {
				this.className = student.getEnrollmentClass().getClassName();
			}
		}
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

	public Long getStudentId() {
		return studentId;
	}

	public void setStudentId(Long studentId) {
		this.studentId = studentId;
	}

	public String getStudentCode() {
		return studentCode;
	}

	public void setStudentCode(String studentCode) {
		this.studentCode = studentCode;
	}

	public String getStudentName() {
		return studentName;
	}

	public void setStudentName(String studentName) {
		this.studentName = studentName;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public Long getSemesterId() {
		return semesterId;
	}

	public void setSemesterId(Long semesterId) {
		this.semesterId = semesterId;
	}

	public String getSemesterCode() {
		return semesterCode;
	}

	public void setSemesterCode(String semesterCode) {
		this.semesterCode = semesterCode;
	}

	public Long getTrainingBaseId() {
		return trainingBaseId;
	}

	public void setTrainingBaseId(Long trainingBaseId) {
		this.trainingBaseId = trainingBaseId;
	}

	public String getTrainingBaseCode() {
		return trainingBaseCode;
	}

	public void setTrainingBaseCode(String trainingBaseCode) {
		this.trainingBaseCode = trainingBaseCode;
	}

	public String getTrainingBaseName() {
		return trainingBaseName;
	}

	public void setTrainingBaseName(String trainingBaseName) {
		this.trainingBaseName = trainingBaseName;
	}

	public Integer getOrderNumber() {
		return orderNumber;
	}

	public void setOrderNumber(Integer orderNumber) {
		this.orderNumber = orderNumber;
	}

	public Date getVoucherDate() {
		return voucherDate;
	}

	public void setVoucherDate(Date voucherDate) {
		this.voucherDate = voucherDate;
	}

	public Integer getVoucherType() {
		return voucherType;
	}

	public void setVoucherType(Integer voucherType) {
		this.voucherType = voucherType;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public Double getDebitAmount() {
		return debitAmount;
	}

	public void setDebitAmount(Double debitAmount) {
		this.debitAmount = debitAmount;
	}

	public Double getCreditAmount() {
		return creditAmount;
	}

	public void setCreditAmount(Double creditAmount) {
		this.creditAmount = creditAmount;
	}

	public Double getAdditional() {
		return additional;
	}

	public void setAdditional(Double additional) {
		this.additional = additional;
	}

	public Double getReturnAmount() {
		return returnAmount;
	}

	public void setReturnAmount(Double returnAmount) {
		this.returnAmount = returnAmount;
	}

	public String getCreatedBy() {
		return createdBy;
	}

	public void setCreatedBy(String createdBy) {
		this.createdBy = createdBy;
	}
}
