/*
 * Holds a scholarship fund type's id, code and name, filled either from the entity or field by
 * field through setters.
 */
package com.calrerix.education.dto;

import com.calrerix.education.domain.ScholarshipFundType;

public class ScholarshipFundTypeDto {
	private Long id;
	private String code;
	private String name;

	public ScholarshipFundTypeDto() {
	}

	/**
	 * Copies only when the entity is non-null; otherwise all three fields stay null, as with the
	 * no-arg constructor.
	 */
	public ScholarshipFundTypeDto(ScholarshipFundType entity) {
		if (entity != null) {
			this.id = entity.getId();
			this.code = entity.getCode();
			this.name = entity.getName();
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
}
