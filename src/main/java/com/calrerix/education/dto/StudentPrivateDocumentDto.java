/*
 * Copies a student document entry (code, name, description and amountsOf) together with its
 * parent. The parent is itself a StudentPrivateDocumentDto, so the dto forms a chain up to the
 * root entry.
 */
package com.calrerix.education.dto;

import com.calrerix.education.domain.StudentPrivateDocument;

public class StudentPrivateDocumentDto {
	private Long id;
	private String code;
	private String name;
	private String description;
	private Integer amountsOf;
	private StudentPrivateDocumentDto parent;

	public StudentPrivateDocumentDto() {
	}

	public StudentPrivateDocumentDto(StudentPrivateDocument entity) {
		if (entity != null) {
			this.id = entity.getId();
			this.code = entity.getCode();
			this.name = entity.getName();
			this.description = entity.getDescription();
			this.amountsOf = entity.getAmountsOf();
			// Converting the parent calls this same constructor, so the whole ancestor chain is
			// converted recursively. A document whose parent has a grandparent yields three nested
			// dtos, and the chain ends where getParent returns null.
			if (entity.getParent() != null) {
				this.parent = new StudentPrivateDocumentDto(entity.getParent());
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

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Integer getAmountsOf() {
		return amountsOf;
	}

	public void setAmountsOf(Integer amountsOf) {
		this.amountsOf = amountsOf;
	}

	public StudentPrivateDocumentDto getParent() {
		return parent;
	}

	public void setParent(StudentPrivateDocumentDto parent) {
		this.parent = parent;
	}
}
