/*
 * Maps a mark type with a code and a name. Unlike the other lookup entities here, its fields are
 * named markTypeCode and markTypeName and map to mark_type_code and mark_type_name, so JPQL
 * queries must use these property names rather than code and name.
 */
package com.calrerix.education.domain;

import com.calrerix.core.domain.BaseObject;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.xml.bind.annotation.XmlRootElement;

@Entity
@Table(name = "tbl_mark_type")
@XmlRootElement
public class MarkType extends BaseObject {
	private static final long serialVersionUID = 1L;

	@Column(name = "mark_type_code")
	private String markTypeCode;

	@Column(name = "mark_type_name")
	private String markTypeName;

	public String getMarkTypeCode() {
		return markTypeCode;
	}

	public void setMarkTypeCode(String markTypeCode) {
		this.markTypeCode = markTypeCode;
	}

	public String getMarkTypeName() {
		return markTypeName;
	}

	public void setMarkTypeName(String markTypeName) {
		this.markTypeName = markTypeName;
	}
}
