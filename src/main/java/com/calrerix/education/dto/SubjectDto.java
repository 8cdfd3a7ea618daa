/*
 * Converts a subject entity into a DTO holding its codes, names, credit count, flags, department
 * and exam skill, and, unless the simple form is requested, its exams, learning skills and
 * education level types. A separate five-argument constructor builds a light instance from raw
 * values and composes a display string from them. The one-argument entity constructor delegates to
 * the full conversion. Several fields, such as prerequisite subjects, text search and return code,
 * are filled only through setters.
 */
package com.calrerix.education.dto;

import com.calrerix.core.dto.DepartmentDto;
import com.calrerix.education.domain.Subject;
import com.calrerix.education.domain.SubjectEducationLevelType;
import com.calrerix.education.domain.SubjectExam;
import com.calrerix.education.domain.SubjectLearningSkill;

import java.util.ArrayList;
import java.util.List;

public class SubjectDto {
	private Long id;
	private String subjectCode;
	private String defineCode;
	private String subjectName;
	private String subjectNameEng;
	private Integer numberOfCredit;
	private Boolean isCurrentlyUsing;
	private Boolean isCalculateMark;
	private Integer subjectType;
	private Integer examTime;
	private Integer feeType;
	private Boolean voided;
	private DepartmentDto department;
	/**
	 * Copy of the department's id, set together with department by the entity constructor; the two
	 * setters change them separately.
	 */
	private Long departmentId;
	private ExamSkillDto examSkill;
	private List<SubjectExamDto> exams;
	/**
	 * No constructor fills this list; it stays null unless setPrerequisiteSubjects is called.
	 */
	private List<PrerequisiteSubjectDto> prerequisiteSubjects;
	private List<SubjectLearningSkillDto> subjectLearningSkillDtos;
	private List<SubjectEducationLevelTypeDto> subjectLevelTypes;
	/**
	 * Built only by the five-argument constructor; the entity constructors leave it null.
	 */
	private String totalSubjectName;
	/**
	 * Set only through setTextSearch; no constructor reads or fills it.
	 */
	private String textSearch;
	private Integer retCode;

	public SubjectDto() {
	}

	/**
	 * Light form for callers that already hold the five values; it copies nothing else and sets no
	 * department, exam skill or lists.
	 */
	public SubjectDto(Long id, String subjectCode, String subjectName, String subjectNameEng, Integer numberOfCredit) {
		this.id = id;
		this.subjectCode = subjectCode;
		this.subjectName = subjectName;
		this.subjectNameEng = subjectNameEng;
		this.numberOfCredit = numberOfCredit;
		// Joins name, credit count and code with " - " in that order; for example ("Calculus", 3,
		// "MATH101") gives "Calculus - 3 - MATH101", and a null credit count gives "Calculus -
		// null - MATH101" because string concatenation prints null as the text null.
		this.totalSubjectName = subjectName + " - " + numberOfCredit + " - " + subjectCode;
	}

	public SubjectDto(Subject subject) {
		// Delegates with simple false, so the full graph, including exams, learning skills and
		// level types, is converted.
		this(subject, false);
	}

	/**
	 * With simple true only the subject's own fields, department and exam skill are copied, not its
	 * exams, skills and level types.
	 */
	public SubjectDto(Subject subject, boolean simple) {
		// A null subject leaves every field null rather than throwing.
		if (subject != null) {
			this.id = subject.getId();
			this.subjectCode = subject.getSubjectCode();
			this.defineCode = subject.getDefineCode();
			this.subjectName = subject.getSubjectName();
			this.subjectNameEng = subject.getSubjectNameEng();
			this.numberOfCredit = subject.getNumberOfCredit();
			this.isCurrentlyUsing = subject.getIsCurrentlyUsing();
			this.isCalculateMark = subject.getIsCalculateMark();
			this.subjectType = subject.getSubjectType();
			this.examTime = subject.getExamTime();
			this.feeType = subject.getFeeType();
			this.voided = subject.getVoided();
			// department and departmentId are set together, so without a department both stay
			// null.
			if (subject.getDepartment() != null) {
				this.department = new DepartmentDto(subject.getDepartment());
				this.departmentId = subject.getDepartment().getId();
			}
			if (subject.getExamSkill() != null) {
				this.examSkill = new ExamSkillDto(subject.getExamSkill());
			}
			// Each child list is created only when the entity's collection is non-null; an empty
			// collection gives an empty list and a null one leaves the list null.
			if (!simple) {
				if (subject.getExams() != null) {
					this.exams = new ArrayList<SubjectExamDto>();
					// Converts in iteration order, one SubjectExamDto per exam.
					for (SubjectExam exam : subject.getExams()) {
						this.exams.add(new SubjectExamDto(exam));
					}
				}
				if (subject.getSubjectLearningSkills() != null) {
					this.subjectLearningSkillDtos = new ArrayList<SubjectLearningSkillDto>();
					for (SubjectLearningSkill skill : subject.getSubjectLearningSkills()) {
						this.subjectLearningSkillDtos.add(new SubjectLearningSkillDto(skill));
					}
				}
				if (subject.getSubjectLevelTypes() != null) {
					this.subjectLevelTypes = new ArrayList<SubjectEducationLevelTypeDto>();
					for (SubjectEducationLevelType levelType : subject.getSubjectLevelTypes()) {
						SubjectEducationLevelTypeDto levelTypeDto = new SubjectEducationLevelTypeDto(levelType);
						// Clears whatever subject the SubjectEducationLevelTypeDto constructor
						// recorded, so nested entries do not carry a subject object back to the
						// one that lists them.
						levelTypeDto.setSubject(null);
						this.subjectLevelTypes.add(levelTypeDto);
					}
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

	public String getSubjectCode() {
		return subjectCode;
	}

	public void setSubjectCode(String subjectCode) {
		this.subjectCode = subjectCode;
	}

	public String getDefineCode() {
		return defineCode;
	}

	public void setDefineCode(String defineCode) {
		this.defineCode = defineCode;
	}

	public String getSubjectName() {
		return subjectName;
	}

	public void setSubjectName(String subjectName) {
		this.subjectName = subjectName;
	}

	public String getSubjectNameEng() {
		return subjectNameEng;
	}

	public void setSubjectNameEng(String subjectNameEng) {
		this.subjectNameEng = subjectNameEng;
	}

	public Integer getNumberOfCredit() {
		return numberOfCredit;
	}

	public void setNumberOfCredit(Integer numberOfCredit) {
		this.numberOfCredit = numberOfCredit;
	}

	public Boolean getIsCurrentlyUsing() {
		return isCurrentlyUsing;
	}

	public void setIsCurrentlyUsing(Boolean isCurrentlyUsing) {
		this.isCurrentlyUsing = isCurrentlyUsing;
	}

	public Boolean getIsCalculateMark() {
		return isCalculateMark;
	}

	public void setIsCalculateMark(Boolean isCalculateMark) {
		this.isCalculateMark = isCalculateMark;
	}

	public Integer getSubjectType() {
		return subjectType;
	}

	public void setSubjectType(Integer subjectType) {
		this.subjectType = subjectType;
	}

	public Integer getExamTime() {
		return examTime;
	}

	public void setExamTime(Integer examTime) {
		this.examTime = examTime;
	}

	public Integer getFeeType() {
		return feeType;
	}

	public void setFeeType(Integer feeType) {
		this.feeType = feeType;
	}

	public Boolean getVoided() {
		return voided;
	}

	public void setVoided(Boolean voided) {
		this.voided = voided;
	}

	public DepartmentDto getDepartment() {
		return department;
	}

	public void setDepartment(DepartmentDto department) {
		this.department = department;
	}

	public Long getDepartmentId() {
		return departmentId;
	}

	public void setDepartmentId(Long departmentId) {
		this.departmentId = departmentId;
	}

	public ExamSkillDto getExamSkill() {
		return examSkill;
	}

	public void setExamSkill(ExamSkillDto examSkill) {
		this.examSkill = examSkill;
	}

	/**
	 * Returns the stored list, not a copy, and null when the subject was converted in simple form
	 * or had no exams.
	 */
	public List<SubjectExamDto> getExams() {
		return exams;
	}

	public void setExams(List<SubjectExamDto> exams) {
		this.exams = exams;
	}

	public List<PrerequisiteSubjectDto> getPrerequisiteSubjects() {
		return prerequisiteSubjects;
	}

	public void setPrerequisiteSubjects(List<PrerequisiteSubjectDto> prerequisiteSubjects) {
		this.prerequisiteSubjects = prerequisiteSubjects;
	}

	/**
	 * Getter and setter names keep the Dtos suffix, so serializers that use bean property names
	 * expose this list as subjectLearningSkillDtos.
	 */
	public List<SubjectLearningSkillDto> getSubjectLearningSkillDtos() {
		return subjectLearningSkillDtos;
	}

	public void setSubjectLearningSkillDtos(List<SubjectLearningSkillDto> subjectLearningSkillDtos) {
		this.subjectLearningSkillDtos = subjectLearningSkillDtos;
	}

	public List<SubjectEducationLevelTypeDto> getSubjectLevelTypes() {
		return subjectLevelTypes;
	}

	public void setSubjectLevelTypes(List<SubjectEducationLevelTypeDto> subjectLevelTypes) {
		this.subjectLevelTypes = subjectLevelTypes;
	}

	public String getTotalSubjectName() {
		return totalSubjectName;
	}

	public void setTotalSubjectName(String totalSubjectName) {
		this.totalSubjectName = totalSubjectName;
	}

	public String getTextSearch() {
		return textSearch;
	}

	public void setTextSearch(String textSearch) {
		this.textSearch = textSearch;
	}

	/**
	 * Boxed Integer that is null until setRetCode is called; no constructor assigns it.
	 */
	public Integer getRetCode() {
		return retCode;
	}

	public void setRetCode(Integer retCode) {
		this.retCode = retCode;
	}
}
