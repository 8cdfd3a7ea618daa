/*
 * Maps a row of tbl_course_year to an entity with a code, a name, an integer year and links to an
 * EducationLevel and an EducationType. Both links are fetched eagerly, so every loaded course year
 * arrives with them. The copy constructor gives a second object with the same values for a caller
 * to use apart from the source.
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
@Table(name = "tbl_course_year")
@XmlRootElement
public class CourseYear extends BaseObject {
	private static final long serialVersionUID = 1L;

	@Column(name = "code")
	private String code;

	@Column(name = "name")
	private String name;

	@Column(name = "year")
	private Integer year;

	/**
	 * Eager fetching applies wherever a course year is loaded, including through
	 * CourseSubjectConfig.courseYear and CriteriaSearchStudent.courseYear. Each such load also
	 * reads the level and type rows.
	 */
	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "education_level_id")
	private EducationLevel educationLevel;

	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "education_type_id")
	private EducationType educationType;

	/**
	 * JPA needs this no-argument constructor to build objects when loading rows.
	 */
	public CourseYear() {
	}

	/**
	 * The BaseObject part is built by the superclass constructor. Level and type are shared
	 * references, not copies. A null argument fails with NullPointerException.
	 */
	public CourseYear(CourseYear courseYear) {
		super(courseYear);
		this.code = courseYear.getCode();
		this.name = courseYear.getName();
		this.year = courseYear.getYear();
		this.educationLevel = courseYear.getEducationLevel();
		this.educationType = courseYear.getEducationType();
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

	public EducationLevel getEducationLevel() {
		return educationLevel;
	}

	public void setEducationLevel(EducationLevel educationLevel) {
		this.educationLevel = educationLevel;
	}

	public EducationType getEducationType() {
		return educationType;
	}

	public void setEducationType(EducationType educationType) {
		this.educationType = educationType;
	}
}
