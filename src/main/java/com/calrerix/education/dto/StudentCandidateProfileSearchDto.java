/*
 * Holds optional filters for a candidate profile search: a free-text key, a candidate code, a
 * course year id, a first speciality code and two yes/no flags. Every field is a wrapper or
 * reference type, so each starts as null until a caller sets it.
 */
package com.calrerix.education.dto;

public class StudentCandidateProfileSearchDto {
	private String searchKey;
	private String candidateCode;
	private Long courseYearId;
	private String firstSpecialityCode;
	/**
	 * Boolean rather than boolean, so an unset flag stays null and is not read as false; the
	 * accessors are named getIsConfirm and setIsConfirm, so bean tools expose this property as
	 * isConfirm.
	 */
	private Boolean isConfirm;
	private Boolean isEnroll;

	public String getSearchKey() {
		return searchKey;
	}

	public void setSearchKey(String searchKey) {
		this.searchKey = searchKey;
	}

	public String getCandidateCode() {
		return candidateCode;
	}

	public void setCandidateCode(String candidateCode) {
		this.candidateCode = candidateCode;
	}

	public Long getCourseYearId() {
		return courseYearId;
	}

	public void setCourseYearId(Long courseYearId) {
		this.courseYearId = courseYearId;
	}

	public String getFirstSpecialityCode() {
		return firstSpecialityCode;
	}

	public void setFirstSpecialityCode(String firstSpecialityCode) {
		this.firstSpecialityCode = firstSpecialityCode;
	}

	public Boolean getIsConfirm() {
		return isConfirm;
	}

	public void setIsConfirm(Boolean isConfirm) {
		this.isConfirm = isConfirm;
	}

	public Boolean getIsEnroll() {
		return isEnroll;
	}

	public void setIsEnroll(Boolean isEnroll) {
		this.isEnroll = isEnroll;
	}
}
