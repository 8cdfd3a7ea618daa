/*
 * Persists one pairing of a room with a semester subject exam hour as its own row, holding the two
 * foreign keys room_id and exam_hour_id. Nothing shown limits how many rooms one exam hour gets,
 * or rejects a repeated pair.
 */
package com.calrerix.education.domain;

import com.calrerix.core.domain.BaseObject;
import com.calrerix.core.domain.Room;

import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.xml.bind.annotation.XmlRootElement;

@Entity
@Table(name = "tbl_semester_subject_exam_hour_room")
@XmlRootElement
public class SemesterSubjectExamHourRoom  extends BaseObject{

	@ManyToOne
	@JoinColumn(name = "room_id")
    private Room room;
	
	@ManyToOne
	@JoinColumn(name = "exam_hour_id")
    private SemesterSubjectExamHour examHour;

	public Room getRoom() {
		return room;
	}

	public void setRoom(Room room) {
		this.room = room;
	}

	public SemesterSubjectExamHour getExamHour() {
		return examHour;
	}

	public void setExamHour(SemesterSubjectExamHour examHour) {
		this.examHour = examHour;
	}
	
	
}
