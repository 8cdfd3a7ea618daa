/*
 * Carries one user's rights on one enrollment class, copied from a RoleTutionEnrollmentClass
 * entity: the validity dates, six boolean rights flags and a coefficient lock, plus DTO copies of
 * the user and the class. The constructors fill the fields once, and after that each setter
 * changes a single field on its own.
 */
package com.calrerix.education.dto;

import com.calrerix.education.domain.EnrollmentClass;
import com.calrerix.education.domain.RoleTutionEnrollmentClass;
import com.calrerix.security.dto.UserDto;

import java.util.Date;

public class RoleTutionEnrollmentClassDto {
	private Long id;
	private UserDto user;
	private EnrollmentClassDto enrollmentClass;
	private Date startDate;
	private Date endDate;
	private boolean calculate;
	private boolean delete;
	private boolean edit;
	private boolean inputText;
	private boolean search;
	private boolean withdraw;
	/**
	 * Boxed and set to false, so a DTO made with the no-arg constructor or from a null entity
	 * reports an unlocked coefficient rather than null. The entity constructor overwrites it with
	 * the entity's value.
	 */
	private Boolean lockCoefficient = false;

	public RoleTutionEnrollmentClassDto() {
	}

	/**
	 * A null entity leaves every field at its default: nulls, false flags and lockCoefficient
	 * false. The entity's isInput value lands in inputText, the only flag whose name differs
	 * between the two classes.
	 */
	public RoleTutionEnrollmentClassDto(RoleTutionEnrollmentClass entity) {
		if (entity != null) {
			this.id = entity.getId();
			this.startDate = entity.getStartDate();
			this.endDate = entity.getEndDate();
			this.calculate = entity.isCalculate();
			this.delete = entity.isDelete();
			this.edit = entity.isEdit();
			this.inputText = entity.isInput();
			this.search = entity.isSearch();
			this.withdraw = entity.isWithdraw();
			this.lockCoefficient = entity.isLockCoefficient();
			// The user and class DTOs are built only when the entity has them, so a null here
			// means the entity had none.
			if (entity.getUser() != null) {
				this.user = new UserDto(entity.getUser());
			}
			if (entity.getEnrollmentClass() != null) {
				this.enrollmentClass = new EnrollmentClassDto(entity.getEnrollmentClass(), true);
			}
		}
	}

	/**
	 * A row of the right join: the enrollment class with this user's rights on it, if any.
	 */
	public RoleTutionEnrollmentClassDto(RoleTutionEnrollmentClass entity, EnrollmentClass enrollmentClass) {
		// Because this(entity) runs first, a non-null enrollmentClass argument replaces the class
		// copied from the entity. With a null entity the result carries only the class, with every
		// right false.
		this(entity);
		if (enrollmentClass != null) {
			this.enrollmentClass = new EnrollmentClassDto(enrollmentClass, true);
		}
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public UserDto getUser() {
		return user;
	}

	public void setUser(UserDto user) {
		this.user = user;
	}

	public EnrollmentClassDto getEnrollmentClass() {
		return enrollmentClass;
	}

	public void setEnrollmentClass(EnrollmentClassDto enrollmentClass) {
		this.enrollmentClass = enrollmentClass;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public boolean isCalculate() {
		return calculate;
	}

	public void setCalculate(boolean calculate) {
		this.calculate = calculate;
	}

	public boolean isDelete() {
		return delete;
	}

	public void setDelete(boolean delete) {
		this.delete = delete;
	}

	public boolean isEdit() {
		return edit;
	}

	public void setEdit(boolean edit) {
		this.edit = edit;
	}

	public boolean isInputText() {
		return inputText;
	}

	public void setInputText(boolean inputText) {
		this.inputText = inputText;
	}

	public boolean isSearch() {
		return search;
	}

	public void setSearch(boolean search) {
		this.search = search;
	}

	public boolean isWithdraw() {
		return withdraw;
	}

	public void setWithdraw(boolean withdraw) {
		this.withdraw = withdraw;
	}

	public Boolean getLockCoefficient() {
		return lockCoefficient;
	}

	public void setLockCoefficient(Boolean lockCoefficient) {
		this.lockCoefficient = lockCoefficient;
	}
}
