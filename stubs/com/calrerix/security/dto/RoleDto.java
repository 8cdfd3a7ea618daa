/*
 * Stand-in for the maker's framework (com.calrerix.security), which no registry serves: written
 * from this project's callers only.
 */
package com.calrerix.security.dto;

import com.calrerix.security.domain.Role;

public class RoleDto {
	private Long id;

	private String name;

	public RoleDto() {
	}

	public RoleDto(Role entity) {
		if (entity != null) {
			this.id = entity.getId();
			this.name = entity.getName();
		}
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
