/*
 * Holds one stored set of student-search criteria: mark bounds, caps on credits and subjects not
 * passed, a tuition flag, and a list of subjects to leave out. The entity constructor copies the
 * scalars and converts the course year, education program and each excepted subject into DTOs. It
 * keeps both the nested object and its id for the course year and the program. The department,
 * speciality and enrollment-class ids are never set by it and arrive only through setters.
 */
package com.calrerix.education.dto;

import com.calrerix.core.domain.Discipline;
import com.calrerix.education.domain.CriteriaSearchStudent;
import com.calrerix.education.domain.CriteriaSearchStudentExceptSubject;

import java.util.ArrayList;
import java.util.List;

public class CriteriaSearchStudentDto {
	private Long id;
	private String name;
	private CourseYearDto courseYear;
	private EducationProgramDto educationProgram;
	/**
	 * Kept as the domain object the entity returns rather than converted to a DTO, unlike every
	 * other relation here.
	 */
	private Discipline discipline;
	/**
	 * Built from an entity, this equals the nested courseYear's id. The setters can change the id
	 * and the object independently, so nothing keeps them in step afterwards.
	 */
	private Long courseYearId;
	private Long educationProgramId;
	/**
	 * Along with the next two ids, not filled by the entity constructor and null unless set
	 * explicitly.
	 */
	private Long departmentId;
	private Long specialityId;
	private Long enrollmentClassId;
	private Double minMark;
	private Double maxMark;
	/**
	 * Copied separately from minMark and maxMark. No relation between the two pairs, or between a
	 * min and its max, is checked here.
	 */
	private Double minMark4;
	private Double maxMark4;
	/**
	 * Copied as an Integer that may be null, and no range is enforced.
	 */
	private Integer maxNumberCreditNotPass;
	private Integer maxNumberSubjectNotPass;
	private Boolean payFullTuitionFees;
	/**
	 * Null when the entity's list is null. Otherwise it is a new list with one DTO per entity item
	 * in iteration order, so an empty entity list gives an empty list rather than null.
	 */
	private List<CriteriaSearchStudentExceptSubjectDto> exceptSubjectList;

	public CriteriaSearchStudentDto() {
	}

	public CriteriaSearchStudentDto(CriteriaSearchStudent entity) {
		if (entity != null) {
			this.id = entity.getId();
			this.name = entity.getName();
			this.discipline = entity.getDiscipline();
			this.minMark = entity.getMinMark();
			this.maxMark = entity.getMaxMark();
			this.minMark4 = entity.getMinMark4();
			this.maxMark4 = entity.getMaxMark4();
			this.maxNumberCreditNotPass = entity.getMaxNumberCreditNotPass();
			this.maxNumberSubjectNotPass = entity.getMaxNumberSubjectNotPass();
			this.payFullTuitionFees = entity.getPayFullTuitionFees();
			if (entity.getCourseYear() != null) {
				this.courseYear = new CourseYearDto(entity.getCourseYear());
				// The id is read straight from the entity, so it is set exactly when the nested
				// DTO is.
				this.courseYearId = entity.getCourseYear().getId();
			}
			if (entity.getEducationProgram() != null) {
				this.educationProgram = new EducationProgramDto(entity.getEducationProgram());
				this.educationProgramId = entity.getEducationProgram().getId();
			}
			if (entity.getExceptSubjectList() != null) {
				// A fresh list is created here, so adding to or removing from it does not touch
				// the entity's collection.
				this.exceptSubjectList = new ArrayList<CriteriaSearchStudentExceptSubjectDto>();
				for (CriteriaSearchStudentExceptSubject item : entity.getExceptSubjectList()) {
					this.exceptSubjectList.add(new CriteriaSearchStudentExceptSubjectDto(item));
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

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public CourseYearDto getCourseYear() {
		return courseYear;
	}

	public void setCourseYear(CourseYearDto courseYear) {
		this.courseYear = courseYear;
	}

	public EducationProgramDto getEducationProgram() {
		return educationProgram;
	}

	public void setEducationProgram(EducationProgramDto educationProgram) {
		this.educationProgram = educationProgram;
	}

	public Discipline getDiscipline() {
		return discipline;
	}

	public void setDiscipline(Discipline discipline) {
		this.discipline = discipline;
	}

	public Long getCourseYearId() {
		return courseYearId;
	}

	public void setCourseYearId(Long courseYearId) {
		this.courseYearId = courseYearId;
	}

	public Long getEducationProgramId() {
		return educationProgramId;
	}

	public void setEducationProgramId(Long educationProgramId) {
		this.educationProgramId = educationProgramId;
	}

	public Long getDepartmentId() {
		return departmentId;
	}

	public void setDepartmentId(Long departmentId) {
		this.departmentId = departmentId;
	}

	public Long getSpecialityId() {
		return specialityId;
	}

	public void setSpecialityId(Long specialityId) {
		this.specialityId = specialityId;
	}

	public Long getEnrollmentClassId() {
		return enrollmentClassId;
	}

	public void setEnrollmentClassId(Long enrollmentClassId) {
		this.enrollmentClassId = enrollmentClassId;
	}

	public Double getMinMark() {
		return minMark;
	}

	public void setMinMark(Double minMark) {
		this.minMark = minMark;
	}

	public Double getMaxMark() {
		return maxMark;
	}

	public void setMaxMark(Double maxMark) {
		this.maxMark = maxMark;
	}

	public Double getMinMark4() {
		return minMark4;
	}

	public void setMinMark4(Double minMark4) {
		this.minMark4 = minMark4;
	}

	public Double getMaxMark4() {
		return maxMark4;
	}

	public void setMaxMark4(Double maxMark4) {
		this.maxMark4 = maxMark4;
	}

	public Integer getMaxNumberCreditNotPass() {
		return maxNumberCreditNotPass;
	}

	public void setMaxNumberCreditNotPass(Integer maxNumberCreditNotPass) {
		this.maxNumberCreditNotPass = maxNumberCreditNotPass;
	}

	public Integer getMaxNumberSubjectNotPass() {
		return maxNumberSubjectNotPass;
	}

	public void setMaxNumberSubjectNotPass(Integer maxNumberSubjectNotPass) {
		this.maxNumberSubjectNotPass = maxNumberSubjectNotPass;
	}

	public Boolean getPayFullTuitionFees() {
		return payFullTuitionFees;
	}

	public void setPayFullTuitionFees(Boolean payFullTuitionFees) {
		this.payFullTuitionFees = payFullTuitionFees;
	}

	public List<CriteriaSearchStudentExceptSubjectDto> getExceptSubjectList() {
		return exceptSubjectList;
	}

	public void setExceptSubjectList(List<CriteriaSearchStudentExceptSubjectDto> exceptSubjectList) {
		this.exceptSubjectList = exceptSubjectList;
	}
}
