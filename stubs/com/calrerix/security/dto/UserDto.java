/*
 * Stand-in for the maker's framework (com.calrerix.security), which no registry serves: written
 * from this project's callers only. The passwords are only read from requests; they are never copied out of a User.
 */
package com.calrerix.security.dto;

import java.util.HashSet;
import java.util.Set;

import com.calrerix.security.domain.Role;
import com.calrerix.security.domain.User;

public class UserDto {
	private Long id;

	private String username;

	private String password;

	private String confirmPassword;

	private String email;

	private Boolean active;

	private Set<RoleDto> roles;

	public UserDto() {
	}

	public UserDto(User entity) {
		if (entity != null) {
			this.id = entity.getId();
			this.username = entity.getUsername();
			this.email = entity.getEmail();
			this.active = entity.getActive();
			if (entity.getRoles() != null) {
				this.roles = new HashSet<RoleDto>();
				for (Role role : entity.getRoles()) {
					this.roles.add(new RoleDto(role));
				}
			}
		}
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getConfirmPassword() {
		return confirmPassword;
	}

	public void setConfirmPassword(String confirmPassword) {
		this.confirmPassword = confirmPassword;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public Boolean getActive() {
		return active;
	}

	public void setActive(Boolean active) {
		this.active = active;
	}

	public Set<RoleDto> getRoles() {
		return roles;
	}

	public void setRoles(Set<RoleDto> roles) {
		this.roles = roles;
	}
}
