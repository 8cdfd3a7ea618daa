/*
 * Gathers optional ids, a status and learn method, a nameCode text, two flags and three fee
 * figures in one mutable object; every field is boxed, so null means not given, and the class
 * performs no checks or calculations.
 */
package com.calrerix.education.dto.functiondto;

public class SearchCourseSubjectDto {
	private Long semesterId;

	private Long subjectId;

	private Long courseYearId;

	private Long registerPeriodId;

	/**
	 * semesterSubjectId is kept apart from semesterId and subjectId; setting it does not fill or
	 * clear them.
	 */
	private Long semesterSubjectId;

	private Long trainingBaseId;

	private Long teacherId;

	private Long departmentId;

	private Integer status;

	/**
	 * learnMethod and status are Integer codes with no allowed values enforced here.
	 */
	private Integer learnMethod;

	/**
	 * isParent and isFeeByCourseSubject are Boolean wrappers with getIsParent and
	 * getIsFeeByCourseSubject getters, so the bean properties carry the is prefix and null is a
	 * third state beside true and false.
	 */
	private Boolean isParent;

	private String nameCode;

	/**
	 * tuitionCoefficient, feePerCredit and feePerStudent are independent Doubles and nothing here
	 * combines them; setting feePerCredit to 200000 and tuitionCoefficient to 1.5 just stores both
	 * values.
	 */
	private Double tuitionCoefficient;

	private Double feePerCredit;

	private Double feePerStudent;

	private Boolean isFeeByCourseSubject;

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

	public Long getRegisterPeriodId() {
		return registerPeriodId;
	}

	public void setRegisterPeriodId(Long registerPeriodId) {
		this.registerPeriodId = registerPeriodId;
	}

	public Long getSemesterSubjectId() {
		return semesterSubjectId;
	}

	public void setSemesterSubjectId(Long semesterSubjectId) {
		this.semesterSubjectId = semesterSubjectId;
	}

	public Long getTrainingBaseId() {
		return trainingBaseId;
	}

	public void setTrainingBaseId(Long trainingBaseId) {
		this.trainingBaseId = trainingBaseId;
	}

	public Long getTeacherId() {
		return teacherId;
	}

	public void setTeacherId(Long teacherId) {
		this.teacherId = teacherId;
	}

	public Long getDepartmentId() {
		return departmentId;
	}

	public void setDepartmentId(Long departmentId) {
		this.departmentId = departmentId;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public Integer getLearnMethod() {
		return learnMethod;
	}

	public void setLearnMethod(Integer learnMethod) {
		this.learnMethod = learnMethod;
	}

	public Boolean getIsParent() {
		return isParent;
	}

	public void setIsParent(Boolean isParent) {
		this.isParent = isParent;
	}

	public String getNameCode() {
		return nameCode;
	}

	public void setNameCode(String nameCode) {
		this.nameCode = nameCode;
	}

	public Double getTuitionCoefficient() {
		return tuitionCoefficient;
	}

	public void setTuitionCoefficient(Double tuitionCoefficient) {
		this.tuitionCoefficient = tuitionCoefficient;
	}

	public Double getFeePerCredit() {
		return feePerCredit;
	}

	public void setFeePerCredit(Double feePerCredit) {
		this.feePerCredit = feePerCredit;
	}

	public Double getFeePerStudent() {
		return feePerStudent;
	}

	public void setFeePerStudent(Double feePerStudent) {
		this.feePerStudent = feePerStudent;
	}

	public Boolean getIsFeeByCourseSubject() {
		return isFeeByCourseSubject;
	}

	public void setIsFeeByCourseSubject(Boolean isFeeByCourseSubject) {
		this.isFeeByCourseSubject = isFeeByCourseSubject;
	}
}
