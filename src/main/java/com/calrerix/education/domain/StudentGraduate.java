/*
 * Maps one row of tbl_student_graduate, which ties a student to a graduation period and an
 * education program and records a status code and an eligibility flag for that pairing. It holds
 * data only.
 */
package com.calrerix.education.domain;

import com.calrerix.core.domain.BaseObject;

import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

@Entity
@Table(name="tbl_student_graduate")
public class StudentGraduate extends BaseObject {
	private static final long serialVersionUID = -4727497926095492635L;
	/**
	 * The three references have no fetch setting, so JPA's many-to-one default makes them eager.
	 * Each can be null when its join column is empty.
	 */
	@ManyToOne
	@JoinColumn(name = "student_id")
	private Student student;
	
	@ManyToOne
	@JoinColumn(name = "graduation_period_id")
	private GraduationPeriod graduationPeriod;
	
	@ManyToOne
	@JoinColumn(name = "education_program_id")
	private EducationProgram educationProgram;
	
	/**
	 * status and isEligible have no column annotation, so they map by default naming. As boxed
	 * types both can be null, which is not the same as 0 or false.
	 */
	private Integer status;
	
	private Boolean isEligible;
	
	public Student getStudent() {
		return student;
	}

	public void setStudent(Student student) {
		this.student = student;
	}

	public GraduationPeriod getGraduationPeriod() {
		return graduationPeriod;
	}

	public void setGraduationPeriod(GraduationPeriod graduationPeriod) {
		this.graduationPeriod = graduationPeriod;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public EducationProgram getEducationProgram() {
		return educationProgram;
	}

	public void setEducationProgram(EducationProgram educationProgram) {
		this.educationProgram = educationProgram;
	}

	public Boolean getIsEligible() {
		return isEligible;
	}

	public void setIsEligible(Boolean isEligible) {
		this.isEligible = isEligible;
	}
}
