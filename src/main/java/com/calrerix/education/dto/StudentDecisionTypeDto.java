/*
 * Copies the id, code, name and status of a StudentDecisionType into a flat object with no nested
 * links; the empty constructor plus setters build one from input.
 */
package com.calrerix.education.dto;

import com.calrerix.education.domain.StudentDecisionType;

public class StudentDecisionTypeDto {
	private Long id;
	private String code;
	private String name;
	private Integer status;

	public StudentDecisionTypeDto() {
	}

	/**
	 * A null entity leaves all four fields null.
	 */
	public StudentDecisionTypeDto(StudentDecisionType entity) {
		if (entity != null) {
			this.id = entity.getId();
			this.code = entity.getCode();
			this.name = entity.getName();
			this.status = entity.getStatus();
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

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}
}
