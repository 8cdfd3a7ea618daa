/*
 * Carries one student's status record for a semester from the domain layer to callers. The entity
 * constructor copies the id, status and both dates, and wraps the student, semester and decision
 * in their own DTOs. The setters let a caller build or adjust an instance by hand.
 */
package com.calrerix.education.dto;

import com.calrerix.education.domain.StudentStatusStudentSemester;

import java.util.Date;

public class StudentStatusStudentSemesterDto {
	private Long id;
	private StudentDto student;
	private SemesterDto semester;
	private DecisionDto decision;
	private Integer status;
	private Date startDate;
	private Date endDate;

	public StudentStatusStudentSemesterDto() {
	}

	/**
	 * A null entity gives an object whose fields are all null, not an exception. Each related
	 * object is wrapped only when present, so a missing student, semester or decision stays null
	 * here.
	 */
	public StudentStatusStudentSemesterDto(StudentStatusStudentSemester entity) {
		if (entity != null) {
			this.id = entity.getId();
			this.status = entity.getStatus();
			this.startDate = entity.getStartDate();
			this.endDate = entity.getEndDate();
			if (entity.getStudent() != null) {
				// This uses the two-argument StudentDto constructor with true, as
				// StudentTuitionFeeCalculateDto does. StudentStudyAlertLevelDto and
				// StudentSubjectMarkDto use the one-argument form.
				this.student = new StudentDto(entity.getStudent(), true);
			}
			if (entity.getSemester() != null) {
				this.semester = new SemesterDto(entity.getSemester());
			}
			if (entity.getDecision() != null) {
				this.decision = new DecisionDto(entity.getDecision(), true);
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

	public DecisionDto getDecision() {
		return decision;
	}

	public void setDecision(DecisionDto decision) {
		this.decision = decision;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}
}
