package com.calrerix.education.service.impl;
import com.calrerix.core.domain.TrainingBase;
import com.calrerix.core.repository.TrainingBaseRepository;
import com.calrerix.core.service.impl.GenericServiceImpl;
import com.calrerix.education.Const;
import com.calrerix.education.domain.EducationVoucher;
import com.calrerix.education.domain.EducationVoucherDetail;
import com.calrerix.education.domain.FeeItem;
import com.calrerix.education.domain.InventoryItem;
import com.calrerix.education.domain.ReceivePayAble;
import com.calrerix.education.domain.ReceivePayAbleDetail;
import com.calrerix.education.domain.Semester;
import com.calrerix.education.domain.SemesterRegisterPeriod;
import com.calrerix.education.domain.Student;
import com.calrerix.education.dto.EducationVoucherDetailDto;
import com.calrerix.education.dto.EducationVoucherDto;
import com.calrerix.education.dto.ReceivePayAbleDetailDto;
import com.calrerix.education.dto.ReceivePayAbleDto;
import com.calrerix.education.repository.FeeItemRepository;
import com.calrerix.education.repository.InventoryItemRepository;
import com.calrerix.education.repository.ReceivePayAbleDetailRepository;
import com.calrerix.education.repository.ReceivePayAbleRepository;
import com.calrerix.education.repository.SemesterRegisterPeriodRepository;
import com.calrerix.education.repository.SemesterRepository;
import com.calrerix.education.repository.StudentRepository;
import com.calrerix.education.service.EducationVoucherService;
import com.calrerix.education.utils.EducationConstant;
import com.calrerix.security.domain.User;
import java.text.ParseException;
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

/**
 * Class-level transaction: within one call, updates to payables, inventory items and vouchers
 * commit or roll back together.
 */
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
	private ReceivePayAbleDetailRepository receivePayAbleDetailRepository;
	@Autowired
	private StudentRepository studentRepository;
	@Autowired
	private FeeItemRepository feeItemRepository;
	@Autowired
	SemesterRegisterPeriodRepository semesterRegisterPeriodRepository;
	@Autowired
	InventoryItemRepository inventoryItemRepository;
	@Override
	public EducationVoucher collectMoneyFromStudent(EducationVoucherDto dto) {
		// Without an authentication the audit fields read "Unknown User". Otherwise the principal
		// must be a User, or the cast fails.
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		User modifiedUser = null;
		LocalDateTime currentDate = LocalDateTime.now();
		String currentUserName = "Unknown User";
		if (authentication != null) {
			modifiedUser = (User) authentication.getPrincipal();
			currentUserName = modifiedUser.getUsername();
		}
        EducationVoucher voucher = new EducationVoucher();
        voucher.setCreateDate(currentDate);
        voucher.setCreatedBy(currentUserName);
        voucher.setCreateDate(currentDate);
        voucher.setModifyDate(currentDate);
        voucher.setModifiedBy(currentUserName);
        double totalAmount = 0;
        voucher.setIsReceive(EducationConstant.IsReceive.Receive.getValue());
        Semester semester = semesterRepository.findOne(dto.getSemester().getId());
        voucher.setSemester(semester);
        voucher.setStatus(EducationConstant.EducationVoucherStatus.InUse.getValue());
        voucher.setPaymentMethod(dto.getPaymentMethod());
        voucher.setVoucherDate(new Date());
        voucher.setViewAble(true);
        TrainingBase trainingBase = trainingBaseRepository.findOne(dto.getTrainingBase().getId());
        voucher.setTrainingBase(trainingBase);
        Student student = studentRepository.findOne(dto.getStudent().getId());
        voucher.setStudent(student);
        // Course year, department, speciality and class are copied only when the student has an
        // enrollment class.
        if (student.getEnrollmentClass() != null) {
        	voucher.setCourseYear(student.getEnrollmentClass().getCourseyear());
    		voucher.setDepartment(student.getEnrollmentClass().getDepartment());
    		voucher.setSpeciality(student.getEnrollmentClass().getSpeciality());
    		voucher.setEnrollmentClass(student.getEnrollmentClass());
        }
      
        SemesterRegisterPeriod period = semesterRegisterPeriodRepository.findOne(dto.getPeriod().getId());
        voucher.setPeriod(period);
        Set<EducationVoucherDetail> setEducationVoucherDetails = new HashSet<>();
        // With no detail lines the voucher is still saved with a zero total.
        if (dto.getEducationVoucherDetails() != null && dto.getEducationVoucherDetails().size() > 0) {
            for (EducationVoucherDetailDto detail : dto.getEducationVoucherDetails()) {
                EducationVoucherDetail educationVoucherDetail = new EducationVoucherDetail();
                educationVoucherDetail.setCreateDate(currentDate);
                educationVoucherDetail.setCreatedBy(currentUserName);
                educationVoucherDetail.setType(voucher.getType());
                educationVoucherDetail.setDiscountAmount(detail.getDiscountAmount());
                educationVoucherDetail.setDiscountPercent(detail.getDiscountPercent());
                FeeItem feeItem=feeItemRepository.findOne(detail.getFeeItem().getId());
                educationVoucherDetail.setFeeItem(feeItem);
                educationVoucherDetail.setIsReceive(Const.IsReceive.Receive.getValue());
                educationVoucherDetail.setNote(detail.getNote());
                educationVoucherDetail.setEducationVoucher(voucher);
                educationVoucherDetail.setAmount(detail.getAmount());
                // The received amount equals the line amount; the discount fields are stored but
                // not subtracted.
                educationVoucherDetail.setReceivedAmount(detail.getAmount());
                setEducationVoucherDetails.add(educationVoucherDetail);
                // The voucher total is the plain sum of line amounts, e.g. lines of 200 and 350
                // give 550.
                totalAmount += detail.getAmount();
            }
        }
        voucher.setTotalAmount(totalAmount);
        voucher.setTotalReceivedAmount(totalAmount);
        voucher.setEducationVoucherDetails(setEducationVoucherDetails);
        try {
            // The generated code array holds the code first and the number book second. On a
            // ParseException neither is set and the voucher is saved without them.
            String[] codeArr = this.genVoucherCode(Const.numberBook, voucher.getPaymentMethod(), voucher.getType(), voucher.getVoucherDate(), voucher.getIsReceive(), voucher.getTrainingBase().getId());
            voucher.setCode(codeArr[0]);
            voucher.setNumberBook(codeArr[1]);
		} catch (ParseException e) {
			e.printStackTrace();
		}
        voucher = this.save(voucher);
        return voucher;
    }
	@Override
	public Double submitListVoucherReceiveaPayAble(Double totalAmount, List<ReceivePayAbleDto> list,Integer payMethod) {
		double firstAmount = totalAmount;
		for (int i = 0; i < list.size(); i++) {
			ReceivePayAbleDto receivePayAbleDto = list.get(i); 
			ReceivePayAble receivePayAble = null; 
			double amountReceived = 0;
			double amountDone = 0;
			double amountNeedPay = 0;

			if (receivePayAbleDto.getId() != null) {
				receivePayAble = receivePayAbleRepository.findOne(receivePayAbleDto.getId());
				if (receivePayAble != null 
						&& receivePayAble.getStatus() >=0) {

					amountReceived = receivePayAble.getAmountReceived();
					amountDone = receivePayAble.getAmountDone();
					// amountNeedPay stays 0 unless both figures are non-negative and received is
					// at least done. In that case the branch below still runs and marks the
					// payable Payed with no money taken.
					if( amountReceived >= 0 && amountDone >=0 && amountReceived >=amountDone) {
						amountNeedPay = amountReceived - amountDone;
					}
					
					// Nothing is applied once the balance is zero or below; the payable is then
					// left unchanged.
					if (amountNeedPay <= totalAmount && totalAmount >0) {
						
						receivePayAble.setAmountDone(amountDone + amountNeedPay);
						receivePayAble.setStatus(Const.ReceivePayAbleStatus.Payed.getValue());
						receivePayAble = receivePayAbleRepository.save(receivePayAble);
						
						totalAmount = totalAmount - amountNeedPay; 
					} else if (amountNeedPay > totalAmount && totalAmount >0) {
					
						amountDone +=totalAmount;
						receivePayAble.setStatus(Const.ReceivePayAbleStatus.PayedLess.getValue());
						receivePayAble.setAmountDone(amountDone);
						receivePayAble = receivePayAbleRepository.save(receivePayAble);
						totalAmount = totalAmount - amountDone;
					}
				} 
				
			}  
			// The user and timestamp are read again for every entry, so vouchers in one call can
			// carry slightly different times.
			Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
			User modifiedUser = null;
			LocalDateTime currentDate = LocalDateTime.now();
			String currentUserName = "Unknown User";
			if (authentication != null) {
				modifiedUser = (User) authentication.getPrincipal();
				currentUserName = modifiedUser.getUsername();
			}
			EducationVoucher educationVoucher = new EducationVoucher();
			
			educationVoucher.setIsReceive(Const.IsReceive.Receive.getValue());
			educationVoucher.setCreateDate(currentDate);
			educationVoucher.setCreatedBy(currentUserName);
			educationVoucher.setModifiedBy(currentUserName);
			educationVoucher.setModifyDate(currentDate);
			// Without a stored payable, the type comes from the request; otherwise it is always
			// the tuition fee type.
			if (receivePayAble == null) educationVoucher.setType(receivePayAbleDto.getType());
			else  educationVoucher.setType(EducationConstant.FeeType.TuitionFee.getValue());
			educationVoucher.setStatus(Const.EducationVoucherStatus.InUse.getValue());
			educationVoucher.setPaymentMethod(payMethod);
			
			if (receivePayAbleDto.getTrainingBase() != null && receivePayAbleDto.getTrainingBase().getId() !=null) {
				TrainingBase train = trainingBaseRepository.findOne(receivePayAbleDto.getTrainingBase().getId());
				educationVoucher.setTrainingBase(train);
			} else educationVoucher.setTrainingBase(null);
			double voucherAmount =0;
			if (totalAmount > 0) {
				// Each voucher's amount is the money used by this entry. If money remains and this
				// is not the last entry, it is the previous balance minus the new one: 1000 in,
				// 300 owed leaves 700, so the voucher is 300 and firstAmount becomes 700. The last
				// entry takes the whole previous balance.
				if (i == list.size()-1) {
					voucherAmount = firstAmount;
				}else {
					voucherAmount = firstAmount - totalAmount;
					firstAmount = totalAmount;
				}
			}else voucherAmount = firstAmount;
			
			
			educationVoucher.setTotalAmount(voucherAmount);
			educationVoucher.setTotalReceivedAmount(voucherAmount); 
			educationVoucher.setVoucherDate(new Date()); 
			
			String code = "";
			// With no training base in the request, the student's enrollment-class training base
			// is used when available.
			if (educationVoucher.getTrainingBase() == null && receivePayAbleDto.getStudent() != null && receivePayAbleDto.getStudent().getId()!=null) {
				Student s = studentRepository.findById(receivePayAbleDto.getStudent().getId());
				if (s != null && s.getEnrollmentClass() != null && s.getEnrollmentClass().getTrainingBase() != null) {
					educationVoucher.setTrainingBase(s.getEnrollmentClass().getTrainingBase());
				}
			}
		
			if (code != null && code.contains("/")) {
				String[] output = code.split("/");
				if (output != null && output.length > 0) {
					educationVoucher.setNumberBook(output[0]);
				}
			}
			
			// The default note is replaced by the request note when one is given. Either way the
			// student's display name is appended when a stored payable has a student.
			if (receivePayAbleDto.getNote() != null) educationVoucher.setNote(receivePayAbleDto.getNote());
			else educationVoucher.setNote("Thu học phí");
			if (receivePayAble != null && receivePayAble.getStudent()!=null) {
				Student student = receivePayAble.getStudent();
				educationVoucher.setStudent(student);
	
	        	if (student.getEnrollmentClass() != null) {
	        		educationVoucher.setCourseYear(student.getEnrollmentClass().getCourseyear());
	        		educationVoucher.setDepartment(student.getEnrollmentClass().getDepartment());
	        		educationVoucher.setSpeciality(student.getEnrollmentClass().getSpeciality());
	        		educationVoucher.setEnrollmentClass(student.getEnrollmentClass());
	        	}
				educationVoucher.setNote(educationVoucher.getNote() + " " + receivePayAble.getStudent().getDisplayName());
			} else if (receivePayAbleDto.getStudent() !=null && receivePayAbleDto.getStudent().getId()!=null){
				Student s = studentRepository.findById(receivePayAbleDto.getStudent().getId());
				educationVoucher.setStudent(s);
	        	if (s.getEnrollmentClass() != null) {
	        		educationVoucher.setCourseYear(s.getEnrollmentClass().getCourseyear());
	        		educationVoucher.setDepartment(s.getEnrollmentClass().getDepartment());
	        		educationVoucher.setSpeciality(s.getEnrollmentClass().getSpeciality());
	        		educationVoucher.setEnrollmentClass(s.getEnrollmentClass());
	        	}
			}
			// The semester of the stored payable takes precedence over the one in the request.
			if (receivePayAble != null && receivePayAble.getSemester()!=null) {
				educationVoucher.setSemester(receivePayAble.getSemester());
			}else if (receivePayAbleDto.getSemester()!=null) {
				Semester se = semesterRepository.findById(receivePayAbleDto.getSemester().getId());
				educationVoucher.setSemester(se);
			}
			// làm thêm table nay
			Set<EducationVoucherDetail> setEducationVoucherDetails = new HashSet();
			
			// Splits the voucher amount over the stored details in iteration order. Each detail
			// takes its full total while enough remains, and the first one that cannot be covered
			// gets what is left. With 500 and totals 300 and 400, the first gets 300 and the
			// second 200. amountPayDetail then goes negative and later details are skipped.
			if (receivePayAble != null && receivePayAble.getDetails() != null && receivePayAble.getDetails().size() > 0) {
				Double amountPayDetail = voucherAmount;
				for (ReceivePayAbleDetail detail : receivePayAble.getDetails()) {
					if (amountPayDetail>0) {
						EducationVoucherDetail educationVoucherDetail = new EducationVoucherDetail();
						educationVoucherDetail.setCreateDate(currentDate);
						educationVoucherDetail.setCreatedBy(currentUserName);
						educationVoucherDetail.setReceivePayAble(receivePayAble);
						educationVoucherDetail.setReceivePayAbleDetail(detail);
						educationVoucherDetail.setType(educationVoucher.getType());
						educationVoucherDetail.setFeeItemDetail(detail.getFeeItemDetail());
						educationVoucherDetail.setDiscountAmount(detail.getDiscountAmount());
						educationVoucherDetail.setDiscountPercent(detail.getDiscountPercent());
						educationVoucherDetail.setFeeItem(detail.getFeeItem());
						educationVoucherDetail.setIsReceive(Const.IsReceive.Receive.getValue());
						educationVoucherDetail.setNote(detail.getNote());
						educationVoucherDetail.setEducationVoucher(educationVoucher);
						if (amountPayDetail >= detail.getTotalAmount()) {
							educationVoucherDetail.setAmount(detail.getAmount());
							educationVoucherDetail.setReceivedAmount(detail.getTotalAmount());
							
						} else {
							educationVoucherDetail.setAmount(amountPayDetail);
							educationVoucherDetail.setReceivedAmount(amountPayDetail);
						}
						amountPayDetail = amountPayDetail - detail.getTotalAmount();
						// update lai detail
						if (educationVoucher.getPaymentMethod().equals(Const.PaymentMethod.exchangeMethod.getValue())) {
							if (detail.getTransferValue() == null) detail.setTransferValue((double) 0);
							detail.setTransferValue(detail.getTransferValue() + educationVoucherDetail.getReceivedAmount());
						} else {
							if (detail.getWithdrawalValue() == null) detail.setWithdrawalValue((double) 0);
							detail.setWithdrawalValue(detail.getWithdrawalValue() + educationVoucherDetail.getReceivedAmount());
						}
						setEducationVoucherDetails.add(educationVoucherDetail);
						
					}
					
				}
				
			} else if (receivePayAbleDto !=null && receivePayAbleDto.getDetails() != null && receivePayAbleDto.getDetails().size() > 0) {
				// Used only when no stored payable was found. The details come from the request
				// instead, and each is linked to a stored detail only when its id is positive.
				Double amountPayDetail = voucherAmount; 
				for (ReceivePayAbleDetailDto detail : receivePayAbleDto.getDetails()) {
					// Request details with a non-positive amount get no voucher line.
					if (detail.getAmount() > 0 && amountPayDetail>0) {
						EducationVoucherDetail educationVoucherDetail = new EducationVoucherDetail();
						educationVoucherDetail.setCreateDate(currentDate);
						educationVoucherDetail.setCreatedBy(currentUserName);
						educationVoucherDetail.setAmount(detail.getAmount());
						educationVoucherDetail.setReceivedAmount(detail.getAmount());
						educationVoucherDetail.setDiscountAmount(detail.getDiscountAmount());
						educationVoucherDetail.setDiscountPercent(detail.getDiscountPercent());
						if (detail.getFeeItem() != null) {
							FeeItem fee=feeItemRepository.findOne(detail.getFeeItem().getId());
							educationVoucherDetail.setFeeItem(fee);
						}
						educationVoucherDetail.setIsReceive(Const.IsReceive.Receive.getValue());
						educationVoucherDetail.setNote(detail.getNote());
						educationVoucherDetail.setEducationVoucher(educationVoucher);
						
						ReceivePayAbleDetail de =null;
						if (detail.getId() != null && detail.getId()>0) de = receivePayAbleDetailRepository.findOne(detail.getId());
						educationVoucherDetail.setReceivePayAble(receivePayAble);
						educationVoucherDetail.setType(educationVoucher.getType());
						if (amountPayDetail >= detail.getTotalAmount()) {
							educationVoucherDetail.setAmount(detail.getAmount());
							educationVoucherDetail.setReceivedAmount(detail.getTotalAmount());
						} else {

							educationVoucherDetail.setAmount(amountPayDetail);
							educationVoucherDetail.setReceivedAmount(amountPayDetail);
						}
						amountPayDetail = amountPayDetail - detail.getTotalAmount();
						// Only a stored detail has its transfer or withdrawal totals updated;
						// otherwise the fee item is just attached.
						if (de!=null) {
							educationVoucherDetail.setReceivePayAbleDetail(de);
							educationVoucherDetail.setFeeItemDetail(de.getFeeItemDetail());
							if (educationVoucher.getPaymentMethod().equals(Const.PaymentMethod.exchangeMethod.getValue())) {
								if (de.getTransferValue() == null) de.setTransferValue((double) 0);
								de.setTransferValue(de.getTransferValue() + educationVoucherDetail.getReceivedAmount());
							} else {
								if (de.getWithdrawalValue() == null) de.setWithdrawalValue((double) 0);
								de.setWithdrawalValue(de.getWithdrawalValue() + educationVoucherDetail.getReceivedAmount());
							}
						} else  if (detail.getFeeItem() !=null && detail.getFeeItem().getId()!=null && detail.getFeeItem().getId() >0) {
							FeeItem feeItem = feeItemRepository.findOne(detail.getFeeItem().getId());
							educationVoucherDetail.setFeeItem(feeItem);
						}		
						setEducationVoucherDetails.add(educationVoucherDetail);
					}
					
				}
				
			}
			// One inventory item is written per voucher line, carrying the line's received amount.
			// These items are saved before the voucher itself.
			if (setEducationVoucherDetails.size() >0) {
				educationVoucher.setEducationVoucherDetails(setEducationVoucherDetails);
				//them luon ba bang ghi inventoryitem
				List<InventoryItem> inventoryItems = new ArrayList<>();
				for (EducationVoucherDetail detail : setEducationVoucherDetails) {
					InventoryItem ivItem= new InventoryItem();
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
				
				if (inventoryItems.size()>0) inventoryItems = inventoryItemRepository.save(inventoryItems);
			}
			educationVoucher = this.setVoucherCodeAndNumberBook(educationVoucher);	
			// Vouchers with a zero or missing total are not saved, though the inventory items
			// above already were.
			if (educationVoucher.getTotalAmount() != null && educationVoucher.getTotalAmount() > 0) {
				educationVoucher = this.save(educationVoucher);
			}
			// Stops at the first entry that drains the balance, so later entries get neither a
			// payable update nor a voucher.
			if (totalAmount <=0 ) {
				amountReceived = 0;
				break;
			}
		} 
		return totalAmount;
	}
}
