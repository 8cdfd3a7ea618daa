/*
 * Records one class assignment event in tbl_enrollment_class_history: the student, the enrollment
 * class, when the change was made and the name of the user who made it.
 */
package com.calrerix.education.domain;

import com.calrerix.core.domain.BaseObject;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.xml.bind.annotation.XmlRootElement;

@Entity
@Table(name = "tbl_enrollment_class_history")
@XmlRootElement
public class EnrollmentClassHistory extends BaseObject {
	private static final long serialVersionUID = 1L;

	/**
	 * No fetch type is given, so both links use the JPA default for many-to-one, which is eager;
	 * loading a history row also loads its student and class.
	 */
	@ManyToOne
	@JoinColumn(name = "student_id")
	private Student student;

	@ManyToOne
	@JoinColumn(name = "enrollment_class_id")
	private EnrollmentClass enrollmentClass;

	/**
	 * The date and user are plain columns filled by whoever writes the row; the class sets neither
	 * itself.
	 */
	@Column(name = "date_modify")
	private Date dateModify;

	@Column(name = "user_modify")
	private String userModify;

	public Student getStudent() {
		return student;
	}

	public void setStudent(Student student) {
		this.student = student;
	}

	public EnrollmentClass getEnrollmentClass() {
		return enrollmentClass;
	}

	public void setEnrollmentClass(EnrollmentClass enrollmentClass) {
		this.enrollmentClass = enrollmentClass;
	}

	public Date getDateModify() {
		return dateModify;
	}

	public void setDateModify(Date dateModify) {
		this.dateModify = dateModify;
	}

	public String getUserModify() {
		return userModify;
	}

	public void setUserModify(String userModify) {
		this.userModify = userModify;
	}
}
