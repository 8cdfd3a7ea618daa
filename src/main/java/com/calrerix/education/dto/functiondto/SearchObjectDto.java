/*
 * Bundles many optional values into one serializable bean: ids, two text codes, a month and year,
 * several flags, id lists and status codes. Each field is a plain property with a getter and a
 * setter. Nothing here validates, defaults or combines the fields, so a reader sees exactly what a
 * caller set and the defaults for everything else. Wrapper fields default to null, while the
 * primitive month and the four primitive flags default to 0 and false.
 */
package com.calrerix.education.dto.functiondto;

import java.io.Serializable;
import java.util.List;

public class SearchObjectDto implements Serializable{
    /**
     * Fixed so that earlier serialized instances still read back after fields are added.
     */
    private static final long serialVersionUID = 1L;

    private Long schoolYearId;
    private Long courseYearId;
    private Long registerPeriodId;
    private Long semesterId;
    private Long subjectId;
    private Long trainingBaseId;
    private Long semesterSubjectId;
    private Long semesterSubjectExamId;
    private Long departmentId;
    private Long departmentChildId;
    /**
     * month is a primitive int, so it reads 0 when never set and cannot be null. year is an
     * Integer and starts null. Code reading month cannot tell an unset month from an explicit 0.
     */
    private int month;
    private Integer year;
    /**
     * nameCode and staffCode are free text and stay null until set. No trimming or case folding
     * happens here.
     */
    private String nameCode;
    private String staffCode;
    private Long enrollmentClassId;
    private Long specialityId;
    private Long courseSubjectId;
    private Long teacherId;
    /**
     * These four flags are primitive booleans, so each defaults to false and can never be null.
     * Their accessors are isX and setX, so under JavaBeans naming the property names are
     * enrollmentClass, speciality, courseYear and trainingBase, without the is prefix.
     */
    private boolean isEnrollmentClass;
    private boolean isSpeciality;
    private boolean isCourseYear;
    private boolean isTrainingBase;
    /**
     * isCounted is a Boolean wrapper with three states: null when never set, true or false. Its
     * accessors, getIsCounted and setIsCounted, give a bean property named isCounted, unlike the
     * primitive flags above.
     */
    private Boolean isCounted;
    /**
     * The id lists start null, not empty. Each setter stores the list it is given, and each getter
     * returns that same reference without copying. Edits made to the list afterwards, by the
     * setter's caller or by a getter's caller, change what this object holds.
     */
    private List<Long> subjectIds;
    private List<Long> enrollmentClassIds;
    private Long userId;
    private Integer examType;
    private Long id;
    private Integer type;
    /**
     * voided is a Boolean wrapper and stays null when never set, so readers must handle three
     * states.
     */
    private Boolean voided;
    private Long studyAlertLevelId;
    private Long studyAlertConditionId;

    private Integer status;
   /**
    * trainingBaseIds sits beside the single trainingBaseId. Both can be set at once, and nothing
    * here reconciles them.
    */
   private List<Long> trainingBaseIds;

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

    public Long getSemesterSubjectId() {
        return semesterSubjectId;
    }

    public void setSemesterSubjectId(Long semesterSubjectId) {
        this.semesterSubjectId = semesterSubjectId;
    }

    public Long getSemesterSubjectExamId() {
        return semesterSubjectExamId;
    }

    public void setSemesterSubjectExamId(Long semesterSubjectExamId) {
        this.semesterSubjectExamId = semesterSubjectExamId;
    }

    public Long getDepartmentId() {
        return departmentId;
    }

    public void setDepartmentId(Long departmentId) {
        this.departmentId = departmentId;
    }

    public Long getDepartmentChildId() {
        return departmentChildId;
    }

    public void setDepartmentChildId(Long departmentChildId) {
        this.departmentChildId = departmentChildId;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public String getNameCode() {
        return nameCode;
    }

    /**
     * The parameter is named name, but it is stored in nameCode.
     */
    public void setNameCode(String name) {
        this.nameCode = name;
    }

    public String getStaffCode() {
        return staffCode;
    }

    public void setStaffCode(String staffCode) {
        this.staffCode = staffCode;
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

    public Long getCourseSubjectId() {
        return courseSubjectId;
    }

    public void setCourseSubjectId(Long courseSubjectId) {
        this.courseSubjectId = courseSubjectId;
    }

    public Long getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(Long teacherId) {
        this.teacherId = teacherId;
    }

    public Integer getYear() {
        return year;
    }

    public void setYear(Integer year) {
        this.year = year;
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

    public boolean isTrainingBase() {
        return isTrainingBase;
    }

    public void setTrainingBase(boolean isTrainingbase) {
        this.isTrainingBase = isTrainingbase;
    }

    public Boolean getIsCounted() {
        return isCounted;
    }

    public void setIsCounted(Boolean isCount) {
        this.isCounted = isCount;
    }

    public List<Long> getSubjectIds() {
        return subjectIds;
    }

    public void setSubjectIds(List<Long> subjectIds) {
        this.subjectIds = subjectIds;
    }

    public List<Long> getEnrollmentClassIds() {
        return enrollmentClassIds;
    }

    public void setEnrollmentClassIds(List<Long> enrollmentClassIds) {
        this.enrollmentClassIds = enrollmentClassIds;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Integer getExamType() {
        return examType;
    }

    public void setExamType(Integer examType) {
        this.examType = examType;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Boolean getVoided() {
        return voided;
    }

    public void setVoided(Boolean voided) {
        this.voided = voided;
    }


    public Long getStudyAlertLevelId() {
        return studyAlertLevelId;
    }

    public void setStudyAlertLevelId(Long studyAlertLevelId) {
        this.studyAlertLevelId = studyAlertLevelId;
    }

    public Long getStudyAlertConditionId() {
        return studyAlertConditionId;
    }

    public void setStudyAlertConditionId(Long studyAlertConditionId) {
        this.studyAlertConditionId = studyAlertConditionId;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public List<Long> getTrainingBaseIds() {
        return trainingBaseIds;
    }

    public void setTrainingBaseIds(List<Long> trainingBaseIds) {
        this.trainingBaseIds = trainingBaseIds;
    }
}
