/*
 * Maps a row of tbl_student_register_change through JPA, tying a student to a semester and a
 * register period and storing an Integer changeTime and two dates. The cancel-fee set is the
 * inverse end of a relation owned by StudentCourseSubjectCancelFee. It is loaded lazily and hidden
 * from Jackson.
 */
package com.calrerix.education.domain;

import com.calrerix.core.domain.BaseObject;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.Date;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.xml.bind.annotation.XmlRootElement;

@Entity
@Table(name = "tbl_student_register_change")
@XmlRootElement
public class StudentRegisterChange extends BaseObject {
	private static final long serialVersionUID = 1L;

	/**
	 * None of the three ManyToOne links names a fetch type, so each takes the JPA default of
	 * eager. Reading one row therefore also reads its student, semester and register period.
	 */
	@ManyToOne
	@JoinColumn(name = "student_id")
	private Student student;

	@ManyToOne
	@JoinColumn(name = "semester_id")
	private Semester semester;

	@ManyToOne
	@JoinColumn(name = "register_period_id")
	private SemesterRegisterPeriod registerPeriod;

	/**
	 * changeTime is an Integer column, unlike the two Date columns that follow. As a wrapper it
	 * may be null, so callers that unbox it must check first.
	 */
	@Column(name = "change_time")
	private Integer changeTime;

	@Column(name = "first_time_change")
	private Date firstTimeChange;

	@Column(name = "last_time_change")
	private Date lastTimeChange;

	@JsonIgnore
	@OneToMany(mappedBy = "studentRegisterChange", fetch = FetchType.LAZY)
	private Set<StudentCourseSubjectCancelFee> studentCourseSubjectCancelFees;

	public Student getStudent() {
		return student;
	}

	public void setStudent(Student student) {
		this.student = student;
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

	public Integer getChangeTime() {
		return changeTime;
	}

	public void setChangeTime(Integer changeTime) {
		this.changeTime = changeTime;
	}

	public Date getFirstTimeChange() {
		return firstTimeChange;
	}

	public void setFirstTimeChange(Date firstTimeChange) {
		this.firstTimeChange = firstTimeChange;
	}

	public Date getLastTimeChange() {
		return lastTimeChange;
	}

	public void setLastTimeChange(Date lastTimeChange) {
		this.lastTimeChange = lastTimeChange;
	}

	public Set<StudentCourseSubjectCancelFee> getStudentCourseSubjectCancelFees() {
		return studentCourseSubjectCancelFees;
	}

	public void setStudentCourseSubjectCancelFees(Set<StudentCourseSubjectCancelFee> studentCourseSubjectCancelFees) {
		this.studentCourseSubjectCancelFees = studentCourseSubjectCancelFees;
	}
}
