/*
 * Holds a student's registration change record for a semester and a register period. It carries
 * changeTime and the first and last change dates, with the semester and the period converted into
 * nested dtos when present. The single-argument constructor delegates with full set to true, and
 * the two-argument form lets callers leave the student dto out.
 */
package com.calrerix.education.dto;

import com.calrerix.education.domain.StudentRegisterChange;

import java.util.Date;

public class StudentRegisterChangeDto {
	private Long id;
	private StudentDto student;
	private SemesterDto semester;
	private SemesterRegisterPeriodDto registerPeriod;
	private Integer changeTime;
	private Date firstTimeChange;
	private Date lastTimeChange;

	public StudentRegisterChangeDto() {
	}

	public StudentRegisterChangeDto(StudentRegisterChange entity) {
		// Full mode, so the student is converted whenever the entity has one.
		this(entity, true);
	}

	/**
	 * With the student when full.
	 */
	public StudentRegisterChangeDto(StudentRegisterChange entity, boolean full) {
		if (entity != null) {
			// With full false, student stays null even if the entity has a student, while the
			// semester and register period are still converted below.
			if (full && entity.getStudent() != null) {
				this.student = new StudentDto(entity.getStudent(), true);
			}
			this.id = entity.getId();
			this.changeTime = entity.getChangeTime();
			this.firstTimeChange = entity.getFirstTimeChange();
			this.lastTimeChange = entity.getLastTimeChange();
			if (entity.getSemester() != null) {
				this.semester = new SemesterDto(entity.getSemester());
			}
			// Converted independently of the semester, so a record may carry a register period
			// without a semester or the other way round.
			if (entity.getRegisterPeriod() != null) {
				this.registerPeriod = new SemesterRegisterPeriodDto(entity.getRegisterPeriod());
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

	public SemesterRegisterPeriodDto getRegisterPeriod() {
		return registerPeriod;
	}

	public void setRegisterPeriod(SemesterRegisterPeriodDto registerPeriod) {
		this.registerPeriod = registerPeriod;
	}

	public Integer getChangeTime() {
		return changeTime;
	}

	public void setChangeTime(Integer changeTime) {
		this.changeTime = changeTime;
	}

	public Date getFirstTimeChange() {
		return firstTimeChange;
	}

	public void setFirstTimeChange(Date firstTimeChange) {
		this.firstTimeChange = firstTimeChange;
	}

	public Date getLastTimeChange() {
		return lastTimeChange;
	}

	public void setLastTimeChange(Date lastTimeChange) {
		this.lastTimeChange = lastTimeChange;
	}
}
