/*
 * Maps one line of a tuition fee calculation through JPA. Each line holds a formula code, learning
 * type, status, credits, fee unit, coefficients, fee, discount, remaining amount and cancellation
 * fee, plus links to its parent calculation, a course subject and a fee item; no fee is computed
 * inside the class.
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

@Entity
@Table(name = "tbl_student_tuition_fee_calculate_detail")
@XmlRootElement
public class StudentTuitionFeeCalculateDetail extends BaseObject {
	private static final long serialVersionUID = 3170031857623565407L;

	/**
	 * formula, learningType and status are plain integer codes whose meanings are not defined
	 * here.
	 */
	@Column(name = "formula")
	private Integer formula;

	@Column(name = "learning_type")
	private Integer learningType;

	@Column(name = "status")
	private Integer status;

	@Column(name = "number_of_credit")
	private Integer numberOfCredit;

	@Column(name = "note")
	private String note;

	/**
	 * Fee units and amounts default to 0.0 on a new line. Rows loaded with NULL columns still read
	 * back as null.
	 */
	@Column(name = "fee_unit")
	private Double feeUnit = 0.0;

	@Column(name = "basic_fee_unit")
	private Double basicFeeUnit = 0.0;

	/**
	 * The three coefficients start at 1.0 rather than 0.0. This class applies none of them, so
	 * tuitionFee holds only what a caller sets.
	 */
	@Column(name = "subject_coefficient")
	private Double subjectCoefficient = 1.0;

	@Column(name = "course_subject_coefficient")
	private Double courseSubjectCoefficient = 1.0;

	@Column(name = "object_coefficient")
	private Double objectCoefficient = 1.0;

	@Column(name = "tuition_fee")
	private Double tuitionFee = 0.0;

	/**
	 * The discount percent and value, the remaining amount and the cancellation percent and fee
	 * are separate columns. Nothing here keeps them in step.
	 */
	@Column(name = "discount_percent")
	private Double discountPercent = 0.0;

	@Column(name = "discount_value")
	private Double discountValue = 0.0;

	@Column(name = "rest_amount")
	private Double restAmount = 0.0;

	@Column(name = "cancel_fee_percent")
	private Double cancelFeePercent = 0.0;

	@Column(name = "cancel_fee")
	private Double cancelFee = 0.0;

	/**
	 * This is the owning side of the parent link, so student_tuition_fee_calculate_id is written
	 * from this field. A line added only to the parent's details set is saved with no parent id
	 * unless this field points back.
	 */
	@ManyToOne(fetch = FetchType.EAGER, optional = true)
	@JoinColumn(name = "student_tuition_fee_calculate_id")
	private StudentTuitionFeeCalculate studentTuitionFeeCalculate;

	/**
	 * optional = true permits a line with no course subject, for example one that carries only a
	 * fee item.
	 */
	@ManyToOne(fetch = FetchType.EAGER, optional = true)
	@JoinColumn(name = "course_subject_id")
	private CourseSubject courseSubject;

	/**
	 * This is a boxed flag, so it can be null when unset as well as true or false.
	 */
	@Column(name = "is_main_spec")
	private Boolean isMainSpec;

	@ManyToOne(fetch = FetchType.EAGER, optional = true)
	@JoinColumn(name = "fee_item_id")
	private FeeItem feeItem;

	public Integer getFormula() {
		return formula;
	}

	public void setFormula(Integer formula) {
		this.formula = formula;
	}

	public Integer getLearningType() {
		return learningType;
	}

	public void setLearningType(Integer learningType) {
		this.learningType = learningType;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public Integer getNumberOfCredit() {
		return numberOfCredit;
	}

	public void setNumberOfCredit(Integer numberOfCredit) {
		this.numberOfCredit = numberOfCredit;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public Double getFeeUnit() {
		return feeUnit;
	}

	public void setFeeUnit(Double feeUnit) {
		this.feeUnit = feeUnit;
	}

	public Double getBasicFeeUnit() {
		return basicFeeUnit;
	}

	public void setBasicFeeUnit(Double basicFeeUnit) {
		this.basicFeeUnit = basicFeeUnit;
	}

	public Double getSubjectCoefficient() {
		return subjectCoefficient;
	}

	public void setSubjectCoefficient(Double subjectCoefficient) {
		this.subjectCoefficient = subjectCoefficient;
	}

	public Double getCourseSubjectCoefficient() {
		return courseSubjectCoefficient;
	}

	public void setCourseSubjectCoefficient(Double courseSubjectCoefficient) {
		this.courseSubjectCoefficient = courseSubjectCoefficient;
	}

	public Double getObjectCoefficient() {
		return objectCoefficient;
	}

	public void setObjectCoefficient(Double objectCoefficient) {
		this.objectCoefficient = objectCoefficient;
	}

	public Double getTuitionFee() {
		return tuitionFee;
	}

	public void setTuitionFee(Double tuitionFee) {
		this.tuitionFee = tuitionFee;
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

	public Double getCancelFeePercent() {
		return cancelFeePercent;
	}

	public void setCancelFeePercent(Double cancelFeePercent) {
		this.cancelFeePercent = cancelFeePercent;
	}

	public Double getCancelFee() {
		return cancelFee;
	}

	public void setCancelFee(Double cancelFee) {
		this.cancelFee = cancelFee;
	}

	public StudentTuitionFeeCalculate getStudentTuitionFeeCalculate() {
		return studentTuitionFeeCalculate;
	}

	/**
	 * Set this together with adding the line to the parent's details set, so the owning link and
	 * the cascaded collection agree.
	 */
	public void setStudentTuitionFeeCalculate(StudentTuitionFeeCalculate studentTuitionFeeCalculate) {
		this.studentTuitionFeeCalculate = studentTuitionFeeCalculate;
	}

	public CourseSubject getCourseSubject() {
		return courseSubject;
	}

	public void setCourseSubject(CourseSubject courseSubject) {
		this.courseSubject = courseSubject;
	}

	public Boolean getIsMainSpec() {
		return isMainSpec;
	}

	public void setIsMainSpec(Boolean isMainSpec) {
		this.isMainSpec = isMainSpec;
	}

	public FeeItem getFeeItem() {
		return feeItem;
	}

	public void setFeeItem(FeeItem feeItem) {
		this.feeItem = feeItem;
	}
}
