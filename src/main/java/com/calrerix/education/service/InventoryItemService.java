/*
 * Declares scholarship summary calculations over a date range, added to the generic service for
 * InventoryItem entities keyed by Long. Every method takes fromDate and toDate. The later methods
 * add a typeFrom code, a fee item id and a student id, and the fund variant adds a fund id and two
 * recursion flags.
 */
package com.calrerix.education.service;

import com.calrerix.core.service.GenericService;
import com.calrerix.education.domain.InventoryItem;
import com.calrerix.education.dto.StudentScholarshipFundDto;
import com.calrerix.education.dto.StudentScholarshipPeriodSummaryDto;
import com.calrerix.education.dto.StudentScholarshipSummaryDto;

import java.util.Date;
import java.util.List;

public interface InventoryItemService extends GenericService<InventoryItem, Long>{

	public  List<StudentScholarshipPeriodSummaryDto> calculateByDate(Date fromDate, Date toDate);

	List<StudentScholarshipSummaryDto> calculateSumByDate(Date fromDate, Date toDate);

	/**
	 * typeFrom is a primitive int and must be supplied, while feeItemId, like studentId in the
	 * methods below, is a boxed Integer that may be passed as null.
	 */
	public List<StudentScholarshipSummaryDto> calculateArisingInPeriod(Date fromDate, Date toDate, int typeFrom, Integer feeItemId);

	public List<StudentScholarshipSummaryDto> calculateAmountInPeriod(Date fromDate, Date toDate, int typeFrom, Integer feeItemId, Integer studentId);

	public List<StudentScholarshipSummaryDto> calculateAmountBalanceInPeriod(Date fromDate, Date toDate, int typeFrom, Integer feeItemId, Integer studentId);

	/**
	 * Returns StudentScholarshipFundDto rows instead of StudentScholarshipSummaryDto. It extends
	 * the filters of calculateAmountInPeriod with two Boolean recursion flags and a fundId.
	 */
	List<StudentScholarshipFundDto> calculateAmountInPeriodByFund(Date fromDate, Date toDate, int typeFrom, Integer feeItemId, Integer studentId, Boolean isRecursiveFund, Boolean isRecursiveFee, Integer fundId);

}
