/*
 * Maps tbl_student_exam_group as a JPA entity that declares no columns of its own beyond what
 * BaseObject supplies.
 */
package com.calrerix.education.domain;

import com.calrerix.core.domain.BaseObject;

import javax.persistence.Entity;
import javax.persistence.Table;
import javax.xml.bind.annotation.XmlRootElement;

@Entity
@Table(name = "tbl_student_exam_group")
@XmlRootElement
public class StudentExamGroup extends BaseObject {

	private static final long serialVersionUID = 1L;
}
