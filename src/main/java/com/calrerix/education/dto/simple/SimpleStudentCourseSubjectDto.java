/*
 * Flattens a StudentCourseSubject entity, together with the course subject, parent and subject it
 * links to, into ids, codes, names and credits. The entity constructor walks the chain entity →
 * course subject → semester subject → subject. It copies each level only when the link above it is
 * non-null, so a missing link leaves the fields below it null instead of throwing. The no-argument
 * constructor and the setters let the same fields be filled by hand.
 */
package com.calrerix.education.dto.simple;

import com.calrerix.education.domain.CourseSubject;
import com.calrerix.education.domain.StudentCourseSubject;

public class SimpleStudentCourseSubjectDto {
	private Long id;

	private Long studentId;

	private Long courseSubjectId;

	private String courseSubjectCode;

	private String courseSubjectName;

	private Long parentId;

	private Long subjectId;

	private String subjectCode;

	private String subjectName;

	private Integer numberOfCredit;

	/**
	 * Primitive int, so it reads 0 when no entity was given, while subjectStatus stays null in
	 * that case.
	 */
	private int status;

	private Integer subjectStatus;

	public SimpleStudentCourseSubjectDto() {
	}

	/**
	 * A null entity gives an object whose fields are all null except status, which is 0.
	 */
	public SimpleStudentCourseSubjectDto(StudentCourseSubject entity) {
		if (entity != null) {
			this.id = entity.getId();
			this.status = entity.getStatus();
			this.subjectStatus = entity.getSubjectStatus();
			if (entity.getStudent() != null) {
				this.studentId = entity.getStudent().getId();
			}
			// The course subject is read once into cs. If it is absent, every course-subject and
			// subject field stays null, while id, status and studentId are still filled.
			CourseSubject cs = entity.getCourseSubject();
			if (cs != null) {
				this.courseSubjectId = cs.getId();
				// courseSubjectCode takes the course subject's short code, and courseSubjectName
				// takes its display name.
				this.courseSubjectCode = cs.getShortCode();
				this.courseSubjectName = cs.getDisplayName();
				// Only the parent's id is copied; with no parent, parentId stays null.
				if (cs.getParent() != null) {
					this.parentId = cs.getParent().getId();
				}
				// Both links must be present before the subject is read. For example, a course
				// subject without a semester subject keeps its own id, code and name, but
				// subjectId, subjectCode, subjectName and numberOfCredit stay null.
				if (cs.getSemesterSubject() != null && cs.getSemesterSubject().getSubject() != null) {
					this.subjectId = cs.getSemesterSubject().getSubject().getId();
					this.subjectCode = cs.getSemesterSubject().getSubject().getSubjectCode();
					this.subjectName = cs.getSemesterSubject().getSubject().getSubjectName();
					this.numberOfCredit = cs.getSemesterSubject().getSubject().getNumberOfCredit();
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

	public Long getStudentId() {
		return studentId;
	}

	public void setStudentId(Long studentId) {
		this.studentId = studentId;
	}

	public Long getCourseSubjectId() {
		return courseSubjectId;
	}

	public void setCourseSubjectId(Long courseSubjectId) {
		this.courseSubjectId = courseSubjectId;
	}

	public String getCourseSubjectCode() {
		return courseSubjectCode;
	}

	public void setCourseSubjectCode(String courseSubjectCode) {
		this.courseSubjectCode = courseSubjectCode;
	}

	public String getCourseSubjectName() {
		return courseSubjectName;
	}

	public void setCourseSubjectName(String courseSubjectName) {
		this.courseSubjectName = courseSubjectName;
	}

	public Long getParentId() {
		return parentId;
	}

	public void setParentId(Long parentId) {
		this.parentId = parentId;
	}

	public Long getSubjectId() {
		return subjectId;
	}

	public void setSubjectId(Long subjectId) {
		this.subjectId = subjectId;
	}

	public String getSubjectCode() {
		return subjectCode;
	}

	public void setSubjectCode(String subjectCode) {
		this.subjectCode = subjectCode;
	}

	public String getSubjectName() {
		return subjectName;
	}

	public void setSubjectName(String subjectName) {
		this.subjectName = subjectName;
	}

	public Integer getNumberOfCredit() {
		return numberOfCredit;
	}

	public void setNumberOfCredit(Integer numberOfCredit) {
		this.numberOfCredit = numberOfCredit;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public Integer getSubjectStatus() {
		return subjectStatus;
	}

	public void setSubjectStatus(Integer subjectStatus) {
		this.subjectStatus = subjectStatus;
	}
}
