/*
 * Transfer object for a course hour: a named slot with a type, start and end times and an index
 * number, built from a CourseHour entity or left empty.
 */
package com.calrerix.education.dto;

import com.calrerix.education.domain.CourseHour;

import java.util.Date;

public class CourseHourDto {
	private Long id;
	private String name;
	private Integer type;
	/**
	 * Nothing here checks that start comes before end.
	 */
	private Date start;
	private Date end;
	private Integer indexNumber;

	public CourseHourDto() {
	}

	/**
	 * Copies all six fields from the entity; a null entity leaves them all null.
	 */
	public CourseHourDto(CourseHour courseHour) {
		if (courseHour != null) {
			this.id = courseHour.getId();
			this.name = courseHour.getName();
			this.type = courseHour.getType();
			this.start = courseHour.getStart();
			this.end = courseHour.getEnd();
			this.indexNumber = courseHour.getIndexNumber();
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
