/*
 * Maps one per-fee-item discount to its id, its proportion and a FeeItemDto for the fee item.
 */
package com.calrerix.education.dto;

import com.calrerix.education.domain.DiscountTuitionFeeItem;

public class DiscountTuitionFeeItemDto {
	private Long id;
	/**
	 * Copied unchanged from the entity. The parent DiscountTuitionFeeDto holds a separate
	 * proportion of the same type.
	 */
	private Float proportionDiscount;
	private FeeItemDto feeItem;

	public DiscountTuitionFeeItemDto() {
	}

	public DiscountTuitionFeeItemDto(DiscountTuitionFeeItem entity) {
		if (entity != null) {
			this.id = entity.getId();
			this.proportionDiscount = entity.getProportionDiscount();
			if (entity.getFeeItem() != null) {
				// Left null when the entity has no fee item.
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

	public Float getProportionDiscount() {
		return proportionDiscount;
	}

	public void setProportionDiscount(Float proportionDiscount) {
		this.proportionDiscount = proportionDiscount;
	}

	public FeeItemDto getFeeItem() {
		return feeItem;
	}

	public void setFeeItem(FeeItemDto feeItem) {
		this.feeItem = feeItem;
	}
}
