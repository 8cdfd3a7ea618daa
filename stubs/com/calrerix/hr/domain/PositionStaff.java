/*
 * Stand-in for the maker's framework (com.calrerix.hr), which no registry serves: written
 * from this project's callers only. A staff member's post in a department.
 */
package com.calrerix.hr.domain;

import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import com.calrerix.core.domain.BaseObject;
import com.calrerix.core.domain.Department;

@Entity
@Table(name = "tbl_position_staff")
public class PositionStaff extends BaseObject {
	private static final long serialVersionUID = 1L;

	@ManyToOne
	@JoinColumn(name = "staff_id")
	private Staff staff;

	@ManyToOne
	@JoinColumn(name = "department_id")
	private Department department;

	public Staff getStaff() {
		return staff;
	}

	public void setStaff(Staff staff) {
		this.staff = staff;
	}

	public Department getDepartment() {
		return department;
	}

	public void setDepartment(Department department) {
		this.department = department;
	}
}
