/*
 * Ties an admission code to a speciality and a course year for transfer. Each linked object is
 * built as its own DTO when present.
 */
package com.calrerix.education.dto;

import com.calrerix.education.domain.SpecialityAdmissionsMap;

public class SpecialityAdmissionsMapDto {
	private Long id;
	private String admissionCode;
	private SpecialityDto speciality;
	private CourseYearDto courseYear;

	public SpecialityAdmissionsMapDto() {
	}

	public SpecialityAdmissionsMapDto(SpecialityAdmissionsMap entity) {
		if (entity != null) {
			this.id = entity.getId();
			this.admissionCode = entity.getAdmissionCode();
			if (entity.getSpeciality() != null) {
				// The false flag keeps the speciality's sub-speciality tree out of this DTO, while
				// its parent is still copied in short form.
				this.speciality = new SpecialityDto(entity.getSpeciality(), false);
			}
			if (entity.getCourseYear() != null) {
				this.courseYear = new CourseYearDto(entity.getCourseYear());
			}
		}
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getAdmissionCode() {
		return admissionCode;
	}

	public void setAdmissionCode(String admissionCode) {
		this.admissionCode = admissionCode;
	}

	public SpecialityDto getSpeciality() {
		return speciality;
	}

	public void setSpeciality(SpecialityDto speciality) {
		this.speciality = speciality;
	}

	public CourseYearDto getCourseYear() {
		return courseYear;
	}

	public void setCourseYear(CourseYearDto courseYear) {
		this.courseYear = courseYear;
	}
}
