/*
 * Carries one subject exam: its code, name, coefficient, kind flags and exam type, plus optional
 * links to the subject, semester subject and course subject. The entity constructors copy the
 * exam's own values and always convert the exam type. The three links are added only in full mode,
 * and each holds just identifying values. The fields type, subjectExamName, nodeType and nodeId
 * are never filled from the entity and are set only through setters.
 */
package com.calrerix.education.dto;

import com.calrerix.education.domain.SubjectExam;

public class SubjectExamDto {
	private Long id;
	private String code;
	private String name;
	/**
	 * Primitive double, so an empty DTO reports 0.0 rather than null.
	 */
	private double coefficient;
	/**
	 * Holds the coefficient scaled by 100 and rounded. It is kept beside coefficient, and nothing
	 * here updates it when setCoefficient is called later.
	 */
	private Integer coffi;
	private Integer examType;
	private Integer inputMarkType;
	/**
	 * Not copied from the entity; it stays null until setType is called.
	 */
	private Integer type;
	private Boolean voided;
	private String subjectExamName;
	private SubjectDto subject;
	private SemesterSubjectDto semesterSubject;
	private CourseSubjectDto courseSubject;
	private SubjectExamTypeDto subjectExamType;
	/**
	 * nodeType and nodeId are only ever set through their setters.
	 */
	private Integer nodeType;
	private Long nodeId;

	public SubjectExamDto() {
	}

	public SubjectExamDto(SubjectExam entity) {
		// Delegates with isFull true, so the one-argument form includes the subject, semester
		// subject and course subject links.
		this(entity, true);
	}

	/**
	 * With isFull false only the exam's own values and its type are copied, without the subject,
	 * semester subject and course subject.
	 */
	public SubjectExamDto(SubjectExam entity, boolean isFull) {
		if (entity != null) {
			this.id = entity.getId();
			this.code = entity.getCode();
			this.name = entity.getName();
			this.coefficient = entity.getCoefficient();
			// Math.round returns the nearest long, with halves rounded up, and the result is cast
			// to int. For example, a coefficient of 1.5 gives 150, and 0.125 gives 12.5, which
			// rounds to 13.
			this.coffi = (int) Math.round(entity.getCoefficient() * 100);
			this.examType = entity.getExamType();
			this.inputMarkType = entity.getInputMarkType();
			this.voided = entity.getVoided();
			// The exam type is converted in both modes, before the isFull check.
			if (entity.getSubjectExamType() != null) {
				this.subjectExamType = new SubjectExamTypeDto(entity.getSubjectExamType());
			}
			if (isFull) {
				// The subject is built by hand with only its id, code and name, so every other
				// SubjectDto field stays null in this nested copy.
				if (entity.getSubject() != null) {
					this.subject = new SubjectDto();
					this.subject.setId(entity.getSubject().getId());
					this.subject.setSubjectCode(entity.getSubject().getSubjectCode());
					this.subject.setSubjectName(entity.getSubject().getSubjectName());
				}
				// The semester subject and the course subject each receive only their id. Callers
				// needing more must load them separately.
				if (entity.getSemesterSubject() != null) {
					this.semesterSubject = new SemesterSubjectDto();
					this.semesterSubject.setId(entity.getSemesterSubject().getId());
				}
				if (entity.getCourseSubject() != null) {
					this.courseSubject = new CourseSubjectDto();
					this.courseSubject.setId(entity.getCourseSubject().getId());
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

	public Integer getCoffi() {
		return coffi;
	}

	public void setCoffi(Integer coffi) {
		this.coffi = coffi;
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

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public Boolean getVoided() {
		return voided;
	}

	public void setVoided(Boolean voided) {
		this.voided = voided;
	}

	public String getSubjectExamName() {
		return subjectExamName;
	}

	public void setSubjectExamName(String subjectExamName) {
		this.subjectExamName = subjectExamName;
	}

	public SubjectDto getSubject() {
		return subject;
	}

	public void setSubject(SubjectDto subject) {
		this.subject = subject;
	}

	public SemesterSubjectDto getSemesterSubject() {
		return semesterSubject;
	}

	public void setSemesterSubject(SemesterSubjectDto semesterSubject) {
		this.semesterSubject = semesterSubject;
	}

	public CourseSubjectDto getCourseSubject() {
		return courseSubject;
	}

	public void setCourseSubject(CourseSubjectDto courseSubject) {
		this.courseSubject = courseSubject;
	}

	public SubjectExamTypeDto getSubjectExamType() {
		return subjectExamType;
	}

	public void setSubjectExamType(SubjectExamTypeDto subjectExamType) {
		this.subjectExamType = subjectExamType;
	}

	public Integer getNodeType() {
		return nodeType;
	}

	public void setNodeType(Integer nodeType) {
		this.nodeType = nodeType;
	}

	public Long getNodeId() {
		return nodeId;
	}

	public void setNodeId(Long nodeId) {
		this.nodeId = nodeId;
	}

}
