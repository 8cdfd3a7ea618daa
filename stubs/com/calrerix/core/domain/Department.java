/*
 * Stand-in for the maker's framework (com.calrerix.core), which no registry serves: written
 * from this project's callers only. A department: a tree by parent.
 */
package com.calrerix.core.domain;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

@Entity
@Table(name = "tbl_department")
public class Department extends BaseObject {
	private static final long serialVersionUID = 1L;

	@Column(name = "code")
	private String code;

	@Column(name = "name")
	private String name;

	@Column(name = "short_name")
	private String shortName;

	@Column(name = "department_type")
	private Integer departmentType;

	@ManyToOne
	@JoinColumn(name = "parent_id")
	private Department parent;

	public Department() {
	}

	/** A detached copy; the parent chain is copied the same way. */
	public Department(Department department) {
		super(department);
		if (department != null) {
			this.code = department.getCode();
			this.name = department.getName();
			this.shortName = department.getShortName();
			this.departmentType = department.getDepartmentType();
			if (department.getParent() != null) {
				this.parent = new Department(department.getParent());
			}
		}
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getShortName() {
		return shortName;
	}

	public void setShortName(String shortName) {
		this.shortName = shortName;
	}

	public Integer getDepartmentType() {
		return departmentType;
	}

	public void setDepartmentType(Integer departmentType) {
		this.departmentType = departmentType;
	}

	public Department getParent() {
		return parent;
	}

	public void setParent(Department parent) {
		this.parent = parent;
	}
}
