/*
 * Records one dated entry with integer type, kind, receive and payment method codes, an amount and
 * a note. It links optionally to a student, a semester, a registration period, a scholarship fund,
 * a fee item and its detail, a voucher detail, a ReceivePayAbleDetail and another inventory item.
 * Every link is eager and optional, so each may be null, and loading an item pulls in every
 * referenced row. Only the voucher detail link cascades, and only on persist. Deleting the
 * ReceivePayAbleDetail an item points at also deletes the item, since that detail's inventoryItems
 * set cascades REMOVE.
 */
package com.calrerix.education.domain;

import com.calrerix.core.domain.BaseObject;

import java.util.Date;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.xml.bind.annotation.XmlRootElement;

@Entity
@Table(name = "tbl_inventory_item")
@XmlRootElement
public class InventoryItem extends BaseObject {
	private static final long serialVersionUID = 7115508992875839525L;

	@Column(name = "item_date")
	private Date date;

	@Column(name = "type")
	private Integer type;

	@Column(name = "kind")
	private Integer kind;

	/**
	 * An Integer, not a Boolean, so any value can be stored; the codes are not defined in this
	 * class.
	 */
	@Column(name = "is_receive")
	private Integer isReceive;

	@Column(name = "payment_method")
	private Integer paymentMethod;

	/**
	 * A boxed Double with no default, unlike the amounts in ReceivePayAble, so a new item holds
	 * null until set.
	 */
	@Column(name = "amount")
	private Double amount;

	@Column(name = "note")
	private String note;

	@ManyToOne(fetch = FetchType.EAGER, optional = true)
	@JoinColumn(name = "student_id")
	private Student student;

	@ManyToOne(fetch = FetchType.EAGER, optional = true)
	@JoinColumn(name = "semester_id")
	private Semester semester;

	@ManyToOne(fetch = FetchType.EAGER, optional = true)
	@JoinColumn(name = "period_id")
	private SemesterRegisterPeriod period;

	@ManyToOne(fetch = FetchType.EAGER, optional = true)
	@JoinColumn(name = "scholarship_fund_id")
	private ScholarshipFund scholarshipFund;

	@ManyToOne(fetch = FetchType.EAGER, optional = true)
	@JoinColumn(name = "fee_item_id")
	private FeeItem feeItem;

	@ManyToOne(fetch = FetchType.EAGER, optional = true)
	@JoinColumn(name = "fee_item_detail_id")
	private FeeItemDetail feeItemDetail;

	/**
	 * CascadeType.PERSIST: persisting a new item also persists a new voucher detail set here,
	 * while every other referenced entity must already be managed or stored before the flush, or
	 * JPA rejects it.
	 */
	@ManyToOne(fetch = FetchType.EAGER, optional = true, cascade = CascadeType.PERSIST)
	@JoinColumn(name = "education_voucher_detail_id")
	private EducationVoucherDetail educationVoucherDetail;

	@ManyToOne(fetch = FetchType.EAGER, optional = true)
	@JoinColumn(name = "receive_pay_able_detail_id")
	private ReceivePayAbleDetail receivePayAbleDetail;

	/**
	 * A self-reference to another item in the same table; eager fetching follows the chain one
	 * link per item until it reaches a null.
	 */
	@ManyToOne(fetch = FetchType.EAGER, optional = true)
	@JoinColumn(name = "inventory_item_id")
	private InventoryItem inventoryItem;

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public Integer getKind() {
		return kind;
	}

	public void setKind(Integer kind) {
		this.kind = kind;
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

	public Double getAmount() {
		return amount;
	}

	public void setAmount(Double amount) {
		this.amount = amount;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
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

	public ScholarshipFund getScholarshipFund() {
		return scholarshipFund;
	}

	public void setScholarshipFund(ScholarshipFund scholarshipFund) {
		this.scholarshipFund = scholarshipFund;
	}

	public FeeItem getFeeItem() {
		return feeItem;
	}

	public void setFeeItem(FeeItem feeItem) {
		this.feeItem = feeItem;
	}

	public FeeItemDetail getFeeItemDetail() {
		return feeItemDetail;
	}

	public void setFeeItemDetail(FeeItemDetail feeItemDetail) {
		this.feeItemDetail = feeItemDetail;
	}

	public EducationVoucherDetail getEducationVoucherDetail() {
		return educationVoucherDetail;
	}

	public void setEducationVoucherDetail(EducationVoucherDetail educationVoucherDetail) {
		this.educationVoucherDetail = educationVoucherDetail;
	}

	public ReceivePayAbleDetail getReceivePayAbleDetail() {
		return receivePayAbleDetail;
	}

	public void setReceivePayAbleDetail(ReceivePayAbleDetail receivePayAbleDetail) {
		this.receivePayAbleDetail = receivePayAbleDetail;
	}

	public InventoryItem getInventoryItem() {
		return inventoryItem;
	}

	public void setInventoryItem(InventoryItem inventoryItem) {
		this.inventoryItem = inventoryItem;
	}
}
