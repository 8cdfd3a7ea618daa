/*
 * Represents a link between a student and a private document. It copies the link id and the
 * hasProfile flag, and converts the linked document into a StudentPrivateDocumentDto.
 */
package com.calrerix.education.dto;

import com.calrerix.education.domain.StudentStudentPrivateDocument;

public class StudentStudentPrivateDocumentDto {
	private Long id;
	private StudentPrivateDocumentDto studentPrivateDocument;
	private Boolean hasProfile;

	public StudentStudentPrivateDocumentDto() {
	}

	/**
	 * A null entity leaves all three fields null. The nested document DTO is built only when the
	 * entity has a document; otherwise it stays null.
	 */
	public StudentStudentPrivateDocumentDto(StudentStudentPrivateDocument entity) {
		if (entity != null) {
			this.id = entity.getId();
			this.hasProfile = entity.getHasProfile();
			if (entity.getStudentPrivateDocument() != null) {
				this.studentPrivateDocument = new StudentPrivateDocumentDto(entity.getStudentPrivateDocument());
			}
		}
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public StudentPrivateDocumentDto getStudentPrivateDocument() {
		return studentPrivateDocument;
	}

	public void setStudentPrivateDocument(StudentPrivateDocumentDto studentPrivateDocument) {
		this.studentPrivateDocument = studentPrivateDocument;
	}

	public Boolean getHasProfile() {
		return hasProfile;
	}

	public void setHasProfile(Boolean hasProfile) {
		this.hasProfile = hasProfile;
	}
}
