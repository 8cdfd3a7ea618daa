/*
 * Maps tbl_exam_status, holding a note, penalties text, a mark and a suspend flag, with getters
 * and setters only.
 */
package com.calrerix.education.domain;

import com.calrerix.core.domain.BaseObject;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.xml.bind.annotation.XmlRootElement;

@Entity
@Table(name = "tbl_exam_status")
@XmlRootElement
public class ExamStatus extends BaseObject {
	private static final long serialVersionUID = 1L;
	@Column(name = "note")
	private String note;
	
	@Column(name = "penalties")
	private String penalties;
	
	@Column(name = "mark")
	private Double mark;
	
	/**
	 * A boxed Boolean, so it has three states: true, false, and null when unset.
	 */
	@Column(name = "suspend")
	private Boolean suspend;
	
	public String getNote() {
		return note;
	}
	public void setNote(String note) {
		this.note = note;
	}
	/**
	 * Null when no mark is set.
	 */
	public Double getMark() {
		return mark;
	}
	/**
	 * Overload for primitive values; the value is boxed, so a mark set here is never null. A
	 * literal null argument resolves to setMark(Double) instead.
	 */
	public void setMark(double mark) {
		this.mark = mark;
	}
	public String getPenalties() {
		return penalties;
	}
	public void setPenalties(String penalties) {
		this.penalties = penalties;
	}
	public void setMark(Double mark) {
		this.mark = mark;
	}
	public Boolean getSuspend() {
		return suspend;
	}
	public void setSuspend(Boolean suspend) {
		this.suspend = suspend;
	}

}
