/*
 * Maps a named group of subjects within an education program, with a minimum credit count. Groups
 * can nest under a parent group, and a null parent marks a top-level group.
 */
package com.calrerix.education.domain;

import com.calrerix.core.domain.BaseObject;
import com.fasterxml.jackson.annotation.JsonIgnore;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.xml.bind.annotation.XmlRootElement;

@Entity
@Table(name = "tbl_group_subject_program")
@XmlRootElement
public class GroupSubjectProgram extends BaseObject {
	private static final long serialVersionUID = 1L;

	@Column(name = "code")
	private String code;

	@Column(name = "name")
	private String name;

	@Column(name = "min_number_credit")
	private Integer minNumberCredit;

	/**
	 * Not ignored for JSON, so serializing a group writes its parent and, in turn, each ancestor
	 * up to a top-level group.
	 */
	@ManyToOne
	@JoinColumn(name = "parent_id")
	private GroupSubjectProgram parent;

	/**
	 * JsonIgnore keeps the program out of Jackson output and input, so a group read from JSON
	 * arrives with a null program until it is set.
	 */
	@JsonIgnore
	@ManyToOne
	@JoinColumn(name = "program_id")
	private EducationProgram program;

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

	public Integer getMinNumberCredit() {
		return minNumberCredit;
	}

	public void setMinNumberCredit(Integer minNumberCredit) {
		this.minNumberCredit = minNumberCredit;
	}

	public GroupSubjectProgram getParent() {
		return parent;
	}

	public void setParent(GroupSubjectProgram parent) {
		this.parent = parent;
	}

	public EducationProgram getProgram() {
		return program;
	}

	public void setProgram(EducationProgram program) {
		this.program = program;
	}
}
