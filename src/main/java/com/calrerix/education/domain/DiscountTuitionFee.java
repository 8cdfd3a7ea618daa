/*
 * Stores a tuition discount as a row of tbl_discount_tuition_fee. A row holds a code, a name, a
 * stored discount proportion and three flags, and may link to a student object, a course year and
 * a semester. It owns a child collection of line items, so saving or deleting the discount carries
 * to them. A second proportion field sits beside the stored one but lives only in memory, holding
 * whatever a caller sets on it.
 */
package com.calrerix.education.domain;

import com.calrerix.core.domain.BaseObject;

import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Transient;
import javax.xml.bind.annotation.XmlRootElement;

@Entity
@Table(name = "tbl_discount_tuition_fee")
@XmlRootElement
public class DiscountTuitionFee extends BaseObject {
	private static final long serialVersionUID = 3626054848643848832L;

	@Column(name = "code")
	private String code;

	@Column(name = "name")
	private String name;

	/**
	 * Float wrapper, so an unset discount reads as null rather than zero, and callers must check
	 * it before doing arithmetic.
	 */
	@Column(name = "proportion_discount")
	private Float proportionDiscount;

	/**
	 * Not mapped to a column. It is null on every freshly loaded entity and is dropped when the
	 * entity is saved, so it only carries a value between the code that sets it and the code that
	 * reads it in the same pass.
	 */
	@Transient
	private Float usedProportionDiscount;

	/**
	 * The three flags are nullable Boolean wrappers. A null column gives null, which throws on
	 * auto-unboxing in a condition unless it is checked first.
	 */
	@Column(name = "is_discount_all")
	private Boolean isDiscountAll;

	@Column(name = "is_discount_all_case")
	private Boolean isDiscountAllCase;

	@Column(name = "is_discount_by_tuition_fee")
	private Boolean isDiscountByTuitionFee;

	/**
	 * All three links are optional and loaded eagerly, so fetching a discount also fetches
	 * whichever of them are set.
	 */
	@ManyToOne(fetch = FetchType.EAGER, optional = true)
	@JoinColumn(name = "student_object_id")
	private StudentObject studentObject;

	@ManyToOne(fetch = FetchType.EAGER, optional = true)
	@JoinColumn(name = "course_year_id")
	private CourseYear courseYear;

	@ManyToOne(fetch = FetchType.EAGER, optional = true)
	@JoinColumn(name = "semester_id")
	private Semester semester;

	/**
	 * The items hold the foreign key through their discountTuitionFee field. With full cascade and
	 * orphan removal, an item dropped from this list has its row deleted on flush. The list is
	 * loaded lazily, so reading it outside an open persistence context may fail.
	 */
	@OneToMany(mappedBy = "discountTuitionFee", cascade = CascadeType.ALL, fetch = FetchType.LAZY, orphanRemoval = true)
	private List<DiscountTuitionFeeItem> discountTuitionFeeItems;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Float getProportionDiscount() {
		return proportionDiscount;
	}

	public void setProportionDiscount(Float proportionDiscount) {
		this.proportionDiscount = proportionDiscount;
	}

	public Float getUsedProportionDiscount() {
		return usedProportionDiscount;
	}

	public void setUsedProportionDiscount(Float usedProportionDiscount) {
		this.usedProportionDiscount = usedProportionDiscount;
	}

	public Boolean getIsDiscountAll() {
		return isDiscountAll;
	}

	public void setIsDiscountAll(Boolean isDiscountAll) {
		this.isDiscountAll = isDiscountAll;
	}

	public Boolean getIsDiscountAllCase() {
		return isDiscountAllCase;
	}

	public void setDiscountAllCase(Boolean isDiscountAllCase) {
		this.isDiscountAllCase = isDiscountAllCase;
	}

	public Boolean getIsDiscountByTuitionFee() {
		return isDiscountByTuitionFee;
	}

	public void setIsDiscountByTuitionFee(Boolean isDiscountByTuitionFee) {
		this.isDiscountByTuitionFee = isDiscountByTuitionFee;
	}

	public StudentObject getStudentObject() {
		return studentObject;
	}

	public void setStudentObject(StudentObject studentObject) {
		this.studentObject = studentObject;
	}

	public CourseYear getCourseYear() {
		return courseYear;
	}

	public void setCourseYear(CourseYear courseYear) {
		this.courseYear = courseYear;
	}

	public Semester getSemester() {
		return semester;
	}

	public void setSemester(Semester semester) {
		this.semester = semester;
	}

	public List<DiscountTuitionFeeItem> getDiscountTuitionFeeItems() {
		return discountTuitionFeeItems;
	}

	public void setDiscountTuitionFeeItems(List<DiscountTuitionFeeItem> discountTuitionFeeItems) {
		this.discountTuitionFeeItems = discountTuitionFeeItems;
	}
}
