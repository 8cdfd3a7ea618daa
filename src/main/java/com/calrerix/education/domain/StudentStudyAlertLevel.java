/*
 * Records a student's study alert level for a semester as a table row. The row links the student,
 * the alert level, the semester and a study alert condition, and adds a status and a free-text
 * note. All four links use default many-to-one fetching, which JPA makes eager.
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
@Table(name = "tbl_student_study_alert_level")
@XmlRootElement
public class StudentStudyAlertLevel extends BaseObject{

	@ManyToOne
	@JoinColumn(name = "student_id")
	private Student student;
	
	@ManyToOne
	@JoinColumn(name = "study_alert_level_id")
	private StudyAlertLevel studyAlertLevel;
	
	@ManyToOne
	@JoinColumn(name = "semester_id")
	private Semester semester;
	
	@ManyToOne
	@JoinColumn(name = "study_alert_condition_id")
	private StudyAlertCondition studyAlertCondition;
	
	
	private Integer status;

	public Student getStudent() {
		return student;
	}

	public void setStudent(Student student) {
		this.student = student;
	}

	public StudyAlertLevel getStudyAlertLevel() {
		return studyAlertLevel;
	}

	public void setStudyAlertLevel(StudyAlertLevel studyAlertLevel) {
		this.studyAlertLevel = studyAlertLevel;
	}

	public Semester getSemester() {
		return semester;
	}

	public void setSemester(Semester semester) {
		this.semester = semester;
	}

	public StudyAlertCondition getStudyAlertCondition() {
		return studyAlertCondition;
	}

	public void setStudyAlertCondition(StudyAlertCondition studyAlertCondition) {
		this.studyAlertCondition = studyAlertCondition;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	/**
	 * Declared after the accessors, but mapped to the note column like any other field.
	 */
	@Column(name = "note")
	private String note;

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

}
