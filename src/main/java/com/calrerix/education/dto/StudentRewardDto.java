/*
 * Builds a flat transfer object from a StudentReward entity. Scalar fields are copied one to one
 * from same-named entity getters, and each non-null association is wrapped in its own DTO. The one
 * exception is rewardName, which is read from the reward condition rather than from the entity
 * itself. Marks come as a Double value paired with an Integer sort value, in first-semester,
 * second-semester, school-year and overall variants, each for summary and behavior. After
 * construction every field can be replaced through its setter, and nothing keeps the fields
 * consistent with one another.
 */
package com.calrerix.education.dto;

import com.calrerix.core.dto.RewardDto;
import com.calrerix.education.domain.StudentReward;

import java.util.Date;

import org.joda.time.LocalDateTime;

public class StudentRewardDto {
	private Long id;
	private StudentDto student;
	private RewardDto reward;
	private SemesterDto semester;
	private SchoolYearDto schoolYear;
	private StudentRewardConditionDto studentRewardCondition;
	/**
	 * Filled from the reward condition's getRewardName, not from the entity, so it is null
	 * whenever the entity has no condition. setRewardName and setStudentRewardCondition are
	 * independent, so changing one later does not update the other.
	 */
	private Integer rewardName;
	private String reason;
	private Date decisionDate;
	/**
	 * Integer code copied as is; this class defines no constants for it and does not check its
	 * range.
	 */
	private Integer status;
	/**
	 * Boxed Boolean, so it can be null as well as true or false; unboxing a null value into a
	 * boolean throws NullPointerException, and isLock below behaves the same way.
	 */
	private Boolean isEndCourseYear;
	private Boolean isLock;
	/**
	 * Each Double mark is paired with the Integer sort field after it. The constructor copies both
	 * without computing or checking either, so a mark may be present while its sort value is null.
	 */
	private Double firstStudentSemesterSummaryMark;
	private Integer firstSortStudentSemesterSummaryMark;
	private Double secondStudentSemesterSummaryMark;
	private Integer secondSortStudentSemesterSummaryMark;
	private Double firstStudentSemesterBehaviorMark;
	private Integer firstSortStudentSemesterBehaviorMark;
	private Double secondStudentSemesterBehaviorMark;
	private Integer secondSortStudentSemesterBehaviorMark;
	private Double studentSchoolYearSummaryMark;
	private Integer sortStudentSchoolYearSummaryMark;
	private Double studentSchoolYearBehaviorMark;
	private Integer sortStudentSchoolYearBehaviorMark;
	private Double studentSummaryMark;
	private Integer sortStudentSummaryMark;
	private Double studentBehaviorSummaryMark;
	private Integer sortStudentBehaviorSummaryMark;
	/**
	 * Boxed Long counts, so null means the entity supplied no value, which is distinct from zero.
	 */
	private Long numberOfDisciplined;
	private Long numberOfRewarded;
	/**
	 * Joda LocalDateTime, unlike decisionDate, which is a java.util.Date; both keep the type their
	 * entity getters return, and neither is converted.
	 */
	private LocalDateTime createDate;
	private String createdBy;

	/**
	 * Leaves every field null, for callers that fill the object through setters.
	 */
	public StudentRewardDto() {
	}

	/**
	 * With a null entity no field is assigned, and the result matches the no-argument constructor.
	 * Otherwise the scalars are copied first and the associations after them.
	 */
	public StudentRewardDto(StudentReward entity) {
		if (entity != null) {
			this.id = entity.getId();
			this.reason = entity.getReason();
			this.decisionDate = entity.getDecisionDate();
			this.status = entity.getStatus();
			this.isEndCourseYear = entity.getIsEndCourseYear();
			this.isLock = entity.getIsLock();
			this.firstStudentSemesterSummaryMark = entity.getFirstStudentSemesterSummaryMark();
			this.firstSortStudentSemesterSummaryMark = entity.getFirstSortStudentSemesterSummaryMark();
			this.secondStudentSemesterSummaryMark = entity.getSecondStudentSemesterSummaryMark();
			this.secondSortStudentSemesterSummaryMark = entity.getSecondSortStudentSemesterSummaryMark();
			this.firstStudentSemesterBehaviorMark = entity.getFirstStudentSemesterBehaviorMark();
			this.firstSortStudentSemesterBehaviorMark = entity.getFirstSortStudentSemesterBehaviorMark();
			this.secondStudentSemesterBehaviorMark = entity.getSecondStudentSemesterBehaviorMark();
			this.secondSortStudentSemesterBehaviorMark = entity.getSecondSortStudentSemesterBehaviorMark();
			this.studentSchoolYearSummaryMark = entity.getStudentSchoolYearSummaryMark();
			this.sortStudentSchoolYearSummaryMark = entity.getSortStudentSchoolYearSummaryMark();
			this.studentSchoolYearBehaviorMark = entity.getStudentSchoolYearBehaviorMark();
			this.sortStudentSchoolYearBehaviorMark = entity.getSortStudentSchoolYearBehaviorMark();
			this.studentSummaryMark = entity.getStudentSummaryMark();
			this.sortStudentSummaryMark = entity.getSortStudentSummaryMark();
			this.studentBehaviorSummaryMark = entity.getStudentBehaviorSummaryMark();
			this.sortStudentBehaviorSummaryMark = entity.getSortStudentBehaviorSummaryMark();
			this.numberOfDisciplined = entity.getNumberOfDisciplined();
			this.numberOfRewarded = entity.getNumberOfRewarded();
			this.createDate = entity.getCreateDate();
			this.createdBy = entity.getCreatedBy();
			// Each association is wrapped only when present, so the nested DTO constructors are
			// called only with a non-null entity, and a missing link leaves its field null.
			if (entity.getStudent() != null) {
				// The student is wrapped with the flag true, while semester and school year below
				// pass false; the flags go straight to those constructors, and this class never
				// reads them.
				this.student = new StudentDto(entity.getStudent(), true);
			}
			if (entity.getReward() != null) {
				this.reward = new RewardDto(entity.getReward());
			}
			if (entity.getSemester() != null) {
				this.semester = new SemesterDto(entity.getSemester(), false);
			}
			if (entity.getSchoolYear() != null) {
				this.schoolYear = new SchoolYearDto(entity.getSchoolYear(), false);
			}
			// The condition DTO and rewardName come from the same condition object, so they agree
			// when built here. For example, a condition whose getRewardName returns 2 yields
			// rewardName 2 alongside the wrapped condition.
			if (entity.getStudentRewardCondition() != null) {
				this.studentRewardCondition = new StudentRewardConditionDto(entity.getStudentRewardCondition());
				this.rewardName = entity.getStudentRewardCondition().getRewardName();
			}
		}
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public StudentDto getStudent() {
		return student;
	}

	public void setStudent(StudentDto student) {
		this.student = student;
	}

	public RewardDto getReward() {
		return reward;
	}

	public void setReward(RewardDto reward) {
		this.reward = reward;
	}

	public SemesterDto getSemester() {
		return semester;
	}

	public void setSemester(SemesterDto semester) {
		this.semester = semester;
	}

	public SchoolYearDto getSchoolYear() {
		return schoolYear;
	}

	public void setSchoolYear(SchoolYearDto schoolYear) {
		this.schoolYear = schoolYear;
	}

	public StudentRewardConditionDto getStudentRewardCondition() {
		return studentRewardCondition;
	}

	public void setStudentRewardCondition(StudentRewardConditionDto studentRewardCondition) {
		this.studentRewardCondition = studentRewardCondition;
	}

	public Integer getRewardName() {
		return rewardName;
	}

	public void setRewardName(Integer rewardName) {
		this.rewardName = rewardName;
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

	public LocalDateTime getCreateDate() {
		return createDate;
	}

	public void setCreateDate(LocalDateTime createDate) {
		this.createDate = createDate;
	}

	public String getCreatedBy() {
		return createdBy;
	}

	public void setCreatedBy(String createdBy) {
		this.createdBy = createdBy;
	}
}
