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
import com.calrerix.education.repository.ReceivePayAbleRepository;
import com.calrerix.education.repository.SemesterRepository;
import com.calrerix.education.repository.StudentRepository;
import com.calrerix.education.service.EducationVoucherService;
import com.calrerix.education.service.FeeItemService;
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
public class EducationVoucherServiceImpl extends GenericServiceImpl<EducationVoucher, Long> implements EducationVoucherService{
	@Autowired
	TrainingBaseRepository trainingBaseRepository;
	
	@Autowired
	private SemesterRepository semesterRepository;
	@Autowired
	private ReceivePayAbleRepository receivePayAbleRepository;
	@Autowired
	private StudentRepository studentRepository;
	@Autowired
	FeeItemService feeItemService;
	@Autowired
	private FeeItemRepository feeItemRepository;
	@Autowired
	InventoryItemRepository inventoryItemRepository;
	/**
	 * Records a tuition payment for a student and spreads it over the given receivables. Returns
	 * the part of totalAmount left unallocated, or the untouched totalAmount when no student is
	 * found. totalAmount must be non-null, since it is unboxed into a double below.
	 */
	public Double payTuitionFeeAndUpdateReceiveaPayAble(Double totalAmount , Student student,Long studentId,Long semesterId,boolean createMultiVoucher,boolean isAutoUpdate, List<ReceivePayAbleDto> list) {
		if(student == null){
			student=studentRepository.findById(studentId);
		}
		if(student!=null){
			double firstAmount=totalAmount;
			// B1: Tạo phiếu thu
			Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
			User modifiedUser = null;
			LocalDateTime currentDate = LocalDateTime.now();
			String currentUserName = "Unknown User";
			if (authentication != null) {
				// The principal is cast to User, so any other principal type raises
				// ClassCastException. Without authentication the creator is recorded as "Unknown
				// User".
				modifiedUser = (User) authentication.getPrincipal();
				currentUserName = modifiedUser.getUsername();
			}
			//tạo 1 voucher
			if(!isAutoUpdate || !createMultiVoucher){
				EducationVoucher educationVoucher = new EducationVoucher();
				educationVoucher.setIsReceive(Const.IsReceive.Receive.getValue());
				educationVoucher.setCreateDate(currentDate);
				educationVoucher.setCreatedBy(currentUserName);
				educationVoucher.setModifiedBy(currentUserName);
				educationVoucher.setModifyDate(currentDate);
				educationVoucher.setType(EducationConstant.FeeType.TuitionFee.getValue());// tạm mặc định là học phí
				educationVoucher.setStatus(Const.EducationVoucherStatus.InUse.getValue());
				educationVoucher.setTotalAmount(totalAmount);
				educationVoucher.setTotalReceivedAmount(totalAmount);
				educationVoucher.setVoucherDate(new Date());
				//// Set thông tin liên quan //
				if(student.getEnrollmentClass()!=null && student.getEnrollmentClass().getTrainingBase()!=null){
					educationVoucher.setTrainingBase(student.getEnrollmentClass().getTrainingBase());
				}
				educationVoucher.setNote("Thu học phí" );
				educationVoucher.setStudent(student);
				if (student.getEnrollmentClass() != null ) {
					educationVoucher.setCourseYear(student.getEnrollmentClass().getCourseyear());
					educationVoucher.setDepartment(student.getEnrollmentClass().getDepartment());
					educationVoucher.setSpeciality(student.getEnrollmentClass().getSpeciality());
					educationVoucher.setEnrollmentClass(student.getEnrollmentClass());
				}
				// The note is built up as the fixed text, then the student's display name, then
				// the semester name when the semester exists.
				educationVoucher.setNote(educationVoucher.getNote()+" "+student.getDisplayName());
				Semester semester=semesterRepository.findById(semesterId);
				if(semester!=null){
					educationVoucher.setSemester(semester);
					educationVoucher.setNote(educationVoucher.getNote()+" "+semester.getSemesterName());
				}
				educationVoucher=setVoucherCodeAndNumberBook(educationVoucher);
				// A voucher with a null, zero or negative total is built but never persisted. The
				// same rule applies in the loop and in payVoucher's caller path.
				if(educationVoucher.getTotalAmount()!=null && educationVoucher.getTotalAmount()>0){
					educationVoucher=save(educationVoucher);
				}
			}
			//B2: Update receivepayable
			if(isAutoUpdate && list!=null){
				for(int i = 0 ; i < list.size() ; i++){
					ReceivePayAbleDto receivePayAbleDto=list.get(i);
					
					double amount = 0;
					double amountReceived = 0;
					double amountNeedPay = 0;
					ReceivePayAble receivePayAble = null;
					if(receivePayAbleDto.getId()!=null){
						receivePayAble=receivePayAbleRepository.findOne(receivePayAbleDto.getId());
						// Only receivables with a non-negative status take part in allocation.
						// Others still fall through to voucher creation in multi mode.
						if(receivePayAble!=null && receivePayAble.getStatus()>=0){
							amount = receivePayAble.getAmount();
							amountReceived = receivePayAble.getAmountReceived();
							// When the stored figures are negative or already overpaid,
							// amountNeedPay stays 0. If any payment remains, the next branch then
							// marks the item Payed without moving money.
							if(amount>=0 && amountReceived>=0 && amount>=amountReceived){
								amountNeedPay = amount-amountReceived;
							}
							// A receivable is settled in full only while the remaining payment
							// covers it. Otherwise it takes all of what remains and is marked
							// PayedLess. Example: 200 left against 500 owed leaves it at +200
							// received and totalAmount at 0.
							if(amountNeedPay<=totalAmount && totalAmount>0){// số học phí phải thu nhỏ hơn số tiền nộp
								amountReceived=amountReceived+amountNeedPay;
								receivePayAble.setAmountReceived(amountReceived);
								receivePayAble.setStatus(Const.ReceivePayAbleStatus.Payed.getValue());
								receivePayAble=receivePayAbleRepository.save(receivePayAble);
								totalAmount=totalAmount-amountNeedPay;
							}else if(amountNeedPay>totalAmount && totalAmount>0){ // sô học phí phải thu lớn hơn số tiền nộp
								amountReceived+=totalAmount;
								receivePayAble.setStatus(Const.ReceivePayAbleStatus.PayedLess.getValue());
								receivePayAble.setAmountReceived(amountReceived);;
								receivePayAble=receivePayAbleRepository.save(receivePayAble);
								// the whole remaining payment went into this receivable
								totalAmount=0.0;
							}
						}					
					}
					// Multi-voucher mode issues one voucher per receivable, each for the slice of
					// the payment consumed by that item. Example: paying 1000 against needs of 300
					// and 500 gives vouchers of 300 and 500. On the last item, the voucher also
					// absorbs any unallocated remainder.
					if(createMultiVoucher==true){
						// 03: Tạo phiếu thu và ghi vào kho
						EducationVoucher educationVoucher = new EducationVoucher();
						educationVoucher.setIsReceive(Const.IsReceive.Receive.getValue());
						educationVoucher.setCreateDate(currentDate);
						educationVoucher.setCreatedBy(currentUserName);
						educationVoucher.setModifiedBy(currentUserName);
						educationVoucher.setModifyDate(currentDate);
						// Rows without a stored receivable take their type from the DTO. Rows tied
						// to a stored receivable are always typed as tuition.
						if(receivePayAble==null){
							educationVoucher.setType(receivePayAbleDto.getType());	
						}else{
							educationVoucher.setType(EducationConstant.FeeType.TuitionFee.getValue());	
						}
						
						educationVoucher.setStatus(Const.EducationVoucherStatus.InUse.getValue());
						double voucherAmount=0;
						// firstAmount holds what was left before this item, and totalAmount what
						// is left after it. Their difference is this item's share, and firstAmount
						// then moves forward. Once the payment is used up, this item takes
						// everything that was left (firstAmount). The loop then stops.
						if(totalAmount>0){
							if(i==list.size()-1){
								voucherAmount=firstAmount;
							}else{
								voucherAmount=firstAmount-totalAmount;
								firstAmount=totalAmount;
							}
						}else{
							voucherAmount=firstAmount;
						}
						educationVoucher.setTotalAmount(voucherAmount);
						educationVoucher.setTotalReceivedAmount(voucherAmount);
						educationVoucher.setVoucherDate(new Date());
						//// Set thông tin liên quan //
						if(student.getEnrollmentClass()!=null && student.getEnrollmentClass().getTrainingBase()!=null){
							educationVoucher.setTrainingBase(student.getEnrollmentClass().getTrainingBase());
						}
						if(receivePayAbleDto.getNote()!=null){
							educationVoucher.setNote(receivePayAbleDto.getNote() );
						}else{
							educationVoucher.setNote("Thu học phí" );
						}
						// The student's name is appended to the note only when it comes from the
						// stored receivable. A student looked up from the DTO is attached without
						// changing the note.
						if(receivePayAble!=null && receivePayAble.getStudent()!=null ){
							educationVoucher.setStudent(receivePayAble.getStudent());
							educationVoucher.setNote(educationVoucher.getNote()+" "+receivePayAble.getStudent().getDisplayName());
						}else if(receivePayAbleDto.getStudent()!=null && receivePayAbleDto.getStudent().getId()!=null){
							Student s=studentRepository.findById(receivePayAbleDto.getStudent().getId());
							educationVoucher.setStudent(s);
						}
						if(receivePayAble!=null && receivePayAble.getSemester()!=null){
							educationVoucher.setSemester(receivePayAble.getSemester());
						}else{
							Semester se=semesterRepository.findById(receivePayAbleDto.getId());
							educationVoucher.setSemester(se);
						}
						//Set các chi tiết của phiếu thu
						Set<EducationVoucherDetail> setEducationVoucherDetails = new HashSet<EducationVoucherDetail>();
						// Details are copied from the stored receivable when it has any. DTO
						// details are used only as a fallback, and then only those with a positive
						// amount.
						if(receivePayAble!=null && receivePayAble.getDetails()!=null && receivePayAble.getDetails().size()>0){
								for(ReceivePayAbleDetail detail : receivePayAble.getDetails()){
									EducationVoucherDetail educationVoucherDetail = new EducationVoucherDetail();
									educationVoucherDetail.setCreateDate(currentDate);
									educationVoucherDetail.setCreatedBy(currentUserName);
									educationVoucherDetail.setAmount(detail.getAmount());
									educationVoucherDetail.setReceivedAmount(detail.getAmount());
									educationVoucherDetail.setDiscountAmount(detail.getDiscountAmount());
									educationVoucherDetail.setDiscountPercent(detail.getDiscountPercent());
									educationVoucherDetail.setFeeItem(detail.getFeeItem());
									educationVoucherDetail.setIsReceive(Const.IsReceive.Receive.getValue());
									educationVoucherDetail.setNote(detail.getNote());
									educationVoucherDetail.setEducationVoucher(educationVoucher);
									setEducationVoucherDetails.add(educationVoucherDetail);
								}
						}else if(receivePayAbleDto!=null && receivePayAbleDto.getDetails()!=null && receivePayAbleDto.getDetails().size()>0){
							for(ReceivePayAbleDetailDto detail : receivePayAbleDto.getDetails()){
								// The DTO amount is unboxed here, so a detail with a null amount
								// would throw.
								if(detail.getAmount()>0){
									EducationVoucherDetail educationVoucherDetail = new EducationVoucherDetail();
									educationVoucherDetail.setCreateDate(currentDate);
									educationVoucherDetail.setCreatedBy(currentUserName);
									educationVoucherDetail.setAmount(detail.getAmount());
									educationVoucherDetail.setReceivedAmount(detail.getAmount());
									educationVoucherDetail.setDiscountAmount(detail.getDiscountAmount());
									educationVoucherDetail.setDiscountPercent(detail.getDiscountPercent());
									if(detail.getFeeItem()!=null){
										FeeItem fee =feeItemRepository.findOne(detail.getFeeItem().getId());
										educationVoucherDetail.setFeeItem(fee);
									}
									educationVoucherDetail.setIsReceive(Const.IsReceive.Receive.getValue());
									educationVoucherDetail.setNote(detail.getNote());
									educationVoucherDetail.setEducationVoucher(educationVoucher);
									setEducationVoucherDetails.add(educationVoucherDetail);									
								}
							}
						}
						if(setEducationVoucherDetails.size()>0){
							//Thêm các detail vào inventory
							educationVoucher.setEducationVoucherDetails(setEducationVoucherDetails);
							List<InventoryItem> inventoryItems = new ArrayList<InventoryItem>();
							for(EducationVoucherDetail detail : setEducationVoucherDetails){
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
							// Inventory rows are saved before the voucher itself. They reference
							// the voucher details, which therefore must already be attached to the
							// voucher.
							if(inventoryItems.size()>0){
								inventoryItems=inventoryItemRepository.save(inventoryItems);
							}
							
						}
						// The code and number book are assigned before the save, so the persisted
						// voucher always carries them.
						educationVoucher=setVoucherCodeAndNumberBook(educationVoucher);
						if(educationVoucher.getTotalAmount()!=null && educationVoucher.getTotalAmount()>0){
							educationVoucher=save(educationVoucher);
						}
						// Once the payment is exhausted, later receivables get neither allocation
						// nor a voucher.
						if(totalAmount<=0){
							amountReceived=0;
							break;
						}
						
					}					
				}
			}
		}
		return totalAmount;
		
	}
	@Override
	public Double payVoucher(ReceivePayAbleDto dto, Double totalAmount, Integer payMethod) {
		// 01:Lấy người tạo, ngày tạo
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		User modifiedUser = null;
		LocalDateTime currentDate = LocalDateTime.now();
		String currentUserName = "Unknown User";
		if (authentication != null) {
			modifiedUser = (User) authentication.getPrincipal();
			currentUserName = modifiedUser.getUsername();
		}
		// 02 : Tạo mới thông tin phiếu nộp
		if(dto.getStudent()!=null && dto.getStudent().getId()!=null){
			Student student=studentRepository.findById(dto.getStudent().getId());
			if(student!=null && student.getId()!=null ){
				EducationVoucher educationVoucher = new EducationVoucher();
				educationVoucher.setIsReceive(Const.IsReceive.Pay.getValue());
				educationVoucher.setCreateDate(currentDate);
				educationVoucher.setCreatedBy(currentUserName);
				educationVoucher.setModifiedBy(currentUserName);
				educationVoucher.setModifyDate(currentDate);
				educationVoucher.setType(dto.getType());
				educationVoucher.setStatus(dto.getStatus());
				educationVoucher.setPaymentMethod(payMethod);
				educationVoucher.setTotalAmount(totalAmount);
				educationVoucher.setVoucherDate(new Date());
				//// Set thông tin liên quan //
				if(dto.getTrainingBase()!=null && dto.getTrainingBase().getId()!=null){
					TrainingBase train=(TrainingBase)trainingBaseRepository.findOne(dto.getTrainingBase().getId());
					educationVoucher.setTrainingBase(train);
				}else if(student!=null && student.getEnrollmentClass()!=null && student.getEnrollmentClass().getTrainingBase()!=null){
					educationVoucher.setTrainingBase(student.getEnrollmentClass().getTrainingBase());
				}else{
					educationVoucher.setTrainingBase(null);
				}
				// This default note is kept only when the DTO supplies none.
				educationVoucher.setNote("Đã rút" );
				if(dto.getNote()!=null){
					educationVoucher.setNote(dto.getNote() );
				}
				educationVoucher.setTotalReceivedAmount(totalAmount);
				
				educationVoucher.setStudent(student);
				if (student.getEnrollmentClass() != null ) {
					educationVoucher.setCourseYear(student.getEnrollmentClass().getCourseyear());
					educationVoucher.setDepartment(student.getEnrollmentClass().getDepartment());
					educationVoucher.setSpeciality(student.getEnrollmentClass().getSpeciality());
					educationVoucher.setEnrollmentClass(student.getEnrollmentClass());
				}
				// An unknown semester id is ignored rather than rejected, leaving the voucher
				// without a semester.
				if(dto.getSemester()!=null && dto.getSemester().getId()!=null){
					Semester semester=semesterRepository.findOne(dto.getSemester().getId());
					if(semester!=null){
						educationVoucher.setSemester(semester);
					}
					
				}
				//Set các chi tiết của phiếu thu
				Set<EducationVoucherDetail> setEducationVoucherDetails = new HashSet<EducationVoucherDetail>();
				EducationVoucherDetail educationVoucherDetail = new EducationVoucherDetail();
				educationVoucherDetail.setCreateDate(currentDate);
				educationVoucherDetail.setCreatedBy(currentUserName);
				educationVoucherDetail.setType(educationVoucher.getType());
				FeeItem feeItem = feeItemService.findByCode(EducationConstant.FeeCodeEnum.HPTT.getValue());
				educationVoucherDetail.setFeeItem(feeItem);
				educationVoucherDetail.setIsReceive(Const.IsReceive.Pay.getValue());
				educationVoucherDetail.setEducationVoucher(educationVoucher);
				educationVoucherDetail.setAmount(totalAmount);
				educationVoucherDetail.setReceivedAmount(totalAmount);
				setEducationVoucherDetails.add(educationVoucherDetail);

				educationVoucher.setEducationVoucherDetails(setEducationVoucherDetails);
				educationVoucher=setVoucherCodeAndNumberBook(educationVoucher);
				// The single detail is attached before the save, so it is persisted along with the
				// voucher.
				educationVoucher=this.save(educationVoucher);			
				return educationVoucher.getTotalAmount();
				
			}
		}
		return null;
	}

}
