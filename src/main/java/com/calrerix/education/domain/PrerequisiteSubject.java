/*
 * Records that a program subject requires another subject first, as a row of
 * tbl_prerequisite_subject holding the required mark and a type code. The owning ProgramSubject
 * reaches these rows through its prerequiteSubjects set, which maps back onto the programSubject
 * field here.
 */
package com.calrerix.education.domain;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.calrerix.core.domain.BaseObject;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.xml.bind.annotation.XmlRootElement;

@Entity
@Table(name = "tbl_prerequisite_subject")
@XmlRootElement
public class PrerequisiteSubject extends BaseObject {

    private static final long serialVersionUID = -574457765711630567L;

    /**
     * Both ends are JsonIgnored, so the JSON form carries only mark, type and inherited fields;
     * this also keeps a ProgramSubject's serialized prerequisites from pointing back at it.
     */
    @ManyToOne(fetch= FetchType.EAGER)
	@JoinColumn(name = "prerequite_subject_id", nullable = false)
    @JsonIgnore
	private Subject prerequiteSubject;
    
    @JsonIgnore
    @ManyToOne
	@JoinColumn(name = "program_subject_id", nullable = false)
    ProgramSubject programSubject;
    
    /**
     * Primitive columns, so an unset mark or type is stored as 0.
     */
    @Column(name = "prerequite_mark")
    private double prerequiteMark;
    
    @Column(name = "prerequite_type")
    private int prerequiteType;

	public Subject getPrerequiteSubject() {
		return prerequiteSubject;
	}

	public void setPrerequiteSubject(Subject prerequiteSubject) {
		this.prerequiteSubject = prerequiteSubject;
	}
	public double getPrerequiteMark() {
		return prerequiteMark;
	}


	public void setPrerequiteMark(double prerequiteMark) {
		this.prerequiteMark = prerequiteMark;
	}

	public int getPrerequiteType() {
		return prerequiteType;
	}
	
	public ProgramSubject getProgramSubject() {
		return programSubject;
	}

	public void setProgramSubject(ProgramSubject programSubject) {
		this.programSubject = programSubject;
	}

	public void setPrerequiteType(int prerequiteType) {
		this.prerequiteType = prerequiteType;
	}
}
