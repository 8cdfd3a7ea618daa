/*
 * Transfer object for a course subject, offered at three depths by a chain of constructors. The
 * boolean constructor copies the plain fields, derives subjectId through the semester subject,
 * makes a stub parent and converts the teacher, training base and learning skill. The level
 * constructor calls it with false and adds timetables, and the one-argument constructor calls that
 * and adds the semester subject and one level of children. So new CourseSubjectDto(entity) runs
 * the boolean constructor, then the timetable loop, then the semester subject and children.
 */
package com.calrerix.education.dto;

import com.calrerix.core.dto.TrainingBaseDto;
import com.calrerix.education.domain.CourseSubject;
import com.calrerix.education.domain.CourseSubjectTimetable;
import com.calrerix.hr.dto.StaffDto;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CourseSubjectDto {
	private Long id;

	private String code;

	private String shortCode;

	private String displayName;

	private Integer courseSubjectType;

	private Integer numberStudent;

	private Integer maxStudent;

	private Integer minStudent;

	private Double numberHours;

	private Boolean isDeniedAll;

	private Boolean isGrantAll;

	private Boolean isSelected;

	private Boolean isUsingConfig;

	private Date startDate;

	private Date endDate;

	private Integer status;

	private Integer learnMethod;

	private Boolean isFeeByCourseSubject;

	private Double feePerCredit;

	private Double feePerStudent;

	private Double tuitionCoefficient;

	private SemesterSubjectDto semesterSubject;

	private Long subjectId;

	/**
	 * The constructors only ever set a stub here with id, code, short code and display name and no
	 * parent of its own, so walking up stops after one step.
	 */
	private CourseSubjectDto parent;

	/**
	 * Filled only by the one-argument constructor; the other two leave it null.
	 */
	private List<CourseSubjectDto> children;

	private StaffDto teacher;

	private TrainingBaseDto trainingBase;

	private LearningSkillDto learningSkill;

	private Long learningSkillId;

	/**
	 * Filled by the one-argument and level constructors; the boolean constructor on its own leaves
	 * it null.
	 */
	private Set<TimeTableDto> timetables;

	/**
	 * No constructor sets this, so it stays null until setCheck is called.
	 */
	private Boolean check;

	public CourseSubjectDto() {
	}

	/**
	 * The course subject with its semester subject (without collections), parent, children and
	 * timetables.
	 */
	public CourseSubjectDto(CourseSubject entity) {
		// Runs the level constructor first, which runs the boolean one with false, so the own
		// fields and timetables are ready before the semester subject is added below.
		this(entity, 0);
		if (entity != null) {
			if (entity.getSemesterSubject() != null) {
				// This is the same conversion the boolean constructor does when its flag is true,
				// done here because the chained call above passed false.
				this.semesterSubject = new SemesterSubjectDto(entity.getSemesterSubject(), true);
			}
			// Each child is converted with the level constructor, so it gets its own fields, stub
			// parent and timetables but no semester subject and no children of its own. The tree
			// is therefore cut at one level, and a null child collection leaves children null
			// rather than empty.
			if (entity.getSubCourseSubjects() != null) {
				this.children = new ArrayList<CourseSubjectDto>();
				for (CourseSubject child : entity.getSubCourseSubjects()) {
					this.children.add(new CourseSubjectDto(child, 0));
				}
			}
		}
	}

	/**
	 * The course subject's own fields and timetables, without its semester subject and children.
	 */
	public CourseSubjectDto(CourseSubject entity, int level) {
		this(entity, false);
		// A null entity or null timetable collection leaves timetables null, while an empty
		// collection gives an empty set. The set keeps one entry per TimeTableDto as judged by its
		// equals and hashCode.
		if (entity != null && entity.getTimetables() != null) {
			this.timetables = new HashSet<TimeTableDto>();
			for (CourseSubjectTimetable timetable : entity.getTimetables()) {
				this.timetables.add(new TimeTableDto(timetable));
			}
		}
	}

	/**
	 * The course subject's own fields; with semesterSubject true also its semester subject
	 * (without collections).
	 */
	public CourseSubjectDto(CourseSubject entity, boolean semesterSubject) {
		// A null entity leaves every field null, and the two outer constructors pass that through
		// because they check for null themselves.
		if (entity != null) {
			this.id = entity.getId();
			this.code = entity.getCode();
			this.shortCode = entity.getShortCode();
			this.displayName = entity.getDisplayName();
			this.courseSubjectType = entity.getCourseSubjectType();
			this.numberStudent = entity.getNumberStudent();
			this.maxStudent = entity.getMaxStudent();
			this.minStudent = entity.getMinStudent();
			this.numberHours = entity.getNumberHours();
			this.isDeniedAll = entity.getIsDeniedAll();
			this.isGrantAll = entity.getIsGrantAll();
			this.isSelected = entity.getIsSelected();
			this.isUsingConfig = entity.getIsUsingConfig();
			this.startDate = entity.getStartDate();
			this.endDate = entity.getEndDate();
			this.status = entity.getStatus();
			this.learnMethod = entity.getLearnMethod();
			this.isFeeByCourseSubject = entity.getIsFeeByCourseSubject();
			this.feePerCredit = entity.getFeePerCredit();
			this.feePerStudent = entity.getFeePerStudent();
			this.tuitionCoefficient = entity.getTuitionCoefficient();
			// subjectId is filled whenever the semester subject and its subject exist, even with
			// the flag false, so callers get the subject id without the nested DTO.
			if (entity.getSemesterSubject() != null && entity.getSemesterSubject().getSubject() != null) {
				this.subjectId = entity.getSemesterSubject().getSubject().getId();
			}
			// The nested semester subject is added here only when the flag is true, which is how
			// CourseSubjectConfigDto calls this constructor.
			if (semesterSubject && entity.getSemesterSubject() != null) {
				this.semesterSubject = new SemesterSubjectDto(entity.getSemesterSubject(), true);
			}
			// The parent is copied by hand with four fields instead of through a constructor, so
			// converting a course subject never recurses into the parent's own parent, children or
			// timetables.
			if (entity.getParent() != null) {
				this.parent = new CourseSubjectDto();
				this.parent.setId(entity.getParent().getId());
				this.parent.setCode(entity.getParent().getCode());
				this.parent.setShortCode(entity.getParent().getShortCode());
				this.parent.setDisplayName(entity.getParent().getDisplayName());
			}
			// The teacher and training base are converted only when present; otherwise they stay
			// null.
			if (entity.getTeacher() != null) {
				this.teacher = new StaffDto(entity.getTeacher());
			}
			if (entity.getTrainingBase() != null) {
				this.trainingBase = new TrainingBaseDto(entity.getTrainingBase());
			}
			// The learning skill DTO and its id are both set from the same reference, so the two
			// agree after construction, though the setters can change them separately later.
			if (entity.getLearningSkill() != null) {
				this.learningSkill = new LearningSkillDto(entity.getLearningSkill());
				this.learningSkillId = entity.getLearningSkill().getId();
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

	public String getShortCode() {
		return shortCode;
	}

	public void setShortCode(String shortCode) {
		this.shortCode = shortCode;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public Integer getCourseSubjectType() {
		return courseSubjectType;
	}

	public void setCourseSubjectType(Integer courseSubjectType) {
		this.courseSubjectType = courseSubjectType;
	}

	public Integer getNumberStudent() {
		return numberStudent;
	}

	public void setNumberStudent(Integer numberStudent) {
		this.numberStudent = numberStudent;
	}

	public Integer getMaxStudent() {
		return maxStudent;
	}

	public void setMaxStudent(Integer maxStudent) {
		this.maxStudent = maxStudent;
	}

	public Integer getMinStudent() {
		return minStudent;
	}

	public void setMinStudent(Integer minStudent) {
		this.minStudent = minStudent;
	}

	public Double getNumberHours() {
		return numberHours;
	}

	public void setNumberHours(Double numberHours) {
		this.numberHours = numberHours;
	}

	public Boolean getIsDeniedAll() {
		return isDeniedAll;
	}

	public void setIsDeniedAll(Boolean isDeniedAll) {
		this.isDeniedAll = isDeniedAll;
	}

	public Boolean getIsGrantAll() {
		return isGrantAll;
	}

	public void setIsGrantAll(Boolean isGrantAll) {
		this.isGrantAll = isGrantAll;
	}

	public Boolean getIsSelected() {
		return isSelected;
	}

	public void setIsSelected(Boolean isSelected) {
		this.isSelected = isSelected;
	}

	public Boolean getIsUsingConfig() {
		return isUsingConfig;
	}

	public void setIsUsingConfig(Boolean isUsingConfig) {
		this.isUsingConfig = isUsingConfig;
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

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public Integer getLearnMethod() {
		return learnMethod;
	}

	public void setLearnMethod(Integer learnMethod) {
		this.learnMethod = learnMethod;
	}

	public Boolean getIsFeeByCourseSubject() {
		return isFeeByCourseSubject;
	}

	public void setIsFeeByCourseSubject(Boolean isFeeByCourseSubject) {
		this.isFeeByCourseSubject = isFeeByCourseSubject;
	}

	public Double getFeePerCredit() {
		return feePerCredit;
	}

	public void setFeePerCredit(Double feePerCredit) {
		this.feePerCredit = feePerCredit;
	}

	public Double getFeePerStudent() {
		return feePerStudent;
	}

	public void setFeePerStudent(Double feePerStudent) {
		this.feePerStudent = feePerStudent;
	}

	public Double getTuitionCoefficient() {
		return tuitionCoefficient;
	}

	public void setTuitionCoefficient(Double tuitionCoefficient) {
		this.tuitionCoefficient = tuitionCoefficient;
	}

	public SemesterSubjectDto getSemesterSubject() {
		return semesterSubject;
	}

	public void setSemesterSubject(SemesterSubjectDto semesterSubject) {
		this.semesterSubject = semesterSubject;
	}

	public Long getSubjectId() {
		return subjectId;
	}

	public void setSubjectId(Long subjectId) {
		this.subjectId = subjectId;
	}

	public CourseSubjectDto getParent() {
		return parent;
	}

	public void setParent(CourseSubjectDto parent) {
		this.parent = parent;
	}

	public List<CourseSubjectDto> getChildren() {
		return children;
	}

	public void setChildren(List<CourseSubjectDto> children) {
		this.children = children;
	}

	public StaffDto getTeacher() {
		return teacher;
	}

	public void setTeacher(StaffDto teacher) {
		this.teacher = teacher;
	}

	public TrainingBaseDto getTrainingBase() {
		return trainingBase;
	}

	public void setTrainingBase(TrainingBaseDto trainingBase) {
		this.trainingBase = trainingBase;
	}

	public LearningSkillDto getLearningSkill() {
		return learningSkill;
	}

	public void setLearningSkill(LearningSkillDto learningSkill) {
		this.learningSkill = learningSkill;
	}

	public Long getLearningSkillId() {
		return learningSkillId;
	}

	public void setLearningSkillId(Long learningSkillId) {
		this.learningSkillId = learningSkillId;
	}

	public Set<TimeTableDto> getTimetables() {
		return timetables;
	}

	public void setTimetables(Set<TimeTableDto> timetables) {
		this.timetables = timetables;
	}

	public Boolean getCheck() {
		return check;
	}

	public void setCheck(Boolean check) {
		this.check = check;
	}
}
