/*
 * Maps one excepted-subject entry of a student-search criteria set to its id and a SubjectDto.
 */
package com.calrerix.education.dto;

import com.calrerix.education.domain.CriteriaSearchStudentExceptSubject;

public class CriteriaSearchStudentExceptSubjectDto {
	private Long id;
	private SubjectDto subject;

	public CriteriaSearchStudentExceptSubjectDto() {
	}

	public CriteriaSearchStudentExceptSubjectDto(CriteriaSearchStudentExceptSubject entity) {
		if (entity != null) {
			this.id = entity.getId();
			if (entity.getSubject() != null) {
				// The subject stays null when the entry has none, and a null entity leaves both
				// fields null.
				this.subject = new SubjectDto(entity.getSubject());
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
