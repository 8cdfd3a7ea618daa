/*
 * Builds a detached view of a school fee configuration: code, name, current flag, validity dates,
 * the related course year, department, speciality, training base and student object, and its fee
 * items. The entity constructor wraps each related object in its own DTO only when it is present,
 * so an absent relation stays null rather than becoming an empty DTO. Fee items become a HashSet
 * of FeeConfigItemDto, so the entity's item order is not kept.
 */
package com.calrerix.education.dto;

import com.calrerix.core.dto.DepartmentDto;
import com.calrerix.core.dto.TrainingBaseDto;
import com.calrerix.education.domain.FeeConfigItem;
import com.calrerix.education.domain.SchoolFeeConfig;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class SchoolFeeConfigDto {
	private Long id;
	private String code;
	private String name;
	private Boolean isCurrent;
	private Date fromDate;
	private Date toDate;
	private CourseYearDto courseYear;
	private DepartmentDto department;
	private SpecialityDto speciality;
	private TrainingBaseDto trainingBase;
	private StudentObjectDto studentObject;
	/**
	 * Null when the entity's collection is null, and an empty set when that collection is empty,
	 * so callers can tell the two cases apart.
	 */
	private Set<FeeConfigItemDto> feeConfigItems;

	public SchoolFeeConfigDto() {
	}

	public SchoolFeeConfigDto(SchoolFeeConfig entity) {
		// A null entity gives the same result as the no-argument constructor, with every field
		// null.
		if (entity != null) {
			this.id = entity.getId();
			this.code = entity.getCode();
			this.name = entity.getName();
			this.isCurrent = entity.getIsCurrent();
			this.fromDate = entity.getFromDate();
			this.toDate = entity.getToDate();
			if (entity.getCourseYear() != null) {
				this.courseYear = new CourseYearDto(entity.getCourseYear());
			}
			if (entity.getDepartment() != null) {
				this.department = new DepartmentDto(entity.getDepartment());
			}
			if (entity.getSpeciality() != null) {
				this.speciality = new SpecialityDto(entity.getSpeciality());
			}
			if (entity.getTrainingBase() != null) {
				this.trainingBase = new TrainingBaseDto(entity.getTrainingBase());
			}
			if (entity.getStudentObject() != null) {
				this.studentObject = new StudentObjectDto(entity.getStudentObject());
			}
			if (entity.getFeeConfigItems() != null) {
				// The HashSet uses FeeConfigItemDto's equals and hashCode, so items it counts as
				// equal are kept once and the set can be smaller than the entity's collection.
				this.feeConfigItems = new HashSet<FeeConfigItemDto>();
				for (FeeConfigItem item : entity.getFeeConfigItems()) {
					this.feeConfigItems.add(new FeeConfigItemDto(item));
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

	public Boolean getIsCurrent() {
		return isCurrent;
	}

	public void setIsCurrent(Boolean isCurrent) {
		this.isCurrent = isCurrent;
	}

	public Date getFromDate() {
		return fromDate;
	}

	public void setFromDate(Date fromDate) {
		this.fromDate = fromDate;
	}

	public Date getToDate() {
		return toDate;
	}

	public void setToDate(Date toDate) {
		this.toDate = toDate;
	}

	public CourseYearDto getCourseYear() {
		return courseYear;
	}

	public void setCourseYear(CourseYearDto courseYear) {
		this.courseYear = courseYear;
	}

	public DepartmentDto getDepartment() {
		return department;
	}

	public void setDepartment(DepartmentDto department) {
		this.department = department;
	}

	public SpecialityDto getSpeciality() {
		return speciality;
	}

	public void setSpeciality(SpecialityDto speciality) {
		this.speciality = speciality;
	}

	public TrainingBaseDto getTrainingBase() {
		return trainingBase;
	}

	public void setTrainingBase(TrainingBaseDto trainingBase) {
		this.trainingBase = trainingBase;
	}

	public StudentObjectDto getStudentObject() {
		return studentObject;
	}

	public void setStudentObject(StudentObjectDto studentObject) {
		this.studentObject = studentObject;
	}

	public Set<FeeConfigItemDto> getFeeConfigItems() {
		return feeConfigItems;
	}

	/**
	 * Stores the given set itself, so later changes by the caller show in this DTO.
	 */
	public void setFeeConfigItems(Set<FeeConfigItemDto> feeConfigItems) {
		this.feeConfigItems = feeConfigItems;
	}
}
