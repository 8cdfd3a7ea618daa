/*
 * JPA entity, stored in tbl_timetable_detail, that links one timetable and one course subject to a
 * calendar date with an integer status and week number. It inherits its shared persistence fields
 * from BaseObject and is marked as a JAXB XML root element.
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
@Table(name = "tbl_timetable_detail")
@XmlRootElement
public class TimetableDetail extends BaseObject {
	private static final long serialVersionUID = 4494607739092473386L;

	/**
	 * This is the owning side of a many-to-one link: several detail rows can share one timetable,
	 * joined through column timetable_id.
	 */
	@ManyToOne
	@JoinColumn(name = "timetable_id")
	private CourseSubjectTimetable timeTable;

	@ManyToOne
	@JoinColumn(name = "course_subject_id")
	private CourseSubject courseSubject;

	@Column(name = "date")
	private Date date;

	/**
	 * No range is checked here, and both integers may be null.
	 */
	@Column(name = "status")
	private Integer status;

	@Column(name = "week")
	private Integer week;

	public CourseSubjectTimetable getTimeTable() {
		return timeTable;
	}

	public void setTimeTable(CourseSubjectTimetable timeTable) {
		this.timeTable = timeTable;
	}

	public CourseSubject getCourseSubject() {
		return courseSubject;
	}

	public void setCourseSubject(CourseSubject courseSubject) {
		this.courseSubject = courseSubject;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public Integer getWeek() {
		return week;
	}

	public void setWeek(Integer week) {
		this.week = week;
	}
}
