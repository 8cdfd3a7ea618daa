/*
 * Holds a reward condition for enrollment classes, scoped to a course year and a school year. It
 * carries integer codes for the reward and academic classification, two Float percentages and a
 * warning flag. The entity constructor copies the scalars directly and converts the two scopes
 * only when present. A null entity leaves every field null.
 */
package com.calrerix.education.dto;

import com.calrerix.education.domain.EnrollmentClassRewardCondition;

public class EnrollmentClassRewardConditionDto {
	private Long id;
	private CourseYearDto courseYear;
	private SchoolYearDto schoolYear;
	private Integer rewardName;
	private Integer academicClassification;
	/**
	 * Both percentages are Floats, unlike the Double amounts used elsewhere in this package. They
	 * are copied without scaling, so whether 50 or 0.5 means half depends on what the entity
	 * stores.
	 */
	private Float academicClassificationPercent;
	private Float studentAlertPercent;
	private Boolean isWarning;

	public EnrollmentClassRewardConditionDto() {
	}

	public EnrollmentClassRewardConditionDto(EnrollmentClassRewardCondition entity) {
		if (entity != null) {
			this.id = entity.getId();
			this.rewardName = entity.getRewardName();
			this.academicClassification = entity.getAcademicClassification();
			this.academicClassificationPercent = entity.getAcademicClassificationPercent();
			this.studentAlertPercent = entity.getStudentAlertPercent();
			this.isWarning = entity.getIsWarning();
			if (entity.getCourseYear() != null) {
				this.courseYear = new CourseYearDto(entity.getCourseYear());
			}
			if (entity.getSchoolYear() != null) {
				// The school year goes through SchoolYearDto's two-argument form with false.
				// EnrollmentClassRewardDto makes the same call, so both carry the same school year
				// shape.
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

	public Float getAcademicClassificationPercent() {
		return academicClassificationPercent;
	}

	public void setAcademicClassificationPercent(Float academicClassificationPercent) {
		this.academicClassificationPercent = academicClassificationPercent;
	}

	public Float getStudentAlertPercent() {
		return studentAlertPercent;
	}

	public void setStudentAlertPercent(Float studentAlertPercent) {
		this.studentAlertPercent = studentAlertPercent;
	}

	public Boolean getIsWarning() {
		return isWarning;
	}

	public void setIsWarning(Boolean isWarning) {
		this.isWarning = isWarning;
	}
}
