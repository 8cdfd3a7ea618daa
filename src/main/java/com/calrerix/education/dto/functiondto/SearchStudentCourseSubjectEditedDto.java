/*
 * A four-field serializable bean holding a register period id, a semester id, a free-text nameCode
 * and an Integer changeTime. Each field is null until its setter is called, and nothing here
 * validates them.
 */
package com.calrerix.education.dto.functiondto;

import java.io.Serializable;

public class SearchStudentCourseSubjectEditedDto implements Serializable{
    /**
     * Fixed so that streams serialized earlier still read back into this class.
     */
    private static final long serialVersionUID = 1L;

    private Long registerPeriodId;
    private Long semesterId;
    private String nameCode;
    private Integer changeTime;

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

    public String getNameCode() {
        return nameCode;
    }

    public void setNameCode(String nameCode) {
        this.nameCode = nameCode;
    }

    public Integer getChangeTime() {
        return changeTime;
    }

    public void setChangeTime(Integer changeTime) {
        this.changeTime = changeTime;
    }
}
