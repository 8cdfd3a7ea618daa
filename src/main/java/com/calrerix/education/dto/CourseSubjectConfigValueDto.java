/*
 * Flat view of one course subject configuration that holds ids and display values instead of
 * nested objects. Four constructors fill it: one takes the long code, one takes short code and
 * display name with no status, one adds the status, and one reads a CourseSubjectConfig entity and
 * follows its course subject down to the subject. Each constructor fills a different set of
 * fields, so code, shortCode, displayName and status may be null depending on how the object was
 * made.
 */
package com.calrerix.education.dto;

import com.calrerix.education.domain.CourseSubject;
import com.calrerix.education.domain.CourseSubjectConfig;

public class CourseSubjectConfigValueDto {
	private Long courseSubjectConfigId;

	private Long courseSubjectId;

	/**
	 * code is set by the nine-argument constructor and the entity constructor; shortCode and
	 * displayName are set by the ten- and eleven-argument constructors and the entity constructor.
	 */
	private String code;

	private String shortCode;

	private String displayName;

	private Long specialityId;

	private Long enrollmentClassId;

	private Long subjectId;

	private String subjectName;

	private Integer status;

	private Boolean isGrant;

	private Boolean isDenied;

	public CourseSubjectConfigValueDto() {
	}

	/**
	 * Fills code but leaves shortCode, displayName and status null. Its parameter count differs
	 * from the other constructors, so the overload is picked by the number of arguments.
	 */
	public CourseSubjectConfigValueDto(Long courseSubjectConfigId, Long courseSubjectId, String code, Long specialityId,
			Long enrollmentClassId, Long subjectId, String subjectName, Boolean isGrant, Boolean isDenied) {
		this.courseSubjectConfigId = courseSubjectConfigId;
		this.courseSubjectId = courseSubjectId;
		this.code = code;
		this.specialityId = specialityId;
		this.enrollmentClassId = enrollmentClassId;
		this.subjectId = subjectId;
		this.subjectName = subjectName;
		this.isGrant = isGrant;
		this.isDenied = isDenied;
	}

	/**
	 * Delegates with a null status, so the result looks the same as one whose course subject had
	 * no status, and code stays null.
	 */
	public CourseSubjectConfigValueDto(Long courseSubjectConfigId, Long courseSubjectId, String shortCode, String displayName,
			Long specialityId, Long enrollmentClassId, Long subjectId, String subjectName, Boolean isGrant, Boolean isDenied) {
		this(courseSubjectConfigId, courseSubjectId, shortCode, displayName, specialityId, enrollmentClassId, subjectId,
				subjectName, null, isGrant, isDenied);
	}

	/**
	 * Sets every field except code.
	 */
	public CourseSubjectConfigValueDto(Long courseSubjectConfigId, Long courseSubjectId, String shortCode, String displayName,
			Long specialityId, Long enrollmentClassId, Long subjectId, String subjectName, Integer status, Boolean isGrant,
			Boolean isDenied) {
		this.courseSubjectConfigId = courseSubjectConfigId;
		this.courseSubjectId = courseSubjectId;
		this.shortCode = shortCode;
		this.displayName = displayName;
		this.specialityId = specialityId;
		this.enrollmentClassId = enrollmentClassId;
		this.subjectId = subjectId;
		this.subjectName = subjectName;
		this.isGrant = isGrant;
		this.isDenied = isDenied;
		this.status = status;
	}

	/**
	 * A null entity leaves every field null, and the speciality and enrollment class contribute
	 * only their ids.
	 */
	public CourseSubjectConfigValueDto(CourseSubjectConfig entity) {
		if (entity != null) {
			this.courseSubjectConfigId = entity.getId();
			this.isGrant = entity.getIsGrant();
			this.isDenied = entity.getIsDenied();
			if (entity.getSpeciality() != null) {
				this.specialityId = entity.getSpeciality().getId();
			}
			if (entity.getEnrollmentClass() != null) {
				this.enrollmentClassId = entity.getEnrollmentClass().getId();
			}
			// With no course subject, only the config id, the two flags, the speciality id and the
			// enrollment class id are filled.
			CourseSubject cs = entity.getCourseSubject();
			if (cs != null) {
				this.courseSubjectId = cs.getId();
				this.code = cs.getCode();
				this.shortCode = cs.getShortCode();
				this.displayName = cs.getDisplayName();
				this.status = cs.getStatus();
				// Both the semester subject and its subject must be present; if either is missing,
				// subjectId and subjectName stay null while the other course subject fields are
				// still copied.
				if (cs.getSemesterSubject() != null && cs.getSemesterSubject().getSubject() != null) {
					this.subjectId = cs.getSemesterSubject().getSubject().getId();
					this.subjectName = cs.getSemesterSubject().getSubject().getSubjectName();
				}
			}
		}
	}

	public Long getCourseSubjectConfigId() {
		return courseSubjectConfigId;
	}

	public void setCourseSubjectConfigId(Long courseSubjectConfigId) {
		this.courseSubjectConfigId = courseSubjectConfigId;
	}

	public Long getCourseSubjectId() {
		return courseSubjectId;
	}

	public void setCourseSubjectId(Long courseSubjectId) {
		this.courseSubjectId = courseSubjectId;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getShortCode() {
		return shortCode;
	}

	public void setShortCode(String shortCode) {
		this.shortCode = shortCode;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public Long getSpecialityId() {
		return specialityId;
	}

	public void setSpecialityId(Long specialityId) {
		this.specialityId = specialityId;
	}

	public Long getEnrollmentClassId() {
		return enrollmentClassId;
	}

	public void setEnrollmentClassId(Long enrollmentClassId) {
		this.enrollmentClassId = enrollmentClassId;
	}

	public Long getSubjectId() {
		return subjectId;
	}

	public void setSubjectId(Long subjectId) {
		this.subjectId = subjectId;
	}

	public String getSubjectName() {
		return subjectName;
	}

	public void setSubjectName(String subjectName) {
		this.subjectName = subjectName;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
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
}
