/*
 * Turns a StudentDiscipline entity into a transfer object. The reason and both dates are copied as
 * values, the student and the start and end semesters become DTOs, and the discipline is kept as
 * the domain entity itself. Setters let callers build or adjust one field by field.
 */
package com.calrerix.education.dto;

import com.calrerix.core.domain.Discipline;
import com.calrerix.education.domain.StudentDiscipline;

import java.util.Date;

public class StudentDisciplineDto {
	private Long id;
	private StudentDto student;
	/**
	 * Holds the core Discipline entity rather than a DTO, so this object shares the same instance
	 * the entity returns.
	 */
	private Discipline discipline;
	private SemesterDto semester;
	private SemesterDto endSemester;
	private String reason;
	private Date decisionDate;
	private Date endDate;

	public StudentDisciplineDto() {
	}

	/**
	 * A null entity leaves every field null. The student, the start semester and the end semester
	 * are each converted only when present. Both semesters use the same SemesterDto form.
	 */
	public StudentDisciplineDto(StudentDiscipline entity) {
		if (entity != null) {
			this.id = entity.getId();
			this.reason = entity.getReason();
			this.decisionDate = entity.getDecisionDate();
			this.endDate = entity.getEndDate();
			this.discipline = entity.getDiscipline();
			if (entity.getStudent() != null) {
				this.student = new StudentDto(entity.getStudent(), true);
			}
			if (entity.getSemester() != null) {
				this.semester = new SemesterDto(entity.getSemester(), false);
			}
			if (entity.getEndSemester() != null) {
				this.endSemester = new SemesterDto(entity.getEndSemester(), false);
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

	public Discipline getDiscipline() {
		return discipline;
	}

	public void setDiscipline(Discipline discipline) {
		this.discipline = discipline;
	}

	public SemesterDto getSemester() {
		return semester;
	}

	public void setSemester(SemesterDto semester) {
		this.semester = semester;
	}

	public SemesterDto getEndSemester() {
		return endSemester;
	}

	public void setEndSemester(SemesterDto endSemester) {
		this.endSemester = endSemester;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public Date getDecisionDate() {
		return decisionDate;
	}

	public void setDecisionDate(Date decisionDate) {
		this.decisionDate = decisionDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}
}
