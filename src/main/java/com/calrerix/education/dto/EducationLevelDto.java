/*
 * Copies an education level's id, code, name and numbericCode, and leaves all of them null for a
 * null entity.
 */
package com.calrerix.education.dto;

import com.calrerix.education.domain.EducationLevel;

public class EducationLevelDto {
	private Long id;
	private String code;
	private String name;
	/**
	 * Held as a String and copied unchanged from the entity's field of the same name.
	 */
	private String numbericCode;

	public EducationLevelDto() {
	}

	public EducationLevelDto(EducationLevel educationLevel) {
		if (educationLevel != null) {
			this.id = educationLevel.getId();
			this.code = educationLevel.getCode();
			this.name = educationLevel.getName();
			this.numbericCode = educationLevel.getNumbericCode();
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

	public String getNumbericCode() {
		return numbericCode;
	}

	public void setNumbericCode(String numbericCode) {
		this.numbericCode = numbericCode;
	}
}
