/*
 * Holds optional values naming a student's course subject as a serializable bean. These are
 * scheduling ids, a student id, a course subject id, a free-text name or code, and an exemption
 * flag. There is no constructor, so every field starts null, and no method checks the values
 * against one another.
 */
package com.calrerix.education.dto.functiondto;

import java.io.Serializable;

public class SearchStudentCourseSubjectDto implements Serializable{
    /**
     * Fixed so that previously serialized instances keep deserializing after field changes.
     */
    private static final long serialVersionUID = 1L;

    private Long courseYearId;
    private Long registerPeriodId;
    private Long semesterId;
    private Long subjectId;
    private Long trainingBaseId;
    private Long studentId;
    /**
     * nameCode is plain text, null until set, and nothing here trims it or changes its case.
     */
    private String nameCode;
    /**
     * isExempt is a Boolean wrapper with three states: null when never set, true or false. Its
     * getIsExempt and setIsExempt accessors give a bean property named isExempt.
     */
    private Boolean isExempt;
    private Long courseSubjectId;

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

    public Long getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(Long subjectId) {
        this.subjectId = subjectId;
    }

    public Long getTrainingBaseId() {
        return trainingBaseId;
    }

    public void setTrainingBaseId(Long trainingBaseId) {
        this.trainingBaseId = trainingBaseId;
    }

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

    public Boolean getIsExempt() {
        return isExempt;
    }

    public void setIsExempt(Boolean isExempt) {
        this.isExempt = isExempt;
    }

    public Long getCourseSubjectId() {
        return courseSubjectId;
    }

    public void setCourseSubjectId(Long courseSubjectId) {
        this.courseSubjectId = courseSubjectId;
    }
}
