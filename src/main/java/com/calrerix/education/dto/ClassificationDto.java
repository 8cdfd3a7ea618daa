/*
 * Transfer object for a classification with id, code, name and an integer level, copied from a
 * Classification entity or left empty for the setters.
 */
package com.calrerix.education.dto;

import com.calrerix.education.domain.Classification;

public class ClassificationDto {
	private Long id;
	private String code;
	private String name;
	private Integer level;

	public ClassificationDto() {
	}

	/**
	 * A null entity leaves every field null, and level is copied as it is, with no range check.
	 */
	public ClassificationDto(Classification classification) {
		if (classification != null) {
			this.id = classification.getId();
			this.code = classification.getCode();
			this.name = classification.getName();
			this.level = classification.getLevel();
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

	public Integer getLevel() {
		return level;
	}

	public void setLevel(Integer level) {
		this.level = level;
	}
}
