/*
 * Carries a semester's fields to callers as a detached copy, built either from a Semester entity
 * or from just an id, name and code. The full constructor copies the scalar fields, then a school
 * year and a parent copied without their collections. When children is true it also copies
 * sub-semesters, registration periods and exam registration periods. Sub-semesters recurse with
 * children true, so the whole subtree below is copied, while every recursive call copies its
 * parent with children false and never walks back down.
 */
package com.calrerix.education.dto;

import com.calrerix.education.domain.ExamRegisterPeriod;
import com.calrerix.education.domain.Semester;
import com.calrerix.education.domain.SemesterRegisterPeriod;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SemesterDto {
	private Long id;
	private String semesterCode;
	private String semesterName;
	private String description;
	private Date startDate;
	private Date endDate;
	private Integer year;
	private SchoolYearDto schoolYear;
	private Integer ordinalNumbers;
	private Integer typeMarkRecognition;
	private Boolean isCurrent;
	private Boolean isLockRegister;
	/**
	 * Built with children false, so it holds the parent's scalars, school year and its own parent
	 * but no sub-semesters; the ancestor chain is still followed up to the root.
	 */
	private SemesterDto parent;
	/**
	 * Null when children is false or the entity's list is null; an empty list when the entity has
	 * no sub-semesters.
	 */
	private List<SemesterDto> subSemesters;
	private List<SemesterRegisterPeriodDto> semesterRegisterPeriods;
	private List<ExamRegisterPeriodDto> examRegisterPeriods;
	private Double tuitionFeePerCredit;
	private Date startRegisterDate;
	private Date endRegisterDate;
	private Date behaviorMarkStart;
	private Date behaviorMarkEnd;
	private Date educationStart;
	private Date educationEnd;
	private Date studentStart;
	private Date studentEnd;

	public SemesterDto() {
	}

	/**
	 * Thin form with only id, name and code set, used where a full copy would recurse, as
	 * SemesterRegisterPeriodDto does for its semester.
	 */
	public SemesterDto(Long id, String semesterName, String semesterCode) {
		this.id = id;
		this.semesterName = semesterName;
		this.semesterCode = semesterCode;
	}

	/**
	 * Same as passing children true: the full view with sub-semesters and both period lists.
	 */
	public SemesterDto(Semester semester) {
		this(semester, true);
	}

	/**
	 * With children false the sub-semesters and periods are left out; the school year and the parent
	 * are always copied without their own collections.
	 */
	public SemesterDto(Semester semester, boolean children) {
		// A null semester leaves every field null, giving an empty DTO instead of an exception.
		if (semester != null) {
			this.id = semester.getId();
			this.semesterCode = semester.getSemesterCode();
			this.semesterName = semester.getSemesterName();
			this.description = semester.getDescription();
			this.startDate = semester.getStartDate();
			this.endDate = semester.getEndDate();
			this.year = semester.getYear();
			this.ordinalNumbers = semester.getOrdinalNumbers();
			this.typeMarkRecognition = semester.getTypeMarkRecognition();
			this.isCurrent = semester.getIsCurrent();
			this.isLockRegister = semester.getIsLockRegister();
			this.tuitionFeePerCredit = semester.getTuitionFeePerCredit();
			this.startRegisterDate = semester.getStartRegisterDate();
			this.endRegisterDate = semester.getEndRegisterDate();
			this.behaviorMarkStart = semester.getBehaviorMarkStart();
			this.behaviorMarkEnd = semester.getBehaviorMarkEnd();
			this.educationStart = semester.getEducationStart();
			this.educationEnd = semester.getEducationEnd();
			this.studentStart = semester.getStudentStart();
			this.studentEnd = semester.getStudentEnd();
			if (semester.getSchoolYear() != null) {
				// Passing false keeps SchoolYearDto from copying its semesters, each of which
				// would rebuild this semester's year again.
				this.schoolYear = new SchoolYearDto(semester.getSchoolYear(), false);
			}
			if (semester.getParent() != null) {
				// Copying the parent with children true would rebuild its sub-semesters, this one
				// among them, and parent and child would keep building each other.
				this.parent = new SemesterDto(semester.getParent(), false);
			}
			if (children) {
				if (semester.getSubSemesters() != null) {
					this.subSemesters = new ArrayList<SemesterDto>();
					for (Semester sub : semester.getSubSemesters()) {
						// The one-argument constructor means children true, so each sub-semester
						// copies its own subtree and periods; its link back to this semester is
						// only a children-false copy.
						this.subSemesters.add(new SemesterDto(sub));
					}
				}
				if (semester.getSemesterRegisterPeriods() != null) {
					this.semesterRegisterPeriods = new ArrayList<SemesterRegisterPeriodDto>();
					for (SemesterRegisterPeriod period : semester.getSemesterRegisterPeriods()) {
						// SemesterRegisterPeriodDto gives each period only a thin semester, so
						// this call never comes back into this constructor.
						this.semesterRegisterPeriods.add(new SemesterRegisterPeriodDto(period));
					}
				}
				if (semester.getExamRegisterPeriods() != null) {
					this.examRegisterPeriods = new ArrayList<ExamRegisterPeriodDto>();
					for (ExamRegisterPeriod period : semester.getExamRegisterPeriods()) {
						// Only six fields are copied through setters: id, code, name, start, end
						// and the published flag, and nothing of the period's semester. For
						// example, a semester with two exam periods yields a two-element list in
						// the entity's iteration order.
						ExamRegisterPeriodDto periodDto = new ExamRegisterPeriodDto();
						periodDto.setId(period.getId());
						periodDto.setCode(period.getCode());
						periodDto.setName(period.getName());
						periodDto.setStart(period.getStart());
						periodDto.setEnd(period.getEnd());
						periodDto.setIsPublished(period.getIsPublished());
						this.examRegisterPeriods.add(periodDto);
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

	public String getSemesterCode() {
		return semesterCode;
	}

	public void setSemesterCode(String semesterCode) {
		this.semesterCode = semesterCode;
	}

	public String getSemesterName() {
		return semesterName;
	}

	public void setSemesterName(String semesterName) {
		this.semesterName = semesterName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public Integer getYear() {
		return year;
	}

	public void setYear(Integer year) {
		this.year = year;
	}

	public SchoolYearDto getSchoolYear() {
		return schoolYear;
	}

	public void setSchoolYear(SchoolYearDto schoolYear) {
		this.schoolYear = schoolYear;
	}

	public Integer getOrdinalNumbers() {
		return ordinalNumbers;
	}

	public void setOrdinalNumbers(Integer ordinalNumbers) {
		this.ordinalNumbers = ordinalNumbers;
	}

	public Integer getTypeMarkRecognition() {
		return typeMarkRecognition;
	}

	public void setTypeMarkRecognition(Integer typeMarkRecognition) {
		this.typeMarkRecognition = typeMarkRecognition;
	}

	public Boolean getIsCurrent() {
		return isCurrent;
	}

	public void setIsCurrent(Boolean isCurrent) {
		this.isCurrent = isCurrent;
	}

	public Boolean getIsLockRegister() {
		return isLockRegister;
	}

	public void setIsLockRegister(Boolean isLockRegister) {
		this.isLockRegister = isLockRegister;
	}

	public SemesterDto getParent() {
		return parent;
	}

	public void setParent(SemesterDto parent) {
		this.parent = parent;
	}

	/**
	 * Returns the stored list itself, so changes made by a caller show in this DTO.
	 */
	public List<SemesterDto> getSubSemesters() {
		return subSemesters;
	}

	public void setSubSemesters(List<SemesterDto> subSemesters) {
		this.subSemesters = subSemesters;
	}

	public List<SemesterRegisterPeriodDto> getSemesterRegisterPeriods() {
		return semesterRegisterPeriods;
	}

	public void setSemesterRegisterPeriods(List<SemesterRegisterPeriodDto> semesterRegisterPeriods) {
		this.semesterRegisterPeriods = semesterRegisterPeriods;
	}

	public List<ExamRegisterPeriodDto> getExamRegisterPeriods() {
		return examRegisterPeriods;
	}

	public void setExamRegisterPeriods(List<ExamRegisterPeriodDto> examRegisterPeriods) {
		this.examRegisterPeriods = examRegisterPeriods;
	}

	public Double getTuitionFeePerCredit() {
		return tuitionFeePerCredit;
	}

	public void setTuitionFeePerCredit(Double tuitionFeePerCredit) {
		this.tuitionFeePerCredit = tuitionFeePerCredit;
	}

	public Date getStartRegisterDate() {
		return startRegisterDate;
	}

	public void setStartRegisterDate(Date startRegisterDate) {
		this.startRegisterDate = startRegisterDate;
	}

	public Date getEndRegisterDate() {
		return endRegisterDate;
	}

	public void setEndRegisterDate(Date endRegisterDate) {
		this.endRegisterDate = endRegisterDate;
	}

	public Date getBehaviorMarkStart() {
		return behaviorMarkStart;
	}

	public void setBehaviorMarkStart(Date behaviorMarkStart) {
		this.behaviorMarkStart = behaviorMarkStart;
	}

	public Date getBehaviorMarkEnd() {
		return behaviorMarkEnd;
	}

	public void setBehaviorMarkEnd(Date behaviorMarkEnd) {
		this.behaviorMarkEnd = behaviorMarkEnd;
	}

	public Date getEducationStart() {
		return educationStart;
	}

	public void setEducationStart(Date educationStart) {
		this.educationStart = educationStart;
	}

	public Date getEducationEnd() {
		return educationEnd;
	}

	public void setEducationEnd(Date educationEnd) {
		this.educationEnd = educationEnd;
	}

	public Date getStudentStart() {
		return studentStart;
	}

	public void setStudentStart(Date studentStart) {
		this.studentStart = studentStart;
	}

	public Date getStudentEnd() {
		return studentEnd;
	}

	public void setStudentEnd(Date studentEnd) {
		this.studentEnd = studentEnd;
	}
}
