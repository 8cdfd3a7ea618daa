/*
 * Carries a mark type's id, code and name copied from the domain entity, plus three
 * duplicate-related fields that only the setters fill.
 */
package com.calrerix.education.dto;

import com.calrerix.education.domain.MarkType;

public class MarkTypeDto {
	private Long id;
	private String markTypeCode;
	private String markTypeName;
	private Boolean duplicate;
	private String dupCode;
	private String dupName;

	public MarkTypeDto() {
	}

	/**
	 * A null entity leaves id, code and name null. duplicate, dupCode and dupName are never read
	 * from the entity, so they stay null here whatever the entity holds.
	 */
	public MarkTypeDto(MarkType markType) {
		if (markType != null) {
			this.id = markType.getId();
			this.markTypeCode = markType.getMarkTypeCode();
			this.markTypeName = markType.getMarkTypeName();
		}
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getMarkTypeCode() {
		return markTypeCode;
	}

	public void setMarkTypeCode(String markTypeCode) {
		this.markTypeCode = markTypeCode;
	}

	public String getMarkTypeName() {
		return markTypeName;
	}

	public void setMarkTypeName(String markTypeName) {
		this.markTypeName = markTypeName;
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
