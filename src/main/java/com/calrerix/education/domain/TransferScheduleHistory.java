/*
 * JPA entity, stored in tbl_transfer_schedule_history, that records one named and coded transfer
 * with a free-text note and a transfer date. It is linked to the course subject it concerns,
 * extends BaseObject and is marked as a JAXB XML root element.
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
@Table(name = "tbl_transfer_schedule_history")
@XmlRootElement
public class TransferScheduleHistory extends BaseObject {
	private static final long serialVersionUID = 3609857779483485235L;

	@Column(name = "name")
	private String name;

	@Column(name = "code")
	private String code;

	@Column(name = "note")
	private String note;

	@Column(name = "date_transfer")
	private Date dateTransfer;

	/**
	 * Many history rows may point at one course subject through column course_subject_id. No
	 * cascade is declared, so the course subject has to be persisted on its own.
	 */
	@ManyToOne
	@JoinColumn(name = "course_subject_id")
	private CourseSubject courseSubject;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public Date getDateTransfer() {
		return dateTransfer;
	}

	public void setDateTransfer(Date dateTransfer) {
		this.dateTransfer = dateTransfer;
	}

	public CourseSubject getCourseSubject() {
		return courseSubject;
	}

	public void setCourseSubject(CourseSubject courseSubject) {
		this.courseSubject = courseSubject;
	}
}
