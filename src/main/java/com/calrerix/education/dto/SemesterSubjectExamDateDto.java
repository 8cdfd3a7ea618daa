/*
 * Copies an exam date: the day and room for a semester subject exam, with the exam hours on that
 * date. Room, exam and hours are each turned into their own DTOs only when present. The exam is
 * built with both flags false, and the hours become one SemesterSubjectExamHourDto per entity
 * item, in iteration order.
 */
package com.calrerix.education.dto;

import com.calrerix.core.dto.RoomDto;
import com.calrerix.education.domain.SemesterSubjectExamDate;
import com.calrerix.education.domain.SemesterSubjectExamHour;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SemesterSubjectExamDateDto {
	private Long id;
	private Date date;
	private RoomDto room;
	private SemesterSubjectExamDto semesterSubjectExam;
	/**
	 * Null when the entity's hours are null, and empty when the entity has none.
	 */
	private List<SemesterSubjectExamHourDto> examHours;

	public SemesterSubjectExamDateDto() {
	}

	public SemesterSubjectExamDateDto(SemesterSubjectExamDate entity) {
		// A null entity leaves every field null.
		if (entity != null) {
			this.id = entity.getId();
			this.date = entity.getDate();
			if (entity.getRoom() != null) {
				this.room = new RoomDto(entity.getRoom());
			}
			if (entity.getSemesterSubjectExam() != null) {
				// Both flags are passed as false for the nested exam copy.
				this.semesterSubjectExam = new SemesterSubjectExamDto(entity.getSemesterSubjectExam(), false, false);
			}
			if (entity.getExamHours() != null) {
				this.examHours = new ArrayList<SemesterSubjectExamHourDto>();
				for (SemesterSubjectExamHour hour : entity.getExamHours()) {
					this.examHours.add(new SemesterSubjectExamHourDto(hour));
				}
			}
		}
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public RoomDto getRoom() {
		return room;
	}

	public void setRoom(RoomDto room) {
		this.room = room;
	}

	public SemesterSubjectExamDto getSemesterSubjectExam() {
		return semesterSubjectExam;
	}

	public void setSemesterSubjectExam(SemesterSubjectExamDto semesterSubjectExam) {
		this.semesterSubjectExam = semesterSubjectExam;
	}

	public List<SemesterSubjectExamHourDto> getExamHours() {
		return examHours;
	}

	public void setExamHours(List<SemesterSubjectExamHourDto> examHours) {
		this.examHours = examHours;
	}

}
