/*
 * Flattens a department to its id, code, name and parent id, so that nodes can be linked by
 * matching one department's parentId to another's id.
 */
package com.calrerix.education.dto;

import com.calrerix.core.domain.Department;

public class DepartmentTreeDto {
	private Long id;
	private String code;
	private String name;
	/**
	 * Null for a department without a parent, which marks it as a root. Null also when the whole
	 * DTO was built from a null department.
	 */
	private Long parentId;

	public DepartmentTreeDto() {
	}

	public DepartmentTreeDto(Department department) {
		if (department != null) {
			this.id = department.getId();
			this.code = department.getCode();
			this.name = department.getName();
			if (department.getParent() != null) {
				// Only the parent's id is copied, not the parent itself, so building one node
				// never walks the rest of the tree.
				this.parentId = department.getParent().getId();
			}
		}
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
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

	public Long getParentId() {
		return parentId;
	}

	public void setParentId(Long parentId) {
		this.parentId = parentId;
	}
}
