/*
 * Flattens a study alert condition entity into a mutable bean that carries its identity, scope,
 * threshold criteria and three child lists. The entity constructor copies every scalar value as-is
 * and wraps each present reference in its own DTO. It converts each child collection element by
 * element through StudyAlertConditionLevelDto, StudyAlertConditionCertificateDto and
 * StudyAlertConditionStudentObjectDto. Nothing here evaluates the criteria: values, operator
 * strings and type strings pass through uninterpreted for other code to compare. The no-argument
 * constructor and the setters let callers build or patch an instance field by field, with no
 * cross-field consistency enforced.
 */
package com.calrerix.education.dto;

import com.calrerix.core.domain.Discipline;
import com.calrerix.core.dto.DepartmentDto;
import com.calrerix.education.domain.StudyAlertCondition;
import com.calrerix.education.domain.StudyAlertConditionCertificate;
import com.calrerix.education.domain.StudyAlertConditionLevel;
import com.calrerix.education.domain.StudyAlertConditionStudentObject;

import java.util.ArrayList;
import java.util.List;

public class StudyAlertConditionDto {
	/**
	 * Identifier copied from the entity; null for instances built with the no-argument constructor
	 * until setId is called.
	 */
	private Long id;
	/**
	 * Code and name are copied as-is; no trimming or uniqueness check happens here.
	 */
	private String code;
	private String name;
	/**
	 * Scope references, each held as a DTO built from the entity's object, or null when the entity
	 * had none; the constructor fills them independently, so any combination can be present.
	 */
	private CourseYearDto courseYear;
	private DepartmentDto department;
	private SpecialityDto speciality;
	private EnrollmentClassDto enrollmentClass;
	private SemesterDto semester;
	/**
	 * Copy of the semester's id, filled only together with semester by the entity constructor, so
	 * a caller can read the id without unwrapping the nested DTO.
	 */
	private Long semesterId;
	private StudyAlertLevelDto studyAlertLevel;
	/**
	 * Held as the domain Discipline type itself, not a DTO: the constructor assigns the reference
	 * the entity returns, so no conversion takes place.
	 */
	private Discipline discipline;
	private Integer numberDiscipline;
	/**
	 * Integer code copied straight from the entity; no values are checked or mapped here.
	 */
	private Integer studyAlertType;
	/**
	 * Criteria come in groups of a numeric threshold, an operator string and, for marks, a type
	 * string; each member of a group is copied separately, so a group can arrive partly null.
	 */
	private Double learningMarkSemester;
	/**
	 * Operator text is stored verbatim; this class never parses it, so any string, including null
	 * or empty, is accepted.
	 */
	private String learningMarkSemesterOperator;
	private String learningMarkSemesterType;
	private Double learningMark2Semester;
	private String learningMark2SemesterOperator;
	private String learningMark2SemesterType;
	private Double learningMarkSchoolYear;
	private String learningMarkSchoolYearOperator;
	private String learningMarkSchoolYearType;
	/**
	 * Credit-count criteria pair an Integer threshold with an operator string and have no type
	 * string.
	 */
	private Integer numberLearningCreditSchoolYear;
	private String numberLearningCreditSchoolYearOperator;
	private Double cumulativeMark;
	private String cumulativeMarkOperator;
	private String cumulativeMarkType;
	private Double cumulativeMark2Semester;
	private String cumulativeMark2SemesterOperator;
	private String cumulativeMark2SemesterType;
	private Double cumulativeMarkSemester;
	private String cumulativeMarkSemesterOperator;
	private String cumulativeMarkSemesterType;
	/**
	 * Boxed flags that stay null when the entity returns null; unboxing one directly into a
	 * boolean throws NullPointerException in that case.
	 */
	private Boolean isIncludeRetain;
	private Boolean isNotCompleteTuitionFee;
	private Boolean isOutOfDurationTime;
	private Double learningMark;
	private String learningMarkOperator;
	private String learningMarkType;
	/**
	 * Double, so duration limits are not restricted to whole numbers.
	 */
	private Double maxEducationDuration;
	private Double maxEducationDurationIncludeRetain;
	/**
	 * Cumulative-credit criteria exist for overall, second-semester and semester scopes, each with
	 * its own Integer threshold and operator.
	 */
	private Integer numberCumulativeCredit;
	private String numberCumulativeCreditOperator;
	private Integer numberCumulativeCredit2Semester;
	private String numberCumulativeCredit2SemesterOperator;
	private Integer numberCumulativeCreditSemester;
	private String numberCumulativeCreditSemesterOperator;
	private Integer numberLearningCredit;
	private String numberLearningCreditOperator;
	private Integer numberLearningCredit2Semester;
	private String numberLearningCredit2SemesterOperator;
	private Integer numberLearningCreditSemester;
	private String numberLearningCreditSemesterOperator;
	private Integer numberOfCreditDebt;
	private String numberOfCreditDebtOperator;
	/**
	 * Child lists are null when the entity's collection was null and empty when it was empty, so
	 * null and empty remain distinguishable to callers.
	 */
	private List<StudyAlertConditionLevelDto> conditionLevels;
	private List<StudyAlertConditionCertificateDto> certificates;
	private List<StudyAlertConditionStudentObjectDto> studentObjects;

	/**
	 * Leaves every field null, including the three lists, for frameworks or callers that fill the
	 * bean through setters.
	 */
	public StudyAlertConditionDto() {
	}

	/**
	 * Builds the whole graph eagerly: each child collection is iterated in full, so converting one
	 * condition reads every level, certificate and student object it holds.
	 */
	public StudyAlertConditionDto(StudyAlertCondition entity) {
		// A null entity produces the same all-null state as the no-argument constructor instead of
		// throwing.
		if (entity != null) {
			this.id = entity.getId();
			this.code = entity.getCode();
			this.name = entity.getName();
			// Each reference is null-checked before wrapping, so a missing reference leaves the
			// field null instead of holding a nested DTO built from null.
			if (entity.getCourseYear() != null) {
				this.courseYear = new CourseYearDto(entity.getCourseYear());
			}
			if (entity.getDepartment() != null) {
				this.department = new DepartmentDto(entity.getDepartment());
			}
			if (entity.getSpeciality() != null) {
				this.speciality = new SpecialityDto(entity.getSpeciality());
			}
			if (entity.getEnrollmentClass() != null) {
				this.enrollmentClass = new EnrollmentClassDto(entity.getEnrollmentClass());
			}
			// Semester is the only reference whose id is also copied into a separate field; for
			// example a semester with id 12 gives semesterId 12 alongside the wrapped semester,
			// while no semester leaves both null.
			if (entity.getSemester() != null) {
				this.semester = new SemesterDto(entity.getSemester());
				// Reads getSemester() from the entity a second time rather than from the wrapped
				// DTO, so the id comes straight from the entity.
				this.semesterId = entity.getSemester().getId();
			}
			if (entity.getStudyAlertLevel() != null) {
				this.studyAlertLevel = new StudyAlertLevelDto(entity.getStudyAlertLevel());
			}
			// From here on values are plain assignments, so a null in the entity stays null here
			// and each Double or Integer is taken over without conversion.
			this.discipline = entity.getDiscipline();
			this.numberDiscipline = entity.getNumberDiscipline();
			this.studyAlertType = entity.getStudyAlertType();
			// Semester, second-semester, school-year and overall learning marks are kept as
			// separate criteria with their own operator and type; none is derived from another.
			this.learningMarkSemester = entity.getLearningMarkSemester();
			this.learningMarkSemesterOperator = entity.getLearningMarkSemesterOperator();
			this.learningMarkSemesterType = entity.getLearningMarkSemesterType();
			// Second-semester values are independent of the semester values; both sets can be
			// filled at once.
			this.learningMark2Semester = entity.getLearningMark2Semester();
			this.learningMark2SemesterOperator = entity.getLearningMark2SemesterOperator();
			this.learningMark2SemesterType = entity.getLearningMark2SemesterType();
			this.learningMarkSchoolYear = entity.getLearningMarkSchoolYear();
			this.learningMarkSchoolYearOperator = entity.getLearningMarkSchoolYearOperator();
			this.learningMarkSchoolYearType = entity.getLearningMarkSchoolYearType();
			// School-year credit count and its operator are copied as a pair, but nothing requires
			// both to be present.
			this.numberLearningCreditSchoolYear = entity.getNumberLearningCreditSchoolYear();
			this.numberLearningCreditSchoolYearOperator = entity.getNumberLearningCreditSchoolYearOperator();
			// The cumulative mark groups mirror the learning mark groups: one overall, one
			// second-semester and one semester, each with value, operator and type.
			this.cumulativeMark = entity.getCumulativeMark();
			this.cumulativeMarkOperator = entity.getCumulativeMarkOperator();
			this.cumulativeMarkType = entity.getCumulativeMarkType();
			this.cumulativeMark2Semester = entity.getCumulativeMark2Semester();
			this.cumulativeMark2SemesterOperator = entity.getCumulativeMark2SemesterOperator();
			this.cumulativeMark2SemesterType = entity.getCumulativeMark2SemesterType();
			this.cumulativeMarkSemester = entity.getCumulativeMarkSemester();
			this.cumulativeMarkSemesterOperator = entity.getCumulativeMarkSemesterOperator();
			this.cumulativeMarkSemesterType = entity.getCumulativeMarkSemesterType();
			// The three flags are assigned before the learning mark and duration values, but the
			// order has no effect because no step reads another field of this object.
			this.isIncludeRetain = entity.getIsIncludeRetain();
			this.isNotCompleteTuitionFee = entity.getIsNotCompleteTuitionFee();
			this.isOutOfDurationTime = entity.getIsOutOfDurationTime();
			this.learningMark = entity.getLearningMark();
			this.learningMarkOperator = entity.getLearningMarkOperator();
			this.learningMarkType = entity.getLearningMarkType();
			// Both duration limits are copied whether or not isIncludeRetain is set; nothing here
			// chooses between them.
			this.maxEducationDuration = entity.getMaxEducationDuration();
			this.maxEducationDurationIncludeRetain = entity.getMaxEducationDurationIncludeRetain();
			this.numberCumulativeCredit = entity.getNumberCumulativeCredit();
			this.numberCumulativeCreditOperator = entity.getNumberCumulativeCreditOperator();
			this.numberCumulativeCredit2Semester = entity.getNumberCumulativeCredit2Semester();
			this.numberCumulativeCredit2SemesterOperator = entity.getNumberCumulativeCredit2SemesterOperator();
			this.numberCumulativeCreditSemester = entity.getNumberCumulativeCreditSemester();
			this.numberCumulativeCreditSemesterOperator = entity.getNumberCumulativeCreditSemesterOperator();
			this.numberLearningCredit = entity.getNumberLearningCredit();
			this.numberLearningCreditOperator = entity.getNumberLearningCreditOperator();
			this.numberLearningCredit2Semester = entity.getNumberLearningCredit2Semester();
			this.numberLearningCredit2SemesterOperator = entity.getNumberLearningCredit2SemesterOperator();
			this.numberLearningCreditSemester = entity.getNumberLearningCreditSemester();
			this.numberLearningCreditSemesterOperator = entity.getNumberLearningCreditSemesterOperator();
			// Credit-debt criterion: an Integer count with its operator, and no type string.
			this.numberOfCreditDebt = entity.getNumberOfCreditDebt();
			this.numberOfCreditDebtOperator = entity.getNumberOfCreditDebtOperator();
			// The list is created only when the entity returns a collection, so an entity
			// collection of zero items yields an empty ArrayList and a null one leaves the field
			// null.
			if (entity.getConditionLevels() != null) {
				this.conditionLevels = new ArrayList<StudyAlertConditionLevelDto>();
				// Converts items in the collection's iteration order; a null element still adds an
				// entry, because StudyAlertConditionLevelDto turns a null entity into an all-null
				// DTO.
				for (StudyAlertConditionLevel item : entity.getConditionLevels()) {
					this.conditionLevels.add(new StudyAlertConditionLevelDto(item));
				}
			}
			// Same pattern for certificates: for example two linked certificates give a
			// two-element list, and a null element gives a StudyAlertConditionCertificateDto whose
			// id and certificate are null.
			if (entity.getCertificates() != null) {
				this.certificates = new ArrayList<StudyAlertConditionCertificateDto>();
				for (StudyAlertConditionCertificate item : entity.getCertificates()) {
					this.certificates.add(new StudyAlertConditionCertificateDto(item));
				}
			}
			// Same pattern for student-object links; each becomes a
			// StudyAlertConditionStudentObjectDto carrying its id, operator and wrapped student
			// object.
			if (entity.getStudentObjects() != null) {
				this.studentObjects = new ArrayList<StudyAlertConditionStudentObjectDto>();
				for (StudyAlertConditionStudentObject item : entity.getStudentObjects()) {
					this.studentObjects.add(new StudyAlertConditionStudentObjectDto(item));
				}
			}
		}
	}

	public Long getId() {
		return id;
	}

	/**
	 * Sets the id without touching any other field; the nested child DTOs keep their own ids.
	 */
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

	public CourseYearDto getCourseYear() {
		return courseYear;
	}

	public void setCourseYear(CourseYearDto courseYear) {
		this.courseYear = courseYear;
	}

	public DepartmentDto getDepartment() {
		return department;
	}

	public void setDepartment(DepartmentDto department) {
		this.department = department;
	}

	public SpecialityDto getSpeciality() {
		return speciality;
	}

	public void setSpeciality(SpecialityDto speciality) {
		this.speciality = speciality;
	}

	public EnrollmentClassDto getEnrollmentClass() {
		return enrollmentClass;
	}

	public void setEnrollmentClass(EnrollmentClassDto enrollmentClass) {
		this.enrollmentClass = enrollmentClass;
	}

	public SemesterDto getSemester() {
		return semester;
	}

	/**
	 * Replaces only the nested semester; semesterId keeps its old value, so callers that change
	 * one must set the other to keep them matching.
	 */
	public void setSemester(SemesterDto semester) {
		this.semester = semester;
	}

	public Long getSemesterId() {
		return semesterId;
	}

	/**
	 * Sets only the id copy; the nested semester DTO is not looked up or changed.
	 */
	public void setSemesterId(Long semesterId) {
		this.semesterId = semesterId;
	}

	public StudyAlertLevelDto getStudyAlertLevel() {
		return studyAlertLevel;
	}

	public void setStudyAlertLevel(StudyAlertLevelDto studyAlertLevel) {
		this.studyAlertLevel = studyAlertLevel;
	}

	/**
	 * Returns the Discipline reference as stored, with no copy or conversion.
	 */
	public Discipline getDiscipline() {
		return discipline;
	}

	public void setDiscipline(Discipline discipline) {
		this.discipline = discipline;
	}

	public Integer getNumberDiscipline() {
		return numberDiscipline;
	}

	public void setNumberDiscipline(Integer numberDiscipline) {
		this.numberDiscipline = numberDiscipline;
	}

	/**
	 * Returns the raw Integer code; callers decide what each value means.
	 */
	public Integer getStudyAlertType() {
		return studyAlertType;
	}

	public void setStudyAlertType(Integer studyAlertType) {
		this.studyAlertType = studyAlertType;
	}

	public Double getLearningMarkSemester() {
		return learningMarkSemester;
	}

	public void setLearningMarkSemester(Double learningMarkSemester) {
		this.learningMarkSemester = learningMarkSemester;
	}

	public String getLearningMarkSemesterOperator() {
		return learningMarkSemesterOperator;
	}

	public void setLearningMarkSemesterOperator(String learningMarkSemesterOperator) {
		this.learningMarkSemesterOperator = learningMarkSemesterOperator;
	}

	public String getLearningMarkSemesterType() {
		return learningMarkSemesterType;
	}

	public void setLearningMarkSemesterType(String learningMarkSemesterType) {
		this.learningMarkSemesterType = learningMarkSemesterType;
	}

	public Double getLearningMark2Semester() {
		return learningMark2Semester;
	}

	public void setLearningMark2Semester(Double learningMark2Semester) {
		this.learningMark2Semester = learningMark2Semester;
	}

	public String getLearningMark2SemesterOperator() {
		return learningMark2SemesterOperator;
	}

	public void setLearningMark2SemesterOperator(String learningMark2SemesterOperator) {
		this.learningMark2SemesterOperator = learningMark2SemesterOperator;
	}

	public String getLearningMark2SemesterType() {
		return learningMark2SemesterType;
	}

	public void setLearningMark2SemesterType(String learningMark2SemesterType) {
		this.learningMark2SemesterType = learningMark2SemesterType;
	}

	public Double getLearningMarkSchoolYear() {
		return learningMarkSchoolYear;
	}

	public void setLearningMarkSchoolYear(Double learningMarkSchoolYear) {
		this.learningMarkSchoolYear = learningMarkSchoolYear;
	}

	public String getLearningMarkSchoolYearOperator() {
		return learningMarkSchoolYearOperator;
	}

	public void setLearningMarkSchoolYearOperator(String learningMarkSchoolYearOperator) {
		this.learningMarkSchoolYearOperator = learningMarkSchoolYearOperator;
	}

	public String getLearningMarkSchoolYearType() {
		return learningMarkSchoolYearType;
	}

	public void setLearningMarkSchoolYearType(String learningMarkSchoolYearType) {
		this.learningMarkSchoolYearType = learningMarkSchoolYearType;
	}

	public Integer getNumberLearningCreditSchoolYear() {
		return numberLearningCreditSchoolYear;
	}

	public void setNumberLearningCreditSchoolYear(Integer numberLearningCreditSchoolYear) {
		this.numberLearningCreditSchoolYear = numberLearningCreditSchoolYear;
	}

	public String getNumberLearningCreditSchoolYearOperator() {
		return numberLearningCreditSchoolYearOperator;
	}

	public void setNumberLearningCreditSchoolYearOperator(String numberLearningCreditSchoolYearOperator) {
		this.numberLearningCreditSchoolYearOperator = numberLearningCreditSchoolYearOperator;
	}

	public Double getCumulativeMark() {
		return cumulativeMark;
	}

	public void setCumulativeMark(Double cumulativeMark) {
		this.cumulativeMark = cumulativeMark;
	}

	public String getCumulativeMarkOperator() {
		return cumulativeMarkOperator;
	}

	public void setCumulativeMarkOperator(String cumulativeMarkOperator) {
		this.cumulativeMarkOperator = cumulativeMarkOperator;
	}

	public String getCumulativeMarkType() {
		return cumulativeMarkType;
	}

	public void setCumulativeMarkType(String cumulativeMarkType) {
		this.cumulativeMarkType = cumulativeMarkType;
	}

	public Double getCumulativeMark2Semester() {
		return cumulativeMark2Semester;
	}

	public void setCumulativeMark2Semester(Double cumulativeMark2Semester) {
		this.cumulativeMark2Semester = cumulativeMark2Semester;
	}

	public String getCumulativeMark2SemesterOperator() {
		return cumulativeMark2SemesterOperator;
	}

	public void setCumulativeMark2SemesterOperator(String cumulativeMark2SemesterOperator) {
		this.cumulativeMark2SemesterOperator = cumulativeMark2SemesterOperator;
	}

	public String getCumulativeMark2SemesterType() {
		return cumulativeMark2SemesterType;
	}

	public void setCumulativeMark2SemesterType(String cumulativeMark2SemesterType) {
		this.cumulativeMark2SemesterType = cumulativeMark2SemesterType;
	}

	public Double getCumulativeMarkSemester() {
		return cumulativeMarkSemester;
	}

	public void setCumulativeMarkSemester(Double cumulativeMarkSemester) {
		this.cumulativeMarkSemester = cumulativeMarkSemester;
	}

	public String getCumulativeMarkSemesterOperator() {
		return cumulativeMarkSemesterOperator;
	}

	public void setCumulativeMarkSemesterOperator(String cumulativeMarkSemesterOperator) {
		this.cumulativeMarkSemesterOperator = cumulativeMarkSemesterOperator;
	}

	public String getCumulativeMarkSemesterType() {
		return cumulativeMarkSemesterType;
	}

	public void setCumulativeMarkSemesterType(String cumulativeMarkSemesterType) {
		this.cumulativeMarkSemesterType = cumulativeMarkSemesterType;
	}

	public Boolean getIsIncludeRetain() {
		return isIncludeRetain;
	}

	public void setIsIncludeRetain(Boolean isIncludeRetain) {
		this.isIncludeRetain = isIncludeRetain;
	}

	public Boolean getIsNotCompleteTuitionFee() {
		return isNotCompleteTuitionFee;
	}

	public void setIsNotCompleteTuitionFee(Boolean isNotCompleteTuitionFee) {
		this.isNotCompleteTuitionFee = isNotCompleteTuitionFee;
	}

	public Boolean getIsOutOfDurationTime() {
		return isOutOfDurationTime;
	}

	public void setIsOutOfDurationTime(Boolean isOutOfDurationTime) {
		this.isOutOfDurationTime = isOutOfDurationTime;
	}

	public Double getLearningMark() {
		return learningMark;
	}

	public void setLearningMark(Double learningMark) {
		this.learningMark = learningMark;
	}

	public String getLearningMarkOperator() {
		return learningMarkOperator;
	}

	public void setLearningMarkOperator(String learningMarkOperator) {
		this.learningMarkOperator = learningMarkOperator;
	}

	public String getLearningMarkType() {
		return learningMarkType;
	}

	public void setLearningMarkType(String learningMarkType) {
		this.learningMarkType = learningMarkType;
	}

	public Double getMaxEducationDuration() {
		return maxEducationDuration;
	}

	public void setMaxEducationDuration(Double maxEducationDuration) {
		this.maxEducationDuration = maxEducationDuration;
	}

	public Double getMaxEducationDurationIncludeRetain() {
		return maxEducationDurationIncludeRetain;
	}

	public void setMaxEducationDurationIncludeRetain(Double maxEducationDurationIncludeRetain) {
		this.maxEducationDurationIncludeRetain = maxEducationDurationIncludeRetain;
	}

	public Integer getNumberCumulativeCredit() {
		return numberCumulativeCredit;
	}

	public void setNumberCumulativeCredit(Integer numberCumulativeCredit) {
		this.numberCumulativeCredit = numberCumulativeCredit;
	}

	public String getNumberCumulativeCreditOperator() {
		return numberCumulativeCreditOperator;
	}

	public void setNumberCumulativeCreditOperator(String numberCumulativeCreditOperator) {
		this.numberCumulativeCreditOperator = numberCumulativeCreditOperator;
	}

	public Integer getNumberCumulativeCredit2Semester() {
		return numberCumulativeCredit2Semester;
	}

	public void setNumberCumulativeCredit2Semester(Integer numberCumulativeCredit2Semester) {
		this.numberCumulativeCredit2Semester = numberCumulativeCredit2Semester;
	}

	public String getNumberCumulativeCredit2SemesterOperator() {
		return numberCumulativeCredit2SemesterOperator;
	}

	public void setNumberCumulativeCredit2SemesterOperator(String numberCumulativeCredit2SemesterOperator) {
		this.numberCumulativeCredit2SemesterOperator = numberCumulativeCredit2SemesterOperator;
	}

	public Integer getNumberCumulativeCreditSemester() {
		return numberCumulativeCreditSemester;
	}

	public void setNumberCumulativeCreditSemester(Integer numberCumulativeCreditSemester) {
		this.numberCumulativeCreditSemester = numberCumulativeCreditSemester;
	}

	public String getNumberCumulativeCreditSemesterOperator() {
		return numberCumulativeCreditSemesterOperator;
	}

	public void setNumberCumulativeCreditSemesterOperator(String numberCumulativeCreditSemesterOperator) {
		this.numberCumulativeCreditSemesterOperator = numberCumulativeCreditSemesterOperator;
	}

	public Integer getNumberLearningCredit() {
		return numberLearningCredit;
	}

	public void setNumberLearningCredit(Integer numberLearningCredit) {
		this.numberLearningCredit = numberLearningCredit;
	}

	public String getNumberLearningCreditOperator() {
		return numberLearningCreditOperator;
	}

	public void setNumberLearningCreditOperator(String numberLearningCreditOperator) {
		this.numberLearningCreditOperator = numberLearningCreditOperator;
	}

	public Integer getNumberLearningCredit2Semester() {
		return numberLearningCredit2Semester;
	}

	public void setNumberLearningCredit2Semester(Integer numberLearningCredit2Semester) {
		this.numberLearningCredit2Semester = numberLearningCredit2Semester;
	}

	public String getNumberLearningCredit2SemesterOperator() {
		return numberLearningCredit2SemesterOperator;
	}

	public void setNumberLearningCredit2SemesterOperator(String numberLearningCredit2SemesterOperator) {
		this.numberLearningCredit2SemesterOperator = numberLearningCredit2SemesterOperator;
	}

	public Integer getNumberLearningCreditSemester() {
		return numberLearningCreditSemester;
	}

	public void setNumberLearningCreditSemester(Integer numberLearningCreditSemester) {
		this.numberLearningCreditSemester = numberLearningCreditSemester;
	}

	public String getNumberLearningCreditSemesterOperator() {
		return numberLearningCreditSemesterOperator;
	}

	public void setNumberLearningCreditSemesterOperator(String numberLearningCreditSemesterOperator) {
		this.numberLearningCreditSemesterOperator = numberLearningCreditSemesterOperator;
	}

	public Integer getNumberOfCreditDebt() {
		return numberOfCreditDebt;
	}

	public void setNumberOfCreditDebt(Integer numberOfCreditDebt) {
		this.numberOfCreditDebt = numberOfCreditDebt;
	}

	public String getNumberOfCreditDebtOperator() {
		return numberOfCreditDebtOperator;
	}

	public void setNumberOfCreditDebtOperator(String numberOfCreditDebtOperator) {
		this.numberOfCreditDebtOperator = numberOfCreditDebtOperator;
	}

	/**
	 * Returns the list itself rather than a copy; adding or removing items changes this DTO's
	 * contents.
	 */
	public List<StudyAlertConditionLevelDto> getConditionLevels() {
		return conditionLevels;
	}

	/**
	 * Stores the given list reference as-is; later changes the caller makes to that list show up
	 * here.
	 */
	public void setConditionLevels(List<StudyAlertConditionLevelDto> conditionLevels) {
		this.conditionLevels = conditionLevels;
	}

	public List<StudyAlertConditionCertificateDto> getCertificates() {
		return certificates;
	}

	/**
	 * Stores the reference without converting or copying, like the other list setters.
	 */
	public void setCertificates(List<StudyAlertConditionCertificateDto> certificates) {
		this.certificates = certificates;
	}

	/**
	 * Like the other list getters, this returns the stored list or null, never a fresh empty list.
	 */
	public List<StudyAlertConditionStudentObjectDto> getStudentObjects() {
		return studentObjects;
	}

	public void setStudentObjects(List<StudyAlertConditionStudentObjectDto> studentObjects) {
		this.studentObjects = studentObjects;
	}
}
