/*
 * Turns a ScholarshipCondition entity into a transferable form. Scalar criteria are copied one to
 * one, related records are wrapped in their own DTOs when present, and each of the three mark
 * conditions is collapsed into a single value plus a scale tag. The per-scale fields, such as
 * mark10 and mark4, are kept alongside the collapsed ones. The two sets are linked only inside the
 * entity constructor; the setters change one field each and never re-derive the other.
 */
package com.calrerix.education.dto;

import com.calrerix.core.domain.Discipline;
import com.calrerix.core.dto.DepartmentDto;
import com.calrerix.education.domain.ScholarshipCondition;
import com.calrerix.education.utils.EducationConstant;

/**
 * markType, minMarkType and certificateMarkType ("He10" or "He4") tell which scale mark, minMark and
 * certificateMark are on.
 */
public class ScholarshipConditionDto {
	/**
	 * Null when built with the no-arg constructor or from a null entity, like every other
	 * reference field here.
	 */
	private Long id;
	/**
	 * Related records, each wrapped in its own DTO only when the entity's reference is non-null; a
	 * null here means the entity had none or no entity was given.
	 */
	private SemesterDto semester;
	private ScholarshipFundDto scholarshipFund;
	private CourseYearDto courseyear;
	private DepartmentDto department;
	private SpecialityDto speciality;
	private EnrollmentClassDto enrollmentClass;
	/**
	 * Two separate student-object conditions, each with its own compare string further down
	 * (studentObjectCompare and studentObjectSemesterCompare).
	 */
	private StudentObjectDto studentObject;
	private StudentObjectDto studentObjectSemester;
	/**
	 * Copied straight from the entity with no conversion or defaulting.
	 */
	private Integer level;
	private Double amount;
	private Double amountNumberOfCredit;
	/**
	 * Per-scale values of the main mark condition; the constructor picks from them to fill mark
	 * and markType.
	 */
	private Double mark10;
	private Double mark4;
	private String markChar;
	/**
	 * This compare string and the ones below are stored exactly as the entity gives them; nothing
	 * in this class reads, checks or applies them.
	 */
	private String markCompare;
	/**
	 * Boolean wrappers, so a DTO from the no-arg constructor has null here rather than false. The
	 * entity constructor copies whatever the entity returns.
	 */
	private Boolean checkFullSchoolYearMark;
	private Integer behaviourMark;
	private String behaviourMarkCompare;
	private Boolean checkPreYearmark;
	private Boolean checkYearMark;
	private Double markExtend;
	private String markExtendCompare;
	private Integer numberSubjectFailed;
	private String numberSubjectFailedCompare;
	private Boolean checkFullYearNumberSubjectFailed;
	private Boolean checkSubjectNotCounted;
	/**
	 * Per-scale values of the minimum-mark condition, reduced to minMark and minMarkType by the
	 * constructor in the same way as the main mark.
	 */
	private Double minMark10;
	private Double minMark4;
	private String minMarkChar;
	private String minMarkCompare;
	private Boolean checkFullYearMinMark;
	private Boolean checkSubjectNotCountedMinMark;
	private Integer numberSubjectNotExam;
	private String numberSubjectNotExamCompare;
	private Boolean checkSubjectNotMark;
	/**
	 * Per-scale values of the certificate-mark condition, reduced to certificateMark and
	 * certificateMarkType the same way.
	 */
	private Double certificateMark10;
	private Double certificateMark4;
	private String certificateMarkChar;
	private String certificateMarkCompare;
	private Boolean checkFullYearCertificateMark;
	/**
	 * Credit-count conditions, each an Integer paired with a compare string; all are copied
	 * without checks.
	 */
	private Integer numberCreditRegister;
	private String numberCreditRegisterCompare;
	private Boolean checkSubjectNotMarkRegister;
	private Integer numberCreditSemester;
	private String numberCreditSemesterCompare;
	private Integer numberCreditPreSemester;
	private String numberCreditPreSemesterCompare;
	private Integer numberCreditToSemester;
	private String numberCreditToSemesterCompare;
	private Boolean checkTime;
	private String studentObjectCompare;
	private String studentObjectSemesterCompare;
	/**
	 * Kept as the domain Discipline object rather than a DTO, so this field holds the very object
	 * the entity getter returned.
	 */
	private Discipline disciplineNotScholarship;
	/**
	 * Derived fields. Each value is the 10-scale figure when the entity has one, otherwise the
	 * 4-scale figure, and its type string names the scale taken; both stay null when the entity
	 * has neither.
	 */
	private Double mark;
	private String markType;
	private Double minMark;
	private String minMarkType;
	private Double certificateMark;
	private String certificateMarkType;

	public ScholarshipConditionDto() {
	}

	/**
	 * Runs in three steps: scalars and flags are copied, related entities are wrapped, then the
	 * three mark pairs are derived from the per-scale values already read. A null entity skips all
	 * of it and leaves every field null.
	 */
	public ScholarshipConditionDto(ScholarshipCondition entity) {
		if (entity != null) {
			this.id = entity.getId();
			this.level = entity.getLevel();
			this.amount = entity.getAmount();
			this.amountNumberOfCredit = entity.getAmountNumberOfCredit();
			this.mark10 = entity.getMark10();
			this.mark4 = entity.getMark4();
			this.markChar = entity.getMarkChar();
			this.markCompare = entity.getMarkCompare();
			this.checkFullSchoolYearMark = entity.getCheckFullSchoolYearMark();
			this.behaviourMark = entity.getBehaviourMark();
			this.behaviourMarkCompare = entity.getBehaviourMarkCompare();
			this.checkPreYearmark = entity.getCheckPreYearmark();
			this.checkYearMark = entity.getCheckYearMark();
			this.markExtend = entity.getMarkExtend();
			this.markExtendCompare = entity.getMarkExtendCompare();
			this.numberSubjectFailed = entity.getNumberSubjectFailed();
			this.numberSubjectFailedCompare = entity.getNumberSubjectFailedCompare();
			this.checkFullYearNumberSubjectFailed = entity.getCheckFullYearNumberSubjectFailed();
			this.checkSubjectNotCounted = entity.getCheckSubjectNotCounted();
			this.minMark10 = entity.getMinMark10();
			this.minMark4 = entity.getMinMark4();
			this.minMarkChar = entity.getMinMarkChar();
			this.minMarkCompare = entity.getMinMarkCompare();
			this.checkFullYearMinMark = entity.getCheckFullYearMinMark();
			this.checkSubjectNotCountedMinMark = entity.getCheckSubjectNotCountedMinMark();
			this.numberSubjectNotExam = entity.getNumberSubjectNotExam();
			this.numberSubjectNotExamCompare = entity.getNumberSubjectNotExamCompare();
			this.checkSubjectNotMark = entity.getCheckSubjectNotMark();
			this.certificateMark10 = entity.getCertificateMark10();
			this.certificateMark4 = entity.getCertificateMark4();
			this.certificateMarkChar = entity.getCertificateMarkChar();
			this.certificateMarkCompare = entity.getCertificateMarkCompare();
			this.checkFullYearCertificateMark = entity.getCheckFullYearCertificateMark();
			this.numberCreditRegister = entity.getNumberCreditRegister();
			this.numberCreditRegisterCompare = entity.getNumberCreditRegisterCompare();
			this.checkSubjectNotMarkRegister = entity.getCheckSubjectNotMarkRegister();
			this.numberCreditSemester = entity.getNumberCreditSemester();
			this.numberCreditSemesterCompare = entity.getNumberCreditSemesterCompare();
			this.numberCreditPreSemester = entity.getNumberCreditPreSemester();
			this.numberCreditPreSemesterCompare = entity.getNumberCreditPreSemesterCompare();
			this.numberCreditToSemester = entity.getNumberCreditToSemester();
			this.numberCreditToSemesterCompare = entity.getNumberCreditToSemesterCompare();
			this.checkTime = entity.getCheckTime();
			this.studentObjectCompare = entity.getStudentObjectCompare();
			this.studentObjectSemesterCompare = entity.getStudentObjectSemesterCompare();
			// Assigned directly rather than wrapped, unlike the related records below.
			this.disciplineNotScholarship = entity.getDisciplineNotScholarship();
			// Each wrapper is built only after a null check, so a missing relation leaves the
			// field null instead of passing null into a DTO constructor.
			if (entity.getSemester() != null) {
				// The boolean second arguments, false for the semester and true for the enrollment
				// class, are handed to those DTO constructors as they stand; what they change is
				// decided there.
				this.semester = new SemesterDto(entity.getSemester(), false);
			}
			if (entity.getScholarshipFund() != null) {
				this.scholarshipFund = new ScholarshipFundDto(entity.getScholarshipFund());
			}
			if (entity.getCourseyear() != null) {
				this.courseyear = new CourseYearDto(entity.getCourseyear());
			}
			if (entity.getDepartment() != null) {
				this.department = new DepartmentDto(entity.getDepartment());
			}
			if (entity.getSpeciality() != null) {
				this.speciality = new SpecialityDto(entity.getSpeciality());
			}
			if (entity.getEnrollmentClass() != null) {
				this.enrollmentClass = new EnrollmentClassDto(entity.getEnrollmentClass(), true);
			}
			if (entity.getStudentObject() != null) {
				this.studentObject = new StudentObjectDto(entity.getStudentObject());
			}
			if (entity.getStudentObjectSemester() != null) {
				this.studentObjectSemester = new StudentObjectDto(entity.getStudentObjectSemester());
			}
			// The 10-scale value wins when present. Example: mark10 8.5 and mark4 3.2 give mark
			// 8.5 with the Mark10 value as markType; mark10 null and mark4 3.2 give mark 3.2 with
			// the Mark4 value; both null leave mark and markType null.
			if (entity.getMark10() != null) {
				this.mark = entity.getMark10();
				this.markType = EducationConstant.MarkSystemEnum.Mark10.getValue();
			} else if (entity.getMark4() != null) {
				this.mark = entity.getMark4();
				this.markType = EducationConstant.MarkSystemEnum.Mark4.getValue();
			}
			// Same precedence for the minimum mark: minMark10 first, then minMark4. The type
			// string always comes from the same branch as the value, so the two agree after
			// construction.
			if (entity.getMinMark10() != null) {
				this.minMark = entity.getMinMark10();
				this.minMarkType = EducationConstant.MarkSystemEnum.Mark10.getValue();
			} else if (entity.getMinMark4() != null) {
				this.minMark = entity.getMinMark4();
				this.minMarkType = EducationConstant.MarkSystemEnum.Mark4.getValue();
			}
			// Same precedence again for the certificate mark, decided independently of the other
			// two pairs, so mark can be on one scale and certificateMark on the other.
			if (entity.getCertificateMark10() != null) {
				this.certificateMark = entity.getCertificateMark10();
				this.certificateMarkType = EducationConstant.MarkSystemEnum.Mark10.getValue();
			} else if (entity.getCertificateMark4() != null) {
				this.certificateMark = entity.getCertificateMark4();
				this.certificateMarkType = EducationConstant.MarkSystemEnum.Mark4.getValue();
			}
		}
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public SemesterDto getSemester() {
		return semester;
	}

	public void setSemester(SemesterDto semester) {
		this.semester = semester;
	}

	public ScholarshipFundDto getScholarshipFund() {
		return scholarshipFund;
	}

	public void setScholarshipFund(ScholarshipFundDto scholarshipFund) {
		this.scholarshipFund = scholarshipFund;
	}

	public CourseYearDto getCourseyear() {
		return courseyear;
	}

	public void setCourseyear(CourseYearDto courseyear) {
		this.courseyear = courseyear;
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

	public StudentObjectDto getStudentObject() {
		return studentObject;
	}

	public void setStudentObject(StudentObjectDto studentObject) {
		this.studentObject = studentObject;
	}

	public StudentObjectDto getStudentObjectSemester() {
		return studentObjectSemester;
	}

	public void setStudentObjectSemester(StudentObjectDto studentObjectSemester) {
		this.studentObjectSemester = studentObjectSemester;
	}

	public Integer getLevel() {
		return level;
	}

	public void setLevel(Integer level) {
		this.level = level;
	}

	public Double getAmount() {
		return amount;
	}

	public void setAmount(Double amount) {
		this.amount = amount;
	}

	public Double getAmountNumberOfCredit() {
		return amountNumberOfCredit;
	}

	public void setAmountNumberOfCredit(Double amountNumberOfCredit) {
		this.amountNumberOfCredit = amountNumberOfCredit;
	}

	public Double getMark10() {
		return mark10;
	}

	/**
	 * Changes only mark10; mark and markType keep whatever the constructor or an earlier setMark
	 * put there.
	 */
	public void setMark10(Double mark10) {
		this.mark10 = mark10;
	}

	public Double getMark4() {
		return mark4;
	}

	/**
	 * Likewise leaves mark and markType untouched.
	 */
	public void setMark4(Double mark4) {
		this.mark4 = mark4;
	}

	public String getMarkChar() {
		return markChar;
	}

	public void setMarkChar(String markChar) {
		this.markChar = markChar;
	}

	public String getMarkCompare() {
		return markCompare;
	}

	public void setMarkCompare(String markCompare) {
		this.markCompare = markCompare;
	}

	public Boolean getCheckFullSchoolYearMark() {
		return checkFullSchoolYearMark;
	}

	public void setCheckFullSchoolYearMark(Boolean checkFullSchoolYearMark) {
		this.checkFullSchoolYearMark = checkFullSchoolYearMark;
	}

	public Integer getBehaviourMark() {
		return behaviourMark;
	}

	public void setBehaviourMark(Integer behaviourMark) {
		this.behaviourMark = behaviourMark;
	}

	public String getBehaviourMarkCompare() {
		return behaviourMarkCompare;
	}

	public void setBehaviourMarkCompare(String behaviourMarkCompare) {
		this.behaviourMarkCompare = behaviourMarkCompare;
	}

	public Boolean getCheckPreYearmark() {
		return checkPreYearmark;
	}

	public void setCheckPreYearmark(Boolean checkPreYearmark) {
		this.checkPreYearmark = checkPreYearmark;
	}

	public Boolean getCheckYearMark() {
		return checkYearMark;
	}

	public void setCheckYearMark(Boolean checkYearMark) {
		this.checkYearMark = checkYearMark;
	}

	public Double getMarkExtend() {
		return markExtend;
	}

	public void setMarkExtend(Double markExtend) {
		this.markExtend = markExtend;
	}

	public String getMarkExtendCompare() {
		return markExtendCompare;
	}

	public void setMarkExtendCompare(String markExtendCompare) {
		this.markExtendCompare = markExtendCompare;
	}

	public Integer getNumberSubjectFailed() {
		return numberSubjectFailed;
	}

	public void setNumberSubjectFailed(Integer numberSubjectFailed) {
		this.numberSubjectFailed = numberSubjectFailed;
	}

	public String getNumberSubjectFailedCompare() {
		return numberSubjectFailedCompare;
	}

	public void setNumberSubjectFailedCompare(String numberSubjectFailedCompare) {
		this.numberSubjectFailedCompare = numberSubjectFailedCompare;
	}

	public Boolean getCheckFullYearNumberSubjectFailed() {
		return checkFullYearNumberSubjectFailed;
	}

	public void setCheckFullYearNumberSubjectFailed(Boolean checkFullYearNumberSubjectFailed) {
		this.checkFullYearNumberSubjectFailed = checkFullYearNumberSubjectFailed;
	}

	public Boolean getCheckSubjectNotCounted() {
		return checkSubjectNotCounted;
	}

	public void setCheckSubjectNotCounted(Boolean checkSubjectNotCounted) {
		this.checkSubjectNotCounted = checkSubjectNotCounted;
	}

	public Double getMinMark10() {
		return minMark10;
	}

	public void setMinMark10(Double minMark10) {
		this.minMark10 = minMark10;
	}

	public Double getMinMark4() {
		return minMark4;
	}

	/**
	 * Leaves minMark and minMarkType untouched, as setMinMark10 does.
	 */
	public void setMinMark4(Double minMark4) {
		this.minMark4 = minMark4;
	}

	public String getMinMarkChar() {
		return minMarkChar;
	}

	public void setMinMarkChar(String minMarkChar) {
		this.minMarkChar = minMarkChar;
	}

	public String getMinMarkCompare() {
		return minMarkCompare;
	}

	public void setMinMarkCompare(String minMarkCompare) {
		this.minMarkCompare = minMarkCompare;
	}

	public Boolean getCheckFullYearMinMark() {
		return checkFullYearMinMark;
	}

	public void setCheckFullYearMinMark(Boolean checkFullYearMinMark) {
		this.checkFullYearMinMark = checkFullYearMinMark;
	}

	public Boolean getCheckSubjectNotCountedMinMark() {
		return checkSubjectNotCountedMinMark;
	}

	public void setCheckSubjectNotCountedMinMark(Boolean checkSubjectNotCountedMinMark) {
		this.checkSubjectNotCountedMinMark = checkSubjectNotCountedMinMark;
	}

	public Integer getNumberSubjectNotExam() {
		return numberSubjectNotExam;
	}

	public void setNumberSubjectNotExam(Integer numberSubjectNotExam) {
		this.numberSubjectNotExam = numberSubjectNotExam;
	}

	public String getNumberSubjectNotExamCompare() {
		return numberSubjectNotExamCompare;
	}

	public void setNumberSubjectNotExamCompare(String numberSubjectNotExamCompare) {
		this.numberSubjectNotExamCompare = numberSubjectNotExamCompare;
	}

	public Boolean getCheckSubjectNotMark() {
		return checkSubjectNotMark;
	}

	public void setCheckSubjectNotMark(Boolean checkSubjectNotMark) {
		this.checkSubjectNotMark = checkSubjectNotMark;
	}

	public Double getCertificateMark10() {
		return certificateMark10;
	}

	public void setCertificateMark10(Double certificateMark10) {
		this.certificateMark10 = certificateMark10;
	}

	public Double getCertificateMark4() {
		return certificateMark4;
	}

	/**
	 * Neither certificate per-scale setter updates certificateMark or certificateMarkType.
	 */
	public void setCertificateMark4(Double certificateMark4) {
		this.certificateMark4 = certificateMark4;
	}

	public String getCertificateMarkChar() {
		return certificateMarkChar;
	}

	public void setCertificateMarkChar(String certificateMarkChar) {
		this.certificateMarkChar = certificateMarkChar;
	}

	public String getCertificateMarkCompare() {
		return certificateMarkCompare;
	}

	public void setCertificateMarkCompare(String certificateMarkCompare) {
		this.certificateMarkCompare = certificateMarkCompare;
	}

	public Boolean getCheckFullYearCertificateMark() {
		return checkFullYearCertificateMark;
	}

	public void setCheckFullYearCertificateMark(Boolean checkFullYearCertificateMark) {
		this.checkFullYearCertificateMark = checkFullYearCertificateMark;
	}

	public Integer getNumberCreditRegister() {
		return numberCreditRegister;
	}

	public void setNumberCreditRegister(Integer numberCreditRegister) {
		this.numberCreditRegister = numberCreditRegister;
	}

	public String getNumberCreditRegisterCompare() {
		return numberCreditRegisterCompare;
	}

	public void setNumberCreditRegisterCompare(String numberCreditRegisterCompare) {
		this.numberCreditRegisterCompare = numberCreditRegisterCompare;
	}

	public Boolean getCheckSubjectNotMarkRegister() {
		return checkSubjectNotMarkRegister;
	}

	public void setCheckSubjectNotMarkRegister(Boolean checkSubjectNotMarkRegister) {
		this.checkSubjectNotMarkRegister = checkSubjectNotMarkRegister;
	}

	public Integer getNumberCreditSemester() {
		return numberCreditSemester;
	}

	public void setNumberCreditSemester(Integer numberCreditSemester) {
		this.numberCreditSemester = numberCreditSemester;
	}

	public String getNumberCreditSemesterCompare() {
		return numberCreditSemesterCompare;
	}

	public void setNumberCreditSemesterCompare(String numberCreditSemesterCompare) {
		this.numberCreditSemesterCompare = numberCreditSemesterCompare;
	}

	public Integer getNumberCreditPreSemester() {
		return numberCreditPreSemester;
	}

	public void setNumberCreditPreSemester(Integer numberCreditPreSemester) {
		this.numberCreditPreSemester = numberCreditPreSemester;
	}

	public String getNumberCreditPreSemesterCompare() {
		return numberCreditPreSemesterCompare;
	}

	public void setNumberCreditPreSemesterCompare(String numberCreditPreSemesterCompare) {
		this.numberCreditPreSemesterCompare = numberCreditPreSemesterCompare;
	}

	public Integer getNumberCreditToSemester() {
		return numberCreditToSemester;
	}

	public void setNumberCreditToSemester(Integer numberCreditToSemester) {
		this.numberCreditToSemester = numberCreditToSemester;
	}

	public String getNumberCreditToSemesterCompare() {
		return numberCreditToSemesterCompare;
	}

	public void setNumberCreditToSemesterCompare(String numberCreditToSemesterCompare) {
		this.numberCreditToSemesterCompare = numberCreditToSemesterCompare;
	}

	public Boolean getCheckTime() {
		return checkTime;
	}

	public void setCheckTime(Boolean checkTime) {
		this.checkTime = checkTime;
	}

	public String getStudentObjectCompare() {
		return studentObjectCompare;
	}

	public void setStudentObjectCompare(String studentObjectCompare) {
		this.studentObjectCompare = studentObjectCompare;
	}

	public String getStudentObjectSemesterCompare() {
		return studentObjectSemesterCompare;
	}

	public void setStudentObjectSemesterCompare(String studentObjectSemesterCompare) {
		this.studentObjectSemesterCompare = studentObjectSemesterCompare;
	}

	/**
	 * Returns the stored Discipline object, not a copy.
	 */
	public Discipline getDisciplineNotScholarship() {
		return disciplineNotScholarship;
	}

	public void setDisciplineNotScholarship(Discipline disciplineNotScholarship) {
		this.disciplineNotScholarship = disciplineNotScholarship;
	}

	/**
	 * Read together with getMarkType, since the number alone does not say whether it is on the
	 * 10-point or 4-point scale.
	 */
	public Double getMark() {
		return mark;
	}

	/**
	 * Does not update mark10, mark4 or markType; a caller setting a value on a different scale
	 * must set markType too.
	 */
	public void setMark(Double mark) {
		this.mark = mark;
	}

	public String getMarkType() {
		return markType;
	}

	/**
	 * Any string is accepted; nothing here checks it against the MarkSystemEnum values the
	 * constructor uses.
	 */
	public void setMarkType(String markType) {
		this.markType = markType;
	}

	public Double getMinMark() {
		return minMark;
	}

	/**
	 * Like setMark, changes only minMark; minMarkType and the per-scale fields are left as they
	 * are.
	 */
	public void setMinMark(Double minMark) {
		this.minMark = minMark;
	}

	public String getMinMarkType() {
		return minMarkType;
	}

	public void setMinMarkType(String minMarkType) {
		this.minMarkType = minMarkType;
	}

	public Double getCertificateMark() {
		return certificateMark;
	}

	/**
	 * Changes only certificateMark; set certificateMarkType alongside it to keep the pair
	 * consistent.
	 */
	public void setCertificateMark(Double certificateMark) {
		this.certificateMark = certificateMark;
	}

	public String getCertificateMarkType() {
		return certificateMarkType;
	}

	/**
	 * Any string is accepted, as for markType.
	 */
	public void setCertificateMarkType(String certificateMarkType) {
		this.certificateMarkType = certificateMarkType;
	}
}
