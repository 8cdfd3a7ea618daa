/*
 * Carries the id, code and two name variants of an education type, copied from the entity. A null
 * entity leaves all four fields null, and the no-arg constructor plus setters fill it field by
 * field.
 */
package com.calrerix.education.dto;

import com.calrerix.education.domain.EducationType;

public class EducationTypeDto {
	private Long id;
	private String code;
	private String name;
	private String nameEng;

	public EducationTypeDto() {
	}

	public EducationTypeDto(EducationType educationType) {
		if (educationType != null) {
			this.id = educationType.getId();
			this.code = educationType.getCode();
			this.name = educationType.getName();
			this.nameEng = educationType.getNameEng();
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

	public String getNameEng() {
		return nameEng;
	}

	public void setNameEng(String nameEng) {
		this.nameEng = nameEng;
	}
}
