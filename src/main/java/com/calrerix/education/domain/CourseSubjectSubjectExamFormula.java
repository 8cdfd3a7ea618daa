/*
 * Maps a row of tbl_course_subject_subject_exam_formula, which links a SubjectExam to a
 * CourseSubject and a SemesterSubject. It carries a Double coefficient, an Integer coffi, a code
 * and a display name. CourseSubject holds no collection of these rows, so no cascade reaches them:
 * each row is saved and removed on its own, not through its course subject.
 */
package com.calrerix.education.domain;

import com.calrerix.core.domain.BaseObject;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.xml.bind.annotation.XmlRootElement;

@Entity
@Table(name = "tbl_course_subject_subject_exam_formula")
@XmlRootElement
public class CourseSubjectSubjectExamFormula extends BaseObject {
	private static final long serialVersionUID = 854803385480496017L;

	/**
	 * All three links use the default eager fetch, and none is hidden from JSON. Reading or
	 * serializing a row therefore also loads and writes the linked course subject and semester
	 * subject in full.
	 */
	@ManyToOne
	@JoinColumn(name = "course_subject_id")
	private CourseSubject courseSubject;

	@ManyToOne
	@JoinColumn(name = "subject_exam_id")
	private SubjectExam subjectExam;

	@ManyToOne
	@JoinColumn(name = "semester_subject_id")
	private SemesterSubject semesterSubject;

	/**
	 * coefficient is a Double and coffi an Integer, and they are stored independently. Nothing
	 * here derives one from the other.
	 */
	@Column(name = "coefficient")
	private Double coefficient;

	@Column(name = "code")
	private String code;

	@Column(name = "coffi")
	private Integer coffi;

	@Column(name = "display_name")
	private String displayName;

	public CourseSubject getCourseSubject() {
		return courseSubject;
	}

	public void setCourseSubject(CourseSubject courseSubject) {
		this.courseSubject = courseSubject;
	}

	public SubjectExam getSubjectExam() {
		return subjectExam;
	}

	public void setSubjectExam(SubjectExam subjectExam) {
		this.subjectExam = subjectExam;
	}

	public SemesterSubject getSemesterSubject() {
		return semesterSubject;
	}

	public void setSemesterSubject(SemesterSubject semesterSubject) {
		this.semesterSubject = semesterSubject;
	}

	public Double getCoefficient() {
		return coefficient;
	}

	public void setCoefficient(Double coefficient) {
		this.coefficient = coefficient;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public Integer getCoffi() {
		return coffi;
	}

	public void setCoffi(Integer coffi) {
		this.coffi = coffi;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}
}
