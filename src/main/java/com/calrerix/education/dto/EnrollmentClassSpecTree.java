/*
 * Pairs one speciality with the list of enrollment class DTOs under it, forming one node of a
 * two-level tree. With no explicit constructor, both fields stay null until set.
 */
package com.calrerix.education.dto;

import java.util.List;

public class EnrollmentClassSpecTree {
	private SpecialityDto specialityDto;
	private List<EnrollmentClassDto> enrollmentClassDtos;

	public SpecialityDto getSpecialityDto() {
		return specialityDto;
	}

	public void setSpecialityDto(SpecialityDto specialityDto) {
		this.specialityDto = specialityDto;
	}

	public List<EnrollmentClassDto> getEnrollmentClassDtos() {
		return enrollmentClassDtos;
	}

	public void setEnrollmentClassDtos(List<EnrollmentClassDto> enrollmentClassDtos) {
		this.enrollmentClassDtos = enrollmentClassDtos;
	}
}
