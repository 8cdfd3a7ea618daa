/*
 * Maps a graduation period with a code, a name, an integer status and a graduation date; it has no
 * relations to other entities.
 */
package com.calrerix.education.domain;

import com.calrerix.core.domain.BaseObject;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.xml.bind.annotation.XmlRootElement;

@Entity
@Table(name = "tbl_graduation_period")
@XmlRootElement
public class GraduationPeriod extends BaseObject {
	private static final long serialVersionUID = 748284408131843177L;

	@Column(name = "code")
	private String code;

	@Column(name = "name")
	private String name;

	/**
	 * A boxed Integer whose status values are not defined here; it is null until set.
	 */
	@Column(name = "status")
	private Integer status;

	/**
	 * Stored exactly as set; nothing here checks the date against the status.
	 */
	@Column(name = "graduated_date")
	private Date graduatedDate;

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

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public Date getGraduatedDate() {
		return graduatedDate;
	}

	public void setGraduatedDate(Date graduatedDate) {
		this.graduatedDate = graduatedDate;
	}
}
