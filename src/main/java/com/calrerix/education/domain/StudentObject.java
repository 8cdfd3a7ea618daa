/*
 * A lookup entity in tbl_student_object holding a code, name, integer type, description and
 * isForever flag, with no references to other entities.
 */
package com.calrerix.education.domain;

import com.calrerix.core.domain.BaseObject;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.xml.bind.annotation.XmlRootElement;

@Entity
@Table(name = "tbl_student_object")
@XmlRootElement
public class StudentObject extends BaseObject {
	private static final long serialVersionUID = 1L;

	@Column(name = "code")
	private String code;

	@Column(name = "name")
	private String name;

	/**
	 * type is a bare Integer code, and its meanings are not defined in this class.
	 */
	@Column(name = "type")
	private Integer type;

	@Column(name = "description")
	private String description;

	/**
	 * Boolean wrapper: isForever may be true, false or null, and getIsForever() returns null
	 * as-is, so callers must null-check before unboxing.
	 */
	@Column(name = "is_forever")
	private Boolean isForever;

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

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Boolean getIsForever() {
		return isForever;
	}

	public void setIsForever(Boolean isForever) {
		this.isForever = isForever;
	}
}
