/*
 * Holds one TimeTableDto together with a subject name, a semester name, a date and a week number,
 * all set through setters. Only the implicit no-argument constructor exists, so each value starts
 * null.
 */
package com.calrerix.education.dto.view;

import com.calrerix.education.dto.TimeTableDto;

import java.util.Date;

public class ViewTimetableDetailDto {
	private TimeTableDto timeTable;

	private String subjectName;

	private String semesterName;

	private Date date;

	/**
	 * Boxed Integer, so an unset week is null rather than 0, and unboxing it without a check
	 * throws.
	 */
	private Integer week;

	public TimeTableDto getTimeTable() {
		return timeTable;
	}

	public void setTimeTable(TimeTableDto timeTable) {
		this.timeTable = timeTable;
	}

	public String getSubjectName() {
		return subjectName;
	}

	public void setSubjectName(String subjectName) {
		this.subjectName = subjectName;
	}

	public String getSemesterName() {
		return semesterName;
	}

	public void setSemesterName(String semesterName) {
		this.semesterName = semesterName;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public Integer getWeek() {
		return week;
	}

	public void setWeek(Integer week) {
		this.week = week;
	}
}
