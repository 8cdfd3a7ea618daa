/*
 * Groups one course subject with its course year, department and education program and a list of
 * course subject config DTOs. It declares no constructor, so Java supplies a public no-argument
 * one and every field starts null. The fields are filled only through setters, and the list field
 * holds the very list passed to the setter.
 */
package com.calrerix.education.dto;

import com.calrerix.core.dto.DepartmentDto;

import java.util.List;

public class ListCourseSubjectConfigDto {
	private CourseSubjectDto courseSubject;

	private CourseYearDto courseYear;

	private DepartmentDto department;

	private EducationProgramDto program;

	private List<CourseSubjectConfigDto> listCourseSubjectConfigDto;

	public CourseSubjectDto getCourseSubject() {
		return courseSubject;
	}

	public void setCourseSubject(CourseSubjectDto courseSubject) {
		this.courseSubject = courseSubject;
	}

	public CourseYearDto getCourseYear() {
		return courseYear;
	}

	public void setCourseYear(CourseYearDto courseYear) {
		this.courseYear = courseYear;
	}

	public DepartmentDto getDepartment() {
		return department;
	}

	public void setDepartment(DepartmentDto department) {
		this.department = department;
	}

	public EducationProgramDto getProgram() {
		return program;
	}

	public void setProgram(EducationProgramDto program) {
		this.program = program;
	}

	public List<CourseSubjectConfigDto> getListCourseSubjectConfigDto() {
		return listCourseSubjectConfigDto;
	}

	public void setListCourseSubjectConfigDto(List<CourseSubjectConfigDto> listCourseSubjectConfigDto) {
		this.listCourseSubjectConfigDto = listCourseSubjectConfigDto;
	}
}
