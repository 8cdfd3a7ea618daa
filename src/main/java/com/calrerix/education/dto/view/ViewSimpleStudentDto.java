/*
 * Flattens a Student entity into plain mutable properties: the student's id, code, names, gender
 * and birth date, plus the code and name of its enrollment class. The constructor copies them
 * once, and afterwards they change only through the setters.
 */
package com.calrerix.education.dto.view;

import com.calrerix.education.domain.Student;

import java.util.Date;

public class ViewSimpleStudentDto {
	private Long id;
	private String studentCode;
	private String firstName;
	private String lastName;
	private String displayName;
	private String gender;
	private Date birthDate;
	private String classCode;
	private String className;

	/**
	 * Leaves every field null, for callers that fill the object through the setters.
	 */
	public ViewSimpleStudentDto() {
	}

	/**
	 * A null entity gives the same all-null object as the no-argument constructor instead of
	 * throwing.
	 */
	public ViewSimpleStudentDto(Student entity) {
		if (entity != null) {
			this.id = entity.getId();
			this.studentCode = entity.getStudentCode();
			this.firstName = entity.getFirstName();
			this.lastName = entity.getLastName();
			this.displayName = entity.getDisplayName();
			this.gender = entity.getGender();
			this.birthDate = entity.getBirthDate();
			// A student with no enrollment class keeps classCode and className null. Both are read
			// from the same class object, so they are either both taken from it or both left null.
			if (entity.getEnrollmentClass() != null) {
				this.classCode = entity.getEnrollmentClass().getClassCode();
				this.className = entity.getEnrollmentClass().getClassName();
			}
		}
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getStudentCode() {
		return studentCode;
	}

	public void setStudentCode(String studentCode) {
		this.studentCode = studentCode;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public Date getBirthDate() {
		return birthDate;
	}

	public void setBirthDate(Date birthDate) {
		this.birthDate = birthDate;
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
