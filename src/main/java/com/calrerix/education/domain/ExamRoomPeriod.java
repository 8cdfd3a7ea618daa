/*
 * Maps tbl_exam_room_period, assigning a Room to an ExamRegisterPeriod, one room–period pair per
 * row; both references load eagerly by JPA default.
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
@Table(name = "tbl_exam_room_period")
@XmlRootElement
public class ExamRoomPeriod extends BaseObject {

	private static final long serialVersionUID = 1L;
	@ManyToOne
	@JoinColumn(name = "room_id")
	private Room room;
	/**
	 * The Java field is named period, but the foreign key column is exam_period_id.
	 */
	@ManyToOne
	@JoinColumn(name = "exam_period_id")
	private ExamRegisterPeriod period;
	
	public Room getRoom() {
		return room;
	}
	public void setRoom(Room room) {
		this.room = room;
	}
	public ExamRegisterPeriod getPeriod() {
		return period;
	}
	public void setPeriod(ExamRegisterPeriod period) {
		this.period = period;
	}
	
	
	
}
