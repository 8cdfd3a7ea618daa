/*
 * Stores a reward decree (its number, signing date, signer, content, reason, format and level) and
 * exposes three inverse collections of records that point back at it. The decree table holds no
 * foreign key for those collections. Each child entity's rewardDecree field owns the link, so a
 * change must be made on the child side to reach the database. All three sets load lazily, are
 * hidden from Jackson output and declare no cascade.
 */
package com.calrerix.education.domain;

import com.calrerix.core.domain.BaseObject;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.Date;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * A decree that grants student rewards, class rewards or subsidies; each of those holds the link.
 */
@Entity
@Table(name = "tbl_reward_decree")
@XmlRootElement
public class RewardDecree extends BaseObject {
	private static final long serialVersionUID = -5297045818396315704L;

	@Column(name = "reward_decree_number")
	private String rewardDecreeNumber;

	@Column(name = "sign_date")
	private Date signDate;

	@Column(name = "signer")
	private String signer;

	@Column(name = "content")
	private String content;

	@Column(name = "reason")
	private String reason;

	@Column(name = "reward_format")
	private String rewardFormat;

	@Column(name = "reward_level")
	private String rewardLevel;

	@JsonIgnore
	@OneToMany(mappedBy = "rewardDecree", fetch = FetchType.LAZY)
	private Set<StudentReward> studentRewards;

	/**
	 * This set has the same inverse, lazy, JSON-hidden arrangement as studentRewards, driven by
	 * EnrollmentClassReward.rewardDecree.
	 */
	@JsonIgnore
	@OneToMany(mappedBy = "rewardDecree", fetch = FetchType.LAZY)
	private Set<EnrollmentClassReward> enrollmentClassRewards;

	/**
	 * This set has the same arrangement for StudentObjectSubsidizeSemester. None of the three sets
	 * declares a cascade, so saving or deleting a decree neither persists nor removes its
	 * children.
	 */
	@JsonIgnore
	@OneToMany(mappedBy = "rewardDecree", fetch = FetchType.LAZY)
	private Set<StudentObjectSubsidizeSemester> studentObjectSubsidizeSemesters;

	/**
	 * JPA needs a no-argument constructor to create the entity when it reads rows.
	 */
	public RewardDecree() {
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

	/**
	 * This returns the field itself. It is null on a new instance until a set is assigned, because
	 * the field has no initializer.
	 */
	public Set<StudentReward> getStudentRewards() {
		return studentRewards;
	}

	public void setStudentRewards(Set<StudentReward> studentRewards) {
		this.studentRewards = studentRewards;
	}

	public Set<EnrollmentClassReward> getEnrollmentClassRewards() {
		return enrollmentClassRewards;
	}

	public void setEnrollmentClassRewards(Set<EnrollmentClassReward> enrollmentClassRewards) {
		this.enrollmentClassRewards = enrollmentClassRewards;
	}

	public Set<StudentObjectSubsidizeSemester> getStudentObjectSubsidizeSemesters() {
		return studentObjectSubsidizeSemesters;
	}

	public void setStudentObjectSubsidizeSemesters(Set<StudentObjectSubsidizeSemester> studentObjectSubsidizeSemesters) {
		this.studentObjectSubsidizeSemesters = studentObjectSubsidizeSemesters;
	}
}
