/*
 * Stores a per-student isLock value in tbl_student_course_subject_edited, scoped to a semester and
 * a SemesterRegisterPeriod through two many-to-one joins.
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
@Table(name = "tbl_student_course_subject_edited")
@XmlRootElement
public class StudentCourseSubjectEdited extends BaseObject {
	private static final long serialVersionUID = 1495388248632765909L;

	@ManyToOne
	@JoinColumn(name = "student_id")
	private Student student;

	/**
	 * Boolean wrapper, so the column can hold true, false or null. Callers must null-check
	 * getIsLock() before unboxing it in a condition, or a NullPointerException follows.
	 */
	@Column(name = "is_lock")
	private Boolean isLock;

	@ManyToOne
	@JoinColumn(name = "semester_id")
	private Semester semester;

	@ManyToOne
	@JoinColumn(name = "register_period_id")
	private SemesterRegisterPeriod registerPeriod;

	public Student getStudent() {
		return student;
	}

	public void setStudent(Student student) {
		this.student = student;
	}

	public Boolean getIsLock() {
		return isLock;
	}

	public void setIsLock(Boolean isLock) {
		this.isLock = isLock;
	}

	public Semester getSemester() {
		return semester;
	}

	public void setSemester(Semester semester) {
		this.semester = semester;
	}

	public SemesterRegisterPeriod getRegisterPeriod() {
		return registerPeriod;
	}

	public void setRegisterPeriod(SemesterRegisterPeriod registerPeriod) {
		this.registerPeriod = registerPeriod;
	}
}
