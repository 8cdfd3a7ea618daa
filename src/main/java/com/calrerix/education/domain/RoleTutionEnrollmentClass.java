/*
 * Stores one user's rights over one enrollment class for a date range, as seven independent
 * primitive boolean flags. The user and class links give no fetch type, so the JPA default for
 * ManyToOne, which is eager, applies. Because the flags are primitives, they start as false on a
 * new instance and cannot hold null, unlike the Boolean fields in the other entities here.
 */
package com.calrerix.education.domain;

import com.calrerix.core.domain.BaseObject;
import com.calrerix.security.domain.User;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.xml.bind.annotation.XmlRootElement;

@Entity
@Table(name = "tbl_role_tution_enrollment_class")
@XmlRootElement
public class RoleTutionEnrollmentClass extends BaseObject {
	private static final long serialVersionUID = 1L;

	/**
	 * No fetch attribute is given, so the user is loaded eagerly by the ManyToOne default.
	 */
	@ManyToOne
	@JoinColumn(name = "user_id")
	private User user;

	@ManyToOne
	@JoinColumn(name = "enrollment_class_id")
	private EnrollmentClass enrollmentClass;

	/**
	 * Neither setter compares startDate with endDate, and either date may be null.
	 */
	@Column(name = "start_date")
	private Date startDate;

	@Column(name = "end_date")
	private Date endDate;

	@Column(name = "calculate")
	private boolean calculate;

	/**
	 * The field name delete maps to column is_delete. JPQL and criteria queries must refer to
	 * delete, while native SQL must use is_delete. The accessor is isDelete().
	 */
	@Column(name = "is_delete")
	private boolean delete;

	@Column(name = "edit")
	private boolean edit;

	@Column(name = "input")
	private boolean input;

	@Column(name = "search")
	private boolean search;

	@Column(name = "withdraw")
	private boolean withdraw;

	/**
	 * lockCoefficient, like the six flags above it, is plain stored state. No method here reads
	 * it.
	 */
	@Column(name = "lock_coefficient")
	private boolean lockCoefficient;

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public EnrollmentClass getEnrollmentClass() {
		return enrollmentClass;
	}

	public void setEnrollmentClass(EnrollmentClass enrollmentClass) {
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

	public boolean isInput() {
		return input;
	}

	public void setInput(boolean input) {
		this.input = input;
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

	public boolean isLockCoefficient() {
		return lockCoefficient;
	}

	public void setLockCoefficient(boolean lockCoefficient) {
		this.lockCoefficient = lockCoefficient;
	}
}
