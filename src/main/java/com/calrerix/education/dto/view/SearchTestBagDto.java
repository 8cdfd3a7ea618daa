/*
 * Search options for test bags: page index and size, ids for semester, subject, course year,
 * register period, semester subject exam and exam period, an exam round number, and a boolean
 * option named setRoomSumaryOnDto. The paging ints and the boolean are primitives that default to
 * 0 and false, and the other fields start null. Values are only stored and returned.
 */
package com.calrerix.education.dto.view;

public class SearchTestBagDto {
	private int pageIndex;
	private int pageSize;
	private Long semesterId;
	private Long subjectId;
	private Long courseYearId;
	private Long semesterRegisterPeriodId;
	private Long semesterSubjectExamId;
	private Long examPeriodId;
	/**
	 * Boxed Integer, so an exam round that was not given is null rather than 0.
	 */
	private Integer examRound;
	/**
	 * Primitive boolean, so it is false unless set. Its accessors are isSetRoomSumaryOnDto and
	 * setSetRoomSumaryOnDto, which give a bean property named setRoomSumaryOnDto.
	 */
	private boolean setRoomSumaryOnDto;

	public SearchTestBagDto() {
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

	public Long getCourseYearId() {
		return courseYearId;
	}

	public void setCourseYearId(Long courseYearId) {
		this.courseYearId = courseYearId;
	}

	public Long getSemesterRegisterPeriodId() {
		return semesterRegisterPeriodId;
	}

	public void setSemesterRegisterPeriodId(Long semesterRegisterPeriodId) {
		this.semesterRegisterPeriodId = semesterRegisterPeriodId;
	}

	public Long getSemesterSubjectExamId() {
		return semesterSubjectExamId;
	}

	public void setSemesterSubjectExamId(Long semesterSubjectExamId) {
		this.semesterSubjectExamId = semesterSubjectExamId;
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


	public boolean isSetRoomSumaryOnDto() {
		return setRoomSumaryOnDto;
	}

	public void setSetRoomSumaryOnDto(boolean setRoomSumaryOnDto) {
		this.setRoomSumaryOnDto = setRoomSumaryOnDto;
	}
}
