/*
 * Maps a tuition-fee discount rule to a flat DTO. The constructor copies the code, name,
 * proportion and three flags, converts the student object, course year and semester into DTOs when
 * present, and turns each per-fee-item discount into a DiscountTuitionFeeItemDto. Everything stays
 * null for a null entity, except isDiscountAllCase, which keeps its false default.
 */
package com.calrerix.education.dto;

import com.calrerix.education.domain.DiscountTuitionFee;
import com.calrerix.education.domain.DiscountTuitionFeeItem;

import java.util.ArrayList;
import java.util.List;

public class DiscountTuitionFeeDto {
	private Long id;
	private String code;
	private String name;
	/**
	 * Stored as a Float, matching the per-item proportion in DiscountTuitionFeeItemDto.
	 */
	private Float proportionDiscount;
	/**
	 * No default, so it is null until set. The next flag, by contrast, starts as false.
	 */
	private Boolean isDiscountAll;
	/**
	 * The false default holds only for the no-argument constructor and a null entity. The entity
	 * constructor overwrites it with the entity's value, which may be null.
	 */
	private Boolean isDiscountAllCase = false;
	private Boolean isDiscountByTuitionFee;
	private StudentObjectDto studentObject;
	private CourseYearDto courseYear;
	private SemesterDto semester;
	/**
	 * Null when the entity's list is null. Otherwise it is a new list with one item DTO per entity
	 * item, in the entity's order.
	 */
	private List<DiscountTuitionFeeItemDto> discountTuitionFeeItems;

	public DiscountTuitionFeeDto() {
	}

	public DiscountTuitionFeeDto(DiscountTuitionFee entity) {
		if (entity != null) {
			this.id = entity.getId();
			this.code = entity.getCode();
			this.name = entity.getName();
			this.proportionDiscount = entity.getProportionDiscount();
			this.isDiscountAll = entity.getIsDiscountAll();
			this.isDiscountAllCase = entity.getIsDiscountAllCase();
			this.isDiscountByTuitionFee = entity.getIsDiscountByTuitionFee();
			if (entity.getStudentObject() != null) {
				// Each related DTO is built only when the relation is present, so studentObject,
				// courseYear and semester may each be null.
				this.studentObject = new StudentObjectDto(entity.getStudentObject());
			}
			if (entity.getCourseYear() != null) {
				this.courseYear = new CourseYearDto(entity.getCourseYear());
			}
			if (entity.getSemester() != null) {
				this.semester = new SemesterDto(entity.getSemester());
			}
			if (entity.getDiscountTuitionFeeItems() != null) {
				this.discountTuitionFeeItems = new ArrayList<DiscountTuitionFeeItemDto>();
				for (DiscountTuitionFeeItem item : entity.getDiscountTuitionFeeItems()) {
					this.discountTuitionFeeItems.add(new DiscountTuitionFeeItemDto(item));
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

	public Boolean getIsDiscountAll() {
		return isDiscountAll;
	}

	public void setIsDiscountAll(Boolean isDiscountAll) {
		this.isDiscountAll = isDiscountAll;
	}

	public Boolean getIsDiscountAllCase() {
		return isDiscountAllCase;
	}

	public void setIsDiscountAllCase(Boolean isDiscountAllCase) {
		this.isDiscountAllCase = isDiscountAllCase;
	}

	public Boolean getIsDiscountByTuitionFee() {
		return isDiscountByTuitionFee;
	}

	public void setIsDiscountByTuitionFee(Boolean isDiscountByTuitionFee) {
		this.isDiscountByTuitionFee = isDiscountByTuitionFee;
	}

	public StudentObjectDto getStudentObject() {
		return studentObject;
	}

	public void setStudentObject(StudentObjectDto studentObject) {
		this.studentObject = studentObject;
	}

	public CourseYearDto getCourseYear() {
		return courseYear;
	}

	public void setCourseYear(CourseYearDto courseYear) {
		this.courseYear = courseYear;
	}

	public SemesterDto getSemester() {
		return semester;
	}

	public void setSemester(SemesterDto semester) {
		this.semester = semester;
	}

	public List<DiscountTuitionFeeItemDto> getDiscountTuitionFeeItems() {
		return discountTuitionFeeItems;
	}

	public void setDiscountTuitionFeeItems(List<DiscountTuitionFeeItemDto> discountTuitionFeeItems) {
		this.discountTuitionFeeItems = discountTuitionFeeItems;
	}
}
