/*
 * Maps one row of tbl_student_semester_behavior_mark_history through JPA. Each row holds a mark, a
 * level, a modification date and the modifying user, linked to one StudentSemesterBehaviorMark,
 * and the class has getters and setters but no logic of its own.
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
@Table(name = "tbl_student_semester_behavior_mark_history")
@XmlRootElement
public class StudentSemesterBehaviorMarkHistory extends BaseObject {
	private static final long serialVersionUID = 713560476505371731L;

	/**
	 * This is the owning side of the link, so the student_semester_behavior_mark_id column is
	 * written from this field. No fetch type is given, so JPA's eager default for many-to-one
	 * applies.
	 */
	@ManyToOne
	@JoinColumn(name = "student_semester_behavior_mark_id")
	private StudentSemesterBehaviorMark studentSemesterBehaviorMark;

	@Column(name = "mark")
	private Double mark;

	@Column(name = "level")
	private Integer level;

	/**
	 * Nothing in this class stamps the time. A history row keeps whatever date and user the caller
	 * set.
	 */
	@Column(name = "date_modify")
	private Date dateModify;

	@Column(name = "user_modify")
	private String userModify;

	public StudentSemesterBehaviorMark getStudentSemesterBehaviorMark() {
		return studentSemesterBehaviorMark;
	}

	public void setStudentSemesterBehaviorMark(StudentSemesterBehaviorMark studentSemesterBehaviorMark) {
		this.studentSemesterBehaviorMark = studentSemesterBehaviorMark;
	}

	public Double getMark() {
		return mark;
	}

	public void setMark(Double mark) {
		this.mark = mark;
	}

	public Integer getLevel() {
		return level;
	}

	public void setLevel(Integer level) {
		this.level = level;
	}

	public Date getDateModify() {
		return dateModify;
	}

	public void setDateModify(Date dateModify) {
		this.dateModify = dateModify;
	}

	public String getUserModify() {
		return userModify;
	}

	public void setUserModify(String userModify) {
		this.userModify = userModify;
	}
}
