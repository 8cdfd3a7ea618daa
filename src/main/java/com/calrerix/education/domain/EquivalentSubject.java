/*
 * Maps tbl_equivalent_subject, pairing a ProgramSubject with a Subject; both many-to-one
 * references use JPA's default eager fetch.
 */
package com.calrerix.education.domain;

import com.calrerix.core.domain.BaseObject;
import com.fasterxml.jackson.annotation.JsonIgnore;

import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

@Entity
@Table(name = "tbl_equivalent_subject")
public class EquivalentSubject extends BaseObject {

private static final long serialVersionUID = 1L;
/**
 * Left out of JSON output, so a serialized equivalent subject shows its Subject but not its
 * program subject.
 */
@JsonIgnore
@ManyToOne
@JoinColumn(name = "program_subject_id")
private ProgramSubject programSubject;

@ManyToOne
@JoinColumn(name = "subject_id")
private Subject subject;

public ProgramSubject getProgramSubject() {
return programSubject;
}

public void setProgramSubject(ProgramSubject programSubject) {
this.programSubject = programSubject;
}

public Subject getSubject() {
return subject;
}

public void setSubject(Subject subject) {
this.subject = subject;
}


}
