/*
 * A small serializable bean of optional exam-scheduling values: six Long ids and one Integer
 * round. The fields start null, change only through their setters, and are never validated or
 * related to one another here.
 */
package com.calrerix.education.dto.functiondto;

import java.io.Serializable;

public class SearchSemesterSubjectExamDto implements Serializable{
	/**
	 * Fixed so that instances serialized earlier remain readable.
	 */
	private static final long serialVersionUID = 1L;

	private Long courseYearId;
	private Long registerPeriodId;
	private Long semesterId;
    private Long subjectId;
    private Long trainingBaseId;
    private Long examPeriodId;
    /**
     * Integer, so a round that is never set is null rather than 0.
     */
    private Integer examRound;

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

    public Long getExamPeriodId() {
        return examPeriodId;
    }

    public void setExamPeriodId(Long examPeriodId) {
        this.examPeriodId = examPeriodId;
    }

    public Integer getExamRound() {
        return examRound;
    }

    public void setExamRound(Integer examRound) {
        this.examRound = examRound;
    }
}
