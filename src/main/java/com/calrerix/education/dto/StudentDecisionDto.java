/*
 * Carries one student's link to a decision. The one-argument constructor copies the id and the
 * student and then adds the decision. The two-argument constructor stops before the decision. The
 * name code, the course year, department, speciality, class, decision and student ids, the
 * decision type and traningBase are not read from the entity by either constructor, so they are
 * filled only through setters.
 */
package com.calrerix.education.dto;

import com.calrerix.education.domain.StudentDecision;

public class StudentDecisionDto {
	private Long id;
	private StudentDto student;
	private DecisionDto decision;
	private String nameCode;
	private Long courseYearId;
	private Long departmentId;
	private Long specialityId;
	private Long enrollmentClassId;
	private Long decisionId;
	private Long decisionType;
	private Long studentId;
	private Long traningBase;

	public StudentDecisionDto() {
	}

	public StudentDecisionDto(StudentDecision entity) {
		// Java requires the delegating call to come first, so the shared copy of id and student
		// runs before the decision is added. With a null entity, or an entity without a decision,
		// the decision stays null.
		this(entity, false);
		if (entity != null && entity.getDecision() != null) {
			this.decision = new DecisionDto(entity.getDecision(), true);
		}
	}

	/**
	 * Built from its decision: the decision itself is left out.
	 */
	public StudentDecisionDto(StudentDecision entity, boolean fromDecision) {
		// Copies only the id and the student, the latter through StudentDto's two-argument form. A
		// null entity leaves every field null.
		if (entity != null) {
			this.id = entity.getId();
			if (entity.getStudent() != null) {
				this.student = new StudentDto(entity.getStudent(), true);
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

	public DecisionDto getDecision() {
		return decision;
	}

	public void setDecision(DecisionDto decision) {
		this.decision = decision;
	}

	public String getNameCode() {
		return nameCode;
	}

	public void setNameCode(String nameCode) {
		this.nameCode = nameCode;
	}

	public Long getCourseYearId() {
		return courseYearId;
	}

	public void setCourseYearId(Long courseYearId) {
		this.courseYearId = courseYearId;
	}

	public Long getDepartmentId() {
		return departmentId;
	}

	public void setDepartmentId(Long departmentId) {
		this.departmentId = departmentId;
	}

	public Long getSpecialityId() {
		return specialityId;
	}

	public void setSpecialityId(Long specialityId) {
		this.specialityId = specialityId;
	}

	public Long getEnrollmentClassId() {
		return enrollmentClassId;
	}

	public void setEnrollmentClassId(Long enrollmentClassId) {
		this.enrollmentClassId = enrollmentClassId;
	}

	public Long getDecisionId() {
		return decisionId;
	}

	public void setDecisionId(Long decisionId) {
		this.decisionId = decisionId;
	}

	public Long getDecisionType() {
		return decisionType;
	}

	public void setDecisionType(Long decisionType) {
		this.decisionType = decisionType;
	}

	public Long getStudentId() {
		return studentId;
	}

	public void setStudentId(Long studentId) {
		this.studentId = studentId;
	}

	public Long getTraningBase() {
		return traningBase;
	}

	public void setTraningBase(Long traningBase) {
		this.traningBase = traningBase;
	}
}
