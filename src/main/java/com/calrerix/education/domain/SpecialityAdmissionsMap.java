/*
 * Maps an admission code to a speciality and a course year, one row per pairing. Both links are
 * optional and loaded eagerly with the row, so a code may exist with either foreign key null;
 * nothing shown stops the same code appearing twice.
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
@Table(name = "tbl_specialty_admissions_map")
@XmlRootElement
public class SpecialityAdmissionsMap extends BaseObject{
	@Column(name = "admission_code")
	private String admissionCode;
	
	/**
	 * optional = true lets the JPA provider fetch with an outer join, so rows whose speciality_id
	 * is null still load.
	 */
	@ManyToOne(fetch = FetchType.EAGER,optional = true)
	@JoinColumn(name = "speciality_id")
	private Speciality speciality;
	
	@ManyToOne(fetch = FetchType.EAGER,optional = true)
	@JoinColumn(name = "course_year_id")
	private CourseYear courseYear;

	public String getAdmissionCode() {
		return admissionCode;
	}

	public void setAdmissionCode(String admissionCode) {
		this.admissionCode = admissionCode;
	}

	public Speciality getSpeciality() {
		return speciality;
	}

	public void setSpeciality(Speciality speciality) {
		this.speciality = speciality;
	}

	public CourseYear getCourseYear() {
		return courseYear;
	}

	public void setCourseYear(CourseYear courseYear) {
		this.courseYear = courseYear;
	}
	
	
}
