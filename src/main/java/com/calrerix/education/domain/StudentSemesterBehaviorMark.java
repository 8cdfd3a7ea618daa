/*
 * Maps one student's behaviour mark for a semester to a table row. The row links the student, the
 * semester, the school year and a classification standard, and owns a set of per-criterion marks.
 * JPA stores the scalar fields as columns and the many-to-one links as foreign keys. The criterion
 * marks hold their own foreign key, so this entity reaches them through mappedBy, and persisting
 * or removing this row cascades to them.
 */
package com.calrerix.education.domain;

import com.calrerix.core.domain.BaseObject;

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

@Entity
@Table(name = "tbl_student_semester_behavior_mark")

@XmlRootElement
public class StudentSemesterBehaviorMark extends BaseObject{
	private static final long serialVersionUID = 2132113628076591655L;
	
	@ManyToOne
	@JoinColumn(name = "student_id")
	private Student student;
	
	@ManyToOne
	@JoinColumn(name = "classification_id")
	private BehaviorMarkClassificationStandard classification;
	
	@ManyToOne
	@JoinColumn(name = "semester_id")
	private Semester semester;
	
	/**
	 * Fetched eagerly. Refreshing this mark re-reads the school year as well; no other operation
	 * cascades to it.
	 */
	@ManyToOne(fetch = FetchType.EAGER,cascade = CascadeType.REFRESH)
	@JoinColumn(name="school_year_id")
	private SchoolYear schoolYear;
	
	
	
	@Column(name = "mark")
	private Double mark;
	
	@Column(name = "mark_conversion")
	private Double markConversion;
	
	@Column(name = "sort_mark")
	private Integer sortMark;
	
	/**
	 * New instances start at level 1 until a setter or a loaded database value replaces it.
	 */
	@Column(name = "level")
	private Integer level = 1;
	
	/**
	 * A boxed Boolean, so it can be null as well as true or false, and callers must handle null.
	 */
	@Column(name = "is_lock")
	private Boolean isLock;
	
	/**
	 * Every entity operation cascades to these criterion marks, including remove. The foreign key
	 * sits in StudentBehaviorCriteriaMark.studentSemesterBehaviorMark, so a mark added here
	 * without that field pointing back stores no link.
	 */
	@OneToMany(mappedBy = "studentSemesterBehaviorMark", cascade = CascadeType.ALL,fetch = FetchType.LAZY)
	private Set<StudentBehaviorCriteriaMark> studentBehaviorCriteriaMarks;

	

	public Student getStudent() {
		return student;
	}

	public void setStudent(Student student) {
		this.student = student;
	}

	public BehaviorMarkClassificationStandard getClassification() {
		return classification;
	}

	public void setClassification(BehaviorMarkClassificationStandard classification) {
		this.classification = classification;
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

	public Integer getSortMark() {
		return sortMark;
	}

	public void setSortMark(Integer sortMark) {
		this.sortMark = sortMark;
	}

	public Set<StudentBehaviorCriteriaMark> getStudentBehaviorCriteriaMarks() {
		return studentBehaviorCriteriaMarks;
	}

	/**
	 * Replaces the whole set reference. For each element's link to be persisted, its owning field
	 * must point back to this mark, because the set side is only mappedBy.
	 */
	public void setStudentBehaviorCriteriaMarks(Set<StudentBehaviorCriteriaMark> studentBehaviorCriteriaMarks) {
		this.studentBehaviorCriteriaMarks = studentBehaviorCriteriaMarks;
	}

	public SchoolYear getSchoolYear() {
		return schoolYear;
	}

	public void setSchoolYear(SchoolYear schoolYear) {
		this.schoolYear = schoolYear;
	}

	public Integer getLevel() {
		return level;
	}

	public void setLevel(Integer level) {
		this.level = level;
	}

	public Double getMarkConversion() {
		return markConversion;
	}

	public void setMarkConversion(Double markConversion) {
		this.markConversion = markConversion;
	}

	public Boolean getIsLock() {
		return isLock;
	}

	public void setIsLock(Boolean isLock) {
		this.isLock = isLock;
	}
	
	/**
	 * Declared after the accessors, but mapped to the note column like any other field.
	 */
	@Column(name = "note")
	private String note;

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	
	
}
