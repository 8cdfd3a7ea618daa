/*
 * Carries one exam hour slot of a semester subject exam out of the entity layer. The constructor
 * copies the id, a reduced exam date, the exam hour and every room of the slot. Rooms are built in
 * their simple form, so no room carries its student list. Each room's link back to this hour holds
 * only an id and an exam hour, so the hour-to-room-to-hour chain does not rebuild itself.
 */
package com.calrerix.education.dto;

import com.calrerix.education.domain.SemesterSubjectExamHour;
import com.calrerix.education.domain.SemesterSubjectExamRoom;

import java.util.ArrayList;
import java.util.List;

public class SemesterSubjectExamHourDto {
	private Long id;
	private SemesterSubjectExamDateDto examDate;
	private ExamHourDto examHour;
	private List<SemesterSubjectExamRoomDto> examRooms;

	public SemesterSubjectExamHourDto() {
	}

	/**
	 * A null entity leaves every field null, and a null room collection leaves examRooms null
	 * rather than empty.
	 */
	public SemesterSubjectExamHourDto(SemesterSubjectExamHour entity) {
		if (entity != null) {
			this.id = entity.getId();
			if (entity.getExamDate() != null) {
				// Only id and date go into this exam date; its other fields stay null.
				this.examDate = new SemesterSubjectExamDateDto();
				this.examDate.setId(entity.getExamDate().getId());
				this.examDate.setDate(entity.getExamDate().getDate());
			}
			if (entity.getExamHour() != null) {
				this.examHour = new ExamHourDto(entity.getExamHour());
			}
			// Rooms keep the order in which the entity's collection yields them.
			if (entity.getExamRooms() != null) {
				this.examRooms = new ArrayList<SemesterSubjectExamRoomDto>();
				for (SemesterSubjectExamRoom room : entity.getExamRooms()) {
					this.examRooms.add(new SemesterSubjectExamRoomDto(room, true));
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

	public SemesterSubjectExamDateDto getExamDate() {
		return examDate;
	}

	public void setExamDate(SemesterSubjectExamDateDto examDate) {
		this.examDate = examDate;
	}

	public ExamHourDto getExamHour() {
		return examHour;
	}

	public void setExamHour(ExamHourDto examHour) {
		this.examHour = examHour;
	}

	public List<SemesterSubjectExamRoomDto> getExamRooms() {
		return examRooms;
	}

	public void setExamRooms(List<SemesterSubjectExamRoomDto> examRooms) {
		this.examRooms = examRooms;
	}

}
