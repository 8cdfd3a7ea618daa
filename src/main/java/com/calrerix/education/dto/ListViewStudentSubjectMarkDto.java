/*
 * Holds one student's per-subject mark rows together with aggregate figures for that student. It
 * has no logic of its own, so every total here is whatever the caller sets, and each field stays
 * null until it is set.
 */
package com.calrerix.education.dto;

import java.util.List;

public class ListViewStudentSubjectMarkDto {
	private StudentDto student;
	/**
	 * The setter stores the caller's list reference itself, so later changes to that list show
	 * through the getter.
	 */
	private List<ViewStudentSubjectMarkDto> listMarks;
	private Double mark;
	private Double mark4;
	private Double learningMark;
	private Double learningMark4;
	/**
	 * Both not-achieved counts and numberCredit are boxed Integers, so an unset count reads as
	 * null rather than zero; arithmetic on them needs a null check first.
	 */
	private Integer numberSubjectNotAchieved;
	private Integer numberOfcreditNotAchieved;
	private Integer numberCredit;

	public ListViewStudentSubjectMarkDto() {
	}

	public StudentDto getStudent() {
		return student;
	}

	public void setStudent(StudentDto student) {
		this.student = student;
	}

	public List<ViewStudentSubjectMarkDto> getListMarks() {
		return listMarks;
	}

	public void setListMarks(List<ViewStudentSubjectMarkDto> listMarks) {
		this.listMarks = listMarks;
	}

	public Double getMark() {
		return mark;
	}

	public void setMark(Double mark) {
		this.mark = mark;
	}

	public Double getMark4() {
		return mark4;
	}

	public void setMark4(Double mark4) {
		this.mark4 = mark4;
	}

	public Double getLearningMark() {
		return learningMark;
	}

	public void setLearningMark(Double learningMark) {
		this.learningMark = learningMark;
	}

	public Double getLearningMark4() {
		return learningMark4;
	}

	public void setLearningMark4(Double learningMark4) {
		this.learningMark4 = learningMark4;
	}

	public Integer getNumberSubjectNotAchieved() {
		return numberSubjectNotAchieved;
	}

	public void setNumberSubjectNotAchieved(Integer numberSubjectNotAchieved) {
		this.numberSubjectNotAchieved = numberSubjectNotAchieved;
	}

	public Integer getNumberOfcreditNotAchieved() {
		return numberOfcreditNotAchieved;
	}

	public void setNumberOfcreditNotAchieved(Integer numberOfcreditNotAchieved) {
		this.numberOfcreditNotAchieved = numberOfcreditNotAchieved;
	}

	public Integer getNumberCredit() {
		return numberCredit;
	}

	public void setNumberCredit(Integer numberCredit) {
		this.numberCredit = numberCredit;
	}
}
