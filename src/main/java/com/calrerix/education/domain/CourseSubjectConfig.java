/*
 * Maps a row of tbl_course_subject_config that belongs to one CourseSubject. It may name a
 * speciality, an enrollment class, a course year, a department and an education program, and it
 * carries isGrant and isDenied flags and an integer configType. It is the child side of
 * CourseSubject.courseSubjectConfigs: course_subject_id here is the key that relationship uses.
 * The course subject cascades saves and deletes to it.
 */
package com.calrerix.education.domain;

import com.calrerix.core.domain.BaseObject;
import com.calrerix.core.domain.Department;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.xml.bind.annotation.XmlRootElement;

@Entity
@Table(name = "tbl_course_subject_config")
@XmlRootElement
public class CourseSubjectConfig extends BaseObject {
	private static final long serialVersionUID = 307237547707335755L;

	@ManyToOne
	@JoinColumn(name = "course_subject_id")
	private CourseSubject courseSubject;

	@ManyToOne
	@JoinColumn(name = "speciality_id")
	private Speciality speciality;

	@ManyToOne
	@JoinColumn(name = "enrollment_class_id")
	private EnrollmentClass enrollmentClass;

	/**
	 * isGrant and isDenied are separate nullable columns. Nothing in this class keeps them
	 * exclusive, so both may be true, false or null.
	 */
	@Column(name = "is_grant")
	private Boolean isGrant;

	@Column(name = "is_denied")
	private Boolean isDenied;

	@ManyToOne
	@JoinColumn(name = "course_year_id")
	private CourseYear courseYear;

	@ManyToOne
	@JoinColumn(name = "department_id")
	private Department department;

	@ManyToOne
	@JoinColumn(name = "program_id")
	private EducationProgram program;

	@Column(name = "config_type")
	private Integer configType;

	/**
	 * JsonIgnore on the getter and JsonProperty on the setter mean that JSON output leaves out the
	 * owning course subject, which ends the cycle course subject, configs, config, course subject.
	 * JSON input can still set it.
	 */
	@JsonIgnore
	public CourseSubject getCourseSubject() {
		return courseSubject;
	}

	@JsonProperty
	public void setCourseSubject(CourseSubject courseSubject) {
		this.courseSubject = courseSubject;
	}

	public Speciality getSpeciality() {
		return speciality;
	}

	public void setSpeciality(Speciality speciality) {
		this.speciality = speciality;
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

	public Boolean getIsDenied() {
		return isDenied;
	}

	public void setIsDenied(Boolean isDenied) {
		this.isDenied = isDenied;
	}

	public CourseYear getCourseYear() {
		return courseYear;
	}

	public void setCourseYear(CourseYear courseYear) {
		this.courseYear = courseYear;
	}

	public Department getDepartment() {
		return department;
	}

	public void setDepartment(Department department) {
		this.department = department;
	}

	public EducationProgram getProgram() {
		return program;
	}

	public void setProgram(EducationProgram program) {
		this.program = program;
	}

	public Integer getConfigType() {
		// configType is returned as stored. This class gives its values no meaning and checks no
		// range.
		return configType;
	}

	public void setConfigType(Integer configType) {
		this.configType = configType;
	}
}
