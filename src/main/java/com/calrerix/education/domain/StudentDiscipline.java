/*
 * Records a disciplinary decision against a student in tbl_student_discipline: which Discipline
 * applies, the semesters it starts and ends in, the reason, the decision date and the end date.
 * All four references are fetched eagerly, so loading one row pulls in the student, the discipline
 * and both semesters.
 */
package com.calrerix.education.domain;

import com.calrerix.core.domain.BaseObject;
import com.calrerix.core.domain.Discipline;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.xml.bind.annotation.XmlRootElement;

@Entity
@Table(name = "tbl_student_discipline")
@XmlRootElement
public class StudentDiscipline extends BaseObject {
	private static final long serialVersionUID = 5174300866124781342L;

	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "student_id")
	private Student student;

	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "discipline_id")
	private Discipline discipline;

	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "semester_id")
	private Semester semester;

	/**
	 * endSemester and semester both join to Semester through separate columns, so the same
	 * Semester row can appear in either role. Nothing here checks that the end comes after the
	 * start.
	 */
	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "end_semester_id")
	private Semester endSemester;

	@Column(name = "reason")
	private String reason;

	@Column(name = "decision_date")
	private Date decisionDate;

	@Column(name = "end_date")
	private Date endDate;

	/**
	 * Explicit no-argument constructor, which JPA and JAXB both use to create instances before
	 * filling in the fields.
	 */
	public StudentDiscipline() {
	}

	public Student getStudent() {
		return student;
	}

	public void setStudent(Student student) {
		this.student = student;
	}

	public Discipline getDiscipline() {
		return discipline;
	}

	public void setDiscipline(Discipline discipline) {
		this.discipline = discipline;
	}

	public Semester getSemester() {
		return semester;
	}

	public void setSemester(Semester semester) {
		this.semester = semester;
	}

	public Semester getEndSemester() {
		return endSemester;
	}

	public void setEndSemester(Semester endSemester) {
		this.endSemester = endSemester;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public Date getDecisionDate() {
		return decisionDate;
	}

	public void setDecisionDate(Date decisionDate) {
		this.decisionDate = decisionDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}
}
