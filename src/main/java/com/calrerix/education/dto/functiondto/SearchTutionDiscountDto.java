/*
 * Holds optional criteria for a tuition-discount search in a Serializable bean with one getter and
 * setter per field and no logic. The fields cover time scope, organisational scope, a text filter,
 * a pair of discount-percent bounds, a starting year and a list of ids. All start as null, and
 * readers must decide what null means.
 */
package com.calrerix.education.dto.functiondto;

import java.io.Serializable;
import java.util.List;

public class SearchTutionDiscountDto implements Serializable{
	private static final long serialVersionUID = 1L;
	private Long schoolYearId;
	private Long registerPeriodId;
	private Long semesterId;
	private Long courseYearId;
	private Long trainingBaseId;
	private Long departmentId;
	private String nameCode;
	private Long enrollmentClassId;
    private Long specialityId;
    /**
     * Both percent bounds are independent nullable Doubles; nothing here orders them, limits them
     * to 0–100, or rejects NaN.
     */
    private Double minDiscountPercent;
    private Double maxDiscountPercent;
    /**
     * An Integer wrapper, so an absent year is null rather than 0.
     */
    private Integer fromYear;
    /**
     * Stored by reference: the setter keeps the caller's list and the getter hands back that same
     * list, so edits through either reference change this DTO, and null and an empty list remain
     * different states. Java serialization of this object also needs the list instance itself to
     * be serializable.
     */
    private List<Long> studentObjectIds;
    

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
	public Long getSemesterId() {
		return semesterId;
	}
	public void setSemesterId(Long semesterId) {
		this.semesterId = semesterId;
	}
	public Long getTrainingBaseId() {
		return trainingBaseId;
	}
	public void setTrainingBaseId(Long trainingBaseId) {
		this.trainingBaseId = trainingBaseId;
	}
	public Long getDepartmentId() {
		return departmentId;
	}
	public void setDepartmentId(Long departmentId) {
		this.departmentId = departmentId;
	}
	public String getNameCode() {
		return nameCode;
	}
	public void setNameCode(String nameCode) {
		this.nameCode = nameCode;
	}
	public Long getSchoolYearId() {
		return schoolYearId;
	}
	public void setSchoolYearId(Long schoolYearId) {
		this.schoolYearId = schoolYearId;
	}
	public Long getEnrollmentClassId() {
		return enrollmentClassId;
	}
	public void setEnrollmentClassId(Long enrollmentClassId) {
		this.enrollmentClassId = enrollmentClassId;
	}
	public Long getSpecialityId() {
		return specialityId;
	}
	public void setSpecialityId(Long specialityId) {
		this.specialityId = specialityId;
	}
	public Double getMinDiscountPercent() {
		return minDiscountPercent;
	}
	public void setMinDiscountPercent(Double minDiscountPercent) {
		this.minDiscountPercent = minDiscountPercent;
	}
	public Double getMaxDiscountPercent() {
		return maxDiscountPercent;
	}
	public void setMaxDiscountPercent(Double maxDiscountPercent) {
		this.maxDiscountPercent = maxDiscountPercent;
	}
	public Integer getFromYear() {
		return fromYear;
	}
	public void setFromYear(Integer fromYear) {
		this.fromYear = fromYear;
	}
	public List<Long> getStudentObjectIds() {
		return studentObjectIds;
	}
	public void setStudentObjectIds(List<Long> studentObjectIds) {
		this.studentObjectIds = studentObjectIds;
	}

	
}
