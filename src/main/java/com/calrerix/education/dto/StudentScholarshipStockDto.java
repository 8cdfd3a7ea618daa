/*
 * Copies a StudentScholarshipStock entity into a transfer object. It holds semester-level and
 * total-level Double values, a simplified student view and a semester DTO. Every number is taken
 * straight from the entity's matching getter; none is summed, recomputed or checked against
 * another, so a total need not equal any combination of the semester values. A null entity yields
 * an object whose fields are all null, the same as the no-argument constructor.
 */
package com.calrerix.education.dto;

import com.calrerix.education.domain.StudentScholarshipStock;
import com.calrerix.education.dto.view.ViewSimpleStudentDto;

public class StudentScholarshipStockDto {
	private ViewSimpleStudentDto student;
	private SemesterDto semester;
	private Long id;
	/**
	 * Semester-scoped values stored as boxed Doubles, so null means the entity gave no value; a
	 * caller doing arithmetic must handle null first, since unboxing null throws
	 * NullPointerException.
	 */
	private Double semesterValue;
	private Double semesterReceiveValue;
	private Double stockSemesterValue;
	private Double semesterWithdrawValue;
	private Double semesterTuitionBalance;
	private Double semesterChangedValue;
	/**
	 * Totals are copied as stored on the entity; this class never adds the semester values into
	 * them.
	 */
	private Double totalValue;
	private Double totalReceiveValue;
	private Double totalWithdrawValue;
	private Double totalTuitionBalance;
	private Double totalChangedValue;
	private Double totalStockValue;

	public StudentScholarshipStockDto() {
	}

	/**
	 * Scalars are copied before the nested objects, and each nested object is built only for a
	 * non-null student or semester.
	 */
	public StudentScholarshipStockDto(StudentScholarshipStock entity) {
		if (entity != null) {
			this.id = entity.getId();
			this.semesterValue = entity.getSemesterValue();
			this.semesterReceiveValue = entity.getSemesterReceiveValue();
			this.stockSemesterValue = entity.getStockSemesterValue();
			this.semesterWithdrawValue = entity.getSemesterWithdrawValue();
			this.semesterTuitionBalance = entity.getSemesterTuitionBalance();
			this.semesterChangedValue = entity.getSemesterChangedValue();
			this.totalValue = entity.getTotalValue();
			this.totalReceiveValue = entity.getTotalReceiveValue();
			this.totalWithdrawValue = entity.getTotalWithdrawValue();
			this.totalTuitionBalance = entity.getTotalTuitionBalance();
			this.totalChangedValue = entity.getTotalChangedValue();
			this.totalStockValue = entity.getTotalStockValue();
			if (entity.getStudent() != null) {
				// Wraps the student in ViewSimpleStudentDto rather than the StudentDto used by the
				// reward and summary-mark DTOs, so the student field's type differs across these
				// classes.
				this.student = new ViewSimpleStudentDto(entity.getStudent());
			}
			if (entity.getSemester() != null) {
				// Passes false to SemesterDto, as StudentRewardDto does; this class does not
				// interpret the flag.
				this.semester = new SemesterDto(entity.getSemester(), false);
			}
		}
	}

	public ViewSimpleStudentDto getStudent() {
		return student;
	}

	public void setStudent(ViewSimpleStudentDto student) {
		this.student = student;
	}

	public SemesterDto getSemester() {
		return semester;
	}

	public void setSemester(SemesterDto semester) {
		this.semester = semester;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Double getSemesterValue() {
		return semesterValue;
	}

	public void setSemesterValue(Double semesterValue) {
		this.semesterValue = semesterValue;
	}

	public Double getSemesterReceiveValue() {
		return semesterReceiveValue;
	}

	public void setSemesterReceiveValue(Double semesterReceiveValue) {
		this.semesterReceiveValue = semesterReceiveValue;
	}

	public Double getStockSemesterValue() {
		return stockSemesterValue;
	}

	public void setStockSemesterValue(Double stockSemesterValue) {
		this.stockSemesterValue = stockSemesterValue;
	}

	public Double getSemesterWithdrawValue() {
		return semesterWithdrawValue;
	}

	public void setSemesterWithdrawValue(Double semesterWithdrawValue) {
		this.semesterWithdrawValue = semesterWithdrawValue;
	}

	public Double getSemesterTuitionBalance() {
		return semesterTuitionBalance;
	}

	public void setSemesterTuitionBalance(Double semesterTuitionBalance) {
		this.semesterTuitionBalance = semesterTuitionBalance;
	}

	public Double getSemesterChangedValue() {
		return semesterChangedValue;
	}

	public void setSemesterChangedValue(Double semesterChangedValue) {
		this.semesterChangedValue = semesterChangedValue;
	}

	public Double getTotalValue() {
		return totalValue;
	}

	public void setTotalValue(Double totalValue) {
		this.totalValue = totalValue;
	}

	public Double getTotalReceiveValue() {
		return totalReceiveValue;
	}

	public void setTotalReceiveValue(Double totalReceiveValue) {
		this.totalReceiveValue = totalReceiveValue;
	}

	public Double getTotalWithdrawValue() {
		return totalWithdrawValue;
	}

	public void setTotalWithdrawValue(Double totalWithdrawValue) {
		this.totalWithdrawValue = totalWithdrawValue;
	}

	public Double getTotalTuitionBalance() {
		return totalTuitionBalance;
	}

	public void setTotalTuitionBalance(Double totalTuitionBalance) {
		this.totalTuitionBalance = totalTuitionBalance;
	}

	public Double getTotalChangedValue() {
		return totalChangedValue;
	}

	public void setTotalChangedValue(Double totalChangedValue) {
		this.totalChangedValue = totalChangedValue;
	}

	public Double getTotalStockValue() {
		return totalStockValue;
	}

	public void setTotalStockValue(Double totalStockValue) {
		this.totalStockValue = totalStockValue;
	}
}
