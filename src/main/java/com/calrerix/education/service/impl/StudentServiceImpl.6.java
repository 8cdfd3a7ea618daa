package com.calrerix.education.service.impl;

import com.calrerix.core.service.impl.GenericServiceImpl;
import com.calrerix.education.Const;
import com.calrerix.education.domain.Student;
import com.calrerix.education.dto.CriteriaSearchStudentDto;
import com.calrerix.education.dto.EducationVoucherDetailDto;
import com.calrerix.education.dto.EducationVoucherDto;
import com.calrerix.education.dto.ReceivePayAbleDto;
import com.calrerix.education.dto.StudentSummaryMarkDto;
import com.calrerix.education.dto.StudentVoucherReceivePayableDto;
import com.calrerix.education.dto.view.ViewStudentVoucherReceivePayDto;
import com.calrerix.education.repository.EducationVoucherRepository;
import com.calrerix.education.repository.ReceivePayAbleRepository;
import com.calrerix.education.repository.StudentRepository;
import com.calrerix.education.service.StudentService;
import com.calrerix.education.utils.EducationConstant;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import javax.persistence.Query;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Every public method runs in one transaction. The DTO fields changed below, such as voucher
 * totals and amountDone, are changed on objects returned by the repositories.
 */
@Transactional
@Service
public class StudentServiceImpl extends GenericServiceImpl<Student, Long> implements StudentService {
	
	@Autowired 
	EducationVoucherRepository educationVoucherRepository;

	@Autowired
	ReceivePayAbleRepository receivePayAbleRepository;
	
	/**
	 * Sums every receivable/payable amount and every voucher total for the student, then reports
	 * payable minus vouchers.
	 */
	@Override
	public StudentVoucherReceivePayableDto getStudentPayable(Long studentId) {
		StudentVoucherReceivePayableDto dto = new StudentVoucherReceivePayableDto();
		List<EducationVoucherDto> listVoucher = new ArrayList<>();
		listVoucher = educationVoucherRepository.getListEducationVoucherByStudent(studentId);
		dto.setVoucherDtos(listVoucher);
		List<ReceivePayAbleDto> listReceivePay = new ArrayList<>();
		listReceivePay = receivePayAbleRepository.findByStudent(studentId);
		dto.setReceivePayableDtos(listReceivePay);
		// A null list from either repository leaves its total at 0, so the difference is still
		// computed.
		double totalPayable = 0;
		if(dto.getReceivePayableDtos() != null) {
			for (ReceivePayAbleDto rp : dto.getReceivePayableDtos()) {
				totalPayable += rp.getAmount();
			}
		}
		dto.setTotalPayable(totalPayable);
		double totalVoucherAmount = 0;
		if(dto.getVoucherDtos() != null) {
			for (EducationVoucherDto v : dto.getVoucherDtos()) {
				totalVoucherAmount += v.getTotalAmount();				
			}
		}
		dto.setTotalVoucherAmount(totalVoucherAmount);
		// For example, payable 500 and vouchers 300 give a difference of 200. The sign alone picks
		// the label, and a difference of exactly 0 gets the second label.
		Double difference = totalPayable - totalVoucherAmount;
		dto.setDifferenceAmount(difference);
		if(difference<0) {
			dto.setDisplayAmountText("T\u1ed5ng s\u1ed1 ti\u1ec1n c\u00f2n thi\u1ebfu");
		}else {
			dto.setDisplayAmountText("S\u1ed1 ti\u1ec1n th\u1eeba");
		}
		return dto;
	}

	/**
	 * Splits the student's receivables, payables and vouchers into receive and pay lists, builds
	 * per-group summaries, and derives the totals and the difference.
	 */
	@Override
	public ViewStudentVoucherReceivePayDto getStudentVoucherPayableNew(Long studentId) {		
		ViewStudentVoucherReceivePayDto dto = new ViewStudentVoucherReceivePayDto();		
		List<EducationVoucherDto> listVoucher = educationVoucherRepository.getListByStudent(studentId);
		List<ReceivePayAbleDto> listReceivePayAble = receivePayAbleRepository.getListByStudent(studentId);
		dto.setReceiveAbleDtos(new ArrayList<>());
		dto.setReceiveAbleNotCompleteDtos(new ArrayList<>());
		dto.setPayAbleDtos(new ArrayList<>());
		double totalAlowPayAble = 0.0;
		if(listReceivePayAble != null && listReceivePayAble.size() > 0) {
			for(ReceivePayAbleDto receivePayAbleDto : listReceivePayAble) {
				// Entries without an isReceive value are left out of every list. A value that
				// matches neither Receive nor Pay is also dropped.
				if(receivePayAbleDto.getIsReceive() == null) {
					continue;
				}
				if(receivePayAbleDto.getIsReceive() == Const.IsReceive.Receive.getValue()) {
					dto.getReceiveAbleDtos().add(receivePayAbleDto);
					// Only InUse and PayedLess receivables count as not complete.
					if(receivePayAbleDto.getStatus() == Const.ReceivePayAbleStatus.InUse.getValue() || receivePayAbleDto.getStatus() == Const.ReceivePayAbleStatus.PayedLess.getValue()) {
						dto.getReceiveAbleNotCompleteDtos().add(receivePayAbleDto);
					}
				}else {
					if(receivePayAbleDto.getIsReceive() == Const.IsReceive.Pay.getValue()) {
						dto.getPayAbleDtos().add(receivePayAbleDto);
					}
				}
			}
		}
		
		dto.setReceivedDtos(new ArrayList<>());
		dto.setPayedDtos(new ArrayList<>());
		if(listVoucher != null && listVoucher.size() > 0) {
			for (EducationVoucherDto educationVoucherDto : listVoucher) {
				// For admission-fee vouchers, the received amounts of "Other" fee items are
				// subtracted from the voucher's total before it is bucketed and summed. This
				// changes the voucher object in place, so the reduced total is also what the
				// caller sees.
				if(educationVoucherDto.getType() == EducationConstant.FeeType.AdmidssionFee.getValue() && educationVoucherDto.getEducationVoucherDetails() != null && educationVoucherDto.getEducationVoucherDetails().size() >0 ) {
					for (EducationVoucherDetailDto detailDto : educationVoucherDto.getEducationVoucherDetails()) {
						if(detailDto.getFeeItem().getType() == EducationConstant.FeeItemTypeEnum.Other.getValue()) {
							educationVoucherDto.setTotalRecivedAmount(educationVoucherDto.getTotalRecivedAmount() - detailDto.getReceivedAmount());
						}
					}
				}
				// This check comes after the adjustment, so a voucher with no isReceive is still
				// adjusted but is not listed.
				if(educationVoucherDto.getIsReceive() == null) {
					continue;
				}
				if(educationVoucherDto.getIsReceive() == Const.IsReceive.Receive.getValue()) {
					dto.getReceivedDtos().add(educationVoucherDto);
				}else {
					if(educationVoucherDto.getIsReceive() == Const.IsReceive.Pay.getValue()) {
						dto.getPayedDtos().add(educationVoucherDto);
					}
				}
			}
		}
		
		dto.setSummaryReceiveList(new ArrayList<>());
		dto.setSummaryPayList(new ArrayList<>());
		if(listReceivePayAble != null && listReceivePayAble.size() > 0) {
			// group by semester, register period and type
			Hashtable<String,ReceivePayAbleDto> hash = new Hashtable<String, ReceivePayAbleDto>();
			for (ReceivePayAbleDto receivePayAbleDto : listReceivePayAble) {
				// The key is semester id, then register period id, then type, joined with no
				// separator. A missing semester or period contributes "0". For example, semester
				// 1, no period and type 2 give "102".
				String hashKey = "";
				if(receivePayAbleDto.getSemester() != null) {
					hashKey += receivePayAbleDto.getSemester().getId();
				}else {
					hashKey +="0";
				}
				if(receivePayAbleDto.getRegisterPeriod() != null) {
					hashKey += receivePayAbleDto.getRegisterPeriod().getId();
				}else {
					hashKey +="0";
				}
				
				hashKey += receivePayAbleDto.getType();
				if(hash.get(hashKey) == null) {
					ReceivePayAbleDto summaryReceivePayAble = new ReceivePayAbleDto();
					summaryReceivePayAble.setIsReceive(receivePayAbleDto.getIsReceive());
					if(receivePayAbleDto.getIsReceive() != null) {
						// Amounts are weighted by isReceive so that receive and pay entries in one
						// group net against each other. When isReceive is null, the summary keeps
						// its default amounts.
						summaryReceivePayAble.setAmount(receivePayAbleDto.getAmount() * receivePayAbleDto.getIsReceive());
						summaryReceivePayAble.setAmountReceived(receivePayAbleDto.getAmountReceived() * receivePayAbleDto.getIsReceive());
					}
					
					summaryReceivePayAble.setDetails(receivePayAbleDto.getDetails());
					summaryReceivePayAble.setStudent(receivePayAbleDto.getStudent());
					summaryReceivePayAble.setSemester(receivePayAbleDto.getSemester());
					summaryReceivePayAble.setRegisterPeriod(receivePayAbleDto.getRegisterPeriod());
					summaryReceivePayAble.setNote(receivePayAbleDto.getNote());
					summaryReceivePayAble.setType(receivePayAbleDto.getType());
					summaryReceivePayAble.setStatus(receivePayAbleDto.getStatus());
					hash.put(hashKey, summaryReceivePayAble);					
				}else {
					//gop lai
					ReceivePayAbleDto reDto = hash.get(hashKey);
					// Merges a later entry into the group by adding its isReceive-weighted amounts
					// to the stored ones.
					reDto.setAmount(reDto.getAmount() * reDto.getIsReceive() + receivePayAbleDto.getAmount() * receivePayAbleDto.getIsReceive());
					reDto.setAmountReceived(reDto.getAmountReceived() * reDto.getIsReceive() + receivePayAbleDto.getAmountReceived() * receivePayAbleDto.getIsReceive());
				}
			}
			if(hash != null && hash.size() > 0) {
				for (String key : hash.keySet()) {
					ReceivePayAbleDto reDto = hash.get(key);
					// After netting, the sign decides the direction. A non-negative total is a
					// receive summary. A negative total is flipped to positive and marked Pay, so
					// both summary lists hold non-negative amounts.
					if(reDto.getAmount() >= 0) {
						reDto.setIsReceive(Const.IsReceive.Receive.getValue());
						
					}else {
						reDto.setAmount( -1 * reDto.getAmount() );
						reDto.setAmountReceived( -1 * reDto.getAmountReceived() );
						reDto.setIsReceive(Const.IsReceive.Pay.getValue());
					}
					if(reDto.getIsReceive().equals(Const.IsReceive.Receive.getValue())) {
						dto.getSummaryReceiveList().add(reDto);
					}else {
						dto.getSummaryPayList().add(reDto);
					}
				}
			
			}
		}
		
		double totalReceiveAble = 0;	
		double totalReceiveAbleSummary = 0;	
		if(dto.getReceiveAbleDtos() != null) {
			for (ReceivePayAbleDto rp : dto.getReceiveAbleDtos()) {					
				totalReceiveAble += rp.getAmount();
				// Adjusted entries (those with an adjustedReceivePayAble) still count toward
				// totalReceiveAble but not toward the summary of amounts received.
				if(rp.getAdjustedReceivePayAble() == null) {
					totalReceiveAbleSummary += rp.getAmountReceived();
				}
			}
		}		
		
		dto.setTotalReceiveAble(totalReceiveAble);
		dto.setTotalReceiveAbleSummary(totalReceiveAbleSummary);

		double totalReceived = 0;
		if(dto.getReceivedDtos() != null) {
			for (EducationVoucherDto v : dto.getReceivedDtos()) {
				if(v.getTotalRecivedAmount()!= null) {
					totalReceived += v.getTotalRecivedAmount();
				}
			}
		}
		dto.setTotalReceived(totalReceived);	

		double totalPayed = 0;
		if(dto.getPayedDtos() != null) {
			for (EducationVoucherDto v : dto.getPayedDtos()) {
				// Unlike the received loop, there is no null guard here on the voucher's received
				// amount.
				totalPayed += v.getTotalRecivedAmount();
			}
		}
		dto.setTotalPayed(totalPayed);	

		double totalReceiveAbleNotComplete = 0.0;
		if(dto.getReceiveAbleNotCompleteDtos() != null) {
			for (ReceivePayAbleDto rp : dto.getReceiveAbleNotCompleteDtos()) {					
				// Sets a missing amountDone to 0 on the DTO itself, so the outstanding amount is
				// amountAfterBalance minus 0.
				if(rp.getAmountDone() == null) {
					rp.setAmountDone(0.0);
				}
				totalReceiveAbleNotComplete += (rp.getAmountAfterBalance() - rp.getAmountDone());
			}
		}		
		dto.setTotalReceiveAbleNotComplete(totalReceiveAbleNotComplete);	
		
		double totalPayAble = 0;	
		double totalPayAbleSummary = 0;	
		double totalAlowPayAbleSummary = 0.0;
		if(dto.getPayAbleDtos() != null) {
			for (ReceivePayAbleDto rp : dto.getPayAbleDtos()) {
				totalPayAble += rp.getAmountReceived();
				if(rp.getAmountDone()!= null) {
					// Pay entries with a null amountDone add nothing to totalAlowPayAble.
					totalAlowPayAble +=( rp.getAmountReceived() - rp.getAmountDone());
				}
				if(rp.getAdjustedReceivePayAble() == null) {
					totalAlowPayAbleSummary += (rp.getAmountReceived() - rp.getAmountDone());
					// For unadjusted payables, sub-entries marked Pay raise the allowed payout and
					// other sub-entries lower it.
					if(rp.getSubReceivePayAble() != null && rp.getSubReceivePayAble().size() > 0) {
						for (ReceivePayAbleDto sub : rp.getSubReceivePayAble()) {
							if(sub.getIsReceive().equals(Const.IsReceive.Pay.getValue())) {
								totalAlowPayAbleSummary += sub.getAmountReceived();
								
							}else {
								totalAlowPayAbleSummary -= sub.getAmountReceived();
							}
						}
					}				
					
				}
				
			}
		}
		dto.setTotalPayAble(totalPayAble);
		// Receivable total minus the payable total. The payable total was summed from
		// amountReceived, not amount.
		totalPayAbleSummary = dto.getTotalReceiveAble() - dto.getTotalPayAble();
		dto.setTotalPayAbleSummary(totalPayAbleSummary);
		// A net negative allowance is shown as 0. The summary allowance is not clamped.
		if(totalAlowPayAble <= 0) {
			totalAlowPayAble = 0;
		}
		dto.setTotalAlowPayAble(totalAlowPayAble);
		dto.setTotalAlowPayAbleSummary(totalAlowPayAbleSummary);
		for (EducationVoucherDto educationVoucherDto : dto.getReceivedDtos()) {
			// A received voucher is withdrawable only while the student has no receivables and no
			// pay vouchers.
			educationVoucherDto.setIsWithdrawAble(dto.getReceiveAbleDtos().size() == 0 && dto.getPayedDtos().size() == 0 );
		}
		// For example, received 1000, paid 200, receivable 900 and payable 100 give (1000 - 200) -
		// (900 - 100) = 0.
		Double difference = (totalReceived - totalPayed) -(totalReceiveAble - totalPayAble);
		dto.setDifferenceAmount(difference);
		return dto;
	}
	
	/**
	 * Uses parent-only receivables, meaning entries from getListByStudentParentOnly, and
	 * amountAfterBalance instead of the raw amounts. Any isReceive value other than Receive is
	 * treated as pay.
	 */
	@Override
	public ViewStudentVoucherReceivePayDto getStudentVoucherPayable(Long studentId) {
		ViewStudentVoucherReceivePayDto dto = new ViewStudentVoucherReceivePayDto();		
		List<EducationVoucherDto> listVoucher = educationVoucherRepository.getListByStudent(studentId);
		List<ReceivePayAbleDto> listReceivePayAble = receivePayAbleRepository.getListByStudentParentOnly(studentId);
		dto.setReceiveAbleDtos(new ArrayList<>());
		dto.setReceiveAbleNotCompleteDtos(new ArrayList<>());
		dto.setReceivedDtos(new ArrayList<>());
		dto.setPayAbleDtos(new ArrayList<>());
		dto.setPayedDtos(new ArrayList<>());
		double totalReceiveAble = 0;
		double sumReceivePayAble = 0.0;
		double totalPayAble = 0.0;
		double totalReceiveAbleNotComplete = 0.0;
		double totalAlowPayAble = 0.0;
		dto.setTotalReceiveAbleNotComplete(totalReceiveAbleNotComplete);
		if(listReceivePayAble !=  null && listReceivePayAble.size() > 0) {
			for (ReceivePayAbleDto receivePayAbleDto : listReceivePayAble) {
				if(receivePayAbleDto.getIsReceive().intValue() == EducationConstant.IsReceive.Receive.getValue()) {
					totalReceiveAble += receivePayAbleDto.getAmountAfterBalance();
					
					// Complete receivables go to one list. Incomplete ones go to the other and add
					// their remaining balance to totalReceiveAbleNotComplete.
					if(receivePayAbleDto.getIsComplete()) {
						dto.getReceiveAbleDtos().add(receivePayAbleDto);
					}else {						
						dto.getReceiveAbleNotCompleteDtos().add(receivePayAbleDto);
						totalReceiveAbleNotComplete += (receivePayAbleDto.getAmountAfterBalance() - receivePayAbleDto.getAmountDone());
					}
				}else {
					dto.getPayAbleDtos().add(receivePayAbleDto);
					totalPayAble += receivePayAbleDto.getAmountAfterBalance();
					totalAlowPayAble += (receivePayAbleDto.getAmountAfterBalance() - receivePayAbleDto.getAmountDone());
				}
				 
				// The signed sum across all entries, weighted by isReceive, which is later
				// compared with the signed voucher sum.
				sumReceivePayAble += receivePayAbleDto.getAmountAfterBalance() * receivePayAbleDto.getIsReceive().intValue();
			}
		}
		double sumVoucher = 0.0;
		double totalReceived = 0;
		double totalPayed = 0;
		if(listVoucher != null) {
			for (EducationVoucherDto voucherDto : listVoucher) {
				// Applies the same Other fee item deduction as getStudentVoucherPayableNew, before
				// the voucher is counted.
				if(voucherDto.getType() == EducationConstant.FeeType.AdmidssionFee.getValue() && voucherDto.getEducationVoucherDetails() != null && voucherDto.getEducationVoucherDetails().size() >0 ) {
					for (EducationVoucherDetailDto detailDto : voucherDto.getEducationVoucherDetails()) {
						if(detailDto.getFeeItem().getType() == EducationConstant.FeeItemTypeEnum.Other.getValue()) {
							voucherDto.setTotalRecivedAmount(voucherDto.getTotalRecivedAmount() - detailDto.getReceivedAmount());
						}
					}
				}
				if(voucherDto.getIsReceive().intValue() == EducationConstant.IsReceive.Receive.getValue()) {
					dto.getReceivedDtos().add(voucherDto);
					totalReceived += voucherDto.getTotalRecivedAmount();
				}else {
					dto.getPayedDtos().add(voucherDto);
					totalPayed += voucherDto.getTotalRecivedAmount();
				}
				sumVoucher += voucherDto.getTotalRecivedAmount() * voucherDto.getIsReceive().intValue();
			}
		}
		dto.setTotalReceiveAble(totalReceiveAble);
		dto.setTotalReceived(totalReceived);
		dto.setTotalReceiveAbleNotComplete(totalReceiveAbleNotComplete);
		dto.setTotalPayAble(totalPayAble);
		dto.setTotalPayed(totalPayed);
		dto.setTotalAlowPayAble(totalAlowPayAble);
		
		// The signed receivables minus the signed vouchers.
		Double difference = sumReceivePayAble - sumVoucher;
		dto.setDifferenceAmount(difference);
		return dto;
	}

	@Autowired
	private StudentRepository studentRepository;
	@Override
	public List<Student> findListByEnrollmentClass(Long enrollmentClassId) {
		return studentRepository.findListbyEnrollmentClass(enrollmentClassId);
	}
	
	@Override
	public Page<StudentSummaryMarkDto> searchStudentByCriteria(CriteriaSearchStudentDto searchDto, int pageIndex,
			int pageSize) {
		// pageIndex is 1-based for callers. 0 or a negative value both mean the first page. For
		// example, pageIndex 3 with pageSize 20 skips 40 rows.
		if (pageIndex > 0) {
			pageIndex = pageIndex - 1;
		} else {
			pageIndex = 0;
		}
		Pageable pageable = new PageRequest(pageIndex, pageSize);
		// "where (1=1)" lets each optional filter be appended as an "and" clause.
		String sql="select new com.calrerix.education.dto.StudentSummaryMarkDto(ssm) from StudentSummaryMark ssm where (1=1)";
		String sqlCount="select count(distinct ssm.id) from StudentSummaryMark ssm where (1=1)";
		String whereClause="";
		if(searchDto.getCourseYearId()!=null) {
			whereClause+=	"and ssm.student.enrollmentClass.courseyear.id =:courseYearId";
		}
		if(searchDto.getDepartmentId()!=null) {
			whereClause+=	" and (ssm.student.enrollmentClass.department.id =:departmentId) ";
		}
		if(searchDto.getSpecialityId()!=null) {
			whereClause+=	" and (ssm.student.enrollmentClass.speciality.id =:specialityId) ";
		}
		if(searchDto.getEnrollmentClassId()!=null) {
			whereClause+=	" and (ssm.student.enrollmentClass.id =:enrollmentClassId) ";
		}
		if(searchDto.getMaxMark()!=null) {
			whereClause+=	" and (ssm.mark<=:maxMark) ";
		}
		if(searchDto.getMinMark()!=null) {
			whereClause+=	" and (ssm.mark>=:minMark) ";
		}
		sql+=whereClause;
		sql+=" order by ssm.student.firstName asc ";
		sqlCount+=whereClause;
		// The count query shares the same filters, so the total matches the filtered list rather
		// than the whole table.
		Query q=manager.createQuery(sql,StudentSummaryMarkDto.class);
		Query qCount=manager.createQuery(sqlCount);
		// A parameter is bound only when its clause was appended above. JPA rejects binding a name
		// that is not in the query, so these conditions must stay in step with the ones that build
		// whereClause.
		if(searchDto.getCourseYearId()!=null) {
			q.setParameter("courseYearId", searchDto.getCourseYearId());
			qCount.setParameter("courseYearId", searchDto.getCourseYearId());
		}
		if(searchDto.getDepartmentId()!=null) {
			q.setParameter("departmentId", searchDto.getDepartmentId());
			qCount.setParameter("departmentId", searchDto.getDepartmentId());
		}
		if(searchDto.getSpecialityId()!=null) {
			q.setParameter("specialityId", searchDto.getSpecialityId());
			qCount.setParameter("specialityId", searchDto.getSpecialityId());
		}
		if(searchDto.getEnrollmentClassId()!=null) {
			q.setParameter("enrollmentClassId", searchDto.getEnrollmentClassId());
			qCount.setParameter("enrollmentClassId", searchDto.getEnrollmentClassId());
		}
		// whereClause has already been appended to both queries, so the text added to it here does
		// not reach either query.
		if(searchDto.getMaxMark()!=null) {
			whereClause+=	" and (ssm.mark<:=maxMark) ";
			q.setParameter("maxMark", searchDto.getMaxMark());
			qCount.setParameter("maxMark", searchDto.getMaxMark());
		}
		if(searchDto.getMinMark()!=null) {
			whereClause+=	" and (ssm.mark>=:minMark) ";
			q.setParameter("minMark", searchDto.getMinMark());
			qCount.setParameter("minMark", searchDto.getMinMark());
		}
		q.setFirstResult(pageIndex * pageSize);
		q.setMaxResults(pageSize);
		Long numberResult = (Long) qCount.getSingleResult();
		Page<StudentSummaryMarkDto> page = new PageImpl(q.getResultList(), pageable, numberResult);
		return page;
	}

	
}
