/*
 * Maps one row of tbl_student_certificate to a JPA entity that links a student to a certificate,
 * with its classification and semester, a numeric mark, a note, and the number and signing date of
 * the decision. The four references are many-to-one joins through foreign-key columns, so several
 * certificate rows may point at the same student, certificate, classification or semester.
 * @XmlRootElement also lets JAXB marshal an instance as a top-level XML element.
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
@Table(name = "tbl_student_certificate")
@XmlRootElement
public class StudentCertificate extends BaseObject {
	private static final long serialVersionUID = 1L;

	/**
	 * A JPA many-to-one with no explicit fetch type loads eagerly, so reading a certificate row
	 * also loads its student and the three other referenced rows.
	 */
	@ManyToOne
	@JoinColumn(name = "student_id")
	private Student student;

	@ManyToOne
	@JoinColumn(name = "certificate_id")
	private Certificate certificate;

	@ManyToOne
	@JoinColumn(name = "classification_id")
	private Classification classification;

	@ManyToOne
	@JoinColumn(name = "semester_id")
	private Semester semester;

	/**
	 * Double rather than double, so an unset mark stays null instead of defaulting to 0.0.
	 */
	@Column(name = "mark")
	private Double mark;

	@Column(name = "note")
	private String note;

	@Column(name = "number_of_decisive")
	private String numberOfDecisive;

	@Column(name = "date_of_signing_decisive")
	private Date dateOfSigningDecisive;

	public Student getStudent() {
		return student;
	}

	public void setStudent(Student student) {
		this.student = student;
	}

	public Certificate getCertificate() {
		return certificate;
	}

	public void setCertificate(Certificate certificate) {
		this.certificate = certificate;
	}

	public Classification getClassification() {
		return classification;
	}

	public void setClassification(Classification classification) {
		this.classification = classification;
	}

	public Semester getSemester() {
		return semester;
	}

	public void setSemester(Semester semester) {
		this.semester = semester;
	}

	public Double getMark() {
		return mark;
	}

	public void setMark(Double mark) {
		this.mark = mark;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getNumberOfDecisive() {
		return numberOfDecisive;
	}

	public void setNumberOfDecisive(String numberOfDecisive) {
		this.numberOfDecisive = numberOfDecisive;
	}

	public Date getDateOfSigningDecisive() {
		return dateOfSigningDecisive;
	}

	public void setDateOfSigningDecisive(Date dateOfSigningDecisive) {
		this.dateOfSigningDecisive = dateOfSigningDecisive;
	}
}
