/*
 * Persists one test-bag batch in tbl_test_bag_create_time, with a code, a name and an eagerly
 * loaded link to its semester subject exam. Every field is set through plain setters with no
 * checks.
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

/**
 * One batch of test bags made for a semester subject exam.
 */
@Entity
@Table(name = "tbl_test_bag_create_time")
@XmlRootElement
public class TestBagCreateTime extends BaseObject {

	private static final long serialVersionUID = 1L;

	@Column(name = "code")
	private String code;

	@Column(name = "name")
	private String name;

	/**
	 * optional = true matches the JPA default and allows a batch with no semester subject exam;
	 * the join column then holds NULL.
	 */
	@ManyToOne(fetch = FetchType.EAGER, optional = true)
	@JoinColumn(name = "semester_subject_exam_id")
	private SemesterSubjectExam semesterSubjectExam;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public SemesterSubjectExam getSemesterSubjectExam() {
		return semesterSubjectExam;
	}

	public void setSemesterSubjectExam(SemesterSubjectExam semesterSubjectExam) {
		this.semesterSubjectExam = semesterSubjectExam;
	}
}
