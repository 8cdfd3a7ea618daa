/*
 * Builds a per-student scholarship report from InventoryItem rows with JPQL queries run on the
 * `manager` inherited from GenericServiceImpl. Each query sums amount*isReceive*kind per student,
 * or per student and scholarship fund, over an inclusive date range. Optional filters are appended
 * to the query text, and their parameters are bound only when the matching clause was added.
 * calculateByDate calls these queries for an opening window ending just before fromDate and for
 * the report window itself. It then indexes the per-fund rows by student code in hashtables and
 * merges everything into one StudentScholarshipPeriodSummaryDto per student.
 */
package com.calrerix.education.service.impl;

import com.calrerix.core.service.impl.GenericServiceImpl;
import com.calrerix.education.Const;
import com.calrerix.education.domain.InventoryItem;
import com.calrerix.education.dto.StudentScholarshipFundDto;
import com.calrerix.education.dto.StudentScholarshipPeriodSummaryDto;
import com.calrerix.education.dto.StudentScholarshipSummaryDto;
import com.calrerix.education.repository.InventoryItemRepository;
import com.calrerix.education.service.InventoryItemService;
import com.calrerix.education.utils.EducationConstant;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

import javax.persistence.Query;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Transactional
@Service
public class InventoryItemServiceImpl extends GenericServiceImpl<InventoryItem, Long> implements InventoryItemService {
    @Autowired
    private InventoryItemRepository inventoryItemRepository;

    /**
     * Returns each student's scholarship total for the window. Both date bounds are inclusive, and
     * students whose total is zero are left out.
     */
    @Override
	public List<StudentScholarshipSummaryDto> calculateSumByDate(Date fromDate, Date toDate){
		// Each row's amount is multiplied by its isReceive and kind values before summing, so
		// those fields act as factors: amount 100 with both factors 1 adds 100, and a factor of 0
		// makes the row add nothing.
		String hql = "select new com.calrerix.education.dto.StudentScholarshipSummaryDto(sum(i.amount*i.isReceive*i.kind) as amount, i.student.studentCode as studentCode) from InventoryItem i"
				+ " where (i.type=:type) and (i.date>=:fromDate) and (i.date<=:toDate)";
		// The having clause repeats the summed expression, so a student whose rows cancel out,
		// such as +100 and -100, produces no result row.
		String groupByClause = " group by i.student.studentCode having sum(i.amount*i.isReceive*i.kind)!=0";
		hql += groupByClause;
		Query q = manager.createQuery(hql);	
		q.setParameter("type", Const.ReceivePayAbleType.Scholarship.getValue());
		q.setParameter("fromDate", fromDate);
		q.setParameter("toDate", toDate);
		// The constructor expression in the select creates one StudentScholarshipSummaryDto per
		// student group, so the untyped result list holds those DTOs.
		List<StudentScholarshipSummaryDto> list = q.getResultList();
		return list;
	}
	
	/**
	 * Like calculateSumByDate, but the type is supplied by the caller, a null kind means all
	 * kinds, and students with a zero total are kept.
	 */
	@Override
	public List<StudentScholarshipSummaryDto> calculateArisingInPeriod(Date fromDate, Date toDate, int type, Integer kind){
		String hql = "select new com.calrerix.education.dto.StudentScholarshipSummaryDto(sum(i.amount*i.isReceive*i.kind) as amount, i.student.studentCode as studentCode) from InventoryItem i"
				+ " where (i.type=:type) and (i.date>=:fromDate) and (i.date<=:toDate)";
		if(kind!=null)
			hql+= " and i.kind=:kind";
		String groupByClause = " group by i.student.studentCode";
		hql+=groupByClause;
		Query q = manager.createQuery(hql);	
		q.setParameter("type", type);
		// The kind parameter is bound only when its clause was appended, because JPA rejects a
		// value for a parameter name the query does not contain.
		if(kind!=null)
			q.setParameter("kind", kind);
		q.setParameter("fromDate", fromDate);
		q.setParameter("toDate", toDate);
		List<StudentScholarshipSummaryDto> list = q.getResultList();
		return list;
	}
	/**
	 * Adds an optional isReceive filter to calculateArisingInPeriod; a null kind or isReceive
	 * leaves that column unfiltered.
	 */
	@Override
	public List<StudentScholarshipSummaryDto> calculateAmountInPeriod(Date fromDate, Date toDate, int type, Integer kind, Integer isReceive){
		String hql = "select new com.calrerix.education.dto.StudentScholarshipSummaryDto(sum(i.amount*i.isReceive*i.kind) as amount, i.student.studentCode as studentCode) from InventoryItem i"
				+ " where (i.type=:type) and (i.date>=:fromDate) and (i.date<=:toDate)";
		if(kind!=null)
			hql+= " and i.kind=:kind";
		if(isReceive!=null)
			hql+= " and i.isReceive=:isReceive";
		String groupByClause = " group by i.student.studentCode";
		hql+=groupByClause;
		Query q = manager.createQuery(hql);	
		q.setParameter("type", type);
		if(kind!=null)
			q.setParameter("kind", kind);
		if(isReceive!=null)
			q.setParameter("isReceive", isReceive);
		q.setParameter("fromDate", fromDate);
		q.setParameter("toDate", toDate);
		List<StudentScholarshipSummaryDto> list = q.getResultList();
		return list;
	}
	
	/**
	 * Sums per student and per fund code. isAdjusted is three-state: true keeps only rows linked
	 * to another inventoryItem, false keeps only unlinked rows, and null applies no link filter.
	 * inStockOnly=true drops groups whose sum is zero.
	 */
	@Override
	public List<StudentScholarshipFundDto> calculateAmountInPeriodByFund(Date fromDate, Date toDate, int type,
			Integer kind, Integer isReceive, Boolean inStockOnly, Boolean isAdjusted, Integer payMethod) {
		String hql = "select new com.calrerix.education.dto.StudentScholarshipFundDto(i.student.studentCode as studentCode,i.scholarshipFund.code, sum(i.amount*i.isReceive*i.kind) as amount) from InventoryItem i"
				+ " where (i.type=:type) and (i.date>=:fromDate) and (i.date<=:toDate)";
		if(isAdjusted!=null&&isAdjusted)
			hql+= " and i.inventoryItem !=null";
		else if (isAdjusted!=null&&!isAdjusted){
			hql+= " and i.inventoryItem =null";
		}
		if(payMethod!=null)
			hql+= " and i.paymentMethod =:payMethod";
		if(kind!=null)
			hql+= " and i.kind=:kind";
		if(isReceive!=null)
			hql+= " and i.isReceive=:isReceive";
		
		// The having clause must follow the group by, so it is appended only after the grouping
		// text is in place.
		String groupByClause = " group by i.student.studentCode, i.scholarshipFund.code";
		hql+=groupByClause;
		String havingClause =" having sum(i.amount*i.isReceive*i.kind)!=0 ";
		
		if(inStockOnly!=null&&inStockOnly)
			hql+= havingClause;
		
		// Every optional parameter below is bound under the same null checks that added its
		// clause; the two sets of checks must stay in step.
		Query q = manager.createQuery(hql);	
		q.setParameter("type", type);
		if(kind!=null)
			q.setParameter("kind", kind);
		if(payMethod!=null)
			q.setParameter("payMethod", payMethod);
		if(isReceive!=null)
			q.setParameter("isReceive", isReceive);
		q.setParameter("fromDate", fromDate);
		q.setParameter("toDate", toDate);
		List<StudentScholarshipFundDto> list = q.getResultList();
		return list;
	}
	/**
	 * Same query as calculateAmountInPeriod, but it always counts only rows that reference another
	 * inventoryItem.
	 */
	@Override
	public List<StudentScholarshipSummaryDto> calculateAmountBalanceInPeriod(Date fromDate, Date toDate, int type, Integer kind, Integer isReceive){
		String hql = "select new com.calrerix.education.dto.StudentScholarshipSummaryDto(sum(i.amount*i.isReceive*i.kind) as amount, i.student.studentCode as studentCode) from InventoryItem i"
				+ " where i.inventoryItem!=null  and (i.type=:type) and (i.date>=:fromDate) and (i.date<=:toDate)";
		if(kind!=null)
			hql+= " and i.kind=:kind";
		if(isReceive!=null)
			hql+= " and i.isReceive=:isReceive";
		String groupByClause = " group by i.student.studentCode";
		hql+=groupByClause;
		Query q = manager.createQuery(hql);	
		q.setParameter("type", type);
		if(kind!=null)
			q.setParameter("kind", kind);
		if(isReceive!=null)
			q.setParameter("isReceive", isReceive);
		q.setParameter("fromDate", fromDate);
		q.setParameter("toDate", toDate);
		List<StudentScholarshipSummaryDto> list = q.getResultList();
		return list;
	}
	
	/**
	 * Merges opening balances with in-period totals. Students who have only an opening balance
	 * keep a null current entry, and students who appear only in the period have no prev entry.
	 */
	@Override
	public List<StudentScholarshipPeriodSummaryDto> calculateByDate(Date fromDate, Date toDate) {
		// Epoch start (1970-01-01) serves as the lower bound, so the opening balance covers every
		// item dated before fromDate.
		Date minDate = new Date(0);
		// One millisecond before fromDate, so the opening window ends where the inclusive period
		// window starts and no item is counted in both.
		Date beforeFromDate = new Date(fromDate.getTime() - 1);
		List<StudentScholarshipSummaryDto> listBeginningOfTerm = calculateSumByDate( minDate, beforeFromDate);
		// Opening per-fund stock; only funds with a non-zero sum appear.
		List<StudentScholarshipFundDto> listBeginningOfTermByFund = calculateStockByFund( minDate, beforeFromDate);
		
		// A null kind sums every kind, giving each student's full scholarship movement in the
		// period.
		List<StudentScholarshipSummaryDto> listArisingInPeriod = calculateArisingInPeriod( fromDate, toDate, Const.ReceivePayAbleType.Scholarship.getValue(), null);
		calculateAmountInPeriod( fromDate, toDate, Const.ReceivePayAbleType.Scholarship.getValue(), EducationConstant.InventoryItemKindEnum.ReceivePayAbleDetail.getValue(), EducationConstant.IsReceive.Pay.getValue());
		calculateAmountBalanceInPeriod( fromDate, toDate, Const.ReceivePayAbleType.Scholarship.getValue(), EducationConstant.InventoryItemKindEnum.ReceivePayAbleDetail.getValue(), null);
		List<StudentScholarshipPeriodSummaryDto> list = new ArrayList<StudentScholarshipPeriodSummaryDto>();
		// Keyed by student code; Hashtable does not accept null keys, so a student row with a null
		// code would throw NullPointerException on put.
		Hashtable<String, StudentScholarshipPeriodSummaryDto> hash = new Hashtable<String, StudentScholarshipPeriodSummaryDto>();
		Hashtable<String, List<StudentScholarshipFundDto>> hashByFund = new Hashtable<String, List<StudentScholarshipFundDto>>();
		
		// Groups the flat per-fund rows into one list per student so each summary can be given its
		// own fund breakdown.
		for(StudentScholarshipFundDto dto: listBeginningOfTermByFund) {
			List<StudentScholarshipFundDto> listFundByStudent = hashByFund.get(dto.getStudentCode());
			if(listFundByStudent==null) {
				listFundByStudent = new ArrayList<StudentScholarshipFundDto>();
				hashByFund.put(dto.getStudentCode(), listFundByStudent);
			}
			listFundByStudent.add(dto);
		}
		
		for(StudentScholarshipSummaryDto dto: listBeginningOfTerm) {
			StudentScholarshipPeriodSummaryDto item = hash.get(dto.getStudentCode());
			if(item==null) {
				item = new StudentScholarshipPeriodSummaryDto();
				// Each student appears at most once in the grouped query, so each entry here is
				// new and gets its prev set before the getPrev() call below.
				item.setPrev(dto);
				hash.put(dto.getStudentCode(), item);
				list.add(item);
			}
			List<StudentScholarshipFundDto> listFundByStudent = hashByFund.get(dto.getStudentCode());
			// This is null when the student has no non-zero fund stock before fromDate.
			item.getPrev().setScholarshipFund(listFundByStudent);
		}
		
		// Four fund breakdowns are indexed the same way: pay-kind amounts, direct voucher
		// payments, transfer voucher payments, and closing stock from epoch through toDate.
		List<StudentScholarshipFundDto> listAmountByFundInPeriod = calculateAmountByFund(fromDate, toDate);
		Hashtable<String, List<StudentScholarshipFundDto>> hashByFundInPeriod = new Hashtable<String, List<StudentScholarshipFundDto>>();
		for(StudentScholarshipFundDto dto: listAmountByFundInPeriod) {
			List<StudentScholarshipFundDto> listFundByStudent = hashByFundInPeriod.get(dto.getStudentCode());
			if(listFundByStudent==null) {
				listFundByStudent = new ArrayList<StudentScholarshipFundDto>();
				hashByFundInPeriod.put(dto.getStudentCode(), listFundByStudent);
			}
			listFundByStudent.add(dto);
		}
		
		List<StudentScholarshipFundDto> listReceiveAmountByFundInPeriod = calculateReceiveAmountByFund(fromDate, toDate);
		Hashtable<String, List<StudentScholarshipFundDto>> hashReceiveByFundInPeriod = new Hashtable<String, List<StudentScholarshipFundDto>>();
		for(StudentScholarshipFundDto dto: listReceiveAmountByFundInPeriod) {
			List<StudentScholarshipFundDto> listFundByStudent = hashReceiveByFundInPeriod.get(dto.getStudentCode());
			if(listFundByStudent==null) {
				listFundByStudent = new ArrayList<StudentScholarshipFundDto>();
				hashReceiveByFundInPeriod.put(dto.getStudentCode(), listFundByStudent);
			}
			listFundByStudent.add(dto);
		}
		
		List<StudentScholarshipFundDto> listExchangeAmountByFundInPeriod = calculateExchangeAmountByFund(fromDate, toDate);
		Hashtable<String, List<StudentScholarshipFundDto>> hashExchangeByFundInPeriod = new Hashtable<String, List<StudentScholarshipFundDto>>();
		for(StudentScholarshipFundDto dto: listExchangeAmountByFundInPeriod) {
			List<StudentScholarshipFundDto> listFundByStudent = hashExchangeByFundInPeriod.get(dto.getStudentCode());
			if(listFundByStudent==null) {
				listFundByStudent = new ArrayList<StudentScholarshipFundDto>();
				hashExchangeByFundInPeriod.put(dto.getStudentCode(), listFundByStudent);
			}
			listFundByStudent.add(dto);
		}
		
		List<StudentScholarshipFundDto> listAmountInStockByFundInPeriod = calculateStockByFund(minDate, toDate);
		Hashtable<String, List<StudentScholarshipFundDto>> hashAmounInStockByFundInPeriod = new Hashtable<String, List<StudentScholarshipFundDto>>();
		for(StudentScholarshipFundDto dto: listAmountInStockByFundInPeriod) {
			List<StudentScholarshipFundDto> listFundByStudent = hashAmounInStockByFundInPeriod.get(dto.getStudentCode());
			if(listFundByStudent==null) {
				listFundByStudent = new ArrayList<StudentScholarshipFundDto>();
				hashAmounInStockByFundInPeriod.put(dto.getStudentCode(), listFundByStudent);
			}
			listFundByStudent.add(dto);
		}
		// Creates an entry for any student who first appears in the period, appending it after the
		// students that have an opening balance.
		for(StudentScholarshipSummaryDto dto: listArisingInPeriod) {
			StudentScholarshipPeriodSummaryDto item = hash.get(dto.getStudentCode());
			if(item==null) {
				item = new StudentScholarshipPeriodSummaryDto();
				hash.put(dto.getStudentCode(), item);
				list.add(item);
			}
			StudentScholarshipSummaryDto endTerm = new StudentScholarshipSummaryDto();
			endTerm.setAmount(0d);
			// Closing amount equals the period movement plus the opening amount, if there is one:
			// an opening balance of 500 and a movement of -200 give 300.
			Double endTermValue = dto.getAmount();
			if(item.getPrev()!=null&&item.getPrev().getAmount()!=null) {
				endTermValue+=item.getPrev().getAmount();
			}
			List<StudentScholarshipFundDto> listFundByStudent = hashByFundInPeriod.get(dto.getStudentCode());
			endTerm.setScholarshipFund(listFundByStudent);
			
			List<StudentScholarshipFundDto> receiveScholarshipFund = hashReceiveByFundInPeriod.get(dto.getStudentCode());
			endTerm.setReceiveScholarshipFund(receiveScholarshipFund);
			
			List<StudentScholarshipFundDto> exchangeScholarshipFund = hashExchangeByFundInPeriod.get(dto.getStudentCode());
			endTerm.setExchangeScholarshipFund(exchangeScholarshipFund);
			
			List<StudentScholarshipFundDto> inStockScholarshipFund = hashAmounInStockByFundInPeriod.get(dto.getStudentCode());
			endTerm.setInStockScholarshipFund(inStockScholarshipFund);
			
			endTerm.setAmount(endTermValue);
			// The current entry carries the closing amount together with the four per-fund lists;
			// any of those lists may be null for the student.
			item.setCurrent(endTerm);
		}
		return list;
	}
	/**
	 * Cumulative per-fund balance up to toDate across all kinds and both directions;
	 * inStockOnly=true removes funds that net to zero.
	 */
	private List<StudentScholarshipFundDto> calculateStockByFund(Date fromDate, Date toDate) {
		Integer payableKind = null;
		payableKind = EducationConstant.InventoryItemKindEnum.ReceivePayAbleDetail.getValue();
		int scholarshipType = Const.ReceivePayAbleType.Scholarship.getValue();
		Integer isPayableValue = null;
		// stock counts every kind, so the kind filter is cleared
		payableKind = null;
		List<StudentScholarshipFundDto> listByFund = calculateAmountInPeriodByFund( fromDate, toDate, scholarshipType, payableKind, isPayableValue, true, null, null);
		return listByFund;
	}
	/**
	 * Per-fund amounts of ReceivePayAbleDetail items with isReceive Pay; zero totals are kept.
	 */
	private List<StudentScholarshipFundDto> calculateAmountByFund(Date fromDate, Date toDate){
		Integer payableKind = null;
		payableKind = EducationConstant.InventoryItemKindEnum.ReceivePayAbleDetail.getValue();
		int scholarshipType = Const.ReceivePayAbleType.Scholarship.getValue();
		Integer isPayableValue = EducationConstant.IsReceive.Pay.getValue();
		List<StudentScholarshipFundDto> listByFund = calculateAmountInPeriodByFund( fromDate, toDate, scholarshipType, payableKind, isPayableValue, null, null, null);
		return listByFund;
	}
	
	/**
	 * Per-fund EducationVoucherDetail payments whose payment method is PayDirect.
	 */
	private List<StudentScholarshipFundDto> calculateReceiveAmountByFund(Date fromDate, Date toDate){
		Integer payableKind = null;
		payableKind = EducationConstant.InventoryItemKindEnum.EducationVoucherDetail.getValue();
		int scholarshipType = Const.ReceivePayAbleType.Scholarship.getValue();
		Integer isPayableValue = EducationConstant.IsReceive.Pay.getValue();
		int payMethod = EducationConstant.EducationVoucherPayMethod.PayDirect.getValue();
		List<StudentScholarshipFundDto> listByFund = calculateAmountInPeriodByFund( fromDate, toDate, scholarshipType, payableKind, isPayableValue, null, null, payMethod);
		return listByFund;
	}
	
	/**
	 * Same filters as calculateReceiveAmountByFund, but for the PayTransfer payment method.
	 */
	private List<StudentScholarshipFundDto> calculateExchangeAmountByFund(Date fromDate, Date toDate){
		Integer payableKind = null;
		payableKind = EducationConstant.InventoryItemKindEnum.EducationVoucherDetail.getValue();
		int scholarshipType = Const.ReceivePayAbleType.Scholarship.getValue();
		Integer isPayableValue = EducationConstant.IsReceive.Pay.getValue();
		int payMethod = EducationConstant.EducationVoucherPayMethod.PayTransfer.getValue();
		List<StudentScholarshipFundDto> listByFund = calculateAmountInPeriodByFund( fromDate, toDate, scholarshipType, payableKind, isPayableValue, null, null, payMethod);
		return listByFund;
	}
}
