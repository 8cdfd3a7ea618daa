/*
 * Copies a fee item detail's id, code and name and converts its parent fee item into a FeeItemDto.
 * A null entity leaves all fields null; a null fee item leaves only feeItem null. The nested
 * FeeItemDto has no amount or student count, since its entity constructor does not set them.
 */
package com.calrerix.education.dto;

import com.calrerix.education.domain.FeeItemDetail;

public class FeeItemDetailDto {
	private Long id;
	private String code;
	private String name;
	private FeeItemDto feeItem;

	public FeeItemDetailDto() {
	}

	public FeeItemDetailDto(FeeItemDetail entity) {
		if (entity != null) {
			this.id = entity.getId();
			this.code = entity.getCode();
			this.name = entity.getName();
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

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public FeeItemDto getFeeItem() {
		return feeItem;
	}

	public void setFeeItem(FeeItemDto feeItem) {
		this.feeItem = feeItem;
	}
}
