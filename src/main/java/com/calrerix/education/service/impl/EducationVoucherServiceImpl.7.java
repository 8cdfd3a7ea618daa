package com.calrerix.education.service.impl;
import com.calrerix.core.domain.TrainingBase;
import com.calrerix.core.repository.TrainingBaseRepository;
import com.calrerix.core.service.impl.GenericServiceImpl;
import com.calrerix.education.Const;
import com.calrerix.education.domain.EducationVoucher;
import com.calrerix.education.domain.EducationVoucherDetail;
import com.calrerix.education.domain.InventoryItem;
import com.calrerix.education.domain.ReceivePayAble;
import com.calrerix.education.domain.ReceivePayAbleDetail;
import com.calrerix.education.domain.Semester;
import com.calrerix.education.domain.Student;
import com.calrerix.education.dto.ReceivePayAbleDto;
import com.calrerix.education.repository.InventoryItemRepository;
import com.calrerix.education.repository.ReceivePayAbleRepository;
import com.calrerix.education.repository.SemesterRepository;
import com.calrerix.education.repository.StudentRepository;
import com.calrerix.education.service.EducationVoucherService;
import com.calrerix.education.utils.EducationConstant;
import com.calrerix.security.domain.User;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.joda.time.LocalDateTime;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Transactional
@Service
public class EducationVoucherServiceImpl extends GenericServiceImpl<EducationVoucher, Long> implements EducationVoucherService {

    @Autowired
	TrainingBaseRepository trainingBaseRepository;
    @Autowired
    private SemesterRepository semesterRepository;
    
    @Autowired
    private ReceivePayAbleRepository receivePayAbleRepository;
    
@Autowired
private StudentRepository studentRepository;
    
    @Autowired
    InventoryItemRepository inventoryItemRepository;
  @Override
    public Double payListVoucher(Double totalAmount,List<ReceivePayAbleDto> list) {
    	Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		
		User modifiedUser = null;
		LocalDateTime currentDate = LocalDateTime.now();
		 String currentUserName="Unknown User";
		if (authentication != null) {
			modifiedUser = (User) authentication.getPrincipal(); // login
			currentUserName=modifiedUser.getUsername();
		}
		double totalReceiveAmount=0;
		double amountDone=0;
		double amountAllowPay=0;
		double totalAmountAllowPay=0;
		for(ReceivePayAbleDto dto:list) {
			if(dto.getId()!=null) {
				ReceivePayAble receivePayAble=receivePayAbleRepository.findOne(dto.getId());
				if(receivePayAble!=null && receivePayAble.getStatus()!=null 
						&& receivePayAble.getStatus()>=0 
						&& receivePayAble.getIsReceive()!=null 
						&& receivePayAble.getIsReceive().equals(Const.IsReceive.Pay.getValue())) {
					totalReceiveAmount=receivePayAble.getAmount();
					amountDone=receivePayAble.getAmountDone();
					if(totalReceiveAmount>=0 && amountDone>=0 && totalReceiveAmount>=amountDone) {
						amountAllowPay=totalReceiveAmount-amountDone;
					}
					if(amountAllowPay>0) {
						if(amountAllowPay<=totalAmount && totalAmount>0) {
							amountDone=amountDone+amountAllowPay;
							receivePayAble.setAmountDone(amountDone);
							receivePayAble.setStatus(Const.ReceivePayAbleStatus.Payed.getValue());
							receivePayAble.setIsReceive(Const.IsReceive.Pay.getValue());
							receivePayAble.setWithdrawalValue(amountDone);
							receivePayAble=receivePayAbleRepository.save(receivePayAble);
							totalAmount=totalAmount-amountAllowPay;
						}else if(amountAllowPay>totalAmount && totalAmount>0) {
							amountDone=amountDone+totalAmount;
							amountAllowPay=totalAmount;
							receivePayAble.setAmountDone(amountDone);
							receivePayAble.setStatus(Const.ReceivePayAbleStatus.PayedLess.getValue());
							receivePayAble.setIsReceive(Const.IsReceive.Pay.getValue());
							receivePayAble.setWithdrawalValue(amountDone);
							receivePayAble=receivePayAbleRepository.save(receivePayAble);
							totalAmount=totalAmount-amountAllowPay;
						}else if(totalAmount<=0){
							break;
						}
						//----------LÀM PHIẾU THANH TOÁN---------//
						EducationVoucher educationVoucher=new EducationVoucher();
						educationVoucher.setIsReceive(Const.IsReceive.Pay.getValue());
						educationVoucher.setCreateDate(currentDate);
						educationVoucher.setCreatedBy(currentUserName);
						educationVoucher.setModifiedBy(currentUserName);
						educationVoucher.setModifyDate(currentDate);
						
						educationVoucher.setType(dto.getType());
						educationVoucher.setStatus(dto.getStatus());
						educationVoucher.setPaymentMethod(Const.PaymentMethod.directMethod.getValue());
						educationVoucher.setTotalAmount(amountAllowPay);
						educationVoucher.setVoucherDate(new Date());
						if(dto.getTrainingBase()!=null && dto.getTrainingBase().getId()!=null) {
							TrainingBase train = trainingBaseRepository.findOne(dto.getTrainingBase().getId());
							educationVoucher.setTrainingBase(train);
						}else if(receivePayAble.getStudent()!=null && receivePayAble.getStudent().getId()!=null) {
							Student s=studentRepository.findById(receivePayAble.getStudent().getId());
							if(s!=null && s.getEnrollmentClass()!=null && s.getEnrollmentClass().getTrainingBase()!=null) {
								educationVoucher.setTrainingBase(s.getEnrollmentClass().getTrainingBase());
							}else {
								educationVoucher.setTrainingBase(null);
							}
						}
						
						
						educationVoucher.setNote("Đã rút");
						if(dto.getNote()!=null) {
							educationVoucher.setNote(dto.getNote());
						}
						educationVoucher.setTotalReceivedAmount(amountAllowPay);
						if(receivePayAble.getStudent()!=null) {
							educationVoucher.setStudent(receivePayAble.getStudent());
							if(receivePayAble.getStudent().getEnrollmentClass() != null) {
								educationVoucher.setCourseYear(
										receivePayAble.getStudent().getEnrollmentClass().getCourseyear());
								educationVoucher.setDepartment(
										receivePayAble.getStudent().getEnrollmentClass().getDepartment());
								educationVoucher.setSpeciality(
										receivePayAble.getStudent().getEnrollmentClass().getSpeciality());
								educationVoucher.setEnrollmentClass(receivePayAble.getStudent().getEnrollmentClass());

							}
						}
						if(receivePayAble.getSemester() != null){
							educationVoucher.setSemester(receivePayAble.getSemester());
						}
						
						Set<EducationVoucherDetail> setEducationVoucherDetails=new HashSet<>();
						if(receivePayAble.getDetails()!=null && receivePayAble.getDetails().size()>0) {
							Double amountPayDetail=amountAllowPay;
							for (ReceivePayAbleDetail detail : receivePayAble.getDetails()) {
								
								if (amountPayDetail>0) {
									EducationVoucherDetail educationVoucherDetail = new EducationVoucherDetail();
									educationVoucherDetail.setCreateDate(currentDate);
									educationVoucherDetail.setCreatedBy(currentUserName);
									educationVoucherDetail.setReceivePayAble(receivePayAble);
									educationVoucherDetail.setReceivePayAbleDetail(detail);
									educationVoucherDetail.setFeeItemDetail(detail.getFeeItemDetail());
									educationVoucherDetail.setType(educationVoucher.getType());
									educationVoucherDetail.setDiscountAmount(detail.getDiscountAmount());
									educationVoucherDetail.setDiscountPercent(detail.getDiscountPercent());
									educationVoucherDetail.setFeeItem(detail.getFeeItem());
									educationVoucherDetail.setIsReceive(Const.IsReceive.Pay.getValue());
									educationVoucherDetail.setNote(detail.getNote());
									educationVoucherDetail.setEducationVoucher(educationVoucher);

									if(amountPayDetail>=detail.getTotalAmount()) {
										educationVoucherDetail.setAmount(detail.getAmount());
										educationVoucherDetail.setReceivedAmount(detail.getTotalAmount());
									}else {
										educationVoucherDetail.setAmount(amountPayDetail);
										educationVoucherDetail.setReceivedAmount(amountPayDetail);
									}
									amountPayDetail= amountPayDetail-detail.getTotalAmount();
									if(educationVoucher.getPaymentMethod().equals(Const.PaymentMethod.exchangeMethod.getValue())){
										if(detail.getTransferValue()==null) {
											detail.setTransferValue(0.0);
										}
										detail.setTransferValue(detail.getTransferValue()+educationVoucherDetail.getReceivedAmount());
										
									}else {
										if(detail.getWithdrawalValue()==null) {
											detail.setWithdrawalValue(0.0);
										}
										detail.setWithdrawalValue(detail.getWithdrawalValue()+educationVoucherDetail.getReceivedAmount());
										
									}
									setEducationVoucherDetails.add(educationVoucherDetail);
								}
								
							}
						}
						if (setEducationVoucherDetails.size()>0) {

							educationVoucher.setEducationVoucherDetails(setEducationVoucherDetails);
							List<InventoryItem> inventoryItems = new ArrayList<>();
							for (EducationVoucherDetail detail : setEducationVoucherDetails) {
								InventoryItem ivItem = new InventoryItem();
								ivItem.setCreateDate(currentDate);
								ivItem.setCreatedBy(currentUserName);
								ivItem.setFeeItemDetail(detail.getFeeItemDetail());
								ivItem.setType(educationVoucher.getType());
								ivItem.setStudent(educationVoucher.getStudent());
								ivItem.setFeeItem(detail.getFeeItem());
								ivItem.setIsReceive(educationVoucher.getIsReceive());
								ivItem.setNote(detail.getNote());
								ivItem.setEducationVoucherDetail(detail);
								ivItem.setPaymentMethod(educationVoucher.getPaymentMethod());
								ivItem.setSemester(educationVoucher.getSemester());
								ivItem.setPeriod(educationVoucher.getPeriod());
								ivItem.setAmount(detail.getReceivedAmount());
								ivItem.setKind(EducationConstant.InventoryItemKindEnum.EducationVoucherDetail.getValue());
							    ivItem.setDate(educationVoucher.getVoucherDate());
							    inventoryItems.add(ivItem);
							}
							if (inventoryItems.size()>0) {
								inventoryItems = inventoryItemRepository.save(inventoryItems);
							}
						}
						educationVoucher=setVoucherCodeAndNumberBook(educationVoucher);
						educationVoucher=save(educationVoucher);
						totalAmountAllowPay=totalAmountAllowPay+educationVoucher.getTotalAmount();
					
					}
				}
				
			}
			
		} 
	
        return totalAmountAllowPay;
    }


	@Override
	public Double payOnlineVoucherReceiveAble(ReceivePayAbleDto dto) {
		double amount=0;
		List<ReceivePayAbleDto> listIsReceivePay=new ArrayList<>();
		if(dto.getStudent()!=null && dto.getStudent().getId()!=null) {
			listIsReceivePay=receivePayAbleRepository.getListIsReceivePayByStudent(dto.getStudent().getId());
			if(listIsReceivePay!=null && listIsReceivePay.size()>0) {
				amount=submitListVoucherReceiveaPayAble(dto.getAmount(), listIsReceivePay,3);		
			}else {
				Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
				User modifiedUser = null;
				LocalDateTime currentDate = LocalDateTime.now();
				 String currentUserName="Unknown User";
				if (authentication != null) {
					modifiedUser = (User) authentication.getPrincipal(); // login
					currentUserName=modifiedUser.getUsername();
				}
				EducationVoucher educationVoucher=new EducationVoucher();
				educationVoucher.setIsReceive(Const.IsReceive.Receive.getValue());
				educationVoucher.setCreateDate(currentDate);
				educationVoucher.setCreatedBy(currentUserName);
				educationVoucher.setModifiedBy(currentUserName);
				educationVoucher.setModifyDate(currentDate);
				
				educationVoucher.setType(EducationConstant.FeeType.TuitionFee.getValue());
				educationVoucher.setStatus(Const.EducationVoucherStatus.InUse.getValue());
				educationVoucher.setPaymentMethod(Const.PaymentMethod.onlineMethod.getValue());
				educationVoucher.setTotalAmount(dto.getAmount());
				educationVoucher.setTotalReceivedAmount(dto.getAmount());
				educationVoucher.setVoucherDate(new Date());
				if(dto.getStudent()!=null && dto.getStudent().getId()!=null) {
					Student s=studentRepository.findById(dto.getStudent().getId());
					educationVoucher.setStudent(s);
					if(s!=null && s.getEnrollmentClass()!=null) {
						educationVoucher.setCourseYear(s.getEnrollmentClass().getCourseyear());
						educationVoucher.setDepartment(s.getEnrollmentClass().getDepartment());
						educationVoucher.setSpeciality(s.getEnrollmentClass().getSpeciality());
						educationVoucher.setEnrollmentClass(s.getEnrollmentClass());
					}
					if(s!=null && s.getEnrollmentClass()!=null && s.getEnrollmentClass().getTrainingBase()!=null) {
						educationVoucher.setTrainingBase(s.getEnrollmentClass().getTrainingBase());
					}
				}
				if(dto.getNote()!=null) {
					educationVoucher.setNote(dto.getNote());
				}else {
					educationVoucher.setNote("Thu học phí");
				}
				if(dto.getSemester()!=null) {
					Semester se=semesterRepository.findById(dto.getSemester().getId());
					educationVoucher.setSemester(se);
				}else {
				  Semester se=semesterRepository.getSemesterByInfo();
					educationVoucher.setSemester(se);
				}
				
				educationVoucher=setVoucherCodeAndNumberBook(educationVoucher);
				educationVoucher=save(educationVoucher);
			}	
		}
		return amount;
	}

}
