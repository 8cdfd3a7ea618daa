/*
 * Moves received money from one tuition voucher detail onto a receivable and summarises a
 * student's receivables. The two-argument transfer applies the smaller of the money received and
 * the receivable's outstanding remainder. It saves a pay voucher on the temporary-tuition fee item
 * and a receive voucher on the tuition fee item, both for that amount, then advances the
 * receivable's done amount. Any surplus is saved as a further receive voucher. The one-argument
 * overload chooses the student's first open receivable and delegates to it. getStudentSummary
 * returns all parent receivables plus those whose signed payments still fall short of their signed
 * total.
 */
package com.calrerix.education.service.impl;

import com.calrerix.education.domain.EducationVoucher;
import com.calrerix.education.domain.EducationVoucherDetail;
import com.calrerix.education.domain.FeeItem;
import com.calrerix.education.domain.ReceivePayAble;
import com.calrerix.education.dto.ReceivePayAbleDto;
import com.calrerix.education.dto.view.ViewStudentVoucherReceivePayDto;
import com.calrerix.education.service.EducationVoucherDetailService;
import com.calrerix.education.service.EducationVoucherService;
import com.calrerix.education.service.FeeItemService;
import com.calrerix.education.service.ReceivePayAbleService;
import com.calrerix.education.service.StudentTuitionFeeService;
import com.calrerix.education.utils.EducationConstant;
import com.calrerix.security.domain.User;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.joda.time.LocalDateTime;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Service;

@Service
public class StudentTuitionFeeServiceImpl implements StudentTuitionFeeService{
	@Autowired
	public EducationVoucherDetailService voucherDetailService;
	
	@Autowired
	public ReceivePayAbleService receivePayAbleService; 
	
	@Autowired
	public EducationVoucherService voucherService;
	
	@Autowired
	public FeeItemService feeItemService;
	
	@Override
	public List<EducationVoucher> transferFromVoucherToVoucher(Long fromVoucherDetailId, Long receivePayableId) {
		// The audit name comes from the Spring Security principal, cast to User, and defaults to
		// "Unknown User" when there is no authentication.
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		User modifiedUser = null;
		LocalDateTime currentDate = LocalDateTime.now();
		String currentUserName = "Unknown User";
		if (authentication != null) {
			modifiedUser = (User) authentication.getPrincipal();
			currentUserName = modifiedUser.getUsername();
		}
		
		List<EducationVoucher> ret = new ArrayList<EducationVoucher>();
		EducationVoucherDetail voucherDetail = voucherDetailService.findById(fromVoucherDetailId);
		ReceivePayAble receivePayable = receivePayAbleService.findById(receivePayableId);
		// Both fee items are looked up by code on every call: HPTT goes on the pay-out and surplus
		// details, HP on the new receipt.
		FeeItem tuitionTempFeeItem = feeItemService.findByCode(EducationConstant.FeeCodeEnum.HPTT.getValue());
		FeeItem tuitionFeeItem = feeItemService.findByCode(EducationConstant.FeeCodeEnum.HP.getValue());
		
		if(voucherDetail!=null) {
			
			// A detail with no received amount transfers 0.0, which still produces vouchers for a
			// zero amount.
			double transferAmount = voucherDetail.getReceivedAmount() != null ? voucherDetail.getReceivedAmount() : 0.0;
			
			
			if(receivePayable!=null) {
				double inventAmount = receivePayable.getAmountReceived();
		
				
				// The base due is amountAfterBalance when set. Otherwise amountReceived is used
				// and written back as amountAfterBalance, so the completion check below always
				// compares against a non-null value.
				if(receivePayable.getAmountAfterBalance()!=null) {
					inventAmount = receivePayable.getAmountAfterBalance();
				}else {
					receivePayable.setAmountAfterBalance(inventAmount);
				}
				
				if(receivePayable.getAmountDone()!=null) {
					inventAmount =inventAmount- receivePayable.getAmountDone();
				}
				
				// receiptAmount is the smaller of outstanding and transfer. For example, base 1000
				// with 700 done leaves 300 outstanding; a transfer of 500 applies 300, while a
				// transfer of 200 applies 200.
				double receiptAmount = inventAmount>transferAmount?transferAmount:inventAmount;
				//Tạo voucher chi trả trước học phí (chuyenr sang thanh toans trước học phí)
				EducationVoucher payVoucher = new EducationVoucher();
				// The pay voucher carries one Pay detail for receiptAmount on the
				// temporary-tuition fee item, reversing the amount out of the temporary receipt.
				payVoucher.setEducationVoucherDetails(new HashSet<>());
				payVoucher.setIsReceive(EducationConstant.IsReceive.Pay.getValue());
				payVoucher.setCreateDate(currentDate);
				payVoucher.setCreatedBy(currentUserName);
				
				EducationVoucherDetail voucherDetailPay = new EducationVoucherDetail();
				voucherDetailPay.setAmount(receiptAmount);
				voucherDetailPay.setType(EducationConstant.FeeType.TuitionFee.getValue());
				voucherDetailPay.setIsReceive(EducationConstant.IsReceive.Pay.getValue());
				voucherDetailPay.setCreateDate(currentDate);
				voucherDetailPay.setCreatedBy(currentUserName);
				voucherDetailPay.setNote("Tự động tạo phiếu chi trả lại học phí");
				voucherDetailPay.setFeeItem(tuitionTempFeeItem);
				payVoucher.getEducationVoucherDetails().add(voucherDetailPay);
				payVoucher = voucherService.save(payVoucher);
				ret.add(payVoucher);
				
				//Tạo voucher thu học phí mới
				EducationVoucher receiveVoucher = new EducationVoucher();
				// The matching receive voucher books the same receiptAmount against the tuition
				// fee item, so the pay and receive vouchers cancel in total.
				receiveVoucher.setEducationVoucherDetails(new HashSet<>());
				receiveVoucher.setIsReceive(EducationConstant.IsReceive.Receive.getValue());
				receiveVoucher.setCreateDate(currentDate);
				receiveVoucher.setCreatedBy(currentUserName);
				
				EducationVoucherDetail voucherDetail1 = new EducationVoucherDetail();
				voucherDetail1.setAmount(receiptAmount);
				voucherDetail1.setType(EducationConstant.FeeType.TuitionFee.getValue());
				voucherDetail1.setIsReceive(EducationConstant.IsReceive.Receive.getValue());
				voucherDetail1.setCreateDate(currentDate);
				voucherDetail1.setCreatedBy(currentUserName);
				
				voucherDetail1.setFeeItem(tuitionFeeItem);
				receiveVoucher.getEducationVoucherDetails().add(voucherDetail1);
				receiveVoucher = voucherService.save(receiveVoucher);
				ret.add(receiveVoucher);
				
				//Cập nhật thông tin cho khoản 
				double amountDone = (receivePayable.getAmountDone() != null ? receivePayable.getAmountDone() : 0.0) + receiptAmount;
				// The done amount accumulates across transfers, with null treated as zero;
				// continuing the example, 700 + 300 = 1000.
				receivePayable.setAmountDone(amountDone);
				
				// Completion is only ever set to true here, never reset; 1000 >= 1000 marks the
				// example receivable complete.
				if(amountDone>= receivePayable.getAmountAfterBalance()) {
					receivePayable.setIsComplete(true);
				}
				receivePayable.setModifiedBy(currentUserName);
				receivePayable.setModifyDate(currentDate);
				
				receivePayable = receivePayAbleService.save(receivePayable);
				
				//Nếu số tiền chuyển vẫn còn dư thì tạo khoản thu khác chuyển sang (Tạo phiếu thu tạm-> hạch toán tăng phải thu)
				if(transferAmount>inventAmount) {
					// The surplus is the transfer minus the outstanding remainder; in the example,
					// 500 − 300 leaves a 200 temporary receipt on the HPTT fee item. When the
					// transfer does not exceed the remainder, no third voucher is made.
					EducationVoucher tempVoucher = new EducationVoucher();
					tempVoucher.setEducationVoucherDetails(new HashSet<>());
					tempVoucher.setIsReceive(EducationConstant.IsReceive.Receive.getValue());
					// The note embeds the source detail id so the surplus voucher can be traced
					// back to the money it came from.
					tempVoucher.setNote("Phiếu tạm thu kết chuyển tiền thừa từ khoản tạm thu khác với Voucher Detail Id="+voucherDetail.getId());
					EducationVoucherDetail voucherDetail2 = new EducationVoucherDetail();
					voucherDetail2.setAmount(transferAmount-inventAmount);
					voucherDetail2.setIsReceive(EducationConstant.IsReceive.Receive.getValue());
					voucherDetail2.setCreateDate(currentDate);
					voucherDetail2.setCreatedBy(currentUserName);
					voucherDetail2.setFeeItem(tuitionTempFeeItem);
					
					voucherDetail2.setType(EducationConstant.FeeType.TuitionFee.getValue());
					voucherDetail2.setFeeItem(tuitionTempFeeItem);
					tempVoucher.getEducationVoucherDetails().add(voucherDetail2);
					tempVoucher = voucherService.save(tempVoucher);
					ret.add(tempVoucher);
				}

			}
		}
		return ret;
	}
	
	@Override
	public List<EducationVoucher> transferFromVoucherToVoucher(Long fromVoucherDetailId) {
		EducationVoucherDetail voucherDetail = voucherDetailService.findById(fromVoucherDetailId);
		if(voucherDetail!=null) {
			// Assumes the detail belongs to a voucher that has a student; otherwise this chain
			// throws NullPointerException.
			Long studentId = voucherDetail.getEducationVoucher().getStudent().getId();
			List<ReceivePayAble> listReceivePayAble = receivePayAbleService.getListReceiveNotCompletedByStudentParentOnly(studentId);
			ReceivePayAble receivePayable = null;
			if(listReceivePayAble!=null && listReceivePayAble.size()>0) {
				// Takes the first receivable in the order returned by
				// getListReceiveNotCompletedByStudentParentOnly, so that order decides which debt
				// is paid first.
				receivePayable = listReceivePayAble.get(0);
			}
				
			if(receivePayable!=null) {
				return transferFromVoucherToVoucher(fromVoucherDetailId, receivePayable.getId());
			}
		}
		return null;
	}

	@Override
	public ViewStudentVoucherReceivePayDto getStudentSummary(Long studentId) {
		ViewStudentVoucherReceivePayDto dto = new ViewStudentVoucherReceivePayDto();
		List<ReceivePayAbleDto> payAbleDtos = null;
		List<ReceivePayAbleDto> receiveAbleNotCompleteDtos = new ArrayList<ReceivePayAbleDto>();
		
		//Thống kê các khoản phải thu (gốc + con)
		List<ReceivePayAble> summaryReceiveListEntity = receivePayAbleService.findAllParentByStudent(studentId, null, null, 0, EducationConstant.IsReceive.Receive.getValue());
		List<ReceivePayAbleDto> summaryReceiveList  = new ArrayList<>();
		if(summaryReceiveListEntity != null) {
			for (ReceivePayAble e : summaryReceiveListEntity) {
				ReceivePayAbleDto dtoRp = new ReceivePayAbleDto(e);
				summaryReceiveList.add(dtoRp);
			}
		}
		
		//Tính toán danh sách các khoản phải thu chưa hoàn thành
		if(summaryReceiveListEntity!=null) {
			for (ReceivePayAble e : summaryReceiveListEntity) {
				// The total due starts from amountAfterBalance when set, otherwise amountReceived.
				double totalReceiveAmount = e.getAmountReceived();
				if(e.getAmountAfterBalance()!=null) {
					totalReceiveAmount =e.getAmountAfterBalance();
				}
				
				//Cộng dồn các khoản phát sinh phải thu hoặc trả
				if(e.getSubReceivePayAble()!=null) {
					// Each non-voided child receivable adds its amount weighted by its isReceive
					// factor. For example, a base of 1000 and a child of 200 with factor 1 give
					// 1200.
					for(ReceivePayAble subRp: e.getSubReceivePayAble()) {
						//Không tính các khoản hủy
						if(subRp.getVoided()!=null && subRp.getVoided()==true) {
							continue;
						}
						totalReceiveAmount = totalReceiveAmount + subRp.getAmountReceived()* subRp.getIsReceive();
					}
				}
				
				//Lấy tổng giá trị đã nộp 
				List<EducationVoucherDetail> voucherDetails = voucherDetailService.getListByReceivePayAbleId(e.getId());
				double totalReceivedAmount = 0;
				if(voucherDetails!=null) {
					for(EducationVoucherDetail vd : voucherDetails) {
						if(vd.getReceivedAmount()!=null && vd.getIsReceive()!=null) {
							totalReceivedAmount = totalReceivedAmount + vd.getReceivedAmount()*vd.getIsReceive();
						}
					}
				}
				
				// Receivables whose payments do not yet reach the total are the ones collected here.
				if(totalReceivedAmount < totalReceiveAmount) {
					//Thêm vào danh sách chưa hoàn thoàn
					ReceivePayAbleDto notCompletedDto = new ReceivePayAbleDto(e);
					receiveAbleNotCompleteDtos.add(notCompletedDto);
				}
				
			}
		}
		// summaryReceiveList holds every parent receivable, while receiveAbleNotCompleteDtos holds
		// only those still short.
		dto.setSummaryReceiveList(summaryReceiveList);
		dto.setReceiveAbleNotCompleteDtos(receiveAbleNotCompleteDtos);
		return dto;
	}

}
