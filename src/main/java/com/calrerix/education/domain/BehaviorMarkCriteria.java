/*
 * JPA entity for tbl_behavior_mark_criteria. It holds a named, coded criterion with a mark, scoped
 * to a course year and semester, and can point to a parent criterion of the same type, so criteria
 * form a tree.
 */
package com.calrerix.education.domain;

import com.calrerix.core.domain.BaseObject;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.Lob;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.xml.bind.annotation.XmlRootElement;

@Entity
@Table(name = "tbl_behavior_mark_criteria")
@XmlRootElement
public class BehaviorMarkCriteria extends BaseObject{
	private static final long serialVersionUID = 1L;
	
	@Lob
	@Column(name = "name")
	private String name;
	
	@Column(name="code")
	private String code;

	@Column(name = "mark")
	private Double mark;

	@ManyToOne(fetch = FetchType.EAGER,cascade= CascadeType.REFRESH)
	@JoinColumn(name = "course_year_id")
	private CourseYear courseYear;

	@ManyToOne(fetch = FetchType.EAGER,cascade= CascadeType.REFRESH)
	@JoinColumn(name = "semester_id")
	private Semester semester;
	
	/**
	 * The parent link is eager, so loading one criterion pulls in its whole chain of ancestors.
	 * Children are not mapped here, so finding them takes a query on parent_id.
	 */
	@ManyToOne(fetch = FetchType.EAGER,cascade= CascadeType.REFRESH)
	@JoinColumn(name = "parent_id")
	private BehaviorMarkCriteria parent;

	public String getName() {
		return name;
	}

	public BehaviorMarkCriteria getParent() {
		return parent;
	}

	public void setParent(BehaviorMarkCriteria parent) {
		this.parent = parent;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public Double getMark() {
		return mark;
	}

	public void setMark(Double mark) {
		this.mark = mark;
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
}
