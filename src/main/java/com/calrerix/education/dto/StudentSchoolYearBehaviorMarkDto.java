/*
 * Holds a student's school-year behavior mark together with a converted mark, a string sort value,
 * an Integer classication code and the semester behavior marks behind them. There is no entity
 * constructor, so every field starts null and is filled only through setters. Nothing checks that
 * the semester marks belong to the same student or school year.
 */
package com.calrerix.education.dto;

import java.util.List;

public class StudentSchoolYearBehaviorMarkDto {
	private Long id;
	private StudentDto student;
	private SchoolYearDto schoolYear;
	private Double mark;
	private Double markConversion;
	private String sort;
	private Integer classication;
	/**
	 * The setter stores the caller's list reference as is, so null and an empty list stay
	 * distinct.
	 */
	private List<StudentSemesterBehaviorMarkDto> semesterMarks;

	public StudentSchoolYearBehaviorMarkDto() {
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public StudentDto getStudent() {
		return student;
	}

	public void setStudent(StudentDto student) {
		this.student = student;
	}

	public SchoolYearDto getSchoolYear() {
		return schoolYear;
	}

	public void setSchoolYear(SchoolYearDto schoolYear) {
		this.schoolYear = schoolYear;
	}

	public Double getMark() {
		return mark;
	}

	public void setMark(Double mark) {
		this.mark = mark;
	}

	public Double getMarkConversion() {
		return markConversion;
	}

	public void setMarkConversion(Double markConversion) {
		this.markConversion = markConversion;
	}

	public String getSort() {
		return sort;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}

	public Integer getClassication() {
		return classication;
	}

	public void setClassication(Integer classication) {
		this.classication = classication;
	}

	public List<StudentSemesterBehaviorMarkDto> getSemesterMarks() {
		return semesterMarks;
	}

	public void setSemesterMarks(List<StudentSemesterBehaviorMarkDto> semesterMarks) {
		this.semesterMarks = semesterMarks;
	}
}
