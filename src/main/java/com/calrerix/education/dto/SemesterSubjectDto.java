/*
 * Carries a subject as it is offered in a semester, with fees, class-size limits, course types and
 * hours, in several shapes for different queries. The entity constructor first runs the basic
 * two-argument constructor, which copies scalars and the related semester, sub-semester, subject,
 * register period, course year and main learning skill. It then adds four collections and two
 * values derived from them. The entity-and-Long form gives the same result as the basic one, and
 * the five-argument form fills only ids, names and a course count from aggregate rows.
 */
package com.calrerix.education.dto;

import com.calrerix.education.domain.CourseSubject;
import com.calrerix.education.domain.SemesterSubject;
import com.calrerix.education.domain.SemesterSubjectLearningSkill;
import com.calrerix.education.domain.SubjectExam;
import com.calrerix.education.domain.TrainingBaseSemesterSubject;

import java.util.ArrayList;
import java.util.List;

public class SemesterSubjectDto {
	private Long id;

	/**
	 * Holds the subject's name in both the entity and projection constructors, so a list can show
	 * it without the nested subject.
	 */
	private String name;

	private SemesterDto semester;

	/**
	 * Set next to the nested semester from the same entity, or on its own by the projection
	 * constructor, where semester stays null.
	 */
	private Long semesterId;

	private String semesterName;

	private SemesterDto subSemester;

	private SubjectDto subject;

	private Long subjectId;

	private String subjectName;

	private SemesterRegisterPeriodDto registerPeriod;

	private Long registerPeriodId;

	private CourseYearDto courseYearDto;

	private Long courseYearId;

	/**
	 * Primitive, so it reads 0 when the projection count is null or nothing has set it.
	 */
	private int numberCourse;

	/**
	 * This and the next three fee fields are primitive doubles, so an unset value reads 0.0 rather
	 * than null.
	 */
	private double tuitionFeeCoefficient;

	private double tuitionFee;

	private double remunerationCoefficient;

	private double remunerationFee;

	private Integer maxNumberStudentPerParentCourse;

	private Integer minNumberStudentPerParentCourse;

	private Integer maxNumberStudentPerChildCourse;

	private Integer minNumberStudentPerChildCourse;

	private Integer defaultParentCourseType;

	private Integer defaultChildCourseType;

	private Integer numberChildCourse;

	private Boolean isFeeBySubject;

	private Boolean useByCourseYear;

	/**
	 * Derived only by the full constructor from the learning skill list: true with at least one
	 * entry, false when the list is empty, and null when the entity's list is null or another
	 * constructor built the object.
	 */
	private Boolean isUsingLearningSkill;

	/**
	 * No constructor fills this; it is set only through its setter.
	 */
	private Boolean generateCourseSubject;

	private LearningSkillDto mainLearningSkill;

	private Double numberMainSkillHours;

	private Double totalNumberHours;

	private List<SemesterSubjectLearningSkillDto> learningSkills;

	private List<TrainingBaseSemesterSubjectDto> trainingBaseSemesterSubjects;

	private List<SubjectExamDto> subjectExams;

	private List<CourseSubjectDto> courseSubjects;

	/**
	 * Count of copied course subjects, set only by the full constructor; for example, an entity
	 * with three course subjects gives 3. It stays null when the entity's collection is null.
	 */
	private Integer numberCurrentCourseSubject;

	/**
	 * Like generateCourseSubject, this is filled only through its setter.
	 */
	private Integer retCode;

	public SemesterSubjectDto() {
	}

	/**
	 * Full view: the basic fields plus the learning skills, training base counts, exams and course
	 * subjects.
	 */
	public SemesterSubjectDto(SemesterSubject entity) {
		// Java requires this call first, so the collections below are added on top of fields the
		// basic constructor has already filled.
		this(entity, true);
		// The basic constructor already skipped a null entity; this check stops the collection
		// reads from throwing on it.
		if (entity != null) {
			if (entity.getLearningSkills() != null) {
				this.learningSkills = new ArrayList<SemesterSubjectLearningSkillDto>();
				for (SemesterSubjectLearningSkill item : entity.getLearningSkills()) {
					this.learningSkills.add(new SemesterSubjectLearningSkillDto(item));
				}
				// Example: two skills give true, and an empty list gives false.
				this.isUsingLearningSkill = this.learningSkills.size() > 0;
			}
			if (entity.getTrainingBaseSemesterSubjects() != null) {
				this.trainingBaseSemesterSubjects = new ArrayList<TrainingBaseSemesterSubjectDto>();
				for (TrainingBaseSemesterSubject item : entity.getTrainingBaseSemesterSubjects()) {
					this.trainingBaseSemesterSubjects.add(new TrainingBaseSemesterSubjectDto(item));
				}
			}
			if (entity.getSubjectExams() != null) {
				this.subjectExams = new ArrayList<SubjectExamDto>();
				for (SubjectExam item : entity.getSubjectExams()) {
					this.subjectExams.add(new SubjectExamDto(item));
				}
			}
			if (entity.getCourseSubjects() != null) {
				this.courseSubjects = new ArrayList<CourseSubjectDto>();
				for (CourseSubject item : entity.getCourseSubjects()) {
					// Each course subject is copied with 0 as the second argument.
					this.courseSubjects.add(new CourseSubjectDto(item, 0));
				}
				// Taken from the list built just above, which has one entry per item in the
				// entity's collection.
				this.numberCurrentCourseSubject = this.courseSubjects.size();
			}
		}
	}

	/**
	 * Basic view without the collections, used for lists and trees.
	 */
	public SemesterSubjectDto(SemesterSubject entity, boolean basic) {
		// A null entity leaves every reference null and the primitive fields at 0.
		if (entity != null) {
			this.id = entity.getId();
			if (entity.getSemester() != null) {
				// Copied with children false, so the semester comes without its sub-semesters or
				// periods; its id and name are also stored separately.
				this.semester = new SemesterDto(entity.getSemester(), false);
				this.semesterId = entity.getSemester().getId();
				this.semesterName = entity.getSemester().getSemesterName();
			}
			if (entity.getSubSemester() != null) {
				this.subSemester = new SemesterDto(entity.getSubSemester(), false);
			}
			if (entity.getSubject() != null) {
				// The subject is copied with true as its second argument, and its id and name are
				// also read straight from the entity.
				this.subject = new SubjectDto(entity.getSubject(), true);
				this.subjectId = entity.getSubject().getId();
				this.subjectName = entity.getSubject().getSubjectName();
				this.name = entity.getSubject().getSubjectName();
			}
			if (entity.getRegisterPeriod() != null) {
				// The register period carries only a thin semester reference.
				this.registerPeriod = new SemesterRegisterPeriodDto(entity.getRegisterPeriod());
				this.registerPeriodId = entity.getRegisterPeriod().getId();
			}
			// The entity's getCourseyear fills both courseYearDto and courseYearId.
			if (entity.getCourseyear() != null) {
				this.courseYearDto = new CourseYearDto(entity.getCourseyear());
				this.courseYearId = entity.getCourseyear().getId();
			}
			this.numberCourse = entity.getNumberCourse();
			this.tuitionFeeCoefficient = entity.getTuitionFeeCoefficient();
			this.tuitionFee = entity.getTuitionFee();
			this.remunerationCoefficient = entity.getRemunerationCoefficient();
			this.remunerationFee = entity.getRemunerationFee();
			this.maxNumberStudentPerParentCourse = entity.getMaxNumberStudentPerParentCourse();
			this.minNumberStudentPerParentCourse = entity.getMinNumberStudentPerParentCourse();
			this.maxNumberStudentPerChildCourse = entity.getMaxNumberStudentPerChildCourse();
			this.minNumberStudentPerChildCourse = entity.getMinNumberStudentPerChildCourse();
			// The entity's parent and child course types fill the fields named
			// defaultParentCourseType and defaultChildCourseType.
			this.defaultParentCourseType = entity.getParentCourseType();
			this.defaultChildCourseType = entity.getChildCourseType();
			this.numberChildCourse = entity.getNumberChildCourse();
			this.isFeeBySubject = entity.getIsFeeBySubject();
			this.useByCourseYear = entity.getUseByCourseYear();
			// The main learning skill is wrapped only when present, but the two hour values below
			// are copied either way.
			if (entity.getMainLearningSkill() != null) {
				this.mainLearningSkill = new LearningSkillDto(entity.getMainLearningSkill());
			}
			this.numberMainSkillHours = entity.getNumberMainSkillHours();
			this.totalNumberHours = entity.getTotalNumberHours();
		}
	}

	/**
	 * Simple view for paged searches; the second argument only selects this form.
	 */
	public SemesterSubjectDto(SemesterSubject entity, Long simple) {
		// Paged results therefore carry no learning skills, exams or course subjects, and
		// isUsingLearningSkill and numberCurrentCourseSubject stay null.
		this(entity, true);
	}

	/**
	 * One row per subject in a semester, with the summed number of course subjects.
	 */
	public SemesterSubjectDto(Long subjectId, Long semesterId, String semesterName, String subjectName, Long numberCourse) {
		// Nested semester and subject stay null here. For example, subjectId 7, semesterId 2 and
		// numberCourse 3L give a DTO with numberCourse 3 and name equal to subjectName.
		this.subjectId = subjectId;
		this.semesterId = semesterId;
		this.semesterName = semesterName;
		this.subjectName = subjectName;
		this.name = subjectName;
		if (numberCourse != null) {
			// intValue narrows the long, so a count above Integer.MAX_VALUE would wrap; a null
			// count leaves the field at 0.
			this.numberCourse = numberCourse.intValue();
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

	public SemesterDto getSemester() {
		return semester;
	}

	public void setSemester(SemesterDto semester) {
		this.semester = semester;
	}

	public Long getSemesterId() {
		return semesterId;
	}

	public void setSemesterId(Long semesterId) {
		this.semesterId = semesterId;
	}

	public String getSemesterName() {
		return semesterName;
	}

	public void setSemesterName(String semesterName) {
		this.semesterName = semesterName;
	}

	public SemesterDto getSubSemester() {
		return subSemester;
	}

	public void setSubSemester(SemesterDto subSemester) {
		this.subSemester = subSemester;
	}

	public SubjectDto getSubject() {
		return subject;
	}

	public void setSubject(SubjectDto subject) {
		this.subject = subject;
	}

	public Long getSubjectId() {
		return subjectId;
	}

	public void setSubjectId(Long subjectId) {
		this.subjectId = subjectId;
	}

	public String getSubjectName() {
		return subjectName;
	}

	public void setSubjectName(String subjectName) {
		this.subjectName = subjectName;
	}

	public SemesterRegisterPeriodDto getRegisterPeriod() {
		return registerPeriod;
	}

	public void setRegisterPeriod(SemesterRegisterPeriodDto registerPeriod) {
		this.registerPeriod = registerPeriod;
	}

	public Long getRegisterPeriodId() {
		return registerPeriodId;
	}

	public void setRegisterPeriodId(Long registerPeriodId) {
		this.registerPeriodId = registerPeriodId;
	}

	public CourseYearDto getCourseYearDto() {
		return courseYearDto;
	}

	public void setCourseYearDto(CourseYearDto courseYearDto) {
		this.courseYearDto = courseYearDto;
	}

	public Long getCourseYearId() {
		return courseYearId;
	}

	public void setCourseYearId(Long courseYearId) {
		this.courseYearId = courseYearId;
	}

	public int getNumberCourse() {
		return numberCourse;
	}

	public void setNumberCourse(int numberCourse) {
		this.numberCourse = numberCourse;
	}

	public double getTuitionFeeCoefficient() {
		return tuitionFeeCoefficient;
	}

	public void setTuitionFeeCoefficient(double tuitionFeeCoefficient) {
		this.tuitionFeeCoefficient = tuitionFeeCoefficient;
	}

	public double getTuitionFee() {
		return tuitionFee;
	}

	public void setTuitionFee(double tuitionFee) {
		this.tuitionFee = tuitionFee;
	}

	public double getRemunerationCoefficient() {
		return remunerationCoefficient;
	}

	public void setRemunerationCoefficient(double remunerationCoefficient) {
		this.remunerationCoefficient = remunerationCoefficient;
	}

	public double getRemunerationFee() {
		return remunerationFee;
	}

	public void setRemunerationFee(double remunerationFee) {
		this.remunerationFee = remunerationFee;
	}

	public Integer getMaxNumberStudentPerParentCourse() {
		return maxNumberStudentPerParentCourse;
	}

	public void setMaxNumberStudentPerParentCourse(Integer maxNumberStudentPerParentCourse) {
		this.maxNumberStudentPerParentCourse = maxNumberStudentPerParentCourse;
	}

	public Integer getMinNumberStudentPerParentCourse() {
		return minNumberStudentPerParentCourse;
	}

	public void setMinNumberStudentPerParentCourse(Integer minNumberStudentPerParentCourse) {
		this.minNumberStudentPerParentCourse = minNumberStudentPerParentCourse;
	}

	public Integer getMaxNumberStudentPerChildCourse() {
		return maxNumberStudentPerChildCourse;
	}

	public void setMaxNumberStudentPerChildCourse(Integer maxNumberStudentPerChildCourse) {
		this.maxNumberStudentPerChildCourse = maxNumberStudentPerChildCourse;
	}

	public Integer getMinNumberStudentPerChildCourse() {
		return minNumberStudentPerChildCourse;
	}

	public void setMinNumberStudentPerChildCourse(Integer minNumberStudentPerChildCourse) {
		this.minNumberStudentPerChildCourse = minNumberStudentPerChildCourse;
	}

	public Integer getDefaultParentCourseType() {
		return defaultParentCourseType;
	}

	public void setDefaultParentCourseType(Integer defaultParentCourseType) {
		this.defaultParentCourseType = defaultParentCourseType;
	}

	public Integer getDefaultChildCourseType() {
		return defaultChildCourseType;
	}

	public void setDefaultChildCourseType(Integer defaultChildCourseType) {
		this.defaultChildCourseType = defaultChildCourseType;
	}

	public Integer getNumberChildCourse() {
		return numberChildCourse;
	}

	public void setNumberChildCourse(Integer numberChildCourse) {
		this.numberChildCourse = numberChildCourse;
	}

	public Boolean getIsFeeBySubject() {
		return isFeeBySubject;
	}

	public void setIsFeeBySubject(Boolean isFeeBySubject) {
		this.isFeeBySubject = isFeeBySubject;
	}

	public Boolean getUseByCourseYear() {
		return useByCourseYear;
	}

	public void setUseByCourseYear(Boolean useByCourseYear) {
		this.useByCourseYear = useByCourseYear;
	}

	public Boolean getIsUsingLearningSkill() {
		return isUsingLearningSkill;
	}

	public void setIsUsingLearningSkill(Boolean isUsingLearningSkill) {
		this.isUsingLearningSkill = isUsingLearningSkill;
	}

	public Boolean getGenerateCourseSubject() {
		return generateCourseSubject;
	}

	public void setGenerateCourseSubject(Boolean generateCourseSubject) {
		this.generateCourseSubject = generateCourseSubject;
	}

	public LearningSkillDto getMainLearningSkill() {
		return mainLearningSkill;
	}

	public void setMainLearningSkill(LearningSkillDto mainLearningSkill) {
		this.mainLearningSkill = mainLearningSkill;
	}

	public Double getNumberMainSkillHours() {
		return numberMainSkillHours;
	}

	public void setNumberMainSkillHours(Double numberMainSkillHours) {
		this.numberMainSkillHours = numberMainSkillHours;
	}

	public Double getTotalNumberHours() {
		return totalNumberHours;
	}

	public void setTotalNumberHours(Double totalNumberHours) {
		this.totalNumberHours = totalNumberHours;
	}

	public List<SemesterSubjectLearningSkillDto> getLearningSkills() {
		return learningSkills;
	}

	/**
	 * Replacing the list does not update isUsingLearningSkill, so callers that rely on that flag
	 * must set it themselves.
	 */
	public void setLearningSkills(List<SemesterSubjectLearningSkillDto> learningSkills) {
		this.learningSkills = learningSkills;
	}

	public List<TrainingBaseSemesterSubjectDto> getTrainingBaseSemesterSubjects() {
		return trainingBaseSemesterSubjects;
	}

	public void setTrainingBaseSemesterSubjects(List<TrainingBaseSemesterSubjectDto> trainingBaseSemesterSubjects) {
		this.trainingBaseSemesterSubjects = trainingBaseSemesterSubjects;
	}

	public List<SubjectExamDto> getSubjectExams() {
		return subjectExams;
	}

	public void setSubjectExams(List<SubjectExamDto> subjectExams) {
		this.subjectExams = subjectExams;
	}

	public List<CourseSubjectDto> getCourseSubjects() {
		return courseSubjects;
	}

	/**
	 * Replacing the list does not update numberCurrentCourseSubject; callers that rely on the
	 * count must set it as well.
	 */
	public void setCourseSubjects(List<CourseSubjectDto> courseSubjects) {
		this.courseSubjects = courseSubjects;
	}

	public Integer getNumberCurrentCourseSubject() {
		return numberCurrentCourseSubject;
	}

	public void setNumberCurrentCourseSubject(Integer numberCurrentCourseSubject) {
		this.numberCurrentCourseSubject = numberCurrentCourseSubject;
	}

	public Integer getRetCode() {
		return retCode;
	}

	public void setRetCode(Integer retCode) {
		this.retCode = retCode;
	}
}
