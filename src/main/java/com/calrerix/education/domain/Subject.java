/*
 * Describes a subject as a JPA entity in tbl_subject, with codes, names, a credit count, flags and
 * integer type codes, and links to a Department and an ExamSkill. It owns three child collections:
 * exams, learning skills and education level types. These are loaded only when first read and are
 * saved, deleted and orphan-pruned with the subject. A copy constructor builds a new subject from
 * a chosen subset of an existing one's state.
 */
package com.calrerix.education.domain;

import com.calrerix.core.domain.BaseObject;
import com.calrerix.core.domain.Department;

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
@Table(name = "tbl_subject")
@XmlRootElement
public class Subject extends BaseObject {
	private static final long serialVersionUID = 1390614660220206636L;
	
	@Column(name = "subject_code")
	private String subjectCode;
	
	/**
	 * nullable=true and unique=false are the JPA defaults and only affect generated schema, so
	 * define_code may be null and may repeat across subjects.
	 */
	@Column(name = "define_code", nullable = true, unique = false)
	private String defineCode;
	
	@Column(name = "subject_name")
	private String subjectName;
	
	@Column(name = "subject_name_eng")
	private String subjectNameEng;
	
	/**
	 * A primitive int, so it reads 0 until set and can never be null.
	 */
	@Column(name = "number_of_credit")
	private int numberOfCredit;
	
	@Column(name = "is_currently_using")
	private Boolean isCurrentlyUsing;
	
	/**
	 * Each child's subject field owns the foreign key. A child removed from the set is deleted at
	 * flush, and reading the set after the persistence context has closed can fail unless it was
	 * loaded earlier.
	 */
	@OneToMany(mappedBy = "subject", cascade = CascadeType.ALL, fetch = FetchType.LAZY, orphanRemoval = true)
	private Set<SubjectExam> exams;
	
	/**
	 * Cascades only REFRESH, so a new Department or ExamSkill must be persisted on its own before
	 * the subject that points to it is saved.
	 */
	@ManyToOne(fetch = FetchType.EAGER, cascade = CascadeType.REFRESH)
	@JoinColumn(name = "department_id")
	private Department department;
	
	@OneToMany(mappedBy = "subject", cascade = CascadeType.ALL, fetch = FetchType.LAZY, orphanRemoval = true)
	private Set<SubjectLearningSkill> subjectLearningSkills;

	@Column(name = "is_calculate_mark")
	private Boolean isCalculateMark;
	
	@Column(name = "subject_type")
	private Integer subjectType;
	
	@OneToMany(mappedBy = "subject",cascade = CascadeType.ALL, fetch = FetchType.LAZY, orphanRemoval = true)
	private Set<SubjectEducationLevelType> subjectLevelTypes;
	
	@ManyToOne(fetch = FetchType.EAGER, cascade = CascadeType.REFRESH)
	@JoinColumn(name = "exam_skill_id")
	private ExamSkill examSkill;
	
	private Integer examTime;
	
	@Column(name = "fee_type")
	private Integer feeType;

	

	public String getSubjectCode() {
		return subjectCode;
	}

	public void setSubjectCode(String subjectCode) {
		this.subjectCode = subjectCode;
	}

	public String getSubjectName() {
		return subjectName;
	}

	public void setSubjectName(String subjectName) {
		this.subjectName = subjectName;
	}

	public String getSubjectNameEng() {
		return subjectNameEng;
	}

	public void setSubjectNameEng(String subjectNameEng) {
		this.subjectNameEng = subjectNameEng;
	}

	public int getNumberOfCredit() {
		return numberOfCredit;
	}

	public void setNumberOfCredit(int numberOfCredit) {
		this.numberOfCredit = numberOfCredit;
	}

	public Boolean getIsCurrentlyUsing() {
		return isCurrentlyUsing;
	}

	public void setIsCurrentlyUsing(Boolean isCurrentlyUsing) {
		this.isCurrentlyUsing = isCurrentlyUsing;
	}

	public Department getDepartment() {
		return department;
	}

	public void setDepartment(Department department) {
		this.department = department;
	}

	public Set<SubjectLearningSkill> getSubjectLearningSkills() {
		return subjectLearningSkills;
	}

	public void setSubjectLearningSkills(Set<SubjectLearningSkill> subjectLearningSkills) {
		this.subjectLearningSkills = subjectLearningSkills;
	}

	public Set<SubjectExam> getExams() {
		return exams;
	}

	public void setExams(Set<SubjectExam> exams) {
		this.exams = exams;
	}

	public Boolean getIsCalculateMark() {
		return isCalculateMark;
	}

	public void setIsCalculateMark(Boolean isCalculateMark) {
		this.isCalculateMark = isCalculateMark;
	}

	public Integer getSubjectType() {
		return subjectType;
	}

	public void setSubjectType(Integer subjectType) {
		this.subjectType = subjectType;
	}

	public Set<SubjectEducationLevelType> getSubjectLevelTypes() {
		return subjectLevelTypes;
	}

	public void setSubjectLevelTypes(Set<SubjectEducationLevelType> subjectLevelTypes) {
		this.subjectLevelTypes = subjectLevelTypes;
	}

	public ExamSkill getExamSkill() {
		return examSkill;
	}

	public void setExamSkill(ExamSkill examSkill) {
		this.examSkill = examSkill;
	}

	public Integer getExamTime() {
		return examTime;
	}

	public void setExamTime(Integer examTime) {
		this.examTime = examTime;
	}

	

	public String getDefineCode() {
		return defineCode;
	}

	public void setDefineCode(String defineCode) {
		this.defineCode = defineCode;
	}

	public Integer getFeeType() {
		return feeType;
	}

	public void setFeeType(Integer feeType) {
		this.feeType = feeType;
	}

	/**
	 * Required by JPA, because the copy constructor removes the implicit no-argument constructor.
	 */
	public Subject() {
		
	}

	/**
	 * Copies the base part through super(subject) plus seven fields. defineCode, isCurrentlyUsing,
	 * exams, subjectLevelTypes, examSkill, examTime and feeType stay null in the copy. The
	 * department and the learning-skill set are the same instances as in the source, so a change
	 * to the set through either subject shows in both. Its elements still point their subject
	 * field at the source.
	 */
	public Subject(Subject subject) {
		super(subject);
		this.numberOfCredit = subject.getNumberOfCredit();
		this.subjectCode = subject.getSubjectCode();
		this.subjectName = subject.getSubjectName();
		this.subjectNameEng = subject.getSubjectNameEng();
		this.department = subject.getDepartment();
		this.subjectLearningSkills = subject.getSubjectLearningSkills();
		this.subjectType = subject.getSubjectType();
		this.isCalculateMark = subject.getIsCalculateMark();
	}
	
	
	

}
