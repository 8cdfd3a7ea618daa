/*
 * Gathers the filters, paging and grouping choices for a tuition-fee report query. It holds no
 * logic, and every field is a boxed or reference type that starts null, so a caller can tell an
 * unset filter from a zero or false one.
 */
package com.calrerix.education.dto.TuitionFeeDto;

import java.util.Date;
import java.util.List;

public class ReportInputParamDto {
	/**
	 * The id filters narrow the report from semester and period down to a single student, and each
	 * one stays null when it is not chosen.
	 */
	private Long semesterId;
	private Long periodId;
	private Long trainingBaseId;
	private Long courseYear;
	private Long departmentId;
	private Long specialityId;
	private Long enrollmentClassId;
	private Long studentId;
	/**
	 * status, studentStatus, type, typeReport and isReceive are integer codes whose allowed values
	 * are not fixed here; isComplete, by contrast, is a Boolean that can be true, false or null.
	 */
	private Integer status;
	private Integer studentStatus;
	private Integer type;
	private Integer typeReport;
	private Integer isReceive;
	private Boolean isComplete;
	/**
	 * fromDate and toDate form a range, but this class neither checks that fromDate comes first
	 * nor fills in a missing end.
	 */
	private Date fromDate;
	private Date toDate;
	/**
	 * Kept exactly as given, so null and an empty string remain different values.
	 */
	private String textSearch;
	private String userCreate;
	/**
	 * pageIndex and pageSize are boxed so that absent paging can be told apart from page 0.
	 * Neither a range nor a starting base (0 or 1) is fixed here.
	 */
	private Integer pageIndex;
	private Integer pageSize;
	/**
	 * Names of the fields to group the report by, kept in the given order; duplicates are not
	 * removed.
	 */
	private List<String> groupByItems;

	public Long getSemesterId() {
		return semesterId;
	}

	public void setSemesterId(Long semesterId) {
		this.semesterId = semesterId;
	}

	public Long getPeriodId() {
		return periodId;
	}

	public void setPeriodId(Long periodId) {
		this.periodId = periodId;
	}

	public Long getTrainingBaseId() {
		return trainingBaseId;
	}

	public void setTrainingBaseId(Long trainingBaseId) {
		this.trainingBaseId = trainingBaseId;
	}

	public Long getCourseYear() {
		return courseYear;
	}

	public void setCourseYear(Long courseYear) {
		this.courseYear = courseYear;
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

	public Long getStudentId() {
		return studentId;
	}

	public void setStudentId(Long studentId) {
		this.studentId = studentId;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public Integer getStudentStatus() {
		return studentStatus;
	}

	public void setStudentStatus(Integer studentStatus) {
		this.studentStatus = studentStatus;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public Integer getTypeReport() {
		return typeReport;
	}

	public void setTypeReport(Integer typeReport) {
		this.typeReport = typeReport;
	}

	public Integer getIsReceive() {
		return isReceive;
	}

	public void setIsReceive(Integer isReceive) {
		this.isReceive = isReceive;
	}

	public Boolean getIsComplete() {
		return isComplete;
	}

	public void setIsComplete(Boolean isComplete) {
		this.isComplete = isComplete;
	}

	public Date getFromDate() {
		return fromDate;
	}

	public void setFromDate(Date fromDate) {
		this.fromDate = fromDate;
	}

	public Date getToDate() {
		return toDate;
	}

	public void setToDate(Date toDate) {
		this.toDate = toDate;
	}

	public String getTextSearch() {
		return textSearch;
	}

	public void setTextSearch(String textSearch) {
		this.textSearch = textSearch;
	}

	public String getUserCreate() {
		return userCreate;
	}

	public void setUserCreate(String userCreate) {
		this.userCreate = userCreate;
	}

	public Integer getPageIndex() {
		return pageIndex;
	}

	public void setPageIndex(Integer pageIndex) {
		this.pageIndex = pageIndex;
	}

	public Integer getPageSize() {
		return pageSize;
	}

	public void setPageSize(Integer pageSize) {
		this.pageSize = pageSize;
	}

	public List<String> getGroupByItems() {
		return groupByItems;
	}

	public void setGroupByItems(List<String> groupByItems) {
		this.groupByItems = groupByItems;
	}
}
