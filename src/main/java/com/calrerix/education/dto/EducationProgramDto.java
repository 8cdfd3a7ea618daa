/*
 * Describes an education program at several levels of detail. Three constructors set only the id,
 * code and name, optionally with a speciality given either as an entity or as separate id, code
 * and name values. The entity constructor also copies the type, course year, speciality and level.
 * The subject and group lists, the inherited program and course year, and totalSubject are not
 * filled by any constructor and are set only through setters.
 */
package com.calrerix.education.dto;

import com.calrerix.education.domain.EducationProgram;
import com.calrerix.education.domain.Speciality;

import java.util.List;

public class EducationProgramDto {
	private Long id;
	private String code;
	private String name;
	private Integer type;
	private CourseYearDto courseYear;
	private SpecialityDto speciality;
	private EducationLevelDto educationLevel;
	/**
	 * No constructor fills this or the groups list, so both stay null until set.
	 */
	private List<ProgramSubjectDto> subjects;
	private List<GroupSubjectProgramDto> groups;
	/**
	 * An EducationProgramDto nested inside another. No constructor sets it, so a nested chain
	 * exists only if callers build one.
	 */
	private EducationProgramDto inheritEducationProgram;
	private CourseYearDto inheritCourseYear;
	/**
	 * Not derived from subjects. It is null unless set explicitly, so it may disagree with the
	 * list's size.
	 */
	private Integer totalSubject;

	public EducationProgramDto() {
	}

	public EducationProgramDto(Long id, String code, String name) {
		this.id = id;
		this.code = code;
		this.name = name;
	}

	public EducationProgramDto(Long id, String code, String name, Speciality speciality) {
		this(id, code, name);
		if (speciality != null) {
			// Built with the flag set to false, the same form the entity constructor uses for the
			// speciality.
			this.speciality = new SpecialityDto(speciality, false);
		}
	}

	public EducationProgramDto(Long id, String code, String name, Long specialityId, String specialityCode,
			String specialityName) {
		this(id, code, name);
		// Only the id decides whether a speciality is built. A non-null id with a null code and
		// name still yields a SpecialityDto holding just the id.
		if (specialityId != null) {
			// SpecialityDto takes the name before the code, the reverse of this constructor's
			// parameter order.
			this.speciality = new SpecialityDto(specialityId, specialityName, specialityCode);
		}
	}

	/**
	 * The program's own fields with its course year, speciality and level; subjects and groups are
	 * left out.
	 */
	public EducationProgramDto(EducationProgram program) {
		if (program != null) {
			this.id = program.getId();
			this.code = program.getCode();
			this.name = program.getName();
			this.type = program.getType();
			if (program.getCourseYear() != null) {
				this.courseYear = new CourseYearDto(program.getCourseYear());
			}
			if (program.getSpeciality() != null) {
				// The speciality is converted with the false flag, and each relation stays null
				// when absent.
				this.speciality = new SpecialityDto(program.getSpeciality(), false);
			}
			if (program.getEducationLevel() != null) {
				this.educationLevel = new EducationLevelDto(program.getEducationLevel());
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

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public CourseYearDto getCourseYear() {
		return courseYear;
	}

	public void setCourseYear(CourseYearDto courseYear) {
		this.courseYear = courseYear;
	}

	public SpecialityDto getSpeciality() {
		return speciality;
	}

	public void setSpeciality(SpecialityDto speciality) {
		this.speciality = speciality;
	}

	public EducationLevelDto getEducationLevel() {
		return educationLevel;
	}

	public void setEducationLevel(EducationLevelDto educationLevel) {
		this.educationLevel = educationLevel;
	}

	public List<ProgramSubjectDto> getSubjects() {
		return subjects;
	}

	public void setSubjects(List<ProgramSubjectDto> subjects) {
		this.subjects = subjects;
	}

	public List<GroupSubjectProgramDto> getGroups() {
		return groups;
	}

	public void setGroups(List<GroupSubjectProgramDto> groups) {
		this.groups = groups;
	}

	public EducationProgramDto getInheritEducationProgram() {
		return inheritEducationProgram;
	}

	public void setInheritEducationProgram(EducationProgramDto inheritEducationProgram) {
		this.inheritEducationProgram = inheritEducationProgram;
	}

	public CourseYearDto getInheritCourseYear() {
		return inheritCourseYear;
	}

	public void setInheritCourseYear(CourseYearDto inheritCourseYear) {
		this.inheritCourseYear = inheritCourseYear;
	}

	public Integer getTotalSubject() {
		return totalSubject;
	}

	public void setTotalSubject(Integer totalSubject) {
		this.totalSubject = totalSubject;
	}
}
