/*
 * Carries an exam type's id, code, name, note and integer type. The entity constructor copies
 * those five values, while duplicate, dupCode and dupName are not read from the entity and are set
 * only through their setters.
 */
package com.calrerix.education.dto;

import com.calrerix.education.domain.SubjectExamType;

public class SubjectExamTypeDto {
	private Long id;
	private String code;
	private String name;
	private String note;
	private Integer type;
	/**
	 * duplicate, dupCode and dupName are left null by both constructors, and only setters fill
	 * them.
	 */
	private Boolean duplicate;
	private String dupCode;
	private String dupName;

	public SubjectExamTypeDto() {
	}

	public SubjectExamTypeDto(SubjectExamType entity) {
		// With a null entity every field stays null, the same as with the no-argument constructor.
		if (entity != null) {
			this.id = entity.getId();
			this.code = entity.getCode();
			this.name = entity.getName();
			this.note = entity.getNote();
			this.type = entity.getType();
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

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public Boolean getDuplicate() {
		return duplicate;
	}

	public void setDuplicate(Boolean duplicate) {
		this.duplicate = duplicate;
	}

	public String getDupCode() {
		return dupCode;
	}

	public void setDupCode(String dupCode) {
		this.dupCode = dupCode;
	}

	public String getDupName() {
		return dupName;
	}

	public void setDupName(String dupName) {
		this.dupName = dupName;
	}

}
