/*
 * JPA entity for tbl_behavior_mark_classification_standard. It stores a mark range, an integer
 * classification, and the course year, semester, school year and highest discipline the range
 * applies to. The class only stores and exposes these values and applies no logic of its own.
 */
package com.calrerix.education.domain;

import com.calrerix.core.domain.BaseObject;
import com.calrerix.core.domain.Discipline;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.xml.bind.annotation.XmlRootElement;

@Entity
@Table(name = "tbl_behavior_mark_classification_standard")
@XmlRootElement
public class BehaviorMarkClassificationStandard extends BaseObject {
	private static final long serialVersionUID = 1L;

	/**
	 * This class does not check that lowestMark <= highestMark, and it does not fix whether the
	 * bounds are inclusive. Both can be null.
	 */
	@Column(name = "lowest_mark")
	private Double lowestMark;

	@Column(name = "highest_mark")
	private Double highestMark;

	/**
	 * Loading a standard eagerly loads each linked entity. Only refresh cascades to them, so
	 * persisting, merging or removing a standard leaves them unchanged.
	 */
	@ManyToOne(fetch = FetchType.EAGER,cascade= CascadeType.REFRESH)
	@JoinColumn(name = "course_year_id")
	private CourseYear courseYear;

	@ManyToOne(fetch = FetchType.EAGER,cascade= CascadeType.REFRESH)
	@JoinColumn(name = "semester_id")
	private Semester semester;

	@ManyToOne(fetch = FetchType.EAGER,cascade= CascadeType.REFRESH)
	@JoinColumn(name = "school_year_id")
	private SchoolYear schoolYear;

	@ManyToOne(fetch = FetchType.EAGER,cascade= CascadeType.REFRESH)
	@JoinColumn(name = "highest_discipline_id")
	private Discipline highestDiscipline;
	
	/**
	 * As a Boolean, this can be null as well as true or false.
	 */
	@Column(name = "is_end_course_year")
	private Boolean isEndCourseYear;

	/**
	 * The column accepts any integer, and this class enforces no enum mapping.
	 */
	@Column(name = "classification")
	private Integer classification; // kieu enum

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

	public Integer getClassification() {
		return classification;
	}

	public void setClassification(Integer classification) {
		this.classification = classification;
	}

	public CourseYear getCourseYear() {
		return courseYear;
	}

	public void setCourseYear(CourseYear courseYear) {
		this.courseYear = courseYear;
	}

	public Semester getSemester() {
		return semester;
	}

	public void setSemester(Semester semester) {
		this.semester = semester;
	}

	public SchoolYear getSchoolYear() {
		return schoolYear;
	}

	public void setSchoolYear(SchoolYear schoolYear) {
		this.schoolYear = schoolYear;
	}
	
	
	public Boolean getIsEndCourseYear() {
		return isEndCourseYear;
	}

	public void setIsEndCourseYear(Boolean isEndCourseYear) {
		this.isEndCourseYear = isEndCourseYear;
	}

	public Discipline getHighestDiscipline() {
		return highestDiscipline;
	}

	public void setHighestDiscipline(Discipline highestDiscipline) {
		this.highestDiscipline = highestDiscipline;
	}
}
