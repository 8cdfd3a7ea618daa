/*
 * Holds one student's code, display name and id together with a semester id and code and two
 * subject names, set through setters with no logic.
 */
package com.calrerix.education.dto.functiondto;

public class DulipcateRegisterDto {
	private Long studentId;

	private String studentCode;

	private String displayName;

	private Long semesterId;

	private String semesterCode;

	private String subjectName;

	/**
	 * subjectName2 sits beside subjectName in the same record, and this class does not compare or
	 * order the two.
	 */
	private String subjectName2;

	public Long getStudentId() {
		return studentId;
	}

	public void setStudentId(Long studentId) {
		this.studentId = studentId;
	}

	public String getStudentCode() {
		return studentCode;
	}

	public void setStudentCode(String studentCode) {
		this.studentCode = studentCode;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public Long getSemesterId() {
		return semesterId;
	}

	public void setSemesterId(Long semesterId) {
		this.semesterId = semesterId;
	}

	public String getSemesterCode() {
		return semesterCode;
	}

	public void setSemesterCode(String semesterCode) {
		this.semesterCode = semesterCode;
	}

	public String getSubjectName() {
		return subjectName;
	}

	public void setSubjectName(String subjectName) {
		this.subjectName = subjectName;
	}

	public String getSubjectName2() {
		return subjectName2;
	}

	public void setSubjectName2(String subjectName2) {
		this.subjectName2 = subjectName2;
	}
}
