/*
 * Maps a student's result for one subject in one semester to a table row. The row holds a numeric
 * mark, a second numeric column named mark4, a letter mark, the exam round and study time, plus a
 * status and flags for acceptance, counting, publishing, equivalence and conditional marks. The
 * detail StudentMark rows hold the foreign key in their studentSubjectMark field and are read
 * through a Hibernate @Where filter that drops voided rows. Only refresh cascades to them, and the
 * three many-to-one links load eagerly and may be null.
 */
package com.calrerix.education.domain;

import com.calrerix.core.domain.BaseObject;

import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.xml.bind.annotation.XmlRootElement;

import org.hibernate.annotations.Where;

@Entity
@Table(name = "tbl_student_subject_mark")
@XmlRootElement
public class StudentSubjectMark extends BaseObject {
	private static final long serialVersionUID = 1L;
	/**
	 * optional = true lets the student link be null, so code reading it must check before use.
	 */
	@ManyToOne(fetch = FetchType.EAGER, optional = true)
	@JoinColumn(name = "student_id")
	private Student student;

	@ManyToOne(fetch = FetchType.EAGER, optional = true)
	@JoinColumn(name = "subject_id")
	private Subject subject;

	@ManyToOne(fetch = FetchType.EAGER, optional = true)
	@JoinColumn(name = "semester_id")
	private Semester semester;

	/**
	 * The mark, mark4 and charMark columns are separate, and nothing in this class keeps them
	 * consistent with each other.
	 */
	@Column(name = "mark")
	private Double mark;
	@Column(name = "mark4")
	private Double mark4;
	@Column(name = "char_mark")
	private String charMark;

	// lan bao sung
	@Column(name = "examRound")
	private Integer examRound;

	/**
	 * New instances start with input method 0 until a setter or a loaded database value replaces
	 * it.
	 */
	@Column(name = "input_method")
	private Integer inputMethod = 0;

	@Column(name = "study_time")
	private Integer studyTime;

	@OneToMany(mappedBy = "studentSubjectMark", fetch = FetchType.LAZY, cascade = { CascadeType.REFRESH }, orphanRemoval = false)
	@Where(clause = " voided is null or voided = false")
	private List<StudentMark> details;
	@Column(name = "status")
	private Integer status;

	@Column(name = "is_accepted")
	private Boolean isAccepted;

	@Column(name = "is_counted")
	private Boolean isCounted;
	@Column(name = "note")
	private String note;
	private Integer result;
	@Column(name = "is_published")
	private Boolean isPublished;

	/**
	 * A boxed Boolean, so an unset row reads as null rather than false. The same holds for the
	 * other flags in this class.
	 */
	@Column(name = "is_mark_equivalent")
	private Boolean isMarkEquivalent;

	@Column(name = "is_conditional_mark")
	private Boolean isConditionalMark;

	public Student getStudent() {
		return student;
	}

	public void setStudent(Student student) {
		this.student = student;
	}

	public Semester getSemester() {
		return semester;
	}

	public void setSemester(Semester semester) {
		this.semester = semester;
	}

	public Double getMark() {
		return mark;
	}

	public void setMark(Double mark) {
		this.mark = mark;
	}

	public Double getMark4() {
		return mark4;
	}

	public void setMark4(Double mark4) {
		this.mark4 = mark4;
	}

	public Integer getStudyTime() {
		return studyTime;
	}

	public void setStudyTime(Integer studyTime) {
		this.studyTime = studyTime;
	}

	public Integer getResult() {
		return result;
	}

	public void setResult(Integer result) {
		this.result = result;
	}

	public String getCharMark() {
		return charMark;
	}

	public void setCharMark(String charMark) {
		this.charMark = charMark;
	}

	public Integer getExamRound() {
		return examRound;
	}

	public void setExamRound(Integer examRound) {
		this.examRound = examRound;
	}

	public Integer getInputMethod() {
		return inputMethod;
	}

	public void setInputMethod(Integer inputMethod) {
		this.inputMethod = inputMethod;
	}

	public List<StudentMark> getDetails() {
		return details;
	}

	public void setDetails(List<StudentMark> details) {
		this.details = details;
	}

	public Subject getSubject() {
		return subject;
	}

	public void setSubject(Subject subject) {
		this.subject = subject;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public Boolean getIsAccepted() {
		return isAccepted;
	}

	public void setIsAccepted(Boolean isAccepted) {
		this.isAccepted = isAccepted;
	}

	public Boolean getIsCounted() {
		return isCounted;
	}

	public void setIsCounted(Boolean isCounted) {
		this.isCounted = isCounted;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public Boolean getIsPublished() {
		return isPublished;
	}

	public void setIsPublished(Boolean isPublished) {
		this.isPublished = isPublished;
	}

	public Boolean getIsMarkEquivalent() {
		return isMarkEquivalent;
	}

	public void setIsMarkEquivalent(Boolean isMarkEquivalent) {
		this.isMarkEquivalent = isMarkEquivalent;
	}

	public Boolean getIsConditionalMark() {
		return isConditionalMark;
	}

	public void setIsConditionalMark(Boolean isConditionalMark) {
		this.isConditionalMark = isConditionalMark;
	}

}
