/*
 * Has the same shape as ScholarshipReceiveReportByDateResultDto, but its rows are
 * StudentSemesterScholarshipDto: creator, date range, grouping keys, a nested subResult list of
 * this type, four totals and a scope label. Each instance can be one node of a report tree, and a
 * caller recursing through subResult needs a base case for null or empty lists. Values are only
 * stored, never derived, so the totals match listResult only if the code filling the object makes
 * them match.
 */
package com.calrerix.education.dto.functiondto;

import com.calrerix.core.dto.PersonDto;
import com.calrerix.education.dto.StudentSemesterScholarshipDto;

import java.util.Date;
import java.util.List;

public class ScholarshipSemesterReportByDateResultDto {
	
	private PersonDto createdBy;
	/**
	 * Kept apart from createdBy, and nothing here derives one from the other, so the two can be
	 * set inconsistently.
	 */
	private String userNameCreated;
	private Date fromDate;
	private Date toDate;
	
	private List<String> groupBy;
	
	private List<ScholarshipSemesterReportByDateResultDto> subResult;
	

	/**
	 * These doubles start at 0.0 on construction, so an unset total cannot be told apart from a
	 * real zero total.
	 */
	private double totalAmount;
	private double totalRecivedAmount;
	private double totalAfterBalanceAmount;
	private double totalAmountDone;
	private String scopeOfSummary;
	/**
	 * The row list, declared last; it stays null until set.
	 */
	private List<StudentSemesterScholarshipDto> listResult;
	
	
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
	public List<ScholarshipSemesterReportByDateResultDto> getSubResult() {
		return subResult;
	}
	public void setSubResult(List<ScholarshipSemesterReportByDateResultDto> subResult) {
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
	public List<StudentSemesterScholarshipDto> getListResult() {
		return listResult;
	}
	public void setListResult(List<StudentSemesterScholarshipDto> listResult) {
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
