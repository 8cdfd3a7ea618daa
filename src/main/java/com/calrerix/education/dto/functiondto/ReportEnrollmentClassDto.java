/*
 * Carries one enrollment class's identifying names and ids together with a set of student head
 * counts; the class only stores values, so every count is whatever the caller assigned.
 */
package com.calrerix.education.dto.functiondto;

public class ReportEnrollmentClassDto {
	/**
	 * Each entity appears as a Long id plus a String name (class, course year, department, spec),
	 * and nothing keeps the two in step, so either may be null while the other is set.
	 */
	private Long classId;
	private String className;
	private Long courseYearId;
	private String courseYearName;
	private Long departmentId;
	private String departmentName;
	private Long specId;
	private String specName;
	/**
	 * year is kept as a String, not a number, and is stored unparsed.
	 */
	private String year;
	/**
	 * The counts are primitive int, so an unset count reads as 0 and cannot be told apart from a
	 * real zero.
	 */
	private int numberMale;
	private int numberFemale;
	private int numberOther;
	/**
	 * totalGender is not derived from the three gender counts: after setting 10 male, 12 female
	 * and 1 other it still reads 0 until setTotalGender(23) is called, so keep it in step when
	 * changing any of them.
	 */
	private int totalGender;
	private int numberEthnics;
	private int numberStudying;
	/**
	 * The property name is numbertEmporaryAbsence, as the accessors spell it, so mapping by name
	 * must use that exact form.
	 */
	private int numbertEmporaryAbsence;
	private int numberQuitSchool;
	private int numberForcedStudy;
	private int numberGraduating;

	public Long getClassId() {
		return classId;
	}

	public void setClassId(Long classId) {
		this.classId = classId;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public Long getCourseYearId() {
		return courseYearId;
	}

	public void setCourseYearId(Long courseYearId) {
		this.courseYearId = courseYearId;
	}

	public String getCourseYearName() {
		return courseYearName;
	}

	public void setCourseYearName(String courseYearName) {
		this.courseYearName = courseYearName;
	}

	public Long getDepartmentId() {
		return departmentId;
	}

	public void setDepartmentId(Long departmentId) {
		this.departmentId = departmentId;
	}

	public String getDepartmentName() {
		return departmentName;
	}

	public void setDepartmentName(String departmentName) {
		this.departmentName = departmentName;
	}

	public Long getSpecId() {
		return specId;
	}

	public void setSpecId(Long specId) {
		this.specId = specId;
	}

	public String getSpecName() {
		return specName;
	}

	public void setSpecName(String specName) {
		this.specName = specName;
	}

	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public int getNumberMale() {
		return numberMale;
	}

	public void setNumberMale(int numberMale) {
		this.numberMale = numberMale;
	}

	public int getNumberFemale() {
		return numberFemale;
	}

	public void setNumberFemale(int numberFemale) {
		this.numberFemale = numberFemale;
	}

	public int getNumberOther() {
		return numberOther;
	}

	public void setNumberOther(int numberOther) {
		this.numberOther = numberOther;
	}

	public int getTotalGender() {
		return totalGender;
	}

	public void setTotalGender(int totalGender) {
		this.totalGender = totalGender;
	}

	public int getNumberEthnics() {
		return numberEthnics;
	}

	public void setNumberEthnics(int numberEthnics) {
		this.numberEthnics = numberEthnics;
	}

	public int getNumberStudying() {
		return numberStudying;
	}

	public void setNumberStudying(int numberStudying) {
		this.numberStudying = numberStudying;
	}

	public int getNumbertEmporaryAbsence() {
		return numbertEmporaryAbsence;
	}

	public void setNumbertEmporaryAbsence(int numbertEmporaryAbsence) {
		this.numbertEmporaryAbsence = numbertEmporaryAbsence;
	}

	public int getNumberQuitSchool() {
		return numberQuitSchool;
	}

	public void setNumberQuitSchool(int numberQuitSchool) {
		this.numberQuitSchool = numberQuitSchool;
	}

	public int getNumberForcedStudy() {
		return numberForcedStudy;
	}

	public void setNumberForcedStudy(int numberForcedStudy) {
		this.numberForcedStudy = numberForcedStudy;
	}

	public int getNumberGraduating() {
		return numberGraduating;
	}

	public void setNumberGraduating(int numberGraduating) {
		this.numberGraduating = numberGraduating;
	}
}
