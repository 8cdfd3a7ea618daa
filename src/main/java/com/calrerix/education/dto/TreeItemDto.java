/*
 * Builds a tree of specialities and enrollment classes, where each node holds an id, code, name, a
 * numeric node type from EducationConstant.TreeItemType and its child nodes. The speciality
 * constructor recurses through sub-specialities and passes the same class list down, so each level
 * picks out the classes whose speciality id matches its own.
 */
package com.calrerix.education.dto;

import com.calrerix.education.domain.EnrollmentClass;
import com.calrerix.education.domain.Speciality;
import com.calrerix.education.utils.EducationConstant;

import java.util.ArrayList;
import java.util.List;

public class TreeItemDto {
	private Long id;
	private String code;
	private String name;
	/**
	 * Holds the TreeItemType.Speciality or TreeItemType.EnrollmentClass value; a node made by the
	 * no-argument constructor keeps 0 until it is set.
	 */
	private int nodeType;
	/**
	 * The speciality constructor creates this list even for a null speciality, so callers get an
	 * empty list there; class leaves and nodes made by the no-argument constructor leave it null.
	 */
	private List<TreeItemDto> children;

	public TreeItemDto() {
	}

	/**
	 * A speciality node: its sub-specialities, then the given classes of this speciality as leaves.
	 */
	public TreeItemDto(Speciality speciality, List<EnrollmentClass> enrollmentClasses) {
		this.children = new ArrayList<TreeItemDto>();
		if (speciality == null) {
			return;
		}
		this.id = speciality.getId();
		this.code = speciality.getCode();
		this.name = speciality.getName();
		this.nodeType = EducationConstant.TreeItemType.Speciality.getValue();
		if (speciality.getSubSpecialities() != null) {
			// Sub-speciality nodes are added first, so a node's children list its sub-specialities
			// before its class leaves.
			for (Speciality sub : speciality.getSubSpecialities()) {
				this.children.add(new TreeItemDto(sub, enrollmentClasses));
			}
		}
		if (enrollmentClasses != null) {
			for (EnrollmentClass enrollmentClass : enrollmentClasses) {
				// Matches classes by speciality id with equals, so a speciality with a null id
				// gets no class leaves and a class with no speciality is skipped; for example, a
				// class whose speciality id is 7 becomes a leaf only under the node with id 7.
				if (enrollmentClass.getSpeciality() != null && speciality.getId() != null
						&& speciality.getId().equals(enrollmentClass.getSpeciality().getId())) {
					TreeItemDto item = new TreeItemDto();
					item.setId(enrollmentClass.getId());
					item.setCode(enrollmentClass.getClassCode());
					item.setName(enrollmentClass.getClassName());
					item.setNodeType(EducationConstant.TreeItemType.EnrollmentClass.getValue());
					this.children.add(item);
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

	public int getNodeType() {
		return nodeType;
	}

	public void setNodeType(int nodeType) {
		this.nodeType = nodeType;
	}

	public List<TreeItemDto> getChildren() {
		return children;
	}

	public void setChildren(List<TreeItemDto> children) {
		this.children = children;
	}
}
