/*
 * Pairs an enable flag with a student object: the constructor copies the id and isEnable and wraps
 * the related student object in a StudentObjectDto only when it is present.
 */
package com.calrerix.education.dto;

import com.calrerix.education.domain.StudentObjectStudent;

public class StudentObjectStudentDto {
	private Long id;
	private StudentObjectDto studentObject;
	private Boolean isEnable;

	public StudentObjectStudentDto() {
	}

	public StudentObjectStudentDto(StudentObjectStudent entity) {
		// With a null entity, or an entity without a student object, the matching fields stay null
		// instead of throwing.
		if (entity != null) {
			this.id = entity.getId();
			this.isEnable = entity.getIsEnable();
			if (entity.getStudentObject() != null) {
				this.studentObject = new StudentObjectDto(entity.getStudentObject());
			}
		}
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public StudentObjectDto getStudentObject() {
		return studentObject;
	}

	public void setStudentObject(StudentObjectDto studentObject) {
		this.studentObject = studentObject;
	}

	public Boolean getIsEnable() {
		return isEnable;
	}

	public void setIsEnable(Boolean isEnable) {
		this.isEnable = isEnable;
	}
}
