package com.calrerix.education.service.impl;

import com.calrerix.core.domain.TrainingBase;
import com.calrerix.core.repository.TrainingBaseRepository;
import com.calrerix.core.service.impl.GenericServiceImpl;
import com.calrerix.education.Const;
import com.calrerix.education.Const.IsReceive;
import com.calrerix.education.Const.PaymentMethod;
import com.calrerix.education.Const.ReceivePayAbleStatus;
import com.calrerix.education.domain.EducationVoucher;
import com.calrerix.education.domain.EducationVoucherDetail;
import com.calrerix.education.domain.InventoryItem;
import com.calrerix.education.domain.ReceivePayAble;
import com.calrerix.education.domain.ReceivePayAbleDetail;
import com.calrerix.education.domain.Student;
import com.calrerix.education.dto.ReceivePayAbleDto;
import com.calrerix.education.repository.EducationVoucherRepository;
import com.calrerix.education.repository.InventoryItemRepository;
import com.calrerix.education.repository.ReceivePayAbleRepository;
import com.calrerix.education.repository.StudentRepository;
import com.calrerix.education.service.EducationVoucherService;
import com.calrerix.education.utils.DateUtils;
import com.calrerix.education.utils.EducationConstant.EducationVoucherPayMethod;
import com.calrerix.education.utils.EducationConstant.FeeType;
import com.calrerix.education.utils.EducationConstant.InventoryItemKindEnum;
import com.calrerix.security.domain.User;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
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
 * Every save in a call runs in one transaction, so an exception rolls back all vouchers, payable
 * updates and inventory items written by that call.
 */
@Transactional
@Service
public class EducationVoucherServiceImpl extends GenericServiceImpl<EducationVoucher, Long> implements EducationVoucherService {

	@Autowired
    TrainingBaseRepository trainingBaseRepository;
	
	@Autowired
	private EducationVoucherRepository educationVoucherRepository;
	
	@Autowired
    private ReceivePayAbleRepository receivePayAbleRepository;
	
	@Autowired
	private StudentRepository studentRepository;
	
	@Autowired
	InventoryItemRepository inventoryItemRepository;
	
	@Override
	public Double transferPayListVoucher(Double totalAmount, List<ReceivePayAbleDto> payList) {
		// Lay user hien tai
        User modifiedUser = null;
        // Without an authentication, audit fields record "Unknown User". With one, the principal
        // is cast to User.
        Authentication authentication =  SecurityContextHolder.getContext().getAuthentication();
        String currentUserName = "Unknown User";
        LocalDateTime currentDate = LocalDateTime.now();
        if (authentication != null) {
            modifiedUser = (User) authentication.getPrincipal();
            currentUserName = modifiedUser.getUsername();
        }  
        double totalReceiveAmount = 0;
        double amountDone = 0;
        double amountAllowPay = 0;
        double totalAmountAllowPay = 0;
        	// Payable items are settled in list order, so earlier entries in payList get paid
        	// first and later ones may get only part or nothing once totalAmount runs out.
        	for (ReceivePayAbleDto receivePayAbleDto : payList) {
        		if(receivePayAbleDto.getId() != null) {
        			ReceivePayAble receivePayAble = receivePayAbleRepository.findOne(receivePayAbleDto.getId());
        			// Only non-negative-status items flagged as Pay are processed. Unknown ids,
        			// null status and receivable items are skipped without creating a voucher.
        			if(receivePayAble != null && receivePayAble.getStatus() != null && receivePayAble.getStatus() >= 0 
        				&& receivePayAble.getIsReceive() != null && receivePayAble.getIsReceive().equals(IsReceive.Pay.getValue())) {
        				totalReceiveAmount = receivePayAble.getAmount();
        				amountDone = receivePayAble.getAmountDone();
        				// The outstanding balance is recomputed only when amount and amountDone
        				// are non-negative and amountDone does not exceed amount.
        				if(totalReceiveAmount >= 0 && amountDone >= 0 && totalReceiveAmount >= amountDone) {
        					amountAllowPay = totalReceiveAmount - amountDone;
        				}
        				if(amountAllowPay > 0) {
        					// Full settlement. The whole outstanding balance fits within the
        					// remaining budget, so the item is marked Payed and the balance is
        					// deducted from totalAmount.
        					if(amountAllowPay <= totalAmount && totalAmount > 0) {
        						amountDone = amountDone + amountAllowPay;
            					receivePayAble.setAmountDone(amountDone);
            					receivePayAble.setStatus(ReceivePayAbleStatus.Payed.getValue());
            					receivePayAble.setIsReceive(IsReceive.Pay.getValue());
            					receivePayAble.setTransferValue(amountDone);
            					receivePayAble = receivePayAbleRepository.save(receivePayAble);
            					totalAmount = totalAmount - amountAllowPay;        						        						
            				}else if(amountAllowPay > totalAmount && totalAmount > 0) {
            					amountDone = amountDone + totalAmount;
            					amountAllowPay = totalAmount;
            					receivePayAble.setAmountDone(amountDone);
            					receivePayAble.setStatus(ReceivePayAbleStatus.PayedLess.getValue());
            					receivePayAble.setIsReceive(IsReceive.Pay.getValue());
            					receivePayAble.setTransferValue(amountDone);
            					receivePayAble = receivePayAbleRepository.save(receivePayAble);
            					totalAmount = totalAmount - amountAllowPay;
            				}else if(totalAmount <=0) {
            					break;
            				}        						
        					
        					EducationVoucher educationVoucher = new EducationVoucher();        					
            				educationVoucher.setIsReceive(IsReceive.Pay.getValue());
            				educationVoucher.setCreateDate(currentDate);
            				educationVoucher.setCreatedBy(currentUserName);
            				educationVoucher.setModifiedBy(currentUserName);
            				educationVoucher.setModifyDate(currentDate);
            				educationVoucher.setType(receivePayAbleDto.getType());
            				educationVoucher.setStatus(receivePayAbleDto.getStatus());
            				educationVoucher.setPaymentMethod(PaymentMethod.exchangeMethod.getValue());
            				educationVoucher.setTotalAmount(amountAllowPay);
            				educationVoucher.setVoucherDate(new Date());
            				
            				// The training base from the request wins. Otherwise it is taken from
            				// the student's enrollment class, and it stays null when that chain is
            				// incomplete.
            				if(receivePayAbleDto.getTrainingBase() != null && receivePayAbleDto.getTrainingBase().getId() != null) {
            					TrainingBase train = trainingBaseRepository.findOne(receivePayAbleDto.getTrainingBase().getId());
		            			educationVoucher.setTrainingBase(train);
            				}else {
            					if(receivePayAble.getStudent() != null) {
			            			Student s = studentRepository.findById(receivePayAble.getStudent().getId());
			            			if(s != null && s.getEnrollmentClass() != null && s.getEnrollmentClass().getTrainingBase() != null) {
			            				educationVoucher.setTrainingBase(s.getEnrollmentClass().getTrainingBase());
			            			}else {
			            				educationVoucher.setTrainingBase(null);
			            			}
				            	}
            				}
            				// This is the default note, replaced by the request's note when one is
            				// given.
            				educationVoucher.setNote("Đã rút");
            				if(receivePayAbleDto.getNote() != null) {
            					educationVoucher.setNote(receivePayAbleDto.getNote());
            				}
            				educationVoucher.setTotalReceivedAmount(amountAllowPay);
                            if(receivePayAble.getStudent() != null) {
                            	educationVoucher.setStudent(receivePayAble.getStudent());
                            	Student s = receivePayAble.getStudent();
                            	if(s.getEnrollmentClass() != null) {
                                	educationVoucher.setCourseYear(s.getEnrollmentClass().getCourseyear());
                                	educationVoucher.setDepartment(s.getEnrollmentClass().getDepartment());
                                	educationVoucher.setSpeciality(s.getEnrollmentClass().getSpeciality());
                                	educationVoucher.setEnrollmentClass(s.getEnrollmentClass());
                            	}
                            }
                            if(receivePayAble.getSemester() != null) {
                            	educationVoucher.setSemester(receivePayAble.getSemester());
                            }
                            
                            Set<EducationVoucherDetail> setEducationVoucherDetails = new HashSet<>();
                            if(receivePayAble.getDetails() != null && receivePayAble.getDetails().size() > 0 ) {
                            	// The voucher amount is spread across the detail lines in
                            	// iteration order. For example, 300 paid against lines totalling
                            	// 200 and 150 gives the first line 200 and the second 100. The
                            	// running remainder then goes to -50, so any later lines get no
                            	// voucher detail.
                            	double amountPayDetail = amountAllowPay;
                            	for (ReceivePayAbleDetail receivePayAbleDetail : receivePayAble.getDetails()) {
                            		if(amountPayDetail > 0) {
                            			EducationVoucherDetail educationVoucherDetail = new EducationVoucherDetail();
		                            	educationVoucherDetail.setCreateDate(currentDate);
		                            	educationVoucherDetail.setCreatedBy(currentUserName);
		                            	educationVoucherDetail.setReceivePayAble(receivePayAble);
		                            	educationVoucherDetail.setReceivePayAbleDetail(receivePayAbleDetail);
		                            	educationVoucherDetail.setType(educationVoucher.getType());
		                            	educationVoucherDetail.setFeeItemDetail(receivePayAbleDetail.getFeeItemDetail());
		                            	educationVoucherDetail.setDiscountAmount(receivePayAbleDetail.getDiscountAmount());
		                            	educationVoucherDetail.setDiscountPercent(receivePayAbleDetail.getDiscountPercent());
		                            	if(amountPayDetail >= receivePayAbleDetail.getTotalAmount()) {
			                            	// A fully covered line keeps its own amount, but the
			                            	// received amount is the line's totalAmount.
			                            	educationVoucherDetail.setAmount(receivePayAbleDetail.getAmount());
			                            	educationVoucherDetail.setReceivedAmount(receivePayAbleDetail.getTotalAmount());		                            	
		                            	}else {
		                            		educationVoucherDetail.setAmount(amountPayDetail);
			                            	educationVoucherDetail.setReceivedAmount(amountPayDetail);
		                            	}
		                            	// The line's full totalAmount is subtracted even when it
		                            	// was only partly paid, which drives the remainder to zero
		                            	// or below and stops allocation.
		                            	amountPayDetail -= receivePayAbleDetail.getTotalAmount();
		                            	educationVoucherDetail.setFeeItem(receivePayAbleDetail.getFeeItem());
		                            	educationVoucherDetail.setIsReceive(IsReceive.Pay.getValue());
		                            	educationVoucherDetail.setNote(receivePayAbleDetail.getNote());
		                            	educationVoucherDetail.setEducationVoucher(educationVoucher);
		                            	// This method always sets exchangeMethod above, so here
		                            	// the received amount accumulates into the detail's
		                            	// transferValue. A null value starts from 0.
		                            	if(educationVoucher.getPaymentMethod().equals(PaymentMethod.exchangeMethod.getValue())) {
		                            		if(receivePayAbleDetail.getTransferValue() == null) {
		                            			receivePayAbleDetail.setTransferValue(0D);
		                            		}
		                            		receivePayAbleDetail.setTransferValue(receivePayAbleDetail.getTransferValue() + educationVoucherDetail.getReceivedAmount());
		                            	}else {
		                            		if(receivePayAbleDetail.getWithdrawalValue() == null) {
		                            			receivePayAbleDetail.setWithdrawalValue(0D);
		                            		}
		                            		receivePayAbleDetail.setWithdrawalValue(receivePayAbleDetail.getWithdrawalValue() + educationVoucherDetail.getReceivedAmount());
		                            	}
		                            	
		                            	setEducationVoucherDetails.add(educationVoucherDetail);
                            		}                            		                            		                            		
                            	}
                            }
                            // One inventory item is written per voucher detail, carrying the
                            // detail's received amount. Vouchers without details get no inventory
                            // items.
                            if(setEducationVoucherDetails.size() > 0) {
                            	educationVoucher.setEducationVoucherDetails(setEducationVoucherDetails);
                            	
                            	List<InventoryItem> inventoryItems = new ArrayList<>();
                            	for (EducationVoucherDetail eVoD : setEducationVoucherDetails) {
									InventoryItem ivItem = new InventoryItem();
									ivItem.setCreateDate(currentDate);
									ivItem.setCreatedBy(currentUserName);
									ivItem.setFeeItemDetail(eVoD.getFeeItemDetail());
									ivItem.setType(educationVoucher.getType());
									ivItem.setStudent(educationVoucher.getStudent());
									ivItem.setFeeItem(eVoD.getFeeItem());
									ivItem.setIsReceive(educationVoucher.getIsReceive());
									ivItem.setNote(eVoD.getNote());
									ivItem.setEducationVoucherDetail(eVoD);
									ivItem.setPaymentMethod(educationVoucher.getPaymentMethod());
									ivItem.setSemester(educationVoucher.getSemester());
									ivItem.setPeriod(educationVoucher.getPeriod());
									ivItem.setAmount(eVoD.getReceivedAmount());
									ivItem.setKind(InventoryItemKindEnum.EducationVoucherDetail.getValue());
									ivItem.setDate(educationVoucher.getVoucherDate());
									
									inventoryItems.add(ivItem);
								}
                            	if(inventoryItems.size() > 0) {
                            		inventoryItems = inventoryItemRepository.save(inventoryItems);
                            	}
                            }
            				
            				// The code and number book are assigned before the first save, so the
            				// voucher is persisted with them already set.
            				educationVoucher = setVoucherCodeAndNumberBook(educationVoucher);            				
            				educationVoucher = save(educationVoucher);
            				// The return value is the sum of the voucher totals created, which is
            				// the part of totalAmount actually applied.
            				totalAmountAllowPay += educationVoucher.getTotalAmount();            				
        				}
        			}
        		}       		
			}
        return totalAmountAllowPay;
	}

	// cập nhật lại mã phiếu trong năm theo từng loại phí
	@Override
	public boolean updateCode(int yearVoucher) {
		String code = "";
		Integer index = 0;
		int d = 0;
		int m = 0;
		int y = 0;
		int so = 0;
		float thuong = 0;
		int duyhu = 0;
		DecimalFormat formatter0 = new DecimalFormat("#");
		
		List<EducationVoucher> list = new ArrayList<>();
		list = educationVoucherRepository.getListByType(FeeType.AdmidssionFee.getValue(), yearVoucher);
		if(list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				code = "";
				so = 0;
				// Bank-paid vouchers get a date code "HP" + ddMMyy, for example 5 March 2024 gives
				// "HP050324". They do not advance the sequence index.
				if(list.get(i).getPaymentMethod() != null && list.get(i).getPaymentMethod().equals(EducationVoucherPayMethod.PayBank.getValue())) {
            		if(list.get(i).getType() != null && list.get(i).getVoucherDate() != null) {
	            		java.util.Calendar cal = java.util.Calendar.getInstance();
						cal.setTime(list.get(i).getVoucherDate());
						y = (int) cal.get(Calendar.YEAR);
	            		m = (int) cal.get(Calendar.MONTH) +1;
	            		d = (int) cal.get(Calendar.DAY_OF_MONTH);
	            		String y1 = "", m1 = "", d1 = "";
	            		if(y > 0) {
	            			y1 = String.valueOf(y);
	            		}
	            		if(d <= 9 && d > 0) {
	            			d1 = "0" + d;
	            		}else if(d > 9) {
	            			d1 = String.valueOf(d);
	            		}
	            		if(m <= 9 && m > 0) {
	            			m1 = "0" + m;
	            		}else if(m > 9) {
	            			m1 = String.valueOf(m);
	            		}
	            		
	            		// substring(2) keeps the last two digits of a four-digit year.
	            		code = "HP" + d1 + "" + m1 + "" + y1.substring(2);            			
	            	}
            	}else{
            		// The index advances for every non-bank voucher, even one skipped below for a
            		// missing type or date, so a gap in numbering follows.
            		index = index + 1;
            		if(list.get(i).getType() != null && list.get(i).getVoucherDate() != null) {
	            		java.util.Calendar cal = java.util.Calendar.getInstance();
						cal.setTime(list.get(i).getVoucherDate());
						y = (int) cal.get(Calendar.YEAR);	            					            		
	            		if(index != null && index > 0) {		            			
	                		// The book number is index/50 rounded up: index 1 to 50 gives book 1,
	                		// 51 gives book 2, and 100 gives book 2. The code is
	                		// "book_year/index", for example "2_2024/51".
	                		thuong = (float) index/50;
	                		formatter0.format(thuong);
	                		duyhu = index%50;
	                		// so was reset to 0 for this voucher, so this yields book 1.
	                		if(thuong == 0 || thuong < 1) {
	                			so = so + 1;
	                		}else if(thuong > 0 && thuong >= 1 && duyhu == 0) {
	                			so = (int) thuong;
	                		}else if(thuong > 0 && thuong >= 1 && duyhu > 0) {
	                			so = (int) thuong + 1;
	                		}                		
	            			code = so + "_" + y + "/" + index;
	            		}else {
	            			index = 1;
	            			code = index + "_" + y + "/" + index;
	            		}	            		
	            	}
            	}
				
            	// A voucher with a null type or voucher date is saved with an empty code.
            	list.get(i).setCode(code);
        		educationVoucherRepository.save(list.get(i));
			}
		}
		
		
		list = educationVoucherRepository.getListByType(FeeType.TuitionFee.getValue(), yearVoucher);
		index = 0;
		if(list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				code = "";
				so = 0;
				if(list.get(i).getPaymentMethod() != null && list.get(i).getPaymentMethod().equals(EducationVoucherPayMethod.PayBank.getValue())) {
            		if(list.get(i).getType() != null && list.get(i).getVoucherDate() != null) {
	            		java.util.Calendar cal = java.util.Calendar.getInstance();
						cal.setTime(list.get(i).getVoucherDate());
						y = (int) cal.get(Calendar.YEAR);
	            		m = (int) cal.get(Calendar.MONTH) +1;
	            		d = (int) cal.get(Calendar.DAY_OF_MONTH);
	            		String y1 = "", m1 = "", d1 = "";
	            		if(y > 0) {
	            			y1 = String.valueOf(y);
	            		}
	            		if(d <= 9 && d > 0) {
	            			d1 = "0" + d;
	            		}else if(d > 9) {
	            			d1 = String.valueOf(d);
	            		}
	            		if(m <= 9 && m > 0) {
	            			m1 = "0" + m;
	            		}else if(m > 9) {
	            			m1 = String.valueOf(m);
	            		}
	            		
	            		code = "HP" + d1 + "" + m1 + "" + y1.substring(2);            			
	            	}
            	}else{
            		index = index + 1;
            		if(list.get(i).getType() != null && list.get(i).getVoucherDate() != null) {
	            		java.util.Calendar cal = java.util.Calendar.getInstance();
						cal.setTime(list.get(i).getVoucherDate());
						y = (int) cal.get(Calendar.YEAR);	            					            		
	            		if(index != null && index > 0) {		            			
	                		thuong = (float) index/50;
	                		formatter0.format(thuong);
	                		duyhu = index%50;
	                		if(thuong == 0 || thuong < 1) {
	                			so = so + 1;
	                		}else if(thuong > 0 && thuong >= 1 && duyhu == 0) {
	                			so = (int) thuong;
	                		}else if(thuong > 0 && thuong >= 1 && duyhu > 0) {
	                			so = (int) thuong + 1;
	                		}                		
	            			code = so + "_" + y + "/" + index;
	            		}else {
	            			index = 1;
	            			code = index + "_" + y + "/" + index;
	            		}	            		
	            	}
            	}
				
            	list.get(i).setCode(code);
        		educationVoucherRepository.save(list.get(i));
			}
		}
		
		list = educationVoucherRepository.getListByType(FeeType.Scholarship.getValue(), yearVoucher);
		index = 0;
		if(list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				code = "";
				so = 0;
				if(list.get(i).getPaymentMethod() != null && list.get(i).getPaymentMethod().equals(EducationVoucherPayMethod.PayBank.getValue())) {
            		if(list.get(i).getType() != null && list.get(i).getVoucherDate() != null) {
	            		java.util.Calendar cal = java.util.Calendar.getInstance();
						cal.setTime(list.get(i).getVoucherDate());
						y = (int) cal.get(Calendar.YEAR);
	            		m = (int) cal.get(Calendar.MONTH) +1;
	            		d = (int) cal.get(Calendar.DAY_OF_MONTH);
	            		String y1 = "", m1 = "", d1 = "";
	            		if(y > 0) {
	            			y1 = String.valueOf(y);
	            		}
	            		if(d <= 9 && d > 0) {
	            			d1 = "0" + d;
	            		}else if(d > 9) {
	            			d1 = String.valueOf(d);
	            		}
	            		if(m <= 9 && m > 0) {
	            			m1 = "0" + m;
	            		}else if(m > 9) {
	            			m1 = String.valueOf(m);
	            		}
	            		
	            		code = "HP" + d1 + "" + m1 + "" + y1.substring(2);            			
	            	}
            	}else{
            		index = index + 1;
            		if(list.get(i).getType() != null && list.get(i).getVoucherDate() != null) {
	            		java.util.Calendar cal = java.util.Calendar.getInstance();
						cal.setTime(list.get(i).getVoucherDate());
						y = (int) cal.get(Calendar.YEAR);	            					            		
	            		if(index != null && index > 0) {		            			
	                		thuong = (float) index/50;
	                		formatter0.format(thuong);
	                		duyhu = index%50;
	                		if(thuong == 0 || thuong < 1) {
	                			so = so + 1;
	                		}else if(thuong > 0 && thuong >= 1 && duyhu == 0) {
	                			so = (int) thuong;
	                		}else if(thuong > 0 && thuong >= 1 && duyhu > 0) {
	                			so = (int) thuong + 1;
	                		}                		
	            			code = so + "_" + y + "/" + index;
	            		}else {
	            			index = 1;
	            			code = index + "_" + y + "/" + index;
	            		}	            		
	            	}
            	}
				
            	list.get(i).setCode(code);
        		educationVoucherRepository.save(list.get(i));
			}
		}
			
		list = educationVoucherRepository.getListByType(FeeType.OtherFee.getValue(), yearVoucher);
		index = 0;
		if(list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				code = "";
				so = 0;
				if(list.get(i).getPaymentMethod() != null && list.get(i).getPaymentMethod().equals(EducationVoucherPayMethod.PayBank.getValue())) {
            		if(list.get(i).getType() != null && list.get(i).getVoucherDate() != null) {
	            		java.util.Calendar cal = java.util.Calendar.getInstance();
						cal.setTime(list.get(i).getVoucherDate());
						y = (int) cal.get(Calendar.YEAR);
	            		m = (int) cal.get(Calendar.MONTH) +1;
	            		d = (int) cal.get(Calendar.DAY_OF_MONTH);
	            		String y1 = "", m1 = "", d1 = "";
	            		if(y > 0) {
	            			y1 = String.valueOf(y);
	            		}
	            		if(d <= 9 && d > 0) {
	            			d1 = "0" + d;
	            		}else if(d > 9) {
	            			d1 = String.valueOf(d);
	            		}
	            		if(m <= 9 && m > 0) {
	            			m1 = "0" + m;
	            		}else if(m > 9) {
	            			m1 = String.valueOf(m);
	            		}
	            		
	            		code = "HP" + d1 + "" + m1 + "" + y1.substring(2);            			
	            	}
            	}else{
            		index = index + 1;
            		if(list.get(i).getType() != null && list.get(i).getVoucherDate() != null) {
	            		java.util.Calendar cal = java.util.Calendar.getInstance();
						cal.setTime(list.get(i).getVoucherDate());
						y = (int) cal.get(Calendar.YEAR);	            					            		
	            		if(index != null && index > 0) {		            			
	                		thuong = (float) index/50;
	                		formatter0.format(thuong);
	                		duyhu = index%50;
	                		if(thuong == 0 || thuong < 1) {
	                			so = so + 1;
	                		}else if(thuong > 0 && thuong >= 1 && duyhu == 0) {
	                			so = (int) thuong;
	                		}else if(thuong > 0 && thuong >= 1 && duyhu > 0) {
	                			so = (int) thuong + 1;
	                		}                		
	            			code = so + "_" + y + "/" + index;
	            		}else {
	            			index = 1;
	            			code = index + "_" + y + "/" + index;
	            		}	            		
	            	}
            	}
				
            	list.get(i).setCode(code);
        		educationVoucherRepository.save(list.get(i));
			}
		}
		return true;
	}
	
	@Override
	public String[] genVoucherCode(Integer numberPerSeri, Integer payMethod, Integer type, Date voucherDate,Integer isReceive, Long trainingBaseId) throws ParseException {
		String[] ret = new String[2];
        String code = "";
        String numberBook = "";
        Integer index = 0;
        int d = 0;
        int m = 0;
        int y = 0;
        int so = 0;
        float thuong = 0;
        int duyhu = 0;
        DecimalFormat formatter0 = new DecimalFormat("#");
        
    	// A missing voucher date numbers the voucher within the current year.
    	if(voucherDate == null) {
    		voucherDate = new Date();
    	}
    	java.util.Calendar cal = java.util.Calendar.getInstance();
		cal.setTime(voucherDate);
		y = (int) cal.get(Calendar.YEAR);

		Date fromDate = DateUtils.getFirstDayOfYear(y);
		Date toDate = DateUtils.getLastDayOfYear(y);
		index = educationVoucherRepository.countEducationVoucherCodeNew(type, isReceive, fromDate, toDate, trainingBaseId,payMethod);
		if(index != null && index > 0) {
			// A null or zero numberPerSeri falls back to Const.numberBook, which keeps the
			// division and modulo below from dividing by zero.
			if(numberPerSeri == null || numberPerSeri == 0) {
				numberPerSeri = Const.numberBook;
			}  	    			            			
    		// The next index is count + 1. For example, with 50 per book and 99 existing vouchers,
    		// index is 100, giving book 2, code "100" and numberBook "2_2024".
    		index = index + 1;
    		thuong = (float) index/numberPerSeri;
    		formatter0.format(thuong);
    		duyhu = index%numberPerSeri;
    		if(thuong == 0 || thuong < 1) {
    			so = so + 1;
    		}else if(thuong > 0 && thuong >= 1 && duyhu == 0) {
    			so = (int) thuong;
    		}else if(thuong > 0 && thuong >= 1 && duyhu > 0) {
    			so = (int) thuong + 1;
    		}
    		numberBook = so + "_" + y;
		}else {
			// With no matching vouchers the sequence starts at code "1" in book 1.
			index = 1;
			numberBook = index + "_" + y;
		}
		code = "" + index; 
		ret[0] = code;
		ret[1] = numberBook;
		return ret;
	}

}
