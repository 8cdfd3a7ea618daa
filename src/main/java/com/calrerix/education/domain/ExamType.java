package com.calrerix.education.domain;

import com.calrerix.core.domain.BaseObject;

import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * A kind of exam with its duration and the hours at which it can be held.
 */
@Entity
@Table(name = "tbl_exam_type")
@XmlRootElement
public class ExamType extends BaseObject {

	private static final long serialVersionUID = 1L;
	private String code;
	private String name;

	/**
	 * Boxed and nullable. This class does not fix a unit for it.
	 */
	@Column(name = "duration")
	private Integer duration;

	/**
	 * The exam type owns its hours: saving the set writes each hour's exam_type_id.
	 */
	@OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, orphanRemoval = true)
	@JoinColumn(name = "exam_type_id")
	private Set<ExamHour> examHours;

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

	public Integer getDuration() {
		return duration;
	}

	public void setDuration(Integer duration) {
		this.duration = duration;
	}

	public Set<ExamHour> getExamHours() {
		return examHours;
	}

	/**
	 * Replacing or shrinking this set deletes every hour left out of it when the session flushes,
	 * because orphan removal is on.
	 */
	public void setExamHours(Set<ExamHour> examHours) {
		this.examHours = examHours;
	}
}
