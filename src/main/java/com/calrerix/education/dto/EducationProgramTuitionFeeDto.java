/*
 * Converts a tuition-fee entity into a transfer object. It carries regular, retake and improve
 * fees for a main and a second speciality, two basic fees, type codes and a current flag. It also
 * holds nested DTOs for the program, level, type, course year, department, speciality, class,
 * training base, semester and register period. The entity constructor copies the scalars unchanged
 * and builds each nested DTO only when the related entity exists, so a missing link shows up as a
 * null field rather than an empty DTO. The no-arg constructor and setters let callers fill it
 * field by field instead.
 */
package com.calrerix.education.dto;

import com.calrerix.core.dto.DepartmentDto;
import com.calrerix.core.dto.TrainingBaseDto;
import com.calrerix.education.domain.EducationProgramTuitionFee;

public class EducationProgramTuitionFeeDto {
	private Long id;
	/**
	 * type and educationProgramType are integer codes copied unchanged. Nothing here checks their
	 * range, so any value the entity holds passes through.
	 */
	private Integer type;
	/**
	 * This is a boxed Boolean, so it can be null as well as true or false. Test it with
	 * Boolean.TRUE.equals rather than unboxing, because unboxing null throws.
	 */
	private Boolean isCurrent;
	private Integer educationProgramType;
	/**
	 * Fee amounts are boxed Doubles copied as-is. A null means the entity held no value, not zero,
	 * and arithmetic on an unchecked null throws NullPointerException when unboxed.
	 */
	private Double mainSpecFee;
	private Double mainSpecFeeRetake;
	private Double mainSpecFeeImprove;
	private Double secondSpecFee;
	private Double secondSpecFeeRetake;
	private Double secondSpecFeeImprove;
	private Double basicMainSpecFee;
	private Double basicSecondSpecFee;
	private EducationProgramDto educationProgram;
	private EducationLevelDto educationLevel;
	private EducationTypeDto educationType;
	private CourseYearDto courseYear;
	private DepartmentDto department;
	private SpecialityDto speciality;
	private EnrollmentClassDto enrollmentClass;
	private TrainingBaseDto trainingBase;
	private SemesterDto semester;
	private SemesterRegisterPeriodDto registerPeriod;

	/**
	 * Leaves every field null; the object is then filled through the setters.
	 */
	public EducationProgramTuitionFeeDto() {
	}

	public EducationProgramTuitionFeeDto(EducationProgramTuitionFee entity) {
		// A null entity gives the same all-null object as the no-arg constructor instead of
		// throwing.
		if (entity != null) {
			this.id = entity.getId();
			this.type = entity.getType();
			this.isCurrent = entity.getIsCurrent();
			this.educationProgramType = entity.getEducationProgramType();
			this.mainSpecFee = entity.getMainSpecFee();
			this.mainSpecFeeRetake = entity.getMainSpecFeeRetake();
			this.mainSpecFeeImprove = entity.getMainSpecFeeImprove();
			this.secondSpecFee = entity.getSecondSpecFee();
			this.secondSpecFeeRetake = entity.getSecondSpecFeeRetake();
			this.secondSpecFeeImprove = entity.getSecondSpecFeeImprove();
			this.basicMainSpecFee = entity.getBasicMainSpecFee();
			this.basicSecondSpecFee = entity.getBasicSecondSpecFee();
			// Each nested DTO is built only when its link is non-null. A null is therefore never
			// handed to a nested constructor, and an absent relation stays a null field.
			if (entity.getEducationProgram() != null) {
				this.educationProgram = new EducationProgramDto(entity.getEducationProgram());
			}
			if (entity.getEducationLevel() != null) {
				this.educationLevel = new EducationLevelDto(entity.getEducationLevel());
			}
			if (entity.getEducationType() != null) {
				this.educationType = new EducationTypeDto(entity.getEducationType());
			}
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
				// The class goes through the two-argument EnrollmentClassDto constructor. That
				// constructor copies codes, counters, department, speciality, course year and
				// training base, but not teacher, programme or education level, so those three
				// stay null inside this DTO.
				this.enrollmentClass = new EnrollmentClassDto(entity.getEnrollmentClass(), true);
			}
			if (entity.getTrainingBase() != null) {
				this.trainingBase = new TrainingBaseDto(entity.getTrainingBase());
			}
			if (entity.getSemester() != null) {
				this.semester = new SemesterDto(entity.getSemester());
			}
			if (entity.getRegisterPeriod() != null) {
				this.registerPeriod = new SemesterRegisterPeriodDto(entity.getRegisterPeriod());
			}
		}
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public Boolean getIsCurrent() {
		return isCurrent;
	}

	public void setIsCurrent(Boolean isCurrent) {
		this.isCurrent = isCurrent;
	}

	public Integer getEducationProgramType() {
		return educationProgramType;
	}

	public void setEducationProgramType(Integer educationProgramType) {
		this.educationProgramType = educationProgramType;
	}

	public Double getMainSpecFee() {
		return mainSpecFee;
	}

	public void setMainSpecFee(Double mainSpecFee) {
		this.mainSpecFee = mainSpecFee;
	}

	public Double getMainSpecFeeRetake() {
		return mainSpecFeeRetake;
	}

	public void setMainSpecFeeRetake(Double mainSpecFeeRetake) {
		this.mainSpecFeeRetake = mainSpecFeeRetake;
	}

	public Double getMainSpecFeeImprove() {
		return mainSpecFeeImprove;
	}

	public void setMainSpecFeeImprove(Double mainSpecFeeImprove) {
		this.mainSpecFeeImprove = mainSpecFeeImprove;
	}

	public Double getSecondSpecFee() {
		return secondSpecFee;
	}

	public void setSecondSpecFee(Double secondSpecFee) {
		this.secondSpecFee = secondSpecFee;
	}

	public Double getSecondSpecFeeRetake() {
		return secondSpecFeeRetake;
	}

	public void setSecondSpecFeeRetake(Double secondSpecFeeRetake) {
		this.secondSpecFeeRetake = secondSpecFeeRetake;
	}

	public Double getSecondSpecFeeImprove() {
		return secondSpecFeeImprove;
	}

	public void setSecondSpecFeeImprove(Double secondSpecFeeImprove) {
		this.secondSpecFeeImprove = secondSpecFeeImprove;
	}

	public Double getBasicMainSpecFee() {
		return basicMainSpecFee;
	}

	public void setBasicMainSpecFee(Double basicMainSpecFee) {
		this.basicMainSpecFee = basicMainSpecFee;
	}

	public Double getBasicSecondSpecFee() {
		return basicSecondSpecFee;
	}

	public void setBasicSecondSpecFee(Double basicSecondSpecFee) {
		this.basicSecondSpecFee = basicSecondSpecFee;
	}

	public EducationProgramDto getEducationProgram() {
		return educationProgram;
	}

	public void setEducationProgram(EducationProgramDto educationProgram) {
		this.educationProgram = educationProgram;
	}

	public EducationLevelDto getEducationLevel() {
		return educationLevel;
	}

	public void setEducationLevel(EducationLevelDto educationLevel) {
		this.educationLevel = educationLevel;
	}

	public EducationTypeDto getEducationType() {
		return educationType;
	}

	public void setEducationType(EducationTypeDto educationType) {
		this.educationType = educationType;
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

	public TrainingBaseDto getTrainingBase() {
		return trainingBase;
	}

	public void setTrainingBase(TrainingBaseDto trainingBase) {
		this.trainingBase = trainingBase;
	}

	public SemesterDto getSemester() {
		return semester;
	}

	public void setSemester(SemesterDto semester) {
		this.semester = semester;
	}

	public SemesterRegisterPeriodDto getRegisterPeriod() {
		return registerPeriod;
	}

	public void setRegisterPeriod(SemesterRegisterPeriodDto registerPeriod) {
		this.registerPeriod = registerPeriod;
	}
}
