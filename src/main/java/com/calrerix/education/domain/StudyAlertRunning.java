/*
 * Records one run of a study-alert condition in tbl_study_alert_running. The record holds a run
 * counter, start and end times and a running flag. Nothing here updates these values; callers set
 * them.
 */
package com.calrerix.education.domain;

import com.calrerix.core.domain.BaseObject;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.xml.bind.annotation.XmlRootElement;

@Entity
@Table(name = "tbl_study_alert_running")
@XmlRootElement
public class StudyAlertRunning extends BaseObject {
	private static final long serialVersionUID = 713560476837964901L;

	@ManyToOne
	@JoinColumn(name = "study_alert_condition_id")
	private StudyAlertCondition studyAlertCondition;

	/**
	 * A new instance starts with runningNumber 0 rather than null. A loaded row replaces this with
	 * the stored column value.
	 */
	@Column(name = "running_number")
	private Integer runningNumber = 0;

	@Column(name = "start_time")
	private Date startTime;

	@Column(name = "end_time")
	private Date endTime;

	/**
	 * Stays null on a new instance until it is set, so reading it as a plain boolean needs a null
	 * check.
	 */
	@Column(name = "is_running")
	private Boolean isRunning;

	public StudyAlertCondition getStudyAlertCondition() {
		return studyAlertCondition;
	}

	public void setStudyAlertCondition(StudyAlertCondition studyAlertCondition) {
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
