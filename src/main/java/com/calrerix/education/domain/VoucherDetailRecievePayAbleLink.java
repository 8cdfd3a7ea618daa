/*
 * Persists one amount allocated between an education voucher detail and a receivable/payable
 * record, with a receive flag and a voucher date. The constructor gives each new instance a fresh
 * random UUID key before any persistence happens.
 */
package com.calrerix.education.domain;

import com.calrerix.core.domain.BaseObject;

import java.util.Date;
import java.util.UUID;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.xml.bind.annotation.XmlRootElement;

@Entity
@Table(name = "tbl_voucher_detail_recieve_pay_able_link")
@XmlRootElement
public class VoucherDetailRecievePayAbleLink  extends BaseObject{

	private static final long serialVersionUID = 1L;

	/**
	 * Optional eager many-to-one: a link may exist without a receivable/payable, and loading the
	 * link also loads the referenced record.
	 */
	@ManyToOne(fetch = FetchType.EAGER, optional = true)
    @JoinColumn(name = "receive_pay_able_id")
    private ReceivePayAble receivePayAble;
	
	@ManyToOne(fetch = FetchType.EAGER, optional = true)
    @JoinColumn(name = "education_voucher_detail_id")
    private EducationVoucherDetail educationVoucherDetail;
	
	/**
	 * Primitive double, so an unset amount reads as 0 rather than null.
	 */
	@Column(name = "amount")
	private double amount;
	
	/**
	 * Integer flag stored as given; nothing here restricts its values, and it may be null.
	 */
	@Column(name = "is_receive")
	private Integer isReceive;
	
	private Date voucherDate;
	
	public ReceivePayAble getReceivePayAble() {
		return receivePayAble;
	}
	public void setReceivePayAble(ReceivePayAble receivePayAble) {
		this.receivePayAble = receivePayAble;
	}
	public EducationVoucherDetail getEducationVoucherDetail() {
		return educationVoucherDetail;
	}
	public void setEducationVoucherDetail(EducationVoucherDetail educationVoucherDetail) {
		this.educationVoucherDetail = educationVoucherDetail;
	}
	public double getAmount() {
		return amount;
	}
	public void setAmount(double amount) {
		this.amount = amount;
	}
	public Integer getIsReceive() {
		return isReceive;
	}
	public void setIsReceive(Integer isReceive) {
		this.isReceive = isReceive;
	}
	public Date getVoucherDate() {
		return voucherDate;
	}
	public void setVoucherDate(Date voucherDate) {
		this.voucherDate = voucherDate;
	}
	/**
	 * Every construction assigns a new random UUID through the inherited setter, including the
	 * no-argument construction JPA uses.
	 */
	public VoucherDetailRecievePayAbleLink() {
		setUuidKey(UUID.randomUUID());
	}
			
}
