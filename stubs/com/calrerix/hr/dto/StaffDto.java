/*
 * Stand-in for the maker's framework (com.calrerix.hr), which no registry serves: written
 * from this project's callers only.
 */
package com.calrerix.hr.dto;

import com.calrerix.hr.domain.Staff;

public class StaffDto {
	private Long id;

	private String staffCode;

	private String firstName;

	private String lastName;

	private String displayName;

	public StaffDto() {
	}

	public StaffDto(Staff entity) {
		if (entity != null) {
			this.id = entity.getId();
			this.staffCode = entity.getStaffCode();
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

	public String getStaffCode() {
		return staffCode;
	}

	public void setStaffCode(String staffCode) {
		this.staffCode = staffCode;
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
