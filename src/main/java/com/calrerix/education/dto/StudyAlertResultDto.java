/*
 * Carries the outcome of a study alert check: a nullable flag saying whether to alert, and a note.
 */
package com.calrerix.education.dto;

public class StudyAlertResultDto {
	private Boolean isAlert;
	private String note;

	public Boolean getIsAlert() {
		return isAlert;
	}

	public void setIsAlert(Boolean isAlert) {
		this.isAlert = isAlert;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

}
