/*
 * A plain mutable holder pairing a student code with a numeric mark, a character mark and a
 * coefficient, each nullable; unlike the search DTOs in this package, it is not Serializable.
 */
package com.calrerix.education.dto.functiondto;

public class StudentCourseSubjectMarkDto {
	private String studentCode;
	private Double mark;
	private String markChar;
	private Double coeffiecient;

	public String getStudentCode() {
		return studentCode;
	}

	public void setStudentCode(String studentCode) {
		this.studentCode = studentCode;
	}

	public Double getMark() {
		return mark;
	}

	public void setMark(Double mark) {
		this.mark = mark;
	}

	public String getMarkChar() {
		return markChar;
	}

	public void setMarkChar(String markChar) {
		this.markChar = markChar;
	}

	public Double getCoeffiecient() {
		return coeffiecient;
	}

	public void setCoeffiecient(Double coeffiecient) {
		this.coeffiecient = coeffiecient;
	}

}
