/*
 * Carries paging and filter values for student searches: page index and size, free text, a single
 * student id or code, a list of student ids, ten entity ids from semester through scholarship
 * fund, a status code and four Boolean flags. Apart from the two paging ints, every field is a
 * reference type that starts null, so a reader can treat null as no filter. Nothing here checks or
 * combines the values; the class only stores them through its setters.
 */
package com.calrerix.education.dto.view;

import java.util.List;

public class SearchStudentDto {
	/**
	 * pageIndex and pageSize are primitive ints, so an object built without setting them carries 0
	 * for both. Any code that computes an offset from them has to handle a page size of 0 itself.
	 */
	private int pageIndex;
	private int pageSize;
	private String textSearch;
	/**
	 * studentId, studentCode and studentIds are independent fields; setting one does not clear or
	 * fill the others.
	 */
	private Long studentId;
	private String studentCode;
	/**
	 * Stored by reference, so the list passed to setStudentIds is the same list that getStudentIds
	 * returns.
	 */
	private List<Long> studentIds;
	private Long semesterId;
	private Long schoolYearId;
	private Long courseYearId;
	private Long departmentId;
	private Long specialityId;
	private Long enrollmentClassId;
	private Long trainingBaseId;
	private Long educationProgramId;
	private Long certificateId;
	private Long scholarshipFundId;
	private Integer status;
	/**
	 * The four flags are Boolean, so each has a null state besides true and false.
	 */
	private Boolean isEndCourseYear;
	private Boolean isForward;
	private Boolean isAdjustment;
	private Boolean isLock;

	public SearchStudentDto() {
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

	public String getTextSearch() {
		return textSearch;
	}

	public void setTextSearch(String textSearch) {
		this.textSearch = textSearch;
	}

	public Long getStudentId() {
		return studentId;
	}

	public void setStudentId(Long studentId) {
		this.studentId = studentId;
	}

	public String getStudentCode() {
		return studentCode;
	}

	public void setStudentCode(String studentCode) {
		this.studentCode = studentCode;
	}

	public List<Long> getStudentIds() {
		return studentIds;
	}

	public void setStudentIds(List<Long> studentIds) {
		this.studentIds = studentIds;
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

	public Long getEnrollmentClassId() {
		return enrollmentClassId;
	}

	public void setEnrollmentClassId(Long enrollmentClassId) {
		this.enrollmentClassId = enrollmentClassId;
	}

	public Long getTrainingBaseId() {
		return trainingBaseId;
	}

	public void setTrainingBaseId(Long trainingBaseId) {
		this.trainingBaseId = trainingBaseId;
	}

	public Long getEducationProgramId() {
		return educationProgramId;
	}

	public void setEducationProgramId(Long educationProgramId) {
		this.educationProgramId = educationProgramId;
	}

	public Long getCertificateId() {
		return certificateId;
	}

	public void setCertificateId(Long certificateId) {
		this.certificateId = certificateId;
	}

	public Long getScholarshipFundId() {
		return scholarshipFundId;
	}

	public void setScholarshipFundId(Long scholarshipFundId) {
		this.scholarshipFundId = scholarshipFundId;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	/**
	 * The accessor names keep the is prefix after get and set, as in getIsEndCourseYear. JavaBean
	 * introspection therefore sees the property as isEndCourseYear.
	 */
	public Boolean getIsEndCourseYear() {
		return isEndCourseYear;
	}

	public void setIsEndCourseYear(Boolean isEndCourseYear) {
		this.isEndCourseYear = isEndCourseYear;
	}

	public Boolean getIsForward() {
		return isForward;
	}

	public void setIsForward(Boolean isForward) {
		this.isForward = isForward;
	}

	public Boolean getIsAdjustment() {
		return isAdjustment;
	}

	public void setIsAdjustment(Boolean isAdjustment) {
		this.isAdjustment = isAdjustment;
	}

	public Boolean getIsLock() {
		return isLock;
	}

	public void setIsLock(Boolean isLock) {
		this.isLock = isLock;
	}
}
