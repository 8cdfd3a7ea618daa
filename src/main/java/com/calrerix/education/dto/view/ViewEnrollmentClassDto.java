/*
 * Compact view of an EnrollmentClass holding its id, class code and class name. The entity
 * constructor copies those three values, and leaves them null when it is given a null entity.
 */
package com.calrerix.education.dto.view;

import com.calrerix.education.domain.EnrollmentClass;

public class ViewEnrollmentClassDto {
	private Long id;
	private String classCode;
	private String className;

	public ViewEnrollmentClassDto() {
	}

	public ViewEnrollmentClassDto(EnrollmentClass entity) {
		if (entity != null) {
			this.id = entity.getId();
			this.classCode = entity.getClassCode();
			this.className = entity.getClassName();
		}
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getClassCode() {
		return classCode;
	}

	public void setClassCode(String classCode) {
		this.classCode = classCode;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}
}
