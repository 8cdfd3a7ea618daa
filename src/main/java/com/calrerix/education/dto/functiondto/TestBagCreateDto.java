/*
 * Mutable request bean carrying room ids, an exam reference (as an id and as a
 * SemesterSubjectExamDto), a String code, and a group of Integer parameters, all starting null.
 * The class validates nothing. It does not keep semesterSubjectExamId equal to the nested DTO's
 * id, and it does not keep minMarkingCode at or below maxMarkingCode, so the code that reads it
 * must check these. Getters return the stored references themselves, so editing the list from
 * getListRoomIds changes this object's list too.
 */
package com.calrerix.education.dto.functiondto;

import com.calrerix.education.dto.SemesterSubjectExamDto;

import java.util.List;

public class TestBagCreateDto {
	/**
	 * The list is stored by reference and starts null, so callers must handle both null and an
	 * empty list.
	 */
	private List<Long> listRoomIds;
	/**
	 * This id duplicates the exam reference held in the next field, and either may be set without
	 * the other, so readers must cope with one of them being null.
	 */
	private Long semesterSubjectExamId;
	private SemesterSubjectExamDto semesterSubjectExam;
	private String testBagCreateTimeCode;

	/**
	 * These are Integer rather than int, so an unset value is null. Unboxing it in arithmetic
	 * throws NullPointerException, and the same holds for every Integer field below.
	 */
	private Integer numberOfStudentPerBag;
	private Integer numberOfRoomPerBag;
	private Integer createMarkingCodeMethod;
	private Integer markingCodeStep;
	private Integer markingCodeBy;
	private Integer startMarkingCode;
	/**
	 * This field is declared among the marking-code fields, but its accessors come last in the
	 * class.
	 */
	private Integer startExamCode;
	private Integer maxMarkingCode;
	private Integer minMarkingCode;

	public List<Long> getListRoomIds() {
		return listRoomIds;
	}

	public void setListRoomIds(List<Long> listRoomIds) {
		this.listRoomIds = listRoomIds;
	}

	public Long getSemesterSubjectExamId() {
		return semesterSubjectExamId;
	}

	public void setSemesterSubjectExamId(Long semesterSubjectExamId) {
		this.semesterSubjectExamId = semesterSubjectExamId;
	}

	public SemesterSubjectExamDto getSemesterSubjectExam() {
		return semesterSubjectExam;
	}

	public void setSemesterSubjectExam(SemesterSubjectExamDto semesterSubjectExam) {
		this.semesterSubjectExam = semesterSubjectExam;
	}

	public String getTestBagCreateTimeCode() {
		return testBagCreateTimeCode;
	}

	public void setTestBagCreateTimeCode(String testBagCreateTimeCode) {
		this.testBagCreateTimeCode = testBagCreateTimeCode;
	}

	public Integer getNumberOfStudentPerBag() {
		return numberOfStudentPerBag;
	}

	public void setNumberOfStudentPerBag(Integer numberOfStudentPerBag) {
		this.numberOfStudentPerBag = numberOfStudentPerBag;
	}

	public Integer getNumberOfRoomPerBag() {
		return numberOfRoomPerBag;
	}

	public void setNumberOfRoomPerBag(Integer numberOfRoomPerBag) {
		this.numberOfRoomPerBag = numberOfRoomPerBag;
	}

	public Integer getCreateMarkingCodeMethod() {
		return createMarkingCodeMethod;
	}

	public void setCreateMarkingCodeMethod(Integer createMarkingCodeMethod) {
		this.createMarkingCodeMethod = createMarkingCodeMethod;
	}

	public Integer getMarkingCodeStep() {
		return markingCodeStep;
	}

	public void setMarkingCodeStep(Integer markingCodeStep) {
		this.markingCodeStep = markingCodeStep;
	}

	public Integer getMarkingCodeBy() {
		return markingCodeBy;
	}

	public void setMarkingCodeBy(Integer markingCodeBy) {
		this.markingCodeBy = markingCodeBy;
	}

	public Integer getStartMarkingCode() {
		return startMarkingCode;
	}

	public void setStartMarkingCode(Integer startMarkingCode) {
		this.startMarkingCode = startMarkingCode;
	}

	public Integer getMaxMarkingCode() {
		return maxMarkingCode;
	}

	public void setMaxMarkingCode(Integer maxMarkingCode) {
		this.maxMarkingCode = maxMarkingCode;
	}

	public Integer getMinMarkingCode() {
		return minMarkingCode;
	}

	public void setMinMarkingCode(Integer minMarkingCode) {
		this.minMarkingCode = minMarkingCode;
	}

	public Integer getStartExamCode() {
		return startExamCode;
	}

	public void setStartExamCode(Integer startExamCode) {
		this.startExamCode = startExamCode;
	}

}
