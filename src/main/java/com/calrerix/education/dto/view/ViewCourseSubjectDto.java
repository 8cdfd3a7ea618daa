/*
 * Flattens a course subject into a small view object with id, codes, credit count, student counts,
 * a title and a short learning-type label. Two light constructors take only an id and a code, one
 * of them also building the title from a given subject name. The full constructor reads the course
 * subject and the subject of its semester subject.
 */
package com.calrerix.education.dto.view;

import com.calrerix.education.domain.CourseSubject;
import com.calrerix.education.utils.EducationConstant;

public class ViewCourseSubjectDto {

	private Long id;
	private String code;
	/**
	 * No constructor here sets name; it is filled only through setName.
	 */
	private String name;
	private String title;
	private String shortCode;
	private int numberCredit;
	private int numberEstimatedStudent;
	private int numberStudent;
	private String learningType;
	private Long subjectId;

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

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getShortCode() {
		return shortCode;
	}

	public void setShortCode(String shortCode) {
		this.shortCode = shortCode;
	}

	public int getNumberCredit() {
		return numberCredit;
	}

	public void setNumberCredit(int numberCredit) {
		this.numberCredit = numberCredit;
	}

	public int getNumberEstimatedStudent() {
		return numberEstimatedStudent;
	}

	public void setNumberEstimatedStudent(int numberEstimatedStudent) {
		this.numberEstimatedStudent = numberEstimatedStudent;
	}

	public int getNumberStudent() {
		return numberStudent;
	}

	public void setNumberStudent(int numberStudent) {
		this.numberStudent = numberStudent;
	}

	public String getLearningType() {
		return learningType;
	}

	public void setLearningType(String learningType) {
		this.learningType = learningType;
	}

	public Long getSubjectId() {
		return subjectId;
	}

	public void setSubjectId(Long subjectId) {
		this.subjectId = subjectId;
	}

	public ViewCourseSubjectDto(){
		
	}
	
	/**
	 * Leaves title null, as well as every field other than id and code.
	 */
	public ViewCourseSubjectDto(Long id, String code) {
		this.id = id;
		this.code = code;

	}

	/**
	 * The title joins the subject name and code with no space: "Math" and "MT01" give
	 * "Math(MT01)".
	 */
	public ViewCourseSubjectDto(Long id, String code, String subjectName) {
		this.id = id;
		this.code = code;
		this.title = subjectName + "(" + code +")";

	}

	/**
	 * Null input leaves every field at its default, as with the no-arg constructor.
	 */
	public ViewCourseSubjectDto(CourseSubject courseSubject) {
		if (courseSubject != null) {
			this.id = courseSubject.getId();
			this.code = courseSubject.getCode();
			this.shortCode = courseSubject.getShortCode();
			// Credit count, title and subject id need both the semester subject and its subject.
			// Otherwise numberCredit stays 0 and title and subjectId stay null.
			if (courseSubject.getSemesterSubject() != null && courseSubject.getSemesterSubject().getSubject() != null) {
				this.numberCredit = courseSubject.getSemesterSubject().getSubject().getNumberOfCredit();
				this.title = courseSubject.getSemesterSubject().getSubject().getSubjectName() + "(" + this.code
						+ ")";
				
				this.subjectId = courseSubject.getSemesterSubject().getSubject().getId();
			}

			// The course subject's max student value goes to numberEstimatedStudent, while
			// numberStudent takes its getNumberStudent value.
			this.numberEstimatedStudent = courseSubject.getMaxStudent();
			this.numberStudent = courseSubject.getNumberStudent();

			// learningType is picked by comparing the course subject type with four constant
			// values. A type that matches none of them leaves it null.
			if (courseSubject.getCourseSubjectType() == EducationConstant.CourseSubjectType.Theory.getValue()) {
				this.learningType = "LT";
			} else if (courseSubject.getCourseSubjectType() == EducationConstant.CourseSubjectType.Exercise.getValue()) {
				this.learningType = "BT";
			}
			
			if (courseSubject.getCourseSubjectType() == EducationConstant.CourseSubjectType.Practice.getValue()) {
				this.learningType = "TH";
			}
			
			if (courseSubject.getCourseSubjectType() == EducationConstant.CourseSubjectType.Experiment.getValue()) {
				this.learningType = "TN";
			}

		}

	}
}
