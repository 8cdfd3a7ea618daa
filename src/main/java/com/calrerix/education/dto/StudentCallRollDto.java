/*
 * Copies one roll-call record for a student at a timetable entry. The student and timetable detail
 * become their own DTOs when present, and status, hour count, absence count and note are copied
 * unchanged.
 */
package com.calrerix.education.dto;

import com.calrerix.education.domain.StudentCallRoll;

public class StudentCallRollDto {
	private Long id;

	private StudentDto student;

	/**
	 * The DTO exposes this through getTimeTableDetail, with a capital T, while the entity getter
	 * it reads is getTimetableDetail.
	 */
	private TimetableDetailDto timeTableDetail;

	private Integer status;

	/**
	 * Both counts are boxed Integers copied as they are; this class derives neither from the other
	 * and checks no bound between them.
	 */
	private Integer numberHours;

	private Integer numberAbsences;

	private String note;

	public StudentCallRollDto() {
	}

	public StudentCallRollDto(StudentCallRoll entity) {
		if (entity != null) {
			this.id = entity.getId();
			if (entity.getStudent() != null) {
				// The true flag is passed to StudentDto as it stands; its effect lies in that
				// class.
				this.student = new StudentDto(entity.getStudent(), true);
			}
			if (entity.getTimetableDetail() != null) {
				this.timeTableDetail = new TimetableDetailDto(entity.getTimetableDetail());
			}
			this.status = entity.getStatus();
			this.numberHours = entity.getNumberHours();
			this.numberAbsences = entity.getNumberAbsences();
			this.note = entity.getNote();
		}
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public StudentDto getStudent() {
		return student;
	}

	public void setStudent(StudentDto student) {
		this.student = student;
	}

	public TimetableDetailDto getTimeTableDetail() {
		return timeTableDetail;
	}

	public void setTimeTableDetail(TimetableDetailDto timeTableDetail) {
		this.timeTableDetail = timeTableDetail;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public Integer getNumberHours() {
		return numberHours;
	}

	public void setNumberHours(Integer numberHours) {
		this.numberHours = numberHours;
	}

	public Integer getNumberAbsences() {
		return numberAbsences;
	}

	public void setNumberAbsences(Integer numberAbsences) {
		this.numberAbsences = numberAbsences;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}
}
