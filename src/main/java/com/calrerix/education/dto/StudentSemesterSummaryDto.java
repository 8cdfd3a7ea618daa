/*
 * Carries one student's summary for a semester: cumulative values, a Semester group and a
 * 2Semester group of marks and credit counts. The constructor wraps the student and semester in
 * DTOs when present and copies every numeric field unchanged. Nothing is computed or defaulted
 * here, and a null entity leaves every field null.
 */
package com.calrerix.education.dto;

import com.calrerix.education.domain.StudentSemesterSummary;

public class StudentSemesterSummaryDto {
	private Long id;
	private StudentDto student;
	private SemesterDto semester;
	/**
	 * cumulativeMark, cumulativeMark4 and numberCumulativeCredit form the overall group, with no
	 * Semester suffix.
	 */
	private Double cumulativeMark;
	private Double cumulativeMark4;
	private Integer numberCumulativeCredit;
	/**
	 * The Semester group has four fields and, unlike the 2Semester group, no mark4 variant.
	 */
	private Double cumulativeMarkSemester;
	private Double learningMarkSemester;
	private Integer totalLearningCreditSemester;
	private Integer numberCumulativeCreditSemester;
	/**
	 * The 2Semester group has five fields. cumulativeMark42Semester has no counterpart among the
	 * plain Semester fields.
	 */
	private Double cumulativeMark2Semester;
	private Double cumulativeMark42Semester;
	private Double learningMark2Semester;
	private Integer totalLearningCredit2Semester;
	private Integer numberCumulativeCredit2Semester;

	/**
	 * Leaves every field null; values come only through the setters.
	 */
	public StudentSemesterSummaryDto() {
	}

	public StudentSemesterSummaryDto(StudentSemesterSummary entity) {
		// A null entity skips all copying, giving the same result as the no-argument constructor.
		if (entity != null) {
			this.id = entity.getId();
			if (entity.getStudent() != null) {
				this.student = new StudentDto(entity.getStudent());
			}
			if (entity.getSemester() != null) {
				// Uses the one-argument SemesterDto constructor, as the behavior mark DTO does.
				this.semester = new SemesterDto(entity.getSemester());
			}
			// Boxed values are copied as they are, so a null in the entity stays null here and is
			// not turned into 0.
			this.cumulativeMark = entity.getCumulativeMark();
			this.cumulativeMark4 = entity.getCumulativeMark4();
			this.numberCumulativeCredit = entity.getNumberCumulativeCredit();
			this.cumulativeMarkSemester = entity.getCumulativeMarkSemester();
			this.learningMarkSemester = entity.getLearningMarkSemester();
			this.totalLearningCreditSemester = entity.getTotalLearningCreditSemester();
			this.numberCumulativeCreditSemester = entity.getNumberCumulativeCreditSemester();
			this.cumulativeMark2Semester = entity.getCumulativeMark2Semester();
			this.cumulativeMark42Semester = entity.getCumulativeMark42Semester();
			this.learningMark2Semester = entity.getLearningMark2Semester();
			this.totalLearningCredit2Semester = entity.getTotalLearningCredit2Semester();
			this.numberCumulativeCredit2Semester = entity.getNumberCumulativeCredit2Semester();
		}
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public StudentDto getStudent() {
		return student;
	}

	public void setStudent(StudentDto student) {
		this.student = student;
	}

	public SemesterDto getSemester() {
		return semester;
	}

	public void setSemester(SemesterDto semester) {
		this.semester = semester;
	}

	public Double getCumulativeMark() {
		return cumulativeMark;
	}

	public void setCumulativeMark(Double cumulativeMark) {
		this.cumulativeMark = cumulativeMark;
	}

	public Double getCumulativeMark4() {
		return cumulativeMark4;
	}

	public void setCumulativeMark4(Double cumulativeMark4) {
		this.cumulativeMark4 = cumulativeMark4;
	}

	public Integer getNumberCumulativeCredit() {
		return numberCumulativeCredit;
	}

	public void setNumberCumulativeCredit(Integer numberCumulativeCredit) {
		this.numberCumulativeCredit = numberCumulativeCredit;
	}

	public Double getCumulativeMarkSemester() {
		return cumulativeMarkSemester;
	}

	public void setCumulativeMarkSemester(Double cumulativeMarkSemester) {
		this.cumulativeMarkSemester = cumulativeMarkSemester;
	}

	public Double getLearningMarkSemester() {
		return learningMarkSemester;
	}

	public void setLearningMarkSemester(Double learningMarkSemester) {
		this.learningMarkSemester = learningMarkSemester;
	}

	public Integer getTotalLearningCreditSemester() {
		return totalLearningCreditSemester;
	}

	public void setTotalLearningCreditSemester(Integer totalLearningCreditSemester) {
		this.totalLearningCreditSemester = totalLearningCreditSemester;
	}

	public Integer getNumberCumulativeCreditSemester() {
		return numberCumulativeCreditSemester;
	}

	public void setNumberCumulativeCreditSemester(Integer numberCumulativeCreditSemester) {
		this.numberCumulativeCreditSemester = numberCumulativeCreditSemester;
	}

	public Double getCumulativeMark2Semester() {
		return cumulativeMark2Semester;
	}

	public void setCumulativeMark2Semester(Double cumulativeMark2Semester) {
		this.cumulativeMark2Semester = cumulativeMark2Semester;
	}

	public Double getCumulativeMark42Semester() {
		return cumulativeMark42Semester;
	}

	public void setCumulativeMark42Semester(Double cumulativeMark42Semester) {
		this.cumulativeMark42Semester = cumulativeMark42Semester;
	}

	public Double getLearningMark2Semester() {
		return learningMark2Semester;
	}

	public void setLearningMark2Semester(Double learningMark2Semester) {
		this.learningMark2Semester = learningMark2Semester;
	}

	public Integer getTotalLearningCredit2Semester() {
		return totalLearningCredit2Semester;
	}

	public void setTotalLearningCredit2Semester(Integer totalLearningCredit2Semester) {
		this.totalLearningCredit2Semester = totalLearningCredit2Semester;
	}

	public Integer getNumberCumulativeCredit2Semester() {
		return numberCumulativeCredit2Semester;
	}

	/**
	 * Each setter changes one field only; none recomputes the related counts or marks.
	 */
	public void setNumberCumulativeCredit2Semester(Integer numberCumulativeCredit2Semester) {
		this.numberCumulativeCredit2Semester = numberCumulativeCredit2Semester;
	}
}
