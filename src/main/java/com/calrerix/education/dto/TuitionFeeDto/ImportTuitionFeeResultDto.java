/*
 * Collects the outcome of a tuition-fee import: its dates, its counts, and the failed and
 * successful rows, whose types the caller chooses as F and S.
 */
package com.calrerix.education.dto.TuitionFeeDto;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ImportTuitionFeeResultDto<F, S> {
	private Date importDate;
	private Date startDate;
	private Date endDate;
	/**
	 * The three counts are set separately from the lists. Nothing here keeps total equal to
	 * totalSuccess plus totalFailed, or keeps either count equal to the size of its list.
	 */
	private int total;
	private int totalSuccess;
	private int totalFailed;
	/**
	 * Both lists start empty so callers can add to them without a null check, though a setter can
	 * still replace either one with null.
	 */
	private List<F> listFailed = new ArrayList<F>();
	private List<S> listSuccess = new ArrayList<S>();

	public ImportTuitionFeeResultDto() {
	}

	public Date getImportDate() {
		return importDate;
	}

	public void setImportDate(Date importDate) {
		this.importDate = importDate;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public int getTotalSuccess() {
		return totalSuccess;
	}

	public void setTotalSuccess(int totalSuccess) {
		this.totalSuccess = totalSuccess;
	}

	public int getTotalFailed() {
		return totalFailed;
	}

	public void setTotalFailed(int totalFailed) {
		this.totalFailed = totalFailed;
	}

	public List<F> getListFailed() {
		return listFailed;
	}

	public void setListFailed(List<F> listFailed) {
		this.listFailed = listFailed;
	}

	public List<S> getListSuccess() {
		return listSuccess;
	}

	public void setListSuccess(List<S> listSuccess) {
		this.listSuccess = listSuccess;
	}
}
