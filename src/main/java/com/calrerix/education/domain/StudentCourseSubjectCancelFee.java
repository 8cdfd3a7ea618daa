/*
 * Records the money side of cancelling a student's course subject in
 * tbl_student_course_subject_cancel_fee: a pay percentage, a pay amount and the tuition fee. Each
 * row is tied to the student, the course subject and a StudentRegisterChange row. The class does
 * no arithmetic, and nothing here derives payAmount from payPercent and tuitionFee, so callers
 * must set all three consistently.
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
@Table(name = "tbl_student_course_subject_cancel_fee")
@XmlRootElement
public class StudentCourseSubjectCancelFee extends BaseObject {
	private static final long serialVersionUID = 5598388028055106338L;

	@Column(name = "pay_percent")
	private Double payPercent;

	@Column(name = "pay_amount")
	private Double payAmount;

	@Column(name = "tuition_fee")
	private Double tuitionFee;

	/**
	 * Eager fetching and optional = true are spelled out on all three references. Loading a fee
	 * row also loads each referenced row, and each join column may be null when no reference is
	 * set.
	 */
	@ManyToOne(fetch = FetchType.EAGER, optional = true)
	@JoinColumn(name = "student_id")
	private Student student;

	@ManyToOne(fetch = FetchType.EAGER, optional = true)
	@JoinColumn(name = "course_subject_id")
	private CourseSubject courseSubject;

	@ManyToOne(fetch = FetchType.EAGER, optional = true)
	@JoinColumn(name = "student_register_change_id")
	private StudentRegisterChange studentRegisterChange;

	public Double getPayPercent() {
		return payPercent;
	}

	public void setPayPercent(Double payPercent) {
		this.payPercent = payPercent;
	}

	public Double getPayAmount() {
		return payAmount;
	}

	public void setPayAmount(Double payAmount) {
		this.payAmount = payAmount;
	}

	public Double getTuitionFee() {
		return tuitionFee;
	}

	public void setTuitionFee(Double tuitionFee) {
		this.tuitionFee = tuitionFee;
	}

	public Student getStudent() {
		return student;
	}

	public void setStudent(Student student) {
		this.student = student;
	}

	public CourseSubject getCourseSubject() {
		return courseSubject;
	}

	public void setCourseSubject(CourseSubject courseSubject) {
		this.courseSubject = courseSubject;
	}

	public StudentRegisterChange getStudentRegisterChange() {
		return studentRegisterChange;
	}

	public void setStudentRegisterChange(StudentRegisterChange studentRegisterChange) {
		this.studentRegisterChange = studentRegisterChange;
	}
}
