/*
 * Holds a semester id, a scholarship fund id and four grouping ids as a serializable bean, with a
 * boolean flag alongside each grouping id: enrollment class, course year, speciality and
 * department. The class ties no flag to its id. A flag can be true while its id is null, or false
 * while its id is set, and nothing here checks either case.
 */
package com.calrerix.education.dto.functiondto;

import java.io.Serializable;

public class SearchScholarshipConditionDto implements Serializable{
    /**
     * Fixed so that serialized instances written before a field change can still be read.
     */
    private static final long serialVersionUID = 1L;

    private Long semesterId;
    private Long enrollmentClassId;
    private Long courseYearId;
    private Long specialityId;
    private Long scholarshipFundId;
    /**
     * The flags are primitive booleans defaulting to false, so they can never be null. Their
     * accessors are isX and setX, so the JavaBeans property names are enrollmentClass, speciality,
     * courseYear and department.
     */
    private boolean isEnrollmentClass;
    private boolean isSpeciality;
    private boolean isCourseYear;
    private Long departmentId;
    private boolean isDepartment;

    public Long getEnrollmentClassId() {
        return enrollmentClassId;
    }
    public void setEnrollmentClassId(Long enrollmentClassId) {
        this.enrollmentClassId = enrollmentClassId;
    }
    public Long getSemesterId() {
        return semesterId;
    }
    public void setSemesterId(Long semesterId) {
        this.semesterId = semesterId;
    }
    public Long getCourseYearId() {
        return courseYearId;
    }
    public void setCourseYearId(Long courseYearId) {
        this.courseYearId = courseYearId;
    }
    public Long getSpecialityId() {
        return specialityId;
    }
    public void setSpecialityId(Long specialityId) {
        this.specialityId = specialityId;
    }
    public Long getScholarshipFundId() {
        return scholarshipFundId;
    }
    public void setScholarshipFundId(Long scholarshipFundId) {
        this.scholarshipFundId = scholarshipFundId;
    }
    public boolean isEnrollmentClass() {
        return isEnrollmentClass;
    }
    public void setEnrollmentClass(boolean isEnrollmentClass) {
        this.isEnrollmentClass = isEnrollmentClass;
    }
    public boolean isSpeciality() {
        return isSpeciality;
    }
    public void setSpeciality(boolean isSpeciality) {
        this.isSpeciality = isSpeciality;
    }
    public boolean isCourseYear() {
        return isCourseYear;
    }
    public void setCourseYear(boolean isCourseYear) {
        this.isCourseYear = isCourseYear;
    }
    public Long getDepartmentId() {
        return departmentId;
    }
    public void setDepartmentId(Long departmentId) {
        this.departmentId = departmentId;
    }
    public boolean isDepartment() {
        return isDepartment;
    }
    public void setDepartment(boolean isDepartment) {
        this.isDepartment = isDepartment;
    }
}
