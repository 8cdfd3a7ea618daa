/*
 * Holds the criteria for a tuition-fee report search as plain mutable fields with getters and
 * setters, and has no logic of its own. Most criteria come in pairs: a list of ids or codes, and a
 * matching list whose name ends in NotIn. Alongside these sit single ids for school year, semester
 * and register period, a date range and a few flag-like values. Every field starts as null, and
 * the class never checks ranges, empty lists or conflicts between a list and its NotIn partner.
 */
package com.calrerix.education.dto.functiondto;

import java.util.Date;
import java.util.List;

/**
 * Getters return the stored List or Date reference itself, and setters keep the reference they are
 * given. Changing a list or Date after handing it over therefore changes this object's criteria
 * too.
 */
public class TuitionFeeReportSearchDto {

	/**
	 * studentId and studentCode are independent fields, and nothing here keeps them consistent
	 * with each other.
	 */
	private Long studentId;
	private String studentCode;
	/**
	 * Each list below is stored exactly as given. A null list, an empty list and a list with
	 * duplicate ids are each kept unchanged.
	 */
	private List<Long> educationTypeIds;
	private List<Long> educationTypeIdsNotIn;
	private List<Long> educationLevelIds;
	private List<Long> educationLevelIdsNotIn;
	private List<Long> courseYearIds;
	private List<Long> courseYearIdsNotIn;
	private List<Long> specialtyIds;
	private List<Long> specialtyIdsNotIn;
	private List<Long> enrollmentClassIds;
	private List<Long> enrollmentClassIdsNotIn;
	private List<Long> trainingBaseIds;
	private List<Long> trainingBaseIdsNotIn;
	/**
	 * status and statussNotIn hold Integer codes rather than Long ids, as do paymentMethods and
	 * paymentMethodsNotIn.
	 */
	private List<Integer> status;
	/**
	 * The doubled s is part of the property name, and the getter and setter use the same spelling,
	 * so bean-style access by name must use statussNotIn.
	 */
	private List<Integer> statussNotIn;
	private List<Long> studentObjectIds;
	private List<Long> studentObjectIdsNotIn;
	private List<Long> feeItemIds;
	private List<Long> feeItemIdsNotIn;
	private List<Integer> paymentMethods;
	private List<Integer> paymentMethodsNotIn;
	private List<Long> trainingBaseReceivedIds;
	private List<Long> trainingBaseReceivedIdsNotIn;
	/**
	 * schoolYearId, semesterId and semesterRegisterPeriodId are single values, not lists, so only
	 * one of each can be given.
	 */
	private Long schoolYearId;
	private Long semesterId;
	private Long semesterRegisterPeriodId;
	/**
	 * fromDate and toDate are stored independently. Either may be null, and nothing here checks
	 * that fromDate comes before toDate.
	 */
	private Date fromDate;
	private Date toDate;
	/**
	 * isReceive and type are boxed Integers, so null is a distinct value from any number,
	 * including 0.
	 */
	private Integer isReceive;
	/**
	 * voided has three states: null, true and false. Nothing here maps null to false.
	 */
	private Boolean voided;
	private Integer type;
	
	public Long getSchoolYearId() {
		return schoolYearId;
	}

	public void setSchoolYearId(Long schoolYearId) {
		this.schoolYearId = schoolYearId;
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

	public List<Long> getEducationTypeIds() {
		return educationTypeIds;
	}

	public void setEducationTypeIds(List<Long> educationTypeIds) {
		this.educationTypeIds = educationTypeIds;
	}

	public List<Long> getEducationTypeIdsNotIn() {
		return educationTypeIdsNotIn;
	}

	public void setEducationTypeIdsNotIn(List<Long> educationTypeIdsNotIn) {
		this.educationTypeIdsNotIn = educationTypeIdsNotIn;
	}

	public List<Long> getEducationLevelIds() {
		return educationLevelIds;
	}

	public void setEducationLevelIds(List<Long> educationLevelIds) {
		this.educationLevelIds = educationLevelIds;
	}

	public List<Long> getEducationLevelIdsNotIn() {
		return educationLevelIdsNotIn;
	}

	public void setEducationLevelIdsNotIn(List<Long> educationLevelIdsNotIn) {
		this.educationLevelIdsNotIn = educationLevelIdsNotIn;
	}

	public List<Long> getCourseYearIds() {
		return courseYearIds;
	}

	public void setCourseYearIds(List<Long> courseYearIds) {
		this.courseYearIds = courseYearIds;
	}

	public List<Long> getCourseYearIdsNotIn() {
		return courseYearIdsNotIn;
	}

	public void setCourseYearIdsNotIn(List<Long> courseYearIdsNotIn) {
		this.courseYearIdsNotIn = courseYearIdsNotIn;
	}

	public List<Long> getSpecialtyIds() {
		return specialtyIds;
	}

	public void setSpecialtyIds(List<Long> specialtyIds) {
		this.specialtyIds = specialtyIds;
	}

	public List<Long> getSpecialtyIdsNotIn() {
		return specialtyIdsNotIn;
	}

	public void setSpecialtyIdsNotIn(List<Long> specialtyIdsNotIn) {
		this.specialtyIdsNotIn = specialtyIdsNotIn;
	}

	public List<Long> getEnrollmentClassIds() {
		return enrollmentClassIds;
	}

	public void setEnrollmentClassIds(List<Long> enrollmentClassIds) {
		this.enrollmentClassIds = enrollmentClassIds;
	}

	public List<Long> getEnrollmentClassIdsNotIn() {
		return enrollmentClassIdsNotIn;
	}

	public void setEnrollmentClassIdsNotIn(List<Long> enrollmentClassIdsNotIn) {
		this.enrollmentClassIdsNotIn = enrollmentClassIdsNotIn;
	}

	public List<Long> getTrainingBaseIds() {
		return trainingBaseIds;
	}

	public void setTrainingBaseIds(List<Long> trainingBaseIds) {
		this.trainingBaseIds = trainingBaseIds;
	}

	public List<Long> getTrainingBaseIdsNotIn() {
		return trainingBaseIdsNotIn;
	}

	public void setTrainingBaseIdsNotIn(List<Long> trainingBaseIdsNotIn) {
		this.trainingBaseIdsNotIn = trainingBaseIdsNotIn;
	}

	/**
	 * getStatus returns a list of codes despite its singular name.
	 */
	public List<Integer> getStatus() {
		return status;
	}

	public void setStatus(List<Integer> status) {
		this.status = status;
	}

	/**
	 * Returns the exclusion list for status codes under the statussNotIn spelling. A caller
	 * looking for a statusNotIn property will not find one.
	 */
	public List<Integer> getStatussNotIn() {
		return statussNotIn;
	}

	public void setStatussNotIn(List<Integer> statussNotIn) {
		this.statussNotIn = statussNotIn;
	}

	public List<Long> getStudentObjectIds() {
		return studentObjectIds;
	}

	public void setStudentObjectIds(List<Long> studentObjectIds) {
		this.studentObjectIds = studentObjectIds;
	}

	public List<Long> getStudentObjectIdsNotIn() {
		return studentObjectIdsNotIn;
	}

	public void setStudentObjectIdsNotIn(List<Long> studentObjectIdsNotIn) {
		this.studentObjectIdsNotIn = studentObjectIdsNotIn;
	}

	public List<Long> getFeeItemIds() {
		return feeItemIds;
	}

	public void setFeeItemIds(List<Long> feeItemIds) {
		this.feeItemIds = feeItemIds;
	}

	public List<Long> getFeeItemIdsNotIn() {
		return feeItemIdsNotIn;
	}

	public void setFeeItemIdsNotIn(List<Long> feeItemIdsNotIn) {
		this.feeItemIdsNotIn = feeItemIdsNotIn;
	}

	public List<Integer> getPaymentMethods() {
		return paymentMethods;
	}

	public void setPaymentMethods(List<Integer> paymentMethods) {
		this.paymentMethods = paymentMethods;
	}

	public List<Integer> getPaymentMethodsNotIn() {
		return paymentMethodsNotIn;
	}

	public void setPaymentMethodsNotIn(List<Integer> paymentMethodsNotIn) {
		this.paymentMethodsNotIn = paymentMethodsNotIn;
	}

	public List<Long> getTrainingBaseReceivedIds() {
		return trainingBaseReceivedIds;
	}

	public void setTrainingBaseReceivedIds(List<Long> trainingBaseReceivedIds) {
		this.trainingBaseReceivedIds = trainingBaseReceivedIds;
	}

	public List<Long> getTrainingBaseReceivedIdsNotIn() {
		return trainingBaseReceivedIdsNotIn;
	}

	public void setTrainingBaseReceivedIdsNotIn(List<Long> trainingBaseReceivedIdsNotIn) {
		this.trainingBaseReceivedIdsNotIn = trainingBaseReceivedIdsNotIn;
	}

	public Long getSemesterId() {
		return semesterId;
	}

	public void setSemesterId(Long semesterId) {
		this.semesterId = semesterId;
	}

	public Long getSemesterRegisterPeriodId() {
		return semesterRegisterPeriodId;
	}

	public void setSemesterRegisterPeriodId(Long semesterRegisterPeriodId) {
		this.semesterRegisterPeriodId = semesterRegisterPeriodId;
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

	public Integer getIsReceive() {
		return isReceive;
	}

	public void setIsReceive(Integer isReceive) {
		this.isReceive = isReceive;
	}

	/**
	 * Returns the boxed Boolean itself. A caller that unboxes it while voided is unset gets a
	 * NullPointerException.
	 */
	public Boolean getVoided() {
		return voided;
	}

	public void setVoided(Boolean voided) {
		this.voided = voided;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}
	
}
