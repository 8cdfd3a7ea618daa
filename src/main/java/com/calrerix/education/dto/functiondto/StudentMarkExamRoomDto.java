/*
 * A mutable holder for one student's exam-room mark, made of code strings, a numeric mark and two
 * separate String fields, charMark and markChar, each with its own getter and setter.
 */
package com.calrerix.education.dto.functiondto;

public class StudentMarkExamRoomDto {
	private String studentCode;
	private String examCode;
	private Double mark;
	/**
	 * charMark and markChar are independent fields; setting one never updates the other.
	 */
	private String charMark;
	private String markChar;

	public Double getMark() {
		return mark;
	}

	public void setMark(Double mark) {
		this.mark = mark;
	}

	public String getExamCode() {
		return examCode;
	}

	public void setExamCode(String examCode) {
		this.examCode = examCode;
	}

	public String getCharMark() {
		return charMark;
	}

	public void setCharMark(String charMark) {
		this.charMark = charMark;
	}

	public String getStudentCode() {
		return studentCode;
	}

	public void setStudentCode(String studentCode) {
		this.studentCode = studentCode;
	}

	public String getMarkChar() {
		return markChar;
	}

	public void setMarkChar(String markChar) {
		this.markChar = markChar;
	}
	
}
