/*
 * A mutable, non-Serializable holder for a mark tied to a marking code, with a nullable numeric
 * mark and two independent String mark fields, charMark and markChar, each set and read on its
 * own.
 */
package com.calrerix.education.dto.functiondto;

public class StudentTestBagMarkDto {
	private String markingCode;
	private Double mark;
	private String charMark;
	private String markChar;

	public Double getMark() {
		return mark;
	}

	public void setMark(Double mark) {
		this.mark = mark;
	}

	public String getMarkingCode() {
		return markingCode;
	}

	public void setMarkingCode(String markingCode) {
		this.markingCode = markingCode;
	}

	public String getCharMark() {
		return charMark;
	}

	public void setCharMark(String charMark) {
		this.charMark = charMark;
	}

	public String getMarkChar() {
		return markChar;
	}

	public void setMarkChar(String markChar) {
		this.markChar = markChar;
	}

}
