/*
 * Groups one student's behavior mark, a sort value and the student's behavior marks per school
 * year. It has no entity constructor, so every field starts null and is filled only through
 * setters.
 */
package com.calrerix.education.dto;

import java.util.List;

public class StudentBehaviorMarkDto {
	private StudentDto student;
	private Double mark;
	private String sort;
	/**
	 * This class never creates the list; it stays null until setSchoolYearBehaviorMarks is called.
	 */
	private List<StudentSchoolYearBehaviorMarkDto> schoolYearBehaviorMarks;

	public StudentBehaviorMarkDto() {
	}

	public StudentDto getStudent() {
		return student;
	}

	public void setStudent(StudentDto student) {
		this.student = student;
	}

	public Double getMark() {
		return mark;
	}

	public void setMark(Double mark) {
		this.mark = mark;
	}

	public String getSort() {
		return sort;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}

	public List<StudentSchoolYearBehaviorMarkDto> getSchoolYearBehaviorMarks() {
		return schoolYearBehaviorMarks;
	}

	public void setSchoolYearBehaviorMarks(List<StudentSchoolYearBehaviorMarkDto> schoolYearBehaviorMarks) {
		this.schoolYearBehaviorMarks = schoolYearBehaviorMarks;
	}
}
