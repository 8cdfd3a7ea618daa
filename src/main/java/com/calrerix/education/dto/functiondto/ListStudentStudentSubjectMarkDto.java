/*
 * Mutable holder that pairs one student with a list of subject mark records and with aggregate
 * marks and credit totals; nothing here computes or checks the totals, so they are only as
 * consistent as the caller that sets them.
 */
package com.calrerix.education.dto.functiondto;

import com.calrerix.education.dto.StudentDto;
import com.calrerix.education.dto.StudentSubjectMarkDto;

import java.util.List;

public class ListStudentStudentSubjectMarkDto {
	private StudentDto student;
	/**
	 * setMarks stores the given list itself, so later changes made through either reference are
	 * seen by both.
	 */
	private List<StudentSubjectMarkDto> marks;
	/**
	 * Every mark and credit field is a boxed type, so null stands for a value that was never set
	 * rather than zero.
	 */
	private Double mark;
	private Double mark4;
	private Double learningMark;
	private Double learningMark4;
	private String charMark;
	private Integer totalCredit;
	private Integer learningTotalCredit;
	/**
	 * The first-prefixed fields mirror the unprefixed group one for one, except that charMark has
	 * no first counterpart.
	 */
	private Double firstMark;
	private Double firstMark4;
	private Double firstLearningMark;
	private Double firstLearningMark4;
	/**
	 * The pairing is not by identical wording: firstTotalCredit matches totalCredit, while
	 * firstTotalLearningCredit matches learningTotalCredit, so search under both word orders when
	 * renaming.
	 */
	private Integer firstTotalCredit;
	private Integer firstTotalLearningCredit;

	public ListStudentStudentSubjectMarkDto() {
	}

	public StudentDto getStudent() {
		return student;
	}

	public void setStudent(StudentDto student) {
		this.student = student;
	}

	public List<StudentSubjectMarkDto> getMarks() {
		return marks;
	}

	public void setMarks(List<StudentSubjectMarkDto> marks) {
		this.marks = marks;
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

	public Double getLearningMark() {
		return learningMark;
	}

	public void setLearningMark(Double learningMark) {
		this.learningMark = learningMark;
	}

	public Double getLearningMark4() {
		return learningMark4;
	}

	public void setLearningMark4(Double learningMark4) {
		this.learningMark4 = learningMark4;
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

	public Integer getLearningTotalCredit() {
		return learningTotalCredit;
	}

	public void setLearningTotalCredit(Integer learningTotalCredit) {
		this.learningTotalCredit = learningTotalCredit;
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
}
