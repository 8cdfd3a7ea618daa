/*
 * Stores one reward condition in tbl_enrollment_class_reward_condition, scoped by a course year
 * and a school year that are both loaded eagerly. The reward and the classification are integer
 * codes, the two shares are Float percentages, and a warning flag sits beside them. The class only
 * holds these values and compares nothing.
 */
package com.calrerix.education.domain;

import com.calrerix.core.domain.BaseObject;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Thresholds for a class reward: the share (percent) of students of a classification and the
 * highest share of students with a study alert.
 */
@Entity
@Table(name = "tbl_enrollment_class_reward_condition")
@XmlRootElement
public class EnrollmentClassRewardCondition extends BaseObject {
	private static final long serialVersionUID = -1183465170933625772L;

	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "course_year_id")
	private CourseYear courseYear;

	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "school_year_id")
	private SchoolYear schoolYear;

	/**
	 * An Integer code, not text; the label for each code is kept outside this class.
	 */
	@Column(name = "reward_name")
	private Integer rewardName;

	@Column(name = "academic_classification")
	private Integer academicClassification;

	/**
	 * A Float percentage, so thirty percent is stored as 30.0 on the scale the class comment
	 * gives.
	 */
	@Column(name = "academic_classification_percent")
	private Float academicClassificationPercent;

	/**
	 * Nullable like the other wrappers: an unset threshold reads as null. A check such as
	 * alertShare <= getStudentAlertPercent() throws on unboxing unless null is handled first.
	 */
	@Column(name = "student_alert_percent")
	private Float studentAlertPercent;

	/**
	 * Nullable Boolean stored next to the thresholds; null must be checked before unboxing.
	 */
	@Column(name = "is_warning")
	private Boolean isWarning;

	/**
	 * Explicit no-argument constructor, which JPA needs to create the entity when it loads a row.
	 */
	public EnrollmentClassRewardCondition() {
	}

	public CourseYear getCourseYear() {
		return courseYear;
	}

	public void setCourseYear(CourseYear courseYear) {
		this.courseYear = courseYear;
	}

	public SchoolYear getSchoolYear() {
		return schoolYear;
	}

	public void setSchoolYear(SchoolYear schoolYear) {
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
