/*
 * Carries one timetable slot for a course subject: its week range and week index, its dates, its
 * start and end periods, its room and its teacher. The entity constructor flattens linked objects.
 * Start and end each become a name plus an index number, and the room and the teacher are each
 * kept twice, as a nested DTO and as separate code and name strings. Every linked value is
 * null-checked, so a missing link leaves its fields null.
 */
package com.calrerix.education.dto;

import com.calrerix.core.dto.RoomDto;
import com.calrerix.education.domain.CourseSubjectTimetable;
import com.calrerix.hr.dto.StaffDto;

import java.util.Date;

public class TimeTableDto {
	private Long id;

	/**
	 * Only the course subject's id is kept, not a nested DTO.
	 */
	private Long courseSubjectId;

	private Integer fromWeek;

	private Integer toWeek;

	private Integer weekIndex;

	private Date startDate;

	private Date endDate;

	/**
	 * start and end hold the names of the period entities, not times. Their index numbers go to
	 * courseHourseStartCode and courseHourseEndCode.
	 */
	private String start;

	private String end;

	private Integer courseHourseStartCode;

	private Integer courseHourseEndCode;

	private String roomCode;

	private String roomName;

	/**
	 * room duplicates roomCode and roomName. The constructor fills all three together, but setters
	 * can change them independently.
	 */
	private RoomDto room;

	private String staffCode;

	private String teacherName;

	/**
	 * teacher duplicates staffCode and teacherName in the same way; teacherName comes from the
	 * staff member's display name.
	 */
	private StaffDto teacher;

	public TimeTableDto() {
	}

	public TimeTableDto(CourseSubjectTimetable entity) {
		if (entity != null) {
			this.id = entity.getId();
			if (entity.getCourseSubject() != null) {
				this.courseSubjectId = entity.getCourseSubject().getId();
			}
			// fromWeek, toWeek, weekIndex and both dates are copied as given, with no check that
			// the range or the dates are ordered.
			this.fromWeek = entity.getFromWeek();
			this.toWeek = entity.getToWeek();
			this.weekIndex = entity.getWeekIndex();
			this.startDate = entity.getStartDate();
			this.endDate = entity.getEndDate();
			// A present start period sets both its name and its index number; without one, both
			// stay null. The end period is handled the same way below.
			if (entity.getStart() != null) {
				this.start = entity.getStart().getName();
				this.courseHourseStartCode = entity.getStart().getIndexNumber();
			}
			if (entity.getEnd() != null) {
				this.end = entity.getEnd().getName();
				this.courseHourseEndCode = entity.getEnd().getIndexNumber();
			}
			// The code and name are read from the room entity directly rather than from the new
			// RoomDto.
			if (entity.getRoom() != null) {
				this.room = new RoomDto(entity.getRoom());
				this.roomCode = entity.getRoom().getCode();
				this.roomName = entity.getRoom().getName();
			}
			// A missing teacher leaves teacher, staffCode and teacherName all null.
			if (entity.getTeacher() != null) {
				this.teacher = new StaffDto(entity.getTeacher());
				this.staffCode = entity.getTeacher().getStaffCode();
				this.teacherName = entity.getTeacher().getDisplayName();
			}
		}
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getCourseSubjectId() {
		return courseSubjectId;
	}

	public void setCourseSubjectId(Long courseSubjectId) {
		this.courseSubjectId = courseSubjectId;
	}

	public Integer getFromWeek() {
		return fromWeek;
	}

	public void setFromWeek(Integer fromWeek) {
		this.fromWeek = fromWeek;
	}

	public Integer getToWeek() {
		return toWeek;
	}

	public void setToWeek(Integer toWeek) {
		this.toWeek = toWeek;
	}

	public Integer getWeekIndex() {
		return weekIndex;
	}

	public void setWeekIndex(Integer weekIndex) {
		this.weekIndex = weekIndex;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public String getStart() {
		return start;
	}

	public void setStart(String start) {
		this.start = start;
	}

	public String getEnd() {
		return end;
	}

	public void setEnd(String end) {
		this.end = end;
	}

	public Integer getCourseHourseStartCode() {
		return courseHourseStartCode;
	}

	public void setCourseHourseStartCode(Integer courseHourseStartCode) {
		this.courseHourseStartCode = courseHourseStartCode;
	}

	public Integer getCourseHourseEndCode() {
		return courseHourseEndCode;
	}

	public void setCourseHourseEndCode(Integer courseHourseEndCode) {
		this.courseHourseEndCode = courseHourseEndCode;
	}

	public String getRoomCode() {
		return roomCode;
	}

	public void setRoomCode(String roomCode) {
		this.roomCode = roomCode;
	}

	public String getRoomName() {
		return roomName;
	}

	public void setRoomName(String roomName) {
		this.roomName = roomName;
	}

	public RoomDto getRoom() {
		return room;
	}

	public void setRoom(RoomDto room) {
		this.room = room;
	}

	public String getStaffCode() {
		return staffCode;
	}

	public void setStaffCode(String staffCode) {
		this.staffCode = staffCode;
	}

	public String getTeacherName() {
		return teacherName;
	}

	public void setTeacherName(String teacherName) {
		this.teacherName = teacherName;
	}

	public StaffDto getTeacher() {
		return teacher;
	}

	public void setTeacher(StaffDto teacher) {
		this.teacher = teacher;
	}
}
