/*
 * Copies one semester scholarship record into a transport object. Marks, credit count, amounts,
 * status, the lock and forward flags with their dates, the note, the description and the audit
 * fields are copied one to one. Student, semester, fund and condition are each wrapped in their
 * own DTO only when the entity has them. A null entity yields an object with every field null, and
 * numberOfCreditAndNotCaculateMark and programMainId get values only through their setters.
 */
package com.calrerix.education.dto;

import com.calrerix.education.domain.StudentSemesterScholarship;
import com.calrerix.education.dto.view.ViewSimpleStudentDto;

import java.util.Date;

import org.joda.time.LocalDateTime;

public class StudentSemesterScholarshipDto {
	/**
	 * Uses ViewSimpleStudentDto rather than the StudentDto used by the other semester DTOs.
	 */
	private ViewSimpleStudentDto student;
	private SemesterDto semester;
	private ScholarshipFundDto scholarshipFund;
	private ScholarshipConditionDto scholarshipCondition;
	private Long id;
	private Integer level;
	/**
	 * The four mark fields are copied as they are; the constructor does no conversion between
	 * them.
	 */
	private Double mark;
	private Double mark4;
	private Double markAdvanced;
	private Double mark4Advanced;
	private Double behaviorMark;
	private String behaviorMarkChar;
	private Integer numberOfCredit;
	/**
	 * The four amount fields are copied independently, and none is computed from another here.
	 */
	private Double amount;
	private Double firstAmount;
	private Double lastAmount;
	private Double doneAmount;
	private Integer status;
	private Boolean isLock;
	/**
	 * lockDate and dateForward are java.util.Date, while createDate is a Joda LocalDateTime, which
	 * carries no time zone. Callers have to handle the two date APIs separately.
	 */
	private Date lockDate;
	private Boolean isForward;
	private Date dateForward;
	private String note;
	private String description;
	private LocalDateTime createDate;
	private String createdBy;
	private Integer numberOfCreditAndNotCaculateMark;
	private Long programMainId;

	/**
	 * Leaves every field null; values come only through the setters.
	 */
	public StudentSemesterScholarshipDto() {
	}

	public StudentSemesterScholarshipDto(StudentSemesterScholarship entity) {
		// A null entity skips all copying, so the result matches the no-argument constructor.
		if (entity != null) {
			this.id = entity.getId();
			this.level = entity.getLevel();
			this.mark = entity.getMark();
			this.mark4 = entity.getMark4();
			this.markAdvanced = entity.getMarkAdvanced();
			this.mark4Advanced = entity.getMark4Advanced();
			this.behaviorMark = entity.getBehaviorMark();
			this.behaviorMarkChar = entity.getBehaviorMarkChar();
			this.numberOfCredit = entity.getNumberOfCredit();
			this.amount = entity.getAmount();
			this.firstAmount = entity.getFirstAmount();
			this.lastAmount = entity.getLastAmount();
			this.doneAmount = entity.getDoneAmount();
			this.status = entity.getStatus();
			this.isLock = entity.getIsLock();
			// No copy is made here: the field holds the same Date object that the entity's getter
			// returned.
			this.lockDate = entity.getLockDate();
			this.isForward = entity.getIsForward();
			this.dateForward = entity.getDateForward();
			this.note = entity.getNote();
			this.description = entity.getDescription();
			this.createDate = entity.getCreateDate();
			this.createdBy = entity.getCreatedBy();
			// Each nested DTO is built only when its source is present, so a missing fund or
			// condition leaves that field null instead of an empty DTO.
			if (entity.getStudent() != null) {
				this.student = new ViewSimpleStudentDto(entity.getStudent());
			}
			if (entity.getSemester() != null) {
				// Calls the two-argument SemesterDto constructor with false, whereas the behavior
				// mark and summary DTOs use its one-argument form.
				this.semester = new SemesterDto(entity.getSemester(), false);
			}
			if (entity.getScholarshipFund() != null) {
				this.scholarshipFund = new ScholarshipFundDto(entity.getScholarshipFund());
			}
			if (entity.getScholarshipCondition() != null) {
				this.scholarshipCondition = new ScholarshipConditionDto(entity.getScholarshipCondition());
			}
		}
	}

	public ViewSimpleStudentDto getStudent() {
		return student;
	}

	public void setStudent(ViewSimpleStudentDto student) {
		this.student = student;
	}

	public SemesterDto getSemester() {
		return semester;
	}

	public void setSemester(SemesterDto semester) {
		this.semester = semester;
	}

	public ScholarshipFundDto getScholarshipFund() {
		return scholarshipFund;
	}

	public void setScholarshipFund(ScholarshipFundDto scholarshipFund) {
		this.scholarshipFund = scholarshipFund;
	}

	public ScholarshipConditionDto getScholarshipCondition() {
		return scholarshipCondition;
	}

	public void setScholarshipCondition(ScholarshipConditionDto scholarshipCondition) {
		this.scholarshipCondition = scholarshipCondition;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Integer getLevel() {
		return level;
	}

	public void setLevel(Integer level) {
		this.level = level;
	}

	public Double getMark() {
		return mark;
	}

	public void setMark(Double mark) {
		this.mark = mark;
	}

	public Double getMark4() {
		return mark4;
	}

	public void setMark4(Double mark4) {
		this.mark4 = mark4;
	}

	public Double getMarkAdvanced() {
		return markAdvanced;
	}

	public void setMarkAdvanced(Double markAdvanced) {
		this.markAdvanced = markAdvanced;
	}

	public Double getMark4Advanced() {
		return mark4Advanced;
	}

	public void setMark4Advanced(Double mark4Advanced) {
		this.mark4Advanced = mark4Advanced;
	}

	public Double getBehaviorMark() {
		return behaviorMark;
	}

	public void setBehaviorMark(Double behaviorMark) {
		this.behaviorMark = behaviorMark;
	}

	public String getBehaviorMarkChar() {
		return behaviorMarkChar;
	}

	public void setBehaviorMarkChar(String behaviorMarkChar) {
		this.behaviorMarkChar = behaviorMarkChar;
	}

	public Integer getNumberOfCredit() {
		return numberOfCredit;
	}

	public void setNumberOfCredit(Integer numberOfCredit) {
		this.numberOfCredit = numberOfCredit;
	}

	public Double getAmount() {
		return amount;
	}

	public void setAmount(Double amount) {
		this.amount = amount;
	}

	public Double getFirstAmount() {
		return firstAmount;
	}

	public void setFirstAmount(Double firstAmount) {
		this.firstAmount = firstAmount;
	}

	public Double getLastAmount() {
		return lastAmount;
	}

	public void setLastAmount(Double lastAmount) {
		this.lastAmount = lastAmount;
	}

	public Double getDoneAmount() {
		return doneAmount;
	}

	public void setDoneAmount(Double doneAmount) {
		this.doneAmount = doneAmount;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public Boolean getIsLock() {
		return isLock;
	}

	public void setIsLock(Boolean isLock) {
		this.isLock = isLock;
	}

	public Date getLockDate() {
		return lockDate;
	}

	public void setLockDate(Date lockDate) {
		this.lockDate = lockDate;
	}

	public Boolean getIsForward() {
		return isForward;
	}

	public void setIsForward(Boolean isForward) {
		this.isForward = isForward;
	}

	public Date getDateForward() {
		return dateForward;
	}

	public void setDateForward(Date dateForward) {
		this.dateForward = dateForward;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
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

	/**
	 * The constructor never assigns this field, so it holds a value only after this setter is
	 * called.
	 */
	public Integer getNumberOfCreditAndNotCaculateMark() {
		return numberOfCreditAndNotCaculateMark;
	}

	public void setNumberOfCreditAndNotCaculateMark(Integer numberOfCreditAndNotCaculateMark) {
		this.numberOfCreditAndNotCaculateMark = numberOfCreditAndNotCaculateMark;
	}

	public Long getProgramMainId() {
		return programMainId;
	}

	/**
	 * The only way programMainId gets a value, since the entity constructor does not read it.
	 */
	public void setProgramMainId(Long programMainId) {
		this.programMainId = programMainId;
	}
}
