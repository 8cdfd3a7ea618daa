/*
 * Report result bean holding StudentTuitionFeeCalculateDto rows, creator details, a date range,
 * group-by keys and two double totals. It also holds a list of nested results of this same type,
 * so one report can contain sub-reports. Nothing here is computed: the totals are not derived from
 * the rows or from the sub-results. Whoever fills the object must set them consistently.
 */
package com.calrerix.education.dto.functiondto;

import com.calrerix.core.dto.PersonDto;
import com.calrerix.education.dto.StudentTuitionFeeCalculateDto;

import java.util.Date;
import java.util.List;

public class TuitionFeeCaculateReportByDateResultDto {
	private List<StudentTuitionFeeCalculateDto> listResult;
	private PersonDto createdBy;
	private String userNameCreated;
	/**
	 * The Date objects are stored by reference, so later changes to a Date passed in show up
	 * through the getters.
	 */
	private Date fromDate;
	private Date toDate;
	private List<String> groupBy;
	/**
	 * This self-typed list is what lets results nest; it is null until set, unlike the primitive
	 * totals.
	 */
	private List<TuitionFeeCaculateReportByDateResultDto> subResult;
	/**
	 * These are primitive doubles, so an unset total reads as 0.0 and never as null; an unset
	 * total cannot be told apart from a real zero.
	 */
	private double totalAmount;
	private double totalRecivedAmount;
	private String scopeOfSummary;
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
	public List<TuitionFeeCaculateReportByDateResultDto> getSubResult() {
		return subResult;
	}
	public void setSubResult(List<TuitionFeeCaculateReportByDateResultDto> subResult) {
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

	public List<StudentTuitionFeeCalculateDto> getListResult() {
		return listResult;
	}

	public void setListResult(List<StudentTuitionFeeCalculateDto> listResult) {
		this.listResult = listResult;
	}
	
	
}
