/*
 * Describes a subsidy entry for a student object, scoped to a course year and a semester. It holds
 * a money amount and a month count, plus academic and behavior classification, a discipline flag,
 * an allowed retest count and a credit count. The constructor copies these scalars straight from
 * the entity and converts the course year, semester and student object relations into their own
 * dtos only when they are present. StudentObjectSubsidizeSemesterDto nests this dto whole, so
 * everything built here also appears in that dto.
 */
package com.calrerix.education.dto;

import com.calrerix.education.domain.StudentObjectSubsidize;

public class StudentObjectSubsidizeDto {
	private Long id;
	private String name;
	/**
	 * The field and accessor keep the underscore spelling, as does number_month_subsidize, so
	 * bean-based serializers expose these two properties under those exact names; renaming either
	 * breaks clients that read them.
	 */
	private Float money_subsidize;
	private Integer number_month_subsidize;
	private CourseYearDto courseYear;
	private SemesterDto semester;
	private StudentObjectDto studentObject;
	private Integer academicClassification;
	private Integer behaviorClassification;
	private Boolean isDisciplined;
	/**
	 * Copied as stored; this dto does not compare it against any student's retest count.
	 */
	private Integer numberOfRetestAllowed;
	private Integer numberOfCreditLearning;

	public StudentObjectSubsidizeDto() {
	}

	public StudentObjectSubsidizeDto(StudentObjectSubsidize entity) {
		// A null entity leaves every field null.
		if (entity != null) {
			this.id = entity.getId();
			this.name = entity.getName();
			this.money_subsidize = entity.getMoney_subsidize();
			this.number_month_subsidize = entity.getNumber_month_subsidize();
			this.academicClassification = entity.getAcademicClassification();
			this.behaviorClassification = entity.getBehaviorClassification();
			this.isDisciplined = entity.getIsDisciplined();
			this.numberOfRetestAllowed = entity.getNumberOfRetestAllowed();
			this.numberOfCreditLearning = entity.getNumberOfCreditLearning();
			// Each relation is converted only when it is non-null. An entry without a course year
			// or semester therefore yields a dto whose courseYear or semester is null, while the
			// scalar fields are still filled.
			if (entity.getCourseYear() != null) {
				this.courseYear = new CourseYearDto(entity.getCourseYear());
			}
			if (entity.getSemester() != null) {
				this.semester = new SemesterDto(entity.getSemester());
			}
			if (entity.getStudentObject() != null) {
				this.studentObject = new StudentObjectDto(entity.getStudentObject());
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

	public Float getMoney_subsidize() {
		return money_subsidize;
	}

	public void setMoney_subsidize(Float money_subsidize) {
		this.money_subsidize = money_subsidize;
	}

	public Integer getNumber_month_subsidize() {
		return number_month_subsidize;
	}

	public void setNumber_month_subsidize(Integer number_month_subsidize) {
		this.number_month_subsidize = number_month_subsidize;
	}

	public CourseYearDto getCourseYear() {
		return courseYear;
	}

	public void setCourseYear(CourseYearDto courseYear) {
		this.courseYear = courseYear;
	}

	public SemesterDto getSemester() {
		return semester;
	}

	public void setSemester(SemesterDto semester) {
		this.semester = semester;
	}

	public StudentObjectDto getStudentObject() {
		return studentObject;
	}

	public void setStudentObject(StudentObjectDto studentObject) {
		this.studentObject = studentObject;
	}

	public Integer getAcademicClassification() {
		return academicClassification;
	}

	public void setAcademicClassification(Integer academicClassification) {
		this.academicClassification = academicClassification;
	}

	public Integer getBehaviorClassification() {
		return behaviorClassification;
	}

	public void setBehaviorClassification(Integer behaviorClassification) {
		this.behaviorClassification = behaviorClassification;
	}

	public Boolean getIsDisciplined() {
		return isDisciplined;
	}

	public void setIsDisciplined(Boolean isDisciplined) {
		this.isDisciplined = isDisciplined;
	}

	public Integer getNumberOfRetestAllowed() {
		return numberOfRetestAllowed;
	}

	public void setNumberOfRetestAllowed(Integer numberOfRetestAllowed) {
		this.numberOfRetestAllowed = numberOfRetestAllowed;
	}

	public Integer getNumberOfCreditLearning() {
		return numberOfCreditLearning;
	}

	public void setNumberOfCreditLearning(Integer numberOfCreditLearning) {
		this.numberOfCreditLearning = numberOfCreditLearning;
	}
}
