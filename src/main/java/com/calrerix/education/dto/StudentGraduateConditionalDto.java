/*
 * Converts a StudentGraduateConditional entity. Its marks, credit count, status and lock flag are
 * copied, and the student, education program and search criteria become DTOs. Unlike the other
 * DTOs shown beside it, it embeds the student in StudentDto's full form, so the student's
 * addresses, user, programs and semester statuses come along too.
 */
package com.calrerix.education.dto;

import com.calrerix.education.domain.StudentGraduateConditional;

public class StudentGraduateConditionalDto {
	private Long id;
	private StudentDto student;
	private EducationProgramDto educationProgram;
	private CriteriaSearchStudentDto criteria;
	private Double mark;
	/**
	 * mark and mark4 are two separate values copied as they are; nothing here converts one into
	 * the other.
	 */
	private Double mark4;
	private Integer numberOfCredit;
	private Integer status;
	private Boolean isLock;

	public StudentGraduateConditionalDto() {
	}

	/**
	 * A null entity leaves every field null. Each link is converted only when present. The full
	 * StudentDto constructor reads the student's collections, so building this object touches more
	 * of the student entity than the shallow form would.
	 */
	public StudentGraduateConditionalDto(StudentGraduateConditional entity) {
		if (entity != null) {
			this.id = entity.getId();
			this.mark = entity.getMark();
			this.mark4 = entity.getMark4();
			this.numberOfCredit = entity.getNumberOfCredit();
			this.status = entity.getStatus();
			this.isLock = entity.getIsLock();
			if (entity.getStudent() != null) {
				this.student = new StudentDto(entity.getStudent());
			}
			if (entity.getEducationProgram() != null) {
				this.educationProgram = new EducationProgramDto(entity.getEducationProgram());
			}
			if (entity.getCriteria() != null) {
				this.criteria = new CriteriaSearchStudentDto(entity.getCriteria());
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

	public EducationProgramDto getEducationProgram() {
		return educationProgram;
	}

	public void setEducationProgram(EducationProgramDto educationProgram) {
		this.educationProgram = educationProgram;
	}

	public CriteriaSearchStudentDto getCriteria() {
		return criteria;
	}

	public void setCriteria(CriteriaSearchStudentDto criteria) {
		this.criteria = criteria;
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

	public Integer getNumberOfCredit() {
		return numberOfCredit;
	}

	public void setNumberOfCredit(Integer numberOfCredit) {
		this.numberOfCredit = numberOfCredit;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public Boolean getIsLock() {
		return isLock;
	}

	public void setIsLock(Boolean isLock) {
		this.isLock = isLock;
	}
}
