/*
 * Carries the filters for an enrolled-student report along with its results. Going in are course
 * year, department, speciality and class ids, a gender string, and paging values. Coming out are
 * three groups of counts (overall, enrolled and result), each with total, male and female figures,
 * plus a page of StudentCandidateProfileDto rows. Every value is set from outside, and nothing
 * here checks that the male and female figures add up to the total.
 */
package com.calrerix.education.dto.reportdto;

import com.calrerix.education.dto.StudentCandidateProfileDto;

import java.util.List;

public class ReportStudentEnrolledDto {
	/**
	 * All counts are boxed Longs that start null, so a count that was never set reads as null, not
	 * 0.
	 */
	private Long totalNumber;
	private Long numberOfMale;
	private Long numberOfFemale;
	
	/**
	 * The Enrolled group is a separate set of totals from the unsuffixed group, and nothing here
	 * derives one from the other.
	 */
	private Long totalNumberEnrolled;
	private Long numberOfMaleEnrolled;
	private Long numberOfFemaleEnrolled;
	
	private Long courseYearId;
	private Long departmentId;
	private Long specId;
	private Long classId;
	/**
	 * listResult holds one page of rows. totalOfResult and its male and female counts are separate
	 * fields and are not computed from the list's size.
	 */
	private List<StudentCandidateProfileDto> listResult;
	private Long totalOfResult;
	private Long numberOfMaleResult;
	private Long numberOfFemaleResult;
	
	/**
	 * gender is a free-form String, and no values are checked here.
	 */
	private String gender;
	
	/**
	 * pageIndex and pageSize are primitive ints that default to 0. Nothing here fixes whether
	 * pageIndex counts from 0 or 1, and nothing rejects a pageSize of 0.
	 */
	private int pageIndex;
	private int pageSize;
	
	public Long getTotalNumber() {
		return totalNumber;
	}
	public void setTotalNumber(Long totalNumber) {
		this.totalNumber = totalNumber;
	}
	
	public Long getNumberOfMale() {
		return numberOfMale;
	}
	public void setNumberOfMale(Long numberOfMale) {
		this.numberOfMale = numberOfMale;
	}
	
	public Long getNumberOfFemale() {
		return numberOfFemale;
	}
	public void setNumberOfFemale(Long numberOfFemale) {
		this.numberOfFemale = numberOfFemale;
	}
	
	public Long getTotalNumberEnrolled() {
		return totalNumberEnrolled;
	}
	public void setTotalNumberEnrolled(Long totalNumberEnrolled) {
		this.totalNumberEnrolled = totalNumberEnrolled;
	}
	
	public Long getNumberOfMaleEnrolled() {
		return numberOfMaleEnrolled;
	}
	public void setNumberOfMaleEnrolled(Long numberOfMaleEnrolled) {
		this.numberOfMaleEnrolled = numberOfMaleEnrolled;
	}
	
	public Long getNumberOfFemaleEnrolled() {
		return numberOfFemaleEnrolled;
	}
	public void setNumberOfFemaleEnrolled(Long numberOfFemaleEnrolled) {
		this.numberOfFemaleEnrolled = numberOfFemaleEnrolled;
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
	
	public Long getSpecId() {
		return specId;
	}
	public void setSpecId(Long specId) {
		this.specId = specId;
	}
	
	public Long getClassId() {
		return classId;
	}
	public void setClassId(Long classId) {
		this.classId = classId;
	}
	
	/**
	 * Returns the stored list itself, so changes made through it are seen by this object.
	 */
	public List<StudentCandidateProfileDto> getListResult() {
		return listResult;
	}
	public void setListResult(List<StudentCandidateProfileDto> listResult) {
		this.listResult = listResult;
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
	public String getGender() {
		return gender;
	}
	public void setGender(String gender) {
		this.gender = gender;
	}
	public Long getTotalOfResult() {
		return totalOfResult;
	}
	public void setTotalOfResult(Long totalOfResult) {
		this.totalOfResult = totalOfResult;
	}
	public Long getNumberOfMaleResult() {
		return numberOfMaleResult;
	}
	public void setNumberOfMaleResult(Long numberOfMaleResult) {
		this.numberOfMaleResult = numberOfMaleResult;
	}
	public Long getNumberOfFemaleResult() {
		return numberOfFemaleResult;
	}
	public void setNumberOfFemaleResult(Long numberOfFemaleResult) {
		this.numberOfFemaleResult = numberOfFemaleResult;
	}
	
}
