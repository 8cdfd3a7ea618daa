/*
 * Turns a behavior mark classification standard into a transfer object. The mark range,
 * classification, end-of-course-year flag and highest discipline are copied across, and the course
 * year, semester and school year are each wrapped in their own DTO. Name, student count and
 * percent are never read from the entity; callers fill them through the setters.
 */
package com.calrerix.education.dto;

import com.calrerix.core.domain.Discipline;
import com.calrerix.education.domain.BehaviorMarkClassificationStandard;

public class BehaviorMarkClassificationStandardDto {
	private Long id;
	private String name;
	private Double lowestMark;
	private Double highestMark;
	private CourseYearDto courseYear;
	private SemesterDto semester;
	private SchoolYearDto schoolYear;
	private Discipline highestDiscipline;
	private Boolean isEndCourseYear;
	private Integer classification;
	/**
	 * Neither constructor sets numberStudent or percent, so both stay null until setNumberStudent
	 * or setPercent is called.
	 */
	private Integer numberStudent;
	private Double percent;

	public BehaviorMarkClassificationStandardDto() {
	}

	/**
	 * A null entity gives an object with every field null, the same as the no-argument
	 * constructor.
	 */
	public BehaviorMarkClassificationStandardDto(BehaviorMarkClassificationStandard entity) {
		if (entity != null) {
			this.id = entity.getId();
			this.lowestMark = entity.getLowestMark();
			this.highestMark = entity.getHighestMark();
			this.isEndCourseYear = entity.getIsEndCourseYear();
			this.classification = entity.getClassification();
			// The discipline is kept as the domain object itself rather than converted to a DTO,
			// unlike the three references below.
			this.highestDiscipline = entity.getHighestDiscipline();
			// Each nested DTO is built only for a non-null reference, so a missing course year,
			// semester or school year stays null instead of becoming an empty DTO.
			if (entity.getCourseYear() != null) {
				this.courseYear = new CourseYearDto(entity.getCourseYear());
			}
			if (entity.getSemester() != null) {
				this.semester = new SemesterDto(entity.getSemester());
			}
			if (entity.getSchoolYear() != null) {
				this.schoolYear = new SchoolYearDto(entity.getSchoolYear());
			}
		}
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Double getLowestMark() {
		return lowestMark;
	}

	public void setLowestMark(Double lowestMark) {
		this.lowestMark = lowestMark;
	}

	public Double getHighestMark() {
		return highestMark;
	}

	public void setHighestMark(Double highestMark) {
		this.highestMark = highestMark;
	}

	public CourseYearDto getCourseYear() {
		return courseYear;
	}

	public void setCourseYear(CourseYearDto courseYear) {
		this.courseYear = courseYear;
	}

	public SemesterDto getSemester() {
		return semester;
	}

	public void setSemester(SemesterDto semester) {
		this.semester = semester;
	}

	public SchoolYearDto getSchoolYear() {
		return schoolYear;
	}

	public void setSchoolYear(SchoolYearDto schoolYear) {
		this.schoolYear = schoolYear;
	}

	public Discipline getHighestDiscipline() {
		return highestDiscipline;
	}

	public void setHighestDiscipline(Discipline highestDiscipline) {
		this.highestDiscipline = highestDiscipline;
	}

	public Boolean getIsEndCourseYear() {
		return isEndCourseYear;
	}

	public void setIsEndCourseYear(Boolean isEndCourseYear) {
		this.isEndCourseYear = isEndCourseYear;
	}

	public Integer getClassification() {
		return classification;
	}

	public void setClassification(Integer classification) {
		this.classification = classification;
	}

	public Integer getNumberStudent() {
		return numberStudent;
	}

	public void setNumberStudent(Integer numberStudent) {
		this.numberStudent = numberStudent;
	}

	public Double getPercent() {
		return percent;
	}

	public void setPercent(Double percent) {
		this.percent = percent;
	}
}
