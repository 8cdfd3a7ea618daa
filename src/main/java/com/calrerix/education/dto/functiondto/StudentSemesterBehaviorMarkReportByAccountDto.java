/*
 * Report node that holds a name, a scope text, a department, a list of classification standards
 * and a list of per-student semester marks. It nests further nodes of its own type through
 * subResult, so a report can form a tree of any depth. Every field starts null, and nothing here
 * builds or walks the tree.
 */
package com.calrerix.education.dto.functiondto;

import com.calrerix.core.dto.DepartmentDto;
import com.calrerix.education.dto.BehaviorMarkClassificationStandardDto;
import com.calrerix.education.dto.StudentSemesterBehaviorMarkDto;

import java.util.List;

public class StudentSemesterBehaviorMarkReportByAccountDto {
	private String name;
	private String scopeOfSummary;
	private DepartmentDto department;
	/**
	 * Both lists are stored as given, not copied, so later changes to a passed list show through
	 * the getter.
	 */
	private List<BehaviorMarkClassificationStandardDto> classification;
	private List<StudentSemesterBehaviorMarkDto> listResult;
	/**
	 * Children of the same type, each of which can hold its own subResult. A recursive reader
	 * reaches the leaves where this list is null or empty.
	 */
	private List<StudentSemesterBehaviorMarkReportByAccountDto> subResult;

	public StudentSemesterBehaviorMarkReportByAccountDto() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getScopeOfSummary() {
		return scopeOfSummary;
	}

	public void setScopeOfSummary(String scopeOfSummary) {
		this.scopeOfSummary = scopeOfSummary;
	}

	public DepartmentDto getDepartment() {
		return department;
	}

	public void setDepartment(DepartmentDto department) {
		this.department = department;
	}

	public List<BehaviorMarkClassificationStandardDto> getClassification() {
		return classification;
	}

	public void setClassification(List<BehaviorMarkClassificationStandardDto> classification) {
		this.classification = classification;
	}

	public List<StudentSemesterBehaviorMarkDto> getListResult() {
		return listResult;
	}

	public void setListResult(List<StudentSemesterBehaviorMarkDto> listResult) {
		this.listResult = listResult;
	}

	public List<StudentSemesterBehaviorMarkReportByAccountDto> getSubResult() {
		return subResult;
	}

	public void setSubResult(List<StudentSemesterBehaviorMarkReportByAccountDto> subResult) {
		this.subResult = subResult;
	}
}
