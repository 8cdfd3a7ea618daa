/*
 * Pairs a student's id, display name and code with the id and amount of a ReceivePayAble record.
 * It can be filled from the five values directly, from the two entities, or one field at a time
 * through the setters.
 */
package com.calrerix.education.dto.view;

import com.calrerix.education.domain.ReceivePayAble;
import com.calrerix.education.domain.Student;

public class StudentReceivePayAbleDto {
	private Long studentId;
	private Long receivePayAbleId;
	private String displayName;
	private String studentCode;
	/**
	 * amount is a Double copied as is from the entity or the argument, so null stays null.
	 */
	private Double amount;

	public StudentReceivePayAbleDto() {
	}

	/**
	 * Takes values in the field order studentId, receivePayAbleId, displayName, studentCode,
	 * amount. With two Long and two String parameters side by side, swapped arguments still
	 * compile.
	 */
	public StudentReceivePayAbleDto(Long studentId, Long receivePayAbleId, String displayName, String studentCode, Double amount) {
		this.studentId = studentId;
		this.receivePayAbleId = receivePayAbleId;
		this.displayName = displayName;
		this.studentCode = studentCode;
		this.amount = amount;
	}

	/**
	 * Each entity is read on its own. A null student leaves studentId, displayName and studentCode
	 * null while the receivable fields still fill, and a null receivePayAble leaves
	 * receivePayAbleId and amount null.
	 */
	public StudentReceivePayAbleDto(Student student, ReceivePayAble receivePayAble) {
		if (student != null) {
			this.studentId = student.getId();
			this.displayName = student.getDisplayName();
			this.studentCode = student.getStudentCode();
		}
		if (receivePayAble != null) {
			this.receivePayAbleId = receivePayAble.getId();
			this.amount = receivePayAble.getAmount();
		}
	}

	public Long getStudentId() {
		return studentId;
	}

	public void setStudentId(Long studentId) {
		this.studentId = studentId;
	}

	public Long getReceivePayAbleId() {
		return receivePayAbleId;
	}

	public void setReceivePayAbleId(Long receivePayAbleId) {
		this.receivePayAbleId = receivePayAbleId;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getStudentCode() {
		return studentCode;
	}

	public void setStudentCode(String studentCode) {
		this.studentCode = studentCode;
	}

	public Double getAmount() {
		return amount;
	}

	public void setAmount(Double amount) {
		this.amount = amount;
	}
}
