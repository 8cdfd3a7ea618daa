/*
 * Persists one exam row in tbl_subject_exam. The row holds a weight, two Integer type codes and
 * links to its subject, semester subject, course subject and exam type, all loaded eagerly. The
 * copy constructor builds a second instance carrying the same id and the same linked objects. The
 * Jackson annotations skip the subject's exams property and the semester subject's subjectExams
 * property when those links are written as JSON.
 */
package com.calrerix.education.domain;

import com.calrerix.core.domain.BaseObject;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * A weighted exam of a subject, a semester subject or a course subject.
 */
@Entity
@Table(name = "tbl_subject_exam")
@XmlRootElement
public class SubjectExam extends BaseObject {

	private static final long serialVersionUID = 1L;

	@Column(name = "code")
	private String code;

	@Column(name = "name")
	private String name;

	/**
	 * Primitive double, so a new exam starts with coefficient 0.0 and the field can never hold
	 * null. A NULL in this column cannot be assigned to it when a row is loaded.
	 */
	@Column(name = "coefficient")
	private double coefficient;

	@Column(name = "exam_type")
	private Integer examType;

	@Column(name = "input_mark_type")
	private Integer inputMarkType;

	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "subject_id")
	@JsonIgnoreProperties("exams")
	private Subject subject;

	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "semester_subject_id")
	@JsonIgnoreProperties("subjectExams")
	private SemesterSubject semesterSubject;

	/**
	 * The course subject has no such filter, so Jackson writes it with all of its own properties.
	 */
	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "course_subject_id")
	private CourseSubject courseSubject;

	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "subject_exam_type_id")
	private SubjectExamType subjectExamType;

	public SubjectExam() {
	}

	/**
	 * Makes a shallow copy. The id is copied through setId, and the four linked entities are the
	 * same objects rather than clones. When the source had an id, merging the copy writes to that
	 * existing row instead of creating a new one. Passing null leaves every field at its default,
	 * for example coefficient 0.0 and code null.
	 */
	public SubjectExam(SubjectExam se) {
		if (se != null) {
			this.setId(se.getId());
			this.code = se.getCode();
			this.name = se.getName();
			this.coefficient = se.getCoefficient();
			this.examType = se.getExamType();
			this.inputMarkType = se.getInputMarkType();
			this.subject = se.getSubject();
			this.semesterSubject = se.getSemesterSubject();
			this.courseSubject = se.getCourseSubject();
			this.subjectExamType = se.getSubjectExamType();
		}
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

	public double getCoefficient() {
		return coefficient;
	}

	public void setCoefficient(double coefficient) {
		this.coefficient = coefficient;
	}

	public Integer getExamType() {
		return examType;
	}

	public void setExamType(Integer examType) {
		this.examType = examType;
	}

	public Integer getInputMarkType() {
		return inputMarkType;
	}

	public void setInputMarkType(Integer inputMarkType) {
		this.inputMarkType = inputMarkType;
	}

	public Subject getSubject() {
		return subject;
	}

	public void setSubject(Subject subject) {
		this.subject = subject;
	}

	public SemesterSubject getSemesterSubject() {
		return semesterSubject;
	}

	public void setSemesterSubject(SemesterSubject semesterSubject) {
		this.semesterSubject = semesterSubject;
	}

	public CourseSubject getCourseSubject() {
		return courseSubject;
	}

	public void setCourseSubject(CourseSubject courseSubject) {
		this.courseSubject = courseSubject;
	}

	public SubjectExamType getSubjectExamType() {
		return subjectExamType;
	}

	public void setSubjectExamType(SubjectExamType subjectExamType) {
		this.subjectExamType = subjectExamType;
	}
}
