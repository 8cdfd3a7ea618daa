/*
 * Converts an enrollment class entity into a transfer object holding codes, school year, counters
 * and nested DTOs for department, speciality, course year and training base. The full form also
 * carries teacher, programme and education level. The two-argument constructor does the shared
 * copy; the one-argument constructor calls it and then adds those three links. The no-arg
 * constructor zeroes the counters first, so every entity-built instance starts from 0 counts.
 * Paging fields, duplicateCode and retCode are never set by any constructor.
 */
package com.calrerix.education.dto;

import com.calrerix.core.dto.DepartmentDto;
import com.calrerix.core.dto.TrainingBaseDto;
import com.calrerix.education.domain.EnrollmentClass;
import com.calrerix.hr.dto.StaffDto;

public class EnrollmentClassDto {
	private Long id;
	private String classCode;
	private String className;
	private Integer schoolYear;
	private DepartmentDto department;
	private SpecialityDto speciality;
	private CourseYearDto courseyear;
	private StaffDto teacher;
	private EducationLevelDto educationLevel;
	private TrainingBaseDto trainingBase;
	private EducationProgramDto program;
	private Long numberOfStudent;
	private Long numberOfFemale;
	private Long numberOfBoarding;
	/**
	 * The entity constructors store the size of the entity's students collection here; it stays 0
	 * when that collection is null.
	 */
	private int numberOfClasses;
	/**
	 * Primitive ints, so they read 0 rather than null until set.
	 */
	private int pageIndex;
	private int pageSize;
	private Boolean duplicateCode;
	private Integer retCode;

	public EnrollmentClassDto() {
		// Counters start at 0 rather than null, so entity constructors that call this() keep 0 for
		// any count the entity lacks. No constructor overwrites numberOfFemale or
		// numberOfBoarding.
		this.numberOfStudent = 0L;
		this.numberOfFemale = 0L;
		this.numberOfBoarding = 0L;
	}

	public EnrollmentClassDto(EnrollmentClass entity) {
		// Runs the shared copy first, then fills the three links the two-argument form leaves out.
		this(entity, false);
		// Checked again because the delegated constructor also accepts null. A null entity gives
		// zero counters and null everywhere else.
		if (entity != null) {
			if (entity.getTeacher() != null) {
				this.teacher = new StaffDto(entity.getTeacher());
			}
			if (entity.getProgram() != null) {
				this.program = new EducationProgramDto(entity.getProgram());
			}
			if (entity.getEducationLevel() != null) {
				this.educationLevel = new EducationLevelDto(entity.getEducationLevel());
			}
		}
	}

	/**
	 * Without the teacher, programme and education level.
	 */
	public EnrollmentClassDto(EnrollmentClass entity, boolean simple) {
		// Sets the three counters to 0 before any copying.
		this();
		if (entity != null) {
			this.id = entity.getId();
			this.classCode = entity.getClassCode();
			this.className = entity.getClassName();
			this.schoolYear = entity.getSchoolYear();
			// Overwritten only when present. For example, an entity count of 40 gives 40, while
			// null leaves the default 0.
			if (entity.getNumberOfStudent() != null) {
				this.numberOfStudent = entity.getNumberOfStudent();
			}
			// For example, a class whose students collection holds 35 elements gets
			// numberOfClasses 35. numberOfStudent still comes from the entity's own count, so the
			// two values can differ.
			if (entity.getStudents() != null) {
				this.numberOfClasses = entity.getStudents().size();
			}
			if (entity.getDepartment() != null) {
				this.department = new DepartmentDto(entity.getDepartment());
			}
			if (entity.getSpeciality() != null) {
				this.speciality = new SpecialityDto(entity.getSpeciality());
			}
			if (entity.getCourseyear() != null) {
				this.courseyear = new CourseYearDto(entity.getCourseyear());
			}
			if (entity.getTrainingBase() != null) {
				this.trainingBase = new TrainingBaseDto(entity.getTrainingBase());
			}
		}
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getClassCode() {
		return classCode;
	}

	public void setClassCode(String classCode) {
		this.classCode = classCode;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public Integer getSchoolYear() {
		return schoolYear;
	}

	public void setSchoolYear(Integer schoolYear) {
		this.schoolYear = schoolYear;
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

	public CourseYearDto getCourseyear() {
		return courseyear;
	}

	public void setCourseyear(CourseYearDto courseyear) {
		this.courseyear = courseyear;
	}

	public StaffDto getTeacher() {
		return teacher;
	}

	public void setTeacher(StaffDto teacher) {
		this.teacher = teacher;
	}

	public EducationLevelDto getEducationLevel() {
		return educationLevel;
	}

	public void setEducationLevel(EducationLevelDto educationLevel) {
		this.educationLevel = educationLevel;
	}

	public TrainingBaseDto getTrainingBase() {
		return trainingBase;
	}

	public void setTrainingBase(TrainingBaseDto trainingBase) {
		this.trainingBase = trainingBase;
	}

	public EducationProgramDto getProgram() {
		return program;
	}

	public void setProgram(EducationProgramDto program) {
		this.program = program;
	}

	public Long getNumberOfStudent() {
		return numberOfStudent;
	}

	public void setNumberOfStudent(Long numberOfStudent) {
		this.numberOfStudent = numberOfStudent;
	}

	public Long getNumberOfFemale() {
		return numberOfFemale;
	}

	public void setNumberOfFemale(Long numberOfFemale) {
		this.numberOfFemale = numberOfFemale;
	}

	public Long getNumberOfBoarding() {
		return numberOfBoarding;
	}

	public void setNumberOfBoarding(Long numberOfBoarding) {
		this.numberOfBoarding = numberOfBoarding;
	}

	public int getNumberOfClasses() {
		return numberOfClasses;
	}

	public void setNumberOfClasses(int numberOfClasses) {
		this.numberOfClasses = numberOfClasses;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public Boolean getDuplicateCode() {
		return duplicateCode;
	}

	public void setDuplicateCode(Boolean duplicateCode) {
		this.duplicateCode = duplicateCode;
	}

	public Integer getRetCode() {
		return retCode;
	}

	public void setRetCode(Integer retCode) {
		this.retCode = retCode;
	}
}
