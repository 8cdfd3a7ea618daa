/*
 * Collects one student's semester behaviour-mark summary: the student, two lists of criteria, the
 * per-criterion marks, and three groups of mark values, each a raw mark, a converted mark and a
 * sort string. Setters store values unchanged, but each numeric getter passes the stored value
 * through NumberUtils.round. The second argument is 0 for the raw marks and 2 for the converted
 * marks, so a value read back can differ from the value set.
 */
package com.calrerix.education.dto.functiondto;

import com.calrerix.education.dto.BehaviorMarkCriteriaDto;
import com.calrerix.education.dto.StudentBehaviorCriteriaMarkDto;
import com.calrerix.education.dto.StudentDto;
import com.calrerix.education.utils.NumberUtils;

import java.util.List;

public class StudentSemesterBehaviorMarkSummaryDto {
	private StudentDto student;
	/**
	 * Lists are kept by reference: the setter keeps the caller's list and the getter returns it,
	 * so later edits through either are shared.
	 */
	private List<BehaviorMarkCriteriaDto> parents;
	private List<BehaviorMarkCriteriaDto> childs;
	private List<StudentBehaviorCriteriaMarkDto> studentBehaviorCriteriaMarks;
	private Double mark;
	private Double convertMark;
	/**
	 * A String returned exactly as set, unlike the numeric fields beside it, which are rounded on
	 * read.
	 */
	private String sortMark;
	private Double teacherMark;
	private Double convertTeacherMark;
	private String sortTeacherMark;
	private Double departmentMark;
	private Double convertDepartmentMark;
	private String sortDepartmentMark;
	
	
	public StudentDto getStudent() {
		return student;
	}
	public void setStudent(StudentDto student) {
		this.student = student;
	}
	public List<BehaviorMarkCriteriaDto> getParents() {
		return parents;
	}
	public void setParents(List<BehaviorMarkCriteriaDto> parents) {
		this.parents = parents;
	}
	
	public List<StudentBehaviorCriteriaMarkDto> getStudentBehaviorCriteriaMarks() {
		return studentBehaviorCriteriaMarks;
	}
	public void setStudentBehaviorCriteriaMarks(List<StudentBehaviorCriteriaMarkDto> studentBehaviorCriteriaMarks) {
		this.studentBehaviorCriteriaMarks = studentBehaviorCriteriaMarks;
	}
	public Double getMark() {
		// Rounding happens on every read and never on write, so the field keeps what was set, and
		// code that needs the unrounded value cannot get it through this getter.
		return NumberUtils.round(mark, 0);
	}
	public void setMark(Double mark) {
		this.mark = mark;
	}
	public Double getTeacherMark() {
		return NumberUtils.round(teacherMark, 0);
	}
	public void setTeacherMark(Double teacherMark) {
		this.teacherMark = teacherMark;
	}
	public Double getDepartmentMark() {
		return NumberUtils.round(departmentMark, 0);
	}
	public void setDepartmentMark(Double departmentMark) {
		this.departmentMark = departmentMark;
	}
	public List<BehaviorMarkCriteriaDto> getChilds() {
		return childs;
	}
	public void setChilds(List<BehaviorMarkCriteriaDto> childs) {
		this.childs = childs;
	}
	public Double getConvertMark() {
		return NumberUtils.round(convertMark, 2);
	}
	public void setConvertMark(Double convertMark) {
		this.convertMark = convertMark;
	}
	public String getSortMark() {
		return sortMark;
	}
	public void setSortMark(String sortMark) {
		this.sortMark = sortMark;
	}
	public Double getConvertTeacherMark() {
		return NumberUtils.round(convertTeacherMark, 2);
	}
	public void setConvertTeacherMark(Double convertTeacherMark) {
		this.convertTeacherMark = convertTeacherMark;
	}
	public String getSortTeacherMark() {
		return sortTeacherMark;
	}
	public void setSortTeacherMark(String sortTeacherMark) {
		this.sortTeacherMark = sortTeacherMark;
	}
	public Double getConvertDepartmentMark() {
		return NumberUtils.round(convertDepartmentMark, 2);
	}
	public void setConvertDepartmentMark(Double convertDepartmentMark) {
		this.convertDepartmentMark = convertDepartmentMark;
	}
	public String getSortDepartmentMark() {
		return sortDepartmentMark;
	}
	public void setSortDepartmentMark(String sortDepartmentMark) {
		this.sortDepartmentMark = sortDepartmentMark;
	}


}
