/*
 * Bundles nullable search criteria into a Serializable bean with one getter and setter per field
 * and no other logic; a field left unset reads back as null, and callers may set any combination.
 */
package com.calrerix.education.dto.functiondto;

import java.io.Serializable;

public class SearchStudentResearchDisciplineRewardDto implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long studentId;
    private Long semesterId;
    private Long schoolYearId;
    private Long courseYearId;
    /**
     * No relation between this and semesterId is enforced here; both are stored exactly as given.
     */
    private Long endSemesterId;
    private Long enrollmentClassId;
    private Long departmentId;
    /**
     * A Boolean wrapper, so there are three states: true, false, and null for unset; unboxing it
     * into a boolean when it is null throws NullPointerException.
     */
    private Boolean isEndCourseYear;
    private Long trainingBaseId;
    private Long specialityId;

    public Long getEnrollmentClassId() {
        return enrollmentClassId;
    }

    public void setEnrollmentClassId(Long enrollmentClassId) {
        this.enrollmentClassId = enrollmentClassId;
    }


    public Long getDepartmentId() {
        return departmentId;
    }

    public void setDepartmentId(Long departmentId) {
        this.departmentId = departmentId;
    }

    public Long getSemesterId() {
        return semesterId;
    }

    public void setSemesterId(Long semesterId) {
        this.semesterId = semesterId;
    }

    public Long getStudentId() {
        return studentId;
    }

    public void setStudentId(Long studentId) {
        this.studentId = studentId;
    }

    public Long getCourseYearId() {
        return courseYearId;
    }

    public void setCourseYearId(Long courseYearId) {
        this.courseYearId = courseYearId;
    }

    public Long getSchoolYearId() {
        return schoolYearId;
    }

    public void setSchoolYearId(Long schoolYearId) {
        this.schoolYearId = schoolYearId;
    }

	public Long getEndSemesterId() {
		return endSemesterId;
	}

	public void setEndSemesterId(Long endSemesterId) {
		this.endSemesterId = endSemesterId;
	}

	/**
	 * Named getIs... rather than is... because the type is the Boolean wrapper, so JavaBeans
	 * introspection maps it to a property named isEndCourseYear.
	 */
	public Boolean getIsEndCourseYear() {
		return isEndCourseYear;
	}

	public void setIsEndCourseYear(Boolean isEndCourseYear) {
		this.isEndCourseYear = isEndCourseYear;
	}

    public Long getTrainingBaseId() {
        return trainingBaseId;
    }

    public void setTrainingBaseId(Long trainingBaseId) {
        this.trainingBaseId = trainingBaseId;
    }

    public Long getSpecialityId() {
        return specialityId;
    }

    public void setSpecialityId(Long specialityId) {
        this.specialityId = specialityId;
    }
}
