/*
 * Carries per-subject mark statistics: the subject, plus separate counts of students in its
 * learning program, students with and without a mark, and students in each letter band A, B, C, D
 * and F. It only stores values. Nothing here computes or cross-checks them, for example whether
 * the five band counts add up to numberStudentMark, so the code that fills it decides whether they
 * are consistent.
 */
package com.calrerix.education.dto.functiondto;

import com.calrerix.education.dto.SubjectDto;

public class ListSummarySubjectDataByMarkDto {
	private SubjectDto subject;
	/**
	 * These Integer wrappers start as null, not 0, so a count that was never set reads as null,
	 * and unboxing it into int arithmetic throws NullPointerException.
	 */
	private Integer numberStudentOfLearnProgram;
	private Integer numberStudentNotMark;
	private Integer numberStudentMark;
	private Integer numberStudentMarkA;
	private Integer numberStudentMarkB;
	private Integer numberStudentMarkC;
	private Integer numberStudentMarkD;
	private Integer numberStudentMarkF;
	
	/**
	 * Returns the stored SubjectDto reference itself, so changes made through the getter show up
	 * in this DTO.
	 */
	public SubjectDto getSubject() {
		return subject;
	}
	public void setSubject(SubjectDto subject) {
		this.subject = subject;
	}
	
	
	public Integer getNumberStudentOfLearnProgram() {
		return numberStudentOfLearnProgram;
	}
	public void setNumberStudentOfLearnProgram(Integer numberStudentOfLearnProgram) {
		this.numberStudentOfLearnProgram = numberStudentOfLearnProgram;
	}
	public Integer getNumberStudentNotMark() {
		return numberStudentNotMark;
	}
	public void setNumberStudentNotMark(Integer numberStudentNotMark) {
		this.numberStudentNotMark = numberStudentNotMark;
	}
	public Integer getNumberStudentMark() {
		return numberStudentMark;
	}
	public void setNumberStudentMark(Integer numberStudentMark) {
		this.numberStudentMark = numberStudentMark;
	}
	public Integer getNumberStudentMarkA() {
		return numberStudentMarkA;
	}
	public void setNumberStudentMarkA(Integer numberStudentMarkA) {
		this.numberStudentMarkA = numberStudentMarkA;
	}
	public Integer getNumberStudentMarkB() {
		return numberStudentMarkB;
	}
	public void setNumberStudentMarkB(Integer numberStudentMarkB) {
		this.numberStudentMarkB = numberStudentMarkB;
	}
	public Integer getNumberStudentMarkC() {
		return numberStudentMarkC;
	}
	public void setNumberStudentMarkC(Integer numberStudentMarkC) {
		this.numberStudentMarkC = numberStudentMarkC;
	}
	public Integer getNumberStudentMarkD() {
		return numberStudentMarkD;
	}
	public void setNumberStudentMarkD(Integer numberStudentMarkD) {
		this.numberStudentMarkD = numberStudentMarkD;
	}
	public Integer getNumberStudentMarkF() {
		return numberStudentMarkF;
	}
	public void setNumberStudentMarkF(Integer numberStudentMarkF) {
		this.numberStudentMarkF = numberStudentMarkF;
	}
	
	
}
