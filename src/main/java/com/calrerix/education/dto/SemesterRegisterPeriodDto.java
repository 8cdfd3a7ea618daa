/*
 * Copies a semester registration period: its name, display order, register and unregister
 * deadlines, lock flag and a short reference to its semester. Each time value is converted with
 * toDate() only when it is present, so an absent time stays null. The semester is kept as id, name
 * and code only.
 */
package com.calrerix.education.dto;

import com.calrerix.education.domain.SemesterRegisterPeriod;

import java.util.Date;

public class SemesterRegisterPeriodDto {
	private Long id;
	private String name;
	private Integer displayOrder;
	private Date startRegisterTime;
	private Date endRegisterTime;
	private Date endUnRegisterTime;
	private Boolean isLockRegister;
	/**
	 * Only id, semesterName and semesterCode are set on this copy; its dates, school year and
	 * collections stay null.
	 */
	private SemesterDto semester;

	public SemesterRegisterPeriodDto() {
	}

	public SemesterRegisterPeriodDto(SemesterRegisterPeriod period) {
		// A null period leaves every field null.
		if (period != null) {
			this.id = period.getId();
			this.name = period.getName();
			this.displayOrder = period.getDisplayOrder();
			if (period.getStartRegisterTime() != null) {
				// The guard is needed because toDate() would be called on a null value otherwise;
				// the same holds for the two deadlines below.
				this.startRegisterTime = period.getStartRegisterTime().toDate();
			}
			if (period.getEndRegisterTime() != null) {
				this.endRegisterTime = period.getEndRegisterTime().toDate();
			}
			if (period.getEndUnRegisterTime() != null) {
				this.endUnRegisterTime = period.getEndUnRegisterTime().toDate();
			}
			this.isLockRegister = period.getIsLockRegister();
			if (period.getSemester() != null) {
				// The three-argument SemesterDto is used because a full SemesterDto copies its
				// registration periods through this constructor, and the two would build each
				// other without end.
				this.semester = new SemesterDto(period.getSemester().getId(), period.getSemester().getSemesterName(),
						period.getSemester().getSemesterCode());
			}
		}
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getDisplayOrder() {
		return displayOrder;
	}

	public void setDisplayOrder(Integer displayOrder) {
		this.displayOrder = displayOrder;
	}

	public Date getStartRegisterTime() {
		return startRegisterTime;
	}

	public void setStartRegisterTime(Date startRegisterTime) {
		this.startRegisterTime = startRegisterTime;
	}

	public Date getEndRegisterTime() {
		return endRegisterTime;
	}

	public void setEndRegisterTime(Date endRegisterTime) {
		this.endRegisterTime = endRegisterTime;
	}

	public Date getEndUnRegisterTime() {
		return endUnRegisterTime;
	}

	public void setEndUnRegisterTime(Date endUnRegisterTime) {
		this.endUnRegisterTime = endUnRegisterTime;
	}

	public Boolean getIsLockRegister() {
		return isLockRegister;
	}

	public void setIsLockRegister(Boolean isLockRegister) {
		this.isLockRegister = isLockRegister;
	}

	public SemesterDto getSemester() {
		return semester;
	}

	public void setSemester(SemesterDto semester) {
		this.semester = semester;
	}
}
