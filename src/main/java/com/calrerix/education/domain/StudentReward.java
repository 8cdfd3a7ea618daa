/*
 * Maps a row of tbl_student_reward through JPA. It has six eager links: student, reward, semester,
 * school year, reward condition and decree. It also stores a reason, a decision date, a status,
 * two flags, two counts and eight stored marks, each paired with an Integer column whose name
 * starts with sort. Nothing in the class computes or checks these values; each holds whatever a
 * caller set, and all are wrapper types that may be null. The condition link is eager, and
 * StudentRewardCondition eagerly fetches its own course year and school year, so loading one
 * reward pulls in that whole chain.
 */
package com.calrerix.education.domain;

import com.calrerix.core.domain.BaseObject;
import com.calrerix.core.domain.Reward;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * A reward of a student for a semester, a school year or (isEndCourseYear) the whole course, with
 * the marks it was judged on. Status 3 is offered for a decree and 4 is decreed.
 */
@Entity
@Table(name = "tbl_student_reward")
@XmlRootElement
public class StudentReward extends BaseObject {
	/**
	 * Java serialization compares this value when reading a serialized object, so changing it
	 * makes objects serialized before the change unreadable.
	 */
	private static final long serialVersionUID = 3350297160874213606L;

	/**
	 * FetchType.EAGER is also the ManyToOne default; stating it makes plain that each of the six
	 * references below is loaded with the reward. A list query over many rewards therefore loads
	 * all six for every row.
	 */
	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "student_id")
	private Student student;

	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "reward_id")
	private Reward reward;

	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "semester_id")
	private Semester semester;

	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "school_year_id")
	private SchoolYear schoolYear;

	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "student_reward_condition_id")
	private StudentRewardCondition studentRewardCondition;

	/**
	 * A reward with no decree leaves reward_decree_id null, and the getter then returns null, so
	 * callers must check before dereferencing it.
	 */
	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "reward_decree_id")
	private RewardDecree rewardDecree;

	@Column(name = "reason")
	private String reason;

	@Column(name = "decision_date")
	private Date decisionDate;

	/**
	 * status is an Integer that may be null. Compare it with equals, or unbox it after a null
	 * check, because == between two Integer objects compares references.
	 */
	@Column(name = "status")
	private Integer status;

	/**
	 * The getters getIsEndCourseYear and getIsLock make the bean and Jackson property names
	 * isEndCourseYear and isLock. Both flags may be null, so if (getIsLock()) throws
	 * NullPointerException on a null value, while Boolean.TRUE.equals(getIsLock()) treats null as
	 * false.
	 */
	@Column(name = "is_end_course_year")
	private Boolean isEndCourseYear;

	@Column(name = "is_lock")
	private Boolean isLock;

	/**
	 * The eight Double marks are the first- and second-semester summary and behavior marks, the
	 * school-year summary and behavior marks, and studentSummaryMark and
	 * studentBehaviorSummaryMark. Each has an Integer companion with sort in its name. Setting a
	 * mark never updates its companion, so callers must set both.
	 */
	@Column(name = "first_student_semester_summary_mark")
	private Double firstStudentSemesterSummaryMark;

	@Column(name = "first_sort_student_semester_summary_mark")
	private Integer firstSortStudentSemesterSummaryMark;

	@Column(name = "second_student_semester_summary_mark")
	private Double secondStudentSemesterSummaryMark;

	@Column(name = "second_sort_student_semester_summary_mark")
	private Integer secondSortStudentSemesterSummaryMark;

	@Column(name = "first_student_semester_behavior_mark")
	private Double firstStudentSemesterBehaviorMark;

	@Column(name = "first_sort_student_semester_behavior_mark")
	private Integer firstSortStudentSemesterBehaviorMark;

	@Column(name = "second_student_semester_behavior_mark")
	private Double secondStudentSemesterBehaviorMark;

	@Column(name = "second_sort_student_semester_behavior_mark")
	private Integer secondSortStudentSemesterBehaviorMark;

	@Column(name = "student_school_year_summary_mark")
	private Double studentSchoolYearSummaryMark;

	@Column(name = "sort_student_school_year_summary_mark")
	private Integer sortStudentSchoolYearSummaryMark;

	@Column(name = "student_school_year_behavior_mark")
	private Double studentSchoolYearBehaviorMark;

	@Column(name = "sort_student_school_year_behavior_mark")
	private Integer sortStudentSchoolYearBehaviorMark;

	@Column(name = "student_summary_mark")
	private Double studentSummaryMark;

	@Column(name = "sort_student_summary_mark")
	private Integer sortStudentSummaryMark;

	@Column(name = "student_behavior_summary_mark")
	private Double studentBehaviorSummaryMark;

	@Column(name = "sort_student_behavior_summary_mark")
	private Integer sortStudentBehaviorSummaryMark;

	/**
	 * Both counts are Long wrappers stored as given. No link to discipline or reward rows is kept
	 * here, so nothing recounts them when such rows change.
	 */
	@Column(name = "number_of_disciplined")
	private Long numberOfDisciplined;

	@Column(name = "number_of_rewarded")
	private Long numberOfRewarded;

	/**
	 * JPA needs a no-argument constructor to build instances when loading rows, so adding another
	 * constructor must keep this one.
	 */
	public StudentReward() {
	}

	public Student getStudent() {
		return student;
	}

	public void setStudent(Student student) {
		this.student = student;
	}

	public Reward getReward() {
		return reward;
	}

	public void setReward(Reward reward) {
		this.reward = reward;
	}

	public Semester getSemester() {
		return semester;
	}

	public void setSemester(Semester semester) {
		this.semester = semester;
	}

	public SchoolYear getSchoolYear() {
		return schoolYear;
	}

	public void setSchoolYear(SchoolYear schoolYear) {
		this.schoolYear = schoolYear;
	}

	public StudentRewardCondition getStudentRewardCondition() {
		return studentRewardCondition;
	}

	public void setStudentRewardCondition(StudentRewardCondition studentRewardCondition) {
		this.studentRewardCondition = studentRewardCondition;
	}

	public RewardDecree getRewardDecree() {
		return rewardDecree;
	}

	public void setRewardDecree(RewardDecree rewardDecree) {
		this.rewardDecree = rewardDecree;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public Date getDecisionDate() {
		return decisionDate;
	}

	public void setDecisionDate(Date decisionDate) {
		this.decisionDate = decisionDate;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public Boolean getIsEndCourseYear() {
		return isEndCourseYear;
	}

	public void setIsEndCourseYear(Boolean isEndCourseYear) {
		this.isEndCourseYear = isEndCourseYear;
	}

	public Boolean getIsLock() {
		return isLock;
	}

	public void setIsLock(Boolean isLock) {
		this.isLock = isLock;
	}

	/**
	 * From here on the getters return the stored number as set, with no rounding or recalculation.
	 * A null column therefore comes back as null.
	 */
	public Double getFirstStudentSemesterSummaryMark() {
		return firstStudentSemesterSummaryMark;
	}

	public void setFirstStudentSemesterSummaryMark(Double firstStudentSemesterSummaryMark) {
		this.firstStudentSemesterSummaryMark = firstStudentSemesterSummaryMark;
	}

	public Integer getFirstSortStudentSemesterSummaryMark() {
		return firstSortStudentSemesterSummaryMark;
	}

	public void setFirstSortStudentSemesterSummaryMark(Integer firstSortStudentSemesterSummaryMark) {
		this.firstSortStudentSemesterSummaryMark = firstSortStudentSemesterSummaryMark;
	}

	public Double getSecondStudentSemesterSummaryMark() {
		return secondStudentSemesterSummaryMark;
	}

	public void setSecondStudentSemesterSummaryMark(Double secondStudentSemesterSummaryMark) {
		this.secondStudentSemesterSummaryMark = secondStudentSemesterSummaryMark;
	}

	public Integer getSecondSortStudentSemesterSummaryMark() {
		return secondSortStudentSemesterSummaryMark;
	}

	public void setSecondSortStudentSemesterSummaryMark(Integer secondSortStudentSemesterSummaryMark) {
		this.secondSortStudentSemesterSummaryMark = secondSortStudentSemesterSummaryMark;
	}

	public Double getFirstStudentSemesterBehaviorMark() {
		return firstStudentSemesterBehaviorMark;
	}

	public void setFirstStudentSemesterBehaviorMark(Double firstStudentSemesterBehaviorMark) {
		this.firstStudentSemesterBehaviorMark = firstStudentSemesterBehaviorMark;
	}

	public Integer getFirstSortStudentSemesterBehaviorMark() {
		return firstSortStudentSemesterBehaviorMark;
	}

	public void setFirstSortStudentSemesterBehaviorMark(Integer firstSortStudentSemesterBehaviorMark) {
		this.firstSortStudentSemesterBehaviorMark = firstSortStudentSemesterBehaviorMark;
	}

	public Double getSecondStudentSemesterBehaviorMark() {
		return secondStudentSemesterBehaviorMark;
	}

	public void setSecondStudentSemesterBehaviorMark(Double secondStudentSemesterBehaviorMark) {
		this.secondStudentSemesterBehaviorMark = secondStudentSemesterBehaviorMark;
	}

	public Integer getSecondSortStudentSemesterBehaviorMark() {
		return secondSortStudentSemesterBehaviorMark;
	}

	public void setSecondSortStudentSemesterBehaviorMark(Integer secondSortStudentSemesterBehaviorMark) {
		this.secondSortStudentSemesterBehaviorMark = secondSortStudentSemesterBehaviorMark;
	}

	public Double getStudentSchoolYearSummaryMark() {
		return studentSchoolYearSummaryMark;
	}

	public void setStudentSchoolYearSummaryMark(Double studentSchoolYearSummaryMark) {
		this.studentSchoolYearSummaryMark = studentSchoolYearSummaryMark;
	}

	public Integer getSortStudentSchoolYearSummaryMark() {
		return sortStudentSchoolYearSummaryMark;
	}

	public void setSortStudentSchoolYearSummaryMark(Integer sortStudentSchoolYearSummaryMark) {
		this.sortStudentSchoolYearSummaryMark = sortStudentSchoolYearSummaryMark;
	}

	public Double getStudentSchoolYearBehaviorMark() {
		return studentSchoolYearBehaviorMark;
	}

	public void setStudentSchoolYearBehaviorMark(Double studentSchoolYearBehaviorMark) {
		this.studentSchoolYearBehaviorMark = studentSchoolYearBehaviorMark;
	}

	public Integer getSortStudentSchoolYearBehaviorMark() {
		return sortStudentSchoolYearBehaviorMark;
	}

	public void setSortStudentSchoolYearBehaviorMark(Integer sortStudentSchoolYearBehaviorMark) {
		this.sortStudentSchoolYearBehaviorMark = sortStudentSchoolYearBehaviorMark;
	}

	public Double getStudentSummaryMark() {
		return studentSummaryMark;
	}

	public void setStudentSummaryMark(Double studentSummaryMark) {
		this.studentSummaryMark = studentSummaryMark;
	}

	public Integer getSortStudentSummaryMark() {
		return sortStudentSummaryMark;
	}

	public void setSortStudentSummaryMark(Integer sortStudentSummaryMark) {
		this.sortStudentSummaryMark = sortStudentSummaryMark;
	}

	public Double getStudentBehaviorSummaryMark() {
		return studentBehaviorSummaryMark;
	}

	public void setStudentBehaviorSummaryMark(Double studentBehaviorSummaryMark) {
		this.studentBehaviorSummaryMark = studentBehaviorSummaryMark;
	}

	public Integer getSortStudentBehaviorSummaryMark() {
		return sortStudentBehaviorSummaryMark;
	}

	public void setSortStudentBehaviorSummaryMark(Integer sortStudentBehaviorSummaryMark) {
		this.sortStudentBehaviorSummaryMark = sortStudentBehaviorSummaryMark;
	}

	public Long getNumberOfDisciplined() {
		return numberOfDisciplined;
	}

	public void setNumberOfDisciplined(Long numberOfDisciplined) {
		this.numberOfDisciplined = numberOfDisciplined;
	}

	public Long getNumberOfRewarded() {
		return numberOfRewarded;
	}

	public void setNumberOfRewarded(Long numberOfRewarded) {
		this.numberOfRewarded = numberOfRewarded;
	}
}
