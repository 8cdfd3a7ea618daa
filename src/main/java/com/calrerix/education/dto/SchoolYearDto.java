/*
 * Copies a school year's code, name, number, current flag and dates into a detached DTO,
 * optionally with its semesters. The one-argument constructor includes the semesters and copies
 * each one with children false. That semester copy builds its year again without semesters, so the
 * two types stop calling each other after one level.
 */
package com.calrerix.education.dto;

import com.calrerix.education.domain.SchoolYear;
import com.calrerix.education.domain.Semester;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class SchoolYearDto {
	private Long id;
	private String code;
	private String name;
	private Integer year;
	/**
	 * Filled from the entity's getIsCurrent, while this DTO exposes it as getCurrent and
	 * setCurrent.
	 */
	private Boolean current;
	private Date startDate;
	private Date endDate;
	/**
	 * A HashSet, so semester order is not kept; it is null when the flag is false or the entity's
	 * set is null.
	 */
	private Set<SemesterDto> semesters;

	public SchoolYearDto() {
	}

	public SchoolYearDto(SchoolYear schoolYear) {
		// Full form: the semesters are included.
		this(schoolYear, true);
	}

	/**
	 * With semesters false only the year's own fields are copied, as a semester does for its year.
	 */
	public SchoolYearDto(SchoolYear schoolYear, boolean semesters) {
		// A null school year leaves every field null instead of throwing.
		if (schoolYear != null) {
			this.id = schoolYear.getId();
			this.code = schoolYear.getCode();
			this.name = schoolYear.getName();
			this.year = schoolYear.getYear();
			this.current = schoolYear.getIsCurrent();
			this.startDate = schoolYear.getStartDate();
			this.endDate = schoolYear.getEndDate();
			if (semesters && schoolYear.getSemesters() != null) {
				this.semesters = new HashSet<SemesterDto>();
				for (Semester semester : schoolYear.getSemesters()) {
					this.semesters.add(new SemesterDto(semester, false));
				}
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

	public Boolean getCurrent() {
		return current;
	}

	public void setCurrent(Boolean current) {
		this.current = current;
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

	public Set<SemesterDto> getSemesters() {
		return semesters;
	}

	public void setSemesters(Set<SemesterDto> semesters) {
		this.semesters = semesters;
	}
}
