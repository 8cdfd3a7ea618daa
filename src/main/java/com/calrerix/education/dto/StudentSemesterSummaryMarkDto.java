/*
 * Holds a student's semester summary marks as several parallel groups of fields. These are mark
 * and mark4 with totalCredit, the learning marks with learningTotalCredit, N2 counterparts for
 * both, and a first group. It also carries a character mark and a lock flag. The constructor wraps
 * the student and semester in DTOs when present and copies the rest unchanged. No field is derived
 * from another, and a null entity leaves everything null.
 */
package com.calrerix.education.dto;

import com.calrerix.education.domain.StudentSemesterSummaryMark;

public class StudentSemesterSummaryMarkDto {
	private Long id;
	private StudentDto student;
	private SemesterDto semester;
	private Double mark;
	private Double mark4;
	/**
	 * Each N2 field pairs with the field of the same name without N2. For example, markN2 pairs
	 * with mark and totalCreditN2 with totalCredit.
	 */
	private Double markN2;
	private Double mark4N2;
	/**
	 * A text mark, copied as it is with no link checked against the numeric marks.
	 */
	private String charMark;
	private Integer totalCredit;
	private Integer totalCreditN2;
	private Double learningMark;
	private Double learningMarkN2;
	private Double learningMark4;
	private Double learningMark4N2;
	private Integer learningTotalCredit;
	private Integer learningTotalCreditN2;
	/**
	 * The first group has six fields and, unlike the base and learning groups, no N2 counterparts.
	 */
	private Double firstMark;
	private Double firstMark4;
	private Double firstLearningMark;
	private Double firstLearningMark4;
	private Integer firstTotalCredit;
	private Integer firstTotalLearningCredit;
	/**
	 * A Boolean, so null is possible and differs from false.
	 */
	private Boolean isLock;

	/**
	 * Leaves every field null; values come only through the setters.
	 */
	public StudentSemesterSummaryMarkDto() {
	}

	public StudentSemesterSummaryMarkDto(StudentSemesterSummaryMark entity) {
		// A null entity skips all copying, so the result matches the no-argument constructor.
		if (entity != null) {
			this.id = entity.getId();
			if (entity.getStudent() != null) {
				this.student = new StudentDto(entity.getStudent());
			}
			if (entity.getSemester() != null) {
				// Uses the one-argument SemesterDto constructor, as the other summary DTO does.
				this.semester = new SemesterDto(entity.getSemester());
			}
			// Wrapper values are copied directly, so nulls in the entity are kept as null.
			this.mark = entity.getMark();
			this.mark4 = entity.getMark4();
			this.markN2 = entity.getMarkN2();
			this.mark4N2 = entity.getMark4N2();
			this.charMark = entity.getCharMark();
			this.totalCredit = entity.getTotalCredit();
			this.totalCreditN2 = entity.getTotalCreditN2();
			this.learningMark = entity.getLearningMark();
			this.learningMarkN2 = entity.getLearningMarkN2();
			this.learningMark4 = entity.getLearningMark4();
			this.learningMark4N2 = entity.getLearningMark4N2();
			this.learningTotalCredit = entity.getLearningTotalCredit();
			this.learningTotalCreditN2 = entity.getLearningTotalCreditN2();
			this.firstMark = entity.getFirstMark();
			this.firstMark4 = entity.getFirstMark4();
			this.firstLearningMark = entity.getFirstLearningMark();
			this.firstLearningMark4 = entity.getFirstLearningMark4();
			this.firstTotalCredit = entity.getFirstTotalCredit();
			this.firstTotalLearningCredit = entity.getFirstTotalLearningCredit();
			this.isLock = entity.getIsLock();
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

	public Double getMark() {
		return mark;
	}

	public void setMark(Double mark) {
		this.mark = mark;
	}

	public Double getMark4() {
		return mark4;
	}

	public void setMark4(Double mark4) {
		this.mark4 = mark4;
	}

	public Double getMarkN2() {
		return markN2;
	}

	public void setMarkN2(Double markN2) {
		this.markN2 = markN2;
	}

	public Double getMark4N2() {
		return mark4N2;
	}

	public void setMark4N2(Double mark4N2) {
		this.mark4N2 = mark4N2;
	}

	public String getCharMark() {
		return charMark;
	}

	public void setCharMark(String charMark) {
		this.charMark = charMark;
	}

	public Integer getTotalCredit() {
		return totalCredit;
	}

	public void setTotalCredit(Integer totalCredit) {
		this.totalCredit = totalCredit;
	}

	public Integer getTotalCreditN2() {
		return totalCreditN2;
	}

	public void setTotalCreditN2(Integer totalCreditN2) {
		this.totalCreditN2 = totalCreditN2;
	}

	public Double getLearningMark() {
		return learningMark;
	}

	public void setLearningMark(Double learningMark) {
		this.learningMark = learningMark;
	}

	public Double getLearningMarkN2() {
		return learningMarkN2;
	}

	public void setLearningMarkN2(Double learningMarkN2) {
		this.learningMarkN2 = learningMarkN2;
	}

	public Double getLearningMark4() {
		return learningMark4;
	}

	public void setLearningMark4(Double learningMark4) {
		this.learningMark4 = learningMark4;
	}

	public Double getLearningMark4N2() {
		return learningMark4N2;
	}

	public void setLearningMark4N2(Double learningMark4N2) {
		this.learningMark4N2 = learningMark4N2;
	}

	public Integer getLearningTotalCredit() {
		return learningTotalCredit;
	}

	public void setLearningTotalCredit(Integer learningTotalCredit) {
		this.learningTotalCredit = learningTotalCredit;
	}

	public Integer getLearningTotalCreditN2() {
		return learningTotalCreditN2;
	}

	public void setLearningTotalCreditN2(Integer learningTotalCreditN2) {
		this.learningTotalCreditN2 = learningTotalCreditN2;
	}

	public Double getFirstMark() {
		return firstMark;
	}

	public void setFirstMark(Double firstMark) {
		this.firstMark = firstMark;
	}

	public Double getFirstMark4() {
		return firstMark4;
	}

	public void setFirstMark4(Double firstMark4) {
		this.firstMark4 = firstMark4;
	}

	public Double getFirstLearningMark() {
		return firstLearningMark;
	}

	public void setFirstLearningMark(Double firstLearningMark) {
		this.firstLearningMark = firstLearningMark;
	}

	public Double getFirstLearningMark4() {
		return firstLearningMark4;
	}

	public void setFirstLearningMark4(Double firstLearningMark4) {
		this.firstLearningMark4 = firstLearningMark4;
	}

	public Integer getFirstTotalCredit() {
		return firstTotalCredit;
	}

	public void setFirstTotalCredit(Integer firstTotalCredit) {
		this.firstTotalCredit = firstTotalCredit;
	}

	public Integer getFirstTotalLearningCredit() {
		return firstTotalLearningCredit;
	}

	public void setFirstTotalLearningCredit(Integer firstTotalLearningCredit) {
		this.firstTotalLearningCredit = firstTotalLearningCredit;
	}

	public Boolean getIsLock() {
		return isLock;
	}

	/**
	 * Sets only the flag here. The setters of the other fields do not check it, so a locked object
	 * can still be changed through them.
	 */
	public void setIsLock(Boolean isLock) {
		this.isLock = isLock;
	}
}
