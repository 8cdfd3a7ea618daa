/*
 * Maps a row of tbl_criteria_search_student_except_subject, one entry of
 * CriteriaSearchStudent.exceptSubjectList. Each entry links one criteria row to one Subject.
 */
package com.calrerix.education.domain;

import com.calrerix.core.domain.BaseObject;
import com.fasterxml.jackson.annotation.JsonIgnore;

import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.xml.bind.annotation.XmlRootElement;

@Entity
@Table(name = "tbl_criteria_search_student_except_subject")
@XmlRootElement
public class CriteriaSearchStudentExceptSubject extends BaseObject {
	private static final long serialVersionUID = 1L;

	/**
	 * JsonIgnore on the field drops the back link from JSON in both directions, so it must be set
	 * in code before saving.
	 */
	@JsonIgnore
	@ManyToOne
	@JoinColumn(name = "criteria_id")
	private CriteriaSearchStudent criteria;

	@ManyToOne
	@JoinColumn(name = "subject_id")
	private Subject subject;

	public CriteriaSearchStudent getCriteria() {
		return criteria;
	}

	public void setCriteria(CriteriaSearchStudent criteria) {
		this.criteria = criteria;
	}

	public Subject getSubject() {
		return subject;
	}

	public void setSubject(Subject subject) {
		this.subject = subject;
	}
}
