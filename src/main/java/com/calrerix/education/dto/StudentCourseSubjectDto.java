/*
 * Carries one student's course-subject registration, or one student's tuition total, to the
 * caller. The entity constructor copies the id, the student, the course subject, the subject name
 * and code flattened from the semester subject, the status fields and the tuition fee. The
 * student-only constructors leave the course fields empty, and the three-argument one derives
 * tuitionFee from credits times fee per credit. typeRegister, isMainSpec, cancelFeePercent,
 * message and courseRegister are set only through setters.
 */
package com.calrerix.education.dto;

import com.calrerix.education.domain.Student;
import com.calrerix.education.domain.StudentCourseSubject;

public class StudentCourseSubjectDto {
	private Long id;

	private StudentDto student;

	private CourseSubjectDto courseSubject;

	/**
	 * Primitive int, so rows built without an entity report status 0.
	 */
	private int status;

	private Integer subjectStatus;

	private Integer examStatus;

	private Integer studyTime;

	private Integer regType;

	private Integer typeRegister;

	private Boolean isMainSpec;

	private Double tuitionFee;

	private Double tuitionFeePerCredit;

	private Double cancelFeePercent;

	private Long totalCredit;

	/**
	 * Copied from the subject reached through the course subject, so callers need not walk that
	 * chain themselves.
	 */
	private String subjectName;

	private String subjectCode;

	private String message;

	private CourseRegisterViewDto courseRegister;

	public StudentCourseSubjectDto() {
	}

	public StudentCourseSubjectDto(StudentCourseSubject entity) {
		// A null entity leaves every reference field null and status 0.
		if (entity != null) {
			this.id = entity.getId();
			if (entity.getStudent() != null) {
				this.student = new StudentDto(entity.getStudent(), true);
			}
			if (entity.getCourseSubject() != null) {
				this.courseSubject = new CourseSubjectDto(entity.getCourseSubject());
				// Both links are checked before the chained getters run, so a course subject
				// without a semester subject or subject leaves subjectName and subjectCode null
				// instead of throwing.
				if (entity.getCourseSubject().getSemesterSubject() != null
						&& entity.getCourseSubject().getSemesterSubject().getSubject() != null) {
					this.subjectName = entity.getCourseSubject().getSemesterSubject().getSubject().getSubjectName();
					this.subjectCode = entity.getCourseSubject().getSemesterSubject().getSubject().getSubjectCode();
				}
			}
			this.status = entity.getStatus();
			this.subjectStatus = entity.getSubjectStatus();
			this.examStatus = entity.getExamStatus();
			this.studyTime = entity.getStudyTime();
			this.regType = entity.getRegType();
			this.tuitionFee = entity.getTuitionFee();
		}
	}

	public StudentCourseSubjectDto(StudentCourseSubject entity, boolean full) {
		this(entity);
	}

	public StudentCourseSubjectDto(StudentCourseSubject entity, int status) {
		this(entity);
	}

	/**
	 * Builds a row that carries only the student: id, courseSubject and all fee fields stay null.
	 */
	public StudentCourseSubjectDto(Student student) {
		if (student != null) {
			this.student = new StudentDto(student, true);
		}
	}

	/**
	 * Tuition row of one student: summed credits and the semester fee per credit.
	 */
	public StudentCourseSubjectDto(Student student, Long totalCredit, Double tuitionFeePerCredit) {
		// Java requires this call first; it sets only the student, and the credit and fee fields
		// are filled afterwards.
		this(student);
		this.totalCredit = totalCredit;
		this.tuitionFeePerCredit = tuitionFeePerCredit;
		// Both values must be present, because unboxing a null would throw. For example,
		// totalCredit 15 and tuitionFeePerCredit 500000.0 give tuitionFee 7500000.0, since the
		// long is widened to double before the multiplication. If either value is null, tuitionFee
		// stays null.
		if (totalCredit != null && tuitionFeePerCredit != null) {
			this.tuitionFee = totalCredit * tuitionFeePerCredit;
		}
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public StudentDto getStudent() {
		return student;
	}

	public void setStudent(StudentDto student) {
		this.student = student;
	}

	public CourseSubjectDto getCourseSubject() {
		return courseSubject;
	}

	public void setCourseSubject(CourseSubjectDto courseSubject) {
		this.courseSubject = courseSubject;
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

	public Integer getExamStatus() {
		return examStatus;
	}

	public void setExamStatus(Integer examStatus) {
		this.examStatus = examStatus;
	}

	public Integer getStudyTime() {
		return studyTime;
	}

	public void setStudyTime(Integer studyTime) {
		this.studyTime = studyTime;
	}

	public Integer getRegType() {
		return regType;
	}

	public void setRegType(Integer regType) {
		this.regType = regType;
	}

	public Integer getTypeRegister() {
		return typeRegister;
	}

	public void setTypeRegister(Integer typeRegister) {
		this.typeRegister = typeRegister;
	}

	public Boolean getIsMainSpec() {
		return isMainSpec;
	}

	public void setIsMainSpec(Boolean isMainSpec) {
		this.isMainSpec = isMainSpec;
	}

	public Double getTuitionFee() {
		return tuitionFee;
	}

	public void setTuitionFee(Double tuitionFee) {
		this.tuitionFee = tuitionFee;
	}

	public Double getTuitionFeePerCredit() {
		return tuitionFeePerCredit;
	}

	public void setTuitionFeePerCredit(Double tuitionFeePerCredit) {
		this.tuitionFeePerCredit = tuitionFeePerCredit;
	}

	public Double getCancelFeePercent() {
		return cancelFeePercent;
	}

	public void setCancelFeePercent(Double cancelFeePercent) {
		this.cancelFeePercent = cancelFeePercent;
	}

	public Long getTotalCredit() {
		return totalCredit;
	}

	public void setTotalCredit(Long totalCredit) {
		this.totalCredit = totalCredit;
	}

	public String getSubjectName() {
		return subjectName;
	}

	public void setSubjectName(String subjectName) {
		this.subjectName = subjectName;
	}

	public String getSubjectCode() {
		return subjectCode;
	}

	public void setSubjectCode(String subjectCode) {
		this.subjectCode = subjectCode;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public CourseRegisterViewDto getCourseRegister() {
		return courseRegister;
	}

	public void setCourseRegister(CourseRegisterViewDto courseRegister) {
		this.courseRegister = courseRegister;
	}
}
