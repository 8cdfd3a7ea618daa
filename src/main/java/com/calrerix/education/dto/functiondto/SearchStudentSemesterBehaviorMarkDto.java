/*
 * Holds paging values and optional criteria in one mutable object. The criteria are a nameCode
 * text; student, semester, school year, course year, department, speciality, class and training
 * base ids; a list of class ids; and an Integer optional code.
 */
package com.calrerix.education.dto.functiondto;

import java.util.List;

public class SearchStudentSemesterBehaviorMarkDto {
	/**
	 * pageIndex and pageSize are primitive int, so they read 0 when never set, unlike every other
	 * field, which reads null; nothing here rejects a zero or negative size.
	 */
	private int pageIndex;
	private int pageSize;
	private String nameCode;
	private Long studentId;
	private Long semesterId;
	private Long schoolYearId;
	private Long courseYearId;
	private Long departmentId;
	private Long specialityId;
	/**
	 * enrolmentClassId and enrolmentClassIds are independent: setting the single id does not add
	 * it to the list, and the list is kept by reference, so later changes to it show through.
	 */
	private Long enrolmentClassId;
	private List<Long> enrolmentClassIds;
	private Long trainingBaseId;
	/**
	 * optional is a plain Integer with no range enforced.
	 */
	private Integer optional;

	public SearchStudentSemesterBehaviorMarkDto() {
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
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

	public Long getSemesterId() {
		return semesterId;
	}

	public void setSemesterId(Long semesterId) {
		this.semesterId = semesterId;
	}

	public Long getSchoolYearId() {
		return schoolYearId;
	}

	public void setSchoolYearId(Long schoolYearId) {
		this.schoolYearId = schoolYearId;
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

	public Long getEnrolmentClassId() {
		return enrolmentClassId;
	}

	public void setEnrolmentClassId(Long enrolmentClassId) {
		this.enrolmentClassId = enrolmentClassId;
	}

	public List<Long> getEnrolmentClassIds() {
		return enrolmentClassIds;
	}

	public void setEnrolmentClassIds(List<Long> enrolmentClassIds) {
		this.enrolmentClassIds = enrolmentClassIds;
	}

	public Long getTrainingBaseId() {
		return trainingBaseId;
	}

	public void setTrainingBaseId(Long trainingBaseId) {
		this.trainingBaseId = trainingBaseId;
	}

	public Integer getOptional() {
		return optional;
	}

	public void setOptional(Integer optional) {
		this.optional = optional;
	}
}
