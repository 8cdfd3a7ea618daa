/*
 * Holds optional exam-scheduling values, several Long ids, an Integer round and a date, as a
 * serializable bean with one getter and setter per field. No constructor is declared, so the
 * implicit one leaves every field null and callers fill it through setters. No method checks that
 * the values agree with one another; for example, a subjectId and a subjectExamId can point at
 * unrelated records.
 */
package com.calrerix.education.dto.functiondto;

import java.io.Serializable;
import java.util.Date;

public class SearchExamRoomDto implements Serializable{
    /**
     * Fixed so that previously serialized instances stay readable when the class gains fields.
     */
    private static final long serialVersionUID = 1L;
    private Long courseYearId;
    private Long registerPeriodId;
    private Long semesterId;
    private Long subjectId;
    private Long examHourId;
    /**
     * examRound is an Integer, so an unset round is null and stays distinct from an explicit round
     * 0.
     */
    private Integer examRound;
    private Long trainingBaseId;
    private Long examSkillId;
    private Long semesterSubjectExamId;
    private Long examPeriodId;
    /**
     * java.util.Date is mutable and is stored by reference. setExamDate keeps the caller's object
     * and getExamDate hands back that same object, so a later change on either side shows up in
     * this bean.
     */
    private Date examDate;
    private Long subjectExamId;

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

    public Long getExamSkillId() {
        return examSkillId;
    }

    public void setExamSkillId(Long examSkillId) {
        this.examSkillId = examSkillId;
    }

    public Long getSemesterSubjectExamId() {
        return semesterSubjectExamId;
    }

    public void setSemesterSubjectExamId(Long semesterSubjectExamId) {
        this.semesterSubjectExamId = semesterSubjectExamId;
    }

    public Long getExamPeriodId() {
        return examPeriodId;
    }

    public void setExamPeriodId(Long examPeriodId) {
        this.examPeriodId = examPeriodId;
    }

    public Date getExamDate() {
        return examDate;
    }

    public void setExamDate(Date examDate) {
        this.examDate = examDate;
    }

    public Long getSubjectExamId() {
        return subjectExamId;
    }

    public void setSubjectExamId(Long subjectExamId) {
        this.subjectExamId = subjectExamId;
    }
}
