/*
 * Copies an exam status entity's id, note, penalties, mark and suspend flag into a transfer
 * object; a null entity leaves all fields null.
 */
package com.calrerix.education.dto;

import com.calrerix.education.domain.ExamStatus;

public class ExamStatusDto {
	private Long id;
	private String note;
	private String penalties;
	private Double mark;
	private Boolean suspend;

	public ExamStatusDto() {
	}

	public ExamStatusDto(ExamStatus entity) {
		if (entity != null) {
			this.id = entity.getId();
			this.note = entity.getNote();
			this.penalties = entity.getPenalties();
			this.suspend = entity.getSuspend();
			// The mark is read last and inside the try, so a NullPointerException from getMark
			// only leaves mark null. The fields copied above keep their values and the constructor
			// still returns normally.
			try {
				this.mark = entity.getMark();
			} catch (NullPointerException e) {
				this.mark = null;
			}
		}
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getPenalties() {
		return penalties;
	}

	public void setPenalties(String penalties) {
		this.penalties = penalties;
	}

	public Double getMark() {
		return mark;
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
