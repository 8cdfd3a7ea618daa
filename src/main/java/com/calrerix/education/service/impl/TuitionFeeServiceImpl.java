/*
 * Moves tuition and scholarship money between students' receivable or payable entries
 * (ReceivePayAble) and receipt or payment vouchers (EducationVoucher with EducationVoucherDetail
 * lines). Payment, withdrawal, transfer and edit paths each build a voucher, number it through
 * setVoucherCodeAndNumberBook and save it. They then settle it with tranferMoney, which links a
 * detail to an entry for the smaller open amount, or with tranferVoucherDetailToVoucherDetail,
 * which links two details. Cancelling and restoring flip voided flags on vouchers, details and
 * links, then have the detail and entry services recompute completion. The remaining methods build
 * per-fund scholarship balances and tuition reports.
 */
package com.calrerix.education.service.impl;

import com.calrerix.core.domain.GlobalProperty;
import com.calrerix.core.domain.TrainingBase;
import com.calrerix.core.repository.TrainingBaseRepository;
import com.calrerix.core.service.GlobalPropertyService;
import com.calrerix.core.service.TrainingBaseService;
import com.calrerix.core.service.impl.GenericServiceImpl;
import com.calrerix.education.Const;
import com.calrerix.education.domain.EducationVoucher;
import com.calrerix.education.domain.EducationVoucherDetail;
import com.calrerix.education.domain.FeeItem;
import com.calrerix.education.domain.ReceivePayAble;
import com.calrerix.education.domain.ReceivePayAbleDetail;
import com.calrerix.education.domain.Semester;
import com.calrerix.education.domain.SemesterRegisterPeriod;
import com.calrerix.education.domain.Student;
import com.calrerix.education.domain.StudentSemesterScholarship;
import com.calrerix.education.domain.StudentTuitionFeeCalculate;
import com.calrerix.education.domain.VoucherDetailRecievePayAbleLink;
import com.calrerix.education.domain.VoucherDetailToVoucherDetailLink;
import com.calrerix.education.dto.EducationVoucherDto;
import com.calrerix.education.dto.ReceivePayAbleDto;
import com.calrerix.education.dto.SemesterDto;
import com.calrerix.education.dto.StudentDto;
import com.calrerix.education.dto.StudentSearchDto;
import com.calrerix.education.dto.StudentSemesterScholarshipDto;
import com.calrerix.education.dto.StudentTuitionFeeCalculateDto;
import com.calrerix.education.dto.TuitionFeeDto.ImportTuitionFeeResultDto;
import com.calrerix.education.dto.TuitionFeeDto.PayTuitionFeeDto;
import com.calrerix.education.dto.TuitionFeeDto.ReportInputParamDto;
import com.calrerix.education.dto.functiondto.InventoryReportDto;
import com.calrerix.education.dto.functiondto.ListViewSummarySemesterScholarshipDto;
import com.calrerix.education.dto.functiondto.ScholarshipTypeDto;
import com.calrerix.education.dto.functiondto.SummarySemesterScholarshipDto;
import com.calrerix.education.dto.functiondto.ViewSummarySemesterScholarshipDto;
import com.calrerix.education.repository.EducationVoucherDetailRepository;
import com.calrerix.education.repository.EducationVoucherRepository;
import com.calrerix.education.repository.ReceivePayAbleRepository;
import com.calrerix.education.repository.StudentSemesterScholarshipRepository;
import com.calrerix.education.repository.VoucherDetailRecievePayAbleLinkRepository;
import com.calrerix.education.repository.VoucherDetailToVoucherDetailLinkRepository;
import com.calrerix.education.service.EducationVoucherDetailService;
import com.calrerix.education.service.EducationVoucherService;
import com.calrerix.education.service.FeeItemService;
import com.calrerix.education.service.ReceivePayAbleService;
import com.calrerix.education.service.RoleTutionEnrollmentClassService;
import com.calrerix.education.service.SemesterRegisterPeriodService;
import com.calrerix.education.service.SemesterService;
import com.calrerix.education.service.StudentService;
import com.calrerix.education.service.StudentTuitionFeeCalculateService;
import com.calrerix.education.service.TuitionFeeService;
import com.calrerix.education.service.VoucherDetailRecievePayAbleLinkService;
import com.calrerix.education.service.VoucherDetailToVoucherDetailLinkService;
import com.calrerix.education.utils.DateUtils;
import com.calrerix.education.utils.EducationConstant.EducationVoucherPayMethod;
import com.calrerix.education.utils.EducationConstant.EducationVoucherStatus;
import com.calrerix.education.utils.EducationConstant.FeeCodeEnum;
import com.calrerix.education.utils.EducationConstant.FeeType;
import com.calrerix.education.utils.EducationConstant.GlobalPropertyTution;
import com.calrerix.education.utils.EducationConstant.IsReceive;
import com.calrerix.security.domain.User;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;

import org.joda.time.LocalDateTime;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.interceptor.TransactionAspectSupport;

/**
 * Every public method runs in a Spring transaction. Methods here call one another directly on this
 * object, so nested calls share the outer transaction. For example, editEducationVoucher calls
 * studentPayMoney and tranferMoneyMulti, and one rollback-only mark covers all of that work.
 */
@Transactional
@Service
public class TuitionFeeServiceImpl extends GenericServiceImpl<EducationVoucherDetail, Long> implements TuitionFeeService{
	/**
	 * Services are used where completion must be recomputed (checkReceivePayAbleIsComplete,
	 * checkVoucherDetailIsComplete) or where a lookup goes through service logic. The paired
	 * repositories are used for plain findOne, save and the custom list queries.
	 */
	@Autowired
	ReceivePayAbleService receivePayAbleService;
	
	@Autowired
	ReceivePayAbleRepository receivePayAbleRepository;

	@Autowired
	EducationVoucherDetailService educationVoucherDetailService;
	
	@Autowired
	EducationVoucherDetailRepository educationVoucherDetailRepository;

	@Autowired
	EducationVoucherService educationVoucherService;
	
	@Autowired
	EducationVoucherRepository educationVoucherRepository;
	
	@Autowired
	VoucherDetailRecievePayAbleLinkRepository voucherDetailRecievePayAbleLinkRepository;
	
	@Autowired
	SemesterService semesterService;
	
	@Autowired
	SemesterRegisterPeriodService semesterRegisterPeriodService;
	
	@Autowired
	TrainingBaseService trainingBaseService;
	
	@Autowired
	StudentService studentService;
	
	@Autowired
	FeeItemService feeItemService;
	
	@Autowired
	VoucherDetailRecievePayAbleLinkService voucherDetailRecievePayAbleLinkService;
	
	@Autowired
	StudentTuitionFeeCalculateService studentTuitionFeeCalculateService;
	
	@Autowired
	VoucherDetailToVoucherDetailLinkService voucherDetailToVoucherDetailLinkService;
	
	@Autowired
	VoucherDetailToVoucherDetailLinkRepository voucherDetailToVoucherDetailLinkRepository;
	
	@Autowired
	StudentSemesterScholarshipRepository studentSemesterScholarshipRepository;
	
	@Autowired
	TrainingBaseRepository trainingBaseRepository;
	
	/**
	 * Supplies per-enrollment-class rights for the logged-in user. Input rights gate the pay-in
	 * methods, withdraw rights gate the withdrawal methods, and edit and delete rights gate
	 * voucher editing and cancelling.
	 */
	@Autowired
	RoleTutionEnrollmentClassService roleTutionEnrollmentClassService;
	
	/**
	 * Source of the time-of-day window (TUGIO, DENGIO) checked before pay-in and edit. Also holds
	 * the cancel switch HUYBIENLAI and its hour limit THOIGIANHUYBIENLAI.
	 */
	@Autowired
	GlobalPropertyService globalPropertyService;
	
	/**
	 * Settles one voucher detail against one receivable or payable entry. Both must be non-null
	 * and share a direction, both Receive or both Pay. Any other pairing, or a side with nothing
	 * open, returns null and writes nothing. A null isReceive on either side throws when unboxed.
	 * On success it saves one link for the smaller open amount and hands both sides to their
	 * services' completion checks. This method never adds to amountDone itself.
	 */
	@Override
	public VoucherDetailRecievePayAbleLink tranferMoney(EducationVoucherDetail voucherDetail,ReceivePayAble receivePayAble) {
		if(voucherDetail != null 
				&& receivePayAble != null 
				&& voucherDetail.getIsReceive().intValue() == IsReceive.Receive.getValue() 
				&& receivePayAble.getIsReceive().intValue() == IsReceive.Receive.getValue() 
			) {
			
			// Missing totals are filled in on the entity before use. Nothing done yet counts as 0,
			// and an entry with no balance-adjusted amount is taken to owe its full received
			// amount.
			if(receivePayAble.getAmountDone() == null) {
				receivePayAble.setAmountDone(0D);
			}
			if(receivePayAble.getAmountAfterBalance() == null) {
				receivePayAble.setAmountAfterBalance(receivePayAble.getAmountReceived());
			}
			// Open amount of the entry. For example, 1,000,000 after balance with 400,000 done
			// leaves 600,000.
			double receiveAbleAmount = receivePayAble.getAmountAfterBalance()-receivePayAble.getAmountDone();
			
			// A detail with no received amount is treated as having received its face amount.
			if(voucherDetail.getReceivedAmount() == null) {
				voucherDetail.setReceivedAmount(voucherDetail.getAmount());
			}
			if(voucherDetail.getAmountDone() == null) {
				voucherDetail.setAmountDone(0D);
			}
			// Open amount of the detail, worked out the same way: 1,000,000 received with 0 done
			// leaves 1,000,000.
			double payAbleAmount = voucherDetail.getReceivedAmount() - voucherDetail.getAmountDone();
			
			// Both sides must still have money open. If either is settled, control falls through
			// to the final return null.
			if(receiveAbleAmount > 0 && payAbleAmount > 0) {
				 // security
		        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		        // The principal is cast to the application User, so a principal of another type
		        // throws ClassCastException. With no authentication the audit name stays "Unknown
		        // User". The same block repeats in every method that writes records.
		        User modifiedUser = null;
		        LocalDateTime currentDate = LocalDateTime.now();
		        String currentUserName = "Unknown User";
		        if (authentication != null) {
		        	modifiedUser = (User)authentication.getPrincipal();
		        	currentUserName = modifiedUser.getUsername();
		        }
		        double amount = 0;
		        // The link carries the smaller open amount. With 600,000 open on the entry and
		        // 1,000,000 on the detail, 600,000 is linked and 400,000 stays on the detail for
		        // other entries.
		        if(receiveAbleAmount < payAbleAmount) {
		        	amount = receiveAbleAmount;
		        }else {
		        	amount = payAbleAmount;
		        }
				
				// The link is the only record of how much of this detail went to this entry.
				// Voiding and restoring a voucher later work through these links.
				VoucherDetailRecievePayAbleLink feeLink = new VoucherDetailRecievePayAbleLink();
				feeLink.setCreateDate(currentDate);
				feeLink.setCreatedBy(currentUserName);
				feeLink.setModifiedBy(currentUserName);
				feeLink.setModifyDate(currentDate);
				feeLink.setAmount(amount);
				feeLink.setIsReceive(IsReceive.Receive.getValue());
				feeLink.setVoucherDate(new Date());
				feeLink.setReceivePayAble(receivePayAble);
				feeLink.setEducationVoucherDetail(voucherDetail);
				// The link is stored before the completion checks run, so both checks are handed
				// sides whose new link already exists.
				voucherDetailRecievePayAbleLinkRepository.save(feeLink);
				
				voucherDetail = educationVoucherDetailService.checkVoucherDetailIsComplete(voucherDetail);
				// lastPayDate is stamped on the entry before its completion check, so the service
				// sees the new payment date.
				receivePayAble.setLastPayDate(new Date());
				receivePayAble = receivePayAbleService.checkReceivePayAbleIsComplete(receivePayAble);
				return feeLink;
			}
			
		} else	if(voucherDetail != null 
				&& receivePayAble != null 
				&& voucherDetail.getIsReceive().intValue() == IsReceive.Pay.getValue() 
				&& receivePayAble.getIsReceive().intValue() == IsReceive.Pay.getValue() 
			) {
			
			// Pay branch: same arithmetic as the Receive branch. Only the link's direction
			// differs, set to Pay below.
			if(receivePayAble.getAmountDone() == null) {
				receivePayAble.setAmountDone(0D);
			}
			if(receivePayAble.getAmountAfterBalance() == null) {
				receivePayAble.setAmountAfterBalance(receivePayAble.getAmountReceived());
			}
			double receiveAbleAmount = receivePayAble.getAmountAfterBalance()-receivePayAble.getAmountDone();
			
			if(voucherDetail.getReceivedAmount() == null) {
				voucherDetail.setReceivedAmount(voucherDetail.getAmount());
			}
			if(voucherDetail.getAmountDone() == null) {
				voucherDetail.setAmountDone(0D);
			}
			double payAbleAmount = voucherDetail.getReceivedAmount() - voucherDetail.getAmountDone();
			
			if(payAbleAmount > 0 && receiveAbleAmount > 0) {
				 // security
		        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		        User modifiedUser = null;
		        LocalDateTime currentDate = LocalDateTime.now();
		        String currentUserName = "Unknown User";
		        if (authentication != null) {
		        	modifiedUser = (User)authentication.getPrincipal();
		        	currentUserName = modifiedUser.getUsername();
		        }
		        double amount = 0;
		        if(receiveAbleAmount < payAbleAmount) {
		        	amount = receiveAbleAmount;
		        }else {
		        	amount = payAbleAmount;
		        }
				
				VoucherDetailRecievePayAbleLink feeLink = new VoucherDetailRecievePayAbleLink();
				feeLink.setCreateDate(currentDate);
				feeLink.setCreatedBy(currentUserName);
				feeLink.setModifiedBy(currentUserName);
				feeLink.setModifyDate(currentDate);
				feeLink.setAmount(amount);
				// Pay links are what withdrawals leave behind.
				// checkReceivePayAbleAfterDeleteVoucher voids them in the same way as receive
				// links.
				feeLink.setIsReceive(IsReceive.Pay.getValue());
				feeLink.setVoucherDate(new Date());
				feeLink.setReceivePayAble(receivePayAble);
				feeLink.setEducationVoucherDetail(voucherDetail);
				voucherDetailRecievePayAbleLinkRepository.save(feeLink);
				
				voucherDetail = educationVoucherDetailService.checkVoucherDetailIsComplete(voucherDetail);
				receivePayAble.setLastPayDate(new Date());
				receivePayAble = receivePayAbleService.checkReceivePayAbleIsComplete(receivePayAble);
				return feeLink;
			}
			
		}
		// Reached for null inputs, mixed directions, or when either side has no open amount.
		return null;
	}

	/**
	 * Settles a student's outstanding money for one semester and register period, in two phases.
	 * Phase one links the student's Receive voucher details that still hold money against the
	 * parent receivable entries not yet completed. If both lists are non-empty it returns those
	 * links and stops. Phase two runs only otherwise: each entry fetched with direction argument 0
	 * that still holds money is moved into the open receivables through
	 * transerScholarshipToPayMoney, and the method returns null.
	 */
	@Override
	public List<VoucherDetailRecievePayAbleLink> tranferMoneyMulti(Long semesterId,Long periodId,Long studentId) {
		// Details are fetched by student with 0L for the two middle arguments. The entries on the
		// next line are fetched for the given semester and period.
		List<EducationVoucherDetail> listDetail = educationVoucherDetailRepository.getListByStudent(studentId,0L,0L,IsReceive.Receive.getValue());
		List<ReceivePayAble> listRecieveAble = receivePayAbleRepository.getListParentReceiveNotCompletedByStudent(studentId,semesterId,periodId,IsReceive.Receive.getValue());
		
		//Thu học bổng, phí, khoản thu khác
		if(listDetail != null && listDetail.size() > 0 && listRecieveAble != null && listRecieveAble.size() > 0) {
			List<VoucherDetailRecievePayAbleLink> ret = new ArrayList<VoucherDetailRecievePayAbleLink>();
			for (EducationVoucherDetail voucherDetail : listDetail) {
				
				//Lấy ra voucherDetail chưa hoàn thành
				if(voucherDetail.getReceivedAmount() == null) {
					// Same null defaults as in tranferMoney, applied here so the open amount can
					// be tested before any link is tried.
					voucherDetail.setReceivedAmount(voucherDetail.getAmount());
				}
				if(voucherDetail.getAmountDone() == null) {
					voucherDetail.setAmountDone(0D);
				}
				double payAbleAmount = voucherDetail.getReceivedAmount()-voucherDetail.getAmountDone();
				
				// Details already fully used are skipped without touching the entry list.
				if(payAbleAmount > 0) {
					// Indexed loop, because entries found with nothing open are removed from the
					// shared list in place; i-- keeps the index on the element that slid into the
					// removed slot. The list outlives this detail, so an entry dropped here is not
					// offered to later details.
					for (int i = 0; i < listRecieveAble.size(); i++) {
						ReceivePayAble receivePayAble = listRecieveAble.get(i);
						//Lấy ra receivePayAble chưa hoàn thành
						if(receivePayAble.getAmountDone() == null) {
							receivePayAble.setAmountDone(0D);
						}
						if(receivePayAble.getAmountAfterBalance() == null) {
							receivePayAble.setAmountAfterBalance(receivePayAble.getAmountReceived());
						}
						double receiveAbleAmount = receivePayAble.getAmountAfterBalance()-receivePayAble.getAmountDone();
						
						if(receiveAbleAmount > 0) {
							// tranferMoney itself caps the amount at the smaller open side. The
							// returned link, or null when it links nothing, is added to the result
							// as is.
							VoucherDetailRecievePayAbleLink feeLink = tranferMoney(voucherDetail,receivePayAble);
							ret.add(feeLink);
						}else {
							// Example: with entries [A open 0, B open 500], A is removed at i=0
							// and i becomes -1. The loop then increments i to 0 and reads B.
							listRecieveAble.remove(i);
							i--;
						}
					}
				}
				
			}
			return ret;
		}
		
		//Chuyển học bổng sang học phí
		listRecieveAble = receivePayAbleRepository.getListParentReceiveNotCompletedByStudent(studentId,semesterId,periodId,IsReceive.Receive.getValue());
		// Same query with direction argument 0. These entries are the scholarship side whose money
		// is moved into the receivables.
		List<ReceivePayAble> listPayAble = receivePayAbleRepository.getListParentReceiveNotCompletedByStudent(studentId,semesterId,periodId,0);
		if(listPayAble != null && listPayAble.size() > 0 && listRecieveAble != null && listRecieveAble.size() > 0) {
			for (ReceivePayAble pay : listPayAble) {
				
				//Lấy ra học bổng chưa hoàn thành
				if(pay.getAmountDone() == null) {
					pay.setAmountDone(0D);
				}
				// Unlike tranferMoney, a missing balance-adjusted amount defaults to 0 here, so
				// such an entry shows nothing open and is skipped.
				if(pay.getAmountAfterBalance() == null) {
					pay.setAmountAfterBalance(0D);
				}
				double payAbleAmount = pay.getAmountAfterBalance()-pay.getAmountDone();
				
				if(payAbleAmount > 0) {
					for (int i=0;i<listRecieveAble.size();i++) {
						ReceivePayAble receive = listRecieveAble.get(i);
						//Lấy ra receivePayAble chưa hoàn thành
						if(receive.getAmountDone() == null) {
							receive.setAmountDone(0D);
						}
						if(receive.getAmountAfterBalance() == null) {
							// Same 0 default on the receivable side. An entry without a
							// balance-adjusted amount counts as nothing open, yet the transfer
							// call below is still made for it.
							receive.setAmountAfterBalance(0D);
						}
						double receiveAbleAmount = receive.getAmountAfterBalance()-receive.getAmountDone();
						
						// One transfer request per scholarship-receivable pair, typed Tranfer and
						// paid by PayTransfer. Semester, period and training base are copied from
						// the scholarship entry only when present; otherwise they stay null in the
						// DTO.
						PayTuitionFeeDto payDto = new PayTuitionFeeDto();
						payDto.setPayMethod(EducationVoucherPayMethod.PayTransfer.getValue());
						payDto.setReceivePayAbleId(receive.getId());
						payDto.setReceivePayAbleScholarshipId(pay.getId());
						if(pay.getSemester() != null) {payDto.setSemesterId(pay.getSemester().getId());}
						if(pay.getRegisterPeriod() != null) {payDto.setRegisterPeriodId(pay.getRegisterPeriod().getId());}
						if(pay.getTrainingBase() != null) {payDto.setTrainingBaseId(pay.getTrainingBase().getId());}
						payDto.setType(FeeType.Tranfer.getValue());
						// The callee reloads both entries, recomputes both open amounts and moves
						// the smaller one. The local figures below only steer this loop.
						transerScholarshipToPayMoney(payDto);
						
						// Local bookkeeping: a receivable smaller than the remaining scholarship
						// is treated as filled and removed, then its amount is taken off the
						// scholarship. Example: scholarship 1,500,000 against receivables
						// 1,000,000 and 800,000. The first is removed and 500,000 remains. The
						// second stays listed, the remainder drops to -300,000, and the loop
						// breaks.
						if(payAbleAmount > receiveAbleAmount) {
							listRecieveAble.remove(i);
							i--;
						}
						payAbleAmount = payAbleAmount-receiveAbleAmount;
						if(payAbleAmount <= 0) {
							break;
						}
					}
				}
				
			}
		}
		
		// Phase two always returns null, whether or not anything was moved.
		return null;
	}

	/**
	 * Runs tranferMoneyMulti for every student matching the training base, course year,
	 * department, speciality and enrollment class filters, 100 students per page. The first call
	 * only learns the page count. Pages are then fetched from 1 up to that count, using the same
	 * numbering as the first call. The return value counts only students processed without an
	 * exception.
	 */
	@Override
	public int tranferMoneyForAllCourseYear(Long semesterId,Long periodId,Long trainingBaseId, Long courseYearId, Long departmentId, Long specialityId,
			Long enrollmentClassId) {
		Page<StudentDto> pageStudent = studentService.findByTrainingBaseDto(trainingBaseId, courseYearId, departmentId, specialityId, enrollmentClassId, 1,100);
		int ret = 0;
		// Start and end timestamps go to standard output to time the whole batch.
		System.out.println(new Date());
		if(pageStudent != null && pageStudent.hasContent()) {
			int totalPage = pageStudent.getTotalPages();
			for (int i = 1; i <= totalPage; i++) {
				pageStudent = studentService.findByTrainingBaseDto(trainingBaseId, courseYearId, departmentId, specialityId, enrollmentClassId, i,100);
				List<StudentDto> listStudent = pageStudent.getContent();
				// Progress line: the page number and the number of students on that page.
				System.out.println(""+i+"/"+listStudent.size());
				for (StudentDto studentDto : listStudent) {
					// The per-student try keeps one failing student from stopping the batch.
					// Failures are only printed, never returned.
					try {
						tranferMoneyMulti(semesterId, periodId, studentDto.getId());
						ret++;
					}catch(Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		System.out.println(new Date());
		return ret;
	}

	@Override
	public EducationVoucher payMoney(double amount,Long studentId,Long trainingBaseId,Long semesterId,Long registerPeriodId,int payMethod,int type,int status,String note) {
		
		return null;
	}

	/**
	 * Records one student payment against one receivable entry by building a single-detail Receive
	 * voucher for amount and linking it to the entry. Returns null when amount is not positive or
	 * the entry is missing. When the entry's student has an enrollment class id, the input right
	 * and the daily time window are checked first. A refusal returns an unsaved stub voucher with
	 * a null id, code "-1" for no right or "-2" for outside the window, and the message in its
	 * note.
	 */
	@Override
	public EducationVoucher studentPayMoney(double amount, Long trainingBaseId, Long semesterId, Long registerPeriodId,
			int payMethod, String note, Long receivePayAbleId, Integer type) {
		ReceivePayAble receivePayAble = receivePayAbleRepository.findOne(receivePayAbleId);
		
		if(amount > 0 && receivePayAble != null) {
			
			if(receivePayAble.getStudent() != null 
					&& receivePayAble.getStudent().getEnrollmentClass() != null 
					&& receivePayAble.getStudent().getEnrollmentClass().getId() != null) {
				// Right to enter receipts for the student's class. The check is skipped when the
				// student, class or class id is missing.
				boolean isEdit = roleTutionEnrollmentClassService.getInputByLoginUser(receivePayAble.getStudent().getEnrollmentClass().getId());
				if(!isEdit) {
					EducationVoucher item = new EducationVoucher();
					item.setCode("-1");
					item.setNote("Bạn không có quyền Nhập hóa đơn!");
					return item;
				}
				// Opening time: only the hour and minute of the property's date value matter.
				// Example: with opening 07:30, at 07:15 the hours match and 15 < 30, so the stub
				// is returned. At 08:05 the hour is past and the check passes.
				GlobalProperty gp =  globalPropertyService.findByProperty(GlobalPropertyTution.TUGIO.getValue());
				if (gp != null && gp.getDateValue() != null) {
					// Date.getHours and getMinutes read the JVM's default time zone, for both the
					// property value and the current time.
					int hour = gp.getDateValue().getHours();
					int minute = gp.getDateValue().getMinutes();
					
					Date now = new Date();
					int hourNow = now.getHours();
					int minuteNow = now.getMinutes();
					if(hourNow < hour) {
						EducationVoucher item = new EducationVoucher();
						item.setCode("-2");
						item.setNote("Chưa đến giờ nhập học phí trong ngày!");
						return item;
					}else if(hourNow == hour && minuteNow < minute) {
						EducationVoucher item = new EducationVoucher();
						item.setCode("-2");
						item.setNote("Chưa đến giờ nhập học phí trong ngày!");
						return item;
					}
				}
				// Closing time, checked the same way from the other side. With 17:00, 17:00 itself
				// passes and 17:01 is refused.
				gp =  globalPropertyService.findByProperty(GlobalPropertyTution.DENGIO.getValue());
				if (gp != null && gp.getDateValue() != null) {
					int hour = gp.getDateValue().getHours();
					int minute = gp.getDateValue().getMinutes();
					
					Date now = new Date();
					int hourNow = now.getHours();
					int minuteNow = now.getMinutes();
					if(hourNow > hour) {
						EducationVoucher item = new EducationVoucher();
						item.setCode("-2");
						item.setNote("Đã hết giờ nhập học phí trong ngày!");
						return item;
					}else if(hourNow == hour && minuteNow > minute) {
						EducationVoucher item = new EducationVoucher();
						item.setCode("-2");
						item.setNote("Đã hết giờ nhập học phí trong ngày!");
						return item;
					}
				}
			}
			 // security
	        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
	        User modifiedUser = null;
	        LocalDateTime currentDate = LocalDateTime.now();
	        String currentUserName = "Unknown User";
	        if (authentication != null) {
	        	modifiedUser = (User)authentication.getPrincipal();
	        	currentUserName = modifiedUser.getUsername();
	        }
			// Semester, period and training base are looked up only for positive ids; otherwise
			// the voucher gets null for that field.
			Semester semester = null;
			if(semesterId != null && semesterId > 0) {
				semester = semesterService.findById(semesterId);
			}
			SemesterRegisterPeriod period = null;
			if(registerPeriodId != null && registerPeriodId > 0) {
				period = semesterRegisterPeriodService.findById(registerPeriodId);
			}
			TrainingBase trainingBase = null;
			if(trainingBaseId != null && trainingBaseId > 0) {
				trainingBase = trainingBaseService.findById(trainingBaseId);
			}
			
			EducationVoucher voucher = new EducationVoucher();
			voucher.setCreateDate(currentDate);
			voucher.setCreatedBy(currentUserName);
			voucher.setModifyDate(currentDate);
			voucher.setModifiedBy(currentUserName);
			
			voucher.setIsReceive(IsReceive.Receive.getValue());
			// A null or empty note falls back to a fixed prefix followed by the entry's note.
			if(note != null && !note.isEmpty()) {
				voucher.setNote(note);
			}else {
				voucher.setNote("Thu tiền "+receivePayAble.getNote());
			}
			
			voucher.setPaymentMethod(payMethod);
			
			// A null type parameter takes the entry's type. transerScholarshipToPayMoney passes
			// Tranfer here.
			if(type == null) {
				voucher.setType(receivePayAble.getType());
			}else {
				voucher.setType(type);
			}
			
			//Khối
			voucher.setTrainingBase(trainingBase);
			
			//Năm học kỳ
			voucher.setSemester(semester);
			
			//kỳ đăng ký
			voucher.setPeriod(period);
			
			//Sinh viên
			Student student = receivePayAble.getStudent();
			// The student always comes from the entry, so the entry must have one. A null student
			// throws at the enrollment-class check below.
			voucher.setStudent(student);
			// Course year, department, speciality and class are copied from the student's
			// enrollment class at payment time.
			if(student.getEnrollmentClass() != null) {
				voucher.setCourseYear(student.getEnrollmentClass().getCourseyear());
				voucher.setDepartment(student.getEnrollmentClass().getDepartment());
				voucher.setSpeciality(student.getEnrollmentClass().getSpeciality());
				voucher.setEnrollmentClass(student.getEnrollmentClass());
			}
			//Trạng thái
			voucher.setStatus(EducationVoucherStatus.InUse.getValue());
			
			//Ngày thu tiền
			voucher.setVoucherDate(new Date());
			
			//Tổng số tiền
			voucher.setTotalAmount(amount);
			// The voucher totals equal the paid amount even when it exceeds what the entry still
			// owes. tranferMoney links only the smaller part, so any excess stays open on the
			// detail for later settlement.
			voucher.setTotalReceivedAmount(amount);
			
			//set EducationVoucherDetails
			voucher.setEducationVoucherDetails(new HashSet<EducationVoucherDetail>());
			// The fee item is taken from the first element of the entry's details. With several,
			// which one comes first depends on the collection's iteration order.
			FeeItem feeItem = null;
			if(receivePayAble.getDetails() != null && receivePayAble.getDetails().size() > 0) {
				feeItem = receivePayAble.getDetails().iterator().next().getFeeItem();
			}
			
			EducationVoucherDetail detail = new EducationVoucherDetail();
			detail.setCreateDate(currentDate);
			detail.setCreatedBy(currentUserName);
			detail.setModifyDate(currentDate);
			detail.setModifiedBy(currentUserName);
			
			detail.setEducationVoucher(voucher);
			detail.setFeeItem(feeItem);
			detail.setDiscountAmount(0D);
			detail.setDiscountPercent(0D);
			detail.setIsReceive(voucher.getIsReceive());
			detail.setNote(voucher.getNote());
			detail.setType(voucher.getType());
			// The detail starts with face and received amounts equal to the payment and nothing
			// done. tranferMoney fills in the rest through the completion check.
			detail.setReceivedAmount(amount);
			detail.setAmount(amount);
			detail.setAmountDone(0D);
			voucher.getEducationVoucherDetails().add(detail);
			
			//Tạo số vouher
			voucher = educationVoucherService.setVoucherCodeAndNumberBook(voucher);
			
			// Order: assign code and number book, save the voucher, then link the detail to the
			// entry. tranferMoney gets the same detail object that was added to the voucher's set.
			voucher = educationVoucherRepository.save(voucher);
			tranferMoney(detail,receivePayAble);
			
			return voucher;
		}
		return null;
	}

	/**
	 * Spreads one student payment over the receivable entries in receivePayAbleIds, in list order,
	 * on a single Receive voucher. Each listed entry that belongs to this student and still has
	 * money open gets a detail for the smaller of its open amount and what is left of the payment.
	 * Other ids are skipped silently. Anything left after the list becomes an extra detail on fee
	 * item HPTT, type General, linked to no entry. Returns null for a missing DTO, non-positive
	 * amount, missing student id or unknown student. Refusals return an unsaved stub, as in the
	 * single-entry overload.
	 */
	@Override
	public EducationVoucher studentPayMoney(PayTuitionFeeDto payDto) {
		if(payDto != null 
				&& payDto.getAmount() > 0 
				&& payDto.getStudentId() != null && payDto.getStudentId() > 0) {
			
			Student student = studentService.findById(payDto.getStudentId());
			
			if(student != null) {
				
				if(student.getEnrollmentClass() != null 
					&& student.getEnrollmentClass().getId() != null) {
					// Same input-right and time-window checks as the single-entry overload, keyed
					// here on the student's own class.
					boolean isEdit = roleTutionEnrollmentClassService.getInputByLoginUser(student.getEnrollmentClass().getId());
					if(!isEdit) {
						EducationVoucher item = new EducationVoucher();
						item.setCode("-1");
						item.setNote("Bạn không có quyền Nhập hóa đơn!");
						return item;
					}
					GlobalProperty gp =  globalPropertyService.findByProperty(GlobalPropertyTution.TUGIO.getValue());
					if (gp != null && gp.getDateValue() != null) {
						int hour = gp.getDateValue().getHours();
						int minute = gp.getDateValue().getMinutes();
						
						Date now = new Date();
						int hourNow = now.getHours();
						int minuteNow = now.getMinutes();
						if(hourNow < hour) {
							EducationVoucher item = new EducationVoucher();
							item.setCode("-2");
							item.setNote("Chưa đến giờ nhập học phí trong ngày!");
							return item;
						}else if(hourNow == hour && minuteNow < minute) {
							EducationVoucher item = new EducationVoucher();
							item.setCode("-2");
							item.setNote("Chưa đến giờ nhập học phí trong ngày!");
							return item;
						}
					}
					gp =  globalPropertyService.findByProperty(GlobalPropertyTution.DENGIO.getValue());
					if (gp != null && gp.getDateValue() != null) {
						int hour = gp.getDateValue().getHours();
						int minute = gp.getDateValue().getMinutes();
						
						Date now = new Date();
						int hourNow = now.getHours();
						int minuteNow = now.getMinutes();
						if(hourNow > hour) {
							EducationVoucher item = new EducationVoucher();
							item.setCode("-2");
							item.setNote("Đã hết giờ nhập học phí trong ngày!");
							return item;
						}else if(hourNow == hour && minuteNow > minute) {
							EducationVoucher item = new EducationVoucher();
							item.setCode("-2");
							item.setNote("Đã hết giờ nhập học phí trong ngày!");
							return item;
						}
					}
				}
				// security
		        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		        User modifiedUser = null;
		        LocalDateTime currentDate = LocalDateTime.now();
		        String currentUserName = "Unknown User";
		        if (authentication != null) {
		        	modifiedUser = (User)authentication.getPrincipal();
		        	currentUserName = modifiedUser.getUsername();
		        }
				Semester semester = null;
				if(payDto.getSemesterId() != null && payDto.getSemesterId() > 0) {
					semester = semesterService.findById(payDto.getSemesterId());
				}
				SemesterRegisterPeriod period = null;
				if(payDto.getRegisterPeriodId() != null && payDto.getRegisterPeriodId() > 0) {
					period = semesterRegisterPeriodService.findById(payDto.getRegisterPeriodId());
				}
				TrainingBase trainingBase = null;
				if(payDto.getTrainingBaseId() != null && payDto.getTrainingBaseId() > 0) {
					trainingBase = trainingBaseService.findById(payDto.getTrainingBaseId());
				}
				
				EducationVoucher voucher = new EducationVoucher();
				voucher.setCreateDate(currentDate);
				voucher.setCreatedBy(currentUserName);
				voucher.setModifyDate(currentDate);
				voucher.setModifiedBy(currentUserName);
				
				voucher.setIsReceive(IsReceive.Receive.getValue());
				
				voucher.setPaymentMethod(payDto.getPayMethod());
				
				//Khối
				voucher.setTrainingBase(trainingBase);
				
				//Năm học kỳ
				voucher.setSemester(semester);
				
				//kỳ đăng ký
				voucher.setPeriod(period);
				
				//Sinh viên
				voucher.setStudent(student);
				if(student.getEnrollmentClass() != null) {
					voucher.setCourseYear(student.getEnrollmentClass().getCourseyear());
					voucher.setDepartment(student.getEnrollmentClass().getDepartment());
					voucher.setSpeciality(student.getEnrollmentClass().getSpeciality());
					voucher.setEnrollmentClass(student.getEnrollmentClass());
				}
				//Trạng thái
				voucher.setStatus(EducationVoucherStatus.InUse.getValue());
				
				//Ngày thu tiền
				voucher.setVoucherDate(new Date());
				
				//Tổng số tiền
				voucher.setTotalAmount(payDto.getAmount());
				voucher.setTotalReceivedAmount(payDto.getAmount());
				
				//set EducationVoucherDetails
				voucher.setEducationVoucherDetails(new HashSet<EducationVoucherDetail>());
							
				// Without a note in the DTO the voucher note stays null, and the leftover detail
				// later copies it as is.
				if(payDto.getNote() != null && !payDto.getNote().isEmpty()) {
					voucher.setNote(payDto.getNote());
				}
										
				// Type defaults to General when the DTO carries none.
				if(payDto.getType() != null) {
					voucher.setType(payDto.getType());
				}else {
					voucher.setType(FeeType.General.getValue());
				}
										
				//Tạo số vouher
				voucher = educationVoucherService.setVoucherCodeAndNumberBook(voucher);
										
				// Maps each new detail to the entry it pays, so the details can be linked after
				// the voucher is saved. The leftover detail is never put in, so its lookup yields
				// null and tranferMoney returns null for it.
				Hashtable<EducationVoucherDetail, ReceivePayAble> hash = new Hashtable<>();
				
				// Example: 5,000,000 over entries open 3,000,000 and 1,500,000 gives details of
				// 3,000,000 and 1,500,000 plus a 500,000 leftover detail.
				double restAmount = payDto.getAmount();
				if(payDto.getReceivePayAbleIds() != null && payDto.getReceivePayAbleIds().size() > 0) {
					for (int i = 0; i < payDto.getReceivePayAbleIds().size(); i++) {
						// Once the payment is used up, the remaining ids are still iterated but do
						// nothing.
						if(restAmount > 0) {
							Long receivePayAbleId = payDto.getReceivePayAbleIds().get(i);
							ReceivePayAble receivePayAble = receivePayAbleRepository.findOne(receivePayAbleId);
							
							if(receivePayAble != null) {
								// Entries of another student are ignored. The entry must have a
								// student, since a null student throws here.
								if(receivePayAble.getStudent().getId().equals(student.getId())) {
									// Both amounts are unboxed with no null defaults here, unlike
									// in tranferMoney, so an entry with either one null throws.
									if((receivePayAble.getAmountAfterBalance()-receivePayAble.getAmountDone()) > 0 ) {
																		
										FeeItem feeItem = null;
										if(receivePayAble.getDetails() != null && receivePayAble.getDetails().size() > 0) {
											feeItem = receivePayAble.getDetails().iterator().next().getFeeItem();
										}
										
										EducationVoucherDetail detail = new EducationVoucherDetail();
										detail.setCreateDate(currentDate);
										detail.setCreatedBy(currentUserName);
										detail.setModifyDate(currentDate);
										detail.setModifiedBy(currentUserName);
										
										detail.setEducationVoucher(voucher);
										detail.setFeeItem(feeItem);
										detail.setDiscountAmount(0D);
										detail.setDiscountPercent(0D);
										detail.setIsReceive(voucher.getIsReceive());
										detail.setNote("Thu "+receivePayAble.getNote());
										
										detail.setType(receivePayAble.getType());
										
										double payAmount = 0D;
										// Pays the whole open amount when it fits in what is left;
										// otherwise only what is left.
										if((receivePayAble.getAmountAfterBalance()-receivePayAble.getAmountDone()) <= restAmount) {
											payAmount = receivePayAble.getAmountAfterBalance()-receivePayAble.getAmountDone();
										}else {
											payAmount = restAmount;
										}
										
										restAmount -= payAmount;
										
										detail.setReceivedAmount(payAmount);
										detail.setAmount(payAmount);
										detail.setAmountDone(0D);
										
										voucher.getEducationVoucherDetails().add(detail);
										hash.put(detail, receivePayAble);
										
										
									}
										
								}
								
							}
								
							
						}
						
					}
					
				}
					//Lưu khoản thừa
					if(restAmount > 0D) {
						// The leftover is booked on the fee item found by code HPTT. This detail
						// is saved on its own before the voucher is saved.
						FeeItem feeItem = feeItemService.findByCode(FeeCodeEnum.HPTT.getValue());
						
						
						EducationVoucherDetail detail = new EducationVoucherDetail();
						detail.setCreateDate(currentDate);
						detail.setCreatedBy(currentUserName);
						detail.setModifyDate(currentDate);
						detail.setModifiedBy(currentUserName);
						
						detail.setEducationVoucher(voucher);
						detail.setFeeItem(feeItem);
						detail.setDiscountAmount(0D);
						detail.setDiscountPercent(0D);
						detail.setIsReceive(voucher.getIsReceive());
						detail.setNote(voucher.getNote());
						detail.setType(FeeType.General.getValue());
						detail.setReceivedAmount(restAmount);
						detail.setAmount(restAmount);
						detail.setAmountDone(0D);
						voucher.getEducationVoucherDetails().add(detail);
						
						educationVoucherDetailRepository.save(detail);
					}
				
				if(payDto.getEducationVoucherDetailIds() != null && payDto.getEducationVoucherDetailIds().size() > 0) {
					
				}
				
				// The voucher is saved once all details are attached.
				voucher = educationVoucherRepository.save(voucher);
				
				// Links are made only when at least one listed entry was paid. Each detail in the
				// saved voucher's set is looked up in the map.
				if(!hash.isEmpty()) {
					for (EducationVoucherDetail detail : voucher.getEducationVoucherDetails()) {
						tranferMoney(detail,hash.get(detail));
					}
				}
				
				// The saved voucher is returned even when nothing was linked, for example when
				// every listed id was skipped and the whole payment became the leftover detail.
				return voucher;
			}
		}
		return null;
	}
	//end sinh viên nộp tiền

	@Override
	public EducationVoucher withdrawalFromReceivePayAble(ReceivePayAble receivePayAble, double amount,int paymentMethod,Long trainingBaseId, Long semesterId, Long periodId) {
		// Pays money out of one payable entry (direction Pay) on a single-detail Pay voucher. The
		// caller's amount is capped at the entry's open amount after a fresh completion check; for
		// example, 2,500,000 requested with 2,000,000 open pays 2,000,000. Returns null for a null
		// entry, an entry that is not Pay, or one with nothing open. Without the withdraw right on
		// the student's class it returns an unsaved stub with code "-1" and no note. No
		// time-of-day window applies here.
		if(receivePayAble != null) {
			
			if(receivePayAble.getStudent() != null 
					&& receivePayAble.getStudent().getEnrollmentClass() != null 
					&& receivePayAble.getStudent().getEnrollmentClass().getId() != null) {
				boolean isWithdraw = roleTutionEnrollmentClassService.getWithDrawByLoginUser(receivePayAble.getStudent().getEnrollmentClass().getId());
				if(!isWithdraw) {
					EducationVoucher item = new EducationVoucher();
					item.setCode("-1");
					return item;
				}
			}
			
			 // security
	        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
	        User modifiedUser = null;
	        LocalDateTime currentDate = LocalDateTime.now();
	        String currentUserName = "Unknown User";
	        if (authentication != null) {
	        	modifiedUser = (User)authentication.getPrincipal();
	        	currentUserName = modifiedUser.getUsername();
	        }
			// Semester, period and training base are looked up by the given ids, without the
			// positivity checks used in the pay-in methods.
			Semester semester = semesterService.findById(semesterId);
			SemesterRegisterPeriod period = semesterRegisterPeriodService.findById(periodId);
			TrainingBase trainingBase = trainingBaseService.findById(trainingBaseId);
			
			//Phải là khoản chi
			if(receivePayAble.getIsReceive().equals(IsReceive.Pay.getValue())) {
				// The entry is refreshed through its service before its amounts are read, so the
				// cap below uses the service's figures. Both amounts must then be non-null.
				receivePayAble = receivePayAbleService.checkReceivePayAbleIsComplete(receivePayAble);
				//số tiền không vượt quá số tiền còn lại
				if(receivePayAble.getAmountDone() < receivePayAble.getAmountAfterBalance()) {
					double payAbleAmount = receivePayAble.getAmountAfterBalance() - receivePayAble.getAmountDone();
					if(amount > payAbleAmount) {
						amount = payAbleAmount;
					}
					EducationVoucher voucher = new EducationVoucher();
					voucher.setCreateDate(currentDate);
					voucher.setCreatedBy(currentUserName);
					voucher.setModifyDate(currentDate);
					voucher.setModifiedBy(currentUserName);
					
					voucher.setIsReceive(IsReceive.Pay.getValue());
					// An existing entry note is reused as is. Otherwise the note is built from a
					// fixed prefix, the semester name and, when present, the school year name.
					if(receivePayAble.getNote() != null) {
						voucher.setNote(receivePayAble.getNote());
					}else {
						String note = "Học bổng ";
						if(semester != null && semester.getSemesterName() != null) {
							note = note +"học kỳ "+ semester.getSemesterName();
							if(semester.getSchoolYear() != null && semester.getSchoolYear().getName() != null) {
								note = note +" năm học "+ semester.getSchoolYear().getName();
							}
						}
						voucher.setNote(note);
					}
					
					voucher.setPaymentMethod(paymentMethod);
					
					// The voucher takes the entry's own type.
					voucher.setType(receivePayAble.getType());
					
					//Khối
					voucher.setTrainingBase(trainingBase);
					
					//Năm học kỳ
					voucher.setSemester(semester);
					
					//kỳ đăng ký
					voucher.setPeriod(period);
					
					//Sinh viên
					Student student = receivePayAble.getStudent();
					voucher.setStudent(student);
					if(student.getEnrollmentClass() != null) {
						voucher.setCourseYear(student.getEnrollmentClass().getCourseyear());
						voucher.setDepartment(student.getEnrollmentClass().getDepartment());
						voucher.setSpeciality(student.getEnrollmentClass().getSpeciality());
						voucher.setEnrollmentClass(student.getEnrollmentClass());
					}
					//Trạng thái
					voucher.setStatus(EducationVoucherStatus.InUse.getValue());
					
					//Ngày thu tiền
					voucher.setVoucherDate(new Date());
					
					//Tổng số tiền
					voucher.setTotalAmount(amount);
					voucher.setTotalReceivedAmount(amount);
					
					//set EducationVoucherDetails
					voucher.setEducationVoucherDetails(new HashSet<EducationVoucherDetail>());
					FeeItem feeItem = null;
					if(receivePayAble.getDetails() != null && receivePayAble.getDetails().size() > 0) {
						feeItem = receivePayAble.getDetails().iterator().next().getFeeItem();
					}
					
					EducationVoucherDetail detail = new EducationVoucherDetail();
					detail.setCreateDate(currentDate);
					detail.setCreatedBy(currentUserName);
					detail.setModifyDate(currentDate);
					detail.setModifiedBy(currentUserName);
					
					detail.setEducationVoucher(voucher);
					// The fee item is attached only when it has an id; otherwise the detail has
					// none.
					if(feeItem != null && feeItem.getId() != null ) {
						detail.setFeeItem(feeItem);
					}
					
					detail.setDiscountAmount(0D);
					detail.setDiscountPercent(0D);
					detail.setIsReceive(voucher.getIsReceive());
					detail.setNote(voucher.getNote());
					detail.setType(voucher.getType());
					detail.setReceivedAmount(amount);
					detail.setAmount(amount);
					detail.setAmountDone(0D);
					voucher.getEducationVoucherDetails().add(detail);
					
					//Tạo số vouher
					voucher = educationVoucherService.setVoucherCodeAndNumberBook(voucher);
					
					// Saved first, then linked. The Pay detail and Pay entry meet in the Pay
					// branch of tranferMoney.
					voucher = educationVoucherRepository.save(voucher);
					tranferMoney(detail,receivePayAble);
					
					return voucher;
				}
				
			}
		}
		return null;
	}

	/**
	 * Reverses over-settled voucher details. For each id in educationVoucherDetailIds, in order,
	 * until the DTO amount is used up, the open part of that detail gets a new voucher of the
	 * opposite direction. A Receive detail gets a Pay voucher and a Pay detail gets a Receive
	 * voucher, one voucher per detail, each linked back with tranferVoucherDetailToVoucherDetail.
	 * Returns the new vouchers, possibly none, or null when no ids are given. Example: amount
	 * 600,000 over details open 300,000 and 500,000 makes vouchers of 300,000 and 300,000, then
	 * stops.
	 */
	@Override
	public List<EducationVoucher> withdrawal_pay_FromVoucher(PayTuitionFeeDto dto){
		if(dto != null && dto.getEducationVoucherDetailIds() != null && dto.getEducationVoucherDetailIds().size() >0) {
			
			List<EducationVoucher> retList = new ArrayList<EducationVoucher>();
			
			int paymentMethod = dto.getPayMethod();
			Long trainingBaseId = dto.getTrainingBaseId();
			Long semesterId = dto.getSemesterId();
			Long periodId = dto.getRegisterPeriodId();
			dto.getNote();
			double restAmount = dto.getAmount();
			
			for (Long detailId : dto.getEducationVoucherDetailIds()) {
				// Checked before each id, so the loop ends as soon as the amount is spent.
				if(restAmount <= 0) {
					break;
				}
				EducationVoucherDetail educationVoucherDetail = educationVoucherDetailRepository.findOne(detailId);
				
				if(educationVoucherDetail != null) {
					 // security
			        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
			        User modifiedUser = null;
			        LocalDateTime currentDate = LocalDateTime.now();
			        String currentUserName = "Unknown User";
			        if (authentication != null) {
			        	modifiedUser = (User)authentication.getPrincipal();
			        	currentUserName = modifiedUser.getUsername();
			        }
					Semester semester = null;
					if(semesterId != null && semesterId > 0) {
						semester = semesterService.findById(semesterId);
					}
					SemesterRegisterPeriod period = null;
					if(periodId != null && periodId > 0) {
						period = semesterRegisterPeriodService.findById(periodId);
					}
					TrainingBase trainingBase = null;
					if(trainingBaseId != null && trainingBaseId > 0) {
						trainingBase = trainingBaseService.findById(trainingBaseId);
					}
					
					if(educationVoucherDetail.getIsReceive().equals(IsReceive.Receive.getValue())) {
						//Chi lại số thu thừa
						if(educationVoucherDetail.getAmountDone() < educationVoucherDetail.getReceivedAmount()) {
							double payAbleAmount = educationVoucherDetail.getReceivedAmount() - educationVoucherDetail.getAmountDone();
							
							double amount = 0D;
							// Takes the smaller of the detail's open amount and what is left of
							// the request.
							if(payAbleAmount > restAmount) {
								amount = restAmount;
							}else {
								amount = payAbleAmount;
							}
							
							restAmount -= amount;
							
							EducationVoucher voucher = new EducationVoucher();
							voucher.setCreateDate(currentDate);
							voucher.setCreatedBy(currentUserName);
							voucher.setModifyDate(currentDate);
							voucher.setModifiedBy(currentUserName);
							
							voucher.setIsReceive(IsReceive.Pay.getValue());
							// The note is a fixed prefix followed by the original detail's note.
							voucher.setNote("Trả lại khoản thừa "+educationVoucherDetail.getNote());
							
							voucher.setPaymentMethod(paymentMethod);
							
							// The DTO type wins; otherwise the original detail's type is reused.
							if(dto.getType() != null) {
								voucher.setType(dto.getType());
							}else {
								voucher.setType(educationVoucherDetail.getType());
							}
							
							//Khối
							voucher.setTrainingBase(trainingBase);
							
							//Năm học kỳ
							voucher.setSemester(semester);
							
							//kỳ đăng ký
							voucher.setPeriod(period);
							
							//Sinh viên
							Student student = educationVoucherDetail.getEducationVoucher().getStudent();
							// The student comes from the original detail's voucher, which must
							// exist and have a student.
							voucher.setStudent(student);
							if(student.getEnrollmentClass() != null) {
								voucher.setCourseYear(student.getEnrollmentClass().getCourseyear());
								voucher.setDepartment(student.getEnrollmentClass().getDepartment());
								voucher.setSpeciality(student.getEnrollmentClass().getSpeciality());
								voucher.setEnrollmentClass(student.getEnrollmentClass());
							}
							//Trạng thái
							voucher.setStatus(EducationVoucherStatus.InUse.getValue());
							
							//Ngày thu tiền
							voucher.setVoucherDate(new Date());
							
							//Tổng số tiền
							voucher.setTotalAmount(amount);
							voucher.setTotalReceivedAmount(amount);
							
							//set EducationVoucherDetails
							voucher.setEducationVoucherDetails(new HashSet<EducationVoucherDetail>());
							
							FeeItem feeItem = educationVoucherDetail.getFeeItem();
									
							// The new detail's amountDone is left unset here;
							// tranferVoucherDetailToVoucherDetail sets it to the full amount.
							EducationVoucherDetail detail = new EducationVoucherDetail();
							detail.setCreateDate(currentDate);
							detail.setCreatedBy(currentUserName);
							detail.setModifyDate(currentDate);
							detail.setModifiedBy(currentUserName);
							
							detail.setEducationVoucher(voucher);
							detail.setFeeItem(feeItem);
							detail.setDiscountAmount(0D);
							detail.setDiscountPercent(0D);
							detail.setIsReceive(voucher.getIsReceive());
							detail.setNote(voucher.getNote());
							detail.setType(voucher.getType());
							detail.setReceivedAmount(amount);
							detail.setAmount(amount);
							
							voucher.getEducationVoucherDetails().add(detail);
							
							//Tạo số vouher
							voucher = educationVoucherService.setVoucherCodeAndNumberBook(voucher);
							
							voucher = educationVoucherRepository.save(voucher);
							// The original detail is saved, then linked to the new one. The link
							// adds the new amount to the original's amountDone and runs completion
							// checks on both.
							educationVoucherDetailRepository.save(educationVoucherDetail);
							tranferVoucherDetailToVoucherDetail(educationVoucherDetail,detail);
							retList.add(voucher);
						}
						
					}else if(educationVoucherDetail.getIsReceive().equals(IsReceive.Pay.getValue())) {
						//Thu lại số chi thừa
						if(educationVoucherDetail.getAmountDone() < educationVoucherDetail.getReceivedAmount()) {
							// Mirror of the branch above for a Pay detail: the counter-voucher is
							// a Receive voucher, built the same way.
							double payAbleAmount = educationVoucherDetail.getReceivedAmount() - educationVoucherDetail.getAmountDone();
							
							double amount = 0D;
							if(payAbleAmount > restAmount) {
								amount = restAmount;
							}else {
								amount = payAbleAmount;
							}
							
							restAmount -= amount;
							
							EducationVoucher voucher = new EducationVoucher();
							voucher.setCreateDate(currentDate);
							voucher.setCreatedBy(currentUserName);
							voucher.setModifyDate(currentDate);
							voucher.setModifiedBy(currentUserName);
							
							voucher.setIsReceive(IsReceive.Receive.getValue());
							voucher.setNote("Thu lại khoản rút thừa "+educationVoucherDetail.getNote());
							
							voucher.setPaymentMethod(paymentMethod);
							
							if(dto.getType() != null) {
								voucher.setType(dto.getType());
							}else {
								voucher.setType(educationVoucherDetail.getType());
							}
							
							//Khối
							voucher.setTrainingBase(trainingBase);
							
							//Năm học kỳ
							voucher.setSemester(semester);
							
							//kỳ đăng ký
							voucher.setPeriod(period);
							
							//Sinh viên
							Student student = educationVoucherDetail.getEducationVoucher().getStudent();
							voucher.setStudent(student);
							if(student.getEnrollmentClass() != null) {
								voucher.setCourseYear(student.getEnrollmentClass().getCourseyear());
								voucher.setDepartment(student.getEnrollmentClass().getDepartment());
								voucher.setSpeciality(student.getEnrollmentClass().getSpeciality());
								voucher.setEnrollmentClass(student.getEnrollmentClass());
							}
							//Trạng thái
							voucher.setStatus(EducationVoucherStatus.InUse.getValue());
							
							//Ngày thu tiền
							voucher.setVoucherDate(new Date());
							
							//Tổng số tiền
							voucher.setTotalAmount(amount);
							voucher.setTotalReceivedAmount(amount);
							
							//set EducationVoucherDetails
							voucher.setEducationVoucherDetails(new HashSet<EducationVoucherDetail>());	
							
							FeeItem feeItem = educationVoucherDetail.getFeeItem();
									
							EducationVoucherDetail detail = new EducationVoucherDetail();
							detail.setCreateDate(currentDate);
							detail.setCreatedBy(currentUserName);
							detail.setModifyDate(currentDate);
							detail.setModifiedBy(currentUserName);
							
							detail.setEducationVoucher(voucher);
							detail.setFeeItem(feeItem);
							detail.setDiscountAmount(0D);
							detail.setDiscountPercent(0D);
							detail.setIsReceive(voucher.getIsReceive());
							detail.setNote(voucher.getNote());
							detail.setType(voucher.getType());
							detail.setReceivedAmount(amount);
							detail.setAmount(amount);
							
							voucher.getEducationVoucherDetails().add(detail);
							
							//Tạo số vouher
							voucher = educationVoucherService.setVoucherCodeAndNumberBook(voucher);
							
							voucher = educationVoucherRepository.save(voucher);
							educationVoucherDetailRepository.save(educationVoucherDetail);
							tranferVoucherDetailToVoucherDetail(educationVoucherDetail,detail);
							retList.add(voucher);
						}
					}
				}
				
			}
			// The list holds only vouchers actually created. Ids not found, or details already
			// fully used, add nothing.
			return retList;
		}
		return null;
	}

	/**
	 * Withdraws up to dto.amount for one student on a single Pay voucher. It draws first from the
	 * student's Receive voucher details that still hold money, then from the student's Pay entries
	 * that still hold money. Each source gets a detail for the smaller of its open amount and what
	 * remains. Details of the first kind are linked back with tranferVoucherDetailToVoucherDetail,
	 * those of the second kind with tranferMoney. The totals are set at the end to what was
	 * actually withdrawn. Returns null when nothing is open, and a "-1" stub without the withdraw
	 * right.
	 */
	@Override
	public EducationVoucher withdrawalAllMoney(PayTuitionFeeDto dto) {
		if(dto != null
				&& dto.getStudentId() != null
				&& dto.getStudentId() > 0
				&& dto.getAmount() >0 
				) {
			Student student = studentService.findById(dto.getStudentId());
			if(student != null) {
				if(student.getEnrollmentClass() != null 
					&& student.getEnrollmentClass().getId() != null) {
					boolean isWithdraw = roleTutionEnrollmentClassService.getWithDrawByLoginUser(student.getEnrollmentClass().getId());
					if(!isWithdraw) {
						EducationVoucher item = new EducationVoucher();
						item.setCode("-1");
						return item;
					}
				}
				//Lấy ra voucher chưa thu hết tiền only student tuition 
				List<EducationVoucherDetail> listVoucher = educationVoucherDetailRepository.getListEntityByStudentTuitionOnly(dto.getStudentId());
				
				//Lấy ra reveiveAble student
				List<ReceivePayAble> listReceivePayAble = receivePayAbleRepository.getListParentEntityByStudent(dto.getStudentId());
				
				// The queries return everything for the student. The loops below keep only Receive
				// details and Pay entries whose done amount is below their target, which needs
				// both amounts to be non-null.
				List<EducationVoucherDetail> listVoucherNotComplete = new ArrayList<EducationVoucherDetail>();
				List<ReceivePayAble> listReceivePayAbleNotComplete = new ArrayList<ReceivePayAble>();
				
				for (ReceivePayAble receivePayAble : listReceivePayAble) {
					if(receivePayAble.getIsReceive().equals(IsReceive.Pay.getValue())) {
						if(receivePayAble.getAmountDone() < receivePayAble.getAmountAfterBalance()) {
							listReceivePayAbleNotComplete.add(receivePayAble);
						}
					}
				}
				
				for (EducationVoucherDetail voucherDetail : listVoucher) {
					if(voucherDetail.getIsReceive().equals(IsReceive.Receive.getValue())) {
						if(voucherDetail.getAmountDone() < voucherDetail.getReceivedAmount()) {
							listVoucherNotComplete.add(voucherDetail);
						}
					}
				}
				
				// Nothing open on either side: returns before any voucher is created or numbered.
				if(listVoucherNotComplete.size() < 1 && listReceivePayAbleNotComplete.size() < 1) {
					return null;
				}
					
				 // security
		        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		        User modifiedUser = null;
		        LocalDateTime currentDate = LocalDateTime.now();
		        String currentUserName = "Unknown User";
		        if (authentication != null) {
		        	modifiedUser = (User)authentication.getPrincipal();
		        	currentUserName = modifiedUser.getUsername();
		        }
		        // These lookups use the DTO ids as given, with no null or positivity checks.
		        Semester semester = semesterService.findById(dto.getSemesterId());
		        SemesterRegisterPeriod period = semesterRegisterPeriodService.findById(dto.getRegisterPeriodId());
		        TrainingBase trainingBase = trainingBaseService.findById(dto.getTrainingBaseId());
		        
		      //tạo voucher
		        EducationVoucher voucher = new EducationVoucher();
				voucher.setCreateDate(currentDate);
				voucher.setCreatedBy(currentUserName);
				voucher.setModifyDate(currentDate);
				voucher.setModifiedBy(currentUserName);
				
				voucher.setIsReceive(IsReceive.Pay.getValue());
				if(dto.getNote() != null) {
					voucher.setNote(dto.getNote());
				}else {
					voucher.setNote("Sinh viên rút tiền");
				}
				voucher.setPaymentMethod(dto.getPayMethod());
				// The type comes straight from the DTO and may be null.
				voucher.setType(dto.getType());
				
				//Khối
				voucher.setTrainingBase(trainingBase);
				
				//Năm học kỳ
				voucher.setSemester(semester);
				
				//kỳ đăng ký
				voucher.setPeriod(period);
				
				//Sinh viên
				voucher.setStudent(student);
				if(student.getEnrollmentClass() != null) {
					voucher.setCourseYear(student.getEnrollmentClass().getCourseyear());
					voucher.setDepartment(student.getEnrollmentClass().getDepartment());
					voucher.setSpeciality(student.getEnrollmentClass().getSpeciality());
					voucher.setEnrollmentClass(student.getEnrollmentClass());
				}
				//Trạng thái
				voucher.setStatus(EducationVoucherStatus.InUse.getValue());
				
				//Ngày thu tiền
				voucher.setVoucherDate(new Date());
				
				//set EducationVoucherDetails
				voucher.setEducationVoucherDetails(new HashSet<EducationVoucherDetail>());	
				
				// The voucher is numbered and saved with an empty detail set before any detail is
				// made. Each detail is then saved on its own against it.
				voucher = educationVoucherService.setVoucherCodeAndNumberBook(voucher);
				
				voucher = educationVoucherRepository.save(voucher);
				
				double totalPayedAmount = 0;
				
				//Thực hiện rút tiền - trả lại
				double restAmount = dto.getAmount();
				// Example: 1,000,000 requested, with one detail open 400,000 and one Pay entry
				// open 900,000. The detail gives 400,000 and the entry 600,000, for a total of
				// 1,000,000. With 1,500,000 requested, the total would be 1,300,000.
				if(listVoucherNotComplete.size() > 0) {
					for (EducationVoucherDetail voucherDetail : listVoucherNotComplete) {
						if(restAmount <= 0) {
							break;
						}
						
						// Open part of the earlier receipt detail; the list holds only positive
						// ones.
						double payAbleAmount = voucherDetail.getReceivedAmount() - voucherDetail.getAmountDone();
						
						double amount = 0D;
						if(payAbleAmount > restAmount) {
							amount = restAmount;
						}else {
							amount = payAbleAmount;
						}
						
						restAmount -= amount;
						
						FeeItem feeItem = voucherDetail.getFeeItem();
						EducationVoucherDetail detail = new EducationVoucherDetail();
						detail.setCreateDate(currentDate);
						detail.setCreatedBy(currentUserName);
						detail.setModifyDate(currentDate);
						detail.setModifiedBy(currentUserName);
						
						detail.setEducationVoucher(voucher);
						detail.setFeeItem(feeItem);
						detail.setDiscountAmount(0D);
						detail.setDiscountPercent(0D);
						detail.setIsReceive(voucher.getIsReceive());
						// The note reads the original detail's fee item name, so that detail must
						// have a fee item.
						detail.setNote("Rút "+voucherDetail.getFeeItem().getName());
						detail.setType(voucher.getType());
						detail.setReceivedAmount(amount);
						detail.setAmount(amount);
						
						voucher.getEducationVoucherDetails().add(detail);
						detail = educationVoucherDetailRepository.save(detail);
						// The original detail is saved before the link raises its amountDone by
						// the new amount.
						educationVoucherDetailRepository.save(voucherDetail);
						tranferVoucherDetailToVoucherDetail(voucherDetail,detail);
						
						totalPayedAmount += amount;
					}
				}
				
				if(listReceivePayAbleNotComplete.size() > 0) {
					for (ReceivePayAble receivePayAble : listReceivePayAbleNotComplete) {
						if(restAmount <= 0) {
							break;
						}
						
						double payAbleAmount = receivePayAble.getAmountAfterBalance() - receivePayAble.getAmountDone();
						
						double amount = 0D;
						if(payAbleAmount > restAmount) {
							amount = restAmount;
						}else {
							amount = payAbleAmount;
						}
						
						restAmount -= amount;
						
						// As elsewhere, the fee item is the first one in the entry's details, or
						// null when it has none.
						FeeItem feeItem = null;
						if(receivePayAble.getDetails() != null && receivePayAble.getDetails().size() > 0) {
							feeItem = receivePayAble.getDetails().iterator().next().getFeeItem();
						}
						
						EducationVoucherDetail detail = new EducationVoucherDetail();
						detail.setCreateDate(currentDate);
						detail.setCreatedBy(currentUserName);
						detail.setModifyDate(currentDate);
						detail.setModifiedBy(currentUserName);
						
						detail.setEducationVoucher(voucher);
						detail.setFeeItem(feeItem);
						detail.setDiscountAmount(0D);
						detail.setDiscountPercent(0D);
						detail.setIsReceive(voucher.getIsReceive());
						detail.setType(voucher.getType());
						detail.setNote(receivePayAble.getNote());
						detail.setReceivedAmount(amount);
						detail.setAmount(amount);
						detail.setAmountDone(0D);
						
						voucher.getEducationVoucherDetails().add(detail);
						detail = educationVoucherDetailRepository.save(detail);
						// The new Pay detail and the Pay entry take the Pay branch of
						// tranferMoney, which links the smaller open amount.
						tranferMoney(detail, receivePayAble);
						
						totalPayedAmount += amount;
					}
				}
				
				//Cập nhật lại số tiền thực thu
				voucher.setTotalAmount(totalPayedAmount);
				// Totals are written only now and the voucher saved again, so they equal the sum
				// of the details created, which can be less than requested.
				voucher.setTotalReceivedAmount(totalPayedAmount);
				voucher = educationVoucherRepository.save(voucher);
				
				return voucher;
				
			}
		}
		return null;
	}

	/**
	 * Links one voucher detail to another for the full amount of the target. The link takes the
	 * target's direction, amount and its voucher's date, so the target must already belong to a
	 * voucher. The source's amountDone grows by the target's amount, and the target's amountDone
	 * becomes its own amount. Example: source received 1,000,000 with 200,000 done and a target of
	 * 300,000 give the source 500,000 done and the target 300,000 done. Both then go through the
	 * completion check. Returns null when either side is null.
	 */
	public VoucherDetailToVoucherDetailLink tranferVoucherDetailToVoucherDetail(EducationVoucherDetail from, EducationVoucherDetail to) {
		if(from != null && to != null) {
			 // security
	        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
	        User modifiedUser = null;
	        LocalDateTime currentDate = LocalDateTime.now();
	        String currentUserName = "Unknown User";
	        if (authentication != null) {
	        	modifiedUser = (User)authentication.getPrincipal();
	        	currentUserName = modifiedUser.getUsername();
	        }
			VoucherDetailToVoucherDetailLink link = new VoucherDetailToVoucherDetailLink();
			link.setFrom(from);
			link.setTo(to);
			link.setIsReceive(to.getIsReceive());
			link.setAmount(to.getAmount());
			link.setCreateDate(currentDate);
			link.setCreatedBy(currentUserName);
			link.setModifyDate(currentDate);
			link.setModifiedBy(currentUserName);
			link.setVoucherDate(to.getEducationVoucher().getVoucherDate());
			
			// Before the sums, a null source face amount and a null target done amount are set to
			// 0.
			if(from.getAmount() == null) {
				from.setAmount(0D);
			}
			if(to.getAmountDone() == null) {
				to.setAmountDone(0D);
			}
			
			from.setAmountDone(from.getAmountDone()+to.getAmount());
			to.setAmountDone(to.getAmount());
			
			// The link is saved before the completion checks run on the two details.
			link = voucherDetailToVoucherDetailLinkService.save(link);
			
			from = educationVoucherDetailService.checkVoucherDetailIsComplete(from);
			to = educationVoucherDetailService.checkVoucherDetailIsComplete(to);
			
			return link;
		}
		return null;
	}
	
	/**
	 * Id-based overload: loads both details through the service and delegates. If either lookup
	 * yields null, the result is null.
	 */
	@Override
	public VoucherDetailToVoucherDetailLink tranferVoucherDetailToVoucherDetail(Long fromId, Long toId) {
		EducationVoucherDetail from = educationVoucherDetailService.findById(fromId);
		EducationVoucherDetail to = educationVoucherDetailService.findById(toId);
		return tranferVoucherDetailToVoucherDetail(from, to);
	}

	/**
	 * Tuition report page. Forces the caller's DTO to the Receive direction, maps each entry to a
	 * DTO, and rebuilds the page with the DTO's own page index and size and the query's total
	 * count. Returns null, not an empty page, when the query returns nothing.
	 */
	@Override
	public Page<ReceivePayAbleDto> getTuitionFeeReport(ReportInputParamDto dto) {
		dto.setIsReceive(IsReceive.Receive.getValue());
		Page<ReceivePayAble> ret = receivePayAbleService.getTuitionFeeReport(dto);
		if(ret != null && ret.hasContent()) {
			List<ReceivePayAbleDto> lst = new ArrayList<ReceivePayAbleDto>();
			for (ReceivePayAble receivePayAble : ret.getContent()) {
				lst.add(new ReceivePayAbleDto(receivePayAble));
			}
			Page<ReceivePayAbleDto> page = new PageImpl<ReceivePayAbleDto>(lst, new PageRequest(dto.getPageIndex(), dto.getPageSize()), ret.getTotalElements());
			return page;
		}
		return null;
	}

	/**
	 * Same as the paged report without paging. It also sets the DTO's direction to Receive and
	 * returns null when there are no rows.
	 */
	@Override
	public List<ReceivePayAbleDto> getTuitionFeeReportNoPaging(ReportInputParamDto dto) {
		dto.setIsReceive(IsReceive.Receive.getValue());
		List<ReceivePayAble> ret = receivePayAbleService.getTuitionFeeReportNoPaging(dto);
		if(ret != null && ret.size() > 0) {
			List<ReceivePayAbleDto> lst = new ArrayList<ReceivePayAbleDto>();
			for (ReceivePayAble receivePayAble : ret) {
				lst.add(new ReceivePayAbleDto(receivePayAble));
			}
			return lst;
		}
		return null;
	}

	/**
	 * Edits a receipt by cancelling it and issuing a replacement with the same code and number
	 * book. Only a non-voided Receive voucher qualifies; anything else returns null. Once the edit
	 * right and time window pass, the voucher and its details are voided and the entries it had
	 * paid are released. studentPayMoney then re-pays those entries with dto.totalRecivedAmount.
	 * If that yields no saved voucher, the transaction is marked rollback-only, so the voiding is
	 * undone too, and that result is returned.
	 */
	@Override
	public EducationVoucher editEducationVoucher(EducationVoucherDto dto) {
		if(dto != null && dto.getId() != null && dto.getId() > 0) {
			EducationVoucher voucher = educationVoucherRepository.findOne(dto.getId());
			
			if(voucher != null && (voucher.getVoided() == null || voucher.getVoided() == false)) {
				if(voucher.getIsReceive().intValue() == IsReceive.Receive.getValue()) {
					if(voucher.getStudent() != null 
							&& voucher.getStudent().getEnrollmentClass() != null 
							&& voucher.getStudent().getEnrollmentClass().getId() != null) {
						// Edit right on the student's class. A refusal returns an unsaved stub
						// with code "-1" and a message note.
						boolean isEdit = roleTutionEnrollmentClassService.getEditByLoginUser(voucher.getStudent().getEnrollmentClass().getId());
						if(!isEdit) {
							EducationVoucher item = new EducationVoucher();
							item.setCode("-1");
							item.setNote("Bạn không có quyền Sửa hóa đơn!");
							return item;
						}
						// Same time-of-day window as pay-in, with edit wording in the notes.
						GlobalProperty gp =  globalPropertyService.findByProperty(GlobalPropertyTution.TUGIO.getValue());
						if (gp != null && gp.getDateValue() != null) {
							int hour = gp.getDateValue().getHours();
							int minute = gp.getDateValue().getMinutes();
							
							Date now = new Date();
							int hourNow = now.getHours();
							int minuteNow = now.getMinutes();
							if(hourNow < hour) {
								EducationVoucher item = new EducationVoucher();
								item.setCode("-2");
								item.setNote("Chưa đến giờ sửa học phí trong ngày!");
								return item;
							}else if(hourNow == hour && minuteNow < minute) {
								EducationVoucher item = new EducationVoucher();
								item.setCode("-2");
								item.setNote("Chưa đến giờ sửa học phí trong ngày!");
								return item;
							}
						}
						gp =  globalPropertyService.findByProperty(GlobalPropertyTution.DENGIO.getValue());
						if (gp != null && gp.getDateValue() != null) {
							int hour = gp.getDateValue().getHours();
							int minute = gp.getDateValue().getMinutes();
							
							Date now = new Date();
							int hourNow = now.getHours();
							int minuteNow = now.getMinutes();
							if(hourNow > hour) {
								EducationVoucher item = new EducationVoucher();
								item.setCode("-2");
								item.setNote("Đã hết giờ sửa học phí trong ngày!");
								return item;
							}else if(hourNow == hour && minuteNow > minute) {
								EducationVoucher item = new EducationVoucher();
								item.setCode("-2");
								item.setNote("Đã hết giờ sửa học phí trong ngày!");
								return item;
							}
						}
					}
					// Voided before the release below, which acts only on vouchers already marked
					// voided.
					voucher.setVoided(true);
					if(voucher.getEducationVoucherDetails() != null && voucher.getEducationVoucherDetails().size() > 0) {
						for (EducationVoucherDetail item : voucher.getEducationVoucherDetails()) {
							item.setVoided(true);
						}
					}
					voucher = educationVoucherRepository.save(voucher);
					
					// Returns the entries that lost their links, or null when there were none.
					// Their ids become the targets of the replacement payment, in link order.
					List<ReceivePayAble> lstReceivePayAble = checkReceivePayAbleAfterDeleteVoucher(dto.getId());
					
					PayTuitionFeeDto payDto = new PayTuitionFeeDto();
					// With no released entries the id list stays null, and the whole new amount
					// becomes a leftover detail in studentPayMoney.
					if(lstReceivePayAble != null && lstReceivePayAble.size() > 0) {
						payDto.setReceivePayAbleIds(new ArrayList<Long>());
						for (ReceivePayAble receivePayAble : lstReceivePayAble) {
							payDto.getReceivePayAbleIds().add(receivePayAble.getId());
						}
					}
					// The new total comes from the edit DTO. Note, method, period, semester,
					// training base, student and type are copied from the old voucher.
					payDto.setAmount(dto.getTotalRecivedAmount());
					payDto.setNote(voucher.getNote());
					payDto.setPayMethod(voucher.getPaymentMethod());
					if(voucher.getPeriod() != null) {
						payDto.setRegisterPeriodId(voucher.getPeriod().getId());
					}
					if(voucher.getSemester() != null) {
						payDto.setSemesterId(voucher.getSemester().getId());
					}
					if(voucher.getTrainingBase() != null) {
						payDto.setTrainingBaseId(voucher.getTrainingBase().getId());
					}
					payDto.setStudentId(voucher.getStudent().getId());
					payDto.setType(voucher.getType());
					
					// studentPayMoney runs its own input-right and time checks. A user with edit
					// rights but no input right gets a "-1" stub here, and the edit is rolled
					// back.
					EducationVoucher newVoucher = studentPayMoney(payDto);
					if(newVoucher == null || newVoucher.getId() == null) {
						// Rolls back the void together with everything else in this transaction,
						// since a stub or null means no replacement was saved.
						TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
						return newVoucher;
					}
					// The replacement takes over the old voucher's code and number book,
					// overwriting those assigned inside studentPayMoney.
					newVoucher.setCode(voucher.getCode());
					newVoucher.setNumberBook(voucher.getNumberBook());
					newVoucher = educationVoucherRepository.save(newVoucher);
					// Finally settles whatever the student still has open in that semester and
					// period.
					tranferMoneyMulti(payDto.getSemesterId(), payDto.getRegisterPeriodId(), payDto.getStudentId());
					
					return newVoucher;
				}
				
			}
		}
		return null;
	}

	/**
	 * Cancels a voucher by voiding it and its details, then voiding its links to entries and to
	 * other details and having all affected records recomputed. Returns the voucher, or null when
	 * the id is unknown. Returns an unsaved stub with code "-1" without the delete right, or "-2"
	 * when the cancel period has passed. The rights and period checks run only when the voucher's
	 * student has an enrollment class id.
	 */
	@Override
	public EducationVoucher deleteEducationVoucher(Long voucherId) {
		EducationVoucher voucher = educationVoucherRepository.findOne(voucherId);
		if(voucher != null) {
			if(voucher.getStudent() != null 
					&& voucher.getStudent().getEnrollmentClass() != null 
					&& voucher.getStudent().getEnrollmentClass().getId() != null) {
				boolean isDelete = roleTutionEnrollmentClassService.getDeleteByLoginUser(voucher.getStudent().getEnrollmentClass().getId());
				if(!isDelete) {
					EducationVoucher item = new EducationVoucher();
					item.setCode("-1");
					item.setNote("Bạn không có quyền Hủy biên lai!");
					return item;
				}
				// The cancel period applies only when the HUYBIENLAI flag is true; otherwise
				// cancelling has no time limit.
				GlobalProperty huyBienLai = globalPropertyService.findByProperty(GlobalPropertyTution.HUYBIENLAI.getValue());
				if(huyBienLai != null && huyBienLai.getBooleanValue() != null && huyBienLai.getBooleanValue() == true) {
					// THOIGIANHUYBIENLAI holds the number of hours after the voucher date during
					// which cancelling is allowed. intValue drops the fraction, so 1.5 counts as 1
					// hour.
					GlobalProperty gp =  globalPropertyService.findByProperty(GlobalPropertyTution.THOIGIANHUYBIENLAI.getValue());
					if (gp != null && gp.getNumbericValue() != null) {
						Double hour = gp.getNumbericValue();
						// Example: a voucher dated 09:00 with 24 hours has a deadline of 09:00 the
						// next day, and any later time is refused. Calendar.setTime throws on a
						// null voucher date.
						Date dateNow = new Date();
						Date dateTution = voucher.getVoucherDate();
						Calendar calendar = Calendar.getInstance();
						calendar.setTime(dateTution);
						calendar.add(Calendar.HOUR, hour.intValue());
						dateTution = calendar.getTime();
						if(dateTution != null) {
							if(dateNow.after(dateTution)) {
								EducationVoucher item = new EducationVoucher();
								item.setCode("-2");
								item.setNote("Thời hạn hủy biên lai  đã hết. Vì chỉ cho phép hủy biên lai trong vòng "+hour+" giờ tính từ lúc thu!");
								return item;
							}
						}
					}
				}
				
			}
			// Voided and saved first, because checkReceivePayAbleAfterDeleteVoucher reloads the
			// voucher and acts only when it is voided.
			voucher.setVoided(true);
			if(voucher.getEducationVoucherDetails() != null && voucher.getEducationVoucherDetails().size() > 0) {
				for (EducationVoucherDetail item : voucher.getEducationVoucherDetails()) {
					item.setVoided(true);
				}
			}			
			voucher = educationVoucherRepository.save(voucher);
			
			// The returned entries are not used here; the call voids the links and recomputes each
			// entry.
			checkReceivePayAbleAfterDeleteVoucher(voucherId);
			//CheckDetailableAfterDelete
			checkVoucherDetailAbleAfterDeleteVoucher(voucherId);
		}		
		return voucher;
	}
	
	/**
	 * Voids every detail-to-detail link returned for the voucher and collects both ends of each
	 * link once. It then saves the links and recomputes completion of each collected detail.
	 * Duplicates are detected with List.contains, that is with the details' equals. With no links,
	 * nothing is recomputed and an empty list is returned.
	 */
	public List<EducationVoucherDetail> checkVoucherDetailAbleAfterDeleteVoucher(Long voucherId){
		List<VoucherDetailToVoucherDetailLink> listDetailToVoucherDetailLink = voucherDetailToVoucherDetailLinkRepository.getListByVoucherId(voucherId);
		
		List<EducationVoucherDetail> listVoucherDetail = new ArrayList<EducationVoucherDetail>();
		
		for (VoucherDetailToVoucherDetailLink voucherDetailToVoucherDetailLink : listDetailToVoucherDetailLink) {
			
			voucherDetailToVoucherDetailLink.setVoided(true);
			
			if(!listVoucherDetail.contains(voucherDetailToVoucherDetailLink.getFrom())) {
				listVoucherDetail.add(voucherDetailToVoucherDetailLink.getFrom());
			}
			
			if(!listVoucherDetail.contains(voucherDetailToVoucherDetailLink.getTo())) {
				listVoucherDetail.add(voucherDetailToVoucherDetailLink.getTo());
			}
			
		}
		
		voucherDetailToVoucherDetailLinkRepository.save(listDetailToVoucherDetailLink);
		
		if(listVoucherDetail.size() > 0) {
			for (EducationVoucherDetail educationVoucherDetail : listVoucherDetail) {
				educationVoucherDetail = educationVoucherDetailService.checkVoucherDetailIsComplete(educationVoucherDetail);
			}
		}
		
		return listVoucherDetail;
	}

	/**
	 * Acts only on a voucher that is already voided. Voids every detail-to-entry link of the
	 * voucher, saves them, and recomputes completion of each linked entry. Returns the entries in
	 * link order, one per link, so an entry linked by two details appears twice. Returns null when
	 * the voucher is not voided or has no links.
	 */
	@Override
	public List<ReceivePayAble> checkReceivePayAbleAfterDeleteVoucher(Long voucherId) {
		EducationVoucher voucher = educationVoucherRepository.findOne(voucherId);
		if(voucher != null && voucher.getVoided() != null && voucher.getVoided() == true) {
			List<VoucherDetailRecievePayAbleLink> list = voucherDetailRecievePayAbleLinkRepository.getListByVoucherId(voucherId);
			if(list != null && list.size() > 0) {
				List<ReceivePayAble> lstReceivePayAble = new ArrayList<ReceivePayAble>();
				for (VoucherDetailRecievePayAbleLink item : list) {
					// Links without an entry are left untouched and stay unvoided.
					if(item.getReceivePayAble() != null) {
						lstReceivePayAble.add(item.getReceivePayAble());
						item.setVoided(true);
					}
				}
				
				voucherDetailRecievePayAbleLinkRepository.save(list);
				
				for (ReceivePayAble receivePayAble : lstReceivePayAble) {
					receivePayAble = receivePayAbleService.checkReceivePayAbleIsComplete(receivePayAble);
				}
				
				return lstReceivePayAble;
			}
		}
		return null;
	}
	
	/**
	 * Cancels every voucher carrying the given bank import code and reports the outcome. A stub
	 * result, non-null with a null id, counts as a failure with its note. An exception is printed
	 * and counted as a failure with its message. Anything else counts as a success, recorded from
	 * the loaded voucher. Start and end times bracket the run.
	 */
	@Override
	public ImportTuitionFeeResultDto<String,EducationVoucherDto> deleteAllVoucherByBankImportCode(String bankImportCode){
		
		ImportTuitionFeeResultDto<String,EducationVoucherDto> ret = new ImportTuitionFeeResultDto<String,EducationVoucherDto>();
		ret.setStartDate(new Date());
		
		List<EducationVoucher> list = educationVoucherRepository.findAllEntityByBankImportCode(bankImportCode);
		
		if(list != null && list.size() > 0) {
			for (EducationVoucher educationVoucher : list) {
				try {
					// Each voucher goes through the full cancel checks. A missing delete right or
					// an expired cancel period shows up as a failure row instead of stopping the
					// run.
					EducationVoucher deleted = deleteEducationVoucher(educationVoucher.getId());
					if(deleted != null && deleted.getId() == null) {
						ret.setTotalFailed(ret.getTotalFailed()+1);
						ret.getListFailed().add("id: "+educationVoucher.getId()+", ERROR: "+deleted.getNote());
						continue;
					}
					ret.setTotalSuccess(ret.getTotalSuccess()+1);
					ret.getListSuccess().add(new EducationVoucherDto(educationVoucher));
				}catch (Exception e) {
					e.printStackTrace();
					ret.setTotalFailed(ret.getTotalFailed()+1);
					ret.getListFailed().add("id: "+educationVoucher.getId()+", ERROR: "+e.getMessage());
				}
			}
		}
		
		ret.setEndDate(new Date());
		return ret;
	}

	/**
	 * Loads students for the search. For each, it attaches the student's voucher and payable view
	 * and the Normal-type fee calculation for the searched semester and register period. Every
	 * training base is queried in turn and each hit overwrites the previous one, so the last base
	 * in findAll order that has a calculation wins. With N students and M bases this makes N times
	 * M calculation lookups.
	 */
	@Override
	public List<StudentDto> checkStudentTuitionFee(StudentSearchDto searchDto) {
		List<StudentDto> ret = studentService.getStudentDto(searchDto);
		List<TrainingBase> listTrainingBase = trainingBaseRepository.findAll();
		
		if(ret != null && ret.size() > 0) {
			for (StudentDto studentDto : ret) {
				//Danh sách các khoản thu sinh viên
				studentDto.setViewStudentVoucherReceivePayDto(studentService.getStudentVoucherPayable(studentDto.getId()));
				
				if(listTrainingBase != null && listTrainingBase.size() > 0) {
					for (TrainingBase trainingBase : listTrainingBase) {
						//Tính toán theo khối
						StudentTuitionFeeCalculate tuitionFeeCalculate = studentTuitionFeeCalculateService.findByStudentAndSemester(
								studentDto.getId(), 
								searchDto.getSemesterId(), 
								searchDto.getSemesterRegisterPeriodDtoId(), 
								Const.StudentTuitionFeeCalculateTypeEnum.Normal.getValue(),
								trainingBase.getId()
								);
						if(tuitionFeeCalculate != null) {
							StudentTuitionFeeCalculateDto tuitionFeeCalculateDto = new StudentTuitionFeeCalculateDto(tuitionFeeCalculate);
							studentDto.setStudentTuitionFeeCalculateDto(tuitionFeeCalculateDto);
						}
					}
				}
			}
		}
		
		return ret;
	}

	/**
	 * Moves scholarship money into one receivable: withdraws from the scholarship entry, then pays
	 * the same amount into the receivable. The amount is the receivable's open amount when the
	 * scholarship has more, else the scholarship's open amount. Example: 1,200,000 against
	 * 1,000,000 moves 1,000,000, and 700,000 against 1,000,000 moves 700,000. Nothing happens when
	 * the result is not positive. The caller's DTO is changed: amount, type Tranfer and a default
	 * note are written into it.
	 */
	@Override
	public EducationVoucherDto transerScholarshipToPayMoney(PayTuitionFeeDto payDto) {
		EducationVoucherDto ret = new EducationVoucherDto();
		
		double amount = 0D;
		
		// Both entries are loaded by id and their after-balance and done amounts are unboxed, so
		// those amounts must be set.
		ReceivePayAble receivePayAbleScholar = receivePayAbleRepository.findOne(payDto.getReceivePayAbleScholarshipId());
		ReceivePayAble receivePayAble = receivePayAbleRepository.findOne(payDto.getReceivePayAbleId());
		
		if(receivePayAbleScholar != null && receivePayAble != null) {
			double amountAlowPay = receivePayAbleScholar.getAmountAfterBalance()-receivePayAbleScholar.getAmountDone();
			double amountReceiveAble = receivePayAble.getAmountAfterBalance()-receivePayAble.getAmountDone();
			
			if(amountAlowPay > 0 && amountAlowPay > amountReceiveAble) {
				amount = amountReceiveAble;
			}else {
				amount = amountAlowPay;
			}
		}
		
		if(amount > 0) {
			payDto.setAmount(amount);
			payDto.setType(FeeType.Tranfer.getValue());
			
			//Rút tiền từ học bổng
			EducationVoucher voucher = new EducationVoucher();
			if(payDto.getNote() == null) {
				payDto.setNote("Rút HB chuyển sang HP");
			}
			// withdrawalByDto caps again at the scholarship's refreshed open amount, and returns
			// null when it cannot pay out.
			voucher = withdrawalByDto(payDto);
			
			//Nộp tiền cho sinh viên
			if(voucher != null 
					&& voucher.getTotalAmount() != null
					&& voucher.getTotalAmount() > 0) {
				// The pay-in runs only after a withdrawal with a positive total. It uses the
				// amount computed above rather than the withdrawn total, and its permission and
				// time checks can still refuse it.
				voucher = studentPayMoney(amount,payDto.getTrainingBaseId(), payDto.getSemesterId(), payDto.getRegisterPeriodId(), payDto.getPayMethod(), payDto.getNote()
						, payDto.getReceivePayAbleId(),FeeType.Tranfer.getValue());
			}
			
			// The result DTO is filled whenever the amount is positive, whether or not the two
			// steps produced vouchers.
			ret.setTotalAmount(amount);
			ret.setCode("Đã kết chuyển "+amount+" từ học bổng sang học phí!");
		}
		
		return ret;
	}

	/**
	 * Withdraws from the entry named by receivePayAbleScholarshipId on a single-detail Pay
	 * voucher. Capping, note and linking match withdrawalFromReceivePayAble, but inputs come from
	 * a DTO and no rights are checked. Returns null when the DTO amount is not positive, or the
	 * entry is missing, is not Pay, or has nothing open.
	 */
	@Override
	public EducationVoucher withdrawalByDto(PayTuitionFeeDto payDto) {
		
		ReceivePayAble receivePayAble = receivePayAbleRepository.findOne(payDto.getReceivePayAbleScholarshipId());
		double amount = 0D;
		if(payDto.getAmount() > 0 ) {
			amount = payDto.getAmount();
		}
		
		if(receivePayAble != null && amount > 0) {
			
			 // security
	        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
	        User modifiedUser = null;
	        LocalDateTime currentDate = LocalDateTime.now();
	        String currentUserName = "Unknown User";
	        if (authentication != null) {
	        	modifiedUser = (User)authentication.getPrincipal();
	        	currentUserName = modifiedUser.getUsername();
	        }
			// Semester and training base ids are used as given; the period is looked up only when
			// its id is present.
			Semester semester = semesterService.findById(payDto.getSemesterId());
			SemesterRegisterPeriod period = null;
			if(payDto.getRegisterPeriodId() != null) {
				period = semesterRegisterPeriodService.findById(payDto.getRegisterPeriodId());
			}
			TrainingBase trainingBase = trainingBaseService.findById(payDto.getTrainingBaseId());
			
			//Phải là khoản chi
			if(receivePayAble.getIsReceive().equals(IsReceive.Pay.getValue())) {
				receivePayAble = receivePayAbleService.checkReceivePayAbleIsComplete(receivePayAble);
				//số tiền không vượt quá số tiền còn lại
				if(receivePayAble.getAmountDone() < receivePayAble.getAmountAfterBalance()) {
					double payAbleAmount = receivePayAble.getAmountAfterBalance() - receivePayAble.getAmountDone();
					if(amount > payAbleAmount) {
						amount = payAbleAmount;
					}
					EducationVoucher voucher = new EducationVoucher();
					voucher.setCreateDate(currentDate);
					voucher.setCreatedBy(currentUserName);
					voucher.setModifyDate(currentDate);
					voucher.setModifiedBy(currentUserName);
					
					voucher.setIsReceive(IsReceive.Pay.getValue());
					if(payDto.getNote() != null) {
						voucher.setNote(payDto.getNote());
					}else {
						voucher.setNote("Rút tiền "+receivePayAble.getNote());
					}
					
					voucher.setPaymentMethod(payDto.getPayMethod());
					
					// The voucher type comes from the DTO; transerScholarshipToPayMoney sets it to
					// Tranfer before calling.
					voucher.setType(payDto.getType());
					
					//Khối
					voucher.setTrainingBase(trainingBase);
					
					//Năm học kỳ
					voucher.setSemester(semester);
					
					//kỳ đăng ký
					voucher.setPeriod(period);
					
					//Sinh viên
					Student student = receivePayAble.getStudent();
					voucher.setStudent(student);
					if(student.getEnrollmentClass() != null) {
						voucher.setCourseYear(student.getEnrollmentClass().getCourseyear());
						voucher.setDepartment(student.getEnrollmentClass().getDepartment());
						voucher.setSpeciality(student.getEnrollmentClass().getSpeciality());
						voucher.setEnrollmentClass(student.getEnrollmentClass());
					}
					//Trạng thái
					voucher.setStatus(EducationVoucherStatus.InUse.getValue());
					
					//Ngày thu tiền
					voucher.setVoucherDate(new Date());
					
					//Tổng số tiền
					voucher.setTotalAmount(amount);
					voucher.setTotalReceivedAmount(amount);
					
					//set EducationVoucherDetails
					voucher.setEducationVoucherDetails(new HashSet<EducationVoucherDetail>());
					FeeItem feeItem = null;
					if(receivePayAble.getDetails() != null && receivePayAble.getDetails().size() > 0) {
						feeItem = receivePayAble.getDetails().iterator().next().getFeeItem();
					}
					
					EducationVoucherDetail detail = new EducationVoucherDetail();
					detail.setCreateDate(currentDate);
					detail.setCreatedBy(currentUserName);
					detail.setModifyDate(currentDate);
					detail.setModifiedBy(currentUserName);
					
					detail.setEducationVoucher(voucher);
					if(feeItem != null && feeItem.getId() != null ) {
						detail.setFeeItem(feeItem);
					}
					
					detail.setDiscountAmount(0D);
					detail.setDiscountPercent(0D);
					detail.setIsReceive(voucher.getIsReceive());
					detail.setNote(voucher.getNote());
					detail.setType(voucher.getType());
					detail.setReceivedAmount(amount);
					detail.setAmount(amount);
					detail.setAmountDone(0D);
					voucher.getEducationVoucherDetails().add(detail);
					
					//Tạo số vouher
					voucher = educationVoucherService.setVoucherCodeAndNumberBook(voucher);
					
					voucher = educationVoucherRepository.save(voucher);
					tranferMoney(detail,receivePayAble);
					
					return voucher;
				}
				
			}
		}
		return null;
	}

	/**
	 * Withdraws a student's open money and pays it into the listed receivables. The amount is the
	 * requested one capped at the sum of the listed entries' open amounts. Example: 2,000,000
	 * requested against 1,200,000 and 500,000 open moves 1,700,000. withdrawalAllMoney draws it;
	 * if that yields no saved voucher with a positive total, an empty result is returned.
	 * Otherwise the withdrawn total, which may be smaller, is paid into the same entries with
	 * studentPayMoney.
	 */
	@Override
	public EducationVoucherDto transerToTutionFeeAllMoney(PayTuitionFeeDto payDto) {
		EducationVoucherDto ret = new EducationVoucherDto();
		
		double amount = 0D;
		double amountAlowPay = 0D;
		double amountReceiveAble = 0D;
		
		List<ReceivePayAble> listRecevicePayAble = new ArrayList<ReceivePayAble>();
		if(payDto.getReceivePayAbleIds() != null && payDto.getReceivePayAbleIds().size() > 0) {
			for (Long item : payDto.getReceivePayAbleIds()) {
				// Each listed id must exist; a missing entry throws when its amounts are read.
				ReceivePayAble receivePayAble = receivePayAbleRepository.findOne(item);
				listRecevicePayAble.add(receivePayAble);
				amountReceiveAble += receivePayAble.getAmountAfterBalance()-receivePayAble.getAmountDone();
			}
		}
		if(payDto.getAmount() > 0 ) {
			amountAlowPay = payDto.getAmount();
			// With no ids the open sum is 0, so the amount is 0 and nothing is moved.
			if(amountAlowPay > 0 
					&& amountAlowPay > amountReceiveAble) {
				amount = amountReceiveAble;
			}else {
				amount = amountAlowPay;
			}
		}
		
		if(amount > 0) {
			//rút all tiền trước
			PayTuitionFeeDto withwadralDto = new PayTuitionFeeDto();
			withwadralDto.setAmount(amount);
			if(payDto.getStudentId() != null) {
				withwadralDto.setStudentId(payDto.getStudentId());
			}
			if(payDto.getTrainingBaseId() != null) {
				withwadralDto.setTrainingBaseId(payDto.getTrainingBaseId());
			}
			if(payDto.getSemesterId() != null) {
				withwadralDto.setSemesterId(payDto.getSemesterId());
			}
			if(payDto.getRegisterPeriodId() != null) {
				withwadralDto.setRegisterPeriodId(payDto.getRegisterPeriodId());
			}
			withwadralDto.setPayMethod(payDto.getPayMethod());
			withwadralDto.setNote(payDto.getNote());
			withwadralDto.setType(payDto.getType());
			
			EducationVoucher withdrawnVoucher = withdrawalAllMoney(withwadralDto);
			if(withdrawnVoucher == null || withdrawnVoucher.getId() == null
					|| withdrawnVoucher.getTotalAmount() == null || withdrawnVoucher.getTotalAmount() <= 0) {
				return ret;
			}
			// Re-reads the amount actually withdrawn, since the withdrawal stops when the
			// student's open money runs out.
			amount = withdrawnVoucher.getTotalAmount();
			
			//Nộp lại cho sinh viên
			PayTuitionFeeDto receivePayAbleDto = new PayTuitionFeeDto();
			receivePayAbleDto.setAmount(amount);
			if(payDto.getStudentId() != null) {
				receivePayAbleDto.setStudentId(payDto.getStudentId());
			}
			if(payDto.getTrainingBaseId() != null) {
				receivePayAbleDto.setTrainingBaseId(payDto.getTrainingBaseId());
			}
			if(payDto.getSemesterId() != null) {
				receivePayAbleDto.setSemesterId(payDto.getSemesterId());
			}
			if(payDto.getRegisterPeriodId() != null) {
				receivePayAbleDto.setRegisterPeriodId(payDto.getRegisterPeriodId());
			}
			receivePayAbleDto.setPayMethod(payDto.getPayMethod());
			receivePayAbleDto.setNote(payDto.getNote());
			receivePayAbleDto.setReceivePayAbleIds(payDto.getReceivePayAbleIds());
			
			// No type is set on this DTO, so the receipt defaults to General inside
			// studentPayMoney; its result is not checked.
			studentPayMoney(receivePayAbleDto);
			
			ret.setTotalAmount(amount);
			ret.setCode("Đã kết chuyển "+amount+" sang học phí!");
		}
		
		return ret;
	}
	
	/**
	 * Builds one student's scholarship balance for a date range, per scholarship fund and in
	 * total. The carried balance is what was granted before the range, less what was withdrawn or
	 * transferred before it. Within the range, new grants are added, withdrawals and transfers
	 * subtracted, and amounts returned from withdrawal or transfer details through Receive
	 * detail-to-detail links added back. The closing balance is carried + granted - withdrawn -
	 * transferred + returned. Fund codes seen are collected for callers.
	 */
	@Override
	public ListViewSummarySemesterScholarshipDto summarySemesterScholarshipByStudent (Long studentId,Date fromDate , Date toDate	) {
		ListViewSummarySemesterScholarshipDto ret = new ListViewSummarySemesterScholarshipDto();
		
		// The range is widened to whole days: fromDate to the start of its day and toDate to the
		// end of its day.
		if(fromDate != null) {
			fromDate = DateUtils.getStartOfDay(fromDate);
		}
		
		if(toDate != null) {
			toDate = DateUtils.getEndOfDay(toDate);
		}
		
		ViewSummarySemesterScholarshipDto view = new ViewSummarySemesterScholarshipDto();
		List<String> scholarshipTypeCodes = new ArrayList<String>();
		
		SummarySemesterScholarshipDto sumDto = new SummarySemesterScholarshipDto();
		
		// Each list holds one DTO per fund for one column, paired with a running total for that
		// column.
		List<ScholarshipTypeDto> listPreStockAmount = new ArrayList<ScholarshipTypeDto>();
		Double preStockSemesterValue = 0D;
		
		List<ScholarshipTypeDto> listsemesterAmount =  new ArrayList<ScholarshipTypeDto>();
		Double semesterValue = 0D;
		
		List<ScholarshipTypeDto> listsemesterReceiveAmount =  new ArrayList<ScholarshipTypeDto>();
		Double semesterReceiveValue = 0D;
		
		List<ScholarshipTypeDto> listsemesterTransferAmount =  new ArrayList<ScholarshipTypeDto>();
		Double semesterTransferValue = 0D;
		
		List<ScholarshipTypeDto> liststockAmount =  new ArrayList<ScholarshipTypeDto>();
		Double stockSemesterValue = 0D;
		
		Double recordScholarshipAmount = 0D;
		List<ScholarshipTypeDto> listRecordScholarshipAmount = new ArrayList<ScholarshipTypeDto>();
		
		// First-seen DTO per fund id for the carried balance. Later scholarships of the same fund
		// update the DTO already in the list.
		Hashtable<Long,ScholarshipTypeDto> hashTableListPreStockAmount = new Hashtable<Long,ScholarshipTypeDto>();

		//Học bổng từ học kỳ trước
		List<StudentSemesterScholarship> lisPre = studentSemesterScholarshipRepository.getFromDate(
				studentId,
				fromDate,
				FeeType.Scholarship.getValue(),
				IsReceive.Pay.getValue()
				);
		
		// Scholarship-type and Tranfer-type Pay vouchers of the student dated before fromDate.
		// Their details are matched against each scholarship's links.
		List<EducationVoucher> listWithdrawalVoucherPre = educationVoucherRepository.getListByStudentFromDate(FeeType.Scholarship.getValue(), IsReceive.Pay.getValue(), fromDate, studentId);
		List<EducationVoucher> listTransferVoucherPre = educationVoucherRepository.getListByStudentFromDate(FeeType.Tranfer.getValue(), IsReceive.Pay.getValue(), fromDate, studentId);
		
		//Kế thừa dư nợ học bổng từ kỳ trước
		if(lisPre != null && lisPre.size() > 0) {
			for (StudentSemesterScholarship item : lisPre) {
				
				// Scholarships without a fund or fund id are left out of every figure.
				if(item.getScholarshipFund() != null && item.getScholarshipFund().getId() != null) {
					double amountPre = 0D;
					ScholarshipTypeDto typeDto = hashTableListPreStockAmount.get(item.getScholarshipFund().getId());
					if(typeDto == null) {
						//Add  code
						if(!scholarshipTypeCodes.contains(item.getScholarshipFund().getCode())) {
							scholarshipTypeCodes.add(item.getScholarshipFund().getCode());
						}
						
						typeDto = new ScholarshipTypeDto();
						typeDto.setCode(item.getScholarshipFund().getCode());
						typeDto.setName(item.getScholarshipFund().getName());
						typeDto.setId(item.getScholarshipFund().getId());
						
						// Starts from the granted amount after balance of this scholarship's
						// entry.
						amountPre += item.getReceivePayAble().getAmountAfterBalance();
						
						hashTableListPreStockAmount.put(item.getScholarshipFund().getId(), typeDto);
						
						// Pay links of this scholarship's entry from before fromDate. These tie
						// its withdrawal and transfer details to it.
						List<VoucherDetailRecievePayAbleLink> links 
						= voucherDetailRecievePayAbleLinkRepository.getListByReceivePayAbleFromDate(item.getReceivePayAble().getId(), IsReceive.Pay.getValue(), fromDate);
						
						double amountReceivePre = 0D;
						// For each detail of the earlier withdrawal vouchers, the amounts of links
						// pointing at that detail are added to what was withdrawn.
						if(listWithdrawalVoucherPre != null && listWithdrawalVoucherPre.size() >0 && links != null && links.size() >0 ) {
							for (EducationVoucher educationVoucher : listWithdrawalVoucherPre) {
								if(educationVoucher.getEducationVoucherDetails() != null && educationVoucher.getEducationVoucherDetails().size() > 0) {
									for (EducationVoucherDetail detail :educationVoucher.getEducationVoucherDetails() ) {
										for (int i=0; i<links.size();i++) {
											if(links.get(i).getEducationVoucherDetail() != null 
												&& links.get(i).getEducationVoucherDetail().getId() != null
												&& detail.getId() != null
												&& links.get(i).getEducationVoucherDetail().getId() == detail.getId()) {
												amountReceivePre += links.get(i).getAmount();												
											}
										}
										// Only details tied to this entry's links go on to the
										// detail-to-detail lookup.
										if(!isLinkedDetail(links, detail)) {
											continue;
										}
										
										//Lấy phần đã chuyển từ hóa đơn trước
										List<VoucherDetailToVoucherDetailLink> listVoucherToVoucher = 
												voucherDetailToVoucherDetailLinkRepository.getListByVoucherDetailIdFrom(detail.getId(),fromDate,toDate);
										
										// Receive links out of that detail dated within the range
										// are money returned, so they reduce the withdrawn amount.
										if(listVoucherToVoucher != null && listVoucherToVoucher.size() > 0) {
											for (int i=0; i<listVoucherToVoucher.size();i++) {
												if(listVoucherToVoucher.get(i).getIsReceive().equals(IsReceive.Receive.getValue())) {
													amountReceivePre -= listVoucherToVoucher.get(i).getAmount();		
												}
											}
										}
										
									}
								}
								
							}
						}
						
						// Same calculation, run over the transfer vouchers.
						double amountTransferPre = 0D;
						if(listTransferVoucherPre != null && listTransferVoucherPre.size() >0 && links != null && links.size() >0 ) {
							for (EducationVoucher educationVoucher : listTransferVoucherPre) {
								if(educationVoucher.getEducationVoucherDetails() != null && educationVoucher.getEducationVoucherDetails().size() > 0) {
									for (EducationVoucherDetail detail :educationVoucher.getEducationVoucherDetails() ) {
										for (int i=0; i<links.size();i++) {
											if(links.get(i).getEducationVoucherDetail() != null 
												&& links.get(i).getEducationVoucherDetail().getId() != null
												&& detail.getId() != null
												&& links.get(i).getEducationVoucherDetail().getId() == detail.getId()) {
												amountTransferPre += links.get(i).getAmount();												
											}
										}
										if(!isLinkedDetail(links, detail)) {
											continue;
										}
										
										//Lấy phần đã chuyển từ hóa đơn trước
										List<VoucherDetailToVoucherDetailLink> listVoucherToVoucher = 
												voucherDetailToVoucherDetailLinkRepository.getListByVoucherDetailIdFrom(detail.getId(),fromDate,toDate);
										
										if(listVoucherToVoucher != null && listVoucherToVoucher.size() > 0) {
											for (int i=0; i<listVoucherToVoucher.size();i++) {
												if(listVoucherToVoucher.get(i).getIsReceive().equals(IsReceive.Receive.getValue())) {
													amountTransferPre -= listVoucherToVoucher.get(i).getAmount();		
												}
											}
										}
										
									}
								}
								
							}
						}
						
						// Example: 3,000,000 granted and 1,000,000 withdrawn earlier, of which
						// 200,000 was returned, with nothing transferred. 3,000,000 - 800,000
						// leaves 2,200,000 carried.
						amountPre = amountPre - amountReceivePre - amountTransferPre;
						
						typeDto.setAmount(amountPre);
						
						listPreStockAmount.add(typeDto);
						
						preStockSemesterValue += amountPre;
						
					}else {
						
						// A fund seen again: its carried DTO is extended by this scholarship's own
						// grant, less its own withdrawals and transfers.
						amountPre = 0D;
						
						for (ScholarshipTypeDto it : listPreStockAmount) {
							if(item.getScholarshipFund().getId() == it.getId()) {
							
								// Adds this scholarship's granted amount to the fund's running
								// figure.
								amountPre = it.getAmount()+ item.getReceivePayAble().getAmountAfterBalance();
								
								List<VoucherDetailRecievePayAbleLink> links 
								= voucherDetailRecievePayAbleLinkRepository.getListByReceivePayAbleFromDate(item.getReceivePayAble().getId(), IsReceive.Pay.getValue(),fromDate);
								
								double amountReceivePre = 0D;
								if(listWithdrawalVoucherPre != null && listWithdrawalVoucherPre.size() >0 && links != null && links.size() >0 ) {
									for (EducationVoucher educationVoucher : listWithdrawalVoucherPre) {
										if(educationVoucher.getEducationVoucherDetails() != null && educationVoucher.getEducationVoucherDetails().size() > 0) {
											for (EducationVoucherDetail detail :educationVoucher.getEducationVoucherDetails() ) {
												for (int i=0; i<links.size();i++) {
													if(links.get(i).getEducationVoucherDetail() != null 
														&& links.get(i).getEducationVoucherDetail().getId() != null
														&& detail.getId() != null
														&& links.get(i).getEducationVoucherDetail().getId() == detail.getId()) {
														amountReceivePre += links.get(i).getAmount();												
													}
												}
												if(!isLinkedDetail(links, detail)) {
													continue;
												}
												
												//Lấy phần đã chuyển từ hóa đơn trước
												List<VoucherDetailToVoucherDetailLink> listVoucherToVoucher = 
														voucherDetailToVoucherDetailLinkRepository.getListByVoucherDetailIdFrom(detail.getId(),fromDate,toDate);
												
												if(listVoucherToVoucher != null && listVoucherToVoucher.size() > 0) {
													for (int i=0; i<listVoucherToVoucher.size();i++) {
														if(listVoucherToVoucher.get(i).getIsReceive().equals(IsReceive.Receive.getValue())) {
															amountReceivePre -= listVoucherToVoucher.get(i).getAmount();		
														}
													}
												}
												
											}
										}
										
									}
								}
								
								double amountTransferPre = 0D;
								if(listTransferVoucherPre != null && listTransferVoucherPre.size() >0 && links != null && links.size() >0 ) {
									for (EducationVoucher educationVoucher : listTransferVoucherPre) {
										if(educationVoucher.getEducationVoucherDetails() != null && educationVoucher.getEducationVoucherDetails().size() > 0) {
											for (EducationVoucherDetail detail :educationVoucher.getEducationVoucherDetails() ) {
												for (int i=0; i<links.size();i++) {
													if(links.get(i).getEducationVoucherDetail() != null 
														&& links.get(i).getEducationVoucherDetail().getId() != null
														&& detail.getId() != null
														&& links.get(i).getEducationVoucherDetail().getId() == detail.getId()) {
														amountTransferPre += links.get(i).getAmount();												
													}
												}
												if(!isLinkedDetail(links, detail)) {
													continue;
												}
												
												//Lấy phần đã chuyển từ hóa đơn trước
												List<VoucherDetailToVoucherDetailLink> listVoucherToVoucher = 
														voucherDetailToVoucherDetailLinkRepository.getListByVoucherDetailIdFrom(detail.getId(),fromDate,toDate);
												
												if(listVoucherToVoucher != null && listVoucherToVoucher.size() > 0) {
													for (int i=0; i<listVoucherToVoucher.size();i++) {
														if(listVoucherToVoucher.get(i).getIsReceive().equals(IsReceive.Receive.getValue())) {
															amountTransferPre -= listVoucherToVoucher.get(i).getAmount();		
														}
													}
												}
												
											}
										}
										
									}
								}
								
								amountPre = amountPre - amountReceivePre - amountTransferPre;
								
								// Only the increase is added to the total. Example: a fund at
								// 2,200,000 plus a grant of 1,000,000 with 300,000 withdrawn
								// becomes 2,900,000, and the total grows by 700,000.
								preStockSemesterValue += amountPre - it.getAmount();
								
								it.setAmount(amountPre);
							}
						}

					}
					
					
				}
			}
		}
		
		
		// Total granted in the range comes from a repository sum; null becomes 0.
		semesterValue = receivePayAbleRepository.sumAmountBalance(studentId, fromDate, toDate,FeeType.Scholarship.getValue(), IsReceive.Pay.getValue());
		if(semesterValue == null) {
			semesterValue = 0D;
		}
		
		//Học bổng phát sinh trong kỳ
		List<StudentSemesterScholarship> list = studentSemesterScholarshipRepository.getFromToDate(
				studentId,
				fromDate,
				toDate,
				FeeType.Scholarship.getValue(),
				IsReceive.Pay.getValue()
				);
		
		// Scholarship-type and Tranfer-type Pay vouchers of the student dated within the range.
		List<EducationVoucher> listWithdrawalVoucher = educationVoucherRepository.getListByStudent(FeeType.Scholarship.getValue(), IsReceive.Pay.getValue(), fromDate, toDate, studentId);
		List<EducationVoucher> listTransferVoucher = educationVoucherRepository.getListByStudent(FeeType.Tranfer.getValue(), IsReceive.Pay.getValue(), fromDate, toDate, studentId);
		Hashtable<Long,ScholarshipTypeDto> hashTableListSemesterAmount = new Hashtable<Long,ScholarshipTypeDto>();
		Hashtable<Long,ScholarshipTypeDto> hashTableListRecordScholarshipAmount = new Hashtable<Long,ScholarshipTypeDto>();
		
		// When the summed grant is 0, the per-fund grant, withdrawal, transfer and return lists
		// are not built, and their totals stay 0.
		if(semesterValue != null &&  semesterValue > 0) {
			
			if(list != null && list.size() > 0) {
				for (StudentSemesterScholarship item : list) {
					if(item.getScholarshipFund() != null && item.getScholarshipFund().getId() != null) {
						ScholarshipTypeDto typeDto = hashTableListSemesterAmount.get(item.getScholarshipFund().getId());
						// First scholarship of a fund in the range: creates its grant DTO and
						// computes its withdrawals, transfers and returns.
						if(typeDto == null) {
							
							if(!scholarshipTypeCodes.contains(item.getScholarshipFund().getCode())) {
								scholarshipTypeCodes.add(item.getScholarshipFund().getCode());
							}
							
							typeDto = new ScholarshipTypeDto();
							typeDto.setCode(item.getScholarshipFund().getCode());
							typeDto.setName(item.getScholarshipFund().getName());
							typeDto.setId(item.getScholarshipFund().getId());
							
							typeDto.setAmount(item.getReceivePayAble().getAmountAfterBalance());
							
							listsemesterAmount.add(typeDto);
							
							hashTableListSemesterAmount.put(item.getScholarshipFund().getId(), typeDto);
							
							// Pay links of this scholarship's entry within the range.
							List<VoucherDetailRecievePayAbleLink> links 
							= voucherDetailRecievePayAbleLinkRepository.getListByReceivePayAble(item.getReceivePayAble().getId(), IsReceive.Pay.getValue(), fromDate, toDate);
							
							//Học bổng đã rút
							typeDto = new ScholarshipTypeDto();
							// A new DTO for the withdrawal column; it is listed only if its amount
							// ends up positive.
							typeDto.setCode(item.getScholarshipFund().getCode());
							typeDto.setName(item.getScholarshipFund().getName());
							typeDto.setId(item.getScholarshipFund().getId());
							
							double amount = 0D;
							if(listWithdrawalVoucher != null && listWithdrawalVoucher.size() >0 && links != null && links.size() >0 ) {
								for (EducationVoucher educationVoucher : listWithdrawalVoucher) {
									if(educationVoucher.getEducationVoucherDetails() != null && educationVoucher.getEducationVoucherDetails().size() > 0) {
										for (EducationVoucherDetail detail :educationVoucher.getEducationVoucherDetails() ) {
											for (int i=0; i<links.size();i++) {
												if(links.get(i).getEducationVoucherDetail() != null 
													&& links.get(i).getEducationVoucherDetail().getId() != null
													&& detail.getId() != null
													&& links.get(i).getEducationVoucherDetail().getId() == detail.getId()) {
													// Each matching link adds to both the fund's
													// withdrawal and the total withdrawn.
													amount += links.get(i).getAmount();
													semesterReceiveValue += links.get(i).getAmount();
												}
											}
											if(!isLinkedDetail(links, detail)) {
												continue;
											}

											//Lấy phần đã chuyển học bổng
											List<VoucherDetailToVoucherDetailLink> listVoucherToVoucher = 
													voucherDetailToVoucherDetailLinkRepository.getListByVoucherDetailIdFrom(detail.getId(),fromDate,toDate);
											
											if(listVoucherToVoucher != null && listVoucherToVoucher.size() > 0) {
												for (int i=0; i<listVoucherToVoucher.size();i++) {
													if(listVoucherToVoucher.get(i).getIsReceive().equals(IsReceive.Receive.getValue())) {
														// Receive links out of a withdrawal detail count as
														// returned money. They are added to the total and to
														// the fund's return DTO, which is created on first
														// use.
														recordScholarshipAmount += listVoucherToVoucher.get(i).getAmount();
														
														ScholarshipTypeDto typeRecordDto = hashTableListRecordScholarshipAmount.get(item.getScholarshipFund().getId());
														
														if(typeRecordDto == null) {
															typeRecordDto = new ScholarshipTypeDto();
															typeRecordDto.setCode(item.getScholarshipFund().getCode());
															typeRecordDto.setName(item.getScholarshipFund().getName());
															typeRecordDto.setId(item.getScholarshipFund().getId());
															typeRecordDto.setAmount(listVoucherToVoucher.get(i).getAmount());
															
															hashTableListRecordScholarshipAmount.put(item.getScholarshipFund().getId(),typeRecordDto);
															listRecordScholarshipAmount.add(typeRecordDto);
														}else {
															for (ScholarshipTypeDto it : listRecordScholarshipAmount) {
																if(it.getCode() == item.getScholarshipFund().getCode()) {
																	it.setAmount(it.getAmount()+listVoucherToVoucher.get(i).getAmount());
																}
															}
														}
													}
												}
											}
											
										}
									}
									
								}
							}
							// A fund with nothing withdrawn gets no withdrawal DTO.
							typeDto.setAmount(amount);
							if(typeDto.getAmount() != null && typeDto.getAmount() > 0) {
								listsemesterReceiveAmount.add(typeDto);
							}
							
							//Học bổng đã chuyển
							typeDto = new ScholarshipTypeDto();
							// Same steps for the transfer column, with returns counted the same
							// way.
							typeDto.setCode(item.getScholarshipFund().getCode());
							typeDto.setName(item.getScholarshipFund().getName());
							typeDto.setId(item.getScholarshipFund().getId());
							amount = 0D;
							if(listTransferVoucher != null && listTransferVoucher.size() >0 && links != null && links.size() >0 ) {
								for (EducationVoucher educationVoucher : listTransferVoucher) {
									if(educationVoucher.getEducationVoucherDetails() != null && educationVoucher.getEducationVoucherDetails().size() > 0) {
										for (EducationVoucherDetail detail :educationVoucher.getEducationVoucherDetails() ) {
											for (int i=0; i<links.size();i++) {
												if(links.get(i).getEducationVoucherDetail() != null 
													&& links.get(i).getEducationVoucherDetail().getId() != null
													&& detail.getId() != null
													&& links.get(i).getEducationVoucherDetail().getId() == detail.getId()) {
													amount += links.get(i).getAmount();
													semesterTransferValue += links.get(i).getAmount();
												}
											}
											if(!isLinkedDetail(links, detail)) {
												continue;
											}

											//Lấy phần đã chuyển học bổng
											List<VoucherDetailToVoucherDetailLink> listVoucherToVoucher = 
													voucherDetailToVoucherDetailLinkRepository.getListByVoucherDetailIdFrom(detail.getId(),fromDate,toDate);
											
											if(listVoucherToVoucher != null && listVoucherToVoucher.size() > 0) {
												for (int i=0; i<listVoucherToVoucher.size();i++) {
													if(listVoucherToVoucher.get(i).getIsReceive().equals(IsReceive.Receive.getValue())) {
														recordScholarshipAmount += listVoucherToVoucher.get(i).getAmount();
														
														ScholarshipTypeDto typeRecordDto = hashTableListRecordScholarshipAmount.get(item.getScholarshipFund().getId());
														
														if(typeRecordDto == null) {
															typeRecordDto = new ScholarshipTypeDto();
															typeRecordDto.setCode(item.getScholarshipFund().getCode());
															typeRecordDto.setName(item.getScholarshipFund().getName());
															typeRecordDto.setId(item.getScholarshipFund().getId());
															typeRecordDto.setAmount(listVoucherToVoucher.get(i).getAmount());
															
															hashTableListRecordScholarshipAmount.put(item.getScholarshipFund().getId(),typeRecordDto);
															listRecordScholarshipAmount.add(typeRecordDto);
														}else {
															for (ScholarshipTypeDto it : listRecordScholarshipAmount) {
																if(it.getCode() == item.getScholarshipFund().getCode()) {
																	it.setAmount(it.getAmount()+listVoucherToVoucher.get(i).getAmount());
																}
															}
														}
													}
												}
											}
											
										}
									}
									
								}
							}
							typeDto.setAmount(amount);
							if(typeDto.getAmount() != null && typeDto.getAmount() > 0) {
								listsemesterTransferAmount.add(typeDto);
							}
							
							
						}else {
							
							// A fund seen again in the range: its grant DTO is increased by this
							// scholarship's amount.
							for (ScholarshipTypeDto it : listsemesterAmount) {
								if(item.getScholarshipFund().getId() == it.getId()) {
									
									it.setAmount(it.getAmount()+ item.getReceivePayAble().getAmountAfterBalance());
									
								}
							}
							
							List<VoucherDetailRecievePayAbleLink> links 
							= voucherDetailRecievePayAbleLinkRepository.getListByReceivePayAble(item.getReceivePayAble().getId(), IsReceive.Pay.getValue(), fromDate, toDate);
							
							//Học bổng đã rút
							
							for (ScholarshipTypeDto it : listsemesterReceiveAmount) {
								// Later scholarships add withdrawals only to a fund that already
								// has a withdrawal DTO. The sums, including the total and returns,
								// are computed inside this loop, so nothing is added for a fund
								// without one.
								if(item.getScholarshipFund().getId() == it.getId()) {
									double amount = 0D;
									if(listWithdrawalVoucher != null && listWithdrawalVoucher.size() >0 && links != null && links.size() >0 ) {
										for (EducationVoucher educationVoucher : listWithdrawalVoucher) {
											if(educationVoucher.getEducationVoucherDetails() != null && educationVoucher.getEducationVoucherDetails().size() > 0) {
												for (EducationVoucherDetail detail :educationVoucher.getEducationVoucherDetails() ) {
													for (int i=0; i<links.size();i++) {
														if(links.get(i).getEducationVoucherDetail() != null 
															&& links.get(i).getEducationVoucherDetail().getId() != null
															&& detail.getId() != null
															&& links.get(i).getEducationVoucherDetail().getId() == detail.getId()) {
															amount += links.get(i).getAmount();
															semesterReceiveValue += links.get(i).getAmount();
														}
													}
													if(!isLinkedDetail(links, detail)) {
														continue;
													}
													
													//Lấy phần đã chuyển học bổng
													List<VoucherDetailToVoucherDetailLink> listVoucherToVoucher = 
															voucherDetailToVoucherDetailLinkRepository.getListByVoucherDetailIdFrom(detail.getId(),fromDate,toDate);
													
													if(listVoucherToVoucher != null && listVoucherToVoucher.size() > 0) {
														for (int i=0; i<listVoucherToVoucher.size();i++) {
															if(listVoucherToVoucher.get(i).getIsReceive().equals(IsReceive.Receive.getValue())) {
																recordScholarshipAmount += listVoucherToVoucher.get(i).getAmount();
																
																ScholarshipTypeDto typeRecordDto = hashTableListRecordScholarshipAmount.get(item.getScholarshipFund().getId());
																
																if(typeRecordDto == null) {
																	typeRecordDto = new ScholarshipTypeDto();
																	typeRecordDto.setCode(item.getScholarshipFund().getCode());
																	typeRecordDto.setName(item.getScholarshipFund().getName());
																	typeRecordDto.setId(item.getScholarshipFund().getId());
																	typeRecordDto.setAmount(listVoucherToVoucher.get(i).getAmount());
																	
																	hashTableListRecordScholarshipAmount.put(item.getScholarshipFund().getId(),typeRecordDto);
																	listRecordScholarshipAmount.add(typeRecordDto);
																}else {
																	for (ScholarshipTypeDto its : listRecordScholarshipAmount) {
																		if(its.getCode() == item.getScholarshipFund().getCode()) {
																			its.setAmount(its.getAmount()+listVoucherToVoucher.get(i).getAmount());
																		}
																	}
																}
															}
														}
													}
													
												}
											}
											
										}
									}
									it.setAmount(it.getAmount()+amount);
								}
							}
							
							//Học bổng đã chuyển
							
							for (ScholarshipTypeDto it : listsemesterTransferAmount) {
								// Same rule for transfers: only a fund already holding a transfer
								// DTO is updated.
								if(item.getScholarshipFund().getId() == it.getId()) {
									double amount = 0D;
									if(listTransferVoucher != null && listTransferVoucher.size() >0 && links != null && links.size() >0 ) {
										for (EducationVoucher educationVoucher : listTransferVoucher) {
											if(educationVoucher.getEducationVoucherDetails() != null && educationVoucher.getEducationVoucherDetails().size() > 0) {
												for (EducationVoucherDetail detail :educationVoucher.getEducationVoucherDetails() ) {
													for (int i=0; i<links.size();i++) {
														if(links.get(i).getEducationVoucherDetail() != null 
															&& links.get(i).getEducationVoucherDetail().getId() != null
															&& detail.getId() != null
															&& links.get(i).getEducationVoucherDetail().getId() == detail.getId()) {
															amount += links.get(i).getAmount();
															semesterTransferValue += links.get(i).getAmount();
														}
													}
													if(!isLinkedDetail(links, detail)) {
														continue;
													}
													
													//Lấy phần đã chuyển học bổng
													List<VoucherDetailToVoucherDetailLink> listVoucherToVoucher = 
															voucherDetailToVoucherDetailLinkRepository.getListByVoucherDetailIdFrom(detail.getId(),fromDate,toDate);
													
													if(listVoucherToVoucher != null && listVoucherToVoucher.size() > 0) {
														for (int i=0; i<listVoucherToVoucher.size();i++) {
															if(listVoucherToVoucher.get(i).getIsReceive().equals(IsReceive.Receive.getValue())) {
																recordScholarshipAmount += listVoucherToVoucher.get(i).getAmount();
																
																ScholarshipTypeDto typeRecordDto = hashTableListRecordScholarshipAmount.get(item.getScholarshipFund().getId());
																
																if(typeRecordDto == null) {
																	typeRecordDto = new ScholarshipTypeDto();
																	typeRecordDto.setCode(item.getScholarshipFund().getCode());
																	typeRecordDto.setName(item.getScholarshipFund().getName());
																	typeRecordDto.setId(item.getScholarshipFund().getId());
																	typeRecordDto.setAmount(listVoucherToVoucher.get(i).getAmount());
																	
																	hashTableListRecordScholarshipAmount.put(item.getScholarshipFund().getId(),typeRecordDto);
																	listRecordScholarshipAmount.add(typeRecordDto);
																}else {
																	for (ScholarshipTypeDto its : listRecordScholarshipAmount) {
																		if(its.getCode() == item.getScholarshipFund().getCode()) {
																			its.setAmount(its.getAmount()+listVoucherToVoucher.get(i).getAmount());
																		}
																	}
																}
															}
														}
													}
													
												}
											}
											
										}
									}
									it.setAmount(it.getAmount()+amount);
								}
							}
							
						}
						
						
					}
				}
			}
			
		}
		
		// Example: carried 2,200,000, granted 5,000,000, withdrawn 3,000,000, transferred
		// 1,000,000 and returned 100,000 give 3,300,000.
		stockSemesterValue = preStockSemesterValue + semesterValue - semesterReceiveValue - semesterTransferValue+recordScholarshipAmount;
		
		// Merges the five per-fund lists into one closing figure per fund, keyed by fund id.
		// Carried, granted and returned amounts are added; withdrawals and transfers are
		// subtracted.
		Hashtable<Long,ScholarshipTypeDto> hashTableListstockAmount = new Hashtable<Long,ScholarshipTypeDto>();
		
		for (ScholarshipTypeDto item : listPreStockAmount) {
			ScholarshipTypeDto typeDto = hashTableListstockAmount.get(item.getId());
			
			if(typeDto == null) {
				typeDto = new ScholarshipTypeDto();
				typeDto.setCode(item.getCode());
				typeDto.setName(item.getName());
				typeDto.setId(item.getId());
				
				typeDto.setAmount(item.getAmount());
				
				hashTableListstockAmount.put(item.getId(), typeDto);
				liststockAmount.add(typeDto);
			}else {
				for (ScholarshipTypeDto it : liststockAmount) {
					if(item.getId() == it.getId()) {	
						it.setAmount(it.getAmount()+item.getAmount());	
					}
				}
			}
		}
		
		for (ScholarshipTypeDto item : listsemesterAmount) {
			ScholarshipTypeDto typeDto = hashTableListstockAmount.get(item.getId());
			if(typeDto == null) {
				typeDto = new ScholarshipTypeDto();
				typeDto.setCode(item.getCode());
				typeDto.setName(item.getName());
				typeDto.setId(item.getId());
				
				typeDto.setAmount(item.getAmount());
				
				hashTableListstockAmount.put(item.getId(), typeDto);
				liststockAmount.add(typeDto);
			}else {
				for (ScholarshipTypeDto it : liststockAmount) {
					if(item.getId() == it.getId()) {	
						it.setAmount(it.getAmount()+item.getAmount());	
					}
				}
			}
		}
		
		for (ScholarshipTypeDto item : listsemesterReceiveAmount) {
			ScholarshipTypeDto typeDto = hashTableListstockAmount.get(item.getId());
			if(typeDto == null) {
				typeDto = new ScholarshipTypeDto();
				typeDto.setCode(item.getCode());
				typeDto.setName(item.getName());
				typeDto.setId(item.getId());
				
				// A fund met first in the withdrawal list starts its closing figure negative.
				typeDto.setAmount(-item.getAmount());
				
				hashTableListstockAmount.put(item.getId(), typeDto);
				liststockAmount.add(typeDto);
			}else {
				for (ScholarshipTypeDto it : liststockAmount) {
					if(item.getId() == it.getId()) {	
						it.setAmount(it.getAmount()-item.getAmount());	
					}
				}
			}
		}
		
		for (ScholarshipTypeDto item : listsemesterTransferAmount) {
			ScholarshipTypeDto typeDto = hashTableListstockAmount.get(item.getId());
			if(typeDto == null) {
				typeDto = new ScholarshipTypeDto();
				typeDto.setCode(item.getCode());
				typeDto.setName(item.getName());
				typeDto.setId(item.getId());
				
				typeDto.setAmount(-item.getAmount());
				
				hashTableListstockAmount.put(item.getId(), typeDto);
				liststockAmount.add(typeDto);
			}else {
				for (ScholarshipTypeDto it : liststockAmount) {
					if(item.getId() == it.getId()) {	
						it.setAmount(it.getAmount()-item.getAmount());	
					}
				}
			}
		}
		
		for (ScholarshipTypeDto item : listRecordScholarshipAmount) {
			ScholarshipTypeDto typeDto = hashTableListstockAmount.get(item.getId());
			
			if(typeDto == null) {
				typeDto = new ScholarshipTypeDto();
				typeDto.setCode(item.getCode());
				typeDto.setName(item.getName());
				typeDto.setId(item.getId());
				
				typeDto.setAmount(item.getAmount());
				
				hashTableListstockAmount.put(item.getId(), typeDto);
				liststockAmount.add(typeDto);
			}else {
				for (ScholarshipTypeDto it : liststockAmount) {
					if(item.getId() == it.getId()) {	
						it.setAmount(it.getAmount()+item.getAmount());	
					}
				}
			}
		}
		
		// Totals and lists are copied onto the summary column by column, then wrapped in the view
		// with the collected fund codes.
		sumDto.setListPreStockAmount(listPreStockAmount);
		sumDto.setPreStockSemesterValue(preStockSemesterValue);
		
		sumDto.setListsemesterAmount(listsemesterAmount);
		sumDto.setSemesterValue(semesterValue);
		
		sumDto.setListsemesterReceiveAmount(listsemesterReceiveAmount);
		sumDto.setSemesterReceiveValue(semesterReceiveValue);
		
		sumDto.setListsemesterTransferAmount(listsemesterTransferAmount);
		sumDto.setSemesterTransferValue(semesterTransferValue);
		
		sumDto.setListstockAmount(liststockAmount);
		sumDto.setStockSemesterValue(stockSemesterValue);
		
		sumDto.setRecordScholarshipAmount(recordScholarshipAmount);
		sumDto.setListRecordScholarshipAmount(listRecordScholarshipAmount);
		
		view.setSummarySemesterScholarshipDto(sumDto);
		view.setScholarshipTypeCodes(scholarshipTypeCodes);
		
		ret.setView(view);
		return ret;
	}

	/**
	 * True when any link points at a voucher detail whose id equals this detail's id. A detail
	 * without an id is never linked.
	 */
	private boolean isLinkedDetail(List<VoucherDetailRecievePayAbleLink> links, EducationVoucherDetail detail) {
		for (VoucherDetailRecievePayAbleLink link : links) {
			if(link.getEducationVoucherDetail() != null && detail.getId() != null
					&& detail.getId().equals(link.getEducationVoucherDetail().getId())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Builds the scholarship summary for every student returned by the search over the DTO's date
	 * range. Each row is tagged with the student and, when a semester id is given, that semester.
	 * Every row's fund code list is then widened to the union of all rows' codes so rows share the
	 * same columns. Example: rows with [X] and [Y] end as [X, Y] and [Y, X], in the order codes
	 * were appended.
	 */
	@Override
	public List<ListViewSummarySemesterScholarshipDto> summarySemesterScholarshipBySearchDto(StudentSearchDto dto) {
		Semester semester = null;
		SemesterDto semesterDto = null;
		if(dto.getSemesterId() != null) {
			semester = semesterService.findById(dto.getSemesterId());
			semesterDto = new SemesterDto(semester);
		}
		
		List<StudentDto> list = receivePayAbleService.getListStudentDto(dto);
		
		List<ListViewSummarySemesterScholarshipDto> ret = new ArrayList<ListViewSummarySemesterScholarshipDto>();
		
		if(list != null && list.size() > 0) {
			for (StudentDto item : list) {
				ListViewSummarySemesterScholarshipDto view = new ListViewSummarySemesterScholarshipDto();
				view = summarySemesterScholarshipByStudent(item.getId(),dto.getFromDate(),dto.getToDate());
				view.setStudent(item);
				view.setSemester(semesterDto);
				ret.add(view);
			}
			// A row's own code list is never changed while it is iterated. A code is appended only
			// to a list that lacks it, and the iterated list already holds that code.
			for (ListViewSummarySemesterScholarshipDto item : ret) {
				if(item.getView().getScholarshipTypeCodes() != null && item.getView().getScholarshipTypeCodes().size() >0) {
					for (String str : item.getView().getScholarshipTypeCodes() ) {
						for (ListViewSummarySemesterScholarshipDto it : ret) {
							if(!it.getView().getScholarshipTypeCodes().contains(str)) {
								it.getView().getScholarshipTypeCodes().add(str);
							}
						}
					}
					
				}
			}
		}
		
		
		return ret;
	}

	/**
	 * Runs tranferMoneyMulti for each listed scholarship row that has a student id, and counts
	 * those calls. There is no per-student catch, so an exception stops the loop and propagates.
	 * The list must be non-null; null rows are skipped.
	 */
	@Override
	public int tranferMoneyForListStudent(Long semesterId,Long periodId,List<StudentSemesterScholarshipDto> list) {
		int count = 0;
		for (StudentSemesterScholarshipDto semesterScholarshipDto : list) {
			if(semesterScholarshipDto != null && semesterScholarshipDto.getStudent() != null && semesterScholarshipDto.getStudent().getId() != null) {
				tranferMoneyMulti(semesterId, periodId, semesterScholarshipDto.getStudent().getId());
				count++;
			}
		}
		return count;
	}
	
	/**
	 * Returns the per-student totals from getSumAmount as one page holding every row, with each
	 * InventoryReportDto added to the result list directly. Page size and total both equal the row
	 * count, or 1 when there are no rows. Example: 37 rows give one page of 37 with total 37.
	 */
	@Override
	public Page<ReceivePayAbleDto> getTuitionFeeReportComplete(ReportInputParamDto dto) {
		dto.setIsReceive(IsReceive.Receive.getValue());
		
		List<InventoryReportDto> retList = receivePayAbleService.getSumAmount(dto);
		List<ReceivePayAbleDto> ret = new ArrayList<ReceivePayAbleDto>();
		if(retList != null && retList.size() > 0) {
			for (InventoryReportDto item : retList) {
				ReceivePayAbleDto dto1 = new ReceivePayAbleDto();
				dto1.setAmountAfterBalance(item.getAmountAfterBalance());
				dto1.setAmountDone(item.getAmountDone());
				dto1.setStudent(item.getStudent());
				ret.add(item);
			}
		}
		
		int pageSize = 1;
		if(ret != null && ret.size() > 0) {
			pageSize = ret.size();
		}
		Pageable pageable = new PageRequest(0, pageSize);
		Page<ReceivePayAbleDto> page = new PageImpl<ReceivePayAbleDto>(ret, pageable, pageSize);
		return page;
	}

	@Override
	public List<ReceivePayAbleDto> getListTuitionFeeReportComplete(ReportInputParamDto dto) {
		// Same rows as the paged variant, without a page; the DTO's direction is also forced to
		// Receive.
		dto.setIsReceive(IsReceive.Receive.getValue());
		List<InventoryReportDto> retList = receivePayAbleService.getSumAmount(dto);
		List<ReceivePayAbleDto> ret = new ArrayList<ReceivePayAbleDto>();
		if(retList != null && retList.size() > 0) {
			for (InventoryReportDto item : retList) {
				ReceivePayAbleDto dto1 = new ReceivePayAbleDto();
				dto1.setAmountAfterBalance(item.getAmountAfterBalance());
				dto1.setAmountDone(item.getAmountDone());
				dto1.setStudent(item.getStudent());
				ret.add(item);
			}
		}
		return ret;
	}

	/**
	 * Reverses a cancellation. The voucher must be voided. It is restored only if the repository
	 * finds no other voucher in the calendar year of its voucher date with the same type,
	 * direction, student, training base, code and payment method; otherwise null is returned.
	 * Student, training base and voucher date must be set. After the voucher and its details are
	 * unvoided, its entry links and detail links are unvoided and recomputed.
	 */
	@Override
	public EducationVoucher restoreCode(Long voucherId) throws ParseException {
		EducationVoucher voucher = educationVoucherRepository.findOne(voucherId);
		if(voucher != null && voucher.getVoided() != null && voucher.getVoided() == true) {
			Calendar cal = Calendar.getInstance();
			cal.setTime(voucher.getVoucherDate());
			int year= cal.get(Calendar.YEAR);
			Date fromDate = DateUtils.getFirstDayOfYear(year);
			Date toDate = DateUtils.getLastDayOfYear(year);
			
			List<EducationVoucher> list = educationVoucherRepository.getListVoucher(voucher.getType(), voucher.getIsReceive(), voucher.getStudent().getId(), voucher.getTrainingBase().getId(),
					voucher.getCode(), 
					voucher.getPaymentMethod(), 
					fromDate, 
					toDate
					);
			if(list != null && list.size() > 0) {
				return null;
			}
			
			// Unvoided and saved before the follow-up calls, because the entry-link step reloads
			// the voucher and acts only when it is no longer voided.
			voucher.setVoided(false);
			
			if(voucher.getEducationVoucherDetails() != null && voucher.getEducationVoucherDetails().size() > 0) {
				for (EducationVoucherDetail item : voucher.getEducationVoucherDetails()) {
					item.setVoided(false);
				}
			}
			
			voucher = educationVoucherRepository.save(voucher);
			
			checkReceivePayAbleAfterRestoreVoucher(voucherId);
			checkVoucherDetailAbleAfterRestoreVoucher(voucherId);
			return voucher;
		}
		return null;
	}
	
	/**
	 * Unvoids the voided detail-to-entry links of a restored voucher and saves them. Each linked
	 * entry is then refreshed through tranferMoneyRestoreCode once per detail of the voucher. Link
	 * amounts are kept as they were, and no new link is made. Returns the entries in link order,
	 * or null when the voucher is still voided or has no voided links.
	 */
	public List<ReceivePayAble> checkReceivePayAbleAfterRestoreVoucher(Long voucherId) {
		EducationVoucher voucher = educationVoucherRepository.findOne(voucherId);
		if(voucher != null && voucher.getVoided() != null && voucher.getVoided() == false) {
			List<VoucherDetailRecievePayAbleLink> list = voucherDetailRecievePayAbleLinkRepository.getListByVoucherIdVoied(voucherId);
			if(list != null && list.size() > 0) {
				List<ReceivePayAble> lstReceivePayAble = new ArrayList<ReceivePayAble>();
				for (VoucherDetailRecievePayAbleLink item : list) {
					if(item.getReceivePayAble() != null) {
						lstReceivePayAble.add(item.getReceivePayAble());
						item.setVoided(false);
					}
				}
				
				voucherDetailRecievePayAbleLinkRepository.save(list);
				
				if(voucher.getEducationVoucherDetails() != null && voucher.getEducationVoucherDetails().size() > 0) {
					for (EducationVoucherDetail item : voucher.getEducationVoucherDetails()) {
						for (ReceivePayAble receivePayAble : lstReceivePayAble) {
							// Every detail is paired with every entry. The callee ignores pairs
							// whose directions differ, so each entry is refreshed once per detail
							// of its own direction.
							tranferMoneyRestoreCode(item,receivePayAble);
						}
					}
				}
				return lstReceivePayAble;
			}
		}
		return null;
	}
	
	/**
	 * Refreshes one entry after a restore. It fills null amounts as tranferMoney does, stamps
	 * lastPayDate with now, and reruns the completion check. It creates no link and never changes
	 * the detail. Null inputs or mixed directions do nothing.
	 */
	public void tranferMoneyRestoreCode(EducationVoucherDetail voucherDetail,ReceivePayAble receivePayAble) {
		if(voucherDetail != null 
				&& receivePayAble != null 
				&& voucherDetail.getIsReceive().intValue() == IsReceive.Receive.getValue() 
				&& receivePayAble.getIsReceive().intValue() == IsReceive.Receive.getValue() 
			) {
			if(receivePayAble.getAmountDone() == null) {
				receivePayAble.setAmountDone(0D);
			}
			if(receivePayAble.getAmountAfterBalance() == null) {
				receivePayAble.setAmountAfterBalance(receivePayAble.getAmountReceived());
			}
			receivePayAble.setLastPayDate(new Date());
			receivePayAble = receivePayAbleService.checkReceivePayAbleIsComplete(receivePayAble);
		}else	if(voucherDetail != null 
				&& receivePayAble != null 
				&& voucherDetail.getIsReceive().intValue() == IsReceive.Pay.getValue() 
				&& receivePayAble.getIsReceive().intValue() == IsReceive.Pay.getValue() 
			) {
			
			if(receivePayAble.getAmountDone() == null) {
				receivePayAble.setAmountDone(0D);
			}
			if(receivePayAble.getAmountAfterBalance() == null) {
				receivePayAble.setAmountAfterBalance(receivePayAble.getAmountReceived());
			}
			receivePayAble.setLastPayDate(new Date());
			receivePayAble = receivePayAbleService.checkReceivePayAbleIsComplete(receivePayAble);
			
		}
	}
	
	/**
	 * Mirror of checkVoucherDetailAbleAfterDeleteVoucher for restoring. Unvoids the voucher's
	 * voided detail-to-detail links, collects both ends once, saves the links and recomputes each
	 * detail.
	 */
	public List<EducationVoucherDetail> checkVoucherDetailAbleAfterRestoreVoucher(Long voucherId){
		List<VoucherDetailToVoucherDetailLink> listDetailToVoucherDetailLink = voucherDetailToVoucherDetailLinkRepository.getListByVoucherIdVoied(voucherId);
		
		List<EducationVoucherDetail> listVoucherDetail = new ArrayList<EducationVoucherDetail>();
		
		for (VoucherDetailToVoucherDetailLink voucherDetailToVoucherDetailLink : listDetailToVoucherDetailLink) {
			
			voucherDetailToVoucherDetailLink.setVoided(false);
			
			if(!listVoucherDetail.contains(voucherDetailToVoucherDetailLink.getFrom())) {
				listVoucherDetail.add(voucherDetailToVoucherDetailLink.getFrom());
			}
			
			if(!listVoucherDetail.contains(voucherDetailToVoucherDetailLink.getTo())) {
				listVoucherDetail.add(voucherDetailToVoucherDetailLink.getTo());
			}
			
		}
		
		voucherDetailToVoucherDetailLinkRepository.save(listDetailToVoucherDetailLink);
		
		if(listVoucherDetail.size() > 0) {
			for (EducationVoucherDetail educationVoucherDetail : listVoucherDetail) {
				educationVoucherDetail = educationVoucherDetailService.checkVoucherDetailIsComplete(educationVoucherDetail);
			}
		}
		
		return listVoucherDetail;
	}
	
	/**
	 * Restores each id in turn and counts those restored. Ids that are unknown, not voided, or
	 * blocked by a matching voucher add nothing. A ParseException from one restore stops the loop.
	 */
	@Override
	public Integer restoreCode(List<Long> listCouvherId) throws ParseException {
		Integer number = 0;
		if(listCouvherId != null && listCouvherId.size() > 0) {
			for (Long id : listCouvherId) {
				EducationVoucher item = restoreCode(id);
				if(item != null) {
					number++;
				}
			}
		}
		return number;
	}
	
}
