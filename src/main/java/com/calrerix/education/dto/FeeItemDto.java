/*
 * Describes a fee item in two shapes. The entity constructor copies id, code, name and type, while
 * the three-argument constructor holds an amount, a student count and an id.
 * totalAmountPerEducationVoucher is set by neither constructor, only through its setter.
 */
package com.calrerix.education.dto;

import com.calrerix.education.domain.FeeItem;

public class FeeItemDto {
	private Long id;
	private String code;
	private String name;
	private Integer type;
	private Double amount;
	private Long numberStudent;
	private Double totalAmountPerEducationVoucher;

	public FeeItemDto() {
	}

	public FeeItemDto(FeeItem entity) {
		if (entity != null) {
			this.id = entity.getId();
			this.code = entity.getCode();
			this.name = entity.getName();
			this.type = entity.getType();
		}
	}

	/**
	 * The argument order is amount, count, id, unlike the field order, and code, name and type
	 * stay null in this shape. For example, (150000.0, 30L, 7L) gives amount 150000.0,
	 * numberStudent 30 and id 7.
	 */
	public FeeItemDto(Double amount, Long numberStudent, Long id) {
		this.amount = amount;
		this.numberStudent = numberStudent;
		this.id = id;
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

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public Double getAmount() {
		return amount;
	}

	public void setAmount(Double amount) {
		this.amount = amount;
	}

	public Long getNumberStudent() {
		return numberStudent;
	}

	public void setNumberStudent(Long numberStudent) {
		this.numberStudent = numberStudent;
	}

	public Double getTotalAmountPerEducationVoucher() {
		return totalAmountPerEducationVoucher;
	}

	public void setTotalAmountPerEducationVoucher(Double totalAmountPerEducationVoucher) {
		this.totalAmountPerEducationVoucher = totalAmountPerEducationVoucher;
	}
}
