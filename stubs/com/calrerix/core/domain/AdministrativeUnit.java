/*
 * Stand-in for the maker's framework (com.calrerix.core), which no registry serves: written
 * from this project's callers only. A province, district or ward: a tree by parent.
 */
package com.calrerix.core.domain;

import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import com.fasterxml.jackson.annotation.JsonIgnore;

@Entity
@Table(name = "tbl_administrative_unit")
public class AdministrativeUnit extends BaseObject {
	private static final long serialVersionUID = 1L;

	@Column(name = "code")
	private String code;

	@Column(name = "name")
	private String name;

	@Column(name = "level")
	private Integer level;

	@ManyToOne
	@JoinColumn(name = "parent_id")
	private AdministrativeUnit parent;

	@JsonIgnore
	@OneToMany(mappedBy = "parent", fetch = FetchType.LAZY)
	private Set<AdministrativeUnit> subAdministrativeUnits;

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

	public Integer getLevel() {
		return level;
	}

	public void setLevel(Integer level) {
		this.level = level;
	}

	public AdministrativeUnit getParent() {
		return parent;
	}

	public void setParent(AdministrativeUnit parent) {
		this.parent = parent;
	}

	public Set<AdministrativeUnit> getSubAdministrativeUnits() {
		return subAdministrativeUnits;
	}

	public void setSubAdministrativeUnits(Set<AdministrativeUnit> subAdministrativeUnits) {
		this.subAdministrativeUnits = subAdministrativeUnits;
	}
}
