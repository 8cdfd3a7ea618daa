/*
 * Carries one exam-formula row between the domain layer and its callers, copying the scalar fields
 * and wrapping the related course subject, semester subject and exam in their own DTOs. One
 * constructor mirrors a stored entity. The other builds an unsaved row from a single exam and
 * takes the code and coefficient from that exam. Nested DTOs are made only when the related entity
 * is present, so any of them can be null.
 */
package com.calrerix.education.dto;

import com.calrerix.education.domain.CourseSubjectSubjectExamFormula;
import com.calrerix.education.domain.SubjectExam;

public class CourseSubjectSubjectExamFormulaDto {
	private Long id;

	private String code;

	private String displayName;

	private Double coefficient;

	/**
	 * Integer form of the coefficient. The entity constructor copies it as stored, while the
	 * exam-based constructor computes it from the exam's coefficient.
	 */
	private Integer coffi;

	private CourseSubjectDto courseSubject;

	private SemesterSubjectDto semesterSubject;

	private SubjectExamDto subjectExam;

	public CourseSubjectSubjectExamFormulaDto() {
	}

	public CourseSubjectSubjectExamFormulaDto(CourseSubjectSubjectExamFormula entity) {
		if (entity != null) {
			// A null entity skips every assignment, leaving an empty object like the no-argument
			// constructor gives.
			this.id = entity.getId();
			this.code = entity.getCode();
			this.displayName = entity.getDisplayName();
			this.coefficient = entity.getCoefficient();
			this.coffi = entity.getCoffi();
			if (entity.getCourseSubject() != null) {
				this.courseSubject = new CourseSubjectDto(entity.getCourseSubject(), true);
			}
			if (entity.getSemesterSubject() != null) {
				this.semesterSubject = new SemesterSubjectDto(entity.getSemesterSubject(), true);
			}
			if (entity.getSubjectExam() != null) {
				this.subjectExam = new SubjectExamDto(entity.getSubjectExam());
			}
		}
	}

	/**
	 * Unsaved row for one exam of the semester subject, with the exam's own coefficient.
	 */
	public CourseSubjectSubjectExamFormulaDto(Long id, SubjectExam subjectExam) {
		// The id is kept even when subjectExam is null, so such a row holds only its id.
		this.id = id;
		if (subjectExam != null) {
			this.subjectExam = new SubjectExamDto(subjectExam);
			// displayName and courseSubject stay null on this path, since only the exam and its
			// semester subject are available.
			this.code = subjectExam.getCode();
			this.coefficient = subjectExam.getCoefficient();
			// Scales by 100 and rounds to the nearest integer with ties going up: 0.35 becomes 35
			// and 0.125 (12.5 after scaling) becomes 13. The exam's coefficient must be non-null
			// here, because unboxing a null Double throws a NullPointerException.
			this.coffi = (int) Math.round(subjectExam.getCoefficient() * 100);
			if (subjectExam.getSemesterSubject() != null) {
				this.semesterSubject = new SemesterSubjectDto(subjectExam.getSemesterSubject(), true);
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

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public Double getCoefficient() {
		return coefficient;
	}

	public void setCoefficient(Double coefficient) {
		this.coefficient = coefficient;
	}

	public Integer getCoffi() {
		return coffi;
	}

	public void setCoffi(Integer coffi) {
		this.coffi = coffi;
	}

	public CourseSubjectDto getCourseSubject() {
		return courseSubject;
	}

	public void setCourseSubject(CourseSubjectDto courseSubject) {
		this.courseSubject = courseSubject;
	}

	public SemesterSubjectDto getSemesterSubject() {
		return semesterSubject;
	}

	public void setSemesterSubject(SemesterSubjectDto semesterSubject) {
		this.semesterSubject = semesterSubject;
	}

	public SubjectExamDto getSubjectExam() {
		return subjectExam;
	}

	public void setSubjectExam(SubjectExamDto subjectExam) {
		this.subjectExam = subjectExam;
	}
}
