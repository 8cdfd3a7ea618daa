/*
 * Holds an exam period tied to a semester and, optionally, to a semester registration period, with
 * two date pairs and a publish flag. It owns its subject exams and room assignments: persisting,
 * merging or removing the period cascades to both sets, and an element dropped from either set is
 * deleted as an orphan. The foreign keys of both sets live on the child side, so each child's back
 * reference must point at this period for the link to be stored.
 */
package com.calrerix.education.domain;

import com.calrerix.core.domain.BaseObject;

import java.util.Date;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * An exam period of a semester, with its exams and rooms.
 */
@Entity
@Table(name = "tbl_exam_register_period")
@XmlRootElement
public class ExamRegisterPeriod extends BaseObject {

	private static final long serialVersionUID = 1L;

	@Column(name = "code")
	private String code;

	@Column(name = "name")
	private String name;

	/**
	 * start and end map to start_date and end_date, separate from the from_date and to_date pair
	 * below; nothing here orders or checks either pair.
	 */
	@Column(name = "start_date")
	private Date start;

	@Column(name = "end_date")
	private Date end;

	@Column(name = "from_date")
	private Date fromDate;

	@Column(name = "to_date")
	private Date toDate;

	/**
	 * A boxed Boolean, so an unset flag is null rather than false; Boolean.TRUE.equals treats null
	 * as unpublished.
	 */
	@Column(name = "is_published")
	private Boolean isPublished;

	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "semester_id")
	private Semester semester;

	@ManyToOne(fetch = FetchType.EAGER, optional = true)
	@JoinColumn(name = "register_period_id")
	private SemesterRegisterPeriod registerPeriod;

	/**
	 * Lazy, so the set is loaded on first access and needs an open persistence context; on a new
	 * object it stays null until set.
	 */
	@OneToMany(mappedBy = "examRegisterPeriod", cascade = CascadeType.ALL, fetch = FetchType.LAZY, orphanRemoval = true)
	private Set<SemesterSubjectExam> semesterSubjectExams;

	@OneToMany(mappedBy = "period", cascade = CascadeType.ALL, fetch = FetchType.LAZY, orphanRemoval = true)
	private Set<ExamRoomPeriod> examRooms;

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

	public Date getFromDate() {
		return fromDate;
	}

	public void setFromDate(Date fromDate) {
		this.fromDate = fromDate;
	}

	public Date getToDate() {
		return toDate;
	}

	public void setToDate(Date toDate) {
		this.toDate = toDate;
	}

	public Boolean getIsPublished() {
		return isPublished;
	}

	public void setIsPublished(Boolean isPublished) {
		this.isPublished = isPublished;
	}

	public Semester getSemester() {
		return semester;
	}

	public void setSemester(Semester semester) {
		this.semester = semester;
	}

	public SemesterRegisterPeriod getRegisterPeriod() {
		return registerPeriod;
	}

	public void setRegisterPeriod(SemesterRegisterPeriod registerPeriod) {
		this.registerPeriod = registerPeriod;
	}

	public Set<SemesterSubjectExam> getSemesterSubjectExams() {
		return semesterSubjectExams;
	}

	public void setSemesterSubjectExams(Set<SemesterSubjectExam> semesterSubjectExams) {
		this.semesterSubjectExams = semesterSubjectExams;
	}

	public Set<ExamRoomPeriod> getExamRooms() {
		return examRooms;
	}

	public void setExamRooms(Set<ExamRoomPeriod> examRooms) {
		this.examRooms = examRooms;
	}
}
