/*
 * Plain holder for a semester code, a semester name and a count, with a no-argument constructor
 * and getter/setter pairs; nothing here computes or checks the values.
 */
package com.calrerix.education.dto.functiondto;

public class SemesterRecordPublicDto {
	private String semesterCode;
	private String semesterName;
	/**
	 * Boxed Integer, so the count stays null until set instead of defaulting to zero.
	 */
	private Integer numberRecord;

	public SemesterRecordPublicDto() {
	}

	public String getSemesterCode() {
		return semesterCode;
	}

	public void setSemesterCode(String semesterCode) {
		this.semesterCode = semesterCode;
	}

	public String getSemesterName() {
		return semesterName;
	}

	public void setSemesterName(String semesterName) {
		this.semesterName = semesterName;
	}

	public Integer getNumberRecord() {
		return numberRecord;
	}

	public void setNumberRecord(Integer numberRecord) {
		this.numberRecord = numberRecord;
	}
}
