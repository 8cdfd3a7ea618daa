/*
 * Holds an Integer type and status with six optional Long ids (id, semester, register period,
 * course year, subject, training base); every field is boxed, so null marks an unset value.
 */
package com.calrerix.education.dto.functiondto;

public class SearchCourseSubjectConfigValueDto {
	/**
	 * type and status are plain Integer values with no range or allowed set enforced here; a null
	 * type differs from 0.
	 */
	private Integer type;

	/**
	 * id is a single Long alongside the other ids and is not derived from them.
	 */
	private Long id;

	private Long semesterId;

	private Long registerPeriodId;

	private Long courseYearId;

	private Long subjectId;

	private Long trainingBaseId;

	private Integer status;

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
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

	public Long getCourseYearId() {
		return courseYearId;
	}

	public void setCourseYearId(Long courseYearId) {
		this.courseYearId = courseYearId;
	}

	public Long getSubjectId() {
		return subjectId;
	}

	public void setSubjectId(Long subjectId) {
		this.subjectId = subjectId;
	}

	public Long getTrainingBaseId() {
		return trainingBaseId;
	}

	public void setTrainingBaseId(Long trainingBaseId) {
		this.trainingBaseId = trainingBaseId;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}
}
