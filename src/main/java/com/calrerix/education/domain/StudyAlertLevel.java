/*
 * Stores a named alert level with a code and a name in tbl_study_alert_level. StudyAlertCondition
 * and StudyAlertConditionLevel point at these rows through many-to-one links, so one level can be
 * shared by many rules.
 */
package com.calrerix.education.domain;

import com.calrerix.core.domain.BaseObject;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.xml.bind.annotation.XmlRootElement;

@Entity
@Table(name = "tbl_study_alert_level")
@XmlRootElement
public class StudyAlertLevel extends BaseObject {
	private static final long serialVersionUID = 713560476837964901L;

	@Column(name = "code")
	private String code;

	@Column(name = "name")
	private String name;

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
}
