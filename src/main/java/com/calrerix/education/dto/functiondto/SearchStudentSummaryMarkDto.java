/*
 * A Serializable bean of optional filters with plain accessors and no logic. Every field starts as
 * null, so a caller sets only the criteria it wants, and readers must treat null as absent.
 */
package com.calrerix.education.dto.functiondto;

import java.io.Serializable;

public class SearchStudentSummaryMarkDto implements Serializable{
	private static final long serialVersionUID = 1L;
	
	private Long studentId;
	private Long enrollmentClassId;
	/**
	 * One String kept exactly as set; any matching against names or codes happens outside this
	 * class.
	 */
	private String nameCode;
	private Long courseYearId;
	private Long departmentId;
	private Long specialityId;
	private Long trainingBaseId;
	private Long semesterId;
	/**
	 * Both semesterId and schoolYearId may be set at once; the class does not check that they
	 * agree.
	 */
	private Long schoolYearId;
	
	public String getNameCode() {
		return nameCode;
	}
	public void setNameCode(String nameCode) {
		this.nameCode = nameCode;
	}
	public Long getStudentId() {
		return studentId;
	}
	public void setStudentId(Long studentId) {
		this.studentId = studentId;
	}
	public Long getEnrollmentClassId() {
		return enrollmentClassId;
	}
	public void setEnrollmentClassId(Long enrollmentClassId) {
		this.enrollmentClassId = enrollmentClassId;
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
	public Long getTrainingBaseId() {
		return trainingBaseId;
	}
	public void setTrainingBaseId(Long trainingBaseId) {
		this.trainingBaseId = trainingBaseId;
	}
	public Long getSemesterId() {
		return semesterId;
	}
	public void setSemesterId(Long semesterId) {
		this.semesterId = semesterId;
	}
	public Long getSchoolYearId() {
		return schoolYearId;
	}
	public void setSchoolYearId(Long schoolYearId) {
		this.schoolYearId = schoolYearId;
	}


}
