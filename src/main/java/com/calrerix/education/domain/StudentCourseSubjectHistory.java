/*
 * Stores one entry per recorded action on a student's course subject in
 * tbl_student_course_subject_history: an integer action code, the username, the time of the action
 * and a free-text note. Only fields and accessors are here, so the meaning of each action code is
 * decided by whatever writes these rows.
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
@Table(name = "tbl_student_course_subject_history")
@XmlRootElement
public class StudentCourseSubjectHistory extends BaseObject {
	private static final long serialVersionUID = 1434294944344810837L;

	@ManyToOne
	@JoinColumn(name = "student_id")
	private Student student;

	@ManyToOne
	@JoinColumn(name = "course_subject_id")
	private CourseSubject courseSubject;

	@Column(name = "action")
	private Integer action;

	@Column(name = "username")
	private String username;

	@Column(name = "action_time")
	private Date actionTime;

	@Column(name = "note")
	private String note;

	public Student getStudent() {
		return student;
	}

	public void setStudent(Student student) {
		this.student = student;
	}

	public CourseSubject getCourseSubject() {
		return courseSubject;
	}

	public void setCourseSubject(CourseSubject courseSubject) {
		this.courseSubject = courseSubject;
	}

	public Integer getAction() {
		return action;
	}

	public void setAction(Integer action) {
		this.action = action;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public Date getActionTime() {
		return actionTime;
	}

	/**
	 * The setter keeps the caller's Date reference as given, so changing that Date afterwards also
	 * changes the time held by this entity.
	 */
	public void setActionTime(Date actionTime) {
		this.actionTime = actionTime;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}
}
