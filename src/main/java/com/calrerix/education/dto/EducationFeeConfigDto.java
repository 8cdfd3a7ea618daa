/*
 * Maps a fee configuration row. The constructor copies the code, name, amount and two integer
 * codes, and wraps each related course year, department, speciality, training base, semester and
 * register period in a DTO when it is present. The six matching id fields are never filled from
 * the entity: they are null after construction and are only read or written through their
 * accessors.
 */
package com.calrerix.education.dto;

import com.calrerix.core.dto.DepartmentDto;
import com.calrerix.core.dto.TrainingBaseDto;
import com.calrerix.education.domain.EducationFeeConfig;

public class EducationFeeConfigDto {
	private Long id;
	private String code;
	private String name;
	/**
	 * A Double copied as is, so it may be null. No range or sign is checked here.
	 */
	private Double amount;
	/**
	 * Integer code copied unchanged from the entity. Its values are not interpreted here.
	 */
	private Integer type;
	private Integer educationProgramType;
	private CourseYearDto courseYear;
	private DepartmentDto department;
	private SpecialityDto speciality;
	private TrainingBaseDto trainingBase;
	private SemesterDto semester;
	private SemesterRegisterPeriodDto registerPeriod;
	/**
	 * Unlike the nested DTOs, this id and the five after it are not set by the entity constructor,
	 * even when the related entity exists. Code that needs them must set them or read the nested
	 * DTO's id instead.
	 */
	private Long courseYearId;
	private Long departmentId;
	private Long specialityId;
	private Long trainingBaseId;
	private Long semesterId;
	private Long registerPeriodId;

	public EducationFeeConfigDto() {
	}

	public EducationFeeConfigDto(EducationFeeConfig entity) {
		if (entity != null) {
			this.id = entity.getId();
			this.code = entity.getCode();
			this.name = entity.getName();
			this.amount = entity.getAmount();
			this.type = entity.getType();
			this.educationProgramType = entity.getEducationProgramType();
			if (entity.getCourseYear() != null) {
				// Every relation is checked for null separately, so a configuration may carry any
				// subset of them.
				this.courseYear = new CourseYearDto(entity.getCourseYear());
			}
			if (entity.getDepartment() != null) {
				this.department = new DepartmentDto(entity.getDepartment());
			}
			if (entity.getSpeciality() != null) {
				this.speciality = new SpecialityDto(entity.getSpeciality());
			}
			if (entity.getTrainingBase() != null) {
				this.trainingBase = new TrainingBaseDto(entity.getTrainingBase());
			}
			if (entity.getSemester() != null) {
				this.semester = new SemesterDto(entity.getSemester());
			}
			if (entity.getRegisterPeriod() != null) {
				// The register period is converted with SemesterRegisterPeriodDto, while the
				// semester uses SemesterDto's one-argument form.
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

	public Double getAmount() {
		return amount;
	}

	public void setAmount(Double amount) {
		this.amount = amount;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public Integer getEducationProgramType() {
		return educationProgramType;
	}

	public void setEducationProgramType(Integer educationProgramType) {
		this.educationProgramType = educationProgramType;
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

	public Long getCourseYearId() {
		return courseYearId;
	}

	public void setCourseYearId(Long courseYearId) {
		this.courseYearId = courseYearId;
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

	public Long getTrainingBaseId() {
		return trainingBaseId;
	}

	public void setTrainingBaseId(Long trainingBaseId) {
		this.trainingBaseId = trainingBaseId;
	}

	public Long getSemesterId() {
		return semesterId;
	}

	public void setSemesterId(Long semesterId) {
		this.semesterId = semesterId;
	}

	public Long getRegisterPeriodId() {
		return registerPeriodId;
	}

	public void setRegisterPeriodId(Long registerPeriodId) {
		this.registerPeriodId = registerPeriodId;
	}
}
