/*
 * Represents a speciality and its place in a speciality tree for transfer. The entity constructor
 * copies the scalar fields and department, and records the parent only as id, name and code
 * through the three-argument constructor. When children is true it recurses down every
 * sub-speciality with the one-argument constructor, so the whole subtree below is copied. For A
 * with child B and grandchild C, A's DTO holds B, B holds C, and C's parent holds only B's id,
 * name and code.
 */
package com.calrerix.education.dto;

import com.calrerix.core.dto.DepartmentDto;
import com.calrerix.education.domain.Speciality;

import java.util.ArrayList;
import java.util.List;

public class SpecialityDto {
	private Long id;
	private String code;
	private String name;
	private String nameEng;
	private String numbericCode;
	private Boolean isGroup;
	private DepartmentDto department;
	/**
	 * A shallow copy: its own parent, children, department and other fields are null.
	 */
	private SpecialityDto parent;
	private List<SpecialityDto> children;
	/**
	 * No constructor sets this; it gets a value only through setRetCode.
	 */
	private Integer retCode;

	public SpecialityDto() {
	}

	public SpecialityDto(Long id, String name, String code) {
		this.id = id;
		this.name = name;
		this.code = code;
	}

	public SpecialityDto(Speciality speciality) {
		this(speciality, true);
	}

	/**
	 * The parent is copied without its own parent and children; with children false the
	 * sub-specialities are left out.
	 */
	public SpecialityDto(Speciality speciality, boolean children) {
		if (speciality != null) {
			this.id = speciality.getId();
			this.code = speciality.getCode();
			this.name = speciality.getName();
			this.nameEng = speciality.getNameEng();
			this.numbericCode = speciality.getNumbericCode();
			this.isGroup = speciality.getIsGroup();
			if (speciality.getDepartment() != null) {
				this.department = new DepartmentDto(speciality.getDepartment());
			}
			if (speciality.getParent() != null) {
				this.parent = new SpecialityDto(speciality.getParent().getId(), speciality.getParent().getName(),
						speciality.getParent().getCode());
			}
			// Recursion ends only at specialities whose sub-speciality collection is null or
			// empty. That collection must never lead back to an ancestor, or the calls would not
			// end.
			if (children && speciality.getSubSpecialities() != null) {
				this.children = new ArrayList<SpecialityDto>();
				for (Speciality sub : speciality.getSubSpecialities()) {
					this.children.add(new SpecialityDto(sub));
				}
			}
		}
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

	public String getNameEng() {
		return nameEng;
	}

	public void setNameEng(String nameEng) {
		this.nameEng = nameEng;
	}

	public String getNumbericCode() {
		return numbericCode;
	}

	public void setNumbericCode(String numbericCode) {
		this.numbericCode = numbericCode;
	}

	public Boolean getIsGroup() {
		return isGroup;
	}

	public void setIsGroup(Boolean isGroup) {
		this.isGroup = isGroup;
	}

	public DepartmentDto getDepartment() {
		return department;
	}

	public void setDepartment(DepartmentDto department) {
		this.department = department;
	}

	public SpecialityDto getParent() {
		return parent;
	}

	public void setParent(SpecialityDto parent) {
		this.parent = parent;
	}

	public List<SpecialityDto> getChildren() {
		return children;
	}

	public void setChildren(List<SpecialityDto> children) {
		this.children = children;
	}

	public Integer getRetCode() {
		return retCode;
	}

	public void setRetCode(Integer retCode) {
		this.retCode = retCode;
	}
}
