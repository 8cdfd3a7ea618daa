/*
 * Holds a group of optional identifiers and two integer codes as a serializable bean. Values
 * arrive either through the setters or through one of five overloaded constructors. Each
 * constructor fills a fixed subset of fields and leaves the rest null. No method reads one field
 * to decide another, so any mix of set and unset fields is kept exactly as given.
 */
package com.calrerix.education.dto.functiondto;

import java.io.Serializable;

public class SearchEducationProgramTutionFeeDto implements Serializable{
    /**
     * Kept fixed so that an instance serialized earlier still deserializes after fields are added.
     * Changing it makes previously written streams fail with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Every id is a Long wrapper, so an id that is never set stays null rather than 0.
     */
    private Long educationTypeId;
    private Long educationLevelId;
    private Long semesterId;
    private Long registerPeriodId;
    private Long subjectId;
    private Long trainingBaseId;
    private Long courseYearId;
    private Long departmentId;
    private Long specialityId;
    private Long enrollmentClassId;
    private Long studentId;
    private Long educationProgramId;

	/**
	 * educationProgramType and type are Integer codes that this class never interprets. Both start
	 * as null.
	 */
	private Integer educationProgramType;
    private Integer type;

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
    public Long getEducationTypeId() {
        return educationTypeId;
    }
    public void setEducationTypeId(Long educationTypeId) {
        this.educationTypeId = educationTypeId;
    }
    public Long getEducationLevelId() {
        return educationLevelId;
    }
    public void setEducationLevelId(Long educationLevelId) {
        this.educationLevelId = educationLevelId;
    }
    public Long getRegisterPeriodId() {
        return registerPeriodId;
    }
    public void setRegisterPeriodId(Long registerPeriodId) {
        this.registerPeriodId = registerPeriodId;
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
    public Long getEducationProgramId() {
        return educationProgramId;
    }
    public void setEducationProgramId(Long educationProgramId) {
        this.educationProgramId = educationProgramId;
    }
    public Integer getType() {
        return type;
    }
    public void setType(Integer type) {
        this.type = type;
    }
    public Long getDepartmentId() {
        return departmentId;
    }
    public void setDepartmentId(Long departmentId) {
        this.departmentId = departmentId;
    }
	public Integer getEducationProgramType() {
		return educationProgramType;
	}
	public void setEducationProgramType(Integer educationProgramType) {
		this.educationProgramType = educationProgramType;
	}

    /**
     * Leaves every field null, for callers that fill the object through setters.
     */
    public SearchEducationProgramTutionFeeDto(){

    }

    /**
     * Sets eight fields, and the last argument, periodId, lands in registerPeriodId. subjectId,
     * trainingBaseId, enrollmentClassId, studentId, educationProgramId and type can only be filled
     * through setters.
     */
    public SearchEducationProgramTutionFeeDto(Long educationTypeId, Long educationLevelId, Long courseYearId, Integer educationProgramType, Long departmentId, Long specialityId, Long semesterId, Long periodId){
        this.educationLevelId = educationLevelId;
        this.educationTypeId = educationTypeId;
        this.courseYearId = courseYearId;
        this.departmentId = departmentId;
        this.specialityId = specialityId;
        this.educationProgramType = educationProgramType;
        this.semesterId = semesterId;
        this.registerPeriodId = periodId;
    }

    /**
     * Same as the eight-argument form without specialityId, so here the sixth argument is the
     * semester and the seventh is the register period.
     */
    public SearchEducationProgramTutionFeeDto(Long educationTypeId, Long educationLevelId, Long courseYearId, Integer educationProgramType, Long departmentId, Long semesterId, Long periodId){
        this.educationLevelId = educationLevelId;
        this.educationTypeId = educationTypeId;
        this.courseYearId = courseYearId;
        this.departmentId = departmentId;
        this.educationProgramType = educationProgramType;
        this.semesterId = semesterId;
        this.registerPeriodId = periodId;
    }

    /**
     * Also drops departmentId. The fourth argument is still the Integer program type, and that
     * Integer is what tells this overload apart from the five-Long one.
     */
    public SearchEducationProgramTutionFeeDto(Long educationTypeId, Long educationLevelId, Long courseYearId, Integer educationProgramType, Long semesterId, Long periodId){
        this.educationLevelId = educationLevelId;
        this.educationTypeId = educationTypeId;
        this.courseYearId = courseYearId;
        this.educationProgramType = educationProgramType;
        this.semesterId = semesterId;
        this.registerPeriodId = periodId;
    }

    /**
     * Five Longs, with the third one going to courseYearId. In the four-Long overload below, the
     * third goes to semesterId instead. So (1L, 2L, 3L, 4L, 5L) sets course year 3, semester 4 and
     * period 5, while (1L, 2L, 3L, 4L) sets semester 3 and period 4 and leaves course year null.
     * Adding or removing one argument silently shifts what each position means.
     */
    public SearchEducationProgramTutionFeeDto(Long educationTypeId, Long educationLevelId, Long courseYearId, Long semesterId, Long periodId){
        this.educationLevelId = educationLevelId;
        this.educationTypeId = educationTypeId;
        this.courseYearId = courseYearId;
        this.semesterId = semesterId;
        this.registerPeriodId = periodId;
    }

    /**
     * Sets only education type, level, semester and register period. courseYearId, departmentId,
     * specialityId and educationProgramType stay null.
     */
    public SearchEducationProgramTutionFeeDto(Long educationTypeId, Long educationLevelId, Long semesterId, Long periodId){
        this.educationLevelId = educationLevelId;
        this.educationTypeId = educationTypeId;
        this.semesterId = semesterId;
        this.registerPeriodId = periodId;
    }
}
