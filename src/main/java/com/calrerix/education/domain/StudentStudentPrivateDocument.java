/*
 * Links a student to a private document through a table row that also carries a hasProfile flag.
 * Both links fetch eagerly, so reading a row brings in the student and the document at once.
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
@Table(name = "tbl_student_student_private_document")
@XmlRootElement
public class StudentStudentPrivateDocument extends BaseObject{
	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "student_id")
	private Student student;
	
	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "student_private_document_id")
	private StudentPrivateDocument studentPrivateDocument;
	
	/**
	 * A boxed Boolean, so null is possible besides true and false, and callers checking it must
	 * handle null.
	 */
	@Column(name = "has_profile")
	private Boolean hasProfile;

	public Student getStudent() {
		return student;
	}

	public void setStudent(Student student) {
		this.student = student;
	}

	public StudentPrivateDocument getStudentPrivateDocument() {
		return studentPrivateDocument;
	}

	public void setStudentPrivateDocument(StudentPrivateDocument studentPrivateDocument) {
		this.studentPrivateDocument = studentPrivateDocument;
	}

	public Boolean getHasProfile() {
		return hasProfile;
	}

	public void setHasProfile(Boolean hasProfile) {
		this.hasProfile = hasProfile;
	}

}
