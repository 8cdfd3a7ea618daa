/*
 * A Serializable bean of nullable filter values, each reached through a plain getter and setter,
 * with no validation or defaults; a field left unset reads back as null.
 */
package com.calrerix.education.dto.functiondto;

import java.io.Serializable;

public class SearchStudentSemesterSubjectExamDto implements Serializable{
	/**
	 * The explicit version 1 keeps the serialized form stable while the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;
	
	private Long courseYearId;
	private Long registerPeriodId;
	private Long semesterId;
	private Long examHourId;
	/**
	 * Integer rather than int, so an unset round is null and distinct from round 0; the class
	 * places no bounds on the value.
	 */
	private Integer examRound;
	private Long trainingBaseId;
	private Long examPeriodId;
	private Long subjectId;
	/**
	 * Held independently of subjectId and semesterId; nothing here checks that a set id agrees
	 * with the other filters.
	 */
	private Long semesterSubjectExamId;

	public Long getCourseYearId() {
		return courseYearId;
	}
	public void setCourseYearId(Long courseYearId) {
		this.courseYearId = courseYearId;
	}
	public Long getRegisterPeriodId() {
		return registerPeriodId;
	}
	public void setRegisterPeriodId(Long registerPeriodId) {
		this.registerPeriodId = registerPeriodId;
	}
	public Long getSemesterId() {
		return semesterId;
	}
	public void setSemesterId(Long semesterId) {
		this.semesterId = semesterId;
	}
	public Long getSubjectId() {
		return subjectId;
	}
	public void setSubjectId(Long subjectId) {
		this.subjectId = subjectId;
	}
	public Long getExamHourId() {
		return examHourId;
	}
	public void setExamHourId(Long examHourId) {
		this.examHourId = examHourId;
	}
	public Integer getExamRound() {
		return examRound;
	}
	public void setExamRound(Integer examRound) {
		this.examRound = examRound;
	}
	public Long getTrainingBaseId() {
		return trainingBaseId;
	}
	public void setTrainingBaseId(Long trainingBaseId) {
		this.trainingBaseId = trainingBaseId;
	}
	public Long getExamPeriodId() {
		return examPeriodId;
	}
	public void setExamPeriodId(Long examPeriodId) {
		this.examPeriodId = examPeriodId;
	}
	public Long getSemesterSubjectExamId() {
		return semesterSubjectExamId;
	}
	public void setSemesterSubjectExamId(Long semesterSubjectExamId) {
		this.semesterSubjectExamId = semesterSubjectExamId;
	}
	
	

}
