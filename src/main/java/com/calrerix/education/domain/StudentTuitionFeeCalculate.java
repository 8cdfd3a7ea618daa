/*
 * Maps a tuition fee calculation through JPA, with credit and subject counts, fee totals, discount
 * and remaining amount, plus eager links to student, semester, register period, training base,
 * discount rule and payable. Its detail lines are owned through a one-to-many set that cascades
 * all operations and removes orphans. setDetails swaps in new detail lines while keeping the
 * collection instance Hibernate already tracks.
 */
package com.calrerix.education.domain;

import com.calrerix.core.domain.BaseObject;
import com.calrerix.core.domain.TrainingBase;

import java.util.Date;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.xml.bind.annotation.XmlRootElement;

@Entity
@Table(name = "tbl_student_tuition_fee_calculate")
@XmlRootElement
public class StudentTuitionFeeCalculate extends BaseObject {
	/**
	 * Pins the Java serialization version of this class.
	 */
	private static final long serialVersionUID = 539077732255534972L;

	@Column(name = "type")
	private Integer type;

	@Column(name = "calculate_date")
	private Date calculateDate;

	@Column(name = "is_lock")
	private Boolean isLock;

	@Column(name = "number_of_credit")
	private Integer numberOfCredit;

	@Column(name = "number_of_subject")
	private Integer numberOfSubject;

	/**
	 * The money fields start at 0.0 on a new instance, so unsaved totals read as zero. A row
	 * loaded with a NULL column still reads back as null, because field access overwrites the
	 * default.
	 */
	@Column(name = "total_tuition_fee")
	private Double totalTuitionFee = 0.0;

	@Column(name = "first_time_learn_fee")
	private Double firstTimeLearnFee = 0.0;

	@Column(name = "relearn_fee")
	private Double relearnFee = 0.0;

	@Column(name = "upgrade_mark_fee")
	private Double upgradeMarkFee = 0.0;

	/**
	 * discountPercent and discountValue are both stored. No method here derives one from the other
	 * or recomputes restAmount from them.
	 */
	@Column(name = "discount_percent")
	private Double discountPercent = 0.0;

	@Column(name = "discount_value")
	private Double discountValue = 0.0;

	@Column(name = "rest_amount")
	private Double restAmount = 0.0;

	/**
	 * optional = true lets each of these references be null, and each is fetched eagerly with the
	 * calculation.
	 */
	@ManyToOne(fetch = FetchType.EAGER, optional = true)
	@JoinColumn(name = "student_id")
	private Student student;

	@ManyToOne(fetch = FetchType.EAGER, optional = true)
	@JoinColumn(name = "semester_id")
	private Semester semester;

	@ManyToOne(fetch = FetchType.EAGER, optional = true)
	@JoinColumn(name = "register_period_id")
	private SemesterRegisterPeriod registerPeriod;

	@ManyToOne(fetch = FetchType.EAGER, optional = true)
	@JoinColumn(name = "training_base_id")
	private TrainingBase trainingBase;

	@ManyToOne(fetch = FetchType.EAGER, optional = true)
	@JoinColumn(name = "discount_tuition_fee_id")
	private DiscountTuitionFee discountTuitionFee;

	@ManyToOne(fetch = FetchType.EAGER, optional = true)
	@JoinColumn(name = "receive_payable_id")
	private ReceivePayAble receivePayable;

	/**
	 * Each detail's studentTuitionFeeCalculate field owns the foreign key. CascadeType.ALL saves
	 * and deletes details with the calculation, and orphanRemoval deletes a detail once it leaves
	 * this set.
	 */
	@OneToMany(mappedBy = "studentTuitionFeeCalculate", cascade = CascadeType.ALL, fetch = FetchType.LAZY, orphanRemoval = true)
	private Set<StudentTuitionFeeCalculateDetail> details;

	/**
	 * Keeps the collection that Hibernate tracks when this calculation already has one, so
	 * orphanRemoval still works after the details are replaced.
	 */
	public void setDetails(Set<StudentTuitionFeeCalculateDetail> details) {
		// For example, suppose an entity was loaded with details {A, B} and is given a new set
		// {C}. The tracked set is cleared and then receives C, so orphan removal deletes A and B
		// at flush.
		if (this.details != null && details != null && this.details != details) {
			this.details.clear();
			// The elements are copied rather than the set being adopted, so later changes to the
			// caller's set are not seen here.
			this.details.addAll(details);
		} else {
			// This branch runs when no set is held yet, when the same set is passed back, or when
			// null is passed. The argument then becomes the field itself.
			this.details = details;
		}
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

	public Student getStudent() {
		return student;
	}

	public void setStudent(Student student) {
		this.student = student;
	}

	public Semester getSemester() {
		return semester;
	}

	public void setSemester(Semester semester) {
		this.semester = semester;
	}

	public SemesterRegisterPeriod getRegisterPeriod() {
		return registerPeriod;
	}

	public void setRegisterPeriod(SemesterRegisterPeriod registerPeriod) {
		this.registerPeriod = registerPeriod;
	}

	public TrainingBase getTrainingBase() {
		return trainingBase;
	}

	public void setTrainingBase(TrainingBase trainingBase) {
		this.trainingBase = trainingBase;
	}

	public DiscountTuitionFee getDiscountTuitionFee() {
		return discountTuitionFee;
	}

	public void setDiscountTuitionFee(DiscountTuitionFee discountTuitionFee) {
		this.discountTuitionFee = discountTuitionFee;
	}

	public ReceivePayAble getReceivePayable() {
		return receivePayable;
	}

	public void setReceivePayable(ReceivePayAble receivePayable) {
		this.receivePayable = receivePayable;
	}

	/**
	 * Returns the tracked set itself. Adding to it or removing from it changes what is saved or
	 * deleted at the next flush.
	 */
	public Set<StudentTuitionFeeCalculateDetail> getDetails() {
		return details;
	}
}
