/*
 * Outcome of a registration call: an int result code, a message and a list of course subjects, all
 * set through setters. resultCode is primitive, so an unset result reads 0, and the list is stored
 * by reference.
 */
package com.calrerix.education.dto.view;

import com.calrerix.education.dto.CourseSubjectDto;

import java.util.List;

public class RegisterResultDto {
	private int resultCode;

	private String resultMessage;

	private List<CourseSubjectDto> courseSubjectDtos;

	public int getResultCode() {
		return resultCode;
	}

	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}

	public String getResultMessage() {
		return resultMessage;
	}

	public void setResultMessage(String resultMessage) {
		this.resultMessage = resultMessage;
	}

	public List<CourseSubjectDto> getCourseSubjectDtos() {
		return courseSubjectDtos;
	}

	public void setCourseSubjectDtos(List<CourseSubjectDto> courseSubjectDtos) {
		this.courseSubjectDtos = courseSubjectDtos;
	}
}
