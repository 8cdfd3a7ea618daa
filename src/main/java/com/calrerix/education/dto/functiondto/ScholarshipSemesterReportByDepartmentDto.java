/*
 * Holds a scholarship report section for one department: the DepartmentDto, a separate department
 * name string, a title, two totals, a scope label and StudentSemesterScholarshipDto rows. Unlike
 * the date-range reports it has no subResult nesting, so it forms one flat level.
 */
package com.calrerix.education.dto.functiondto;

import com.calrerix.core.dto.DepartmentDto;
import com.calrerix.education.dto.StudentSemesterScholarshipDto;

import java.util.List;

public class ScholarshipSemesterReportByDepartmentDto {
	private DepartmentDto department;
	/**
	 * Stored apart from department, so it is not refreshed when the DepartmentDto changes; set
	 * both together.
	 */
	private String nameDepartmentName;
	private String title;
	
	/**
	 * Primitive doubles default to 0.0; nothing here adds row amounts into them.
	 */
	private double totalAmount;
	private double totalAmountDone;
	private String scopeOfSummary;
	private List<StudentSemesterScholarshipDto> listResult;
	
	public double getTotalAmount() {
		return totalAmount;
	}
	public void setTotalAmount(double totalAmount) {
		this.totalAmount = totalAmount;
	}
	public String getScopeOfSummary() {
		return scopeOfSummary;
	}
	public void setScopeOfSummary(String scopeOfSummary) {
		this.scopeOfSummary = scopeOfSummary;
	}
	public List<StudentSemesterScholarshipDto> getListResult() {
		return listResult;
	}
	public void setListResult(List<StudentSemesterScholarshipDto> listResult) {
		this.listResult = listResult;
	}
	public double getTotalAmountDone() {
		return totalAmountDone;
	}
	public void setTotalAmountDone(double totalAmountDone) {
		this.totalAmountDone = totalAmountDone;
	}
	public DepartmentDto getDepartment() {
		return department;
	}
	public void setDepartment(DepartmentDto department) {
		this.department = department;
	}
	public String getNameDepartmentName() {
		return nameDepartmentName;
	}
	public void setNameDepartmentName(String nameDepartmentName) {
		this.nameDepartmentName = nameDepartmentName;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	
	

}
