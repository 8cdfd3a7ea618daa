/*
 * Records the status of a subsidy entry for a single student. The constructor copies the id and
 * status, builds the student dto through StudentDto's two-argument constructor with true, and
 * nests a full StudentObjectSubsidizeDto, which in turn carries its own course year, semester and
 * student object.
 */
package com.calrerix.education.dto;

import com.calrerix.education.domain.StudentObjectSubsidizeSemester;

public class StudentObjectSubsidizeSemesterDto {
	private Long id;
	private StudentDto student;
	private StudentObjectSubsidizeDto studentObjectSubsidize;
	private Integer status;

	public StudentObjectSubsidizeSemesterDto() {
	}

	public StudentObjectSubsidizeSemesterDto(StudentObjectSubsidizeSemester entity) {
		// A null entity, or a missing student or subsidy relation, leaves the matching fields null
		// instead of failing.
		if (entity != null) {
			this.id = entity.getId();
			this.status = entity.getStatus();
			if (entity.getStudent() != null) {
				this.student = new StudentDto(entity.getStudent(), true);
			}
			if (entity.getStudentObjectSubsidize() != null) {
				this.studentObjectSubsidize = new StudentObjectSubsidizeDto(entity.getStudentObjectSubsidize());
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

	public StudentObjectSubsidizeDto getStudentObjectSubsidize() {
		return studentObjectSubsidize;
	}

	public void setStudentObjectSubsidize(StudentObjectSubsidizeDto studentObjectSubsidize) {
		this.studentObjectSubsidize = studentObjectSubsidize;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}
}
