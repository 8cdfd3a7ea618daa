/*
 * Report result bean shaped like the calculated-fee report, but its rows are EducationVoucherDto
 * entries and it adds a list of ScholarshipTypeDto types. Nested results of this same type can be
 * stored in subResult to form a hierarchy of any depth. The totals, dates and group-by keys are
 * only stored, never computed from the rows or sub-results. Callers must keep them in agreement.
 */
package com.calrerix.education.dto.functiondto;

import com.calrerix.core.dto.PersonDto;
import com.calrerix.education.dto.EducationVoucherDto;

import java.util.Date;
import java.util.List;

public class TuitionFeeReportByDateResultDto {
	/**
	 * The rows list is null until set and is returned as the same stored reference.
	 */
	private List<EducationVoucherDto> listResult;
	private PersonDto createdBy;
	private String userNameCreated;
	private Date fromDate;
	private Date toDate;
	private List<String> groupBy;
	private List<TuitionFeeReportByDateResultDto> subResult;
	/**
	 * These are primitive doubles: unset totals read as 0.0, so a missing total cannot be told
	 * apart from zero.
	 */
	private double totalAmount;
	private double totalRecivedAmount;
	private String scopeOfSummary;
	/**
	 * The types list is independent of the rows and of subResult, and nothing here checks that
	 * they match.
	 */
	private List<ScholarshipTypeDto> types;
	
	public List<EducationVoucherDto> getListResult() {
		return listResult;
	}
	public void setListResult(List<EducationVoucherDto> listResult) {
		this.listResult = listResult;
	}
	public PersonDto getCreatedBy() {
		return createdBy;
	}
	public void setCreatedBy(PersonDto createdBy) {
		this.createdBy = createdBy;
	}
	public String getUserNameCreated() {
		return userNameCreated;
	}
	public void setUserNameCreated(String userNameCreated) {
		this.userNameCreated = userNameCreated;
	}
	public Date getFromDate() {
		return fromDate;
	}
	public void setFromDate(Date fromDate) {
		this.fromDate = fromDate;
	}
	public Date getToDate() {
		return toDate;
	}
	public void setToDate(Date toDate) {
		this.toDate = toDate;
	}
	public List<String> getGroupBy() {
		return groupBy;
	}
	public void setGroupBy(List<String> groupBy) {
		this.groupBy = groupBy;
	}
	public List<TuitionFeeReportByDateResultDto> getSubResult() {
		return subResult;
	}
	public void setSubResult(List<TuitionFeeReportByDateResultDto> subResult) {
		this.subResult = subResult;
	}
	public double getTotalAmount() {
		return totalAmount;
	}
	public void setTotalAmount(double totalAmount) {
		this.totalAmount = totalAmount;
	}
	public double getTotalRecivedAmount() {
		return totalRecivedAmount;
	}
	public void setTotalRecivedAmount(double totalRecivedAmount) {
		this.totalRecivedAmount = totalRecivedAmount;
	}
	public String getScopeOfSummary() {
		return scopeOfSummary;
	}
	public void setScopeOfSummary(String scopeOfSummary) {
		this.scopeOfSummary = scopeOfSummary;
	}
	public List<ScholarshipTypeDto> getTypes() {
		return types;
	}
	public void setTypes(List<ScholarshipTypeDto> types) {
		this.types = types;
	}
	
	
}
