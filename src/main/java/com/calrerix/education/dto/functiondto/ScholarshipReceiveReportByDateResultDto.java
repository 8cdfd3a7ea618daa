/*
 * Holds one level of a scholarship receipt report over a date range: the ReceivePayAbleDto rows,
 * the creator, the range bounds, grouping keys, four money totals and a scope label. subResult
 * nests further instances of this same type, so a report can form a tree in which each node
 * carries its own rows and totals. No code here sums rows into totals or checks that fromDate
 * precedes toDate; whoever fills the object sets every value.
 */
package com.calrerix.education.dto.functiondto;

import com.calrerix.core.dto.PersonDto;
import com.calrerix.education.dto.ReceivePayAbleDto;

import java.util.Date;
import java.util.List;

public class ScholarshipReceiveReportByDateResultDto {
	private List<ReceivePayAbleDto> listResult;
	private PersonDto createdBy;
	private String userNameCreated;
	private Date fromDate;
	private Date toDate;
	
	/**
	 * Grouping keys as plain strings; how they relate to the subResult levels is decided by the
	 * code that fills this object.
	 */
	private List<String> groupBy;
	
	/**
	 * Null until set, so code walking the tree must treat both null and empty lists as leaves.
	 */
	private List<ScholarshipReceiveReportByDateResultDto> subResult;
	
	/**
	 * Primitive doubles default to 0.0, unlike the reference fields, so an unset total reads as
	 * zero rather than null.
	 */
	private double totalAmount;
	private double totalRecivedAmount;
	private double totalAfterBalanceAmount;
	private double totalAmountDone;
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
	public List<ScholarshipReceiveReportByDateResultDto> getSubResult() {
		return subResult;
	}
	public void setSubResult(List<ScholarshipReceiveReportByDateResultDto> subResult) {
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
	public List<ReceivePayAbleDto> getListResult() {
		return listResult;
	}
	public void setListResult(List<ReceivePayAbleDto> listResult) {
		this.listResult = listResult;
	}
	public double getTotalAfterBalanceAmount() {
		return totalAfterBalanceAmount;
	}
	public void setTotalAfterBalanceAmount(double totalAfterBalanceAmount) {
		this.totalAfterBalanceAmount = totalAfterBalanceAmount;
	}
	public double getTotalAmountDone() {
		return totalAmountDone;
	}
	public void setTotalAmountDone(double totalAmountDone) {
		this.totalAmountDone = totalAmountDone;
	}
	
	
	
}
