/*
 * Stores one voucher line for a student in tbl_student_other_fee: voucher type, date and order
 * number, debit, credit, return and additional amounts, and a note. It holds no JPA relations,
 * because the student, semester and training base appear only as raw ids next to copied codes and
 * names. Reading a row therefore needs no joins, but nothing in the class updates those copies
 * when the source records change.
 */
package com.calrerix.education.domain;

import com.calrerix.core.domain.BaseObject;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.xml.bind.annotation.XmlRootElement;

@Entity
@Table(name = "tbl_student_other_fee")
@XmlRootElement
public class StudentOtherFee extends BaseObject {
	private static final long serialVersionUID = 7015538079914813381L;

	@Column(name = "code")
	private String code;

	@Column(name = "student_id")
	private Long studentId;

	/**
	 * studentCode, studentName and className are stored values, not derived from studentId. If the
	 * student record changes, they keep the old text until a caller rewrites them.
	 */
	@Column(name = "student_code")
	private String studentCode;

	@Column(name = "student_name")
	private String studentName;

	@Column(name = "class_name")
	private String className;

	/**
	 * Same pattern as studentId: semesterId and semesterCode are independent columns, so callers
	 * must set both together to keep them in agreement.
	 */
	@Column(name = "semester_id")
	private Long semesterId;

	@Column(name = "semester_code")
	private String semesterCode;

	/**
	 * The training base is kept as id, code and name in three columns, and all three must be
	 * written together.
	 */
	@Column(name = "training_base_id")
	private Long trainingBaseId;

	@Column(name = "training_base_code")
	private String trainingBaseCode;

	@Column(name = "training_base_name")
	private String trainingBaseName;

	@Column(name = "voucher_type")
	private Integer voucherType;

	@Column(name = "note")
	private String note;

	@Column(name = "return_amount")
	private Double returnAmount;

	@Column(name = "order_number")
	private Integer orderNumber;

	@Column(name = "voucher_date")
	private Date voucherDate;

	/**
	 * The amounts are separate nullable Double columns, and the class computes no balance from
	 * debit, credit, return and additional, so any total is worked out by callers. A null in any
	 * of them must be handled before doing arithmetic.
	 */
	@Column(name = "debit_amount")
	private Double debitAmount;

	@Column(name = "credit_amount")
	private Double creditAmount;

	@Column(name = "additional")
	private Double additional;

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

	public Double getReturnAmount() {
		return returnAmount;
	}

	public void setReturnAmount(Double returnAmount) {
		this.returnAmount = returnAmount;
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
}
