/*
 * Mutable bean that pairs six ScholarshipTypeDto lists with six Double totals, one list and one
 * total per category. The Double totals start at 0, so they can be added to or printed without a
 * null check. Every list starts null until it is set. Nothing in the class links a total to its
 * list: a sum over a list must be computed and stored by the caller, and the two drift apart if
 * only one of them is updated.
 */
package com.calrerix.education.dto.functiondto;

import java.util.List;

public class SummarySemesterScholarshipDto {

	private List<ScholarshipTypeDto>	listPreStockAmount;
	/**
	 * Initializing to 0D gives 0.0 instead of null, but any setter below can still store null, and
	 * unboxing that in arithmetic throws NullPointerException.
	 */
	private Double						preStockSemesterValue			= 0D;
	private List<ScholarshipTypeDto>	listsemesterAmount;
	private Double						semesterValue					= 0D;
	private List<ScholarshipTypeDto>	listsemesterReceiveAmount;
	private Double						semesterReceiveValue			= 0D;
	private List<ScholarshipTypeDto>	listsemesterTransferAmount;
	private Double						semesterTransferValue			= 0D;
	private List<ScholarshipTypeDto>	liststockAmount;
	private Double						stockSemesterValue				= 0D;
	/**
	 * This total is declared before its list, unlike the other pairs; field order has no effect on
	 * behavior.
	 */
	private Double						recordScholarshipAmount			= 0D;
	private List<ScholarshipTypeDto>	listRecordScholarshipAmount;

	/**
	 * The empty no-argument constructor leaves the zero totals and null lists from the field
	 * initializers as the only setup.
	 */
	public SummarySemesterScholarshipDto() {
	}

	public List<ScholarshipTypeDto> getListPreStockAmount() {
		return listPreStockAmount;
	}

	public void setListPreStockAmount(List<ScholarshipTypeDto> listPreStockAmount) {
		this.listPreStockAmount = listPreStockAmount;
	}

	public Double getPreStockSemesterValue() {
		return preStockSemesterValue;
	}

	public void setPreStockSemesterValue(Double preStockSemesterValue) {
		this.preStockSemesterValue = preStockSemesterValue;
	}

	public List<ScholarshipTypeDto> getListsemesterAmount() {
		return listsemesterAmount;
	}

	public void setListsemesterAmount(List<ScholarshipTypeDto> listsemesterAmount) {
		this.listsemesterAmount = listsemesterAmount;
	}

	public Double getSemesterValue() {
		return semesterValue;
	}

	public void setSemesterValue(Double semesterValue) {
		this.semesterValue = semesterValue;
	}

	public List<ScholarshipTypeDto> getListsemesterReceiveAmount() {
		return listsemesterReceiveAmount;
	}

	public void setListsemesterReceiveAmount(List<ScholarshipTypeDto> listsemesterReceiveAmount) {
		this.listsemesterReceiveAmount = listsemesterReceiveAmount;
	}

	public Double getSemesterReceiveValue() {
		return semesterReceiveValue;
	}

	public void setSemesterReceiveValue(Double semesterReceiveValue) {
		this.semesterReceiveValue = semesterReceiveValue;
	}

	public List<ScholarshipTypeDto> getListsemesterTransferAmount() {
		return listsemesterTransferAmount;
	}

	public void setListsemesterTransferAmount(List<ScholarshipTypeDto> listsemesterTransferAmount) {
		this.listsemesterTransferAmount = listsemesterTransferAmount;
	}

	public Double getSemesterTransferValue() {
		return semesterTransferValue;
	}

	public void setSemesterTransferValue(Double semesterTransferValue) {
		this.semesterTransferValue = semesterTransferValue;
	}

	public List<ScholarshipTypeDto> getListstockAmount() {
		return liststockAmount;
	}

	public void setListstockAmount(List<ScholarshipTypeDto> liststockAmount) {
		this.liststockAmount = liststockAmount;
	}

	public Double getStockSemesterValue() {
		return stockSemesterValue;
	}

	public void setStockSemesterValue(Double stockSemesterValue) {
		this.stockSemesterValue = stockSemesterValue;
	}

	public Double getRecordScholarshipAmount() {
		return recordScholarshipAmount;
	}

	/**
	 * Passing null here replaces the 0 default, so readers that unbox the result must not assume a
	 * number.
	 */
	public void setRecordScholarshipAmount(Double recordScholarshipAmount) {
		this.recordScholarshipAmount = recordScholarshipAmount;
	}

	public List<ScholarshipTypeDto> getListRecordScholarshipAmount() {
		return listRecordScholarshipAmount;
	}

	public void setListRecordScholarshipAmount(List<ScholarshipTypeDto> listRecordScholarshipAmount) {
		this.listRecordScholarshipAmount = listRecordScholarshipAmount;
	}
}
