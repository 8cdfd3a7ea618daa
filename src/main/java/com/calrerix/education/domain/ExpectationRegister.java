/*
 * Records one register entry for a subject in a semester, tied to a course year and a semester
 * registration period, with an integer type and a fee. Each link is a plain many-to-one, which JPA
 * fetches eagerly by default, so loading a row also loads the four referenced rows.
 */
package com.calrerix.education.domain;

import com.calrerix.core.domain.BaseObject;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.xml.bind.annotation.XmlRootElement;

@Entity
@Table(name = "tbl_expectation_register")
@XmlRootElement
public class ExpectationRegister extends BaseObject {
	private static final long serialVersionUID = 1L;

	@Column(name = "code")
	private String code;

	@ManyToOne
	@JoinColumn(name = "semester_id")
	private Semester semester;

	@ManyToOne
	@JoinColumn(name = "subject_id")
	private Subject subject;

	@ManyToOne
	@JoinColumn(name = "course_year_id")
	private CourseYear courseYear;

	@ManyToOne
	@JoinColumn(name = "period_id")
	private SemesterRegisterPeriod period;

	/**
	 * A boxed Integer code with no values defined in this class; null when unset.
	 */
	@Column(name = "type")
	private Integer type;

	/**
	 * Stored as a Double, so fractional fees carry binary rounding, and a new object holds null
	 * rather than zero.
	 */
	@Column(name = "fee")
	private Double fee;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public Semester getSemester() {
		return semester;
	}

	public void setSemester(Semester semester) {
		this.semester = semester;
	}

	public Subject getSubject() {
		return subject;
	}

	public void setSubject(Subject subject) {
		this.subject = subject;
	}

	public CourseYear getCourseYear() {
		return courseYear;
	}

	public void setCourseYear(CourseYear courseYear) {
		this.courseYear = courseYear;
	}

	public SemesterRegisterPeriod getPeriod() {
		return period;
	}

	public void setPeriod(SemesterRegisterPeriod period) {
		this.period = period;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public Double getFee() {
		return fee;
	}

	public void setFee(Double fee) {
		this.fee = fee;
	}
}
