/*
 * Stores a registration time window for one register period and one enrollment class, with a grant
 * flag and start and end dates. Both associations are eager, so loading a row also loads the
 * linked period and class.
 */
package com.calrerix.education.domain;

import com.calrerix.core.domain.BaseObject;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.xml.bind.annotation.XmlRootElement;

@Entity
@Table(name = "tbl_register_period_time_config")
@XmlRootElement
public class RegisterPeriodTimeConfig extends BaseObject {
	private static final long serialVersionUID = 1L;

	/**
	 * EAGER fetch loads the SemesterRegisterPeriod with every load of this row. The foreign key is
	 * register_period_id in this table.
	 */
	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "register_period_id")
	private SemesterRegisterPeriod registerPeriod;

	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "enrollment_class_id")
	private EnrollmentClass enrollmentClass;

	/**
	 * This is a Boolean wrapper, so an unset column reads as null rather than false. Unboxing it
	 * without a null check throws NullPointerException.
	 */
	@Column(name = "is_grant")
	private Boolean isGrant;

	/**
	 * Neither date setter compares startRegisterDate with endRegisterDate, and either date may be
	 * null.
	 */
	@Column(name = "start_register_date")
	private Date startRegisterDate;

	@Column(name = "end_register_date")
	private Date endRegisterDate;

	public SemesterRegisterPeriod getRegisterPeriod() {
		return registerPeriod;
	}

	public void setRegisterPeriod(SemesterRegisterPeriod registerPeriod) {
		this.registerPeriod = registerPeriod;
	}

	public EnrollmentClass getEnrollmentClass() {
		return enrollmentClass;
	}

	public void setEnrollmentClass(EnrollmentClass enrollmentClass) {
		this.enrollmentClass = enrollmentClass;
	}

	public Boolean getIsGrant() {
		return isGrant;
	}

	public void setIsGrant(Boolean isGrant) {
		this.isGrant = isGrant;
	}

	public Date getStartRegisterDate() {
		return startRegisterDate;
	}

	public void setStartRegisterDate(Date startRegisterDate) {
		this.startRegisterDate = startRegisterDate;
	}

	public Date getEndRegisterDate() {
		return endRegisterDate;
	}

	public void setEndRegisterDate(Date endRegisterDate) {
		this.endRegisterDate = endRegisterDate;
	}
}
