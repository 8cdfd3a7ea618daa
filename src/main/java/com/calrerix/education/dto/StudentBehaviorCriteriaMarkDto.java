/*
 * Transfers a student's mark against one behavior mark criterion. It keeps the general mark and
 * the three marks named mark_teacher, mark_student_managerment and mark_department_managerment.
 * The constructor copies all four unchanged and wraps the criterion in its own DTO when present.
 */
package com.calrerix.education.dto;

import com.calrerix.education.domain.StudentBehaviorCriteriaMark;

public class StudentBehaviorCriteriaMarkDto {
	private Long id;
	private BehaviorMarkCriteriaDto behaviorMarkCriteria;
	/**
	 * All four marks are boxed Doubles, so a mark that was not given stays null instead of turning
	 * into 0. This class combines none of them into another.
	 */
	private Double mark;
	private Double mark_teacher;
	private Double mark_student_managerment;
	private Double mark_department_managerment;

	public StudentBehaviorCriteriaMarkDto() {
	}

	/**
	 * With a null entity every field stays null; a null criterion leaves only behaviorMarkCriteria
	 * null.
	 */
	public StudentBehaviorCriteriaMarkDto(StudentBehaviorCriteriaMark entity) {
		if (entity != null) {
			this.id = entity.getId();
			this.mark = entity.getMark();
			this.mark_teacher = entity.getMark_teacher();
			this.mark_student_managerment = entity.getMark_student_managerment();
			this.mark_department_managerment = entity.getMark_department_managerment();
			if (entity.getBehaviorMarkCriteria() != null) {
				this.behaviorMarkCriteria = new BehaviorMarkCriteriaDto(entity.getBehaviorMarkCriteria());
			}
		}
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public BehaviorMarkCriteriaDto getBehaviorMarkCriteria() {
		return behaviorMarkCriteria;
	}

	public void setBehaviorMarkCriteria(BehaviorMarkCriteriaDto behaviorMarkCriteria) {
		this.behaviorMarkCriteria = behaviorMarkCriteria;
	}

	public Double getMark() {
		return mark;
	}

	public void setMark(Double mark) {
		this.mark = mark;
	}

	public Double getMark_teacher() {
		return mark_teacher;
	}

	public void setMark_teacher(Double mark_teacher) {
		this.mark_teacher = mark_teacher;
	}

	public Double getMark_student_managerment() {
		return mark_student_managerment;
	}

	public void setMark_student_managerment(Double mark_student_managerment) {
		this.mark_student_managerment = mark_student_managerment;
	}

	public Double getMark_department_managerment() {
		return mark_department_managerment;
	}

	public void setMark_department_managerment(Double mark_department_managerment) {
		this.mark_department_managerment = mark_department_managerment;
	}
}
