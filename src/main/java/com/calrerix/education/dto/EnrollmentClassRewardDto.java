/*
 * Converts a class reward decision into a transfer object. It holds reason, decision date, status,
 * four counts, and nested DTOs for the class, reward, semester, school year and the condition that
 * applied. Each link is converted only when present. The condition DTO converts its own course
 * year and school year, so a school year can appear twice in the output: once at top level and
 * once inside the condition.
 */
package com.calrerix.education.dto;

import com.calrerix.core.dto.RewardDto;
import com.calrerix.education.domain.EnrollmentClassReward;

import java.util.Date;

public class EnrollmentClassRewardDto {
	private Long id;
	private EnrollmentClassDto enrollmentClass;
	private RewardDto reward;
	private SemesterDto semester;
	private SchoolYearDto schoolYear;
	private EnrollmentClassRewardConditionDto enrollmentClassRewardCondition;
	private String reason;
	private Date decisionDate;
	private Integer status;
	/**
	 * Counts are boxed Longs copied as-is. Unlike EnrollmentClassDto's counters they are not
	 * defaulted to 0, so a missing entity value stays null.
	 */
	private Long numberOfWarning;
	private Long numberOfExcellentStudents;
	private Long numberOfVeryGoodStudents;
	private Long numberOfGoodStudents;

	public EnrollmentClassRewardDto() {
	}

	public EnrollmentClassRewardDto(EnrollmentClassReward entity) {
		// A null entity yields an object with every field null.
		if (entity != null) {
			this.id = entity.getId();
			this.reason = entity.getReason();
			this.decisionDate = entity.getDecisionDate();
			this.status = entity.getStatus();
			this.numberOfWarning = entity.getNumberOfWarning();
			this.numberOfExcellentStudents = entity.getNumberOfExcellentStudents();
			this.numberOfVeryGoodStudents = entity.getNumberOfVeryGoodStudents();
			this.numberOfGoodStudents = entity.getNumberOfGoodStudents();
			if (entity.getEnrollmentClass() != null) {
				// The class is converted in its two-argument form, so it carries no teacher,
				// programme or education level.
				this.enrollmentClass = new EnrollmentClassDto(entity.getEnrollmentClass(), true);
			}
			if (entity.getReward() != null) {
				this.reward = new RewardDto(entity.getReward());
			}
			if (entity.getSemester() != null) {
				// Semester and school year both use their two-argument forms with false; what that
				// flag changes is defined in those DTOs.
				this.semester = new SemesterDto(entity.getSemester(), false);
			}
			if (entity.getSchoolYear() != null) {
				this.schoolYear = new SchoolYearDto(entity.getSchoolYear(), false);
			}
			if (entity.getEnrollmentClassRewardCondition() != null) {
				// The nested condition DTO converts the condition's course year and school year
				// again, so this call can build up to two more objects per reward.
				this.enrollmentClassRewardCondition = new EnrollmentClassRewardConditionDto(entity.getEnrollmentClassRewardCondition());
			}
		}
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public EnrollmentClassDto getEnrollmentClass() {
		return enrollmentClass;
	}

	public void setEnrollmentClass(EnrollmentClassDto enrollmentClass) {
		this.enrollmentClass = enrollmentClass;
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

	public EnrollmentClassRewardConditionDto getEnrollmentClassRewardCondition() {
		return enrollmentClassRewardCondition;
	}

	public void setEnrollmentClassRewardCondition(EnrollmentClassRewardConditionDto enrollmentClassRewardCondition) {
		this.enrollmentClassRewardCondition = enrollmentClassRewardCondition;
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

	public Long getNumberOfWarning() {
		return numberOfWarning;
	}

	public void setNumberOfWarning(Long numberOfWarning) {
		this.numberOfWarning = numberOfWarning;
	}

	public Long getNumberOfExcellentStudents() {
		return numberOfExcellentStudents;
	}

	public void setNumberOfExcellentStudents(Long numberOfExcellentStudents) {
		this.numberOfExcellentStudents = numberOfExcellentStudents;
	}

	public Long getNumberOfVeryGoodStudents() {
		return numberOfVeryGoodStudents;
	}

	public void setNumberOfVeryGoodStudents(Long numberOfVeryGoodStudents) {
		this.numberOfVeryGoodStudents = numberOfVeryGoodStudents;
	}

	public Long getNumberOfGoodStudents() {
		return numberOfGoodStudents;
	}

	public void setNumberOfGoodStudents(Long numberOfGoodStudents) {
		this.numberOfGoodStudents = numberOfGoodStudents;
	}
}
