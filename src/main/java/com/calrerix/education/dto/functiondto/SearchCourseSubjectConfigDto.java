/*
 * Holds seven optional Long ids (training base, course year, semester, register period, two
 * course-subject ids and subject) as one set of criteria; each stays null until set and none is
 * checked.
 */
package com.calrerix.education.dto.functiondto;

public class SearchCourseSubjectConfigDto {
	private Long trainingBaseId;

	private Long courseYearId;

	private Long semesterId;

	/**
	 * registerPeriodId is independent of semesterId; the class does not link them.
	 */
	private Long registerPeriodId;

	/**
	 * courseYearCourseSubjectId and trainingBaseCourseSubjectId are separate fields, so setting
	 * one leaves the other unchanged; nothing here makes them agree with courseYearId or
	 * trainingBaseId.
	 */
	private Long courseYearCourseSubjectId;

	private Long trainingBaseCourseSubjectId;

	private Long subjectId;

	public Long getTrainingBaseId() {
		return trainingBaseId;
	}

	public void setTrainingBaseId(Long trainingBaseId) {
		this.trainingBaseId = trainingBaseId;
	}

	public Long getCourseYearId() {
		return courseYearId;
	}

	public void setCourseYearId(Long courseYearId) {
		this.courseYearId = courseYearId;
	}

	public Long getSemesterId() {
		return semesterId;
	}

	public void setSemesterId(Long semesterId) {
		this.semesterId = semesterId;
	}

	public Long getRegisterPeriodId() {
		return registerPeriodId;
	}

	public void setRegisterPeriodId(Long registerPeriodId) {
		this.registerPeriodId = registerPeriodId;
	}

	public Long getCourseYearCourseSubjectId() {
		return courseYearCourseSubjectId;
	}

	public void setCourseYearCourseSubjectId(Long courseYearCourseSubjectId) {
		this.courseYearCourseSubjectId = courseYearCourseSubjectId;
	}

	public Long getTrainingBaseCourseSubjectId() {
		return trainingBaseCourseSubjectId;
	}

	public void setTrainingBaseCourseSubjectId(Long trainingBaseCourseSubjectId) {
		this.trainingBaseCourseSubjectId = trainingBaseCourseSubjectId;
	}

	public Long getSubjectId() {
		return subjectId;
	}

	public void setSubjectId(Long subjectId) {
		this.subjectId = subjectId;
	}
}
