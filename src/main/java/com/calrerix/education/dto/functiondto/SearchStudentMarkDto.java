/*
 * Carries optional filter values for a student-mark search as one Serializable bean, with a getter
 * and setter for each field and no other logic. Every field is a wrapper type or a String, so each
 * stays null until set. Nothing here validates the fields or relates them to one another, so which
 * ones are required, and how null is treated, is up to the code that reads the object.
 */
package com.calrerix.education.dto.functiondto;

import java.io.Serializable;

public class SearchStudentMarkDto implements Serializable {
    /**
     * Fixed at 1 so serialized instances stay readable across rebuilds while the field set stays
     * compatible; change it if a field change must reject old serialized data.
     */
    private static final long serialVersionUID = 1L;

    private Long registerPeriodId;
    private Long semesterId;
    private Long subjectId;
    private Long studentId;
    private Long courseYearId;
    /**
     * Integer rather than int, so an unset value is null instead of 0; the class gives no meaning
     * to particular values.
     */
    private Integer updateType;
    /**
     * Kept exactly as set, with no trimming or case change here, so an empty string and null stay
     * distinct.
     */
    private String textSearch;
    private String studentCode;
    private String examCode;
    private Long semesterSubjectId;
    private Long examPeriodId;
    private Long subjectExam;
    private Long semesterSubjectExamId;
    private Long trainingBaseId;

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

	public Integer getUpdateType() {
        return updateType;
    }

    public void setUpdateType(Integer updateType) {
        this.updateType = updateType;
    }

    public Long getCourseYearId() {
        return courseYearId;
    }

    public void setCourseYearId(Long courseYearId) {
        this.courseYearId = courseYearId;
    }

    public Long getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(Long subjectId) {
        this.subjectId = subjectId;
    }

    public Long getStudentId() {
        return studentId;
    }

    public void setStudentId(Long studentId) {
        this.studentId = studentId;
    }

    public String getTextSearch() {
        return textSearch;
    }

    public void setTextSearch(String textSearch) {
        this.textSearch = textSearch;
    }

    public String getStudentCode() {
        return studentCode;
    }

    public void setStudentCode(String studentCode) {
        this.studentCode = studentCode;
    }

	public String getExamCode() {
		return examCode;
	}

	public void setExamCode(String examCode) {
		this.examCode = examCode;
	}

	public Long getSemesterSubjectId() {
		return semesterSubjectId;
	}

	public void setSemesterSubjectId(Long semesterSubjectId) {
		this.semesterSubjectId = semesterSubjectId;
	}

	public Long getExamPeriodId() {
		return examPeriodId;
	}

	public void setExamPeriodId(Long examPeriodId) {
		this.examPeriodId = examPeriodId;
	}

	public Long getSubjectExam() {
		return subjectExam;
	}

	public void setSubjectExam(Long subjectExam) {
		this.subjectExam = subjectExam;
	}

	public Long getSemesterSubjectExamId() {
		return semesterSubjectExamId;
	}

	public void setSemesterSubjectExamId(Long semesterSubjectExamId) {
		this.semesterSubjectExamId = semesterSubjectExamId;
	}

    public Long getTrainingBaseId() {
        return trainingBaseId;
    }

    public void setTrainingBaseId(Long trainingBaseId) {
        this.trainingBaseId = trainingBaseId;
    }
    

}
