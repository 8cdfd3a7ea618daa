/*
 * Turns an enrollment class staff entity into a transfer object holding its id, role, staff member
 * and enrollment class. Each nested part is converted by its own DTO constructor. The no-argument
 * constructor and setters let callers build or fill one by hand.
 */
package com.calrerix.education.dto;

import com.calrerix.education.domain.EnrollmentClassStaff;
import com.calrerix.hr.dto.StaffDto;

public class EnrollmentClassStaffDto {
	private Long id;
	private StaffDto staff;
	private EnrollmentClassDto enrollmentClass;
	private String role;

	public EnrollmentClassStaffDto() {
	}

	public EnrollmentClassStaffDto(EnrollmentClassStaff entity) {
		// A null entity leaves every field null. Id and role are copied even when the staff or
		// class link is missing; a missing link leaves only that nested DTO null.
		if (entity != null) {
			this.id = entity.getId();
			this.role = entity.getRole();
			if (entity.getStaff() != null) {
				this.staff = new StaffDto(entity.getStaff());
			}
			if (entity.getEnrollmentClass() != null) {
				this.enrollmentClass = new EnrollmentClassDto(entity.getEnrollmentClass(), true);
			}
		}
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public StaffDto getStaff() {
		return staff;
	}

	public void setStaff(StaffDto staff) {
		this.staff = staff;
	}

	public EnrollmentClassDto getEnrollmentClass() {
		return enrollmentClass;
	}

	public void setEnrollmentClass(EnrollmentClassDto enrollmentClass) {
		this.enrollmentClass = enrollmentClass;
	}

	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}
}
