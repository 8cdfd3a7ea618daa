/*
 * Maps one row of tbl_student_private_document to an object through JPA, with plain getters and
 * setters and a link from each row to another row of the same table through parent_id.
 */
package com.calrerix.education.domain;

import com.calrerix.core.domain.BaseObject;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.xml.bind.annotation.XmlRootElement;

@Entity
@Table(name = "tbl_student_private_document")
@XmlRootElement
public class StudentPrivateDocument extends BaseObject {
	private static final long serialVersionUID = 1L;

	@Column(name = "code")
	private String code;

	@Column(name = "name")
	private String name;

	@Column(name = "description")
	private String description;

	/**
	 * amountsOf is an Integer wrapper and may be null, so a caller that unboxes it must check for
	 * null first or get a NullPointerException.
	 */
	@Column(name = "amounts_of")
	private Integer amountsOf;

	/**
	 * The link points back into this same table, and a null parent leaves parent_id null. Nothing
	 * here limits the depth. The ManyToOne default fetch is eager, so loading one row also loads
	 * its parent, that parent's parent, and so on up the chain.
	 */
	@ManyToOne
	@JoinColumn(name = "parent_id")
	private StudentPrivateDocument parent;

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

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Integer getAmountsOf() {
		return amountsOf;
	}

	public void setAmountsOf(Integer amountsOf) {
		this.amountsOf = amountsOf;
	}

	public StudentPrivateDocument getParent() {
		return parent;
	}

	public void setParent(StudentPrivateDocument parent) {
		this.parent = parent;
	}
}
