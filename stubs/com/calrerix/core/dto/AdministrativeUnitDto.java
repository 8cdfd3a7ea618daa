/*
 * Stand-in for the maker's framework (com.calrerix.core), which no registry serves: written
 * from this project's callers only.
 */
package com.calrerix.core.dto;

import java.util.ArrayList;
import java.util.List;

import com.calrerix.core.domain.AdministrativeUnit;

public class AdministrativeUnitDto {
	private Long id;

	private String code;

	private String name;

	private Integer level;

	private AdministrativeUnitDto parent;

	private List<AdministrativeUnitDto> children;

	public AdministrativeUnitDto() {
	}

	public AdministrativeUnitDto(AdministrativeUnit entity) {
		if (entity != null) {
			this.id = entity.getId();
			this.code = entity.getCode();
			this.name = entity.getName();
			this.level = entity.getLevel();
			if (entity.getParent() != null) {
				this.parent = simple(entity.getParent());
			}
			if (entity.getSubAdministrativeUnits() != null) {
				this.children = new ArrayList<AdministrativeUnitDto>();
				for (AdministrativeUnit child : entity.getSubAdministrativeUnits()) {
					this.children.add(simple(child));
				}
			}
		}
	}

	/** Id, code, name and level only. */
	private static AdministrativeUnitDto simple(AdministrativeUnit entity) {
		AdministrativeUnitDto dto = new AdministrativeUnitDto();
		dto.id = entity.getId();
		dto.code = entity.getCode();
		dto.name = entity.getName();
		dto.level = entity.getLevel();
		return dto;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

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

	public AdministrativeUnitDto getParent() {
		return parent;
	}

	public void setParent(AdministrativeUnitDto parent) {
		this.parent = parent;
	}

	public List<AdministrativeUnitDto> getChildren() {
		return children;
	}

	public void setChildren(List<AdministrativeUnitDto> children) {
		this.children = children;
	}
}
