/*
 * Transfer object for one behavior mark criterion: its code, name and mark, its course year and
 * semester as DTOs, and a link to a parent criterion, forming a tree that is filled upward from
 * the entity.
 */
package com.calrerix.education.dto;

import com.calrerix.education.domain.BehaviorMarkCriteria;

import java.util.List;

public class BehaviorMarkCriteriaDto {
	private Long id;
	private String code;
	private String name;
	private Double mark;
	private CourseYearDto courseYear;
	private SemesterDto semester;
	private BehaviorMarkCriteriaDto parent;
	/**
	 * The constructors never fill this list, so it is null until setChilds is called; only the
	 * parent direction comes from the entity.
	 */
	private List<BehaviorMarkCriteriaDto> childs;

	public BehaviorMarkCriteriaDto() {
	}

	/**
	 * A null entity leaves all fields null, and the course year and semester are wrapped only when
	 * present.
	 */
	public BehaviorMarkCriteriaDto(BehaviorMarkCriteria entity) {
		if (entity != null) {
			this.id = entity.getId();
			this.code = entity.getCode();
			this.name = entity.getName();
			this.mark = entity.getMark();
			if (entity.getCourseYear() != null) {
				this.courseYear = new CourseYearDto(entity.getCourseYear());
			}
			if (entity.getSemester() != null) {
				this.semester = new SemesterDto(entity.getSemester());
			}
			// The parent is converted with this same constructor, so every ancestor up to the root
			// is copied too; a cycle in the parent links would recurse until the stack overflows.
			if (entity.getParent() != null) {
				this.parent = new BehaviorMarkCriteriaDto(entity.getParent());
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

	public Double getMark() {
		return mark;
	}

	public void setMark(Double mark) {
		this.mark = mark;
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

	public BehaviorMarkCriteriaDto getParent() {
		return parent;
	}

	public void setParent(BehaviorMarkCriteriaDto parent) {
		this.parent = parent;
	}

	public List<BehaviorMarkCriteriaDto> getChilds() {
		return childs;
	}

	public void setChilds(List<BehaviorMarkCriteriaDto> childs) {
		this.childs = childs;
	}
}
