/*
 * Stores a week range within a Semester, using fromWeek and toWeek columns and a semester_id link
 * in tbl_semester, and offers a copy constructor to duplicate a range.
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
@Table(name = "tbl_semester")
@XmlRootElement
public class SubSemester extends BaseObject {
	
	private static final long serialVersionUID = 1686398222944569666L;

	/**
	 * Fetched eagerly, so every sub-semester is loaded together with its parent Semester.
	 */
	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "semester_id")
	private Semester semester;
	
	/**
	 * Nothing here requires fromWeek to be at most toWeek, or either bound to be non-null.
	 */
	@Column(name = "fromWeek")
	private Integer fromWeek;
	
	@Column(name = "toWeek")
	private Integer toWeek;

	public Semester getSemester() {
		return semester;
	}

	public void setSemester(Semester semester) {
		this.semester = semester;
	}

	public Integer getFromWeek() {
		return fromWeek;
	}

	public void setFromWeek(Integer fromWeek) {
		this.fromWeek = fromWeek;
	}

	public Integer getToWeek() {
		return toWeek;
	}

	public void setToWeek(Integer toWeek) {
		this.toWeek = toWeek;
	}

	/**
	 * JPA needs this no-argument constructor, because declaring the copy constructor removes the
	 * implicit default one.
	 */
	public SubSemester() {
		
	}

	/**
	 * Implicitly calls BaseObject's no-argument constructor, so only semester, fromWeek and toWeek
	 * come from the source. The Semester reference is shared with the source, not duplicated.
	 */
	public SubSemester(SubSemester subSemester) {
		this.semester = subSemester.getSemester();
		this.fromWeek = subSemester.getFromWeek();
		this.toWeek = subSemester.getToWeek();
	}
	
}
