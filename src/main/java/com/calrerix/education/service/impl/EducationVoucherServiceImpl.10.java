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
import com.calrerix.education.domain.Student;
import com.calrerix.education.dto.ReceivePayAbleDetailDto;
import com.calrerix.education.dto.ReceivePayAbleDto;
import com.calrerix.education.repository.FeeItemRepository;
import com.calrerix.education.repository.InventoryItemRepository;
import com.calrerix.education.repository.ReceivePayAbleDetailRepository;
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
public class EducationVoucherServiceImpl extends GenericServiceImpl<EducationVoucher, Long>  implements EducationVoucherService { 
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
	InventoryItemRepository inventoryItemRepository;

	/**
	 * Spends totalAmount across the listed receivables in list order. Each entry gets its own
	 * voucher, and the method returns the sum of the voucher amounts. Entries after the balance
	 * reaches zero are never visited.
	 */
	@Override
	public Double transferScholarshipToTution(Double totalAmount,List<ReceivePayAbleDto> list,Integer payMethod) {		
		Double sumAmount=0.0;
		double firstAmount=totalAmount;
		for (int i = 0; i < list.size(); i++) {
			ReceivePayAbleDto receivePayAbleDto = list.get(i);
			ReceivePayAble receivePayAble=null;
			double amountReceived = 0;
			double amountDone = 0;
			double amountNeedPay = 0;
			if (receivePayAbleDto.getId() != null) {
				receivePayAble = receivePayAbleRepository.findOne(receivePayAbleDto.getId());
				// Only receivables with a non-negative status are settled. Any other status, or an
				// id that is not found, leaves amountNeedPay at 0 and nothing is saved here.
				if (receivePayAble != null && receivePayAble.getStatus() >= 0) {
					if (receivePayAble.getAmountReceived() != null) {
						amountReceived = receivePayAble.getAmountReceived();
					}
					if (receivePayAble.getAmountDone() != null) {
						amountDone = receivePayAble.getAmountDone();
					}
					// If amountDone already exceeds amountReceived, the outstanding amount stays 0
					// rather than going negative.
					if (amountReceived >= 0 && amountDone >= 0 && amountReceived >= amountDone)
						amountNeedPay = amountReceived - amountDone;

					// "Đã thanh toán"
					if (amountNeedPay <= totalAmount && totalAmount > 0) {
						receivePayAble.setAmountDone(amountDone + amountNeedPay);
						receivePayAble.setStatus(Const.ReceivePayAbleStatus.Payed.getValue());
						receivePayAble = receivePayAbleRepository.save(receivePayAble);
						totalAmount=totalAmount - amountNeedPay;
					}
					//"PayedLess": "Đã thanh toán 1 phần",
					else if (amountNeedPay > totalAmount && totalAmount > 0) {
						amountDone=amountDone+totalAmount;
						receivePayAble.setStatus(Const.ReceivePayAbleStatus.PayedLess.getValue());
						receivePayAble.setAmountDone(amountDone);
						receivePayAble = receivePayAbleRepository.save(receivePayAble);
						totalAmount=totalAmount-amountDone;
					}
				}
			}
			// Audit fields fall back to "Unknown User" when there is no authentication. A
			// principal that is not a User would fail the cast.
			Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
			User modifiedUser = null;
			LocalDateTime currentDate = LocalDateTime.now();
			String currentUserName = "Unknown User";
			if(authentication!=null){
				modifiedUser = ((User)authentication.getPrincipal());
				currentUserName = modifiedUser.getUsername();
			}			
			EducationVoucher educationVoucher = new EducationVoucher();
			educationVoucher.setIsReceive(Const.IsReceive.Receive.getValue());
			educationVoucher.setCreateDate(currentDate);
			educationVoucher.setCreatedBy(currentUserName);	
			educationVoucher.setModifiedBy(currentUserName);
			educationVoucher.setModifyDate(currentDate);
			// A stored receivable always produces a tuition-fee voucher. The DTO's own type is
			// used only when there is no receivable.
			if(receivePayAble==null){
				educationVoucher.setType(receivePayAbleDto.getType());
			}else{
				educationVoucher.setType(EducationConstant.FeeType.TuitionFee.getValue());
			}
			educationVoucher.setStatus(Const.EducationVoucherStatus.InUse.getValue());
			educationVoucher.setPaymentMethod(payMethod);
			
			double voucherAmount = 0;
			if (totalAmount > 0) {
				// Each voucher records how much of the running balance this item consumed. For
				// example, totalAmount 500 against a debt of 200 leaves 300, so this voucher is
				// 200 and firstAmount becomes 300. If the next debt is 300 the balance drops to 0,
				// and the else branch makes that voucher the remaining 300.
				voucherAmount = firstAmount - totalAmount;
				firstAmount = totalAmount;
			} else {
				voucherAmount = firstAmount;
			}
			sumAmount = sumAmount + voucherAmount;
			educationVoucher.setTotalAmount(voucherAmount);
			educationVoucher.setTotalReceivedAmount(voucherAmount);
			educationVoucher.setVoucherDate(new Date());
			if(receivePayAbleDto.getTrainingBase()!=null && receivePayAbleDto.getTrainingBase().getId()!=null){
				TrainingBase train = trainingBaseRepository.findOne(receivePayAbleDto.getTrainingBase().getId());
				educationVoucher.setTrainingBase(train);
			}else{
				educationVoucher.setTrainingBase(null);
			}
			if (receivePayAbleDto.getNote() != null) {
				educationVoucher.setNote(receivePayAbleDto.getNote());
			} else {
				educationVoucher.setNote("Thu học phí");
			}
			if(receivePayAble!=null && receivePayAble.getStudent()!=null){
				educationVoucher.setStudent(receivePayAble.getStudent());
					Student s = receivePayAble.getStudent();
					if(s.getEnrollmentClass()!=null){
					educationVoucher.setCourseYear(s.getEnrollmentClass().getCourseyear());
					educationVoucher.setDepartment(s.getEnrollmentClass().getDepartment());
					educationVoucher.setSpeciality(s.getEnrollmentClass().getSpeciality());
					educationVoucher.setEnrollmentClass(s.getEnrollmentClass());
				}

				// The student's display name is appended to the note, whether that note came from
				// the DTO or is the default.
				educationVoucher.setNote(educationVoucher.getNote()+" "+receivePayAble.getStudent()
				.getDisplayName());
			}
			else if(receivePayAbleDto.getStudent()!=null && receivePayAbleDto.getStudent().getId()!=null) {
				Student s = studentRepository.findById(receivePayAbleDto.getStudent().getId());
				educationVoucher.setStudent(s);
				if (s.getEnrollmentClass() != null) {
					educationVoucher.setCourseYear(s.getEnrollmentClass().getCourseyear());
					educationVoucher.setDepartment(s.getEnrollmentClass().getDepartment());
					educationVoucher.setSpeciality(s.getEnrollmentClass().getSpeciality());
					educationVoucher.setEnrollmentClass(s.getEnrollmentClass());
				}
			}
			if(receivePayAble!=null && receivePayAble.getSemester()!=null){
				educationVoucher.setSemester(receivePayAble.getSemester());
			}else if(receivePayAbleDto.getSemester()!=null){
				Semester se = semesterRepository.findById(receivePayAbleDto.getSemester().getId());
				educationVoucher.setSemester(se);
			}
			Set<EducationVoucherDetail> setEducationVoucherDetails = new HashSet<EducationVoucherDetail>();
			// The voucher amount is spread over the details in iteration order. A detail whose
			// totalAmount fits is taken in full, and the first one that does not fit takes only
			// the remainder. The remainder can go negative, which stops further details.
			if (receivePayAble != null && receivePayAble.getDetails() != null
					&& receivePayAble.getDetails().size() > 0) {
				Double amountPayDetail = voucherAmount;
				for (ReceivePayAbleDetail detail : receivePayAble.getDetails()) {
					if(amountPayDetail>0) {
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
						// When a detail fits, amount keeps the detail's amount while
						// receivedAmount is the detail's total. In the partial case both hold the
						// remainder.
						if (amountPayDetail >= detail.getTotalAmount()) {
							educationVoucherDetail.setAmount(detail.getAmount());
							educationVoucherDetail.setReceivedAmount(detail.getTotalAmount());
						} else {
							educationVoucherDetail.setAmount(amountPayDetail);
							educationVoucherDetail.setReceivedAmount(amountPayDetail);
						}
						amountPayDetail = amountPayDetail - detail.getTotalAmount();
						// Received money is added to transferValue for the exchange method and to
						// withdrawalValue for every other method. A null counter starts at 0.
						// payMethod must be non-null whenever details are built.
						if (educationVoucher.getPaymentMethod().equals(Const.PaymentMethod.exchangeMethod.getValue())) {
							if (detail.getTransferValue() == null) {
								detail.setTransferValue(0.0);
							}
							detail.setTransferValue(detail.getTransferValue() + educationVoucherDetail.getReceivedAmount());
						} else {
							if (detail.getWithdrawalValue() == null) {
								detail.setWithdrawalValue(0.0);
							}
							detail.setWithdrawalValue(detail.getWithdrawalValue() + educationVoucherDetail.getReceivedAmount());
						}
						setEducationVoucherDetails.add(educationVoucherDetail);
					}
				}
			} else if (receivePayAbleDto != null && receivePayAbleDto.getDetails() != null
					&& receivePayAbleDto.getDetails().size() > 0) {
				Double amountPayDetail = voucherAmount;
				for (ReceivePayAbleDetailDto detail : receivePayAbleDto.getDetails()) {
					// DTO details with a non-positive amount are skipped and do not reduce the
					// remainder.
					if(detail.getAmount()>0 && amountPayDetail>0) {
						EducationVoucherDetail educationVoucherDetail = new EducationVoucherDetail();
						educationVoucherDetail.setCreateDate(currentDate);
						educationVoucherDetail.setCreatedBy(currentUserName);
						educationVoucherDetail.setReceivePayAble(receivePayAble);
						educationVoucherDetail.setType(educationVoucher.getType());
						educationVoucherDetail.setAmount(detail.getAmount());
						educationVoucherDetail.setReceivedAmount(detail.getAmount());
						educationVoucherDetail.setDiscountAmount(detail.getDiscountAmount());
						educationVoucherDetail.setDiscountPercent(detail.getDiscountPercent());
						if (detail.getFeeItem() != null) {
							FeeItem fee = feeItemRepository.findOne(detail.getFeeItem().getId());
							educationVoucherDetail.setFeeItem(fee);
						}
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
						// Running totals are updated only on a persisted detail. A DTO detail id
						// that is not found still yields a voucher line, but without a link to the
						// receivable detail.
						ReceivePayAbleDetail de = receivePayAbleDetailRepository.findOne(detail.getId());
						if (de != null) {
							educationVoucherDetail.setReceivePayAbleDetail(de);
							educationVoucherDetail.setFeeItemDetail(de.getFeeItemDetail());
							if (educationVoucher.getPaymentMethod().equals(Const.PaymentMethod.exchangeMethod.getValue())) {
								if (de.getTransferValue() == null) {
									de.setTransferValue(0.0);
								}
								de.setTransferValue(de.getTransferValue() + educationVoucherDetail.getReceivedAmount());
							} else {
								if (de.getWithdrawalValue() == null) {
									de.setWithdrawalValue(0.0);
								}
								de.setWithdrawalValue(de.getWithdrawalValue() + educationVoucherDetail.getReceivedAmount());
							}
						}
						setEducationVoucherDetails.add(educationVoucherDetail);
					}
				}
			}
			
			// One inventory entry is written per voucher line, carrying its receivedAmount and the
			// voucher's student, semester and method.
			if(setEducationVoucherDetails.size()>0){
				educationVoucher.setEducationVoucherDetails(setEducationVoucherDetails);
				List<InventoryItem> inventoryItems = new ArrayList<InventoryItem>();
				for(EducationVoucherDetail detail :setEducationVoucherDetails){
					InventoryItem ivItem=new InventoryItem();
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
				if(inventoryItems.size()>0){
					// Inventory items are saved here, before the voucher itself is saved below.
					inventoryItems=inventoryItemRepository.save(inventoryItems);
				}
			}
			// The code and number book are assigned to every voucher, but only vouchers with a
			// positive total are persisted.
			educationVoucher = setVoucherCodeAndNumberBook(educationVoucher);
			if (educationVoucher.getTotalAmount() != null && educationVoucher.getTotalAmount() > 0) {
				educationVoucher = this.save(educationVoucher);
			}
			// Once the balance is used up, no further entries are processed.
			if (totalAmount <= 0) {
				amountReceived=0;
				break;
			}
		}
		return sumAmount;
	}
	
}
