/*
 * Stand-in for the maker's framework (com.calrerix.hr), which no registry serves: written
 * from this project's callers only. A staff member (teacher): a person with a staff code.
 */
package com.calrerix.hr.domain;

import javax.persistence.Column;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.PrimaryKeyJoinColumn;
import javax.persistence.Table;

import com.calrerix.core.domain.Person;

@Entity
@Table(name = "tbl_staff")
@PrimaryKeyJoinColumn(name = "id")
@DiscriminatorValue("1")
public class Staff extends Person {
	private static final long serialVersionUID = 1L;

	@Column(name = "staff_code", unique = true)
	private String staffCode;

	public Staff() {
	}

	public Staff(Long id, String firstName, String lastName, String staffCode, String displayName) {
		this.setId(id);
		this.setFirstName(firstName);
		this.setLastName(lastName);
		this.staffCode = staffCode;
		this.setDisplayName(displayName);
	}

	public String getStaffCode() {
		return staffCode;
	}

	public void setStaffCode(String staffCode) {
		this.staffCode = staffCode;
	}
}
