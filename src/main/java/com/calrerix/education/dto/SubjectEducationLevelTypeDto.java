/*
 * Carries one link between a subject, an education level and an education type. It is built empty
 * for setters, or from an entity whose id and three linked objects are each converted into their
 * own DTO. textSearch is never read from the entity and is filled only through its setter.
 */
package com.calrerix.education.dto;

import com.calrerix.education.domain.SubjectEducationLevelType;

public class SubjectEducationLevelTypeDto {
	private Long id;
	private SubjectDto subject;
	private EducationLevelDto educationLevel;
	private EducationTypeDto educationType;
	private String textSearch;

	public SubjectEducationLevelTypeDto() {
	}

	/**
	 * A null entity leaves every field null. Each linked object is converted only when present,
	 * and a missing one stays null. The subject is built with the second SubjectDto constructor
	 * argument set to true.
	 */
	public SubjectEducationLevelTypeDto(SubjectEducationLevelType entity) {
		if (entity != null) {
			this.id = entity.getId();
			if (entity.getSubject() != null) {
				this.subject = new SubjectDto(entity.getSubject(), true);
			}
			if (entity.getEducationLevel() != null) {
				this.educationLevel = new EducationLevelDto(entity.getEducationLevel());
			}
			if (entity.getEducationType() != null) {
				this.educationType = new EducationTypeDto(entity.getEducationType());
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

	public EducationLevelDto getEducationLevel() {
		return educationLevel;
	}

	public void setEducationLevel(EducationLevelDto educationLevel) {
		this.educationLevel = educationLevel;
	}

	public EducationTypeDto getEducationType() {
		return educationType;
	}

	public void setEducationType(EducationTypeDto educationType) {
		this.educationType = educationType;
	}

	public String getTextSearch() {
		return textSearch;
	}

	public void setTextSearch(String textSearch) {
		this.textSearch = textSearch;
	}
}
