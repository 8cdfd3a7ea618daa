/*
 * Models specialities as a tree: each row may point to a parent speciality and a department, and
 * lists its child specialities and its program links. The copy constructor builds a new object
 * graph that follows the parent chain upward and copies the program links, while subSpecialities
 * stays null in the copy.
 */
package com.calrerix.education.domain;

import com.calrerix.core.domain.BaseObject;
import com.calrerix.core.domain.Department;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.xml.bind.annotation.XmlRootElement;

@Entity
@Table(name = "tbl_speciality")
@XmlRootElement
public class Speciality extends BaseObject {

	private static final long serialVersionUID = -8572338478825985432L;
	private String name;
	private String code;
	
	@Column(name="name_eng")
	private String nameEng;
	
	@Column(name="numberic_code")
	private String numbericCode;
	
	@ManyToOne
	@JoinColumn(name="parent_id")
	private Speciality parent;
	
	@ManyToOne
	@JoinColumn(name="department_id")
	private Department department;

	@Column(name="is_group")
	private Boolean isGroup;
	
	/**
	 * The owning side is SpecialityProgram.speciality; ignoring this set in JSON while that field
	 * is serialized lets a program be written with its speciality without looping back.
	 */
	@JsonIgnore
	@OneToMany(mappedBy = "speciality")
	private Set<SpecialityProgram> programs;
	
	/**
	 * Children are found through their parent field; CascadeType.ALL passes persist and remove on
	 * to them, so deleting a speciality deletes its whole subtree, and orphanRemoval deletes a
	 * child taken out of this set.
	 */
	@JsonIgnore
	@OneToMany(mappedBy="parent",cascade = CascadeType.ALL, fetch = FetchType.LAZY,orphanRemoval = true)
	private Set<Speciality> subSpecialities;
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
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

	public Speciality getParent() {
		return parent;
	}

	public void setParent(Speciality parent) {
		this.parent = parent;
	}

	public Department getDepartment() {
		return department;
	}

	public void setDepartment(Department department) {
		this.department = department;
	}

	public Set<SpecialityProgram> getPrograms() {
		return programs;
	}

	public void setPrograms(Set<SpecialityProgram> programs) {
		this.programs = programs;
	}

	public Set<Speciality> getSubSpecialities() {
		return subSpecialities;
	}

	public void setSubSpecialities(Set<Speciality> subSpecialities) {
		this.subSpecialities = subSpecialities;
	}

	public String getNameEng() {
		return nameEng;
	}

	public void setNameEng(String nameEng) {
		this.nameEng = nameEng;
	}
	
	public Speciality() {
		
	}
	
	/**
	 * The source must be non-null; its id is copied only when set.
	 */
	public Speciality(Speciality speciality) {
		if(speciality.getId()!=null) {
			this.setId(speciality.getId());
		}
		this.code = speciality.code;
		
		if (speciality.getDepartment()!=null) {
			this.department = new Department(speciality.getDepartment());
		}
		this.name = speciality.name;
		this.nameEng = speciality.getNameEng();
		this.numbericCode = speciality.numbericCode;
		this.isGroup = speciality.isGroup;
		
		// Recursion follows parent only, so copying a speciality three levels deep builds three
		// new Speciality objects, ending at the root whose parent is null.
		if(speciality.getParent()!=null) {
			this.parent = new Speciality(speciality.getParent());
		}
		// An empty programs set leaves the copy's programs null rather than empty; each link copy
		// keeps its speciality null and gets its program through EducationProgram's copy
		// constructor.
		if(speciality.getPrograms() != null && speciality.getPrograms().size()>0) {
			this.programs = new HashSet<>();
			for(SpecialityProgram sp : speciality.getPrograms()) {
				// already inside a speciality, so the program copy must not copy the speciality back
				programs.add(new SpecialityProgram(sp,true,false));
			}
		}
	}
}
