/*
 * Mirrors one line of an education voucher: gross amount, discount percent and amount, received
 * and done amounts, receive and type codes, a note, a visibility flag, and nested fee item and fee
 * item detail DTOs. The entity constructor copies these values directly and builds each nested DTO
 * only when its link exists. EducationVoucherDto turns each detail of a voucher into one of these
 * when it is built in full mode.
 */
package com.calrerix.education.dto;

import com.calrerix.education.domain.EducationVoucherDetail;

public class EducationVoucherDetailDto {
	private Long id;
	/**
	 * Money values are boxed and copied without recomputation. discountAmount is not derived here
	 * from amount and discountPercent, so the two must already agree in whatever the entity or
	 * caller supplies.
	 */
	private Double amount;
	private Double discountPercent;
	private Double discountAmount;
	private Double receivedAmount;
	private Double amountDone;
	private Integer isReceive;
	private Integer isCredit;
	private Integer type;
	private String note;
	private Boolean viewAble;
	private FeeItemDto feeItem;
	private FeeItemDetailDto feeItemDetail;

	public EducationVoucherDetailDto() {
	}

	public EducationVoucherDetailDto(EducationVoucherDetail entity) {
		// A null entity leaves every field null; no exception is thrown.
		if (entity != null) {
			this.id = entity.getId();
			this.amount = entity.getAmount();
			this.discountPercent = entity.getDiscountPercent();
			this.discountAmount = entity.getDiscountAmount();
			this.receivedAmount = entity.getReceivedAmount();
			this.amountDone = entity.getAmountDone();
			this.isReceive = entity.getIsReceive();
			this.type = entity.getType();
			this.note = entity.getNote();
			this.viewAble = entity.getViewAble();
			// Nested DTOs are created only for non-null links, so a line without a fee item or fee
			// item detail keeps that field null.
			if (entity.getFeeItem() != null) {
				this.feeItem = new FeeItemDto(entity.getFeeItem());
			}
			if (entity.getFeeItemDetail() != null) {
				this.feeItemDetail = new FeeItemDetailDto(entity.getFeeItemDetail());
			}
		}
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Double getAmount() {
		return amount;
	}

	public void setAmount(Double amount) {
		this.amount = amount;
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

	public Double getReceivedAmount() {
		return receivedAmount;
	}

	public void setReceivedAmount(Double receivedAmount) {
		this.receivedAmount = receivedAmount;
	}

	public Double getAmountDone() {
		return amountDone;
	}

	public void setAmountDone(Double amountDone) {
		this.amountDone = amountDone;
	}

	public Integer getIsReceive() {
		return isReceive;
	}

	public void setIsReceive(Integer isReceive) {
		this.isReceive = isReceive;
	}

	public Integer getIsCredit() {
		return isCredit;
	}

	public void setIsCredit(Integer isCredit) {
		this.isCredit = isCredit;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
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

	public FeeItemDto getFeeItem() {
		return feeItem;
	}

	public void setFeeItem(FeeItemDto feeItem) {
		this.feeItem = feeItem;
	}

	public FeeItemDetailDto getFeeItemDetail() {
		return feeItemDetail;
	}

	public void setFeeItemDetail(FeeItemDetailDto feeItemDetail) {
		this.feeItemDetail = feeItemDetail;
	}
}
