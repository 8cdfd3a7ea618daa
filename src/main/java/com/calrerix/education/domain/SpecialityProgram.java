/*
 * Links a speciality to an education program for a span given both as dates and as school years,
 * with a flag for whether the link is current. The copy constructor lets a caller already inside
 * one side skip copying that side, which stops Speciality and SpecialityProgram from copying each
 * other without end.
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
@Table(name = "tbl_speciality_program")
@XmlRootElement
public class SpecialityProgram extends BaseObject {
	private static final long serialVersionUID = -2198210281406941098L;

	/**
	 * This field owns the sepeciality_id column that Speciality.programs is mapped by.
	 */
	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "sepeciality_id")
	private Speciality speciality;

	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "program_id")
	private EducationProgram program;

	@Column(name = "applyFromDate")
	private Date applyFromDate;

	@Column(name = "applyToDate")
	private Date applyToDate;

	@Column(name = "applyFromSchoolYear")
	private Long fromSchoolYear;

	@Column(name = "applyToSchoolYear")
	private Long toSchoolYear;

	/**
	 * New instances start as current; the copy constructor overwrites this with the source's
	 * value, including null.
	 */
	@Column(name = "isCurrent")
	private Boolean isCurrent = true;

	public Speciality getSpeciality() {
		return speciality;
	}

	public void setSpeciality(Speciality speciality) {
		this.speciality = speciality;
	}

	public EducationProgram getProgram() {
		return program;
	}

	public void setProgram(EducationProgram program) {
		this.program = program;
	}

	public Date getApplyFromDate() {
		return applyFromDate;
	}

	public void setApplyFromDate(Date applyFromDate) {
		this.applyFromDate = applyFromDate;
	}

	public Date getApplyToDate() {
		return applyToDate;
	}

	public void setApplyToDate(Date applyToDate) {
		this.applyToDate = applyToDate;
	}

	public Long getFromSchoolYear() {
		return fromSchoolYear;
	}

	public void setFromSchoolYear(Long fromSchoolYear) {
		this.fromSchoolYear = fromSchoolYear;
	}

	public Long getToSchoolYear() {
		return toSchoolYear;
	}

	public void setToSchoolYear(Long toSchoolYear) {
		this.toSchoolYear = toSchoolYear;
	}

	public Boolean getIsCurrent() {
		return isCurrent;
	}

	public void setIsCurrent(Boolean isCurrent) {
		this.isCurrent = isCurrent;
	}

	public SpecialityProgram() {

	}

	/**
	 * Both flags are unboxed, so neither may be null. For example, Speciality's copy passes true,
	 * false: speciality stays null and only program is copied. With isInSpeciality false,
	 * sp.getSpeciality() must be non-null, since the Speciality copy reads its id. The Date fields
	 * are assigned by reference, so the copy and sp share the same Date objects.
	 */
	public SpecialityProgram(SpecialityProgram sp, Boolean isInSpeciality, Boolean isInProgram) {
		super(sp);
		if (!isInSpeciality) {
			this.speciality = new Speciality(sp.getSpeciality());
		}
		if (!isInProgram) {
			this.program = new EducationProgram(sp.getProgram());
		}
		this.isCurrent = sp.getIsCurrent();
		this.applyFromDate = sp.getApplyFromDate();
		this.applyToDate = sp.getApplyToDate();
		this.fromSchoolYear = sp.getFromSchoolYear();
		this.toSchoolYear = sp.getToSchoolYear();
	}
}
