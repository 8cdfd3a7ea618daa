/*
 * Holds the values that place a semester subject exam, a group of Long scheduling ids, an Integer
 * round and a date, in a serializable bean. There is no explicit constructor, so every field
 * starts null and changes only through its setter. No method cross-checks the ids, such as
 * semesterSubjectExamId against subjectId.
 */
package com.calrerix.education.dto.functiondto;

import java.io.Serializable;
import java.util.Date;

public class SearchSemesterSubjectExamDateDto implements Serializable{
	/**
	 * Fixed so that earlier serialized forms of this bean still deserialize when fields are added.
	 */
	private static final long serialVersionUID = 1L;
	
	private Long courseYearId;
	private Long registerPeriodId;
	private Long semesterId;
	private Long examHourId;
	/**
	 * examRound is an Integer, so an unset round reads null rather than 0.
	 */
	private Integer examRound;
    private Long trainingBaseId;
    private Long examPeriodId;
    private Long subjectId;
    private Long semesterSubjectExamId;
    /**
     * date is a mutable java.util.Date kept by reference. setDate and getDate share the caller's
     * object, so changing that Date afterwards changes this bean's value too.
     */
    private Date date;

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

    public Long getExamHourId() {
        return examHourId;
    }

    public void setExamHourId(Long examHourId) {
        this.examHourId = examHourId;
    }

    public Integer getExamRound() {
        return examRound;
    }

    public void setExamRound(Integer examRound) {
        this.examRound = examRound;
    }

    public Long getTrainingBaseId() {
        return trainingBaseId;
    }

    public void setTrainingBaseId(Long trainingBaseId) {
        this.trainingBaseId = trainingBaseId;
    }

    public Long getExamPeriodId() {
        return examPeriodId;
    }

    public void setExamPeriodId(Long examPeriodId) {
        this.examPeriodId = examPeriodId;
    }

    public Long getSemesterSubjectExamId() {
        return semesterSubjectExamId;
    }

    public void setSemesterSubjectExamId(Long semesterSubjectExamId) {
        this.semesterSubjectExamId = semesterSubjectExamId;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }
}
