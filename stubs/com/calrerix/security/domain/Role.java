/*
 * Stand-in for the maker's framework (com.calrerix.security), which no registry serves: written
 * from this project's callers only. A role is a Spring Security authority named like ROLE_ADMIN.
 */
package com.calrerix.security.domain;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import org.springframework.security.core.GrantedAuthority;

import com.calrerix.core.domain.BaseObject;
import com.fasterxml.jackson.annotation.JsonIgnore;

@Entity
@Table(name = "tbl_role")
public class Role extends BaseObject implements GrantedAuthority {
	private static final long serialVersionUID = 1L;

	@Column(name = "name", unique = true, nullable = false)
	private String name;

	public Role() {
	}

	public Role(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@JsonIgnore
	@Override
	public String getAuthority() {
		return name;
	}
}
