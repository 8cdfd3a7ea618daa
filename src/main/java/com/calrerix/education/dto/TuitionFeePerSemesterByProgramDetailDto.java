/*
 * Groups, for one student, a semester and register period with an amount, a discount percent and
 * the student's course-subject entries. It holds no logic, and every field starts null.
 */
package com.calrerix.education.dto;

import java.util.List;

public class TuitionFeePerSemesterByProgramDetailDto {
	private StudentDto student;
	private Long semesterId;
	private Long registerPeriodId;
	private Double amount;
	/**
	 * Stored as given. This class neither applies the discount to amount nor fixes whether it is a
	 * fraction or a number out of 100.
	 */
	private Double discountPercent;
	private List<StudentCourseSubjectDto> studentCourseSubjectDtos;

	public StudentDto getStudent() {
		return student;
	}

	public void setStudent(StudentDto student) {
		this.student = student;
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

	public Double getAmount() {
		return amount;
	}

	public void setAmount(Double amount) {
		this.amount = amount;
	}

	public Double getDiscountPercent() {
		return discountPercent;
	}

	public void setDiscountPercent(Double discountPercent) {
		this.discountPercent = discountPercent;
	}

	public List<StudentCourseSubjectDto> getStudentCourseSubjectDtos() {
		return studentCourseSubjectDtos;
	}

	public void setStudentCourseSubjectDtos(List<StudentCourseSubjectDto> studentCourseSubjectDtos) {
		this.studentCourseSubjectDtos = studentCourseSubjectDtos;
	}
}
