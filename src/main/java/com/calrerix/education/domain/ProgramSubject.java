/*
 * Places a subject in an education program as a row of tbl_program_subject, with its semester,
 * mark, type, tuition coefficient, fee per credit, subject group and knowledge block. It owns its
 * prerequisite and equivalent subject rows: both sets map back through a programSubject field on
 * the child, cascade every operation and delete a child removed from the set. Equivalents load
 * with each ProgramSubject, while prerequisites load only when first accessed.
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
@Table(name = "tbl_program_subject")
@XmlRootElement
public class ProgramSubject extends BaseObject {

	private static final long serialVersionUID = 478481736419033033L;

	@ManyToOne(fetch= FetchType.EAGER)
	@JoinColumn(name="program_id")
	private EducationProgram program;

	/**
	 * JPA's default ManyToOne fetch is eager, so the subject loads with each row just as program
	 * does.
	 */
	@ManyToOne
	@JoinColumn(name="subject_id")
	private Subject subject;

	@Column(name = "mark")
	private Integer mark;

	@Column(name = "semester")
	private Integer semester;
	
	@Column(name = "subject_type")
	private Integer subjectType;


	@Column(name = "semester_index")
	private Integer semesterIndex;

	/**
	 * Since this set is the inverse side, adding a PrerequisiteSubject here writes its link only
	 * if that object's programSubject is also set to this one.
	 */
	@OneToMany(mappedBy = "programSubject", cascade = CascadeType.ALL, fetch= FetchType.LAZY, orphanRemoval = true)
	private Set<PrerequisiteSubject> prerequiteSubjects;

	/**
	 * Eager fetch means every query that loads a ProgramSubject also loads all its equivalents.
	 */
	@OneToMany(mappedBy = "programSubject",cascade = CascadeType.ALL, fetch= FetchType.EAGER, orphanRemoval = true )
	private Set<EquivalentSubject> equivalentSubjects;
	
	@Column(name = "tuition_coefficient")
	private Double tuitionCoefficient;

	@Column(name = "fee_per_credit")
	private Double feePerCredit;
	
	@ManyToOne
	@JoinColumn(name="group_id")
	private GroupSubjectProgram group;


	@ManyToOne
	@JoinColumn(name="knowledge_program_id")
	private KnowledgeProgram knowledgeProgram;

	public Double getFeePerCredit() {
		return feePerCredit;
	}

	public void setFeePerCredit(Double feePerCredit) {
		this.feePerCredit = feePerCredit;
	}

	public EducationProgram getProgram() {
		return program;
	}

	public void setProgram(EducationProgram program) {
		this.program = program;
	}

	public Subject getSubject() {
		return subject;
	}

	public void setSubject(Subject subject) {
		this.subject = subject;
	}

	public Integer getMark() {
		return mark;
	}

	public void setMark(Integer mark) {
		this.mark = mark;
	}

	public Integer getSemester() {
		return semester;
	}

	public void setSemester(Integer semester) {
		this.semester = semester;
	}

	public Set<PrerequisiteSubject> getPrerequiteSubjects() {
		return prerequiteSubjects;
	}

	public void setPrerequiteSubjects(Set<PrerequisiteSubject> prerequiteSubjects) {
		this.prerequiteSubjects = prerequiteSubjects;
	}

	public GroupSubjectProgram getGroup() {
		return group;
	}

	public void setGroup(GroupSubjectProgram group) {
		this.group = group;
	}

	public KnowledgeProgram getKnowledgeProgram() {
		return knowledgeProgram;
	}

	public void setKnowledgeProgram(KnowledgeProgram knowledgeProgram) {
		this.knowledgeProgram = knowledgeProgram;
	}

	public Integer getSubjectType() {
		return subjectType;
	}

	public void setSubjectType(Integer subjectType) {
		this.subjectType = subjectType;
	}

	public Integer getSemesterIndex() {
		return semesterIndex;
	}

	public void setSemesterIndex(Integer semesterIndex) {
		this.semesterIndex = semesterIndex;
	}


	public Set<EquivalentSubject> getEquivalentSubjects() {
		return equivalentSubjects;
	}

	public void setEquivalentSubjects(Set<EquivalentSubject> equivalentSubjects) {
		this.equivalentSubjects = equivalentSubjects;
	}
	public Double getTuitionCoefficient() {
		return tuitionCoefficient;
	}

	public void setTuitionCoefficient(Double tuitionCoefficient) {
		this.tuitionCoefficient = tuitionCoefficient;
	}



	/**
	 * The copy constructor copies only mark, program, subject and semester, sharing the same
	 * program and subject instances; type, semester index, fees, group, knowledge program and both
	 * child sets stay null, and nothing inherited from BaseObject is copied.
	 */
	public ProgramSubject() {}
    public ProgramSubject(ProgramSubject programSubject){
		this.mark = programSubject.mark;
		this.program = programSubject.program;
		this.subject = programSubject.subject;
		this.semester = programSubject.semester;
	}
}
