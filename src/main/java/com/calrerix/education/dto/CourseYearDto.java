/*
 * Copies a course year's id, code, name and year, and converts its education level and type into
 * their DTOs. Each of the two is null when the entity has none, and a null entity yields an empty
 * object.
 */
package com.calrerix.education.dto;

import com.calrerix.education.domain.CourseYear;

public class CourseYearDto {
	private Long id;
	private String code;
	private String name;
	private Integer year;
	private EducationLevelDto educationLevel;
	private EducationTypeDto educationType;
	/**
	 * Not taken from the entity, so a DTO built from a course year carries it as null until the
	 * setter is called.
	 */
	private String textSearch;

	public CourseYearDto() {
	}

	public CourseYearDto(CourseYear courseYear) {
		if (courseYear != null) {
			this.id = courseYear.getId();
			this.code = courseYear.getCode();
			this.name = courseYear.getName();
			this.year = courseYear.getYear();
			if (courseYear.getEducationLevel() != null) {
				// The nested DTO is built only when the relation exists, so callers must expect
				// educationLevel or educationType to be null.
				this.educationLevel = new EducationLevelDto(courseYear.getEducationLevel());
			}
			if (courseYear.getEducationType() != null) {
				this.educationType = new EducationTypeDto(courseYear.getEducationType());
			}
		}
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getYear() {
		return year;
	}

	public void setYear(Integer year) {
		this.year = year;
	}

	public EducationLevelDto getEducationLevel() {
		return educationLevel;
	}

	public void setEducationLevel(EducationLevelDto educationLevel) {
		this.educationLevel = educationLevel;
	}

	public EducationTypeDto getEducationType() {
		return educationType;
	}

	public void setEducationType(EducationTypeDto educationType) {
		this.educationType = educationType;
	}

	public String getTextSearch() {
		return textSearch;
	}

	public void setTextSearch(String textSearch) {
		this.textSearch = textSearch;
	}
}
