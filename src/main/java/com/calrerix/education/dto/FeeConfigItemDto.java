/*
 * Copies a fee configuration item's id and amount and converts its fee item with FeeItemDto's
 * entity constructor, which fills only id, code, name and type.
 */
package com.calrerix.education.dto;

import com.calrerix.education.domain.FeeConfigItem;

public class FeeConfigItemDto {
	private Long id;
	private Double amount;
	private FeeItemDto feeItem;

	public FeeConfigItemDto() {
	}

	public FeeConfigItemDto(FeeConfigItem entity) {
		if (entity != null) {
			this.id = entity.getId();
			// The amount is a Double copied as is, so a null amount stays null rather than
			// becoming zero.
			this.amount = entity.getAmount();
			if (entity.getFeeItem() != null) {
				this.feeItem = new FeeItemDto(entity.getFeeItem());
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

	public FeeItemDto getFeeItem() {
		return feeItem;
	}

	public void setFeeItem(FeeItemDto feeItem) {
		this.feeItem = feeItem;
	}
}
