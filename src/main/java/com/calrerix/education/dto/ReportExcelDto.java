/*
 * Bundles the filter values for an Excel report: a date range, course year and training base ids,
 * a payment method code and a list of fee items. Each field is null until a caller sets it.
 */
package com.calrerix.education.dto;

import com.calrerix.education.domain.FeeItem;

import java.util.Date;
import java.util.List;

public class ReportExcelDto {
	private Date fromDate;
	private Date toDate;
	private Long courseYearId;
	private Long trainingBaseId;
	private Integer paymentMethod;
	/**
	 * The list holds domain FeeItem entities directly rather than DTOs, and the setter stores the
	 * given list reference itself.
	 */
	private List<FeeItem> listFeeItem;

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

	public Long getCourseYearId() {
		return courseYearId;
	}

	public void setCourseYearId(Long courseYearId) {
		this.courseYearId = courseYearId;
	}

	public Long getTrainingBaseId() {
		return trainingBaseId;
	}

	public void setTrainingBaseId(Long trainingBaseId) {
		this.trainingBaseId = trainingBaseId;
	}

	public Integer getPaymentMethod() {
		return paymentMethod;
	}

	public void setPaymentMethod(Integer paymentMethod) {
		this.paymentMethod = paymentMethod;
	}

	public List<FeeItem> getListFeeItem() {
		return listFeeItem;
	}

	public void setListFeeItem(List<FeeItem> listFeeItem) {
		this.listFeeItem = listFeeItem;
	}
}
