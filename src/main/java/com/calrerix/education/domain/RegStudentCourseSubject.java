/*
 * Registers one student on one course subject as a row of tbl_reg_student_course_subject. Student
 * and course subject are kept as plain Long ids rather than entity links, so nothing is fetched or
 * cascaded; the student's full name is stored beside the id and this class never refreshes it.
 */
package com.calrerix.education.domain;

import com.calrerix.core.domain.BaseObject;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.xml.bind.annotation.XmlRootElement;

@Entity
@Table(name = "tbl_reg_student_course_subject")
@XmlRootElement
public class RegStudentCourseSubject extends BaseObject {

	@Column(name = "student_id")
	private Long studentId;

	@Column(name = "course_subject_id")
	private Long courseSubjectId;

	@Column(name = "student_full_name")
	private String studentFullName;

	public Long getStudentId() {
		return studentId;
	}

	public void setStudentId(Long studentId) {
		this.studentId = studentId;
	}

	public Long getCourseSubjectId() {
		return courseSubjectId;
	}

	public void setCourseSubjectId(Long courseSubjectId) {
		this.courseSubjectId = courseSubjectId;
	}

	public String getStudentFullName() {
		return studentFullName;
	}

	public void setStudentFullName(String studentFullName) {
		this.studentFullName = studentFullName;
	}
}
