/*
 * Maps a link row between a student and a student object within one semester, with an enabled
 * flag. The semester column lets the same pairing be recorded separately for each semester. It
 * holds data only and checks nothing.
 */
package com.calrerix.education.domain;

import com.calrerix.core.domain.BaseObject;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.xml.bind.annotation.XmlRootElement;

@Entity
@Table(name = "tbl_student_object_student_semester")
@XmlRootElement
public class StudentObjectStudentSemester extends BaseObject {
	private static final long serialVersionUID = 1L;

	/**
	 * All three references are optional and eagerly fetched, so any of them may be null and each
	 * one loads with the row.
	 */
	@ManyToOne(fetch = FetchType.EAGER, optional =true)
	@JoinColumn(name = "student_object_id")
	private StudentObject studentObject;
	
	@ManyToOne(fetch = FetchType.EAGER, optional =true)
	@JoinColumn(name = "student_id")
	private Student student;
	
	@ManyToOne(fetch = FetchType.EAGER, optional =true)
	@JoinColumn(name = "semester_id")
	private Semester semester;
	
	/**
	 * As a boxed Boolean the flag may be null, and callers must not unbox it without a null check.
	 */
	@Column(name = "is_enable")
	private Boolean isEnable;

	public StudentObject getStudentObject() {
		return studentObject;
	}

	public void setStudentObject(StudentObject studentObject) {
		this.studentObject = studentObject;
	}

	public Student getStudent() {
		return student;
	}

	public void setStudent(Student student) {
		this.student = student;
	}

	public Boolean getIsEnable() {
		return isEnable;
	}

	public void setIsEnable(Boolean isEnable) {
		this.isEnable = isEnable;
	}

	public Semester getSemester() {
		return semester;
	}

	public void setSemester(Semester semester) {
		this.semester = semester;
	}
	
}
