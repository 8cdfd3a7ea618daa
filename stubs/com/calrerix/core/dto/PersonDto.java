/*
 * Stand-in for the maker's framework (com.calrerix.core), which no registry serves: written
 * from this project's callers only.
 */
package com.calrerix.core.dto;

import com.calrerix.core.domain.Person;

public class PersonDto {
	private Long id;

	private String firstName;

	private String lastName;

	private String displayName;

	public PersonDto() {
	}

	public PersonDto(Person entity) {
		if (entity != null) {
			this.id = entity.getId();
			this.firstName = entity.getFirstName();
			this.lastName = entity.getLastName();
			this.displayName = entity.getDisplayName();
		}
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}
}
