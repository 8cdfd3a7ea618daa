/*
 * A Serializable bean of nullable filters with plain accessors and no logic.
 */
package com.calrerix.education.dto.functiondto;

import java.io.Serializable;
import java.util.Date;

public class SearchTimeTableDetailDto implements Serializable{
	private static final long serialVersionUID = 1L;

	/**
	 * java.util.Date is mutable, and both dates are stored and returned by reference, so changing
	 * a Date after passing it to the setter or getting it from the getter changes this DTO too. No
	 * order between fromDate and toDate is enforced.
	 */
	private Date fromDate;
	private Date toDate;
	private Long courseSubjectId;
	private String nameCodeTeacher;
	private Long teacherId;
	public Date getFromDate() {
		return fromDate;
	}
	public void setFromDate(Date fromDate) {
		this.fromDate = fromDate;
	}
	public Date getToDate() {
		return toDate;
	}
	public void setToDate(Date toDate) {
		this.toDate = toDate;
	}
	public Long getCourseSubjectId() {
		return courseSubjectId;
	}
	public void setCourseSubjectId(Long courseSubjectId) {
		this.courseSubjectId = courseSubjectId;
	}
	public String getNameCodeTeacher() {
		return nameCodeTeacher;
	}
	public void setNameCodeTeacher(String nameCodeTeacher) {
		this.nameCodeTeacher = nameCodeTeacher;
	}
	public Long getTeacherId() {
		return teacherId;
	}
	public void setTeacherId(Long teacherId) {
		this.teacherId = teacherId;
	}

	
}
