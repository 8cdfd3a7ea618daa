/*
 * Mutable holder for one imported row: a code, a full name, a mark and a subject id. All four are
 * set through setters after the no-argument constructor, and nothing here parses or checks them.
 */
package com.calrerix.education.dto.functiondto;

public class StudentImportExcelDto {
	private String code;
	private String fullname;
	/**
	 * The mark is kept as text, so any numeric conversion or validation happens wherever this
	 * object is read.
	 */
	private String mark;
	private Long subjectId;

	public StudentImportExcelDto() {
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getFullname() {
		return fullname;
	}

	public void setFullname(String fullname) {
		this.fullname = fullname;
	}

	public String getMark() {
		return mark;
	}

	public void setMark(String mark) {
		this.mark = mark;
	}

	public Long getSubjectId() {
		return subjectId;
	}

	public void setSubjectId(Long subjectId) {
		this.subjectId = subjectId;
	}
}
