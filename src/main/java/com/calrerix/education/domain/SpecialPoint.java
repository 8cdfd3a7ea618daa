/*
 * Maps one row of tbl_special_point to a JPA entity, also usable as a JAXB root element, holding a
 * code, name, note, numeric mark and integer status through plain accessors that do no checks.
 */
package com.calrerix.education.domain;

import com.calrerix.core.domain.BaseObject;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.xml.bind.annotation.XmlRootElement;

@Entity
@Table(name = "tbl_special_point")
@XmlRootElement
public class SpecialPoint extends BaseObject {
	private static final long serialVersionUID = 712416980183772240L;

	@Column(name = "code")
	private String code;

	@Column(name = "name")
	private String name;

	@Column(name = "note")
	private String note;

	/**
	 * Boxed Double, so a missing mark stays null rather than 0.0; unboxing it without a null test
	 * throws NullPointerException.
	 */
	@Column(name = "mark")
	private Double mark;

	@Column(name = "status")
	private Integer status;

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

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public Double getMark() {
		return mark;
	}

	public void setMark(Double mark) {
		this.mark = mark;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}
}
