/*
 * Persists a student's enrolment in a course subject to tbl_student_course_subject. Alongside the
 * two many-to-one references it carries several status codes, study time, registration type and
 * tuition fee. The class only holds state, and any behaviour on save or update lives in the
 * registered entity listener.
 */
package com.calrerix.education.domain;

import com.calrerix.core.domain.BaseObject;
import com.calrerix.education.domain.listener.StudentCourseSubjectListener;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EntityListeners;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * JPA calls the lifecycle callbacks of StudentCourseSubjectListener for this entity, so
 * persisting, updating or removing a row can run code beyond these setters.
 */
@Entity
@Table(name = "tbl_student_course_subject")
@XmlRootElement
@EntityListeners(StudentCourseSubjectListener.class)
public class StudentCourseSubject extends BaseObject {
	private static final long serialVersionUID = 423058301713394504L;

	@ManyToOne
	@JoinColumn(name = "student_id")
	private Student student;

	@ManyToOne
	@JoinColumn(name = "course_subject_id")
	private CourseSubject courseSubject;

	@Column(name = "subject_status")
	private Integer subjectStatus;

	/**
	 * Unlike the Integer columns around it, status is a primitive int. A new instance holds 0 and
	 * the field can never be null, so 0 and "not set" look the same.
	 */
	@Column(name = "status")
	private int status;

	@Column(name = "exam_status")
	private Integer examStatus;

	@Column(name = "study_time")
	private Integer studyTime;

	@Column(name = "reg_type")
	private Integer regType;

	@Column(name = "tuition_fee")
	private Double tuitionFee;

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

	public Integer getSubjectStatus() {
		return subjectStatus;
	}

	public void setSubjectStatus(Integer subjectStatus) {
		this.subjectStatus = subjectStatus;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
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

	public Double getTuitionFee() {
		return tuitionFee;
	}

	public void setTuitionFee(Double tuitionFee) {
		this.tuitionFee = tuitionFee;
	}
}
