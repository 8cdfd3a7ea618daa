/*
 * Transfer object for a course subject configuration: a config type, grant and deny flags, and the
 * scope the config applies to. That scope is a course subject, course year, department, enrollment
 * class, education program or speciality, each converted to its own DTO. It is built empty for the
 * setters or from a CourseSubjectConfig entity, where only the non-null references are converted.
 */
package com.calrerix.education.dto;

import com.calrerix.core.dto.DepartmentDto;
import com.calrerix.education.domain.CourseSubjectConfig;

public class CourseSubjectConfigDto {
	private Long id;

	private Integer configType;

	/**
	 * isGrant and isDenied are separate Booleans copied as they are, and nothing here stops both
	 * being true or both being null.
	 */
	private Boolean isGrant;

	private Boolean isDenied;

	private CourseSubjectDto courseSubject;

	private CourseYearDto courseYear;

	private DepartmentDto department;

	private EnrollmentClassDto enrollmentClass;

	private EducationProgramDto program;

	private SpecialityDto speciality;

	public CourseSubjectConfigDto() {
	}

	/**
	 * A null entity leaves all fields null, and each reference below stays null when the entity's
	 * reference is null.
	 */
	public CourseSubjectConfigDto(CourseSubjectConfig entity) {
		if (entity != null) {
			this.id = entity.getId();
			this.configType = entity.getConfigType();
			this.isGrant = entity.getIsGrant();
			this.isDenied = entity.getIsDenied();
			if (entity.getCourseSubject() != null) {
				// The two-argument CourseSubjectDto constructor with true copies the course
				// subject's own fields, stub parent and semester subject, but no timetables or
				// children.
				this.courseSubject = new CourseSubjectDto(entity.getCourseSubject(), true);
			}
			if (entity.getCourseYear() != null) {
				this.courseYear = new CourseYearDto(entity.getCourseYear());
			}
			if (entity.getDepartment() != null) {
				this.department = new DepartmentDto(entity.getDepartment());
			}
			if (entity.getEnrollmentClass() != null) {
				this.enrollmentClass = new EnrollmentClassDto(entity.getEnrollmentClass(), true);
			}
			if (entity.getProgram() != null) {
				this.program = new EducationProgramDto(entity.getProgram());
			}
			if (entity.getSpeciality() != null) {
				this.speciality = new SpecialityDto(entity.getSpeciality());
			}
		}
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Integer getConfigType() {
		return configType;
	}

	public void setConfigType(Integer configType) {
		this.configType = configType;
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

	public CourseSubjectDto getCourseSubject() {
		return courseSubject;
	}

	public void setCourseSubject(CourseSubjectDto courseSubject) {
		this.courseSubject = courseSubject;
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

	public EnrollmentClassDto getEnrollmentClass() {
		return enrollmentClass;
	}

	public void setEnrollmentClass(EnrollmentClassDto enrollmentClass) {
		this.enrollmentClass = enrollmentClass;
	}

	public EducationProgramDto getProgram() {
		return program;
	}

	public void setProgram(EducationProgramDto program) {
		this.program = program;
	}

	public SpecialityDto getSpeciality() {
		return speciality;
	}

	public void setSpeciality(SpecialityDto speciality) {
		this.speciality = speciality;
	}
}
