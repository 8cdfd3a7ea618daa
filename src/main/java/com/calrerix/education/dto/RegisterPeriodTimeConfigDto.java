/*
 * Copies a registration-time setting for a semester register period and an enrollment class. It
 * holds the grant flag, the start and end dates, and both linked records as nested DTOs.
 */
package com.calrerix.education.dto;

import com.calrerix.education.domain.RegisterPeriodTimeConfig;

import java.util.Date;

public class RegisterPeriodTimeConfigDto {
	private Long id;
	/**
	 * This field is filled from the entity's registerPeriod link, so its name here differs from
	 * the entity getter it comes from.
	 */
	private SemesterRegisterPeriodDto semesterRegisterPeriod;
	private EnrollmentClassDto enrollmentClass;
	private Boolean isGrant;
	/**
	 * The start and end dates are copied as given. Nothing here checks that the start comes before
	 * the end or that either one is set.
	 */
	private Date startRegisterDate;
	private Date endRegisterDate;

	public RegisterPeriodTimeConfigDto() {
	}

	/**
	 * A null entity leaves every field null. Each nested DTO is created only when its link on the
	 * entity is set.
	 */
	public RegisterPeriodTimeConfigDto(RegisterPeriodTimeConfig entity) {
		if (entity != null) {
			this.id = entity.getId();
			this.isGrant = entity.getIsGrant();
			this.startRegisterDate = entity.getStartRegisterDate();
			this.endRegisterDate = entity.getEndRegisterDate();
			if (entity.getRegisterPeriod() != null) {
				this.semesterRegisterPeriod = new SemesterRegisterPeriodDto(entity.getRegisterPeriod());
			}
			if (entity.getEnrollmentClass() != null) {
				this.enrollmentClass = new EnrollmentClassDto(entity.getEnrollmentClass(), true);
			}
		}
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public SemesterRegisterPeriodDto getSemesterRegisterPeriod() {
		return semesterRegisterPeriod;
	}

	public void setSemesterRegisterPeriod(SemesterRegisterPeriodDto semesterRegisterPeriod) {
		this.semesterRegisterPeriod = semesterRegisterPeriod;
	}

	public EnrollmentClassDto getEnrollmentClass() {
		return enrollmentClass;
	}

	public void setEnrollmentClass(EnrollmentClassDto enrollmentClass) {
		this.enrollmentClass = enrollmentClass;
	}

	public Boolean getIsGrant() {
		return isGrant;
	}

	public void setIsGrant(Boolean isGrant) {
		this.isGrant = isGrant;
	}

	public Date getStartRegisterDate() {
		return startRegisterDate;
	}

	public void setStartRegisterDate(Date startRegisterDate) {
		this.startRegisterDate = startRegisterDate;
	}

	public Date getEndRegisterDate() {
		return endRegisterDate;
	}

	public void setEndRegisterDate(Date endRegisterDate) {
		this.endRegisterDate = endRegisterDate;
	}
}
