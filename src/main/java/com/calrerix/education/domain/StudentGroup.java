/*
 * Entity for a student group row holding a name and a code, both stored in columns named after the
 * fields by default.
 */
package com.calrerix.education.domain;

import com.calrerix.core.domain.BaseObject;

import javax.persistence.Entity;
import javax.persistence.Table;
import javax.xml.bind.annotation.XmlRootElement;

@Entity
@Table(name="tbl_student_group")
@XmlRootElement
public class StudentGroup extends BaseObject{
	private static final long serialVersionUID = -2387970143777532404L;
	
	private String name;
	private String code;
	
	
}
