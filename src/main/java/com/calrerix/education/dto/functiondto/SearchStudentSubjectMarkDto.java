/*
 * Holds optional criteria: a nameCode text, single and list forms of student and enrollment class
 * ids, other Long ids, an Integer study time and exam round, two flags, an exam status and an exam
 * date.
 */
package com.calrerix.education.dto.functiondto;

import java.util.Date;
import java.util.List;

public class SearchStudentSubjectMarkDto {
	private String nameCode;
	/**
	 * studentId and studentIds are kept apart, as are enrollmentClassId and enrollmentClassIds;
	 * setting a single id never changes the matching list, and each list is stored by reference.
	 */
	private Long studentId;
	private List<Long> studentIds;
	private Long subjectId;
	private Long semesterId;
	private Long courseYearId;
	private Long departmentId;
	private Long specialityId;
	private Long enrollmentClassId;
	private List<Long> enrollmentClassIds;
	private Long trainingBaseId;
	private Long registerPeriodId;
	private Long examPeriodId;
	/**
	 * examStatus is a Long, unlike the Integer studyTime and examRound, so comparing it with an
	 * Integer through equals gives false even for the same number.
	 */
	private Integer studyTime;
	private Integer examRound;
	/**
	 * isPublish and isExamCode are Boolean wrappers with getIsPublish and getIsExamCode getters,
	 * so the bean properties keep the is prefix and null is a third state beside true and false.
	 */
	private Boolean isPublish;
	private Boolean isExamCode;
	private Long examStatus;
	/**
	 * examDate is a mutable Date held by reference, so changing a Date after passing it in or
	 * reading it out changes this object's value too.
	 */
	private Date examDate;

	public SearchStudentSubjectMarkDto() {
	}

	public String getNameCode() {
		return nameCode;
	}

	public void setNameCode(String nameCode) {
		this.nameCode = nameCode;
	}

	public Long getStudentId() {
		return studentId;
	}

	public void setStudentId(Long studentId) {
		this.studentId = studentId;
	}

	public List<Long> getStudentIds() {
		return studentIds;
	}

	public void setStudentIds(List<Long> studentIds) {
		this.studentIds = studentIds;
	}

	public Long getSubjectId() {
		return subjectId;
	}

	public void setSubjectId(Long subjectId) {
		this.subjectId = subjectId;
	}

	public Long getSemesterId() {
		return semesterId;
	}

	public void setSemesterId(Long semesterId) {
		this.semesterId = semesterId;
	}

	public Long getCourseYearId() {
		return courseYearId;
	}

	public void setCourseYearId(Long courseYearId) {
		this.courseYearId = courseYearId;
	}

	public Long getDepartmentId() {
		return departmentId;
	}

	public void setDepartmentId(Long departmentId) {
		this.departmentId = departmentId;
	}

	public Long getSpecialityId() {
		return specialityId;
	}

	public void setSpecialityId(Long specialityId) {
		this.specialityId = specialityId;
	}

	public Long getEnrollmentClassId() {
		return enrollmentClassId;
	}

	public void setEnrollmentClassId(Long enrollmentClassId) {
		this.enrollmentClassId = enrollmentClassId;
	}

	public List<Long> getEnrollmentClassIds() {
		return enrollmentClassIds;
	}

	public void setEnrollmentClassIds(List<Long> enrollmentClassIds) {
		this.enrollmentClassIds = enrollmentClassIds;
	}

	public Long getTrainingBaseId() {
		return trainingBaseId;
	}

	public void setTrainingBaseId(Long trainingBaseId) {
		this.trainingBaseId = trainingBaseId;
	}

	public Long getRegisterPeriodId() {
		return registerPeriodId;
	}

	public void setRegisterPeriodId(Long registerPeriodId) {
		this.registerPeriodId = registerPeriodId;
	}

	public Long getExamPeriodId() {
		return examPeriodId;
	}

	public void setExamPeriodId(Long examPeriodId) {
		this.examPeriodId = examPeriodId;
	}

	public Integer getStudyTime() {
		return studyTime;
	}

	public void setStudyTime(Integer studyTime) {
		this.studyTime = studyTime;
	}

	public Integer getExamRound() {
		return examRound;
	}

	public void setExamRound(Integer examRound) {
		this.examRound = examRound;
	}

	public Boolean getIsPublish() {
		return isPublish;
	}

	public void setIsPublish(Boolean isPublish) {
		this.isPublish = isPublish;
	}

	public Boolean getIsExamCode() {
		return isExamCode;
	}

	public void setIsExamCode(Boolean isExamCode) {
		this.isExamCode = isExamCode;
	}

	public Long getExamStatus() {
		return examStatus;
	}

	public void setExamStatus(Long examStatus) {
		this.examStatus = examStatus;
	}

	public Date getExamDate() {
		return examDate;
	}

	public void setExamDate(Date examDate) {
		this.examDate = examDate;
	}
}
