/*
 * Copies one prerequisite link into a flat transfer object. It holds the required mark and type,
 * the prerequisite subject as a nested SubjectDto, and that subject's id and code copied out flat
 * beside it.
 */
package com.calrerix.education.dto;

import com.calrerix.education.domain.PrerequisiteSubject;

public class PrerequisiteSubjectDto {
	private Long id;
	private SubjectDto prerequiteSubject;
	private Long prerequisiteSubjectId;
	private String prerequiteSubjectCode;
	private Long programId;
	private Double prerequiteMark;
	private Integer prerequiteType;

	public PrerequisiteSubjectDto() {
	}

	/**
	 * A null entity gives an object with every field null. The mark and type are copied as is,
	 * with no range check.
	 */
	public PrerequisiteSubjectDto(PrerequisiteSubject entity) {
		if (entity != null) {
			this.id = entity.getId();
			this.prerequiteMark = entity.getPrerequiteMark();
			this.prerequiteType = entity.getPrerequiteType();
			// The nested subject, its id and its code are filled together from the same linked
			// subject, so all three are null when the entity has no prerequisite subject.
			if (entity.getPrerequiteSubject() != null) {
				this.prerequiteSubject = new SubjectDto(entity.getPrerequiteSubject(), true);
				this.prerequisiteSubjectId = entity.getPrerequiteSubject().getId();
				this.prerequiteSubjectCode = entity.getPrerequiteSubject().getSubjectCode();
			}
			// programId takes the id of the entity's program-subject link, so it holds that link's
			// id and not an id read from a program object.
			if (entity.getProgramSubject() != null) {
				this.programId = entity.getProgramSubject().getId();
			}
		}
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public SubjectDto getPrerequiteSubject() {
		return prerequiteSubject;
	}

	public void setPrerequiteSubject(SubjectDto prerequiteSubject) {
		this.prerequiteSubject = prerequiteSubject;
	}

	public Long getPrerequisiteSubjectId() {
		return prerequisiteSubjectId;
	}

	public void setPrerequisiteSubjectId(Long prerequisiteSubjectId) {
		this.prerequisiteSubjectId = prerequisiteSubjectId;
	}

	public String getPrerequiteSubjectCode() {
		return prerequiteSubjectCode;
	}

	public void setPrerequiteSubjectCode(String prerequiteSubjectCode) {
		this.prerequiteSubjectCode = prerequiteSubjectCode;
	}

	public Long getProgramId() {
		return programId;
	}

	public void setProgramId(Long programId) {
		this.programId = programId;
	}

	public Double getPrerequiteMark() {
		return prerequiteMark;
	}

	public void setPrerequiteMark(Double prerequiteMark) {
		this.prerequiteMark = prerequiteMark;
	}

	public Integer getPrerequiteType() {
		return prerequiteType;
	}

	public void setPrerequiteType(Integer prerequiteType) {
		this.prerequiteType = prerequiteType;
	}
}
