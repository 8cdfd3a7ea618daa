/*
 * View of an EducationVoucher. The entity constructor copies the voucher's id, code, date, type,
 * receive flag, payment method, note and two totals. It then flattens the linked student into a
 * code and a name, and the linked enrollment class into its class name. A null link leaves only
 * its own fields null, and a null entity gives an object with every field null.
 */
package com.calrerix.education.dto.view;

import com.calrerix.education.domain.EducationVoucher;

import java.util.Date;

public class ViewEducationVoucherDto {
	private Long id;
	private String code;
	private Date voucherDate;
	private Integer type;
	/**
	 * isReceive is an Integer code, not a Boolean; its values come from the entity.
	 */
	private Integer isReceive;
	private Integer paymentMethod;
	private String note;
	/**
	 * totalAmount and totalReceivedAmount are copied separately; nothing here derives one from the
	 * other or computes a balance.
	 */
	private Double totalAmount;
	private Double totalReceivedAmount;
	private String studentCode;
	private String studentName;
	private String className;

	public ViewEducationVoucherDto() {
	}

	public ViewEducationVoucherDto(EducationVoucher entity) {
		if (entity != null) {
			this.id = entity.getId();
			this.code = entity.getCode();
			this.voucherDate = entity.getVoucherDate();
			this.type = entity.getType();
			this.isReceive = entity.getIsReceive();
			this.paymentMethod = entity.getPaymentMethod();
			this.note = entity.getNote();
			this.totalAmount = entity.getTotalAmount();
			this.totalReceivedAmount = entity.getTotalReceivedAmount();
			// The student fields are taken only when a student is linked, and studentName comes
			// from the student's display name.
			if (entity.getStudent() != null) {
				this.studentCode = entity.getStudent().getStudentCode();
				this.studentName = entity.getStudent().getDisplayName();
			}
			// Only the class name is kept from the enrollment class, not its id or code.
			if (entity.getEnrollmentClass() != null) {
				this.className = entity.getEnrollmentClass().getClassName();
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
}
