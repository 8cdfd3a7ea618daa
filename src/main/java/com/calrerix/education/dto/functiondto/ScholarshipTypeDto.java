/*
 * Holds an id, code, name and amount together; amount is a nullable Double, distinct from 0.0, and
 * no field is validated.
 */
package com.calrerix.education.dto.functiondto;

public class ScholarshipTypeDto {
	private Long id;
	private String code;
	private String name;
	private Double amount;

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

	public Double getAmount() {
		return amount;
	}

	public void setAmount(Double amount) {
		this.amount = amount;
	}
}
