/*
 * Maps a link row between a student and a student object, with a flag saying whether the link is
 * enabled. It holds data only.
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
@Table(name = "tbl_student_object_student")
@XmlRootElement
public class StudentObjectStudent extends BaseObject {
	private static final long serialVersionUID = 1L;

	/**
	 * Both references are optional and eager, so either may be null and both load together with
	 * the row.
	 */
	@ManyToOne(fetch = FetchType.EAGER, optional =true)
	@JoinColumn(name = "student_object_id")
	private StudentObject studentObject;
	
	@ManyToOne(fetch = FetchType.EAGER, optional =true)
	@JoinColumn(name = "student_id")
	private Student student;
	
	/**
	 * As a boxed Boolean, an unset flag reads as null rather than false, so callers must handle
	 * null before unboxing it.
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
	
}
