/*
 * Flat copy of a student object's id, code, name, type and description with no nested relations;
 * it is the leaf dto that the other student-object dtos embed.
 */
package com.calrerix.education.dto;

import com.calrerix.education.domain.StudentObject;

public class StudentObjectDto {
	private Long id;
	private String code;
	private String name;
	private Integer type;
	private String description;

	public StudentObjectDto() {
	}

	public StudentObjectDto(StudentObject entity) {
		// A null entity gives an instance whose five fields all stay null, so callers need no null
		// check before converting.
		if (entity != null) {
			this.id = entity.getId();
			this.code = entity.getCode();
			this.name = entity.getName();
			this.type = entity.getType();
			this.description = entity.getDescription();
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

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
