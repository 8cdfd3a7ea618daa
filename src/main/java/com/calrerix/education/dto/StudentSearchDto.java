/*
 * Holds nullable, independently settable values about students. These include identity and name
 * fields, ids of related records, id lists, a date range, and several Integer and Boolean flags.
 * It has no behavior beyond plain accessors, and every field starts null because no constructor
 * assigns one. The boxed types let null mean that a value was not given, as distinct from 0 or
 * false. Nothing ties related fields together, such as a single id and its list form, or fromDate
 * and toDate.
 */
package com.calrerix.education.dto;

import java.util.Date;
import java.util.List;

public class StudentSearchDto {
	private Long studentId;
	private String nameCode;
	private String firstName;
	private String lastName;
	private String gender;
	private Date birthDate;
	private String classCode;
	private Long courseYearId;
	private Long departmentId;
	private Long specialityId;
	/**
	 * enrollmentClassId and listEnrollmentClassId are separate fields; setting one neither fills
	 * nor clears the other, so both may be set with values that disagree. The same holds for
	 * courseSubjectId and courseSubjectIds.
	 */
	private Long enrollmentClassId;
	private List<Long> listEnrollmentClassId;
	private Long schoolYearId;
	private Long semesterId;
	private Long semesterRegisterPeriodDtoId;
	private Long trainingBaseId;
	private Long subjectId;
	private Long courseSubjectId;
	private List<Long> courseSubjectIds;
	/**
	 * There is no check that fromDate comes before toDate, and either one may be set while the
	 * other stays null.
	 */
	private Date fromDate;
	private Date toDate;
	private Integer status;
	private Integer type;
	/**
	 * isReceive is an Integer rather than a Boolean, so it can hold any int value or null.
	 */
	private Integer isReceive;
	/**
	 * Boolean fields here are tri-state: null, true or false. Unboxing a null one into a boolean
	 * throws NullPointerException.
	 */
	private Boolean voided;
	private Integer typeExpectationRegister;
	private List<Long> decisionTypeIds;
	/**
	 * Plain Integer with no range check on what the setter accepts.
	 */
	private Integer monthDecision;
	private Boolean checkBankAccount;
	private Boolean isStudentObjectSemester;

	public Long getStudentId() {
		return studentId;
	}

	public void setStudentId(Long studentId) {
		this.studentId = studentId;
	}

	public String getNameCode() {
		return nameCode;
	}

	public void setNameCode(String nameCode) {
		this.nameCode = nameCode;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public Date getBirthDate() {
		return birthDate;
	}

	public void setBirthDate(Date birthDate) {
		this.birthDate = birthDate;
	}

	public String getClassCode() {
		return classCode;
	}

	public void setClassCode(String classCode) {
		this.classCode = classCode;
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

	public List<Long> getListEnrollmentClassId() {
		return listEnrollmentClassId;
	}

	/**
	 * Keeps the caller's list rather than a copy, so later edits to that list change what this
	 * object returns; setCourseSubjectIds and setDecisionTypeIds work the same way.
	 */
	public void setListEnrollmentClassId(List<Long> listEnrollmentClassId) {
		this.listEnrollmentClassId = listEnrollmentClassId;
	}

	public Long getSchoolYearId() {
		return schoolYearId;
	}

	public void setSchoolYearId(Long schoolYearId) {
		this.schoolYearId = schoolYearId;
	}

	public Long getSemesterId() {
		return semesterId;
	}

	public void setSemesterId(Long semesterId) {
		this.semesterId = semesterId;
	}

	public Long getSemesterRegisterPeriodDtoId() {
		return semesterRegisterPeriodDtoId;
	}

	public void setSemesterRegisterPeriodDtoId(Long semesterRegisterPeriodDtoId) {
		this.semesterRegisterPeriodDtoId = semesterRegisterPeriodDtoId;
	}

	public Long getTrainingBaseId() {
		return trainingBaseId;
	}

	public void setTrainingBaseId(Long trainingBaseId) {
		this.trainingBaseId = trainingBaseId;
	}

	public Long getSubjectId() {
		return subjectId;
	}

	public void setSubjectId(Long subjectId) {
		this.subjectId = subjectId;
	}

	public Long getCourseSubjectId() {
		return courseSubjectId;
	}

	public void setCourseSubjectId(Long courseSubjectId) {
		this.courseSubjectId = courseSubjectId;
	}

	public List<Long> getCourseSubjectIds() {
		return courseSubjectIds;
	}

	public void setCourseSubjectIds(List<Long> courseSubjectIds) {
		this.courseSubjectIds = courseSubjectIds;
	}

	/**
	 * Returns the stored Date object itself, so a caller that modifies it also changes the value
	 * held here; toDate and birthDate behave alike.
	 */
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

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public Integer getIsReceive() {
		return isReceive;
	}

	public void setIsReceive(Integer isReceive) {
		this.isReceive = isReceive;
	}

	public Boolean getVoided() {
		return voided;
	}

	public void setVoided(Boolean voided) {
		this.voided = voided;
	}

	public Integer getTypeExpectationRegister() {
		return typeExpectationRegister;
	}

	public void setTypeExpectationRegister(Integer typeExpectationRegister) {
		this.typeExpectationRegister = typeExpectationRegister;
	}

	public List<Long> getDecisionTypeIds() {
		return decisionTypeIds;
	}

	public void setDecisionTypeIds(List<Long> decisionTypeIds) {
		this.decisionTypeIds = decisionTypeIds;
	}

	public Integer getMonthDecision() {
		return monthDecision;
	}

	public void setMonthDecision(Integer monthDecision) {
		this.monthDecision = monthDecision;
	}

	public Boolean getCheckBankAccount() {
		return checkBankAccount;
	}

	public void setCheckBankAccount(Boolean checkBankAccount) {
		this.checkBankAccount = checkBankAccount;
	}

	public Boolean getIsStudentObjectSemester() {
		return isStudentObjectSemester;
	}

	public void setIsStudentObjectSemester(Boolean isStudentObjectSemester) {
		this.isStudentObjectSemester = isStudentObjectSemester;
	}
}
