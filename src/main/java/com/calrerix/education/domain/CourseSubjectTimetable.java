/*
 * Maps a row of tbl_course_subject_timetable that places a CourseSubject in a weekly slot. A slot
 * has a weekday index, a closed range of weeks fromWeek to toWeek, start and end CourseHour rows,
 * a room, a teacher and start and end dates. isOvelapTime compares two slots by weekday, week
 * range and hour index only. Room, teacher and dates play no part, so a caller checking room or
 * teacher clashes must compare those itself. The course subject owns these rows through
 * CourseSubject.timetables.
 */
package com.calrerix.education.domain;

import com.calrerix.core.domain.BaseObject;
import com.calrerix.core.domain.Room;
import com.calrerix.hr.domain.Staff;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.xml.bind.annotation.XmlRootElement;

@Entity
@Table(name = "tbl_course_subject_timetable")
@XmlRootElement
public class CourseSubjectTimetable extends BaseObject {
	private static final long serialVersionUID = 3642968266016698731L;

	@ManyToOne
	@JoinColumn(name = "course_subject_id")
	private CourseSubject courseSubject;

	@Column(name = "from_week")
	private Integer fromWeek;

	@Column(name = "to_week")
	private Integer toWeek;

	@Column(name = "week_index")
	private Integer weekIndex;

	@Column(name = "start_date")
	private Date startDate;

	@Column(name = "end_date")
	private Date endDate;

	@ManyToOne
	@JoinColumn(name = "start_hour_id")
	private CourseHour start;

	@ManyToOne
	@JoinColumn(name = "end_hour_id")
	private CourseHour end;

	@ManyToOne
	@JoinColumn(name = "room_id")
	private Room room;

	@ManyToOne
	@JoinColumn(name = "teacher_id")
	private Staff teacher;

	/**
	 * True when both fall on the same weekday, their week ranges meet and their lesson hours
	 * (by index number) meet.
	 */
	public boolean isOvelapTime(CourseSubjectTimetable other) {
		// equals is used because == on Integer objects compares identity, which differs for equal
		// values outside the small cached range. A null weekIndex on this side gives no overlap.
		if (other == null || weekIndex == null || !weekIndex.equals(other.getWeekIndex())) {
			return false;
		}
		// Week ranges are closed. Weeks 1–5 and 5–8 share week 5 and pass on. Weeks 1–4 and 5–8
		// stop here, because toWeek 4 is below the other's fromWeek 5. Any null week bound counts
		// as no overlap.
		if (fromWeek == null || toWeek == null || other.getFromWeek() == null || other.getToWeek() == null
				|| fromWeek > other.getToWeek() || toWeek < other.getFromWeek()) {
			return false;
		}
		// An incomplete slot, with a missing hour or hour index, never clashes with anything.
		if (start == null || end == null || other.getStart() == null || other.getEnd() == null
				|| start.getIndexNumber() == null || end.getIndexNumber() == null
				|| other.getStart().getIndexNumber() == null || other.getEnd().getIndexNumber() == null) {
			return false;
		}
		// Hour ranges are closed as well. Periods 1–3 and 3–5 overlap on period 3. Periods 1–2 and
		// 3–4 do not, since 3 <= 2 fails.
		return start.getIndexNumber() <= other.getEnd().getIndexNumber()
				&& other.getStart().getIndexNumber() <= end.getIndexNumber();
	}

	/**
	 * As in CourseSubjectConfig, JSON output omits the owning course subject while JSON input can
	 * still set it.
	 */
	@JsonIgnore
	public CourseSubject getCourseSubject() {
		return courseSubject;
	}

	@JsonProperty
	public void setCourseSubject(CourseSubject courseSubject) {
		this.courseSubject = courseSubject;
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

	public CourseHour getStart() {
		return start;
	}

	public void setStart(CourseHour start) {
		this.start = start;
	}

	public CourseHour getEnd() {
		return end;
	}

	public void setEnd(CourseHour end) {
		this.end = end;
	}

	public Room getRoom() {
		return room;
	}

	public void setRoom(Room room) {
		this.room = room;
	}

	public Staff getTeacher() {
		return teacher;
	}

	public void setTeacher(Staff teacher) {
		this.teacher = teacher;
	}
}
