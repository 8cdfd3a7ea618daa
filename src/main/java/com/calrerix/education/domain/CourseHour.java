/*
 * Maps a row of tbl_course_hour, one lesson period with a name, an integer type, start and end
 * times and an index number. CourseSubjectTimetable points at two of these rows for the start and
 * end of a slot.
 */
package com.calrerix.education.domain;

import com.calrerix.core.domain.BaseObject;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.xml.bind.annotation.XmlRootElement;

@Entity
@Table(name = "tbl_course_hour")
@XmlRootElement
public class CourseHour extends BaseObject {
	private static final long serialVersionUID = 1L;

	@Column(name = "name")
	private String name;

	@Column(name = "type")
	private Integer type;

	@Column(name = "start_time")
	private Date start;

	@Column(name = "end_time")
	private Date end;

	/**
	 * CourseSubjectTimetable.isOvelapTime compares periods by this number alone, not by start or
	 * end time. A null here makes every slot that uses this hour count as clashing with nothing.
	 */
	@Column(name = "index_number")
	private Integer indexNumber;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public Date getStart() {
		return start;
	}

	public void setStart(Date start) {
		this.start = start;
	}

	public Date getEnd() {
		return end;
	}

	public void setEnd(Date end) {
		this.end = end;
	}

	public Integer getIndexNumber() {
		return indexNumber;
	}

	public void setIndexNumber(Integer indexNumber) {
		this.indexNumber = indexNumber;
	}
}
