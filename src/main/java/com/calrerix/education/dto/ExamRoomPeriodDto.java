/*
 * Wraps an exam room period entity as its id and a RoomDto of its room; a null entity or room
 * leaves the fields null.
 */
package com.calrerix.education.dto;

import com.calrerix.core.dto.RoomDto;
import com.calrerix.education.domain.ExamRoomPeriod;

public class ExamRoomPeriodDto {
	private Long id;
	private RoomDto room;

	public ExamRoomPeriodDto() {
	}

	public ExamRoomPeriodDto(ExamRoomPeriod entity) {
		if (entity != null) {
			this.id = entity.getId();
			if (entity.getRoom() != null) {
				this.room = new RoomDto(entity.getRoom());
			}
		}
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public RoomDto getRoom() {
		return room;
	}

	public void setRoom(RoomDto room) {
		this.room = room;
	}

}
