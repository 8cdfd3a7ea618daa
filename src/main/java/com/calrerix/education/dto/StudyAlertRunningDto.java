/*
 * Represents one run of a study alert condition with its run number, start and end times and
 * running flag. The entity constructor also converts the linked condition through
 * StudyAlertConditionDto, which in turn converts all of that condition's level, certificate and
 * student-object children.
 */
package com.calrerix.education.dto;

import com.calrerix.education.domain.StudyAlertRunning;

import java.util.Date;

public class StudyAlertRunningDto {
	private Long id;
	private StudyAlertConditionDto studyAlertCondition;
	private Integer runningNumber;
	/**
	 * Date fields keep whatever Date objects the entity's getters return; getStartTime and
	 * getEndTime hand out that same object, not a copy.
	 */
	private Date startTime;
	private Date endTime;
	private Boolean isRunning;

	public StudyAlertRunningDto() {
	}

	public StudyAlertRunningDto(StudyAlertRunning entity) {
		if (entity != null) {
			this.id = entity.getId();
			this.runningNumber = entity.getRunningNumber();
			this.startTime = entity.getStartTime();
			this.endTime = entity.getEndTime();
			this.isRunning = entity.getIsRunning();
			// A null condition leaves studyAlertCondition null; the scalar fields above are copied
			// regardless.
			if (entity.getStudyAlertCondition() != null) {
				this.studyAlertCondition = new StudyAlertConditionDto(entity.getStudyAlertCondition());
			}
		}
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public StudyAlertConditionDto getStudyAlertCondition() {
		return studyAlertCondition;
	}

	public void setStudyAlertCondition(StudyAlertConditionDto studyAlertCondition) {
		this.studyAlertCondition = studyAlertCondition;
	}

	public Integer getRunningNumber() {
		return runningNumber;
	}

	public void setRunningNumber(Integer runningNumber) {
		this.runningNumber = runningNumber;
	}

	public Date getStartTime() {
		return startTime;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	public Date getEndTime() {
		return endTime;
	}

	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}

	public Boolean getIsRunning() {
		return isRunning;
	}

	public void setIsRunning(Boolean isRunning) {
		this.isRunning = isRunning;
	}
}
