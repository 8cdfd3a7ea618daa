/*
 * Holds a highest round number, a list of subject exams and a list of per-student mark rows, all
 * filled through setters; the no-argument constructor leaves each null.
 */
package com.calrerix.education.dto;

import java.util.List;

public class ListStudentSubjectMarkDto {
	private Integer maxRound;
	private List<SubjectExamDto> listExam;
	private List<StudentSubjectMarkListDto> listStudentMark;

	public ListStudentSubjectMarkDto() {
	}

	public Integer getMaxRound() {
		return maxRound;
	}

	public void setMaxRound(Integer maxRound) {
		this.maxRound = maxRound;
	}

	public List<SubjectExamDto> getListExam() {
		return listExam;
	}

	public void setListExam(List<SubjectExamDto> listExam) {
		this.listExam = listExam;
	}

	public List<StudentSubjectMarkListDto> getListStudentMark() {
		return listStudentMark;
	}

	public void setListStudentMark(List<StudentSubjectMarkListDto> listStudentMark) {
		this.listStudentMark = listStudentMark;
	}
}
