/*
 * Maps a credit and subject requirement row for an education program. The constructor copies the
 * code, name and five integer counts, and converts the course year, speciality, enrollment class,
 * semester and training base into DTOs when each is present. Related DTOs use specific constructor
 * forms: speciality and semester with false, and the enrollment class with true. Everything stays
 * null for a null entity.
 */
package com.calrerix.education.dto;

import com.calrerix.core.dto.TrainingBaseDto;
import com.calrerix.education.domain.EducationProgramNumberCredit;

public class EducationProgramNumberCreditDto {
	private Long id;
	private String code;
	private String name;
	private CourseYearDto courseYear;
	private SpecialityDto speciality;
	private EnrollmentClassDto enrollmentClass;
	private SemesterDto semester;
	private TrainingBaseDto trainingBase;
	/**
	 * This count and the four after it are copied as Integers that may be null. No relation among
	 * them, such as a minimum not exceeding a total, is checked here.
	 */
	private Integer numberOfCredit;
	private Integer minNumberOfCredit;
	/**
	 * Copied separately from minNumberOfCredit, and the two are not compared.
	 */
	private Integer minNumberOfCreditNotMark;
	private Integer numberSubject;
	private Integer numberSubjectNotMark;

	public EducationProgramNumberCreditDto() {
	}

	public EducationProgramNumberCreditDto(EducationProgramNumberCredit entity) {
		if (entity != null) {
			this.id = entity.getId();
			this.code = entity.getCode();
			this.name = entity.getName();
			this.numberOfCredit = entity.getNumberOfCredit();
			this.minNumberOfCredit = entity.getMinNumberOfCredit();
			this.minNumberOfCreditNotMark = entity.getMinNumberOfCreditNotMark();
			this.numberSubject = entity.getNumberSubject();
			this.numberSubjectNotMark = entity.getNumberSubjectNotMark();
			if (entity.getCourseYear() != null) {
				this.courseYear = new CourseYearDto(entity.getCourseYear());
			}
			if (entity.getSpeciality() != null) {
				// The false flag matches EducationProgramDto's conversion of its speciality.
				this.speciality = new SpecialityDto(entity.getSpeciality(), false);
			}
			if (entity.getEnrollmentClass() != null) {
				// The enrollment class is the only relation here converted with the true flag.
				this.enrollmentClass = new EnrollmentClassDto(entity.getEnrollmentClass(), true);
			}
			if (entity.getSemester() != null) {
				// The semester uses SemesterDto's two-argument form with false, whereas the other
				// DTOs in this package call its one-argument form.
				this.semester = new SemesterDto(entity.getSemester(), false);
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

	public void setSemester(SemesterDto semester) {
		this.semester = semester;
	}

	public TrainingBaseDto getTrainingBase() {
		return trainingBase;
	}

	public void setTrainingBase(TrainingBaseDto trainingBase) {
		this.trainingBase = trainingBase;
	}

	public Integer getNumberOfCredit() {
		return numberOfCredit;
	}

	public void setNumberOfCredit(Integer numberOfCredit) {
		this.numberOfCredit = numberOfCredit;
	}

	public Integer getMinNumberOfCredit() {
		return minNumberOfCredit;
	}

	public void setMinNumberOfCredit(Integer minNumberOfCredit) {
		this.minNumberOfCredit = minNumberOfCredit;
	}

	public Integer getMinNumberOfCreditNotMark() {
		return minNumberOfCreditNotMark;
	}

	public void setMinNumberOfCreditNotMark(Integer minNumberOfCreditNotMark) {
		this.minNumberOfCreditNotMark = minNumberOfCreditNotMark;
	}

	public Integer getNumberSubject() {
		return numberSubject;
	}

	public void setNumberSubject(Integer numberSubject) {
		this.numberSubject = numberSubject;
	}

	public Integer getNumberSubjectNotMark() {
		return numberSubjectNotMark;
	}

	public void setNumberSubjectNotMark(Integer numberSubjectNotMark) {
		this.numberSubjectNotMark = numberSubjectNotMark;
	}
}
