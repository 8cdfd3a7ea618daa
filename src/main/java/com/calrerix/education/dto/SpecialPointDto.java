/*
 * Transfer object for a special point record. The entity constructor copies id, code, name, note,
 * mark and status. The three duplicate fields are left for callers to fill through their setters.
 */
package com.calrerix.education.dto;

import com.calrerix.education.domain.SpecialPoint;

public class SpecialPointDto {
	private Long id;
	private String code;
	private String name;
	private String note;
	private Double mark;
	private Integer status;
	/**
	 * Never set from the entity, so null here means no caller set it, not that the record was
	 * checked and found unique.
	 */
	private Boolean duplicate;
	private String dupCode;
	private String dupName;

	public SpecialPointDto() {
	}

	/**
	 * A null entity gives an object with every field null, including mark and status.
	 */
	public SpecialPointDto(SpecialPoint entity) {
		if (entity != null) {
			this.id = entity.getId();
			this.code = entity.getCode();
			this.name = entity.getName();
			this.note = entity.getNote();
			this.mark = entity.getMark();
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

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public Double getMark() {
		return mark;
	}

	public void setMark(Double mark) {
		this.mark = mark;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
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
