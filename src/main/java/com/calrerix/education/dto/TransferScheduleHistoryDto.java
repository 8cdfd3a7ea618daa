/*
 * Flattens a TransferScheduleHistory entity into a plain carrier of its id, name, code, note and
 * transfer date, plus a nested CourseSubjectDto. The no-argument constructor and the setters let
 * callers fill it field by field instead.
 */
package com.calrerix.education.dto;

import com.calrerix.education.domain.TransferScheduleHistory;

import java.util.Date;

public class TransferScheduleHistoryDto {
	private Long id;

	private String name;

	private String code;

	private String note;

	private Date dateTransfer;

	private CourseSubjectDto courseSubject;

	public TransferScheduleHistoryDto() {
	}

	/**
	 * A null entity gives back an object with every field null rather than an exception.
	 */
	public TransferScheduleHistoryDto(TransferScheduleHistory entity) {
		if (entity != null) {
			this.id = entity.getId();
			this.name = entity.getName();
			this.code = entity.getCode();
			this.note = entity.getNote();
			this.dateTransfer = entity.getDateTransfer();
			// The nested DTO is built only when the entity has a course subject, so courseSubject
			// stays null otherwise; the true flag is passed straight to CourseSubjectDto.
			if (entity.getCourseSubject() != null) {
				this.courseSubject = new CourseSubjectDto(entity.getCourseSubject(), true);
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

	public CourseSubjectDto getCourseSubject() {
		return courseSubject;
	}

	public void setCourseSubject(CourseSubjectDto courseSubject) {
		this.courseSubject = courseSubject;
	}
}
