/*
 * Groups one student's subject marks with shared values: student code and name, study time, exam
 * round, a note and a formula string. It has no entity constructor, so every field starts null and
 * is filled only through setters.
 */
package com.calrerix.education.dto;

import java.util.List;

public class StudentSubjectMarkListDto {
	private String studentCode;
	private String studentName;
	private Integer studyTime;
	private Integer examRound;
	private String note;
	private String formulaMark;
	/**
	 * setMarks stores the caller's list reference as given. Later changes to that list show
	 * through getMarks.
	 */
	private List<StudentSubjectMarkDto> marks;

	public StudentSubjectMarkListDto() {
	}

	public String getStudentCode() {
		return studentCode;
	}

	public void setStudentCode(String studentCode) {
		this.studentCode = studentCode;
	}

	public String getStudentName() {
		return studentName;
	}

	public void setStudentName(String studentName) {
		this.studentName = studentName;
	}

	public Integer getStudyTime() {
		return studyTime;
	}

	public void setStudyTime(Integer studyTime) {
		this.studyTime = studyTime;
	}

	public Integer getExamRound() {
		return examRound;
	}

	public void setExamRound(Integer examRound) {
		this.examRound = examRound;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getFormulaMark() {
		return formulaMark;
	}

	public void setFormulaMark(String formulaMark) {
		this.formulaMark = formulaMark;
	}

	public List<StudentSubjectMarkDto> getMarks() {
		return marks;
	}

	public void setMarks(List<StudentSubjectMarkDto> marks) {
		this.marks = marks;
	}
}
