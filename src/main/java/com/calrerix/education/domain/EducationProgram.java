/*
 * Stores an education program in tbl_education_program. A program links to a course year, a
 * speciality and an education level, and optionally to another program it inherits from. Its
 * subjects and subject groups are loaded lazily and left out of JSON output, and only the groups
 * are owned, so saving or deleting cascades to them alone. A copy constructor makes a detached
 * twin of the plain fields and single links, and a non-persisted subject count holds a tally set
 * by callers.
 */
package com.calrerix.education.domain;

import com.calrerix.core.domain.BaseObject;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.List;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Transient;
import javax.xml.bind.annotation.XmlRootElement;

@Entity
@Table(name = "tbl_education_program")
@XmlRootElement
public class EducationProgram extends BaseObject {
	private static final long serialVersionUID = 1L;

	@Column(name = "code")
	private String code;

	@Column(name = "name")
	private String name;

	/**
	 * Integer code whose meaning is kept outside this class.
	 */
	@Column(name = "type")
	private Integer type;

	/**
	 * No optional flag or fetch type beyond EAGER is given, so these three links follow the JPA
	 * default of optional.
	 */
	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "course_year_id")
	private CourseYear courseYear;

	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "speciality_id")
	private Speciality speciality;

	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "education_level_id")
	private EducationLevel educationLevel;

	/**
	 * Not cascaded: subjects are saved and deleted on their own, and the program only reads them
	 * through their program field. JsonIgnore keeps this lazy list out of serialized output.
	 */
	@JsonIgnore
	@OneToMany(mappedBy = "program", fetch = FetchType.LAZY)
	private List<ProgramSubject> subjects;

	/**
	 * Owned collection: with full cascade and orphan removal, a group removed from this set is
	 * deleted on flush.
	 */
	@JsonIgnore
	@OneToMany(mappedBy = "program", cascade = CascadeType.ALL, fetch = FetchType.LAZY, orphanRemoval = true)
	private Set<GroupSubjectProgram> groups;

	/**
	 * Self-reference with the default eager fetch for many-to-one, so a chain of inherited
	 * programs is loaded link by link along with the program.
	 */
	@ManyToOne
	@JoinColumn(name = "inherit_education_program_id")
	private EducationProgram inheritEducationProgram;

	/**
	 * Transient primitive. It starts at 0 on every load, is never written to the table, and only
	 * holds what a caller sets, for example after counting subjects.
	 */
	@Transient
	private int totalSubject;

	public EducationProgram() {
	}

	/**
	 * A detached copy of the plain fields and the links to one; subjects and groups are not copied.
	 */
	public EducationProgram(EducationProgram program) {
		// The base part is copied first by BaseObject's own copy constructor. The assignments
		// below copy references, so the copy shares its course year, speciality, level and parent
		// program objects with the source.
		super(program);
		this.code = program.getCode();
		this.name = program.getName();
		this.type = program.getType();
		this.courseYear = program.getCourseYear();
		this.speciality = program.getSpeciality();
		this.educationLevel = program.getEducationLevel();
		this.inheritEducationProgram = program.getInheritEducationProgram();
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

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public CourseYear getCourseYear() {
		return courseYear;
	}

	public void setCourseYear(CourseYear courseYear) {
		this.courseYear = courseYear;
	}

	public Speciality getSpeciality() {
		return speciality;
	}

	public void setSpeciality(Speciality speciality) {
		this.speciality = speciality;
	}

	public EducationLevel getEducationLevel() {
		return educationLevel;
	}

	public void setEducationLevel(EducationLevel educationLevel) {
		this.educationLevel = educationLevel;
	}

	public List<ProgramSubject> getSubjects() {
		return subjects;
	}

	public void setSubjects(List<ProgramSubject> subjects) {
		this.subjects = subjects;
	}

	public Set<GroupSubjectProgram> getGroups() {
		return groups;
	}

	public void setGroups(Set<GroupSubjectProgram> groups) {
		this.groups = groups;
	}

	public EducationProgram getInheritEducationProgram() {
		return inheritEducationProgram;
	}

	public void setInheritEducationProgram(EducationProgram inheritEducationProgram) {
		this.inheritEducationProgram = inheritEducationProgram;
	}

	public int getTotalSubject() {
		return totalSubject;
	}

	public void setTotalSubject(int totalSubject) {
		this.totalSubject = totalSubject;
	}
}
