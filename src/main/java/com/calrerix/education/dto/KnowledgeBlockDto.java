/*
 * Copies a knowledge block's id, code and name into a transfer object; a null block leaves all
 * three null.
 */
package com.calrerix.education.dto;

import com.calrerix.education.domain.KnowledgeBlock;

public class KnowledgeBlockDto {
	private Long id;
	private String code;
	private String name;

	public KnowledgeBlockDto() {
	}

	public KnowledgeBlockDto(KnowledgeBlock knowledgeBlock) {
		if (knowledgeBlock != null) {
			this.id = knowledgeBlock.getId();
			this.code = knowledgeBlock.getCode();
			this.name = knowledgeBlock.getName();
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
}
