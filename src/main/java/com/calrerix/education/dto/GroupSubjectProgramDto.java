/*
 * Copies a subject group of a program, with its minimum credit count and its parent group, into a
 * transfer object.
 */
package com.calrerix.education.dto;

import com.calrerix.education.domain.GroupSubjectProgram;

public class GroupSubjectProgramDto {
	private Long id;
	private String code;
	private String name;
	private Integer minNumberCredit;
	private GroupSubjectProgramDto parent;

	public GroupSubjectProgramDto() {
	}

	public GroupSubjectProgramDto(GroupSubjectProgram entity) {
		if (entity != null) {
			this.id = entity.getId();
			this.code = entity.getCode();
			this.name = entity.getName();
			this.minNumberCredit = entity.getMinNumberCredit();
			// The parent is built by hand with only id, code and name, not through this
			// constructor, so only one level of the hierarchy is copied. The parent has no
			// minNumberCredit and no parent of its own, and a chain of any depth stops here.
			if (entity.getParent() != null) {
				this.parent = new GroupSubjectProgramDto();
				this.parent.setId(entity.getParent().getId());
				this.parent.setCode(entity.getParent().getCode());
				this.parent.setName(entity.getParent().getName());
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

	public Integer getMinNumberCredit() {
		return minNumberCredit;
	}

	public void setMinNumberCredit(Integer minNumberCredit) {
		this.minNumberCredit = minNumberCredit;
	}

	public GroupSubjectProgramDto getParent() {
		return parent;
	}

	public void setParent(GroupSubjectProgramDto parent) {
		this.parent = parent;
	}
}
