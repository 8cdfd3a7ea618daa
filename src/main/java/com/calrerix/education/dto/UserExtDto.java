/*
 * Copies a security User's id, username, email and active flag, and the display name of its
 * person, into a plain object.
 */
package com.calrerix.education.dto;

import com.calrerix.security.domain.User;

public class UserExtDto {
	private Long id;
	private String username;
	private String email;
	private Boolean active;
	private String displayName;

	public UserExtDto() {
	}

	/**
	 * A null user leaves every field null. displayName is read only when the user has a person, so
	 * it stays null otherwise while the other fields are still filled.
	 */
	public UserExtDto(User user) {
		if (user != null) {
			this.id = user.getId();
			this.username = user.getUsername();
			this.email = user.getEmail();
			this.active = user.getActive();
			if (user.getPerson() != null) {
				this.displayName = user.getPerson().getDisplayName();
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

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}
}
