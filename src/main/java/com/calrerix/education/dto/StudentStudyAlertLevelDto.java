/*
 * Holds a student's study alert record for a semester, with its alert level and alert condition
 * wrapped as nested DTOs. The entity constructor fills only id, status, note and the four related
 * objects. The remaining fields are never read from the entity: mark4, numberOfCredit, textSearch
 * and the five id fields. They stay null on a converted object unless a caller sets them.
 */
package com.calrerix.education.dto;

import com.calrerix.education.domain.StudentStudyAlertLevel;

public class StudentStudyAlertLevelDto {
	private Long id;
	private StudentDto student;
	private StudyAlertLevelDto studyAlertLevel;
	private SemesterDto semester;
	private StudyAlertConditionDto studyAlertCondition;
	private Integer status;
	private String note;
	/**
	 * mark4 and numberOfCredit are not copied in the entity constructor. They are null after
	 * conversion until setMark4 or setNumberOfCredit is called.
	 */
	private Double mark4;
	private Integer numberOfCredit;
	/**
	 * textSearch and the five id fields below have no counterpart in the entity constructor. They
	 * are filled only through their setters.
	 */
	private String textSearch;
	private Long trainingBaseId;
	private Long departmentId;
	private Long courseYearId;
	private Long specialityId;
	private Long enrollmentClassId;

	public StudentStudyAlertLevelDto() {
	}

	/**
	 * A null entity yields an all-null object. The student is converted with the one-argument
	 * StudentDto constructor, unlike StudentStatusStudentSemesterDto and
	 * StudentTuitionFeeCalculateDto, which pass true. Each nested DTO is created only when the
	 * entity returns a non-null object.
	 */
	public StudentStudyAlertLevelDto(StudentStudyAlertLevel entity) {
		if (entity != null) {
			this.id = entity.getId();
			this.status = entity.getStatus();
			this.note = entity.getNote();
			if (entity.getStudent() != null) {
				this.student = new StudentDto(entity.getStudent());
			}
			if (entity.getStudyAlertLevel() != null) {
				this.studyAlertLevel = new StudyAlertLevelDto(entity.getStudyAlertLevel());
			}
			if (entity.getSemester() != null) {
				this.semester = new SemesterDto(entity.getSemester());
			}
			if (entity.getStudyAlertCondition() != null) {
				this.studyAlertCondition = new StudyAlertConditionDto(entity.getStudyAlertCondition());
			}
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

	public StudyAlertLevelDto getStudyAlertLevel() {
		return studyAlertLevel;
	}

	public void setStudyAlertLevel(StudyAlertLevelDto studyAlertLevel) {
		this.studyAlertLevel = studyAlertLevel;
	}

	public SemesterDto getSemester() {
		return semester;
	}

	public void setSemester(SemesterDto semester) {
		this.semester = semester;
	}

	public StudyAlertConditionDto getStudyAlertCondition() {
		return studyAlertCondition;
	}

	public void setStudyAlertCondition(StudyAlertConditionDto studyAlertCondition) {
		this.studyAlertCondition = studyAlertCondition;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public Double getMark4() {
		return mark4;
	}

	public void setMark4(Double mark4) {
		this.mark4 = mark4;
	}

	public Integer getNumberOfCredit() {
		return numberOfCredit;
	}

	public void setNumberOfCredit(Integer numberOfCredit) {
		this.numberOfCredit = numberOfCredit;
	}

	public String getTextSearch() {
		return textSearch;
	}

	public void setTextSearch(String textSearch) {
		this.textSearch = textSearch;
	}

	public Long getTrainingBaseId() {
		return trainingBaseId;
	}

	public void setTrainingBaseId(Long trainingBaseId) {
		this.trainingBaseId = trainingBaseId;
	}

	public Long getDepartmentId() {
		return departmentId;
	}

	public void setDepartmentId(Long departmentId) {
		this.departmentId = departmentId;
	}

	public Long getCourseYearId() {
		return courseYearId;
	}

	public void setCourseYearId(Long courseYearId) {
		this.courseYearId = courseYearId;
	}

	public Long getSpecialityId() {
		return specialityId;
	}

	public void setSpecialityId(Long specialityId) {
		this.specialityId = specialityId;
	}

	public Long getEnrollmentClassId() {
		return enrollmentClassId;
	}

	public void setEnrollmentClassId(Long enrollmentClassId) {
		this.enrollmentClassId = enrollmentClassId;
	}
}
