/*
 * Holds a subject together with a student's mark records for it and several lists of marks stored
 * as strings.
 */
package com.calrerix.education.dto;

import java.util.List;

public class ViewStudentSubjectMarkDto {
	private SubjectDto subject;
	private List<StudentSubjectMarkDto> marks;
	/**
	 * Marks are kept as strings, so this class does no arithmetic or rounding. Nothing here ties
	 * these lists to marks, or to each other, by index or length, and they all start null.
	 */
	private List<String> examMark;
	private List<String> finalMark;
	private List<String> learningMark;
	/**
	 * finalMark4 and finalMarkChar are separate lists from finalMark, and this class does not
	 * derive any of them from another.
	 */
	private List<String> finalMark4;
	private List<String> finalMarkChar;

	public ViewStudentSubjectMarkDto() {
	}

	public SubjectDto getSubject() {
		return subject;
	}

	public void setSubject(SubjectDto subject) {
		this.subject = subject;
	}

	public List<StudentSubjectMarkDto> getMarks() {
		return marks;
	}

	public void setMarks(List<StudentSubjectMarkDto> marks) {
		this.marks = marks;
	}

	public List<String> getExamMark() {
		return examMark;
	}

	public void setExamMark(List<String> examMark) {
		this.examMark = examMark;
	}

	public List<String> getFinalMark() {
		return finalMark;
	}

	public void setFinalMark(List<String> finalMark) {
		this.finalMark = finalMark;
	}

	public List<String> getLearningMark() {
		return learningMark;
	}

	public void setLearningMark(List<String> learningMark) {
		this.learningMark = learningMark;
	}

	public List<String> getFinalMark4() {
		return finalMark4;
	}

	public void setFinalMark4(List<String> finalMark4) {
		this.finalMark4 = finalMark4;
	}

	public List<String> getFinalMarkChar() {
		return finalMarkChar;
	}

	public void setFinalMarkChar(List<String> finalMarkChar) {
		this.finalMarkChar = finalMarkChar;
	}
}
