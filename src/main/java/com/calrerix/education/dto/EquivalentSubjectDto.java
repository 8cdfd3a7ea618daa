/*
 * Wraps an equivalent-subject entity as its id plus a SubjectDto built with the two-argument
 * constructor; a null entity or null subject leaves the matching fields null.
 */
package com.calrerix.education.dto;

import com.calrerix.education.domain.EquivalentSubject;

public class EquivalentSubjectDto {
	private Long id;
	private SubjectDto subject;

	public EquivalentSubjectDto() {
	}

	public EquivalentSubjectDto(EquivalentSubject entity) {
		if (entity != null) {
			this.id = entity.getId();
			if (entity.getSubject() != null) {
				this.subject = new SubjectDto(entity.getSubject(), true);
			}
		}
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public SubjectDto getSubject() {
		return subject;
	}

	public void setSubject(SubjectDto subject) {
		this.subject = subject;
	}
}
