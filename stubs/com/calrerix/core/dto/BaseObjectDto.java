/*
 * Stand-in for the maker's framework (com.calrerix.core), which no registry serves: written
 * from this project's callers only. The base of DTOs: the audit fields of the entity.
 */
package com.calrerix.core.dto;

import org.joda.time.LocalDateTime;

public class BaseObjectDto {
	protected LocalDateTime createDate;

	protected String createdBy;

	public BaseObjectDto() {
	}

	public LocalDateTime getCreateDate() {
		return createDate;
	}

	public void setCreateDate(LocalDateTime createDate) {
		this.createDate = createDate;
	}

	public String getCreatedBy() {
		return createdBy;
	}

	public void setCreatedBy(String createdBy) {
		this.createdBy = createdBy;
	}
}
