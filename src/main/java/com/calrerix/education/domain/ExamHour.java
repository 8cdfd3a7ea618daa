/*
 * Holds one exam hour row: a code, a name, start and end times, a display-order index and the exam
 * type it belongs to. The exam type link is read-only from this side, because ExamType's hour set
 * writes the foreign key.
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

/**
 * An exam hour: the clock times of start and end of one sitting of an exam type.
 */
@Entity
@Table(name = "tbl_exam_hour")
@XmlRootElement
public class ExamHour extends BaseObject {

	private static final long serialVersionUID = 1L;
	private String code;
	private String name;

	@Column(name = "start_time")
	private Date start;

	@Column(name = "end_time")
	private Date end;

	@Column(name = "view_index")
	private Integer viewIndex;

	/**
	 * Marked insertable and updatable false, so persisting or merging an hour never writes
	 * exam_type_id from this field; the column is written only through ExamType's examHours join
	 * column.
	 */
	@ManyToOne
	@JoinColumn(name = "exam_type_id", insertable = false, updatable = false)
	private ExamType examType;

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

	public Date getStart() {
		return start;
	}

	public void setStart(Date start) {
		this.start = start;
	}

	public Date getEnd() {
		return end;
	}

	public void setEnd(Date end) {
		this.end = end;
	}

	public Integer getViewIndex() {
		return viewIndex;
	}

	public void setViewIndex(Integer viewIndex) {
		this.viewIndex = viewIndex;
	}

	public ExamType getExamType() {
		return examType;
	}

	/**
	 * Changes only the in-memory reference; the stored type changes when the hour is moved between
	 * ExamType hour sets.
	 */
	public void setExamType(ExamType examType) {
		this.examType = examType;
	}
}
