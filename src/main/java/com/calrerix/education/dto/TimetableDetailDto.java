/*
 * Carries one dated occurrence of a timetable slot: its date, week number and status, the slot
 * itself, and its course subject. The entity constructor converts the slot and the course subject
 * into DTOs. It also copies the subject name and semester name up to the top level by following
 * the course subject to its semester subject. isNew is never read from the entity.
 */
package com.calrerix.education.dto;

import com.calrerix.education.domain.TimetableDetail;

import java.util.Date;

public class TimetableDetailDto {
	private Long id;

	private TimeTableDto timeTable;

	private CourseSubjectDto courseSubject;

	private Date date;

	private Integer week;

	private Integer status;

	private String subjectName;

	private String semesterName;

	/**
	 * A primitive flag that defaults to false and is set only through setNew. Its accessors isNew
	 * and setNew give it the bean property name new rather than isNew.
	 */
	private boolean isNew;

	public TimetableDetailDto() {
	}

	public TimetableDetailDto(TimetableDetail entity) {
		if (entity != null) {
			this.id = entity.getId();
			this.date = entity.getDate();
			this.week = entity.getWeek();
			this.status = entity.getStatus();
			if (entity.getTimeTable() != null) {
				// TimeTableDto carries its own course subject id, so that id can appear here
				// twice: once inside timeTable and once in courseSubject.
				this.timeTable = new TimeTableDto(entity.getTimeTable());
			}
			if (entity.getCourseSubject() != null) {
				// The course subject is converted with the second CourseSubjectDto argument set to
				// true.
				this.courseSubject = new CourseSubjectDto(entity.getCourseSubject(), true);
				// Each step of the chain from course subject to semester subject, then to subject
				// or semester, is null-checked. A break at any step leaves the matching name null,
				// and the two names are looked up independently.
				if (entity.getCourseSubject().getSemesterSubject() != null) {
					if (entity.getCourseSubject().getSemesterSubject().getSubject() != null) {
						this.subjectName = entity.getCourseSubject().getSemesterSubject().getSubject().getSubjectName();
					}
					if (entity.getCourseSubject().getSemesterSubject().getSemester() != null) {
						this.semesterName = entity.getCourseSubject().getSemesterSubject().getSemester().getSemesterName();
					}
				}
			}
		}
	}

	public boolean isNew() {
		return isNew;
	}

	public void setNew(boolean isNew) {
		this.isNew = isNew;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public TimeTableDto getTimeTable() {
		return timeTable;
	}

	public void setTimeTable(TimeTableDto timeTable) {
		this.timeTable = timeTable;
	}

	public CourseSubjectDto getCourseSubject() {
		return courseSubject;
	}

	public void setCourseSubject(CourseSubjectDto courseSubject) {
		this.courseSubject = courseSubject;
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

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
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
}
