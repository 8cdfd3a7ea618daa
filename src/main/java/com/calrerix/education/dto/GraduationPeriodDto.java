/*
 * Copies a graduation period's id, code, name, status and graduated date into a transfer object
 * with no nested DTOs. A null entity gives a DTO with every field null. The status is an Integer
 * code passed through as is, and graduatedDate holds the same Date object the entity returned.
 */
package com.calrerix.education.dto;

import com.calrerix.education.domain.GraduationPeriod;

import java.util.Date;

public class GraduationPeriodDto {
	private Long id;
	private String code;
	private String name;
	private Integer status;
	private Date graduatedDate;

	public GraduationPeriodDto() {
	}

	public GraduationPeriodDto(GraduationPeriod entity) {
		if (entity != null) {
			this.id = entity.getId();
			this.code = entity.getCode();
			this.name = entity.getName();
			this.status = entity.getStatus();
			this.graduatedDate = entity.getGraduatedDate();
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

	public Date getGraduatedDate() {
		return graduatedDate;
	}

	public void setGraduatedDate(Date graduatedDate) {
		this.graduatedDate = graduatedDate;
	}
}
