/*
 * Carries the values tied to a reward for a course year and a school year. These are academic and
 * behavior classification, mark10, mark4 and charMark, an allowed retest count, discipline and
 * rewarded flags, and inspectCourseYear, inspectSchoolYear and isEndCourseYear. The constructor
 * copies each scalar as stored and converts the course year and school year into dtos only when
 * present. Nothing here checks a student against these values; the dto only transports them, so
 * any comparison logic lives with its callers.
 */
package com.calrerix.education.dto;

import com.calrerix.education.domain.StudentRewardCondition;

public class StudentRewardConditionDto {
	private Long id;
	private CourseYearDto courseYear;
	private SchoolYearDto schoolYear;
	/**
	 * rewardName is an Integer, so it is copied as a number rather than as display text, and any
	 * label has to be resolved elsewhere.
	 */
	private Integer rewardName;
	private Integer academicClassification;
	private Integer behaviorClassification;
	/**
	 * mark10, mark4 and charMark are three separate fields copied independently; none is derived
	 * from another here, so setting one does not update the others.
	 */
	private Double mark10;
	private Double mark4;
	private String charMark;
	private Integer numberOfRetestAllowed;
	private Boolean isDisciplined;
	private Boolean isRewarded;
	private Integer inspectCourseYear;
	private Integer inspectSchoolYear;
	private Boolean isEndCourseYear;

	public StudentRewardConditionDto() {
	}

	public StudentRewardConditionDto(StudentRewardCondition entity) {
		// A null entity leaves every field null.
		if (entity != null) {
			this.id = entity.getId();
			this.rewardName = entity.getRewardName();
			this.academicClassification = entity.getAcademicClassification();
			this.behaviorClassification = entity.getBehaviorClassification();
			this.mark10 = entity.getMark10();
			this.mark4 = entity.getMark4();
			this.charMark = entity.getCharMark();
			this.numberOfRetestAllowed = entity.getNumberOfRetestAllowed();
			this.isDisciplined = entity.getIsDisciplined();
			this.isRewarded = entity.getIsRewarded();
			this.inspectCourseYear = entity.getInspectCourseYear();
			this.inspectSchoolYear = entity.getInspectSchoolYear();
			this.isEndCourseYear = entity.getIsEndCourseYear();
			if (entity.getCourseYear() != null) {
				this.courseYear = new CourseYearDto(entity.getCourseYear());
			}
			if (entity.getSchoolYear() != null) {
				// SchoolYearDto is built with a second argument of false, while CourseYearDto is
				// built from the entity alone; what false leaves out is decided inside
				// SchoolYearDto.
				this.schoolYear = new SchoolYearDto(entity.getSchoolYear(), false);
			}
		}
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public CourseYearDto getCourseYear() {
		return courseYear;
	}

	public void setCourseYear(CourseYearDto courseYear) {
		this.courseYear = courseYear;
	}

	public SchoolYearDto getSchoolYear() {
		return schoolYear;
	}

	public void setSchoolYear(SchoolYearDto schoolYear) {
		this.schoolYear = schoolYear;
	}

	public Integer getRewardName() {
		return rewardName;
	}

	public void setRewardName(Integer rewardName) {
		this.rewardName = rewardName;
	}

	public Integer getAcademicClassification() {
		return academicClassification;
	}

	public void setAcademicClassification(Integer academicClassification) {
		this.academicClassification = academicClassification;
	}

	public Integer getBehaviorClassification() {
		return behaviorClassification;
	}

	public void setBehaviorClassification(Integer behaviorClassification) {
		this.behaviorClassification = behaviorClassification;
	}

	public Double getMark10() {
		return mark10;
	}

	public void setMark10(Double mark10) {
		this.mark10 = mark10;
	}

	public Double getMark4() {
		return mark4;
	}

	public void setMark4(Double mark4) {
		this.mark4 = mark4;
	}

	public String getCharMark() {
		return charMark;
	}

	public void setCharMark(String charMark) {
		this.charMark = charMark;
	}

	public Integer getNumberOfRetestAllowed() {
		return numberOfRetestAllowed;
	}

	public void setNumberOfRetestAllowed(Integer numberOfRetestAllowed) {
		this.numberOfRetestAllowed = numberOfRetestAllowed;
	}

	public Boolean getIsDisciplined() {
		return isDisciplined;
	}

	public void setIsDisciplined(Boolean isDisciplined) {
		this.isDisciplined = isDisciplined;
	}

	public Boolean getIsRewarded() {
		return isRewarded;
	}

	public void setIsRewarded(Boolean isRewarded) {
		this.isRewarded = isRewarded;
	}

	public Integer getInspectCourseYear() {
		return inspectCourseYear;
	}

	public void setInspectCourseYear(Integer inspectCourseYear) {
		this.inspectCourseYear = inspectCourseYear;
	}

	public Integer getInspectSchoolYear() {
		return inspectSchoolYear;
	}

	public void setInspectSchoolYear(Integer inspectSchoolYear) {
		this.inspectSchoolYear = inspectSchoolYear;
	}

	public Boolean getIsEndCourseYear() {
		return isEndCourseYear;
	}

	public void setIsEndCourseYear(Boolean isEndCourseYear) {
		this.isEndCourseYear = isEndCourseYear;
	}
}
