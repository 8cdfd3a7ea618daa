/*
 * Copies one ReceivePayAbleDetail entity into a flat transfer object. Its type, flag, note and
 * money figures are copied as they are, and its fee item and fee item detail become nested DTOs
 * when present. No amount is recomputed here, so totalAmount, discountPercent and discountAmount
 * hold exactly what the entity stores and are not checked against each other.
 */
package com.calrerix.education.dto;

import com.calrerix.education.domain.ReceivePayAbleDetail;

public class ReceivePayAbleDetailDto {
	private Long id;
	private Integer type;
	/**
	 * isReceive is an Integer, not a Boolean, so it carries whatever code the entity stores and
	 * can be null.
	 */
	private Integer isReceive;
	private String note;
	/**
	 * Every money field is a boxed Double and is null whenever the entity value is null, so a sum
	 * over several details needs a null check on each value.
	 */
	private Double amount;
	private Double totalAmount;
	private Double discountPercent;
	private Double discountAmount;
	private Double transferValue;
	private Double withdrawalValue;
	private FeeItemDto feeItem;
	private FeeItemDetailDto feeItemDetail;

	public ReceivePayAbleDetailDto() {
	}

	/**
	 * A null entity leaves every field null. Each of the two nested DTOs is created only when the
	 * matching link on the entity is set; otherwise it stays null.
	 */
	public ReceivePayAbleDetailDto(ReceivePayAbleDetail entity) {
		if (entity != null) {
			this.id = entity.getId();
			this.type = entity.getType();
			this.isReceive = entity.getIsReceive();
			this.note = entity.getNote();
			this.amount = entity.getAmount();
			this.totalAmount = entity.getTotalAmount();
			this.discountPercent = entity.getDiscountPercent();
			this.discountAmount = entity.getDiscountAmount();
			this.transferValue = entity.getTransferValue();
			this.withdrawalValue = entity.getWithdrawalValue();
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
