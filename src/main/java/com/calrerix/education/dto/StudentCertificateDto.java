/*
 * Copies a student's certificate record into a transfer object. Scalar fields are copied directly,
 * and each linked student, certificate, classification and semester is wrapped in its own DTO, or
 * left null when the link is null. The two-argument constructor runs the one-argument constructor
 * first, then replaces the student with the separately supplied Student, so a join row with no
 * certificate record still carries its student.
 */
package com.calrerix.education.dto;

import com.calrerix.education.domain.Student;
import com.calrerix.education.domain.StudentCertificate;

import java.util.Date;

public class StudentCertificateDto {
	private Long id;
	private StudentDto student;
	private CertificateDto certificate;
	private ClassificationDto classification;
	private SemesterDto semester;
	/**
	 * Double rather than double, so a record without a mark keeps null instead of 0.0.
	 */
	private Double mark;
	private String note;
	private String numberOfDecisive;
	private Date dateOfSigningDecisive;

	public StudentCertificateDto() {
	}

	public StudentCertificateDto(StudentCertificate entity) {
		// A null entity leaves every field null, the same result as the no-argument constructor.
		if (entity != null) {
			this.id = entity.getId();
			this.mark = entity.getMark();
			this.note = entity.getNote();
			this.numberOfDecisive = entity.getNumberOfDecisive();
			this.dateOfSigningDecisive = entity.getDateOfSigningDecisive();
			if (entity.getStudent() != null) {
				this.student = new StudentDto(entity.getStudent(), true);
			}
			if (entity.getCertificate() != null) {
				this.certificate = new CertificateDto(entity.getCertificate());
			}
			if (entity.getClassification() != null) {
				this.classification = new ClassificationDto(entity.getClassification());
			}
			if (entity.getSemester() != null) {
				this.semester = new SemesterDto(entity.getSemester());
			}
		}
	}

	/**
	 * A row of the right join: the student with the certificate record, if any.
	 */
	public StudentCertificateDto(StudentCertificate entity, Student student) {
		// Java requires this call first; it may already set student from the record's own link,
		// which the block below then overwrites.
		this(entity);
		// When the joined student is null, the student copied from the record, if any, is kept.
		// When entity is null but student is not, only student is set.
		if (student != null) {
			this.student = new StudentDto(student, true);
		}
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public StudentDto getStudent() {
		return student;
	}

	public void setStudent(StudentDto student) {
		this.student = student;
	}

	public CertificateDto getCertificate() {
		return certificate;
	}

	public void setCertificate(CertificateDto certificate) {
		this.certificate = certificate;
	}

	public ClassificationDto getClassification() {
		return classification;
	}

	public void setClassification(ClassificationDto classification) {
		this.classification = classification;
	}

	public SemesterDto getSemester() {
		return semester;
	}

	public void setSemester(SemesterDto semester) {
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
