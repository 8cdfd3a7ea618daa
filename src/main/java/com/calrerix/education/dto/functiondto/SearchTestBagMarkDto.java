/*
 * Collects nullable filter values for a test-bag mark search in a bean with paired getters and
 * setters and no other behaviour.
 */
package com.calrerix.education.dto.functiondto;

import java.io.Serializable;

/**
 * Implements Serializable without a serialVersionUID, so Java serialization derives the version
 * from the class structure. Adding, removing or retyping a field makes previously serialized
 * instances fail to deserialize with InvalidClassException.
 */
public class SearchTestBagMarkDto implements Serializable{
	private Long courseYearId;
	private Long registerPeriodId;
	private Long semesterId;
	private Long subjectId;
	private Long trainingBaseId;
	private Long examPeriodId;
	/**
	 * Integer, so an unset round is null rather than 0.
	 */
	private Integer examRound;
	private Long semesterSubjectExamId;
	/**
	 * A nullable Long like the rest; the class does not check that it matches the selected subject
	 * or exam period.
	 */
	private Long testBagCreateTimeId;
	private Long subjectExamId;
	/**
	 * Held separately from registerPeriodId; both can be set, and nothing here compares them.
	 */
	private Long semesterRegisterPeriodId;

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
	public Integer getExamRound() {
		return examRound;
	}
	public void setExamRound(Integer examRound) {
		this.examRound = examRound;
	}
	public Long getSemesterSubjectExamId() {
		return semesterSubjectExamId;
	}
	public void setSemesterSubjectExamId(Long semesterSubjectExamId) {
		this.semesterSubjectExamId = semesterSubjectExamId;
	}
	public Long getTestBagCreateTimeId() {
		return testBagCreateTimeId;
	}
	public void setTestBagCreateTimeId(Long testBagCreateTimeId) {
		this.testBagCreateTimeId = testBagCreateTimeId;
	}
	public Long getSubjectExamId() {
		return subjectExamId;
	}
	public void setSubjectExamId(Long subjectExamId) {
		this.subjectExamId = subjectExamId;
	}
	public Long getSemesterRegisterPeriodId() {
		return semesterRegisterPeriodId;
	}
	public void setSemesterRegisterPeriodId(Long semesterRegisterPeriodId) {
		this.semesterRegisterPeriodId = semesterRegisterPeriodId;
	}

	
}
