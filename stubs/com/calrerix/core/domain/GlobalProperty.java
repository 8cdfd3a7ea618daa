/*
 * Stand-in for the maker's framework (com.calrerix.core), which no registry serves: written
 * from this project's callers only. A named setting.
 */
package com.calrerix.core.domain;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "tbl_global_property")
public class GlobalProperty extends BaseObject {
	private static final long serialVersionUID = 1L;

	@Column(name = "property", unique = true)
	private String property;

	@Column(name = "date_value")
	private Date dateValue;

	@Column(name = "numberic_value")
	private Double numbericValue;

	@Column(name = "boolean_value")
	private Boolean booleanValue;

	public String getProperty() {
		return property;
	}

	public void setProperty(String property) {
		this.property = property;
	}

	public Date getDateValue() {
		return dateValue;
	}

	public void setDateValue(Date dateValue) {
		this.dateValue = dateValue;
	}

	public Double getNumbericValue() {
		return numbericValue;
	}

	public void setNumbericValue(Double numbericValue) {
		this.numbericValue = numbericValue;
	}

	public Boolean getBooleanValue() {
		return booleanValue;
	}

	public void setBooleanValue(Boolean booleanValue) {
		this.booleanValue = booleanValue;
	}
}
