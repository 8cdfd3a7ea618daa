/*
 * Carries a request to create course subjects from a list of existing course-subject ids, together
 * with a type, a count, student limits and a learning skill id. It holds no logic.
 */
package com.calrerix.education.dto.functiondto;

import java.util.List;

public class CreateSpecialCourseSubjectDto {
	private List<Long> courseSubjectIds;

	private Integer courseSubjectType;

	/**
	 * Boxed, so an unset count is null rather than 0.
	 */
	private Integer numberCourseSubject;

	/**
	 * Nothing here checks that minStudent is no greater than maxStudent or that either is
	 * positive, and both stay null if unset.
	 */
	private Integer maxStudent;

	private Integer minStudent;

	private Long learningSkillId;

	public List<Long> getCourseSubjectIds() {
		return courseSubjectIds;
	}

	public void setCourseSubjectIds(List<Long> courseSubjectIds) {
		this.courseSubjectIds = courseSubjectIds;
	}

	public Integer getCourseSubjectType() {
		return courseSubjectType;
	}

	public void setCourseSubjectType(Integer courseSubjectType) {
		this.courseSubjectType = courseSubjectType;
	}

	public Integer getNumberCourseSubject() {
		return numberCourseSubject;
	}

	public void setNumberCourseSubject(Integer numberCourseSubject) {
		this.numberCourseSubject = numberCourseSubject;
	}

	public Integer getMaxStudent() {
		return maxStudent;
	}

	public void setMaxStudent(Integer maxStudent) {
		this.maxStudent = maxStudent;
	}

	public Integer getMinStudent() {
		return minStudent;
	}

	public void setMinStudent(Integer minStudent) {
		this.minStudent = minStudent;
	}

	public Long getLearningSkillId() {
		return learningSkillId;
	}

	public void setLearningSkillId(Long learningSkillId) {
		this.learningSkillId = learningSkillId;
	}
}
