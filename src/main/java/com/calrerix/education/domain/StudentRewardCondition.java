/*
 * Maps a row of tbl_student_reward_condition through JPA: eager links to a course year and a
 * school year, plus Integer classifications, two Double marks, a String char mark, an allowed
 * retest count, Boolean flags and two Integer inspect fields. The class only stores these values;
 * any comparison with a student's marks happens in callers. Because StudentReward fetches its
 * condition eagerly, these two eager links are loaded whenever a reward is.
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
 * Thresholds a student must meet for a reward; rewardName holds the id of the Reward given. A
 * condition with no school year applies at the end of the course.
 */
@Entity
@Table(name = "tbl_student_reward_condition")
@XmlRootElement
public class StudentRewardCondition extends BaseObject {
	/**
	 * Java serialization checks this value on reading, so changing it breaks reading objects
	 * serialized earlier.
	 */
	private static final long serialVersionUID = 7743312987705135924L;

	/**
	 * Both links are eager, so reading a condition also reads its course year and school year.
	 */
	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "course_year_id")
	private CourseYear courseYear;

	/**
	 * A null school year leaves school_year_id null. isEndCourseYear is a separate column, and
	 * nothing here sets it from this link or checks the two against each other.
	 */
	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "school_year_id")
	private SchoolYear schoolYear;

	/**
	 * rewardName is a plain Integer column, not a Reward reference, so JPA neither joins nor
	 * checks it against a reward row; a caller must look the reward up itself.
	 */
	@Column(name = "reward_name")
	private Integer rewardName;

	@Column(name = "academic_classification")
	private Integer academicClassification;

	@Column(name = "behavior_classification")
	private Integer behaviorClassification;

	/**
	 * mark10 and mark4 are independent columns. Setting one neither converts nor fills the other.
	 */
	@Column(name = "mark10")
	private Double mark10;

	@Column(name = "mark4")
	private Double mark4;

	@Column(name = "char_mark")
	private String charMark;

	/**
	 * numberOfRetestAllowed may be null, which is not the same as zero; a caller comparing a
	 * retest count against it must decide what null means.
	 */
	@Column(name = "number_of_retest_allowed")
	private Integer numberOfRetestAllowed;

	/**
	 * These Boolean flags may be null as well as true or false. Boolean.TRUE.equals(...) reads
	 * null as false without unboxing.
	 */
	@Column(name = "is_disciplined")
	private Boolean isDisciplined;

	@Column(name = "is_rewarded")
	private Boolean isRewarded;

	/**
	 * inspectCourseYear and inspectSchoolYear are Integers rather than entity links. They are not
	 * tied to the courseYear and schoolYear references above.
	 */
	@Column(name = "inspect_course_year")
	private Integer inspectCourseYear;

	@Column(name = "inspect_school_year")
	private Integer inspectSchoolYear;

	@Column(name = "is_end_course_year")
	private Boolean isEndCourseYear;

	/**
	 * JPA builds loaded instances through this no-argument constructor.
	 */
	public StudentRewardCondition() {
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
