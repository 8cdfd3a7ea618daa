/*
 * Carries one tuition-fee calculation for a student in a semester. It holds credit and subject
 * counts, the fee parts, discount figures, the remaining amount, a lock flag, the calculation date
 * and who modified it. The student, semester, register period and training base are wrapped as
 * nested DTOs. The two-argument constructor runs the entity conversion first, then replaces the
 * student when one is passed. Amounts are copied as stored, so their consistency is not checked
 * here.
 */
package com.calrerix.education.dto;

import com.calrerix.core.dto.TrainingBaseDto;
import com.calrerix.education.domain.Student;
import com.calrerix.education.domain.StudentTuitionFeeCalculate;

import java.util.Date;

public class StudentTuitionFeeCalculateDto {
	private Long id;
	private Integer type;
	private Date calculateDate;
	private Boolean isLock;
	private Integer numberOfCredit;
	private Integer numberOfSubject;
	/**
	 * The fee amounts are Double wrappers and stay null when the entity has no value.
	 */
	private Double totalTuitionFee;
	private Double firstTimeLearnFee;
	private Double relearnFee;
	private Double upgradeMarkFee;
	/**
	 * Both discount fields are copied independently. Neither is derived from the other, and
	 * restAmount is not recomputed from totalTuitionFee.
	 */
	private Double discountPercent;
	private Double discountValue;
	private Double restAmount;
	private StudentDto student;
	private SemesterDto semester;
	private SemesterRegisterPeriodDto registerPeriod;
	private TrainingBaseDto trainingBase;
	private String modifiedBy;

	public StudentTuitionFeeCalculateDto() {
	}

	/**
	 * A null entity yields an all-null object. Each nested DTO, including the TrainingBaseDto from
	 * the core package, is created only when the entity returns a non-null object.
	 */
	public StudentTuitionFeeCalculateDto(StudentTuitionFeeCalculate entity) {
		if (entity != null) {
			this.id = entity.getId();
			this.type = entity.getType();
			this.calculateDate = entity.getCalculateDate();
			this.isLock = entity.getIsLock();
			this.numberOfCredit = entity.getNumberOfCredit();
			this.numberOfSubject = entity.getNumberOfSubject();
			this.totalTuitionFee = entity.getTotalTuitionFee();
			this.firstTimeLearnFee = entity.getFirstTimeLearnFee();
			this.relearnFee = entity.getRelearnFee();
			this.upgradeMarkFee = entity.getUpgradeMarkFee();
			this.discountPercent = entity.getDiscountPercent();
			this.discountValue = entity.getDiscountValue();
			this.restAmount = entity.getRestAmount();
			this.modifiedBy = entity.getModifiedBy();
			if (entity.getStudent() != null) {
				// Uses the same (student, true) form as the override in the two-argument
				// constructor, so both paths give the student in the same StudentDto form.
				this.student = new StudentDto(entity.getStudent(), true);
			}
			if (entity.getSemester() != null) {
				this.semester = new SemesterDto(entity.getSemester());
			}
			if (entity.getRegisterPeriod() != null) {
				this.registerPeriod = new SemesterRegisterPeriodDto(entity.getRegisterPeriod());
			}
			if (entity.getTrainingBase() != null) {
				this.trainingBase = new TrainingBaseDto(entity.getTrainingBase());
			}
		}
	}

	/**
	 * this(entity) must come first, so the entity's student is converted and then replaced when a
	 * Student is given. A null student keeps the entity's value. This differs from
	 * StudentSubjectMarkDto's three-argument constructor, where a null argument clears the field.
	 */
	public StudentTuitionFeeCalculateDto(StudentTuitionFeeCalculate entity, Student student) {
		this(entity);
		if (student != null) {
			this.student = new StudentDto(student, true);
		}
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public Date getCalculateDate() {
		return calculateDate;
	}

	public void setCalculateDate(Date calculateDate) {
		this.calculateDate = calculateDate;
	}

	public Boolean getIsLock() {
		return isLock;
	}

	public void setIsLock(Boolean isLock) {
		this.isLock = isLock;
	}

	public Integer getNumberOfCredit() {
		return numberOfCredit;
	}

	public void setNumberOfCredit(Integer numberOfCredit) {
		this.numberOfCredit = numberOfCredit;
	}

	public Integer getNumberOfSubject() {
		return numberOfSubject;
	}

	public void setNumberOfSubject(Integer numberOfSubject) {
		this.numberOfSubject = numberOfSubject;
	}

	public Double getTotalTuitionFee() {
		return totalTuitionFee;
	}

	public void setTotalTuitionFee(Double totalTuitionFee) {
		this.totalTuitionFee = totalTuitionFee;
	}

	public Double getFirstTimeLearnFee() {
		return firstTimeLearnFee;
	}

	public void setFirstTimeLearnFee(Double firstTimeLearnFee) {
		this.firstTimeLearnFee = firstTimeLearnFee;
	}

	public Double getRelearnFee() {
		return relearnFee;
	}

	public void setRelearnFee(Double relearnFee) {
		this.relearnFee = relearnFee;
	}

	public Double getUpgradeMarkFee() {
		return upgradeMarkFee;
	}

	public void setUpgradeMarkFee(Double upgradeMarkFee) {
		this.upgradeMarkFee = upgradeMarkFee;
	}

	public Double getDiscountPercent() {
		return discountPercent;
	}

	public void setDiscountPercent(Double discountPercent) {
		this.discountPercent = discountPercent;
	}

	public Double getDiscountValue() {
		return discountValue;
	}

	public void setDiscountValue(Double discountValue) {
		this.discountValue = discountValue;
	}

	public Double getRestAmount() {
		return restAmount;
	}

	public void setRestAmount(Double restAmount) {
		this.restAmount = restAmount;
	}

	public StudentDto getStudent() {
		return student;
	}

	public void setStudent(StudentDto student) {
		this.student = student;
	}

	public SemesterDto getSemester() {
		return semester;
	}

	public void setSemester(SemesterDto semester) {
		this.semester = semester;
	}

	public SemesterRegisterPeriodDto getRegisterPeriod() {
		return registerPeriod;
	}

	public void setRegisterPeriod(SemesterRegisterPeriodDto registerPeriod) {
		this.registerPeriod = registerPeriod;
	}

	public TrainingBaseDto getTrainingBase() {
		return trainingBase;
	}

	public void setTrainingBase(TrainingBaseDto trainingBase) {
		this.trainingBase = trainingBase;
	}

	public String getModifiedBy() {
		return modifiedBy;
	}

	public void setModifiedBy(String modifiedBy) {
		this.modifiedBy = modifiedBy;
	}
}
