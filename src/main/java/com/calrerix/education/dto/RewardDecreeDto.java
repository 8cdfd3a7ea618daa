/*
 * Converts a reward decree entity into a transfer object. It copies the decree's number, signing
 * data and texts, and turns its student rewards and enrollment class rewards into nested DTO
 * lists. The linked subsidize-semester records are reduced to a list of their ids rather than
 * converted.
 */
package com.calrerix.education.dto;

import com.calrerix.education.domain.EnrollmentClassReward;
import com.calrerix.education.domain.RewardDecree;
import com.calrerix.education.domain.StudentObjectSubsidizeSemester;
import com.calrerix.education.domain.StudentReward;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RewardDecreeDto {
	private Long id;
	private String rewardDecreeNumber;
	private Date signDate;
	private String signer;
	private String content;
	private String reason;
	private String rewardFormat;
	private String rewardLevel;
	private List<StudentRewardDto> studentRewards;
	private List<EnrollmentClassRewardDto> enrollmentClassRewards;
	/**
	 * Only the ids of the linked StudentObjectSubsidizeSemester records are kept here, not the
	 * records themselves.
	 */
	private List<Long> subsidizeSemesterIds;

	public RewardDecreeDto() {
	}

	/**
	 * A null entity leaves every field null. Each of the three lists is created only when the
	 * matching entity collection is non-null, so a list here is null for a null collection and
	 * empty for an empty one.
	 */
	public RewardDecreeDto(RewardDecree entity) {
		if (entity != null) {
			this.id = entity.getId();
			this.rewardDecreeNumber = entity.getRewardDecreeNumber();
			this.signDate = entity.getSignDate();
			this.signer = entity.getSigner();
			this.content = entity.getContent();
			this.reason = entity.getReason();
			this.rewardFormat = entity.getRewardFormat();
			this.rewardLevel = entity.getRewardLevel();
			// Each student reward is converted by its own DTO constructor, and the list keeps the
			// entity collection's iteration order.
			if (entity.getStudentRewards() != null) {
				this.studentRewards = new ArrayList<StudentRewardDto>();
				for (StudentReward studentReward : entity.getStudentRewards()) {
					this.studentRewards.add(new StudentRewardDto(studentReward));
				}
			}
			// Class rewards are converted the same way, independently of the student rewards, so
			// either list can be filled while the other is null.
			if (entity.getEnrollmentClassRewards() != null) {
				this.enrollmentClassRewards = new ArrayList<EnrollmentClassRewardDto>();
				for (EnrollmentClassReward enrollmentClassReward : entity.getEnrollmentClassRewards()) {
					this.enrollmentClassRewards.add(new EnrollmentClassRewardDto(enrollmentClassReward));
				}
			}
			// Example: three linked records with ids 4, 9 and 12 give subsidizeSemesterIds [4, 9,
			// 12] in iteration order. A record whose id is null adds a null entry.
			if (entity.getStudentObjectSubsidizeSemesters() != null) {
				this.subsidizeSemesterIds = new ArrayList<Long>();
				for (StudentObjectSubsidizeSemester subsidizeSemester : entity.getStudentObjectSubsidizeSemesters()) {
					this.subsidizeSemesterIds.add(subsidizeSemester.getId());
				}
			}
		}
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getRewardDecreeNumber() {
		return rewardDecreeNumber;
	}

	public void setRewardDecreeNumber(String rewardDecreeNumber) {
		this.rewardDecreeNumber = rewardDecreeNumber;
	}

	public Date getSignDate() {
		return signDate;
	}

	public void setSignDate(Date signDate) {
		this.signDate = signDate;
	}

	public String getSigner() {
		return signer;
	}

	public void setSigner(String signer) {
		this.signer = signer;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public String getRewardFormat() {
		return rewardFormat;
	}

	public void setRewardFormat(String rewardFormat) {
		this.rewardFormat = rewardFormat;
	}

	public String getRewardLevel() {
		return rewardLevel;
	}

	public void setRewardLevel(String rewardLevel) {
		this.rewardLevel = rewardLevel;
	}

	public List<StudentRewardDto> getStudentRewards() {
		return studentRewards;
	}

	public void setStudentRewards(List<StudentRewardDto> studentRewards) {
		this.studentRewards = studentRewards;
	}

	public List<EnrollmentClassRewardDto> getEnrollmentClassRewards() {
		return enrollmentClassRewards;
	}

	public void setEnrollmentClassRewards(List<EnrollmentClassRewardDto> enrollmentClassRewards) {
		this.enrollmentClassRewards = enrollmentClassRewards;
	}

	public List<Long> getSubsidizeSemesterIds() {
		return subsidizeSemesterIds;
	}

	public void setSubsidizeSemesterIds(List<Long> subsidizeSemesterIds) {
		this.subsidizeSemesterIds = subsidizeSemesterIds;
	}
}
