/*
 * Records one line of a ReceivePayAble: integer type and receive codes, a note, an amount, a
 * total, a discount percent and a discount amount, and transfer and withdrawal values. It has
 * optional links to a fee item and its detail, a scholarship fund, a student semester scholarship
 * and another line. The parent holds the line through receive_pay_able_id and cascades all
 * operations to it. Voucher details and inventory items point at a line from their side; deleting
 * a line deletes its inventory items but leaves voucher details alone.
 */
package com.calrerix.education.domain;

import com.calrerix.core.domain.BaseObject;

import com.fasterxml.jackson.annotation.JsonIgnore;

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
@Table(name = "tbl_receive_pay_able_detail")
@XmlRootElement
public class ReceivePayAbleDetail extends BaseObject {
	private static final long serialVersionUID = 6162590378547684618L;

	@Column(name = "type")
	private Integer type;

	@Column(name = "is_receive")
	private Integer isReceive;

	@Column(name = "note")
	private String note;

	/**
	 * All six amounts start at 0.0 on a new object. discountPercent and discountAmount are stored
	 * side by side, and neither is computed from amount or totalAmount; each is stored exactly as
	 * set.
	 */
	@Column(name = "amount")
	private Double amount = 0.0;

	@Column(name = "total_amount")
	private Double totalAmount = 0.0;

	@Column(name = "discount_percent")
	private Double discountPercent = 0.0;

	@Column(name = "discount_amount")
	private Double discountAmount = 0.0;

	@Column(name = "transfer_value")
	private Double transferValue = 0.0;

	@Column(name = "withdrawal_value")
	private Double withdrawalValue = 0.0;

	/**
	 * Owning side of ReceivePayAble.details: this field, not the parent's set, writes
	 * receive_pay_able_id, and a null value leaves the line unattached.
	 */
	@ManyToOne(fetch = FetchType.EAGER, optional = true)
	@JoinColumn(name = "receive_pay_able_id")
	private ReceivePayAble receivePayAble;

	/**
	 * A self-reference to another line in the same table, fetched eagerly, so loading a line
	 * follows the chain until a null link.
	 */
	@ManyToOne(fetch = FetchType.EAGER, optional = true)
	@JoinColumn(name = "receive_pay_able_detail_id")
	private ReceivePayAbleDetail receivePayAbleDetail;

	@ManyToOne(fetch = FetchType.EAGER, optional = true)
	@JoinColumn(name = "fee_item_id")
	private FeeItem feeItem;

	@ManyToOne(fetch = FetchType.EAGER, optional = true)
	@JoinColumn(name = "fee_item_detail_id")
	private FeeItemDetail feeItemDetail;

	@ManyToOne(fetch = FetchType.EAGER, optional = true)
	@JoinColumn(name = "scholarship_fund_id")
	private ScholarshipFund scholarshipFund;

	@ManyToOne(fetch = FetchType.EAGER, optional = true)
	@JoinColumn(name = "student_semester_scholarship_id")
	private StudentSemesterScholarship studentSemesterScholarship;

	/**
	 * Inverse of EducationVoucherDetail.receivePayAbleDetail with no cascade, and hidden from
	 * Jackson, so JSON of a line omits its voucher details.
	 */
	@JsonIgnore
	@OneToMany(mappedBy = "receivePayAbleDetail", fetch = FetchType.LAZY)
	private Set<EducationVoucherDetail> voucherDetails;

	/**
	 * Inverse of InventoryItem.receivePayAbleDetail with CascadeType.REMOVE: removing a line
	 * through the entity manager also removes each inventory item pointing at it. This includes
	 * removal that comes from the parent's cascade or orphan removal. Hidden from JSON.
	 */
	@JsonIgnore
	@OneToMany(mappedBy = "receivePayAbleDetail", cascade = CascadeType.REMOVE, fetch = FetchType.LAZY)
	private Set<InventoryItem> inventoryItems;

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

	public Double getTotalAmount() {
		return totalAmount;
	}

	public void setTotalAmount(Double totalAmount) {
		this.totalAmount = totalAmount;
	}

	public Double getDiscountPercent() {
		return discountPercent;
	}

	public void setDiscountPercent(Double discountPercent) {
		this.discountPercent = discountPercent;
	}

	public Double getDiscountAmount() {
		return discountAmount;
	}

	public void setDiscountAmount(Double discountAmount) {
		this.discountAmount = discountAmount;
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

	public ReceivePayAble getReceivePayAble() {
		return receivePayAble;
	}

	public void setReceivePayAble(ReceivePayAble receivePayAble) {
		this.receivePayAble = receivePayAble;
	}

	public ReceivePayAbleDetail getReceivePayAbleDetail() {
		return receivePayAbleDetail;
	}

	public void setReceivePayAbleDetail(ReceivePayAbleDetail receivePayAbleDetail) {
		this.receivePayAbleDetail = receivePayAbleDetail;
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

	public ScholarshipFund getScholarshipFund() {
		return scholarshipFund;
	}

	public void setScholarshipFund(ScholarshipFund scholarshipFund) {
		this.scholarshipFund = scholarshipFund;
	}

	public StudentSemesterScholarship getStudentSemesterScholarship() {
		return studentSemesterScholarship;
	}

	public void setStudentSemesterScholarship(StudentSemesterScholarship studentSemesterScholarship) {
		this.studentSemesterScholarship = studentSemesterScholarship;
	}

	public Set<EducationVoucherDetail> getVoucherDetails() {
		return voucherDetails;
	}

	public void setVoucherDetails(Set<EducationVoucherDetail> voucherDetails) {
		this.voucherDetails = voucherDetails;
	}
}
