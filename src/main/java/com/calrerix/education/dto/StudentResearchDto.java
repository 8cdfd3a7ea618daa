/*
 * Holds a student's research record in a semester. departmentType, level, won and content are
 * copied as stored, and the student and semester are converted into dtos only when present. The
 * student goes through StudentDto's two-argument constructor with true, matching the other
 * student-linked dtos in this package, so a change to that flag's meaning affects them all alike.
 */
package com.calrerix.education.dto;

import com.calrerix.education.domain.StudentResearch;

public class StudentResearchDto {
	private Long id;
	private StudentDto student;
	private SemesterDto semester;
	private Integer departmentType;
	private Integer level;
	private Integer won;
	private String content;

	public StudentResearchDto() {
	}

	public StudentResearchDto(StudentResearch entity) {
		// A null entity leaves all seven fields null, the same as the no-arg constructor.
		if (entity != null) {
			this.id = entity.getId();
			this.departmentType = entity.getDepartmentType();
			this.level = entity.getLevel();
			this.won = entity.getWon();
			this.content = entity.getContent();
			// Each relation is checked on its own, so a record missing its student still gets its
			// semester and scalar fields.
			if (entity.getStudent() != null) {
				this.student = new StudentDto(entity.getStudent(), true);
			}
			if (entity.getSemester() != null) {
				this.semester = new SemesterDto(entity.getSemester());
			}
		}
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

	public SemesterDto getSemester() {
		return semester;
	}

	public void setSemester(SemesterDto semester) {
		this.semester = semester;
	}

	public Integer getDepartmentType() {
		return departmentType;
	}

	public void setDepartmentType(Integer departmentType) {
		this.departmentType = departmentType;
	}

	public Integer getLevel() {
		return level;
	}

	public void setLevel(Integer level) {
		this.level = level;
	}

	public Integer getWon() {
		return won;
	}

	public void setWon(Integer won) {
		this.won = won;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
