/*
 * Carries ids at three levels (subject, semester subject and course subject) together with a list
 * of subject-exam entries.
 */
package com.calrerix.education.dto.functiondto;

import com.calrerix.education.dto.SubjectExamDto;

import java.util.List;

public class FormulaDto {
	/**
	 * The three id lists are independent and start null. Nothing here requires more than one of
	 * them to be filled or keeps them consistent with each other.
	 */
	private List<Long> subjectIds;
	private List<Long> semesterSubjectIds;
	private List<Long> courseSubjectIds;
	private List<SubjectExamDto> listSubjectExam;

	public FormulaDto() {
	}

	public List<Long> getSubjectIds() {
		return subjectIds;
	}

	public void setSubjectIds(List<Long> subjectIds) {
		this.subjectIds = subjectIds;
	}

	public List<Long> getSemesterSubjectIds() {
		return semesterSubjectIds;
	}

	public void setSemesterSubjectIds(List<Long> semesterSubjectIds) {
		this.semesterSubjectIds = semesterSubjectIds;
	}

	public List<Long> getCourseSubjectIds() {
		return courseSubjectIds;
	}

	public void setCourseSubjectIds(List<Long> courseSubjectIds) {
		this.courseSubjectIds = courseSubjectIds;
	}

	public List<SubjectExamDto> getListSubjectExam() {
		return listSubjectExam;
	}

	public void setListSubjectExam(List<SubjectExamDto> listSubjectExam) {
		this.listSubjectExam = listSubjectExam;
	}

}
