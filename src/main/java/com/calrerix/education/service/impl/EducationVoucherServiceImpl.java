/*
 * Records fee receipts and payouts as vouchers with detail lines for students, settles receivables
 * from paid amounts, and answers list, export and report queries over vouchers and lines. Write
 * paths take the logged-in user's name for audit fields and build an EducationVoucher with a fresh
 * set of lines, copied from a DTO or a receivable. Many of them also add one InventoryItem per
 * line, number the voucher through setVoucherCodeAndNumberBook and genVoucherCode, and then save.
 * Settlement methods walk a receivable list in order and spend a running total until it reaches
 * zero. Read paths build JPQL on the injected EntityManager, appending each clause and binding its
 * parameter under one matching condition.
 */
package com.calrerix.education.service.impl;

import com.calrerix.core.domain.TrainingBase;
import com.calrerix.core.repository.PersonRepository;
import com.calrerix.core.repository.TrainingBaseRepository;
import com.calrerix.core.service.GlobalPropertyService;
import com.calrerix.core.service.UserTrainingBaseService;
import com.calrerix.core.service.impl.GenericServiceImpl;
import com.calrerix.core.utils.SecurityUtils;
import com.calrerix.education.domain.EducationVoucher;
import com.calrerix.education.domain.EducationVoucherDetail;
import com.calrerix.education.domain.FeeItem;
import com.calrerix.education.domain.Semester;
import com.calrerix.education.domain.SemesterRegisterPeriod;
import com.calrerix.education.domain.Student;
import com.calrerix.education.dto.EducationVoucherDetailDto;
import com.calrerix.education.dto.EducationVoucherDto;
import com.calrerix.education.dto.FeeItemDto;
import com.calrerix.education.dto.SemesterDto;
import com.calrerix.education.dto.SemesterRegisterPeriodDto;
import com.calrerix.education.dto.TuitionFeeDto.ImportTuitionFeeResultDto;
import com.calrerix.education.repository.CourseYearRepository;
import com.calrerix.education.repository.EducationLevelRepository;
import com.calrerix.education.repository.EducationTypeRepository;
import com.calrerix.education.repository.EducationVoucherDetailRepository;
import com.calrerix.education.repository.EducationVoucherRepository;
import com.calrerix.education.repository.EnrollmentClassRepository;
import com.calrerix.education.repository.FeeItemRepository;
import com.calrerix.education.repository.InventoryItemRepository;
import com.calrerix.education.repository.ReceivePayAbleDetailRepository;
import com.calrerix.education.repository.ReceivePayAbleRepository;
import com.calrerix.education.repository.SchoolFeeConfigRepository;
import com.calrerix.education.repository.SemesterRegisterPeriodRepository;
import com.calrerix.education.repository.SemesterRepository;
import com.calrerix.education.repository.SpecialityRepository;
import com.calrerix.education.repository.StudentRepository;
import com.calrerix.education.repository.StudentSemesterScholarshipRepository;
import com.calrerix.education.repository.VoucherDetailRecievePayAbleLinkRepository;
import com.calrerix.education.service.EducationVoucherService;
import com.calrerix.education.service.FeeItemService;
import com.calrerix.education.service.ReceivePayAbleService;
import com.calrerix.education.service.RoleTutionEnrollmentClassService;
import com.calrerix.education.service.SchoolFeeConfigService;
import com.calrerix.education.service.StudentCandidateProfileService;
import com.calrerix.education.service.TuitionFeeService;
import com.calrerix.education.service.VoucherDetailRecievePayAbleLinkService;
import com.calrerix.education.utils.EducationConstant;
import com.calrerix.hr.repository.StaffRepository;
import com.calrerix.security.domain.User;
import com.calrerix.security.repository.UserRepository;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.persistence.EntityManager;

import org.joda.time.LocalDateTime;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import com.calrerix.core.domain.GlobalProperty;
import com.calrerix.education.dto.FeeConfigItemDto;
import com.calrerix.education.dto.ReportEducationVoucherDto;
import com.calrerix.education.dto.SchoolFeeConfigDto;
import com.calrerix.education.dto.StudentDto;
import java.util.Calendar;
import javax.persistence.Query;
import com.calrerix.core.dto.PersonDto;
import com.calrerix.education.dto.TuitionFeeDto.AdmissionFeeSummaryDto;
import com.calrerix.education.dto.TuitionFeeDto.TotalAdmissionFeeDto;
import com.calrerix.education.utils.EduDateTimeUtil;
import java.util.Objects;
import com.calrerix.education.Const;
import com.calrerix.education.domain.InventoryItem;
import com.calrerix.education.domain.ReceivePayAble;
import com.calrerix.education.domain.ReceivePayAbleDetail;
import com.calrerix.education.dto.ReceivePayAbleDto;
import com.calrerix.education.dto.view.SearchEducationVoucherDto;
import com.calrerix.education.dto.view.ViewEducationVoucherDto;
import java.text.ParseException;
import org.springframework.data.domain.PageImpl;
import com.calrerix.education.dto.ReceivePayAbleDetailDto;
import com.calrerix.education.dto.functiondto.TuitionFeeReportSearchDto;
import com.calrerix.education.domain.CourseYear;
import com.calrerix.education.domain.EducationLevel;
import com.calrerix.education.domain.EducationType;
import com.calrerix.education.domain.EnrollmentClass;
import com.calrerix.education.domain.Speciality;
import com.calrerix.education.domain.StudentSemesterScholarship;
import com.calrerix.education.dto.functiondto.ScholarshipTypeDto;
import com.calrerix.education.dto.functiondto.TuitionFeeReportByDateResultDto;
import java.util.Hashtable;
import com.calrerix.education.Const.IsReceive;
import com.calrerix.education.Const.PaymentMethod;
import com.calrerix.education.Const.ReceivePayAbleStatus;
import com.calrerix.education.utils.DateUtils;
import com.calrerix.education.utils.EducationConstant.EducationVoucherPayMethod;
import com.calrerix.education.utils.EducationConstant.FeeType;
import com.calrerix.education.utils.EducationConstant.InventoryItemKindEnum;
import java.text.DecimalFormat;
import com.calrerix.education.dto.EnrollmentClassDto;
import com.calrerix.education.dto.TuitionFeeDto.CollectGeneralAdmissionFeeDto;
import com.calrerix.education.dto.functiondto.SearchParamEducationVoucherDto;
import com.calrerix.education.dto.ReportExcelDto;
import com.calrerix.education.dto.TuitionFeeDto.ReportInputParamDto;
import com.calrerix.education.dto.functiondto.TuitionFeeCalculateSearchDto;

/**
 * Every public method runs in one transaction, so voucher, inventory and debt writes within a call
 * commit or roll back together.
 *
 * Class-level transaction: within one call, updates to payables, inventory items and vouchers
 * commit or roll back together.
 *
 * Every public method runs in a transaction, so both report queries read through the same
 * persistence context as the injected EntityManager.
 *
 * Every save in a call runs in one transaction, so an exception rolls back all vouchers, payable
 * updates and inventory items written by that call.
 *
 * Voucher service. Every query below is limited to the training bases of the logged-in user. When
 * that user has none, the query methods return null rather than an empty list.
 */
@Transactional
@Service
public class EducationVoucherServiceImpl extends GenericServiceImpl<EducationVoucher, Long> implements EducationVoucherService {

	@Autowired
	EnrollmentClassRepository enrollmentClassRepository;
	
	@Autowired
	SpecialityRepository specialityRepository;
	
	@Autowired
	TrainingBaseRepository trainingBaseRepository;
	
	@Autowired
	CourseYearRepository courseYearRepository;
	
	@Autowired
	EducationLevelRepository educationLevelRepository;
	
	@Autowired
	EducationTypeRepository educationTypeRepository;

    @Autowired
    private EducationVoucherRepository educationVoucherRepository;

	@Autowired
	private SemesterRepository semesterRepository;
	
	@Autowired
	private ReceivePayAbleRepository receivePayAbleRepository;
	
	@Autowired
	private ReceivePayAbleDetailRepository receivePayAbleDetailRepository;

	@Autowired
	private StudentRepository studentRepository;

	@Autowired
	private EducationVoucherDetailRepository educationVoucherDetailRepository;
	
	@Autowired
	FeeItemService feeItemService;

	@Autowired
	private FeeItemRepository feeItemRepository;

	/**
	 * findByStudentId gives the fee config whose items prefill unsaved lines for students who have
	 * no voucher yet, and whose total is read in the removal path.
	 */
	@Autowired
	private SchoolFeeConfigService schoolFeeConfigService;
	
	/**
	 * sumTotalAmount on a fee config id gives the amount due that the not-yet-paid student
	 * listings report as totalRecivedAmount.
	 */
	@Autowired
	private SchoolFeeConfigRepository schoolFeeConfigRepository;

	@Autowired
	private StudentCandidateProfileService studentCandidateProfileService;

	@Autowired
	SemesterRegisterPeriodRepository semesterRegisterPeriodRepository;

	@Autowired
	PersonRepository personRepository;

	@Autowired
	UserRepository userRepository;

	/**
	 * Loads and saves receivables in payTuitionFee, and runs checkReceivePayAbleIsComplete on
	 * receivables whose voucher lines were rebuilt by an edit.
	 */
	@Autowired
	ReceivePayAbleService receivePayAbleService;

	@Autowired
	VoucherDetailRecievePayAbleLinkService voucherRecievePayAbleService;

	/**
	 * Runs every hand-built JPQL query in this class. Report and search methods concatenate
	 * clauses into a string and create the query here, so each clause text and its parameter
	 * binding must be guarded by the same condition.
	 */
	@Autowired
	EntityManager manager;

	/**
	 * Only used in getReportByDate, where findByUsername returns the User whose person gives each
	 * per-creator sub-report its display name.
	 */
	@Autowired
	StaffRepository staffRepository;
	
	/**
	 * Supplies the list of training base ids that scoped queries bind as lstTrainningBaseId; some
	 * report methods replace that list with one explicitly given training base.
	 */
	@Autowired
	UserTrainingBaseService userTrainingBaseService;
	
	/**
	 * Receives batches of InventoryItem rows, one per voucher line, in the pay and transfer
	 * methods; each batch is saved before the voucher that owns the lines.
	 */
	@Autowired
	InventoryItemRepository inventoryItemRepository;
	
	/**
	 * Called after a voucher is created or voided: tranferMoneyMulti runs for the student after
	 * createEducationVoucher, and checkReceivePayAbleAfterDeleteVoucher runs after a void.
	 */
	@Autowired
	TuitionFeeService tuitionFeeService;
	
	/**
	 * Maps a voucher id to the ids of the receivables its lines are linked to; read before an edit
	 * replaces the lines, and in the scholarship part of getReportByDate.
	 */
	@Autowired
	VoucherDetailRecievePayAbleLinkRepository voucherDetailRecievePayAbleLinkRepository;
	
	/**
	 * Looked up by receivable ids in getReportByDate to total the vouchers per scholarship fund.
	 */
	@Autowired
	StudentSemesterScholarshipRepository studentSemesterScholarshipRepository;
	
	@Autowired
    RoleTutionEnrollmentClassService  roleTutionEnrollmentClassService;
	
	/**
	 * Reads the two global properties that switch on the voiding deadline and give its length in
	 * hours in removeEducationVoucher.
	 */
	@Autowired
	GlobalPropertyService  globalPropertyService;
    

	/**
	 * Loads one voucher by id as a DTO. A caller in the student role gets null for a voucher that
	 * belongs to another student; every other caller, and a call with no authentication, gets any
	 * voucher that exists. An unknown id gives null.
	 */
	@Override
	public EducationVoucherDto getEducationVoucher(Long id) {
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		User currentUser = null;
		Boolean isStudent = false;
		if(authentication != null) {
			// The principal is cast to User, so an authentication carrying another principal type
			// fails here with a ClassCastException.
			currentUser = (User) authentication.getPrincipal();
			isStudent = SecurityUtils.isUserInRole(currentUser, "ROLE_STUDENT");
		}
		EducationVoucher educationVoucher = educationVoucherRepository.findById(id);
		if(educationVoucher !=null) {
			if (isStudent) {
				// Each null along the chain (the user, its person, the voucher's student) skips
				// the ownership check and lets the voucher through, so only a fully populated pair
				// of ids can deny access.
				if (currentUser != null) {
					if (currentUser.getPerson() != null) {
						if (educationVoucher.getStudent() != null) {
							// Ownership is judged by comparing the voucher student's id with the
							// id of the person attached to the logged-in user; any difference
							// returns null.
							if (!educationVoucher.getStudent().getId().equals(currentUser.getPerson().getId())) {
								return null;
							}
						}
					}
				}
			}

			return new EducationVoucherDto(educationVoucher);
		}else {
			return null;
		}
	}
    /**
     * Pages every voucher through the repository with no training base filter. pageIndex is
     * one-based for callers: 1 becomes page 0, and 0 or any negative value also maps to page 0, so
     * requesting 0 and requesting 1 return the same page.
     */
    @Override
    public Page<EducationVoucherDto> getListEducationVoucher(int pageIndex, int pageSize) {
        if (pageIndex > 0) {
            pageIndex = pageIndex - 1;
        } else {
			pageIndex = 0;
		}
        Pageable pageable = new PageRequest(pageIndex, pageSize);

        return educationVoucherRepository.getEducationVoucher(pageable);
    }

	
	
	/**
	 * Imports bank payment rows as vouchers one row at a time and reports the outcome of each row.
	 * Propagation.NEVER makes Spring reject the call when a transaction is already open, and none
	 * is started here; createEducationVoucher is invoked on this rather than through the proxy, so
	 * the rows do not share one surrounding transaction. Returns null for a null or empty list.
	 */
	@Override
	@Transactional(propagation = Propagation.NEVER)
	public ImportTuitionFeeResultDto importVoucherFromBank(List<EducationVoucherDto> list,Long semesterId,Long registerPeriodId,Long trainingBaseId) {
		// A null or empty list returns null instead of an empty result, so callers must handle
		// both.
		if(list!=null && list.size()>0) {
			// Counters start from the list size. Every rejected row appends a message and
			// increments totalFailed; every saved row increments totalSuccess and keeps the
			// returned DTO. When the training base check passes, totalSuccess plus totalFailed
			// equals total.
			ImportTuitionFeeResultDto<String,EducationVoucherDto> ret = new ImportTuitionFeeResultDto<>();
			ret.setImportDate(new Date());
			ret.setStartDate(new Date());
			ret.setTotal(list.size());
			ret.setListFailed(new ArrayList<String>());
			ret.setListSuccess(new ArrayList<EducationVoucherDto>());
			// The training base id is only validated: when it is missing or not positive no row is
			// processed, a single message is added, totalFailed stays 0 and endDate is left unset.
			if(trainingBaseId!=null && trainingBaseId > 0) {
				// Semester and period are loaded once for the whole batch and only feed the note
				// text; either may be null, and then its part is left out of the note.
				Semester semester = semesterRepository.findOne(semesterId);
				SemesterRegisterPeriod period = semesterRegisterPeriodRepository.findOne(registerPeriodId);
				for (EducationVoucherDto educationVoucherDto : list) {
					try {
						if(educationVoucherDto.getStudent()!=null && educationVoucherDto.getStudent().getStudentCode() !=null && educationVoucherDto.getStudent().getStudentCode() !="") {
							// Rows are checked in a fixed order and the first failing check
							// decides the message: voucher date, receive or pay flag, bank
							// document code, student existence, student uniqueness, and earlier
							// import.
							if(educationVoucherDto.getVoucherDate()==null){
								ret.getListFailed().add("Mã sinh viên "+educationVoucherDto.getStudent().getStudentCode() + " Không có ngày nộp");
									ret.setTotalFailed(ret.getTotalFailed()+1);
									continue;
							}
							//Kiểm tra xem là thu hay chi
							if(educationVoucherDto.getIsReceive()==null || (educationVoucherDto.getIsReceive().intValue() != EducationConstant.IsReceive.Receive.getValue() && educationVoucherDto.getIsReceive().intValue() != EducationConstant.IsReceive.Pay.getValue())){
								// isReceive must equal exactly the Receive or the Pay constant; a
								// null or any other value rejects the row before any lookup.
								ret.getListFailed().add("Mã sinh viên "+educationVoucherDto.getStudent().getStudentCode() + " Không rõ khoản thu hay chi");
									ret.setTotalFailed(ret.getTotalFailed()+1);
									continue;
							}
							//Kiểm tra mã  ngân hàng xem có null không
							if(educationVoucherDto.getBankImportCode()==null || educationVoucherDto.getBankImportCode() == "") {
								// A row without a bank document code is rejected here, because the
								// duplicate guard further down keys on that code.
								ret.getListFailed().add("Mã sinh viên "+educationVoucherDto.getStudent().getStudentCode() + " Không có mã chứng từ ngân hàng");
									ret.setTotalFailed(ret.getTotalFailed()+1);
									continue;
							}
							//Tìm sinh viên với mã này có tồn tại không 
							List<Student> students = studentRepository.findByStudentCode(educationVoucherDto.getStudent().getStudentCode());
							// No student for the code rejects the row with a not-found message
							// naming the code.
							if(students==null || students.size() ==0) {
								ret.getListFailed().add("Lỗi không tìm thấy sinh viên có mã này: "+educationVoucherDto.getStudent().getStudentCode());
									ret.setTotalFailed(ret.getTotalFailed()+1);
									continue;						
							}
							//Kiểm tra xem trùng mã sinh viên
							if(students.size() >1 ) {
								// findByStudentCode can return several students for one code; more
								// than one rejects the row, so a voucher is only created when the
								// code resolves to exactly one student.
								ret.getListFailed().add("Có "+students.size()+" sinh viên trùng số tài khoản này: "+educationVoucherDto.getStudent().getStudentCode());
									ret.setTotalFailed(ret.getTotalFailed()+1);
									continue;
							}
							
							// The resolved student id is written back into the row DTO because
							// createEducationVoucher loads the student by id, not by code.
							educationVoucherDto.getStudent().setId(students.get(0).getId());
							//kiểm tra xem đã được import chưa
							Long count = educationVoucherRepository.findByBankImportCodeAndStudentId(educationVoucherDto.getStudent().getId(),educationVoucherDto.getBankImportCode());
							// Duplicate guard: a positive count for this student and bank document
							// code means the same bank line was imported before, so importing one
							// file twice creates no second voucher. The repository call takes the
							// student id first and the code second.
							if(count>0) {
								ret.getListFailed().add("Mã sinh viên "+educationVoucherDto.getStudent().getStudentCode() + " Đã được import với mã chứng từ "+educationVoucherDto.getBankImportCode()+" trước đó");
									ret.setTotalFailed(ret.getTotalFailed()+1);
									continue;						
							}
							//nếu đã qua hết tất cả các check trên thì ta bắt đầu thao tác
							educationVoucherDto.setPaymentMethod(EducationConstant.EducationVoucherPayMethod.PayBank.getValue());
							// Every imported row is stored with the bank payment method, whatever
							// the row carried. Note format: a fixed prefix, then the semester
							// code, then ',' and the period name, then ',' and the row's code,
							// each part only when present. For semester code S1, period P2 and row
							// code X the note ends in 'S1,P2,X'.
							String note = "THU TIỀN TỪ NGÂN HÀNG ";
							if(semester !=null) {
								note = note +semester.getSemesterCode();
							}
							if(period!=null) {
								note = note + "," +period.getName();
							}
							if(educationVoucherDto.getCode()!=null) {
								note = note + "," +educationVoucherDto.getCode();
							}
							educationVoucherDto.setNote(note);
							// createEducationVoucher returns null when the row has no lines, when
							// the student id does not load, or when isReceive is not accepted;
							// that null becomes a failure message built from the student's bank
							// account.
							EducationVoucherDto savedDto = this.createEducationVoucher(educationVoucherDto);
							if(savedDto==null) {
								ret.getListFailed().add("Số tài khoản "+ educationVoucherDto.getStudent().getBankAccount()+" xảy ra lỗi");
									ret.setTotalFailed(ret.getTotalFailed() + 1);
									continue;
							}else {
								ret.setTotalSuccess(ret.getTotalSuccess()+1);
								ret.getListSuccess().add(savedDto);
							}
						}else {
							 ret.getListFailed().add("Mã sinh viên không được để trống");
							 ret.setTotalFailed(ret.getTotalFailed()+1);
							 continue;
						}

					} catch (Exception e) {
						// Any exception from a row is caught, printed and counted as a failure, so
						// one bad row does not stop the rest of the batch. The message names the
						// bank account when the row has one, otherwise it carries the exception
						// message.
						e.printStackTrace();
						if(educationVoucherDto.getStudent()!=null && educationVoucherDto.getStudent().getBankAccount() !=null && educationVoucherDto.getStudent().getBankAccount() !="") {
							ret.setTotalFailed(ret.getTotalFailed() + 1);
							ret.getListFailed().add("Lỗi tại số tk: " + educationVoucherDto.getStudent().getBankAccount()+", chi tiết"+e.getStackTrace());
						}else {
							ret.setTotalFailed(ret.getTotalFailed() + 1);
							ret.getListFailed().add("Lỗi : " + e.getMessage());
						}
					}
				}
				// endDate is stamped after the loop, so endDate minus startDate spans the whole
				// batch.
				ret.setEndDate(new Date());
			}else {
				ret.getListFailed().add("Cơ sở đào tạo không được để trống");
			}
			return ret;
		}
		
		return null;
	}
	

	/**
	 * Creates a voucher, or rebuilds an existing one when dto.id is set, from a DTO and its lines,
	 * then calls the tuition service for the student. Returns null without saving when there are
	 * no lines, when isReceive is not one of the two accepted values, or when a student is given
	 * that cannot be loaded.
	 */
	@Override
	public EducationVoucherDto createEducationVoucher(EducationVoucherDto dto) {

		if (dto != null) {
			// The empty-lines check comes first, so nothing is looked up or written for a DTO
			// without lines.
			if (dto.getEducationVoucherDetails() == null || dto.getEducationVoucherDetails().size() <= 0) {
				return null;
			}
			
			EducationVoucher educationVoucher = null;
			Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
			User modifiedUser = null;
			// semesterId and periodId stay 0 unless the DTO carries their ids; the tuition service
			// is then called with 0 for whichever is missing.
			Long semesterId = (long) 0;
			Long periodId = (long) 0;
			LocalDateTime currentDate = LocalDateTime.now();
			String currentUserName = "Unknown User";
			if (authentication != null) {
				modifiedUser = (User) authentication.getPrincipal();
				currentUserName = modifiedUser.getUsername();
			}
			// Receivables that the replaced lines paid are recalculated from the links left.
			List<Long> paidReceivables = new ArrayList<Long>();
			// For an edit the stored entity is loaded, and the ids of receivables linked to its
			// current lines are captured now, before those lines are replaced further down.
			if (dto.getId() != null) {
				educationVoucher = educationVoucherRepository.findById(dto.getId());
				paidReceivables = voucherDetailRecievePayAbleLinkRepository.getListReceivePayAbleByVoucherId(dto.getId());
			}
			// Audit fields are only stamped on a new entity. An id that is not found also yields a
			// new voucher; a loaded voucher keeps its creator, creation date and modified fields
			// unchanged in this method.
			if (educationVoucher == null) {
				educationVoucher = new EducationVoucher();
				educationVoucher.setModifiedBy(currentUserName);
				educationVoucher.setModifyDate(currentDate);
				educationVoucher.setCreateDate(currentDate);
				educationVoucher.setCreatedBy(currentUserName);
			}
			
			// A null payment method falls back to the direct method, so a voucher saved here
			// always carries one.
			educationVoucher.setPaymentMethod(dto.getPaymentMethod());
			if(educationVoucher.getPaymentMethod()==null) {
				educationVoucher.setPaymentMethod(EducationConstant.EducationVoucherPayMethod.PayDirect.getValue());
			}
			
			educationVoucher.setIsReceive(dto.getIsReceive());
			
			educationVoucher.setBankImportCode(dto.getBankImportCode());
			
			String code = "";
			
		
			// This only fills an empty type; the accepted branch below sets the DTO type again
			// whenever it is not null, so a non-null DTO type always ends up on the voucher, even
			// on an edit.
			if(educationVoucher.getType()==null && dto.getType() !=null){
				educationVoucher.setType(dto.getType());
			}
				// A missing voucher date becomes the current time; a given one is also copied
				// again inside the accepted branch.
				if(dto.getVoucherDate()!=null) {
					educationVoucher.setVoucherDate(dto.getVoucherDate());
				}else {
					educationVoucher.setVoucherDate(new Date());
				}
				
				// All remaining work happens inside this branch; a DTO whose isReceive is null or
				// another value falls through to the final return null and nothing is saved.
				if(dto.getIsReceive() !=null && (dto.getIsReceive().intValue() == EducationConstant.IsReceive.Receive.getValue() || dto.getIsReceive().intValue() == EducationConstant.IsReceive.Pay.getValue())){
					educationVoucher.setIsReceive(dto.getIsReceive());
					if(dto.getTrainingBase() !=null) {
						TrainingBase trainingBase = trainingBaseRepository.findOne(dto.getTrainingBase().getId());
						if(trainingBase !=null) {
							educationVoucher.setTrainingBase(trainingBase);
						}
					}
					// The note is copied only when sent, so an edit without a note keeps the
					// stored text.
					if(dto.getNote()!=null) {
						educationVoucher.setNote(dto.getNote());
					}
					
					if (dto.getVoucherDate() != null) {
						educationVoucher.setVoucherDate(dto.getVoucherDate());
					}
	
					// These totals from the DTO are placeholders: both are overwritten from the
					// lines just before the save.
					if (dto.getTotalRecivedAmount() != null) {
						educationVoucher.setTotalReceivedAmount(dto.getTotalRecivedAmount());
					} else {
						educationVoucher.setTotalReceivedAmount(0.0);
					}
	
					if (dto.getTotalAmount() != null) {
						educationVoucher.setTotalAmount(dto.getTotalAmount());
					} else {
						educationVoucher.setTotalAmount(0.0);
					}
					if(dto.getType() !=null)
					{
						educationVoucher.setType(dto.getType());
	
					}
					
					if(dto.getIsReceive() !=null)
					{
						educationVoucher.setIsReceive(dto.getIsReceive());
					}
					
					
					
					Student student = null;
					// A DTO student that has no id, or whose id does not load, aborts the whole
					// call with null before anything is saved.
					if (dto.getStudent() != null) {
						if (dto.getStudent().getId() != null) {
							student = studentRepository.findById(dto.getStudent().getId());
						}
						
						if(student==null){
							return null;
						}
						
						educationVoucher.setStudent(student);
		
						// Course year, department, speciality and class are copied from the
						// student's current class, so reports can filter on the voucher itself
						// without joining through the student.
						if (student.getEnrollmentClass() != null) {
							educationVoucher.setCourseYear(student.getEnrollmentClass().getCourseyear());
							educationVoucher.setDepartment(student.getEnrollmentClass().getDepartment());
							educationVoucher.setSpeciality(student.getEnrollmentClass().getSpeciality());
							educationVoucher.setEnrollmentClass(student.getEnrollmentClass());
						}
					}

					
					if(dto.getTrainingBase() !=null) {
						TrainingBase trainingBase = trainingBaseRepository.findOne(dto.getTrainingBase().getId());
						if(trainingBase !=null) {
							educationVoucher.setTrainingBase(trainingBase);
						}
					}
					
					//Neu chua co training base thi lay tu lop cua sinh vien
					if(educationVoucher.getTrainingBase()==null && student.getEnrollmentClass() !=null &&student.getEnrollmentClass().getTrainingBase()!=null) {
						// A training base given in the DTO wins; only when none was set does the
						// voucher take the training base of the student's class.
						educationVoucher.setTrainingBase(student.getEnrollmentClass().getTrainingBase());
					}
					
					

					SemesterDto sDto = null;
					Semester semester = null;
					// A semester DTO without an id clears the voucher's semester, and an id that
					// is not found also sets null; the period below follows the same rule. The ids
					// found are kept for the tuition service call.
					if (dto.getSemester() != null) {
						sDto = dto.getSemester();
						if (sDto.getId() != null) {
							semesterId = sDto.getId();
							semester = semesterRepository.findOne(sDto.getId());
						}
	
						educationVoucher.setSemester(semester);
					}
	
					SemesterRegisterPeriodDto peDto = null;
					SemesterRegisterPeriod period = null;
					// Period follows the semester rule: present without an id or with an unknown
					// id means the voucher's period becomes null.
					if (dto.getPeriod() != null) {
						peDto = dto.getPeriod();
	
						if (peDto.getId() != null) {
							periodId = peDto.getId();
							period = semesterRegisterPeriodRepository.findOne(peDto.getId());
						}
	
						educationVoucher.setPeriod(period);
					}
	
					Double totalAmount = (double) 0;
					Double totalReceivedAmount = (double) 0;
					if (dto.getEducationVoucherDetails() != null) {
						
						// Lines are always rebuilt as new entities from the DTO; nothing from the
						// previous lines is reused, so an edit replaces every line.
						Set<EducationVoucherDetail> educationVoucherDetails = new HashSet<EducationVoucherDetail>();
						Iterator<EducationVoucherDetailDto> iter = dto.getEducationVoucherDetails().iterator();
						while(iter.hasNext()) {
							EducationVoucherDetailDto voucherDetailDto = iter.next();

								EducationVoucherDetail voucherDetail = new EducationVoucherDetail();
								voucherDetail.setCreateDate(currentDate);
								voucherDetail.setCreatedBy(currentUserName);
								voucherDetail.setAmount(voucherDetailDto.getAmount());
								
								// Missing discount amount and discount percent are stored as 0.0
								// rather than null.
								if(voucherDetailDto.getDiscountAmount()!=null) {
									voucherDetail.setDiscountAmount(voucherDetailDto.getDiscountAmount());
								}else {
									voucherDetail.setDiscountAmount(0.0);
								}
								if(voucherDetailDto.getDiscountPercent()!=null) {
									voucherDetail.setDiscountPercent(voucherDetailDto.getDiscountPercent());
								}else {
									voucherDetail.setDiscountPercent(0.0);
								}
								//Loai phieu 0 thi isReceive cua chi tiet = 1
								if(educationVoucher.getType()!=null && educationVoucher.getType().intValue()==0) {
									// This 1 for type 0 vouchers, and the isCredit used for other
									// types, are replaced a few steps later by the voucher's own
									// isReceive, which is the value every line keeps.
									voucherDetail.setIsReceive(1);
								}else if(voucherDetailDto.getIsCredit() !=null){
									voucherDetail.setIsReceive(voucherDetailDto.getIsCredit()); //set isCredit dưới detail cho giống receive.
								}
								
												
								
								// amountDone starts at 0.0 on every rebuilt line. A null
								// receivedAmount defaults to the line amount: amount 500000 with
								// no received value gives receivedAmount 500000.
								voucherDetail.setAmountDone(0.0);
								if (voucherDetailDto.getReceivedAmount() != null) {
									voucherDetail.setReceivedAmount(voucherDetailDto.getReceivedAmount());
								} else {
									voucherDetail.setReceivedAmount(voucherDetail.getAmount());
								}
								// The running sums add each line's amount and received amount; for
								// lines of 300000 and 200000 without received values, both totals
								// end at 500000.
								totalAmount = totalAmount + voucherDetail.getAmount();
								totalReceivedAmount = totalReceivedAmount + voucherDetail.getReceivedAmount();
								
								// The fee item is found by id first; when the id is missing or
								// unknown, the first fee item with the same code is used; when
								// neither finds one the line gets no fee item.
								if(voucherDetailDto.getFeeItem() !=null) {
									FeeItemDto feeItemeDto = voucherDetailDto.getFeeItem();
									FeeItem feeItem = null;
									if(feeItemeDto.getId()!=null) {
										feeItem = feeItemRepository.findOne(feeItemeDto.getId());
									}
									if(feeItem==null && feeItemeDto.getCode() !=null) {
										List<FeeItem> lstFeeItem = feeItemRepository.findByCode(feeItemeDto.getCode());
										if(lstFeeItem !=null && lstFeeItem.size()>0) {
											feeItem = lstFeeItem.get(0);
										}
									}
									voucherDetail.setFeeItem(feeItem);
								}
								
								voucherDetail.setEducationVoucher(educationVoucher);
								//Set thêm IsReceive cho detail
								voucherDetail.setIsReceive(educationVoucher.getIsReceive());
								
								educationVoucherDetails.add(voucherDetail);
								
						}

						// When the entity already has a line collection it is cleared and refilled
						// in place rather than replaced, so the persistence provider keeps
						// tracking the collection instance it loaded.
						if (educationVoucher.getEducationVoucherDetails() != null) {
							educationVoucher.getEducationVoucherDetails().clear();
							educationVoucher.getEducationVoucherDetails().addAll(educationVoucherDetails);
						} else {
							educationVoucher.setEducationVoucherDetails(educationVoucherDetails);
						}

					}
					// The computed sums replace whatever totals the DTO sent, so the voucher
					// totals equal the sums over its lines.
					educationVoucher.setTotalAmount(totalAmount);
					educationVoucher.setTotalReceivedAmount(totalReceivedAmount);
					// Only new vouchers get a code and number book; an edited voucher keeps its
					// numbering. Numbering runs before the save because genVoucherCode counts
					// vouchers already stored.
					if(educationVoucher.getId() ==null) {
						educationVoucher = setVoucherCodeAndNumberBook(educationVoucher);
					}
					// save returns the managed instance, which is used from here on, including for
					// the student id passed to the tuition service.
					educationVoucher = educationVoucherRepository.save(educationVoucher);
					// Runs after the save, so each receivable that lost its links is checked
					// against the rebuilt lines.
					for (Long receivePayAbleId : paidReceivables) {
						receivePayAbleService.checkReceivePayAbleIsComplete(receivePayAbleRepository.findOne(receivePayAbleId));
					}
					// Calls tranferMoneyMulti for the student with the semester and period ids
					// gathered above, 0 standing for one that was not given.
					tuitionFeeService.tranferMoneyMulti(semesterId, periodId, educationVoucher.getStudent().getId());
					//Chạy 1 lần nữa và ko có period, semester để cập nhật tiền chuyển khoản
					tuitionFeeService.tranferMoneyMulti((long) 0, (long) 0, educationVoucher.getStudent().getId());
					return new EducationVoucherDto(educationVoucher);
				}
			
		}
		return null;
	}

    /**
     * Edits an existing voucher in place: scalar fields change only when the DTO sends them, and
     * the lines are rebuilt when the DTO sends a set. The numbering is kept, and receivables
     * linked before the edit are passed to checkReceivePayAbleIsComplete after the save.
     */
    @Override
    public EducationVoucherDto updateEducationVoucher(EducationVoucherDto dto, Long educationVoucherId) {
        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
        User modifiedUser = null;
        LocalDateTime currentDate = LocalDateTime.now();
        String currentUserName = "Unknown User";
        if (authentication != null) {
            modifiedUser = (User) authentication.getPrincipal();
            currentUserName = modifiedUser.getUsername();
        }

        EducationVoucher educationVoucher = educationVoucherRepository.findOne(educationVoucherId);
        // Linked receivable ids are read before any change, while the old lines still exist.
        List<Long> paidReceivables = voucherDetailRecievePayAbleLinkRepository.getListReceivePayAbleByVoucherId(educationVoucherId);
        if (educationVoucher != null) {
            educationVoucher.setModifyDate(currentDate);
            educationVoucher.setModifiedBy(currentUserName);
            // Code, note, date, received total and type keep their stored values when the DTO
            // field is null.
            if (dto.getCode() != null) {
                educationVoucher.setCode(dto.getCode());
            }
            if (dto.getNote() != null) {
                educationVoucher.setNote(dto.getNote());
            }
            if (dto.getVoucherDate() != null) {
                educationVoucher.setVoucherDate(dto.getVoucherDate());
            }
            if (dto.getTotalRecivedAmount() != null) {
                educationVoucher.setTotalReceivedAmount(dto.getTotalRecivedAmount());
            }
            // Unlike the other fields, a null total amount resets the stored total to 0 instead of
            // keeping it. Totals are not recomputed from the new lines, so they are whatever the
            // DTO or this default sets.
            if (dto.getTotalAmount() != null) {
                educationVoucher.setTotalAmount(dto.getTotalAmount());
            } else {
                educationVoucher.setTotalAmount(Double.valueOf(0));
            }

            if (dto.getType() != null) {
                educationVoucher.setType(dto.getType());
            }

            SemesterDto sDto = null;
            Semester semester = null;
            // A semester DTO without an id, or with an id that is not found, clears the voucher's
            // semester.
            if (dto.getSemester() != null) {
                sDto = dto.getSemester();
                if (sDto.getId() != null) {
                    semester = semesterRepository.findOne(sDto.getId());
                }
                educationVoucher.setSemester(semester);

            }

            StudentDto studentDto = null;
            Student student = null;
            // A DTO student that does not load sets the voucher's student to null; class fields
            // are copied only when a student with a class is found, and stay as stored otherwise.
            if (dto.getStudent() != null) {
                studentDto = dto.getStudent();
                if (studentDto.getId() != null) {
                    student = studentRepository.findById(studentDto.getId());
                }
                educationVoucher.setStudent(student);
                if (student != null && student.getEnrollmentClass() != null) {
                    educationVoucher.setCourseYear(student.getEnrollmentClass().getCourseyear());
                    educationVoucher.setDepartment(student.getEnrollmentClass().getDepartment());
                    educationVoucher.setSpeciality(student.getEnrollmentClass().getSpeciality());
                    educationVoucher.setEnrollmentClass(student.getEnrollmentClass());
                }
            }
            // Sending a line set replaces every line, and an empty set removes them all; sending
            // null leaves the lines alone. Unlike createEducationVoucher, discounts and
            // receivedAmount are copied as sent with no defaults, and fee items are matched by id
            // only.
            if (dto.getEducationVoucherDetails() != null) {
                Set<EducationVoucherDetail> educationVoucherDetails = new HashSet<>();

                Iterator<EducationVoucherDetailDto> iter = dto.getEducationVoucherDetails().iterator();

                while (iter.hasNext()) {
                    EducationVoucherDetailDto cstDto = iter.next();
                    EducationVoucherDetail cst = new EducationVoucherDetail();
                    cst.setCreateDate(currentDate);
                    cst.setCreatedBy(currentUserName);
                    cst.setAmount(cstDto.getAmount());
                    cst.setDiscountAmount(cstDto.getDiscountAmount());
                    cst.setDiscountPercent(cstDto.getDiscountPercent());
                    // Type 0 vouchers mark each line with isReceive 1; other types take the line's
                    // isCredit, and a null isCredit leaves isReceive unset.
                    if (educationVoucher.getType() != null && educationVoucher.getType() == 0) {
                        cst.setIsReceive(1);
                    } else {
                        if (cstDto.getIsCredit() != null) {
                            cst.setIsReceive(cstDto.getIsCredit());
                        }
                    }
                    cst.setReceivedAmount(cstDto.getReceivedAmount());

                    if (cstDto.getFeeItem() != null) {
                        FeeItemDto feeItemeDto = cstDto.getFeeItem();
                        FeeItem feeItem = null;
                        if (feeItemeDto.getId() != null) {
                            feeItem = feeItemRepository.findOne(feeItemeDto.getId());
                        }
                        cst.setFeeItem(feeItem);
                    }
                    cst.setEducationVoucher(educationVoucher);
                    educationVoucherDetails.add(cst);
                }
                if (educationVoucher.getEducationVoucherDetails() != null) {
                    educationVoucher.getEducationVoucherDetails().clear();
                    educationVoucher.getEducationVoucherDetails().addAll(educationVoucherDetails);
                } else {
                    educationVoucher.setEducationVoucherDetails(educationVoucherDetails);
                }
            }
        }

        // The numbering is untouched on an edit; only new vouchers get a code in this class's
        // write paths.
        educationVoucher = educationVoucherRepository.save(educationVoucher);
        // Receivables that the replaced lines paid are recalculated from the links left.
        for (Long receivePayAbleId : paidReceivables) {
            receivePayAbleService.checkReceivePayAbleIsComplete(receivePayAbleRepository.findOne(receivePayAbleId));
        }
        return new EducationVoucherDto(educationVoucher);
    }

    /**
     * Voids a voucher and returns a DTO describing it, with lines rebuilt from the student's fee
     * config. Only the user who created the voucher may void it; for anyone else, or an unknown
     * id, an empty DTO is returned and nothing changes.
     */
    @Override
    public EducationVoucherDto removeEducationVoucher(Long educationVoucherId) {
        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
        User modifiedUser = null;
        LocalDateTime currentDate = LocalDateTime.now();
        String currentUserName = "Unknown User";
        if (authentication != null) {
            modifiedUser = (User) authentication.getPrincipal();
            currentUserName = modifiedUser.getUsername();
        }
        EducationVoucher educationVoucher = educationVoucherRepository.findById(educationVoucherId);
        EducationVoucherDto ret = new EducationVoucherDto();
        // Ownership is by creator user name: the current user's name must equal the stored
        // createdBy exactly, and an unauthenticated call compares against 'Unknown User'.
        if (educationVoucher != null && educationVoucher.getCreatedBy().equals(currentUserName)) {
            //check thời hạn hủy biên lai >> sau 1 khoảng thời gian quy định sẽ không được hủy biên lai
            GlobalProperty huyBienLai = globalPropertyService
                    .findByProperty(EducationConstant.GlobalPropertyTution.HUYBIENLAI.getValue());
            // The voiding deadline only applies when the HUYBIENLAI property exists with boolean
            // value true and the THOIGIANHUYBIENLAI property holds a number of hours; otherwise
            // vouchers can be voided at any time.
            if (huyBienLai != null && huyBienLai.getBooleanValue() != null && huyBienLai.getBooleanValue() == true) {
                // Deadline = voucher date plus the configured hours, truncated to whole hours. A
                // voucher dated 08:00 with 24 gives 08:00 the next day; after that the call
                // returns code '-2' with an explanatory note and voids nothing. A value of 1.5
                // counts as 1 hour.
                GlobalProperty sSoTiet = globalPropertyService
                        .findByProperty(EducationConstant.GlobalPropertyTution.THOIGIANHUYBIENLAI.getValue());
                if (sSoTiet != null && sSoTiet.getNumbericValue() != null) {
                    Double hour = sSoTiet.getNumbericValue();
                    Date dateNow = new Date();
                    Date dateTution = educationVoucher.getVoucherDate();
                    //add hours >> end date
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(dateTution);
                    calendar.add(Calendar.HOUR, hour.intValue());
                    dateTution = calendar.getTime();
                    if (dateTution != null && dateNow.after(dateTution)) {
                        ret = new EducationVoucherDto();
                        ret.setCode("-2");
                        ret.setNote(
                                "Thời hạn hủy biên lai  đã hết. Vì chỉ cho phép hủy biên lai trong vòng " + hour + " giờ tính từ lúc thu!");
                        return ret;
                    }
                }
            }
            // Voucher and lines are voided through repository updates keyed by the voucher id, and
            // the loaded entity's voided flag is set to match.
            educationVoucherRepository.setVoided(educationVoucher.getId());
            educationVoucherDetailRepository.setVoided(educationVoucher.getId());
            // the bulk update skips the loaded voucher, which the receivable check below reads
            educationVoucher.setVoided(true);
            // From here the returned DTO is filled: creator is the current user, date is now, and
            // semester, type and student are copied when present.
            ret.setCreatedBy(currentUserName);
            ret.setVoucherDate(new Date());

            if (educationVoucher.getSemester() != null) {
                ret.setSemester(new SemesterDto(educationVoucher.getSemester()));
            }
            if (educationVoucher.getType() != null) {
                ret.setType(educationVoucher.getType());
            }
            if (educationVoucher.getStudent() != null && educationVoucher.getStudent().getId() != null) {
                ret.setStudent(new StudentDto(educationVoucher.getStudent()));
                // The returned lines come from the student's fee config, not from the voided
                // voucher: each item becomes a line with amount and received amount equal to the
                // item amount and isCredit 1, and both totals are their sum, e.g. 300000 + 200000
                // = 500000. These lines are not saved.
                SchoolFeeConfigDto feeConFigDto = schoolFeeConfigService
                        .findByStudentId(educationVoucher.getStudent().getId());
                if (feeConFigDto != null && feeConFigDto.getFeeConfigItems() != null
                        && feeConFigDto.getFeeConfigItems().size() > 0) {
                    Set<EducationVoucherDetailDto> educationVoucherDetails = new HashSet<>();
                    Double totalRecivedAmount = Double.valueOf(0);
                    for (FeeConfigItemDto feeConfigItemDto : feeConFigDto.getFeeConfigItems()) {
                        EducationVoucherDetailDto detailDto = new EducationVoucherDetailDto();
                        detailDto.setFeeItem(feeConfigItemDto.getFeeItem());
                        detailDto.setAmount(feeConfigItemDto.getAmount());
                        detailDto.setReceivedAmount(feeConfigItemDto.getAmount());
                        detailDto.setIsCredit(1);
                        totalRecivedAmount += feeConfigItemDto.getAmount();
                        educationVoucherDetails.add(detailDto);
                    }
                    ret.setTotalAmount(totalRecivedAmount);
                    ret.setTotalRecivedAmount(totalRecivedAmount);
                    ret.setEducationVoucherDetails(educationVoucherDetails);
                }
            }


            //kiem tra neu biên lai đã hủy thì kiểm tra lại khoản phải thu nếu có sẽ cập nhật lại
            tuitionFeeService.checkReceivePayAbleAfterDeleteVoucher(educationVoucherId);
            return ret;
        }
        // Reached when the voucher is missing or was created by another user; the DTO is returned
        // empty.
        return ret;
    }

    /**
     * Returns the first voucher the repository yields for student, semester and type, or null when
     * there is none; further matches are ignored, so the repository's order decides which one is
     * shown.
     */
    @Override
    public EducationVoucherDto findByStudent(Long studentId, Long semesterId, Integer type) {
        List<EducationVoucher> list = educationVoucherRepository.findByStudent(studentId, semesterId, type);
        EducationVoucher educationVoucher = null;
        if (list != null && list.size() > 0) {
            educationVoucher = list.get(0);
        }
        if (educationVoucher != null) {
            if (educationVoucher.getEducationVoucherDetails() != null
                    && educationVoucher.getEducationVoucherDetails().size() > 0) {
                for (EducationVoucherDetail detail : educationVoucher.getEducationVoucherDetails()) {

                }
            }

            return new EducationVoucherDto(educationVoucher);
        } else {
            return null;
        }
    }

    /**
     * Pages vouchers by type and optional course year, department, speciality and class within the
     * user's training bases. Pages are one-based: page 2 with size 20 maps to PageRequest(1, 20),
     * and 0 or below maps to the first page.
     */
    @Override
    public Page<EducationVoucherDto> findByPageAll(int type, Long courseYearId, Long departmentId, Long specialityId,
                                                   Long enrollmentClassId, int pageIndex, int pageSize) {
        if (pageIndex > 0) {
            pageIndex = pageIndex - 1;
        } else {
            pageIndex = 0;
        }

        Pageable pageable = new PageRequest(pageIndex, pageSize);

        // find trainningBase
        List<Long> lstTrainningBaseId = userTrainingBaseService.getTrainingBaseIdByLoginUser();
        if (lstTrainningBaseId != null && lstTrainningBaseId.size() > 0) {
            return educationVoucherRepository.findByPageAll(type, courseYearId, departmentId, specialityId,
                    enrollmentClassId, lstTrainningBaseId, pageable);
        } else {
            return null;
        }
    }

    /**
     * Same paging convention as findByPageAll, filtering only by type within the user's training
     * bases.
     */
    @Override
    public Page<EducationVoucherDto> getEducationVoucherByType(int type, int pageIndex, int pageSize) {
        if (pageIndex > 0) {
            pageIndex = pageIndex - 1;
        } else {
            pageIndex = 0;
        }

        Pageable pageable = new PageRequest(pageIndex, pageSize);

        // find trainningBase
        List<Long> lstTrainningBaseId = userTrainingBaseService.getTrainingBaseIdByLoginUser();
        if (lstTrainningBaseId != null && lstTrainningBaseId.size() > 0) {
            return educationVoucherRepository.getEducationVoucherByType(type, lstTrainningBaseId, pageable);
        } else {
            return null;
        }
    }

    /**
     * Unpaged form of findByPageAll; the empty list created first is replaced by the repository
     * result.
     */
    @Override
    public List<EducationVoucherDto> findByAll(int type, Long courseYearId, Long departmentId, Long specialityId,
                                               Long enrollmentClassId) {
        List<EducationVoucherDto> list = new ArrayList<>();
        // find trainningBase
        List<Long> lstTrainningBaseId = userTrainingBaseService.getTrainingBaseIdByLoginUser();
        if (lstTrainningBaseId != null && lstTrainningBaseId.size() > 0) {
            list = educationVoucherRepository.findByAll(type, courseYearId, departmentId, specialityId,
                    enrollmentClassId, lstTrainningBaseId);
            return list;
        } else
            return null;
    }

    /**
     * Sum of received amounts for the filter within the user's training bases; the repository's
     * value is passed through unchanged, including a null when nothing matches.
     */
    @Override
    public Double sumTotalReceverAmount(int type, Long courseYearId, Long departmentId, Long specialityId,
                                        Long enrollmentClassId) {
        // find trainningBase
        List<Long> lstTrainningBaseId = userTrainingBaseService.getTrainingBaseIdByLoginUser();
        if (lstTrainningBaseId != null && lstTrainningBaseId.size() > 0) {
            return educationVoucherRepository.sumTotalReceverAmount(type, courseYearId, departmentId, specialityId,
                    enrollmentClassId, lstTrainningBaseId);
        } else {
            return null;
        }

    }

    /**
     * Builds the dashboard counts for a filter: received total, paying and non-paying student
     * counts, and the missing, excess and admission fee counts, each from its own repository query
     * over the user's training bases.
     */
    @Override
    public ReportEducationVoucherDto report(int type, Long courseYearId, Long departmentId, Long specialityId,
                                            Long enrollmentClassId) {

        // find trainningBase
        List<Long> lstTrainningBaseId = userTrainingBaseService.getTrainingBaseIdByLoginUser();
        if (lstTrainningBaseId != null && lstTrainningBaseId.size() > 0) {
            ReportEducationVoucherDto report = new ReportEducationVoucherDto();
            Double total = Double.valueOf(0);
            Double totalRecivedAmount = Double.valueOf(0);
            Double totalAmount = Double.valueOf(0);
            Double totalAmountNot = Double.valueOf(0);
            int totalStudent = 0;
            int totalStudentPay = 0;
            int countStudentMissingAdmissionFee = 0;
            int countStudentExcessAdmissionFee = 0;
            int countStudentAdmissionFee = 0;

            totalRecivedAmount = educationVoucherRepository.sumTotalReceverAmount(type, courseYearId, departmentId,
                    specialityId, enrollmentClassId, lstTrainningBaseId);
            // tổng số tiền đã nộp
            report.setTotalRecivedAmount(totalRecivedAmount);
            // A null sum, which a SUM over no matching rows returns, is reported as 0.
            if (report.getTotalRecivedAmount() == null) {
                report.setTotalRecivedAmount(Double.valueOf(0));
            }
            // tổng số tiền phải đóng
            total = totalAmount + totalAmountNot;
            report.setTotalAmount(total);
            // Paying students come from the repository for the same type and filter, and the
            // student total from the student repository without a type.
            totalStudentPay = educationVoucherRepository.numberStudentPay(type, courseYearId, departmentId, specialityId,
                    enrollmentClassId, lstTrainningBaseId);
            totalStudent = studentRepository.totalStudent(courseYearId, departmentId, specialityId, enrollmentClassId,
                    lstTrainningBaseId);
            report.setTotalStudentPay(totalStudentPay);
            // Students who have not paid = students in the filter minus students with a matching
            // voucher, for example 120 − 95 = 25.
            report.setTotalStudentNotPay(totalStudent - totalStudentPay);

            // The three admission fee counts are independent queries over the same type, filter
            // and training bases.
            countStudentMissingAdmissionFee = educationVoucherRepository.countMissingAdmissionFee(type, courseYearId,
                    departmentId, specialityId, enrollmentClassId, lstTrainningBaseId);
            report.setCountStudentMissingAdmissionFee(countStudentMissingAdmissionFee);

            countStudentExcessAdmissionFee = educationVoucherRepository.countExcessAdmissionFee(type, courseYearId,
                    departmentId, specialityId, enrollmentClassId, lstTrainningBaseId);
            report.setCountStudentExcessAdmissionFee(countStudentExcessAdmissionFee);

            countStudentAdmissionFee = educationVoucherRepository.countAdmissionFee(type, courseYearId, departmentId,
                    specialityId, enrollmentClassId, lstTrainningBaseId);
            report.setCountStudentAdmissionFee(countStudentAdmissionFee);

            return report;
        } else {
            return null;
        }

    }

    /**
     * Returns the first admission fee voucher for the student and type, or null. The student DTO
     * is set on the result explicitly after the general conversion.
     */
    @Override
    public EducationVoucherDto getAdmissionFeeStudent(Long studentId, Integer type) {
        List<EducationVoucher> list = educationVoucherRepository.getAdmissionFeeStudent(studentId, type);
        EducationVoucher educationVoucher = null;
        if (list != null && list.size() > 0) {
            educationVoucher = list.get(0);
        }
        if (educationVoucher != null) {
            if (educationVoucher.getEducationVoucherDetails() != null
                    && educationVoucher.getEducationVoucherDetails().size() > 0) {
            }
            EducationVoucherDto ret = new EducationVoucherDto(educationVoucher);
            if (educationVoucher.getStudent() != null) {
                StudentDto stdDto = new StudentDto(educationVoucher.getStudent());
                ret.setStudent(stdDto);
            }
            return ret;
        } else {
            return null;
        }
    }

    /**
     * Lists one page of students in the user's training bases who have no unvoided type 0 voucher,
     * each wrapped in a voucher DTO that carries the student, the total count and lines prefilled
     * from the student's fee config.
     */
    @Override
    public List<EducationVoucherDto> findByListStudentNotEducation(Long courseYearId, Long departmentId,
                                                                   Long specialityId, Long enrollmentClassId, int pageIndex, int pageSize) {
        List<Long> lstTrainningBaseId = userTrainingBaseService.getTrainingBaseIdByLoginUser();
        if (lstTrainningBaseId != null && lstTrainningBaseId.size() > 0) {
            if (pageIndex > 0) {
                pageIndex = pageIndex - 1;
            } else {
                pageIndex = 0;
            }

            Pageable pageable = new PageRequest(pageIndex, pageSize);

            List<EducationVoucherDto> list = new ArrayList<>();
            List<Student> listStudent = null;
            // Both queries share the same NOT IN subquery and the same appended filters, so the
            // count matches the rows being paged. Only positive ids add a filter; a null or 0 id
            // means no filter.
            String sql = "from Student s where s.id not in (select ev.student.id  from EducationVoucher ev where type=0 and (voided is null or voided=0)) and s.enrollmentClass.trainingBase.id  in (:lstTrainningBaseId) ";

            String sqlCount = "select count (s.id) from Student s  where s.id not in (select ev.student.id  from EducationVoucher ev where type=0 and (voided is null or voided=0))   and s.enrollmentClass.trainingBase.id  in (:lstTrainningBaseId) ";

            String whereClause = "";
            if (courseYearId != null && courseYearId > 0) {
                whereClause += " and s.courseYear.id=:courseYearId";
            }
            if (departmentId != null && departmentId > 0) {
                whereClause += " and s.department.id=:departmentId";
            }
            if (specialityId != null && specialityId > 0) {
                whereClause += " and s.speciality.id=:specialityId";
            }
            if (enrollmentClassId != null && enrollmentClassId > 0) {
                whereClause += " and s.enrollmentClass.id=:enrollmentClassId";
            }
            sql += whereClause;
            sqlCount += whereClause;
            Query q = manager.createQuery(sql);
            Query qCount = manager.createQuery(sqlCount);

            q.setParameter("lstTrainningBaseId", lstTrainningBaseId);
            qCount.setParameter("lstTrainningBaseId", lstTrainningBaseId);

            // Parameters are bound under exactly the conditions their clauses were appended under;
            // JPA throws when a named parameter in the query is left unbound or when a name is
            // bound that the query lacks.
            if (courseYearId != null && courseYearId > 0) {
                q.setParameter("courseYearId", courseYearId);
                qCount.setParameter("courseYearId", courseYearId);
            }
            if (departmentId != null && departmentId > 0) {
                q.setParameter("departmentId", departmentId);
                qCount.setParameter("departmentId", departmentId);
            }
            if (specialityId != null && specialityId > 0) {
                q.setParameter("specialityId", specialityId);
                qCount.setParameter("specialityId", specialityId);
            }
            if (enrollmentClassId != null && enrollmentClassId > 0) {
                q.setParameter("enrollmentClassId", enrollmentClassId);
                qCount.setParameter("enrollmentClassId", enrollmentClassId);
            }

            // Offset is the zero-based page times pageSize: requested page 3 with size 20 starts
            // at row 40.
            int startPosition = pageIndex * pageSize;
            q.setFirstResult(startPosition);
            q.setMaxResults(pageSize);
            listStudent = q.getResultList();
            Long numberResult = (Long) qCount.getSingleResult();
            for (Student student : listStudent) {
                EducationVoucherDto dto = new EducationVoucherDto();
                // Every DTO repeats the same totalElements, the count of all matching students, so
                // a caller can read the total from any row.
                if (student != null && student.getId() > 0) {
                    dto.setStudent(new StudentDto(student, true));
                    dto.setTotalElements(numberResult);
                    SchoolFeeConfigDto feeConFigDto = schoolFeeConfigService
                            .findByStudentId(student.getId());
                    if (feeConFigDto != null && feeConFigDto.getFeeConfigItems() != null
                            && feeConFigDto.getFeeConfigItems().size() > 0) {
                        Set<EducationVoucherDetailDto> educationVoucherDetails = new HashSet<>();
                        Double totalRecivedAmount = Double.valueOf(0);
                        // Each fee config item becomes an unsaved line with its amount, and
                        // totalRecivedAmount is their sum. Students without fee config items still
                        // appear, with no lines and no total.
                        for (FeeConfigItemDto feeConfigItemDto : feeConFigDto.getFeeConfigItems()) {
                            EducationVoucherDetailDto detailDto = new EducationVoucherDetailDto();
                            detailDto.setFeeItem(feeConfigItemDto.getFeeItem());
                            detailDto.setAmount(feeConfigItemDto.getAmount());
                            totalRecivedAmount += feeConfigItemDto.getAmount();
                            educationVoucherDetails.add(detailDto);
                        }
                        dto.setTotalRecivedAmount(totalRecivedAmount);
                        dto.setEducationVoucherDetails(educationVoucherDetails);
                    }
                    list.add(dto);
                }
            }
            return list;
        } else {
            return null;
        }
    }

	/**
	 * Unpaged variant that gets the students from the repository and sets only the amount due,
	 * read as one sum over the fee config, without building lines.
	 */
	@Override
	public List<EducationVoucherDto> findByListStudentNotEducation(Long courseYearId, Long departmentId,
			Long specialityId, Long enrollmentClassId) {
		List<Long> lstTrainningBaseId = userTrainingBaseService.getTrainingBaseIdByLoginUser();
		if(lstTrainningBaseId!=null && lstTrainningBaseId.size()>0) {
			List<EducationVoucherDto> list = new ArrayList<EducationVoucherDto>();
			List<Student> listStudent = new ArrayList<>();
			listStudent = studentRepository.getListStudentNotEducationVoucher(courseYearId, departmentId, specialityId, enrollmentClassId,lstTrainningBaseId);

			for (Student student : listStudent) {
				EducationVoucherDto dto = new EducationVoucherDto();
				if (student != null && student.getId() > 0) {
					dto.setStudent(new StudentDto(student, true));
					SchoolFeeConfigDto feeConFigDto = schoolFeeConfigService.findByStudentId(student.getId());
					if (feeConFigDto != null && feeConFigDto.getFeeConfigItems() != null
							&& feeConFigDto.getFeeConfigItems().size() > 0) {
						Double totalRecivedAmount = 0D;
						totalRecivedAmount = schoolFeeConfigRepository.sumTotalAmount(feeConFigDto.getId());
						// A non-positive sum is stored as 0.
						if (totalRecivedAmount > 0) {
							dto.setTotalRecivedAmount(totalRecivedAmount);
						} else {
							dto.setTotalRecivedAmount(0D);
						}
					}
					list.add(dto);
				}
			}

			return list;
		}
		else {
			return null;
		}
		
	}

	/**
	 * Total still due from every student without a voucher: for each student with fee config items
	 * the config's sum is added, a null sum counts as 0, and students without items add 0. Three
	 * students owing 5000000, 7000000 and nothing give 12000000.
	 */
	@Override
	public Double totalReceverAmountNotEducationVoucher(Long courseYearId, Long departmentId, Long specialityId,
			Long enrollmentClassId) {
		List<Long> lstTrainningBaseId = userTrainingBaseService.getTrainingBaseIdByLoginUser();
		if(lstTrainningBaseId!=null && lstTrainningBaseId.size()>0) {
			Double totalReceverAmountNot = 0D;
			List<Student> listStudent = new ArrayList<>();
			listStudent = studentRepository.getListStudentNotEducationVoucher(courseYearId, departmentId, specialityId, enrollmentClassId,lstTrainningBaseId);

			for (Student student : listStudent) {
				if (student != null && student.getId() > 0) {
					Double totalRecivedAmount = 0D;
					SchoolFeeConfigDto feeConFigDto = schoolFeeConfigService.findByStudentId(student.getId());
					if (feeConFigDto != null && feeConFigDto.getFeeConfigItems() != null
							&& feeConFigDto.getFeeConfigItems().size() > 0) {
						totalRecivedAmount = schoolFeeConfigRepository.sumTotalAmount(feeConFigDto.getId());
						if (totalRecivedAmount == null)
							totalRecivedAmount = 0D;
					}
					totalReceverAmountNot += totalRecivedAmount;
				}
			}

			return totalReceverAmountNot;
		}
		else {
			return null;
		}
		
	}

	/**
	 * Pages the repository's missing admission fee query with the usual one-based paging; unlike
	 * the listing methods above it takes no training base scope.
	 */
	@Override
	public Page<EducationVoucherDto> findByPageMissingAdmissionFee(int type, Long courseYearId, Long departmentId,
			Long specialityId, Long enrollmentClassId, int pageIndex, int pageSize) {
		if (pageIndex > 0) {
			pageIndex = pageIndex - 1;
		} else {
			pageIndex = 0;
		}
		Pageable pageable = new PageRequest(pageIndex, pageSize);
		return educationVoucherRepository.findByPageMissingAdmissionFee(type, courseYearId, departmentId, specialityId,
				enrollmentClassId, pageable);
	}

	/**
	 * Counterpart for the repository's excess admission fee query, also without a training base
	 * scope.
	 */
	@Override
	public Page<EducationVoucherDto> findByPageExcessAdmissionFee(int type, Long courseYearId, Long departmentId,
			Long specialityId, Long enrollmentClassId, int pageIndex, int pageSize) {
		if (pageIndex > 0) {
			pageIndex = pageIndex - 1;
		} else {
			pageIndex = 0;
		}
		Pageable pageable = new PageRequest(pageIndex, pageSize);
		return educationVoucherRepository.findByPageExcessAdmissionFee(type, courseYearId, departmentId, specialityId,
				enrollmentClassId, pageable);
	}

	/**
	 * Totals type 0 voucher lines per fee item: for each fee item, the sum of received amounts and
	 * the count of lines, filtered by date range, creator, course year and training base, then
	 * names each item and adds a grand total.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public TotalAdmissionFeeDto reportTotalAdmissionFeeDto(Date fromDate, Date toDate, String userCreate,
			Long courseYear, Long trainningBaseId) {
		List<Long> lstTrainningBaseId = userTrainingBaseService.getTrainingBaseIdByLoginUser();
		if(lstTrainningBaseId!=null && lstTrainningBaseId.size()>0) {
			// toDate goes through getEndOfDay before use, as in find, so a date-only upper bound
			// can cover that whole day.
			toDate = EduDateTimeUtil.getEndOfDay(toDate);

			TotalAdmissionFeeDto dto = new TotalAdmissionFeeDto();
			List<FeeItem> lstAllItem = feeItemRepository.findAll();
			// The constructor expression fills FeeItemDto with SUM(receivedAmount), COUNT of
			// student ids and the fee item id. COUNT counts line rows, not distinct students, so a
			// student with two lines for one item counts twice.
			String sql = "SELECT new com.calrerix.education.dto.FeeItemDto(SUM(e.receivedAmount),COUNT(e.educationVoucher.student.id),e.feeItem.id) FROM EducationVoucherDetail e "
					+ " WHERE (e.educationVoucher.voided is null OR e.educationVoucher.voided = false) AND e.educationVoucher.type=0 ";
			// A positive trainningBaseId adds an equality filter on top of the user's list, so a
			// base outside that list yields no rows.
			if(trainningBaseId != null && trainningBaseId > 0)
			{
				sql += " AND e.educationVoucher.trainingBase.id=:trainningBaseId ";
				sql += " AND e.educationVoucher.trainingBase.id in (:lstTrainningBaseId) ";
			}else
			{
				sql += " AND e.educationVoucher.trainingBase.id in (:lstTrainningBaseId) ";
			}
			
			// The date filter applies only when both dates are given; a single bound is ignored.
			if (fromDate != null && toDate != null) {
				sql += " AND e.educationVoucher.voucherDate >=:fromDate AND e.educationVoucher.voucherDate <=:toDate ";
			}
			if (userCreate != null) {
				sql += " AND e.educationVoucher.createdBy =:userCreate ";
			}
			if (courseYear != null) {
				sql += " AND e.educationVoucher.courseYear.id =:courseYear ";
			}

			sql += " GROUP BY e.feeItem.id";
			Query q = manager.createQuery(sql, FeeItemDto.class);
			if(trainningBaseId != null && trainningBaseId > 0) {
				q.setParameter("trainningBaseId", trainningBaseId);
				q.setParameter("lstTrainningBaseId", lstTrainningBaseId);
			}else
			{
				q.setParameter("lstTrainningBaseId", lstTrainningBaseId);
			}
			
			if (fromDate != null && toDate != null) {
				q.setParameter("fromDate", fromDate);
				q.setParameter("toDate", toDate);
			}
			if (userCreate != null) {
				q.setParameter("userCreate", userCreate);
			}
			if (courseYear != null) {
				q.setParameter("courseYear", courseYear);
			}

			List<FeeItemDto> feeItemDtos = q.getResultList();
			if (feeItemDtos != null && !feeItemDtos.isEmpty()) {
				for (FeeItemDto feeItemDto : feeItemDtos) {
					// Codes and names are filled by scanning all fee items for each result row;
					// Objects.equals also compares null ids without throwing.
					for (FeeItem item : lstAllItem) {
						if (Objects.equals(feeItemDto.getId(), item.getId())) {
							feeItemDto.setCode(item.getCode());
							feeItemDto.setName(item.getName());
						}
					}
				}
			}

			dto.setFeeItemDto(feeItemDtos);
			// The grand total is set only when at least one row came back; otherwise it stays at
			// the DTO's initial value. Items summing 1200000 and 300000 give 1500000.
			if (dto.getFeeItemDto() != null && !dto.getFeeItemDto().isEmpty()) {
				dto.setTotalAmount(0D);
				for (FeeItemDto feeItemDto : feeItemDtos) {
					dto.setTotalAmount(dto.getTotalAmount() + feeItemDto.getAmount());
				}
			}
			
			return dto;
		}
		else {
			return null;
		}
		
	}

	/**
	 * Admission fee summary without training base scope: the first element covers all unvoided
	 * type 0 vouchers in the range with their fee items, per-item totals and received sum; then
	 * one element follows per distinct creator with that creator's vouchers and received sum.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<AdmissionFeeSummaryDto> reportAdmissionFeeSummaryDto(Date fromDate, Date toDate, String userCreate,
			Long courseYear) {
		toDate = EduDateTimeUtil.getEndOfDay(toDate);
		List<AdmissionFeeSummaryDto> ret = new ArrayList<AdmissionFeeSummaryDto>();
		// Four queries share the same course year and date filters: vouchers, distinct creators,
		// distinct fee items on their lines, and the received sum.
		String sqlSum = "SELECT new com.calrerix.education.dto.EducationVoucherDto(e) FROM EducationVoucher e "
				+ " WHERE (e.voided is null OR e.voided = false) AND e.type=0 ";
		String sqlUser = "SELECT distinct e.createdBy  FROM EducationVoucher e "
				+ " WHERE (e.voided is null OR e.voided = false) AND e.type=0 ";

		String sqlFeeitem = "SELECT distinct new com.calrerix.education.dto.FeeItemDto(ed.feeItem) "
				+ " FROM EducationVoucherDetail ed "
				+ " left join ed.educationVoucher e "
				+ " WHERE (ed.voided is null OR ed.voided = false)"
				+ " AND e.type=0 ";

		String sqlSumTotalReceivedAmount = "SELECT sum(e.totalReceivedAmount)  FROM EducationVoucher e "
				+ " WHERE (e.voided is null OR e.voided = false) AND e.type=0 ";
		if (courseYear != null) {
			sqlUser += " AND e.courseYear.id=:courseYear ";
			sqlSum += " AND e.courseYear.id=:courseYear ";
			sqlFeeitem+= " AND ed.educationVoucher.courseYear.id=:courseYear ";
			sqlSumTotalReceivedAmount += " AND e.courseYear.id=:courseYear ";
		}
		if (fromDate != null && toDate != null) {
			sqlUser += " AND e.voucherDate >=:fromDate AND e.voucherDate <=:toDate ";
			sqlSum += " AND e.voucherDate >=:fromDate AND e.voucherDate <=:toDate ";
			sqlFeeitem+= " AND ed.educationVoucher.voucherDate >=:fromDate AND ed.educationVoucher.voucherDate <=:toDate ";
			sqlSumTotalReceivedAmount += " AND e.voucherDate >=:fromDate AND e.voucherDate <=:toDate ";
		}
		
		Query qUser = manager.createQuery(sqlUser, String.class);
		Query qSum = manager.createQuery(sqlSum, EducationVoucherDto.class);
		Query qFeeItem= manager.createQuery(sqlFeeitem,FeeItemDto.class);
		Query qSumTotalReceivedAmount = manager.createQuery(sqlSumTotalReceivedAmount,Double.class);
		if (courseYear != null) {
			qUser.setParameter("courseYear", courseYear);
			qSum.setParameter("courseYear", courseYear);
			qFeeItem.setParameter("courseYear", courseYear);
			qSumTotalReceivedAmount.setParameter("courseYear", courseYear);
		}
		if (fromDate != null && toDate != null) {
			qUser.setParameter("fromDate", fromDate);
			qUser.setParameter("toDate", toDate);

			qSum.setParameter("fromDate", fromDate);
			qSum.setParameter("toDate", toDate);

			qFeeItem.setParameter("fromDate", fromDate);
			qFeeItem.setParameter("toDate", toDate);
			
			qSumTotalReceivedAmount.setParameter("fromDate", fromDate);
			qSumTotalReceivedAmount.setParameter("toDate", toDate);
		}
		
		List<String> userNames = qUser.getResultList();
		List<EducationVoucherDto> listAllEducationVoucherDto = qSum.getResultList();
		List<FeeItemDto> feeItemDtos = qFeeItem.getResultList();
		Double totalReceivedAmount = (Double) qSumTotalReceivedAmount.getSingleResult();
		
		AdmissionFeeSummaryDto sumDto = new AdmissionFeeSummaryDto(); //all
		sumDto.setEducationVoucherDtos(listAllEducationVoucherDto);
		sumDto.setFeeItemDtos(feeItemDtos);
		sumDto.setTotalReceivedAmount(totalReceivedAmount);
		ret.add(sumDto);
		
		// Per fee item, a further query sums the received amounts of unvoided lines of that item
		// under the same filters, so this costs one query per fee item.
		if(feeItemDtos!=null && feeItemDtos.size()>0) {
			for (FeeItemDto feeItemDto : feeItemDtos) {
				if(feeItemDto!=null && feeItemDto.getId()!=null) {
					String sqlSumPerVoucher = "SELECT sum(ed.receivedAmount)  FROM EducationVoucherDetail ed "
							+ " left join ed.educationVoucher e "
							+ " WHERE (ed.voided is null OR ed.voided = false) "
							+ " AND e.type=0 "
							+ " AND ed.feeItem.id =:feeItem  ";
					if (courseYear != null) {
						sqlSumPerVoucher += " AND ed.educationVoucher.courseYear.id=:courseYear ";
					}
					if (fromDate != null && toDate != null) {
						sqlSumPerVoucher += " AND ed.educationVoucher.voucherDate >=:fromDate AND ed.educationVoucher.voucherDate <=:toDate ";
					}
					Query qSumPerVoucher = manager.createQuery(sqlSumPerVoucher, Double.class);
					qSumPerVoucher.setParameter("feeItem", feeItemDto.getId());
					if (courseYear != null) {
						qSumPerVoucher.setParameter("courseYear", courseYear);
					}
					if (fromDate != null && toDate != null) {
						qSumPerVoucher.setParameter("fromDate", fromDate);
						qSumPerVoucher.setParameter("toDate", toDate);
					}
					Double sum = (Double) qSumPerVoucher.getSingleResult();
					feeItemDto.setTotalAmountPerEducationVoucher(sum);
				}
			}
		}
		
		// Then one query pair per creator. Every creator element shares the same feeItemDtos
		// objects as the overall element, so a change to one shows in all.
		if (userNames != null && userNames.size() > 0) {

			for (String userName : userNames) {
				if (userName != null && userName.length() > 0) {
					AdmissionFeeSummaryDto dto = new AdmissionFeeSummaryDto();
					User u = userRepository.findByUsername(userName);
					String sql = "SELECT new com.calrerix.education.dto.EducationVoucherDto(e) FROM EducationVoucher e "
							+ " WHERE (e.voided is null OR e.voided = false) AND e.type=0  "
							+ " AND e.createdBy = :userName ";
					
					String sqlSumTotalReceivedAmountByUserName = "SELECT sum(e.totalReceivedAmount)  FROM EducationVoucher e "
							+ " WHERE (e.voided is null OR e.voided = false) AND e.type=0  "
							+ " AND e.createdBy = :userName ";
					
					if (courseYear != null) {
						sql += " AND e.courseYear.id=:courseYear ";
						sqlSumTotalReceivedAmountByUserName += " AND e.courseYear.id=:courseYear ";
					}
					if (fromDate != null && toDate != null) {
						sql += " AND e.voucherDate >=:fromDate AND e.voucherDate <=:toDate ";
						sqlSumTotalReceivedAmountByUserName += " AND e.voucherDate >=:fromDate AND e.voucherDate <=:toDate ";
					}
					Query q = manager.createQuery(sql, EducationVoucherDto.class);
					Query qSumTotalReceivedAmountByUserName = manager.createQuery(sqlSumTotalReceivedAmountByUserName,Double.class);
					
					q.setParameter("userName", userName);
					qSumTotalReceivedAmountByUserName.setParameter("userName", userName);
					
					if (courseYear != null) {
						q.setParameter("courseYear", courseYear);
						qSumTotalReceivedAmountByUserName.setParameter("courseYear", courseYear);
					}
					if (fromDate != null && toDate != null) {
						q.setParameter("fromDate", fromDate);
						q.setParameter("toDate", toDate);
						
						qSumTotalReceivedAmountByUserName.setParameter("fromDate", fromDate);
						qSumTotalReceivedAmountByUserName.setParameter("toDate", toDate);
					}
					List<EducationVoucherDto> listEducationVoucherDto = q.getResultList();
					Double detailReceivedAmount = (Double) qSumTotalReceivedAmountByUserName.getSingleResult();

					dto.setEducationVoucherDtos(listEducationVoucherDto);
					dto.setTotalReceivedAmount(detailReceivedAmount);

					dto.setFeeItemDtos(feeItemDtos);

					// The display name comes from the user's person when the user and person
					// exist; otherwise the element has no person.
					if(u!=null && u.getPerson()!=null) {
						PersonDto p = new PersonDto();
						p.setDisplayName(u.getPerson().getDisplayName());
						dto.setPersonDto(p);
					}
					ret.add(dto);

				}
			}

		}

		return ret;
	}
	/**
	 * Pays one receivable: builds a tuition voucher from the receivable's lines, writes one
	 * inventory item per line, saves the voucher, then sets the receivable's status and
	 * amountReceived from the amount paid. Returns null, changing nothing, when the receivable is
	 * missing, has a null or negative status, or is already Payed.
	 */
	@Override
	public EducationVoucherDto payTuitionFee(Long receivePayAbleId, Double totalAmount) {
		ReceivePayAble receivePayAble = receivePayAbleService.findById(receivePayAbleId);
		if(receivePayAble!=null && receivePayAble.getStatus()!=null && receivePayAble.getStatus()>=0 && receivePayAble.getStatus() !=  Const.ReceivePayAbleStatus.Payed.getValue()) {
			Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
			User modifiedUser = null;
			LocalDateTime currentDate = LocalDateTime.now();
			String currentUserName = "Unknown User";
			if (null != authentication) {
				modifiedUser = (User) authentication.getPrincipal();
				currentUserName = modifiedUser.getUsername();
			}
			EducationVoucher educationVoucher = new EducationVoucher();
			educationVoucher.setIsReceive(Const.IsReceive.Receive.getValue());
			educationVoucher.setCreateDate(currentDate);
			educationVoucher.setCreatedBy(currentUserName);
			educationVoucher.setModifiedBy(currentUserName);
			educationVoucher.setModifyDate(currentDate);
			educationVoucher.setType(EducationConstant.FeeType.TuitionFee.getValue());
			educationVoucher.setStatus(Const.EducationVoucherStatus.InUse.getValue());
			educationVoucher.setTotalAmount(receivePayAble.getAmount());
			educationVoucher.setVoucherDate(new Date());
			// The training base comes from the student's class, with the student loaded again by
			// id.
			if (receivePayAble.getStudent()!= null && receivePayAble.getStudent().getId() != null) {
                Student s = studentRepository.findById(receivePayAble.getStudent().getId());
                if (s!=null && s.getEnrollmentClass()!=null && s.getEnrollmentClass().getTrainingBase()!=null) {
                    educationVoucher.setTrainingBase(s.getEnrollmentClass().getTrainingBase());
                }
            }
            try {
                // The number comes from genVoucherCode before the save; a ParseException is only
                // printed and leaves code and number book unset. No payment method is set in this
                // method, so its null is what the count uses.
                String[] codeArr = genVoucherCode(Const.numberBook, educationVoucher.getPaymentMethod(), educationVoucher.getType(), educationVoucher.getVoucherDate(), educationVoucher.getIsReceive(), educationVoucher.getTrainingBase().getId());
                educationVoucher.setCode(codeArr[0]);
                educationVoucher.setNumberBook(codeArr[1]);
            } catch (ParseException e) {
                e.printStackTrace();
            }
			educationVoucher.setNote("Thu học phí sinh viên");
			// totalReceivedAmount is the amount paid while totalAmount is the receivable's amount,
			// so the two differ for partial or extra payments.
			educationVoucher.setTotalReceivedAmount(totalAmount);
			if(receivePayAble.getStudent()!=null) {
				Student student = receivePayAble.getStudent();
				educationVoucher.setStudent(student);
				if(student.getEnrollmentClass() != null) {
					educationVoucher.setCourseYear(student.getEnrollmentClass().getCourseyear());
					educationVoucher.setDepartment(student.getEnrollmentClass().getDepartment());
					educationVoucher.setSpeciality(student.getEnrollmentClass().getSpeciality());
					educationVoucher.setEnrollmentClass(student.getEnrollmentClass());
				}
				educationVoucher.setNote(educationVoucher.getNote()+" "+receivePayAble.getStudent().getDisplayName());
			}
			if(receivePayAble.getSemester() != null) {
				educationVoucher.setSemester(receivePayAble.getSemester());
			}
			
			//Chi tiết phiếu thu
			Set<EducationVoucherDetail> setEducationVoucherDetails = new HashSet<EducationVoucherDetail>();
			// Each receivable line becomes a voucher line whose receivedAmount is the line's full
			// amount, independent of how much was paid.
			if(receivePayAble.getDetails()!=null && receivePayAble.getDetails().size()>0) {
				for(ReceivePayAbleDetail detail:receivePayAble.getDetails()) {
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
				
			}
			if(setEducationVoucherDetails.size()>0) {
				educationVoucher.setEducationVoucherDetails(setEducationVoucherDetails);
				// Inventory items are saved in one batch before the voucher itself; each points to
				// its line and carries the line's received amount.
				List<InventoryItem> inventoryItems=new ArrayList<InventoryItem>();
				for(EducationVoucherDetail detail:setEducationVoucherDetails) {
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
				if(inventoryItems.size()>0) {
					inventoryItems = inventoryItemRepository.save(inventoryItems);
				}
			}
			// this.save persists the voucher after the inventory batch; the receivable is updated
			// only after that.
			educationVoucher = this.save(educationVoucher);
			//update receive pay able
			if(totalAmount.doubleValue() == receivePayAble.getAmount()) {
				// Status follows the comparison of paid and due: equal gives Payed, less gives
				// PayedLess, more gives PayedMore. Paying 600000 on 1000000 gives PayedLess with
				// amountReceived 600000.
				receivePayAble.setStatus(Const.ReceivePayAbleStatus.Payed.getValue());
			}else if(totalAmount <receivePayAble.getAmount()) {
				receivePayAble.setStatus(Const.ReceivePayAbleStatus.PayedLess.getValue());
			}else if(totalAmount >receivePayAble.getAmount()) {
				receivePayAble.setStatus(Const.ReceivePayAbleStatus.PayedMore.getValue());
			}
			// amountReceived is overwritten with this payment rather than added to a stored value.
			receivePayAble.setAmountReceived(totalAmount);
			receivePayAbleService.save(receivePayAble);
			return new EducationVoucherDto(educationVoucher);
			
		}
		return null;
	}
	

	/**
	 * For each DTO with a bank account, finds the student by that account (first match) and, when
	 * the semester exists, pays the student's receivables through
	 * payTuitionFeeAndUpdateReceiveaPayAble. The returned list is always empty; results go to the
	 * database only.
	 */
	@Override
	public List<EducationVoucherDto> createEducationVoucherFromDto(List<EducationVoucherDto> educationVoucherDtos,
			Long semesterId, boolean isAuto) {
		List<EducationVoucherDto> ret = new ArrayList<EducationVoucherDto>();
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		User modifiedUser = null;
		LocalDateTime.now();
		String currentUserName = "Unknown User";
		if (null != authentication) {
			modifiedUser = (User) authentication.getPrincipal();
			currentUserName = modifiedUser.getUsername();
		}
		if(educationVoucherDtos!=null && educationVoucherDtos.size()>0) {
			for (EducationVoucherDto educationVoucherDto:educationVoucherDtos) {
				Student student=null;
				EducationVoucher educationVoucher = null;
				if(educationVoucherDto.getStudent()!=null && educationVoucherDto.getStudent().getBankAccount()!=null) {
					List<Student> students = studentRepository.findByBankAccount(educationVoucherDto.getStudent().getBankAccount());
					if(students!=null && students.size()>0) {
						student = students.get(0);
					}
					Semester semester = semesterRepository.findById(semesterId);
					if(student!=null && semester!=null) {
						// Only receivables with the JustInit status and the Receive flag are
						// offered for settlement.
						List<ReceivePayAbleDto> list = receivePayAbleRepository.getListByStudent(student.getId(),Const.ReceivePayAbleStatus.JustInit.getValue(),Const.IsReceive.Receive.getValue());
						// createMultiVoucher is false, so one voucher for the DTO's total is
						// created, and isAuto decides whether the receivables are also updated.
						payTuitionFeeAndUpdateReceiveaPayAble(educationVoucherDto.getTotalAmount(), student, student.getId(),semesterId,false,isAuto,list);
					}
				}
				
					
				}
				
			}
		
		
		return ret;
	}
	/**
	 * Spends totalAmount on receivables in list order and returns what is left. A receivable no
	 * larger than the remainder becomes Payed with amountReceived equal to its amount; a larger
	 * one becomes PayedLess with the remainder. Paying 1500000 against 1000000 and 800000 makes
	 * the first Payed and the second PayedLess with 500000, and returns 0.
	 */
	private Double autoUpdateRecievePayAble(Double totalAmount,List<ReceivePayAble> list) {
		for(ReceivePayAble receivePayAble : list){
			double amount = receivePayAble.getAmount();
			double amountReceived = receivePayAble.getAmount(); 
			if(amount <=  totalAmount && totalAmount >0) {
				amountReceived = amount;
				receivePayAble.setAmountReceived(amountReceived);
				receivePayAble.setStatus(Const.ReceivePayAbleStatus.Payed.getValue());
				receivePayAble=receivePayAbleRepository.save(receivePayAble);
				totalAmount  = totalAmount - amountReceived;
			}else if(amount >  totalAmount && totalAmount >0) {
				amountReceived = totalAmount;
				receivePayAble.setAmountReceived(amountReceived);
				receivePayAble.setStatus(Const.ReceivePayAbleStatus.PayedLess.getValue());
				receivePayAble=receivePayAbleRepository.save(receivePayAble);
				totalAmount  = totalAmount - amountReceived;
			}
			// Stops once the money is used up, so later receivables are left untouched.
			if(totalAmount<=0) {
				break;
			}
		}
		return totalAmount;
	}

	/**
	 * Pages voucher view DTOs with optional filters on name or student code, course year,
	 * department, speciality, class, semester, payment method and type, ordered by student first
	 * and last name. No training base scope is applied.
	 */
	@Override
	public Page<ViewEducationVoucherDto> getListViewEducationVoucher(SearchEducationVoucherDto searchDto,
			int pageIndex, int pageSize) {
		if(pageIndex>0) pageIndex--;else pageIndex=0;
		Pageable pageable = new PageRequest(pageIndex, pageSize);
		String namecode = searchDto.getTextSearch();
		String sql ="select new com.calrerix.education.dto.view.ViewEducationVoucherDto(sp) from EducationVoucher sp where (1=1)";
		String sqlCount = "select count(sp.id) from EducationVoucher sp where (1=1)";
		String whereClause = "";
		// The search text is matched anywhere in the display name or student code; it is wrapped
		// in % on both sides when bound.
		if (namecode != null && namecode.length() > 0) {
			whereClause = whereClause +" and (sp.student.displayName like :namecode or sp.student.studentCode like :namecode)";
		}
		if(searchDto.getCourseYearId() != null) {
			whereClause = whereClause + "and sp.courseYear.id =:courseYearId";
		}
		if(searchDto.getDepartmentId() != null) {
			whereClause = whereClause + " and (sp.department.id =:departmentId) ";	
		}
		if(searchDto.getSpecialityId() != null) {
			whereClause = whereClause + " and (sp.speciality.id =:specialityId) ";	
		}
		if(searchDto.getEnrollmentClassId() != null) {
			whereClause = whereClause + " and (sp.enrollmentClass.id =:enrollmentClassId) ";	
		}
		if(searchDto.getSemesterId() != null) {
			whereClause = whereClause + " and (sp.semester.id =:semesterId) ";	
		}
		if(searchDto.getPaymentMethod() != null) {
			whereClause = whereClause + " and (sp.paymentMethod =:paymentMethod) ";
		}
		if (searchDto.getType() != null) {
			whereClause += " and (sp.type =:type) ";
		}
		sql += whereClause;
		sql += " order by sp.student.firstName asc, sp.student.lastName asc";
		
		sqlCount +=whereClause;
		// The view query is typed by its constructor expression; the count query is untyped and
		// its single result is read as Long.
		Query q = manager.createQuery(sql, ViewEducationVoucherDto.class);	
		Query qCount = manager.createQuery(sqlCount);
		if (namecode != null && namecode.length() > 0) {
			q.setParameter("namecode", '%' + namecode + '%');
			qCount.setParameter("namecode", '%' + namecode + '%');
		}
		if(searchDto.getCourseYearId() != null) {
			q.setParameter("courseYearId", searchDto.getCourseYearId());
			qCount.setParameter("courseYearId", searchDto.getCourseYearId());
		}
		if(searchDto.getDepartmentId() != null) {
			q.setParameter("departmentId", searchDto.getDepartmentId());	
			qCount.setParameter("departmentId", searchDto.getDepartmentId());
		}
		if(searchDto.getSpecialityId() != null) {
			q.setParameter("specialityId", searchDto.getSpecialityId());
			qCount.setParameter("specialityId", searchDto.getSpecialityId());
		}
		if(searchDto.getEnrollmentClassId() != null) {
			q.setParameter("enrollmentClassId", searchDto.getEnrollmentClassId());
			qCount.setParameter("enrollmentClassId", searchDto.getEnrollmentClassId());
		}
		if(searchDto.getSemesterId() != null) {
			q.setParameter("semesterId", searchDto.getSemesterId());
			qCount.setParameter("semesterId", searchDto.getSemesterId());
		}
		if(searchDto.getPaymentMethod() != null) {
			q.setParameter("paymentMethod", searchDto.getPaymentMethod());
			qCount.setParameter("paymentMethod", searchDto.getPaymentMethod());
		}
		if (searchDto.getType() != null) {
			q.setParameter("type", searchDto.getType());
			qCount.setParameter("type", searchDto.getType());
		}
		q.setFirstResult(pageIndex*pageSize);
		q.setMaxResults(pageSize);
		// The count runs with the same where clause, so the page total matches the filtered rows.
		Long numberResult = (Long) qCount.getSingleResult();
		Page<ViewEducationVoucherDto> page =(Page<ViewEducationVoucherDto>) new PageImpl(q.getResultList(), pageable, numberResult);
		return page;
	}

	/**
	 * Links unlinked lines of a temporary fee item to type 1 receivables of a semester, optionally
	 * narrowed to one period and one student, and marks each receivable Payed or PayedLess by the
	 * linked line.
	 */
	@Override
	public void forwardTemporaryFee(Long tempFeeItemId,Long desFeeItemId,Long semesterId,Long periodId,Long studentId) {
		//source
		String sqlEvd=" SELECT evd from EducationVoucherDetail evd WHERE evd.feeItem.id=:tempFeeItemId AND evd.receivePayAble is null AND (evd.educationVoucher.voided is null OR evd.educationVoucher.voided=false)";
		//dest
		String sqlRpa=" SELECT rpa from ReceivePayAble rpa WHERE rpa.type=1 AND rpa.semester.id=:semesterId ";
		// Period and student filters are added only for positive ids; the student filter applies
		// to both the lines and the receivables.
		if(periodId!=null&&periodId>0) {
			sqlRpa+=  " AND rpa.registerPeriod.id=:periodId ";
		}
		if(studentId!=null&&studentId>0) {
			sqlEvd+=" AND evd.educationVoucher.student.id=:studentId ";
			sqlRpa+=  " AND rpa.student.id=:studentId ";
		}
		Query qEvd = manager.createQuery(sqlEvd, EducationVoucherDetail.class);
		qEvd.setParameter("tempFeeItemId", tempFeeItemId);
		if(studentId!=null&&studentId>0) {
			qEvd.setParameter("studentId", studentId);
		}
		
		Query qRpa = manager.createQuery(sqlRpa, ReceivePayAble.class);
		qRpa.setParameter("semesterId", semesterId);
		if(periodId!=null&&periodId>0) {
			qRpa.setParameter("periodId", periodId);
		}
		if(studentId!=null&&studentId>0) {
			qRpa.setParameter("studentId", studentId);
		}
		// Both candidate sets are loaded whole before matching, and nothing happens unless both
		// are non-empty.
		List<EducationVoucherDetail> lstEvd= qEvd.getResultList();
		List<ReceivePayAble> lstRpa=qRpa.getResultList();
		if(lstEvd!=null&&lstEvd.size()>0&&lstRpa!=null&&lstRpa.size()>0) {
			// For each receivable, the first line of the same student that is still unlinked is
			// taken and the inner loop stops. Setting the link on the loaded line makes it fail
			// the null check for later receivables, so one line settles at most one receivable.
			for(ReceivePayAble rpa:lstRpa) {
				for(EducationVoucherDetail evd : lstEvd) {
					if(evd.getReceivePayAble()==null&&
							(evd.getEducationVoucher()!=null&&
							evd.getEducationVoucher().getStudent()!=null)&&
							(rpa.getStudent()!=null&&
							rpa.getStudent().getId().equals(evd.getEducationVoucher().getStudent().getId())
							)) {
						
						evd.setReceivePayAble(rpa);
						// A line that covers the receivable's amountReceived makes it Payed with
						// amountDone equal to amountReceived; a smaller line makes it PayedLess
						// with amountDone equal to the line. A 1500000 line against 2000000 gives
						// PayedLess and amountDone 1500000.
						if(evd.getReceivedAmount()>=rpa.getAmountReceived()) {
							rpa.setStatus(Const.ReceivePayAbleStatus.Payed.getValue());
							rpa.setAmountDone(rpa.getAmountReceived());
						}else {
							rpa.setStatus(Const.ReceivePayAbleStatus.PayedLess.getValue());
							rpa.setAmountDone(evd.getReceivedAmount());
						}
						
						
						// Each match saves the receivable and the linked line immediately.
						receivePayAbleRepository.save(rpa);
						educationVoucherDetailRepository.save(evd);
						break;
					} 
				}
			}
		}
		
	
	}
	/**
	 * Creates and saves an in-use receipt voucher whose lines are taken at face value: each line's
	 * received amount equals its amount and the totals are their sum. The DTO must carry semester,
	 * training base, student and period, each with an id, and every line a fee item id, since all
	 * are loaded with findOne. Returns the saved entity.
	 */
	@Override
	public EducationVoucher collectMoneyFromStudent(EducationVoucherDto dto) {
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
        if (student.getEnrollmentClass() != null) {
        	voucher.setCourseYear(student.getEnrollmentClass().getCourseyear());
    		voucher.setDepartment(student.getEnrollmentClass().getDepartment());
    		voucher.setSpeciality(student.getEnrollmentClass().getSpeciality());
    		voucher.setEnrollmentClass(student.getEnrollmentClass());
        }
      
        SemesterRegisterPeriod period = semesterRegisterPeriodRepository.findOne(dto.getPeriod().getId());
        voucher.setPeriod(period);
        Set<EducationVoucherDetail> setEducationVoucherDetails = new HashSet<>();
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
                educationVoucherDetail.setReceivedAmount(detail.getAmount());
                setEducationVoucherDetails.add(educationVoucherDetail);
                // Lines of 400000 and 100000 give totalAmount and totalReceivedAmount of 500000.
                totalAmount += detail.getAmount();
            }
        }
        voucher.setTotalAmount(totalAmount);
        voucher.setTotalReceivedAmount(totalAmount);
        voucher.setEducationVoucherDetails(setEducationVoucherDetails);
        try {
            // Numbering uses the training base loaded above; a ParseException is printed and
            // leaves code and number book unset.
            String[] codeArr = this.genVoucherCode(Const.numberBook, voucher.getPaymentMethod(), voucher.getType(), voucher.getVoucherDate(), voucher.getIsReceive(), voucher.getTrainingBase().getId());
            voucher.setCode(codeArr[0]);
            voucher.setNumberBook(codeArr[1]);
		} catch (ParseException e) {
			e.printStackTrace();
		}
        voucher = this.save(voucher);
        return voucher;
    }
	/**
	 * Settles receivables in list order from one payment and writes one receipt voucher per
	 * visited entry, with lines, inventory items and line counters. Each receivable still needs
	 * amountReceived − amountDone. Entries without an id or a loadable receivable still get a
	 * voucher built from the DTO. Returns the unspent amount.
	 */
	@Override
	public Double submitListVoucherReceiveaPayAble(Double totalAmount, List<ReceivePayAbleDto> list,Integer payMethod) {
		// firstAmount holds the money left before the current entry and sizes that entry's
		// voucher.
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
					// What is still to pay counts only when both amounts are non-negative and
					// amountReceived is at least amountDone; otherwise it stays 0 and the next
					// branch marks the receivable Payed without spending anything.
					if( amountReceived >= 0 && amountDone >=0 && amountReceived >=amountDone) {
						amountNeedPay = amountReceived - amountDone;
					}
					
					// Enough money: the receivable becomes Payed and the remainder drops by its
					// need. Not enough: it becomes PayedLess, takes everything left, and the
					// remainder becomes 0. With 1500000 against needs of 1000000 and 800000, the
					// first is Payed (500000 left) and the second PayedLess with amountDone raised
					// by 500000.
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
						totalAmount = 0.0;
					}
				} 
				
			}  
			// The current user is read again for every entry; each voucher gets its own audit
			// timestamp.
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
			// Entries backed by a loaded receivable become tuition vouchers; the others take their
			// type from the DTO.
			if (receivePayAble == null) educationVoucher.setType(receivePayAbleDto.getType());
			else  educationVoucher.setType(EducationConstant.FeeType.TuitionFee.getValue());
			educationVoucher.setStatus(Const.EducationVoucherStatus.InUse.getValue());
			educationVoucher.setPaymentMethod(payMethod);
			
			if (receivePayAbleDto.getTrainingBase() != null && receivePayAbleDto.getTrainingBase().getId() !=null) {
				TrainingBase train = trainingBaseRepository.findOne(receivePayAbleDto.getTrainingBase().getId());
				educationVoucher.setTrainingBase(train);
			} else educationVoucher.setTrainingBase(null);
			// Voucher size: money spent on this entry (firstAmount minus what is left), except on
			// the last entry or when nothing is left, where it is all that was left before the
			// entry. With 1500000 against needs of 1000000 and 800000 the vouchers are 1000000 and
			// 500000. One entry needing 1200000 paid with 2000000 gets a 2000000 voucher.
			double voucherAmount =0;
			if (totalAmount > 0) {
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
			// Without a training base from the DTO, the base of the student's class is used.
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
			
			// The default note is extended by the student's display name when a receivable is
			// loaded.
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
			// Semester comes from the receivable, else from the DTO's semester id.
			if (receivePayAble != null && receivePayAble.getSemester()!=null) {
				educationVoucher.setSemester(receivePayAble.getSemester());
			}else if (receivePayAbleDto.getSemester()!=null) {
				Semester se = semesterRepository.findById(receivePayAbleDto.getSemester().getId());
				educationVoucher.setSemester(se);
			}
			// làm thêm table nay
			Set<EducationVoucherDetail> setEducationVoucherDetails = new HashSet();
			
			// The voucher amount is spread over the receivable's lines in iteration order: a line
			// gets its full total while money remains, the next gets what is left, and the
			// remainder drops by each line's total, so later lines are skipped. 700000 over lines
			// of 500000 and 400000 gives received amounts 500000 and 200000.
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
							// For the exchange method the line's received part is added to the
							// receivable line's transferValue, otherwise to its withdrawalValue;
							// an unset counter starts at 0.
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
				// Without a loaded receivable, lines come from DTO details with a positive amount;
				// a positive detail id that loads a receivable line links it and updates its
				// counters the same way, else the fee item is looked up by id.
				Double amountPayDetail = voucherAmount; 
				for (ReceivePayAbleDetailDto detail : receivePayAbleDto.getDetails()) {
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
			if (setEducationVoucherDetails.size() >0) {
				educationVoucher.setEducationVoucherDetails(setEducationVoucherDetails);
				//them luon ba bang ghi inventoryitem
				List<InventoryItem> inventoryItems = new ArrayList<>();
				// One inventory item per line mirrors the voucher's type, student, payment method,
				// semester, period and date, with the line's received amount; the batch is saved
				// before the voucher.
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
			// Every voucher built here is numbered, but only vouchers with a positive total are
			// saved.
			educationVoucher = this.setVoucherCodeAndNumberBook(educationVoucher);	
			if (educationVoucher.getTotalAmount() != null && educationVoucher.getTotalAmount() > 0) {
				educationVoucher = this.save(educationVoucher);
			}
			// Stops after the entry that used up the money, so later entries get no voucher.
			if (totalAmount <=0 ) {
				amountReceived = 0;
				break;
			}
		} 
		return totalAmount;
	}
	/**
	 * Records a tuition payment for a student and optionally applies it to receivables. A single
	 * voucher for the whole amount is written unless both isAutoUpdate and createMultiVoucher are
	 * true. With isAutoUpdate the list is settled in order; with createMultiVoucher one voucher
	 * per entry is written. Returns the amount left after settlement.
	 */
	public Double payTuitionFeeAndUpdateReceiveaPayAble(Double totalAmount , Student student,Long studentId,Long semesterId,boolean createMultiVoucher,boolean isAutoUpdate, List<ReceivePayAbleDto> list) {
		// A null student is loaded by studentId; if it is still null nothing happens and
		// totalAmount is returned unchanged.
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
				modifiedUser = (User) authentication.getPrincipal();
				currentUserName = modifiedUser.getUsername();
			}
			//tạo 1 voucher
			if(!isAutoUpdate || !createMultiVoucher){
				// Single-voucher mode: the note is 'Thu học phí' plus the student's display name
				// and, when the semester loads, its name; the voucher is numbered and saved only
				// for a positive total.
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
				educationVoucher.setNote(educationVoucher.getNote()+" "+student.getDisplayName());
				Semester semester=semesterRepository.findById(semesterId);
				if(semester!=null){
					educationVoucher.setSemester(semester);
					educationVoucher.setNote(educationVoucher.getNote()+" "+semester.getSemesterName());
				}
				educationVoucher=setVoucherCodeAndNumberBook(educationVoucher);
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
						if(receivePayAble!=null && receivePayAble.getStatus()>=0){
							amount = receivePayAble.getAmount();
							amountReceived = receivePayAble.getAmountReceived();
							// Here the still-to-pay amount is amount − amountReceived and settling
							// raises amountReceived, whereas submitListVoucherReceiveaPayAble
							// works on amountReceived − amountDone and raises amountDone.
							if(amount>=0 && amountReceived>=0 && amount>=amountReceived){
								amountNeedPay = amount-amountReceived;
							}
							// With 1000000 paid against a receivable of 1200000 already credited
							// 400000, the need is 800000, the receivable becomes Payed with
							// amountReceived 1200000, and 200000 remains.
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
					// Per-entry vouchers are sized as in submitListVoucherReceiveaPayAble: money
					// spent on the entry, or everything left for the last entry or once the money
					// is gone.
					if(createMultiVoucher==true){
						// 03: Tạo phiếu thu và ghi vào kho
						EducationVoucher educationVoucher = new EducationVoucher();
						educationVoucher.setIsReceive(Const.IsReceive.Receive.getValue());
						educationVoucher.setCreateDate(currentDate);
						educationVoucher.setCreatedBy(currentUserName);
						educationVoucher.setModifiedBy(currentUserName);
						educationVoucher.setModifyDate(currentDate);
						if(receivePayAble==null){
							educationVoucher.setType(receivePayAbleDto.getType());	
						}else{
							educationVoucher.setType(EducationConstant.FeeType.TuitionFee.getValue());	
						}
						
						educationVoucher.setStatus(Const.EducationVoucherStatus.InUse.getValue());
						double voucherAmount=0;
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
						if(receivePayAble!=null && receivePayAble.getStudent()!=null ){
							educationVoucher.setStudent(receivePayAble.getStudent());
							educationVoucher.setNote(educationVoucher.getNote()+" "+receivePayAble.getStudent().getDisplayName());
						}else if(receivePayAbleDto.getStudent()!=null && receivePayAbleDto.getStudent().getId()!=null){
							Student s=studentRepository.findById(receivePayAbleDto.getStudent().getId());
							educationVoucher.setStudent(s);
						}
						if(receivePayAble!=null && receivePayAble.getSemester()!=null){
							educationVoucher.setSemester(receivePayAble.getSemester());
						}else if(receivePayAbleDto.getSemester()!=null){
							Semester se=semesterRepository.findById(receivePayAbleDto.getSemester().getId());
							educationVoucher.setSemester(se);
						}
						//Set các chi tiết của phiếu thu
						Set<EducationVoucherDetail> setEducationVoucherDetails = new HashSet<EducationVoucherDetail>();
						// Unlike the other settlement methods, lines copy each receivable line's
						// full amount as both amount and received amount, independent of the
						// voucher amount, and receivable line counters are not touched.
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
							if(inventoryItems.size()>0){
								inventoryItems=inventoryItemRepository.save(inventoryItems);
							}
							
						}
						educationVoucher=setVoucherCodeAndNumberBook(educationVoucher);
						if(educationVoucher.getTotalAmount()!=null && educationVoucher.getTotalAmount()>0){
							educationVoucher=save(educationVoucher);
						}
						// The early stop sits inside the multi-voucher branch. In single-voucher
						// mode the loop continues, but further receivables change nothing because
						// both settlement branches need a positive remainder.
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
	/**
	 * Writes one payout voucher for a student, with a single line of the HPTT fee item for
	 * totalAmount, and returns that total. Returns null when the DTO has no student id or the
	 * student does not load.
	 */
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
					// Training base: the DTO's when given, else the student's class, else none.
					TrainingBase train=trainingBaseRepository.findOne(dto.getTrainingBase().getId());
					educationVoucher.setTrainingBase(train);
				}else if(student!=null && student.getEnrollmentClass()!=null && student.getEnrollmentClass().getTrainingBase()!=null){
					educationVoucher.setTrainingBase(student.getEnrollmentClass().getTrainingBase());
				}else{
					educationVoucher.setTrainingBase(null);
				}
				// Default note 'Đã rút', replaced by the DTO note when present.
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
				if(dto.getSemester()!=null && dto.getSemester().getId()!=null){
					Semester semester=semesterRepository.findOne(dto.getSemester().getId());
					if(semester!=null){
						educationVoucher.setSemester(semester);
					}
					
				}
				//Set các chi tiết của phiếu thu
				Set<EducationVoucherDetail> setEducationVoucherDetails = new HashSet<EducationVoucherDetail>();
				// The single line mirrors the voucher: Pay flag, same type, and amount and
				// received amount both equal to totalAmount.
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
				// Numbered and then saved; unlike the receipt builders, no inventory item is
				// written here.
				educationVoucher=setVoucherCodeAndNumberBook(educationVoucher);
				educationVoucher=this.save(educationVoucher);			
				return educationVoucher.getTotalAmount();
				
			}
		}
		return null;
	}
  /**
   * Settles payout receivables whose isReceive equals Pay in list order from totalAmount and
   * writes one direct-method payout voucher per settled entry, with lines, inventory items and
   * withdrawal counters. Returns the sum of the saved vouchers' totals.
   */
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
					// Allowed payout = amount − amountDone, computed only when both are
					// non-negative and amount is at least amountDone.
					totalReceiveAmount=receivePayAble.getAmount();
					amountDone=receivePayAble.getAmountDone();
					if(totalReceiveAmount>=0 && amountDone>=0 && totalReceiveAmount>=amountDone) {
						amountAllowPay=totalReceiveAmount-amountDone;
					}
					if(amountAllowPay>0) {
						// A full payout marks Payed; otherwise the entry gets what is left and
						// becomes PayedLess, with amountAllowPay cut to that amount so the voucher
						// matches. withdrawalValue is set to the new amountDone. Paying 700000
						// against allowances of 500000 and 400000 gives vouchers of 500000 and
						// 200000 and returns 700000.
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
							// Once the money is gone, the next entry that still has something to
							// pay ends the loop.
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
						// Training base from the DTO, else from the class of the receivable's
						// student when one loads.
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
						// The voucher amount is spread over the receivable lines in order, as in
						// the receipt settlements; with the direct method each line's received
						// part goes to its withdrawalValue.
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
						// The return value sums the saved totals, so it is what was actually paid
						// out.
						totalAmountAllowPay=totalAmountAllowPay+educationVoucher.getTotalAmount();
					
					}
				}
				
			}
			
		} 
	
        return totalAmountAllowPay;
    }


	/**
	 * Handles an online payment for a student. When the repository lists receivables for the
	 * student, the amount goes through submitListVoucherReceiveaPayAble with payment method 3 and
	 * the unspent part is returned. Otherwise one online tuition voucher for the whole amount is
	 * saved and 0 is returned; 0 is also returned when the DTO has no student id.
	 */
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
				// Semester from the DTO's id, else the one getSemesterByInfo returns.
				if(dto.getSemester()!=null) {
					Semester se=semesterRepository.findById(dto.getSemester().getId());
					educationVoucher.setSemester(se);
				}else {
				  Semester se=semesterRepository.getSemesterByInfo();
					educationVoucher.setSemester(se);
				}
				
				// Numbered before the save, as every newly built voucher in this class is.
				educationVoucher=setVoucherCodeAndNumberBook(educationVoucher);
				educationVoucher=save(educationVoucher);
			}	
		}
		return amount;
	}


	/**
	 * Returns line DTOs filtered by any mix of student code, inclusion and exclusion id lists over
	 * course year, education type and level, speciality, class, student's class base, student
	 * status, fee item, payment method and receiving base, plus semester, period, date range,
	 * receive flag and voided flag, ordered by voucher id.
	 */
	@Override
	public List<EducationVoucherDetailDto> findVoucherDetail(TuitionFeeReportSearchDto dto) {
		String sql = "SELECT new com.calrerix.education.dto.EducationVoucherDetailDto(evd) FROM EducationVoucherDetail evd WHERE 1=1 ";

		// Every filter is optional: a non-empty list adds an 'in' clause and a non-empty NotIn
		// list a 'not in' clause. The same test guards the parameter binding further down, so the
		// two blocks must change together.
		if(dto.getStudentCode() != null && dto.getStudentCode().length() > 0)
			sql += " AND evd.educationVoucher.student.studentCode = :studentCode ";

		if(dto.getEducationTypeIds() != null && dto.getEducationTypeIds().size() > 0)
			sql += " AND evd.educationVoucher.courseYear.educationType.id in (:educationTypeIds) ";
		if(dto.getEducationTypeIdsNotIn() != null && dto.getEducationTypeIdsNotIn().size() > 0)
			sql += " AND evd.educationVoucher.courseYear.educationType.id not in (:educationTypeIdsNotIn) ";
		if(dto.getEducationLevelIds() != null && dto.getEducationLevelIds().size() > 0)
			sql += " AND evd.educationVoucher.courseYear.educationLevel.id in (:educationLevelIds) ";
		if(dto.getEducationLevelIdsNotIn() != null && dto.getEducationLevelIdsNotIn().size() > 0)
			sql += " AND evd.educationVoucher.courseYear.educationLevel.id not in (:educationLevelIdsNotIn) ";
		if(dto.getCourseYearIds() != null && dto.getCourseYearIds().size() > 0)
			sql += " AND evd.educationVoucher.courseYear.id in (:courseYearIds) ";
		if(dto.getCourseYearIdsNotIn() != null && dto.getCourseYearIdsNotIn().size() > 0)
			sql += " AND evd.educationVoucher.courseYear.id not in (:courseYearIdsNotIn) ";
		if(dto.getSpecialtyIds() != null && dto.getSpecialtyIds().size() > 0)
			sql += " AND evd.educationVoucher.speciality.id in (:specialtyIds) ";
		if(dto.getSpecialtyIdsNotIn() != null && dto.getSpecialtyIdsNotIn().size() > 0)
			sql += " AND evd.educationVoucher.speciality.id not in (:specialtyIdsNotIn) ";
		if(dto.getEnrollmentClassIds() != null && dto.getEnrollmentClassIds().size() > 0)
			sql += " AND evd.educationVoucher.enrollmentClass.id in (:enrollmentClassIds) ";
		if(dto.getEnrollmentClassIdsNotIn() != null && dto.getEnrollmentClassIdsNotIn().size() > 0)
			sql += " AND evd.educationVoucher.enrollmentClass.id not in (:enrollmentClassIdsNotIn) ";

		// trainingBaseIds filter on the base of the student's class, while trainingBaseReceivedIds
		// filter on the base recorded on the voucher itself.
		if(dto.getTrainingBaseIds() != null && dto.getTrainingBaseIds().size() > 0)
			sql += " AND evd.educationVoucher.student.enrollmentClass.trainingBase.id in (:trainingBaseIds) ";
		if(dto.getTrainingBaseIdsNotIn() != null && dto.getTrainingBaseIdsNotIn().size() > 0)
			sql += " AND evd.educationVoucher.student.enrollmentClass.trainingBase.id not in (:trainingBaseIdsNotIn) ";

		if(dto.getStatus() != null && dto.getStatus().size() > 0)
			sql += " AND evd.educationVoucher.student.status in (:status) ";
		if(dto.getStatussNotIn() != null && dto.getStatussNotIn().size() > 0)
			sql += " AND evd.educationVoucher.student.status not in (:statussNotIn) ";

		if(dto.getFeeItemIds() != null && dto.getFeeItemIds().size() > 0)
			sql += " AND evd.feeItem.id in (:feeItemIds) ";
		if(dto.getFeeItemIdsNotIn() != null && dto.getFeeItemIdsNotIn().size() > 0)
			sql += " AND evd.feeItem.id not in (:feeItemIdsNotIn) ";

		if(dto.getPaymentMethods() != null && dto.getPaymentMethods().size() > 0)
			sql += " AND evd.educationVoucher.paymentMethod in (:paymentMethods) ";
		if(dto.getPaymentMethodsNotIn() != null && dto.getPaymentMethodsNotIn().size() > 0)
			sql += " AND evd.educationVoucher.paymentMethod not in (:paymentMethodsNotIn) ";

		if(dto.getTrainingBaseReceivedIds() != null && dto.getTrainingBaseReceivedIds().size() > 0)
			sql += " AND evd.educationVoucher.trainingBase.id in (:trainingBaseReceivedIds) ";
		if(dto.getTrainingBaseReceivedIdsNotIn() != null && dto.getTrainingBaseReceivedIdsNotIn().size() > 0)
			sql += " AND evd.educationVoucher.trainingBase.id not in (:trainingBaseReceivedIdsNotIn) ";

		if(dto.getSemesterId() != null)
			sql += " AND evd.educationVoucher.semester.id = :semesterId ";
		if(dto.getSemesterRegisterPeriodId() != null)
			sql += " AND evd.educationVoucher.period.id = :semesterRegisterPeriodId ";

		// toDate is used as given here, without moving it to the end of the day as find does.
		if(dto.getFromDate() != null)
			sql += " AND evd.educationVoucher.voucherDate >= :fromDate ";
		if(dto.getToDate() != null)
			sql += " AND evd.educationVoucher.voucherDate <= :toDate ";

		if(dto.getIsReceive() != null)
			sql += " AND evd.educationVoucher.isReceive = :isReceive ";

		// Voided vouchers are included unless a voided value is passed.
		if(dto.getVoided() != null)
			sql += " AND evd.educationVoucher.voided = :voided ";

		sql += " ORDER BY evd.educationVoucher.id ";

		Query q = manager.createQuery(sql, EducationVoucherDetailDto.class);

		if(dto.getStudentCode() != null && dto.getStudentCode().length() > 0)
			q.setParameter("studentCode", dto.getStudentCode());

		if(dto.getEducationTypeIds() != null && dto.getEducationTypeIds().size() > 0)
			q.setParameter("educationTypeIds", dto.getEducationTypeIds());
		if(dto.getEducationTypeIdsNotIn() != null && dto.getEducationTypeIdsNotIn().size() > 0)
			q.setParameter("educationTypeIdsNotIn", dto.getEducationTypeIdsNotIn());
		if(dto.getEducationLevelIds() != null && dto.getEducationLevelIds().size() > 0)
			q.setParameter("educationLevelIds", dto.getEducationLevelIds());
		if(dto.getEducationLevelIdsNotIn() != null && dto.getEducationLevelIdsNotIn().size() > 0)
			q.setParameter("educationLevelIdsNotIn", dto.getEducationLevelIdsNotIn());
		if(dto.getCourseYearIds() != null && dto.getCourseYearIds().size() > 0)
			q.setParameter("courseYearIds", dto.getCourseYearIds());
		if(dto.getCourseYearIdsNotIn() != null && dto.getCourseYearIdsNotIn().size() > 0)
			q.setParameter("courseYearIdsNotIn", dto.getCourseYearIdsNotIn());
		if(dto.getSpecialtyIds() != null && dto.getSpecialtyIds().size() > 0)
			q.setParameter("specialtyIds", dto.getSpecialtyIds());
		if(dto.getSpecialtyIdsNotIn() != null && dto.getSpecialtyIdsNotIn().size() > 0)
			q.setParameter("specialtyIdsNotIn", dto.getSpecialtyIdsNotIn());
		if(dto.getEnrollmentClassIds() != null && dto.getEnrollmentClassIds().size() > 0)
			q.setParameter("enrollmentClassIds", dto.getEnrollmentClassIds());
		if(dto.getEnrollmentClassIdsNotIn() != null && dto.getEnrollmentClassIdsNotIn().size() > 0)
			q.setParameter("enrollmentClassIdsNotIn", dto.getEnrollmentClassIdsNotIn());

		if(dto.getTrainingBaseIds() != null && dto.getTrainingBaseIds().size() > 0)
			q.setParameter("trainingBaseIds", dto.getTrainingBaseIds());
		if(dto.getTrainingBaseIdsNotIn() != null && dto.getTrainingBaseIdsNotIn().size() > 0)
			q.setParameter("trainingBaseIdsNotIn", dto.getTrainingBaseIdsNotIn());

		if(dto.getStatus() != null && dto.getStatus().size() > 0)
			q.setParameter("status", dto.getStatus());
		if(dto.getStatussNotIn() != null && dto.getStatussNotIn().size() > 0)
			q.setParameter("statussNotIn", dto.getStatussNotIn());

		if(dto.getFeeItemIds() != null && dto.getFeeItemIds().size() > 0)
			q.setParameter("feeItemIds", dto.getFeeItemIds());
		if(dto.getFeeItemIdsNotIn() != null && dto.getFeeItemIdsNotIn().size() > 0)
			q.setParameter("feeItemIdsNotIn", dto.getFeeItemIdsNotIn());

		if(dto.getPaymentMethods() != null && dto.getPaymentMethods().size() > 0)
			q.setParameter("paymentMethods", dto.getPaymentMethods());
		if(dto.getPaymentMethodsNotIn() != null && dto.getPaymentMethodsNotIn().size() > 0)
			q.setParameter("paymentMethodsNotIn", dto.getPaymentMethodsNotIn());

		if(dto.getTrainingBaseReceivedIds() != null && dto.getTrainingBaseReceivedIds().size() > 0)
			q.setParameter("trainingBaseReceivedIds", dto.getTrainingBaseReceivedIds());
		if(dto.getTrainingBaseReceivedIdsNotIn() != null && dto.getTrainingBaseReceivedIdsNotIn().size() > 0)
			q.setParameter("trainingBaseReceivedIdsNotIn", dto.getTrainingBaseReceivedIdsNotIn());

		if(dto.getSemesterId() != null)
			q.setParameter("semesterId", dto.getSemesterId());
		if(dto.getSemesterRegisterPeriodId() != null)
			q.setParameter("semesterRegisterPeriodId", dto.getSemesterRegisterPeriodId());

		if(dto.getFromDate() != null)
			q.setParameter("fromDate", dto.getFromDate());
		if(dto.getToDate() != null)
			q.setParameter("toDate", dto.getToDate());
		if(dto.getIsReceive() != null)
			q.setParameter("isReceive", dto.getIsReceive());

		if(dto.getVoided() != null)
			q.setParameter("voided", dto.getVoided());

		return q.getResultList();
	}

	/**
	 * Returns one DTO per voucher, built from the voucher and the sums of its matching lines'
	 * amount and received amount, with the same filters as findVoucherDetail plus type. When no
	 * voided value is passed, voided vouchers are excluded.
	 */
	@Override
	public List<EducationVoucherDto> find(TuitionFeeReportSearchDto dto) {
		// The sums run over matching lines only, so a fee item filter gives per-voucher totals of
		// just those items, not the voucher's stored totals.
		String sql = "SELECT new com.calrerix.education.dto.EducationVoucherDto(evd.educationVoucher,SUM(evd.amount),SUM(evd.receivedAmount))  FROM EducationVoucherDetail evd WHERE 1=1 ";

		if(dto.getStudentCode() != null && dto.getStudentCode().length() > 0)
			sql += " AND evd.educationVoucher.student.studentCode = :studentCode ";

		if(dto.getEducationTypeIds() != null && dto.getEducationTypeIds().size() > 0)
			sql += " AND evd.educationVoucher.courseYear.educationType.id in (:educationTypeIds) ";
		if(dto.getEducationTypeIdsNotIn() != null && dto.getEducationTypeIdsNotIn().size() > 0)
			sql += " AND evd.educationVoucher.courseYear.educationType.id not in (:educationTypeIdsNotIn) ";
		if(dto.getEducationLevelIds() != null && dto.getEducationLevelIds().size() > 0)
			sql += " AND evd.educationVoucher.courseYear.educationLevel.id in (:educationLevelIds) ";
		if(dto.getEducationLevelIdsNotIn() != null && dto.getEducationLevelIdsNotIn().size() > 0)
			sql += " AND evd.educationVoucher.courseYear.educationLevel.id not in (:educationLevelIdsNotIn) ";
		if(dto.getCourseYearIds() != null && dto.getCourseYearIds().size() > 0)
			sql += " AND evd.educationVoucher.courseYear.id in (:courseYearIds) ";
		if(dto.getCourseYearIdsNotIn() != null && dto.getCourseYearIdsNotIn().size() > 0)
			sql += " AND evd.educationVoucher.courseYear.id not in (:courseYearIdsNotIn) ";
		if(dto.getSpecialtyIds() != null && dto.getSpecialtyIds().size() > 0)
			sql += " AND evd.educationVoucher.speciality.id in (:specialtyIds) ";
		if(dto.getSpecialtyIdsNotIn() != null && dto.getSpecialtyIdsNotIn().size() > 0)
			sql += " AND evd.educationVoucher.speciality.id not in (:specialtyIdsNotIn) ";
		if(dto.getEnrollmentClassIds() != null && dto.getEnrollmentClassIds().size() > 0)
			sql += " AND evd.educationVoucher.enrollmentClass.id in (:enrollmentClassIds) ";
		if(dto.getEnrollmentClassIdsNotIn() != null && dto.getEnrollmentClassIdsNotIn().size() > 0)
			sql += " AND evd.educationVoucher.enrollmentClass.id not in (:enrollmentClassIdsNotIn) ";

		if(dto.getTrainingBaseIds() != null && dto.getTrainingBaseIds().size() > 0)
			sql += " AND evd.educationVoucher.student.enrollmentClass.trainingBase.id in (:trainingBaseIds) ";
		if(dto.getTrainingBaseIdsNotIn() != null && dto.getTrainingBaseIdsNotIn().size() > 0)
			sql += " AND evd.educationVoucher.student.enrollmentClass.trainingBase.id not in (:trainingBaseIdsNotIn) ";

		if(dto.getStatus() != null && dto.getStatus().size() > 0)
			sql += " AND evd.educationVoucher.student.status in (:status) ";
		if(dto.getStatussNotIn() != null && dto.getStatussNotIn().size() > 0)
			sql += " AND evd.educationVoucher.student.status not in (:statussNotIn) ";

		if(dto.getFeeItemIds() != null && dto.getFeeItemIds().size() > 0)
			sql += " AND evd.feeItem.id in (:feeItemIds) ";
		if(dto.getFeeItemIdsNotIn() != null && dto.getFeeItemIdsNotIn().size() > 0)
			sql += " AND evd.feeItem.id not in (:feeItemIdsNotIn) ";

		if(dto.getPaymentMethods() != null && dto.getPaymentMethods().size() > 0)
			sql += " AND evd.educationVoucher.paymentMethod in (:paymentMethods) ";
		if(dto.getPaymentMethodsNotIn() != null && dto.getPaymentMethodsNotIn().size() > 0)
			sql += " AND evd.educationVoucher.paymentMethod not in (:paymentMethodsNotIn) ";

		if(dto.getTrainingBaseReceivedIds() != null && dto.getTrainingBaseReceivedIds().size() > 0)
			sql += " AND evd.educationVoucher.trainingBase.id in (:trainingBaseReceivedIds) ";
		if(dto.getTrainingBaseReceivedIdsNotIn() != null && dto.getTrainingBaseReceivedIdsNotIn().size() > 0)
			sql += " AND evd.educationVoucher.trainingBase.id not in (:trainingBaseReceivedIdsNotIn) ";

		if(dto.getSemesterId() != null)
			sql += " AND evd.educationVoucher.semester.id = :semesterId ";
		if(dto.getSemesterRegisterPeriodId() != null)
			sql += " AND evd.educationVoucher.period.id = :semesterRegisterPeriodId ";

		if(dto.getFromDate() != null)
			sql += " AND evd.educationVoucher.voucherDate >= :fromDate ";
		if(dto.getToDate() != null)
			sql += " AND evd.educationVoucher.voucherDate <= :toDate ";

		if(dto.getIsReceive() != null)
			sql += " AND evd.educationVoucher.isReceive = :isReceive ";

		if(dto.getVoided() != null)
			sql += " AND evd.educationVoucher.voided = :voided ";
		else sql += " AND (evd.educationVoucher.voided =0 or evd.educationVoucher.voided is null) ";

		if(dto.getType() != null)
			sql += " AND evd.educationVoucher.type = :type ";

		// Grouping by the voucher entity collapses its lines into one row per voucher.
		sql += " GROUP BY evd.educationVoucher ";

		Query q = manager.createQuery(sql, EducationVoucherDto.class);

		if(dto.getStudentCode() != null && dto.getStudentCode().length() > 0)
			q.setParameter("studentCode", dto.getStudentCode());

		if(dto.getEducationTypeIds() != null && dto.getEducationTypeIds().size() > 0)
			q.setParameter("educationTypeIds", dto.getEducationTypeIds());
		if(dto.getEducationTypeIdsNotIn() != null && dto.getEducationTypeIdsNotIn().size() > 0)
			q.setParameter("educationTypeIdsNotIn", dto.getEducationTypeIdsNotIn());
		if(dto.getEducationLevelIds() != null && dto.getEducationLevelIds().size() > 0)
			q.setParameter("educationLevelIds", dto.getEducationLevelIds());
		if(dto.getEducationLevelIdsNotIn() != null && dto.getEducationLevelIdsNotIn().size() > 0)
			q.setParameter("educationLevelIdsNotIn", dto.getEducationLevelIdsNotIn());
		if(dto.getCourseYearIds() != null && dto.getCourseYearIds().size() > 0)
			q.setParameter("courseYearIds", dto.getCourseYearIds());
		if(dto.getCourseYearIdsNotIn() != null && dto.getCourseYearIdsNotIn().size() > 0)
			q.setParameter("courseYearIdsNotIn", dto.getCourseYearIdsNotIn());
		if(dto.getSpecialtyIds() != null && dto.getSpecialtyIds().size() > 0)
			q.setParameter("specialtyIds", dto.getSpecialtyIds());
		if(dto.getSpecialtyIdsNotIn() != null && dto.getSpecialtyIdsNotIn().size() > 0)
			q.setParameter("specialtyIdsNotIn", dto.getSpecialtyIdsNotIn());
		if(dto.getEnrollmentClassIds() != null && dto.getEnrollmentClassIds().size() > 0)
			q.setParameter("enrollmentClassIds", dto.getEnrollmentClassIds());
		if(dto.getEnrollmentClassIdsNotIn() != null && dto.getEnrollmentClassIdsNotIn().size() > 0)
			q.setParameter("enrollmentClassIdsNotIn", dto.getEnrollmentClassIdsNotIn());

		if(dto.getTrainingBaseIds() != null && dto.getTrainingBaseIds().size() > 0)
			q.setParameter("trainingBaseIds", dto.getTrainingBaseIds());
		if(dto.getTrainingBaseIdsNotIn() != null && dto.getTrainingBaseIdsNotIn().size() > 0)
			q.setParameter("trainingBaseIdsNotIn", dto.getTrainingBaseIdsNotIn());

		if(dto.getStatus() != null && dto.getStatus().size() > 0)
			q.setParameter("status", dto.getStatus());
		if(dto.getStatussNotIn() != null && dto.getStatussNotIn().size() > 0)
			q.setParameter("statussNotIn", dto.getStatussNotIn());

		if(dto.getFeeItemIds() != null && dto.getFeeItemIds().size() > 0)
			q.setParameter("feeItemIds", dto.getFeeItemIds());
		if(dto.getFeeItemIdsNotIn() != null && dto.getFeeItemIdsNotIn().size() > 0)
			q.setParameter("feeItemIdsNotIn", dto.getFeeItemIdsNotIn());

		if(dto.getPaymentMethods() != null && dto.getPaymentMethods().size() > 0)
			q.setParameter("paymentMethods", dto.getPaymentMethods());
		if(dto.getPaymentMethodsNotIn() != null && dto.getPaymentMethodsNotIn().size() > 0)
			q.setParameter("paymentMethodsNotIn", dto.getPaymentMethodsNotIn());

		if(dto.getTrainingBaseReceivedIds() != null && dto.getTrainingBaseReceivedIds().size() > 0)
			q.setParameter("trainingBaseReceivedIds", dto.getTrainingBaseReceivedIds());
		if(dto.getTrainingBaseReceivedIdsNotIn() != null && dto.getTrainingBaseReceivedIdsNotIn().size() > 0)
			q.setParameter("trainingBaseReceivedIdsNotIn", dto.getTrainingBaseReceivedIdsNotIn());

		if(dto.getSemesterId() != null)
			q.setParameter("semesterId", dto.getSemesterId());
		if(dto.getSemesterRegisterPeriodId() != null)
			q.setParameter("semesterRegisterPeriodId", dto.getSemesterRegisterPeriodId());

		if(dto.getFromDate() != null)
			q.setParameter("fromDate", dto.getFromDate());
		// This rewrites toDate on the caller's search DTO, so code that reads dto.getToDate()
		// afterwards, such as getReportByDate, sees the adjusted value.
		if(dto.getToDate() != null) {
			// include the whole last day in the range
			dto.setToDate(EduDateTimeUtil.getEndOfDay(dto.getToDate()));
			q.setParameter("toDate", dto.getToDate());
		}
		if(dto.getIsReceive() != null)
			q.setParameter("isReceive", dto.getIsReceive());

		if(dto.getVoided() != null)
			q.setParameter("voided", dto.getVoided());

		if(dto.getType() != null)
			q.setParameter("type", dto.getType());
		return  q.getResultList();
	}

	/*
	 * Builds the tuition fee report by date: writes the scope label from the search
	 * criteria, then totals the vouchers and, when checkSublist is set, sums the
	 * scholarship types and groups the vouchers by the user who created them.
	 */
	@Override
	public TuitionFeeReportByDateResultDto getReportByDate(TuitionFeeReportSearchDto dto, boolean checkSublist) {

		TuitionFeeReportByDateResultDto ret = new TuitionFeeReportByDateResultDto();
		// find may rewrite dto's toDate, so the sub-results built below carry the adjusted date.
		List<EducationVoucherDto> listResult = this.find(dto);

		String scope = "";
		// Class codes take precedence: when classes are given only they name the scope, e.g. 'Lớp
		// A1,A2'. Otherwise training bases, specialities and course years are listed, and
		// education levels and types only when neither specialities nor course years are given.
		if (dto.getEnrollmentClassIds() != null && dto.getEnrollmentClassIds().size() > 0) {
			scope += "Lớp ";
			for (Long classId : dto.getEnrollmentClassIds()) {
				EnrollmentClass enc = enrollmentClassRepository.findById(classId);
				if (enc != null) {
					scope += enc.getClassCode() + ",";

				}
			}
		} else {

			if (dto.getTrainingBaseIds() != null && dto.getTrainingBaseIds().size() > 0) {

				for (Long id : dto.getTrainingBaseIds()) {
					TrainingBase tb = trainingBaseRepository.findOne(id);
					if (tb != null) {
						scope += tb.getName() + ",";
					}
				}
			}

			if (dto.getSpecialtyIds() != null && dto.getSpecialtyIds().size() > 0) {
				for (Long specId : dto.getSpecialtyIds()) {
					Speciality spec = specialityRepository.findOne(specId);
					if (spec != null) {
						scope += spec.getName() + ",";
					}
				}
			}
			if (dto.getCourseYearIds() != null && dto.getCourseYearIds().size() > 0) {
				for (Long id : dto.getCourseYearIds()) {
					CourseYear cy = courseYearRepository.findOne(id);
					if (cy != null) {
						scope += cy.getCode() + ",";
					}
				}
			}
			if ((dto.getSpecialtyIds() == null || dto.getSpecialtyIds().size() == 0)
					&& (dto.getCourseYearIds() == null || dto.getCourseYearIds().size() == 0)) {
				if (dto.getEducationLevelIds() != null && dto.getEducationLevelIds().size() > 0) {
					for (Long id : dto.getEducationLevelIds()) {
						EducationLevel el = educationLevelRepository.findOne(id);
						if (el != null) {
							scope += el.getName() + ",";
						}
					}

				}
				if (dto.getEducationTypeIds() != null && dto.getEducationTypeIds().size() > 0) {
					for (Long id : dto.getEducationTypeIds()) {
						EducationType et = educationTypeRepository.findOne(id);
						if (et != null) {
							scope += et.getName() + ",";
						}
					}

				}
			}

		}
		// scope still refers to the starting literal only when nothing was appended, so this
		// identity test detects an empty scope and falls back to 'Toàn trường'; otherwise the last
		// character, the trailing comma, is removed.
		if (scope == "") {
			scope = "Toàn trường";
		} else {
			scope = scope.substring(0, scope.length() - 1);
		}

		ret.setScopeOfSummary(scope);

		// Totals and groups are built only when find returned rows; otherwise only the scope label
		// is set.
		if (listResult != null && listResult.size() > 0) {

			ret.setListResult(listResult);
			ret.setCreatedBy(null);
			ret.setFromDate(dto.getFromDate());
			// The result's range carries fromDate as given and toDate passed through getEndOfDay.
			ret.setToDate(EduDateTimeUtil.getEndOfDay(dto.getToDate()));

			ret.setSubResult(new ArrayList<TuitionFeeReportByDateResultDto>());
			Hashtable<Long, ScholarshipTypeDto> hashTableListType = new Hashtable<Long, ScholarshipTypeDto>();
			List<ScholarshipTypeDto> listType = new ArrayList<ScholarshipTypeDto>();
			for (EducationVoucherDto educationVoucherDto : listResult) {
				// Grand totals add each voucher's summed amount and received amount; these sums
				// come from find, so they cover only the matching lines.
				ret.setTotalAmount(ret.getTotalAmount() + educationVoucherDto.getTotalAmount());
				ret.setTotalRecivedAmount(ret.getTotalRecivedAmount() + educationVoucherDto.getTotalRecivedAmount());
		
				if(checkSublist) {

					if(educationVoucherDto != null && educationVoucherDto.getId() != null) {
						// Scholarship totals: the receivables linked to the voucher lead to
						// scholarship records, and for each record the voucher's total is added to
						// its scholarship fund's entry. A 2000000 voucher linked to two records of
						// one fund adds 4000000 to that fund.
						List<Long> recevicePayAbleIds = voucherDetailRecievePayAbleLinkRepository.getListReceivePayAbleByVoucherId(educationVoucherDto.getId());
						if(recevicePayAbleIds != null && recevicePayAbleIds.size() > 0) {
							List<StudentSemesterScholarship> list = studentSemesterScholarshipRepository.findByRecevicePayAbleId(recevicePayAbleIds);
							if(list != null && list.size() > 0 ) {
								for (StudentSemesterScholarship item : list) {
									ScholarshipTypeDto typeDto = hashTableListType.get(item.getScholarshipFund().getId());
			
									if(typeDto == null) {
										typeDto  = new ScholarshipTypeDto();
										typeDto.setCode(item.getScholarshipFund().getCode());
										typeDto.setName(item.getScholarshipFund().getName());
										typeDto.setId(item.getScholarshipFund().getId());
										typeDto.setAmount(educationVoucherDto.getTotalAmount());
										listType.add(typeDto);
										hashTableListType.put(item.getScholarshipFund().getId(), typeDto);
									}
									else {
										if(listType != null && listType.size() > 0) {
											for (ScholarshipTypeDto type : listType) {
												if(type.getId() != null && item.getScholarshipFund() != null && item.getScholarshipFund().getId() != null && type.getId().equals(item.getScholarshipFund().getId())) {
													Double amount = type.getAmount();
													if(educationVoucherDto.getTotalAmount() != null) {
														amount = amount + educationVoucherDto.getTotalAmount() ;
													}
													type.setAmount(amount);
												}
											}
										}
									
									}
								}
							}
						}
						// types is set to the same accumulating list after each voucher, so the
						// final value holds every fund seen.
						ret.setTypes(listType);
					}
					// Sub-results group vouchers by creator user name with a linear search; an
					// empty or null creator is normalised to '' and grouped together. A new group
					// takes its display name from the creator's person found through
					// staffRepository, or an empty name.
					if (ret.getSubResult().size() > 0) {
						boolean isContain = false;
	
						for (TuitionFeeReportByDateResultDto sub : ret.getSubResult()) {
	
							if (educationVoucherDto.getCreatedBy() == null || educationVoucherDto.getCreatedBy().length() == 0)
								educationVoucherDto.setCreatedBy("");
							if (sub.getUserNameCreated().equals(educationVoucherDto.getCreatedBy())) {
								sub.getListResult().add(educationVoucherDto);
								sub.setTotalAmount(sub.getTotalAmount() + educationVoucherDto.getTotalAmount());
								sub.setTotalRecivedAmount(sub.getTotalRecivedAmount() + educationVoucherDto.getTotalRecivedAmount());
								isContain = true;
							}
						}
						if (!isContain) {
							TuitionFeeReportByDateResultDto sub = new TuitionFeeReportByDateResultDto();
							sub.setListResult(new ArrayList<EducationVoucherDto>());
						
							PersonDto personDto = null;
							String userNameCreated = "";
							if (educationVoucherDto.getCreatedBy() != null && educationVoucherDto.getCreatedBy().length() > 0) {
								// The creator's User is read through
								// staffRepository.findByUsername to get the person for the display
								// name.
								User userCreated = staffRepository.findByUsername(educationVoucherDto.getCreatedBy());
								if (userCreated.getPerson() != null) {
									personDto = new PersonDto(userCreated.getPerson());
								}
								userNameCreated = educationVoucherDto.getCreatedBy();
	
							}
							if (personDto == null) {
								personDto = new PersonDto();
								personDto.setDisplayName("");
							}
								sub.setCreatedBy(personDto);
								sub.setUserNameCreated(userNameCreated);
								sub.setFromDate(dto.getFromDate());
								sub.setToDate(dto.getToDate());
								sub.getListResult().add(educationVoucherDto);
								sub.setTotalAmount(sub.getTotalAmount() + educationVoucherDto.getTotalAmount());
								sub.setTotalRecivedAmount(sub.getTotalRecivedAmount() + educationVoucherDto.getTotalRecivedAmount());
								ret.getSubResult().add(sub);
	
						}
	
					} else {
						// The first voucher always opens the first group, built the same way as a
						// new group above.
						TuitionFeeReportByDateResultDto sub = new TuitionFeeReportByDateResultDto();
						sub.setListResult(new ArrayList<EducationVoucherDto>());
						
						PersonDto personDto = null;
						String userNameCreated = "";
						if (educationVoucherDto.getCreatedBy() != null && educationVoucherDto.getCreatedBy().length() > 0) {
							User userCreated = staffRepository.findByUsername(educationVoucherDto.getCreatedBy());
							if (userCreated.getPerson() != null) {
								personDto = new PersonDto(userCreated.getPerson());
							}
							userNameCreated = educationVoucherDto.getCreatedBy();
	
						}
						if (personDto == null) {
							personDto = new PersonDto();
							personDto.setDisplayName("");
						}
						sub.setCreatedBy(personDto);
						sub.setUserNameCreated(userNameCreated);
						sub.setFromDate(dto.getFromDate());
						sub.setToDate(dto.getToDate());
						sub.getListResult().add(educationVoucherDto);
						sub.setTotalAmount(sub.getTotalAmount() + educationVoucherDto.getTotalAmount());
						sub.setTotalRecivedAmount(sub.getTotalRecivedAmount() + educationVoucherDto.getTotalRecivedAmount());
						ret.getSubResult().add(sub);
					}
				}
				
			}

			
		
		}

		return ret;
	}

	/**
	 * Moves scholarship money into tuition receivables in list order, writing one receipt voucher
	 * per visited entry with lines, inventory items and line counters, and returns the sum of the
	 * voucher amounts. Null amountReceived and amountDone count as 0.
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
				if (receivePayAble != null && receivePayAble.getStatus() >= 0) {
					if (receivePayAble.getAmountReceived() != null) {
						amountReceived = receivePayAble.getAmountReceived();
					}
					if (receivePayAble.getAmountDone() != null) {
						amountDone = receivePayAble.getAmountDone();
					}
					if (amountReceived >= 0 && amountDone >= 0 && amountReceived >= amountDone)
						amountNeedPay = amountReceived - amountDone;

					// "Đã thanh toán"
					if (amountNeedPay <= totalAmount && totalAmount > 0) {
						// Full settlement marks the receivable Payed, raises amountDone by its
						// need and lowers the remainder by the same amount. Paying 1500000 against
						// a need of 1000000 leaves 500000.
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
			if(receivePayAble==null){
				educationVoucher.setType(receivePayAbleDto.getType());
			}else{
				educationVoucher.setType(EducationConstant.FeeType.TuitionFee.getValue());
			}
			educationVoucher.setStatus(Const.EducationVoucherStatus.InUse.getValue());
			educationVoucher.setPaymentMethod(payMethod);
			
			// Voucher size is firstAmount minus the remainder while money remains, else all that
			// was left before the entry; there is no last-entry rule here. With 1500000 against
			// one need of 1000000 the voucher is 1000000 and sumAmount is 1000000.
			double voucherAmount = 0;
			if (totalAmount > 0) {
				voucherAmount = firstAmount - totalAmount;
				firstAmount = totalAmount;
			} else {
				voucherAmount = firstAmount;
			}
			sumAmount = sumAmount + voucherAmount;
			educationVoucher.setTotalAmount(voucherAmount);
			educationVoucher.setTotalReceivedAmount(voucherAmount);
			educationVoucher.setVoucherDate(new Date());
			// Training base only from the DTO; without one the voucher has none, with no fallback
			// to the student's class.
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
						if (amountPayDetail >= detail.getTotalAmount()) {
							educationVoucherDetail.setAmount(detail.getAmount());
							educationVoucherDetail.setReceivedAmount(detail.getTotalAmount());
						} else {
							educationVoucherDetail.setAmount(amountPayDetail);
							educationVoucherDetail.setReceivedAmount(amountPayDetail);
						}
						amountPayDetail = amountPayDetail - detail.getTotalAmount();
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
						// The detail id is passed to findOne without a check, so every DTO line
						// needs an id here.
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
					inventoryItems=inventoryItemRepository.save(inventoryItems);
				}
			}
			// Vouchers are numbered before the positive-total check and saved only when the total
			// is positive.
			educationVoucher = setVoucherCodeAndNumberBook(educationVoucher);
			if (educationVoucher.getTotalAmount() != null && educationVoucher.getTotalAmount() > 0) {
				educationVoucher = this.save(educationVoucher);
			}
			if (totalAmount <= 0) {
				amountReceived=0;
				break;
			}
		}
		return sumAmount;
	}
	
	/**
	 * Payout counterpart of payListVoucher for the exchange method: settles Pay receivables in
	 * order, sets transferValue instead of withdrawalValue, and writes one exchange-method payout
	 * voucher per settled entry. Returns the sum of the saved totals.
	 */
	@Override
	public Double transferPayListVoucher(Double totalAmount, List<ReceivePayAbleDto> payList) {
		// Lay user hien tai
        User modifiedUser = null;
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
        	for (ReceivePayAbleDto receivePayAbleDto : payList) {
        		if(receivePayAbleDto.getId() != null) {
        			ReceivePayAble receivePayAble = receivePayAbleRepository.findOne(receivePayAbleDto.getId());
        			if(receivePayAble != null && receivePayAble.getStatus() != null && receivePayAble.getStatus() >= 0 
        				&& receivePayAble.getIsReceive() != null && receivePayAble.getIsReceive().equals(IsReceive.Pay.getValue())) {
        				totalReceiveAmount = receivePayAble.getAmount();
        				amountDone = receivePayAble.getAmountDone();
        				// Allowed payout = amount − amountDone; 700000 against allowances of
        				// 500000 and 400000 pays 500000 and then 200000, and returns 700000.
        				if(totalReceiveAmount >= 0 && amountDone >= 0 && totalReceiveAmount >= amountDone) {
        					amountAllowPay = totalReceiveAmount - amountDone;
        				}
        				if(amountAllowPay > 0) {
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
            				
            				// Training base from the DTO, else from the class of the receivable's
            				// student; a receivable without a student leaves it unset.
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
			                            	educationVoucherDetail.setAmount(receivePayAbleDetail.getAmount());
			                            	educationVoucherDetail.setReceivedAmount(receivePayAbleDetail.getTotalAmount());		                            	
		                            	}else {
		                            		educationVoucherDetail.setAmount(amountPayDetail);
			                            	educationVoucherDetail.setReceivedAmount(amountPayDetail);
		                            	}
		                            	amountPayDetail -= receivePayAbleDetail.getTotalAmount();
		                            	educationVoucherDetail.setFeeItem(receivePayAbleDetail.getFeeItem());
		                            	educationVoucherDetail.setIsReceive(IsReceive.Pay.getValue());
		                            	educationVoucherDetail.setNote(receivePayAbleDetail.getNote());
		                            	educationVoucherDetail.setEducationVoucher(educationVoucher);
		                            	// The voucher's method is always exchange here, so every
		                            	// line's received part goes to the receivable line's
		                            	// transferValue.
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
            				
            				educationVoucher = setVoucherCodeAndNumberBook(educationVoucher);            				
            				educationVoucher = save(educationVoucher);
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
		// Renumbers one year's vouchers, one fee type at a time: admission, tuition, scholarship,
		// other. Bank vouchers get a date code 'HP' + ddMMyy; every other voucher gets a running
		// index within its type, grouped into books of 50, as 'book_year/index'. Vouchers without
		// type or date get an empty code. Each voucher is saved one by one and the result is
		// always true.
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
				// Bank payments are coded by date only, e.g. 5 March 2023 gives 'HP050323', so
				// bank vouchers of one day share a code and do not advance the index.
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
            		// Non-bank vouchers advance the index whether or not they have a type and
            		// date. Book = ceil(index / 50): 1–50 give 1, 51 and 100 give 2, 101 gives 3,
            		// so index 51 in 2023 yields '2_2023/51'.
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
		
		
		// Tuition vouchers restart the index from 0, so each fee type numbers from 1.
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
		
		// Scholarship vouchers, numbered the same way from a fresh index.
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
			
		// Other fee vouchers, numbered the same way from a fresh index.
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
	
	/**
	 * Gives the next voucher number and its book: index = 1 + the count
	 * countEducationVoucherCodeNew returns for the voucher's type, receive flag, year bounds,
	 * training base and payment method, and book = ceil(index / numberPerSeri). Returns [index as
	 * text, 'book_year'].
	 */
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
        
    	// A null date numbers the voucher in the current year.
    	if(voucherDate == null) {
    		voucherDate = new Date();
    	}
    	java.util.Calendar cal = java.util.Calendar.getInstance();
		cal.setTime(voucherDate);
		y = (int) cal.get(Calendar.YEAR);

		// Year bounds come from DateUtils for the voucher's calendar year, so numbering restarts
		// at 1 every year.
		Date fromDate = DateUtils.getFirstDayOfYear(y);
		Date toDate = DateUtils.getLastDayOfYear(y);
		index = educationVoucherRepository.countEducationVoucherCodeNew(type, isReceive, fromDate, toDate, trainingBaseId,payMethod);
		if(index != null && index > 0) {
			// A null or 0 numberPerSeri falls back to Const.numberBook.
			if(numberPerSeri == null || numberPerSeri == 0) {
				numberPerSeri = Const.numberBook;
			}  	    			            			
    		// With numberPerSeri 50 and a count of 99, index is 100, the quotient 2.0 with
    		// remainder 0, so the book is 2 and the result for 2023 is ['100', '2_2023']; a count
    		// of 100 gives index 101 and book 3.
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
			// A null or zero count starts the year at index 1 in book 1.
			index = 1;
			numberBook = index + "_" + y;
		}
		// The code is the bare index; book and year travel separately in the second element.
		code = "" + index; 
		ret[0] = code;
		ret[1] = numberBook;
		return ret;
	}
	
	/**
	 * Assigns code and number book from genVoucherCode using the voucher's payment method, type,
	 * date, receive flag and training base id, 0 standing for no training base. A ParseException
	 * is printed and leaves the voucher unnumbered; null input returns null.
	 */
	@Override
	public EducationVoucher setVoucherCodeAndNumberBook(EducationVoucher voucher) {
		if(voucher != null) {
			Long trainingBaseId = 0l;
			if(voucher.getTrainingBase() != null)
				trainingBaseId = voucher.getTrainingBase().getId();
			
			try {
				String[] ret = genVoucherCode(Const.numberBook, voucher.getPaymentMethod(), voucher.getType(), voucher.getVoucherDate(), voucher.getIsReceive(), trainingBaseId);
				if(ret != null && ret.length >1){
					voucher.setCode(ret[0]);
					voucher.setNumberBook(ret[1]);
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
			
			return voucher;
		}
		return null;
		
	}
	
	/**
	 * Returns the next index within the voucher's year for its type and training base as text:
	 * count + 1, or '1' when the count is null or 0, and '' when type or date is missing. The
	 * training base comes from the DTO's student class, else from the student loaded by id, else
	 * 0.
	 */
	public String genCodeFollowIndexInYear(EducationVoucherDto educationVoucher) {
		String code = "";
		Integer index = 0;
		int year = 0;
		Long traningBaseId = 0l;
		if(educationVoucher.getType() != null && educationVoucher.getVoucherDate() != null) {
			Calendar cal = Calendar.getInstance();
			cal.setTime(educationVoucher.getVoucherDate());
			year = cal.get(Calendar.YEAR);
			
			if(educationVoucher.getStudent() != null && educationVoucher.getStudent().getEnrollmentClass() != null && educationVoucher.getStudent().getEnrollmentClass().getTrainingBase() != null) {
				traningBaseId = educationVoucher.getStudent().getEnrollmentClass().getTrainingBase().getId();
			}else if(educationVoucher.getStudent() != null && educationVoucher.getStudent().getId() != null){
				Student s = studentRepository.findById(educationVoucher.getStudent().getId());
				if(s != null && s.getEnrollmentClass() != null && s.getEnrollmentClass().getTrainingBase() != null) {
					traningBaseId = s.getEnrollmentClass().getTrainingBase().getId();
				}
			}
			
			// next sequence number of this voucher type within the year and training base
			index = educationVoucherRepository.countEducationVoucherCodeByTypeAndTraning(educationVoucher.getType(), year, traningBaseId);
			
			if(index != null && index > 0) {
				index +=1;
				code = index + "";
			}else {
				index = 1;
				code = index + "";
			}
		}
		
		return code;
	}

	/**
	 * Collection summary of unvoided type 0 vouchers: a first element with all vouchers and the
	 * received sum, then one per creator with that creator's vouchers and their summed received
	 * amounts. A positive trainingBaseId is used alone in place of the user's list.
	 */
	@Override
	public List<CollectGeneralAdmissionFeeDto> reportCollectGeneralAdmissionFeeByDto(Date fromDate, Date toDate, String userCreate, Long courseYear, Long trainingBaseId) {
		List<Long> lstTrainningBaseId = new ArrayList<Long>();
		if(trainingBaseId != null && trainingBaseId > 0l) {
			lstTrainningBaseId.add(trainingBaseId);
		}
		else {
			lstTrainningBaseId = userTrainingBaseService.getTrainingBaseIdByLoginUser();
		}
		
		if(lstTrainningBaseId != null && lstTrainningBaseId.size() > 0) {

			toDate = EduDateTimeUtil.getEndOfDay(toDate);
			
			List<CollectGeneralAdmissionFeeDto> ret = new ArrayList<CollectGeneralAdmissionFeeDto>();
			
			String sqlSum = "SELECT new com.calrerix.education.dto.EducationVoucherDto(e) FROM EducationVoucher e "
						+ " WHERE (e.voided is null OR e.voided = false) AND e.type=0"
						+ "  AND e.trainingBase.id in (:lstTrainningBaseId) ";
			
			String sqlUser = "SELECT distinct e.createdBy "
					+ " FROM EducationVoucher e "
					+ " WHERE (e.voided is null OR e.voided = false) AND e.type=0"
					+ "  AND e.trainingBase.id in (:lstTrainningBaseId) ";
			
			String sqlFeeitem = "SELECT distinct new com.calrerix.education.dto.FeeItemDto(ed.feeItem) "
					+ " FROM EducationVoucherDetail ed left join ed.educationVoucher e "
					+ " WHERE (ed.voided is null OR ed.voided = false) AND e.type=0"
					+ "  AND ed.educationVoucher.trainingBase.id in (:lstTrainningBaseId) ";
			
			String sqlSumTotalReceivedAmount = "SELECT sum(e.totalReceivedAmount) "
					+ " FROM EducationVoucher e "
					+ " WHERE (e.voided is null OR e.voided = false) AND e.type=0"
					+ "  AND e.trainingBase.id in (:lstTrainningBaseId) ";
			
			if(courseYear != null) {
				sqlUser +=  " AND e.courseYear.id=:courseYear ";
				sqlSum +=  " AND e.courseYear.id=:courseYear ";
				sqlFeeitem += " AND ed.educationVoucher.courseYear.id=:courseYear ";
				sqlSumTotalReceivedAmount +=  " AND e.courseYear.id=:courseYear ";
			}
			
			// Date filters need both dates; toDate has already passed through getEndOfDay.
			if(fromDate != null && toDate != null) {
				sqlUser += " AND e.voucherDate >=:fromDate AND e.voucherDate <=:toDate ";
				sqlSum += " AND e.voucherDate >=:fromDate AND e.voucherDate <=:toDate ";
				sqlFeeitem += " AND ed.educationVoucher.voucherDate >=:fromDate AND ed.educationVoucher.voucherDate <=:toDate ";
				sqlSumTotalReceivedAmount += " AND e.voucherDate >=:fromDate AND e.voucherDate <=:toDate ";
			}
			
			
			Query qUser = manager.createQuery(sqlUser, String.class);
			Query qSum = manager.createQuery(sqlSum, EducationVoucherDto.class);
			Query qSumTotalReceivedAmount = manager.createQuery(sqlSumTotalReceivedAmount, Double.class);
			qUser.setParameter("lstTrainningBaseId", lstTrainningBaseId);
			qSum.setParameter("lstTrainningBaseId", lstTrainningBaseId);
			qSumTotalReceivedAmount.setParameter("lstTrainningBaseId", lstTrainningBaseId);
			
			if(courseYear != null) {
				qUser.setParameter("courseYear", courseYear);
				qSum.setParameter("courseYear", courseYear);
				qSumTotalReceivedAmount.setParameter("courseYear", courseYear);
			}
			
			if(fromDate != null && toDate != null) {
					qUser.setParameter("fromDate", fromDate);
					qUser.setParameter("toDate", toDate);
					qSum.setParameter("fromDate", fromDate);
					qSum.setParameter("toDate", toDate);
					qSumTotalReceivedAmount.setParameter("fromDate", fromDate);
					qSumTotalReceivedAmount.setParameter("toDate", toDate);
			}  
			
			List<String> userNames = qUser.getResultList();
			
			List<EducationVoucherDto> listAllEducationVoucherDto = qSum.getResultList();
			
			// SUM over no matching vouchers gives null, and that null is stored as the overall
			// total.
			Double totalReceivedAmount = (Double) qSumTotalReceivedAmount.getSingleResult();
			
			CollectGeneralAdmissionFeeDto sumDto = new CollectGeneralAdmissionFeeDto();
				sumDto.setEducationVoucherDtos(listAllEducationVoucherDto);
				sumDto.setTotalReceivedAmount(totalReceivedAmount);
				ret.add(sumDto);
				
				// Vouchers are bucketed by createdBy in memory; Hashtable accepts no null keys, so
				// each voucher reaching this loop needs a creator.
				Hashtable<String, List<EducationVoucherDto>> hashVoucher = new Hashtable<String, List<EducationVoucherDto>>();
				Hashtable<String, Double> totalAmountVoucherHash = new Hashtable<String, Double>();
				for ( EducationVoucherDto evDto: listAllEducationVoucherDto) {
					if(hashVoucher.get(evDto.getCreatedBy()) == null) {
						
						hashVoucher.put(evDto.getCreatedBy(), new ArrayList<EducationVoucherDto>());
					}
					hashVoucher.get(evDto.getCreatedBy()).add(evDto);
				}
				
				// The creator query uses the same filters as the voucher query, so every non-empty
				// creator name has a bucket to read.
				if(userNames != null && userNames.size() > 0) {
					for (String userName : userNames) {
						if(userName != null && userName.length() > 0) {
							CollectGeneralAdmissionFeeDto dto = new CollectGeneralAdmissionFeeDto();
							
								User u = userRepository.findByUsername(userName);
								dto.setEducationVoucherDtos(hashVoucher.get(userName));
								
								// Each creator's total is summed in memory from the received
								// totals of that creator's vouchers instead of by another query.
								dto.setTotalReceivedAmount(dto.getEducationVoucherDtos().stream().mapToDouble(o -> o.getTotalRecivedAmount()).sum());
								
								
								if(u != null && u.getPerson() != null) {
									PersonDto p = new PersonDto();
										p.setDisplayName(u.getPerson().getDisplayName());
									dto.setPersonDto(p);
								}
							
								ret.add(dto);
						}
						
					}
					
				}
		
		return ret;
		}else {
			return null;
		}
	}

	/**
	 * Admission fee summary scoped to a given training base or the user's bases: an overall
	 * element with vouchers, fee items and received sum, then one element per creator. Per-item
	 * totals are summed in memory from the loaded vouchers' lines instead of one query per item.
	 */
	@Override
	public List<AdmissionFeeSummaryDto> getListReportAdmissionFeeSummaryByDto(Date fromDate, Date toDate, String userCreate,
			Long courseYear, List<FeeItem> lstFeeItem, Long trainingBaseId) {
		List<Long> lstTrainningBaseId = new ArrayList<Long>();
		if(trainingBaseId != null && trainingBaseId > 0l) {
			lstTrainningBaseId.add(trainingBaseId);
		}
		else {
			lstTrainningBaseId = userTrainingBaseService.getTrainingBaseIdByLoginUser();
		}
		
		if(lstTrainningBaseId != null && lstTrainningBaseId.size() > 0 ) {
		
			toDate = EduDateTimeUtil.getEndOfDay(toDate);
			
			List<AdmissionFeeSummaryDto> ret = new ArrayList<AdmissionFeeSummaryDto>();
			
			String sqlSum = "SELECT new com.calrerix.education.dto.EducationVoucherDto(e) FROM EducationVoucher e "
						+ " WHERE (e.voided is null OR e.voided = false) AND e.type=0"
						+ "  AND e.trainingBase.id in (:lstTrainningBaseId) ";
			
			String sqlUser = "SELECT distinct e.createdBy "
					+ " FROM EducationVoucher e "
					+ " WHERE (e.voided is null OR e.voided = false) AND e.type=0"
					+ "  AND e.trainingBase.id in (:lstTrainningBaseId) ";
			
			String sqlFeeitem = "SELECT distinct new com.calrerix.education.dto.FeeItemDto(ed.feeItem) "
					+ " FROM EducationVoucherDetail ed left join ed.educationVoucher e "
					+ " WHERE (e.voided is null OR e.voided = false) AND e.type=0 ";
			
			String sqlSumTotalReceivedAmount = "SELECT sum(e.totalReceivedAmount) "
					+ " FROM EducationVoucher e "
					+ " WHERE (e.voided is null OR e.voided = false) AND e.type=0 "
					+ " AND e.trainingBase.id in (:lstTrainningBaseId) ";
			
			
			// A non-empty fee item list restricts the fee item query to those ids and also drops
			// voided lines; otherwise only the voucher's voided flag is checked.
			if(lstFeeItem != null && lstFeeItem.size() > 0) {
				sqlFeeitem += " AND (ed.feeItem.id in (:lstFeeItemId)"
							+ " AND (ed.voided is null OR ed.voided = false)) "
							+ " AND ed.educationVoucher.trainingBase.id in (:lstTrainningBaseId) ";
			}else {
				sqlFeeitem += " AND ed.educationVoucher.trainingBase.id in (:lstTrainningBaseId) ";
			}
			
			if(courseYear != null) {
				sqlUser +=  " AND e.courseYear.id=:courseYear ";
				sqlSum +=  " AND e.courseYear.id=:courseYear ";
				sqlFeeitem += " AND ed.educationVoucher.courseYear.id=:courseYear ";
				sqlSumTotalReceivedAmount +=  " AND e.courseYear.id=:courseYear ";
			}
			
			if(fromDate != null && toDate != null) {
				sqlUser += " AND e.voucherDate >=:fromDate AND e.voucherDate <=:toDate ";
				sqlSum += " AND e.voucherDate >=:fromDate AND e.voucherDate <=:toDate ";
				sqlFeeitem += " AND ed.educationVoucher.voucherDate >=:fromDate AND ed.educationVoucher.voucherDate <=:toDate ";
				sqlSumTotalReceivedAmount += " AND e.voucherDate >=:fromDate AND e.voucherDate <=:toDate ";
			}
			
			
			Query qUser = manager.createQuery(sqlUser, String.class);
			Query qSum = manager.createQuery(sqlSum, EducationVoucherDto.class);
			Query qFeeItem = manager.createQuery(sqlFeeitem, FeeItemDto.class);
			Query qSumTotalReceivedAmount = manager.createQuery(sqlSumTotalReceivedAmount, Double.class);
			qUser.setParameter("lstTrainningBaseId", lstTrainningBaseId);
			qSum.setParameter("lstTrainningBaseId", lstTrainningBaseId);
			qFeeItem.setParameter("lstTrainningBaseId", lstTrainningBaseId);
			qSumTotalReceivedAmount.setParameter("lstTrainningBaseId", lstTrainningBaseId);
			if(lstFeeItem != null && lstFeeItem.size() > 0) {
				ArrayList<Long> lstFeeItemId = new ArrayList<Long> ();
				for (FeeItem feeItem : lstFeeItem) {
					if(feeItem.getId() != null) {
						lstFeeItemId.add(feeItem.getId());
					}
				}
				qFeeItem.setParameter("lstFeeItemId", lstFeeItemId);
			}
			if(courseYear != null) {
				qUser.setParameter("courseYear", courseYear);
				qSum.setParameter("courseYear", courseYear);
				qFeeItem.setParameter("courseYear", courseYear);
				qSumTotalReceivedAmount.setParameter("courseYear", courseYear);
			}
			
			if(fromDate != null && toDate != null) {
					qUser.setParameter("fromDate", fromDate);
					qUser.setParameter("toDate", toDate);
					qSum.setParameter("fromDate", fromDate);
					qSum.setParameter("toDate", toDate);
					qFeeItem.setParameter("fromDate", fromDate);
					qFeeItem.setParameter("toDate", toDate);
					qSumTotalReceivedAmount.setParameter("fromDate", fromDate);
					qSumTotalReceivedAmount.setParameter("toDate", toDate);
			}  
			
			List<String> userNames = qUser.getResultList();
			
			List<EducationVoucherDto> listAllEducationVoucherDto = qSum.getResultList();
			
			List<FeeItemDto> feeItemDtos = qFeeItem.getResultList();
			
			Double totalReceivedAmount = (Double) qSumTotalReceivedAmount.getSingleResult();
			
			AdmissionFeeSummaryDto sumDto = new AdmissionFeeSummaryDto();
				sumDto.setEducationVoucherDtos(listAllEducationVoucherDto);
				sumDto.setFeeItemDtos(feeItemDtos);
				sumDto.setTotalReceivedAmount(totalReceivedAmount);
				ret.add(sumDto);
				
				// One pass over the vouchers fills both maps: vouchers by creator, and received
				// amount by fee item id. Lines of 200000 and 300000 for one item give that item
				// 500000.
				Hashtable<String, List<EducationVoucherDto>> hashVoucher = new Hashtable<String, List<EducationVoucherDto>>();
				Hashtable<Long, Double> hashVoucherDetail = new Hashtable<Long, Double>();
				
				for ( EducationVoucherDto evDto: listAllEducationVoucherDto) {
					if(hashVoucher.get(evDto.getCreatedBy()) == null) {
						
						hashVoucher.put(evDto.getCreatedBy(), new ArrayList<EducationVoucherDto>());
					}
					hashVoucher.get(evDto.getCreatedBy()).add(evDto);
					if(evDto.getEducationVoucherDetails() != null && evDto.getEducationVoucherDetails().size() > 0) {
						for (EducationVoucherDetailDto evdDto : evDto.getEducationVoucherDetails()) {
							if(hashVoucherDetail.get(evdDto.getFeeItem().getId()) == null) {
								hashVoucherDetail.put(evdDto.getFeeItem().getId(), 0.0);
							}
						
							hashVoucherDetail.put(evdDto.getFeeItem().getId(), hashVoucherDetail.get(evdDto.getFeeItem().getId()) + evdDto.getReceivedAmount());
						}
					}
				}
				
				// Fee items without any line in the loaded vouchers get null as their total.
				if(feeItemDtos != null && feeItemDtos.size() > 0) {
					for (FeeItemDto feeItemDto : feeItemDtos) {
						feeItemDto.setTotalAmountPerEducationVoucher(hashVoucherDetail.get(feeItemDto.getId()));
					}
				}
				
				if(userNames != null && userNames.size() > 0 ) {
					for (String userName : userNames) {
						if(userName != null && userName.length() > 0) {
							AdmissionFeeSummaryDto dto = new AdmissionFeeSummaryDto();
								
								User u = userRepository.findByUsername(userName);
								dto.setEducationVoucherDtos(hashVoucher.get(userName));
								
								dto.setTotalReceivedAmount(dto.getEducationVoucherDtos().stream().mapToDouble(o -> o.getTotalRecivedAmount()).sum());
								
								dto.setFeeItemDtos(feeItemDtos);
								if(u != null && u.getPerson() != null) {
									PersonDto p = new PersonDto();
										p.setDisplayName(u.getPerson().getDisplayName());
									dto.setPersonDto(p);
								}
								ret.add(dto);
						}
						
					}
					
				}
		
		
		return ret;
		}else {
			return null;
		}
	}

	/**
	 * Per-class admission fee totals: finds the classes that have unvoided type 0 vouchers,
	 * optionally of one course year, then builds per-fee-item totals for each class with
	 * getTotalAdmissionFeeDtoByEnrollmentClass. The date range applies to the totals only, so a
	 * class can appear with no rows for the range.
	 */
	@Override
	public List<TotalAdmissionFeeDto> reportTotalAdmissionFeeDtoAndGroupByClass(Date fromDate, Date toDate,
			Object object, Long courseYearId) {
		toDate = EduDateTimeUtil.getEndOfDay(toDate);
		
		List<TotalAdmissionFeeDto> totalAdmissionFeeDtos = new ArrayList<TotalAdmissionFeeDto>();
		
		List<EnrollmentClassDto> enrollmentClassDtos = new ArrayList<EnrollmentClassDto>();
		// The constructor expression wraps each voucher's class, and grouping by class id yields
		// one row per class.
		String sqlGrouByClass = "select new com.calrerix.education.dto.EnrollmentClassDto(ev.enrollmentClass) "
							+ " from EducationVoucher ev "
							+ " WHERE (ev.voided is null OR ev.voided = false) AND ev.type=0";
		if(courseYearId != null) {
			sqlGrouByClass += " AND ev.courseYear.id =:courseyear ";
		}
		sqlGrouByClass += " group by ev.enrollmentClass.id";
		Query queryGroupClass = manager.createQuery(sqlGrouByClass, EnrollmentClassDto.class);
		if(courseYearId != null) {
			queryGroupClass.setParameter("courseyear", courseYearId);
		}
		
		enrollmentClassDtos = queryGroupClass.getResultList();
		
		if(enrollmentClassDtos.size() > 0) {
			for (EnrollmentClassDto enrollmentClassDto : enrollmentClassDtos) {
				if(enrollmentClassDto.getId() != null) {
					// Class id and name are set on each result after it is built.
					TotalAdmissionFeeDto dto = getTotalAdmissionFeeDtoByEnrollmentClass(enrollmentClassDto.getId(), fromDate, toDate, courseYearId);
					dto.setClassId(enrollmentClassDto.getId());
					dto.setClassName(enrollmentClassDto.getClassName());
					totalAdmissionFeeDtos.add(dto);
				}
			}
			
		}
		
		return totalAdmissionFeeDtos;
	}
	
	/**
	 * Sums received amounts and counts lines per fee item for one class's unvoided type 0
	 * vouchers, with optional date range and course year, then names the items and adds a grand
	 * total. No training base scope is applied.
	 */
	public TotalAdmissionFeeDto getTotalAdmissionFeeDtoByEnrollmentClass(Long classId,Date fromDate, Date toDate, Long courseYear) {
		
		toDate = EduDateTimeUtil.getEndOfDay(toDate);
		
		TotalAdmissionFeeDto dto = new TotalAdmissionFeeDto();
		List<FeeItem> lstAllItem = feeItemRepository.findAll();
		String sql = "SELECT new com.calrerix.education.dto.FeeItemDto(SUM(e.receivedAmount),COUNT(e.educationVoucher.student.id),e.feeItem.id) "
							 + " FROM EducationVoucherDetail e "
							 + " WHERE e.educationVoucher.enrollmentClass.id = :classId  "
							 + " and (e.educationVoucher.voided is null OR e.educationVoucher.voided = false) "
							 + " and e.educationVoucher.type=0 ";
		if(fromDate != null && toDate != null) {
			sql += " AND e.educationVoucher.voucherDate >=:fromDate AND e.educationVoucher.voucherDate <=:toDate ";
		}
		if(courseYear != null) {
			sql += " AND e.educationVoucher.courseYear.id =:courseYear ";
		}
		
		sql += " GROUP BY e.feeItem.id, e.educationVoucher.enrollmentClass.id";
		
		Query q = manager.createQuery(sql, FeeItemDto.class);
		if(fromDate != null && toDate != null) {
			q.setParameter("fromDate", fromDate);
			q.setParameter("toDate", toDate);
		}
		if(courseYear != null) {
			q.setParameter("courseYear", courseYear);
		}
		
		q.setParameter("classId", classId);
		
		List<FeeItemDto> feeItemDtos = q.getResultList();
		if(feeItemDtos != null && !feeItemDtos.isEmpty()) {
			for (FeeItemDto feeItemDto : feeItemDtos) {
				for (FeeItem item : lstAllItem) {
					if (Objects.equals(feeItemDto.getId(), item.getId())) {
						feeItemDto.setCode(item.getCode());
						feeItemDto.setName(item.getName());
					}
				}
			}
		}
		
		dto.setFeeItemDto(feeItemDtos);
		if (dto.getFeeItemDto() != null && !dto.getFeeItemDto().isEmpty()) {
			dto.setTotalAmount(0.0);
			for (FeeItemDto feeItemDto : feeItemDtos) {
				dto.setTotalAmount(dto.getTotalAmount() + feeItemDto.getAmount());
			}
		}
		
		return dto;
		
	}

	/**
	 * Pages unvoided vouchers with optional course year, department, speciality, class, type,
	 * report type and payment method, scoped to one positive training base or else the user's
	 * bases, ordered by the student's department, speciality, class and name.
	 */
	@Override
	public Page<EducationVoucherDto> findByPage(SearchParamEducationVoucherDto dto, int pageIndex, int pageSize) {
		List<Long> lstTrainningBaseId = userTrainingBaseService.getTrainingBaseIdByLoginUser();
		if(lstTrainningBaseId != null && lstTrainningBaseId.size() > 0) {
			if (pageIndex > 0) {
				pageIndex--;
			} else {
				pageIndex = 0;
			}
			Pageable pageable = new PageRequest(pageIndex, pageSize);
			// The constructor expression takes the DTO class's runtime name, so renaming the DTO
			// class keeps the query in step.
			String sql = "select new " + EducationVoucherDto.class.getName()
					+ "(ev) from EducationVoucher ev where (1=1) and (ev.voided is null or ev.voided=false) ";

			String sqlCount = "select count (*) from EducationVoucher ev where (1=1) and (ev.voided is null or ev.voided=false) ";

			String whereClause = "";
			if (dto.getCourseYearId() != null) {
				whereClause += " AND ev.courseYear.id =:courseYearId ";
			}
			if (dto.getDepartmentId() != null && dto.getDepartmentId() > 0) {
				whereClause += " AND ev.department.id =:departmentId ";
			}
			if (dto.getSpecialityId() != null && dto.getSpecialityId() > 0) {
				whereClause += " AND ev.speciality.id =:specialtyId ";
			}

			if (dto.getEnrollmentClassId() != null && dto.getEnrollmentClassId() > 0) {
				whereClause += " AND ev.enrollmentClass.id =:enrollmentClassId ";
			}
			if (dto.getTraningBaseId() != null && dto.getTraningBaseId() > 0) {
				whereClause += " AND ev.trainingBase.id =:trainingBaseId ";
			}else {
				whereClause += " AND ev.trainingBase.id in (:lstTrainningBaseId) ";
			}
			if (dto.getType() != null) {
				whereClause += " AND ev.type =:type ";
			}
			// typeReport 1 keeps vouchers whose totalAmount is below totalReceivedAmount and 2
			// those above it; any other value adds nothing.
			if (dto.getTypeReport() != null && dto.getTypeReport() == 1) {
				whereClause += "  and ev.totalAmount < ev.totalReceivedAmount ";
			} else if (dto.getTypeReport() != null && dto.getTypeReport() == 2) {
				whereClause += "  and ev.totalAmount > ev.totalReceivedAmount ";
			}
			if (dto.getPaymentMethod() != null) {
				whereClause += " AND ev.paymentMethod =:paymentMethod ";
			}
			sql += whereClause;
			sql += " order by ev.student.enrollmentClass.department.name asc,ev.student.enrollmentClass.speciality.name asc, ev.student.enrollmentClass.className asc, ev.student.firstName asc, ev.student.lastName asc ";
			// The count reuses the same where clause without the ordering.
			sqlCount += whereClause;
	
			Query q = manager.createQuery(sql, EducationVoucherDto.class);
			Query qCount = manager.createQuery(sqlCount);
	
			if (dto.getCourseYearId() != null) {
				q.setParameter("courseYearId", dto.getCourseYearId());
				qCount.setParameter("courseYearId", dto.getCourseYearId());
			}
			if (dto.getDepartmentId() != null && dto.getDepartmentId() > 0) {
				q.setParameter("departmentId", dto.getDepartmentId());
				qCount.setParameter("departmentId", dto.getDepartmentId());
			}
			if (dto.getSpecialityId() != null && dto.getSpecialityId() > 0) {
				q.setParameter("specialtyId", dto.getSpecialityId());
				qCount.setParameter("specialtyId", dto.getSpecialityId());
			}
	
			if (dto.getEnrollmentClassId() != null && dto.getEnrollmentClassId() > 0) {
				q.setParameter("enrollmentClassId", dto.getEnrollmentClassId());
				qCount.setParameter("enrollmentClassId", dto.getEnrollmentClassId());
			}
			if (dto.getTraningBaseId() != null && dto.getTraningBaseId() > 0) {
				q.setParameter("trainingBaseId", dto.getTraningBaseId());
				qCount.setParameter("trainingBaseId", dto.getTraningBaseId());
			}else {
				q.setParameter("lstTrainningBaseId", lstTrainningBaseId);
				qCount.setParameter("lstTrainningBaseId", lstTrainningBaseId);
			}
			if (dto.getType() != null) {
				q.setParameter("type", dto.getType());
				qCount.setParameter("type", dto.getType());
			}
			if (dto.getPaymentMethod() != null) {
				q.setParameter("paymentMethod", dto.getPaymentMethod());
				qCount.setParameter("paymentMethod", dto.getPaymentMethod());
			}
			// The offset uses the zero-based page index computed above, e.g. requested page 4 with
			// size 25 starts at row 75.
			q.setFirstResult(pageIndex * pageSize);
			q.setMaxResults(pageSize);
			Long numberResult = (Long) qCount.getSingleResult();
			Page<EducationVoucherDto> page = new PageImpl(q.getResultList(), pageable, numberResult);
			return page;
		}
		return null;
	}

	/**
	 * Search-DTO variant of the page of students without an unvoided type 0 voucher: filters go
	 * through the student's class, one positive training base replaces the user's list, and rows
	 * are ordered by department, speciality, class code and name.
	 */
	@Override
	public List<EducationVoucherDto> findByListStudentNotEducation(SearchParamEducationVoucherDto searchDto, int pageIndex,
			int pageSize) {
		List<Long> lstTrainningBaseId = userTrainingBaseService.getTrainingBaseIdByLoginUser();
		if(lstTrainningBaseId != null && lstTrainningBaseId.size() > 0) {
			if (pageIndex > 0) {
				pageIndex--;
			} else {
				pageIndex = 0;
			}
			PageRequest pageReq = new PageRequest(pageIndex, pageSize);
			List<EducationVoucherDto> list = new ArrayList<EducationVoucherDto>();
			List<Student> listStudent = null;
	
			String sql = "from Student s where s.id not in (select ev.student.id  from EducationVoucher ev where type=0 and (voided is null or voided=0))  ";
			String sqlCount = "select count (s.id) from Student s where s.id not in (select ev.student.id  from EducationVoucher ev where type=0 and (voided is null or voided=0))  ";
	
			String whereClause = "";
			if (searchDto.getCourseYearId() != null && searchDto.getCourseYearId() > 0) {
				whereClause += " and s.enrollmentClass.courseyear.id=:courseYearId";
			}
			if (searchDto.getDepartmentId() != null && searchDto.getDepartmentId() > 0) {
				whereClause += " and s.enrollmentClass.department.id=:departmentId";
			}
			if (searchDto.getSpecialityId() != null && searchDto.getSpecialityId() > 0) {
				whereClause += " and s.enrollmentClass.speciality.id=:specialityId";
			}
			if (searchDto.getEnrollmentClassId() != null && searchDto.getEnrollmentClassId() > 0) {
				whereClause += " and s.enrollmentClass.id=:enrollmentClassId";
			}
			if (searchDto.getTraningBaseId() != null && searchDto.getTraningBaseId() > 0) {
				whereClause += " and s.enrollmentClass.trainingBase.id =:trainingBaseId ";
			}else {
				whereClause += " and s.enrollmentClass.trainingBase.id  in (:lstTrainningBaseId) ";
			}
			sql += whereClause;
			sqlCount += whereClause;
			sql += " order by s.enrollmentClass.department.name asc,s.enrollmentClass.speciality.name asc, s.enrollmentClass.classCode asc, s.firstName asc, s.lastName asc ";
	
			Query q = manager.createQuery(sql);
			Query qCount = manager.createQuery(sqlCount);
	
			if (searchDto.getCourseYearId() != null && searchDto.getCourseYearId() > 0) {
				q.setParameter("courseYearId", searchDto.getCourseYearId());
				qCount.setParameter("courseYearId", searchDto.getCourseYearId());
			}
			if (searchDto.getDepartmentId() != null && searchDto.getDepartmentId() > 0) {
				q.setParameter("departmentId", searchDto.getDepartmentId());
				qCount.setParameter("departmentId", searchDto.getDepartmentId());
			}
			if (searchDto.getSpecialityId() != null && searchDto.getSpecialityId() > 0) {
				q.setParameter("specialityId", searchDto.getSpecialityId());
				qCount.setParameter("specialityId", searchDto.getSpecialityId());
			}
			if (searchDto.getEnrollmentClassId() != null && searchDto.getEnrollmentClassId() > 0) {
				q.setParameter("enrollmentClassId", searchDto.getEnrollmentClassId());
				qCount.setParameter("enrollmentClassId", searchDto.getEnrollmentClassId());
			}
			if (searchDto.getTraningBaseId() != null && searchDto.getTraningBaseId() > 0) {
				q.setParameter("trainingBaseId", searchDto.getTraningBaseId());
				qCount.setParameter("trainingBaseId", searchDto.getTraningBaseId());
			}else {
				q.setParameter("lstTrainningBaseId", lstTrainningBaseId);
				qCount.setParameter("lstTrainningBaseId", lstTrainningBaseId);
			}
			int startPosition = pageIndex * pageSize;
			q.setFirstResult(startPosition);
			q.setMaxResults(pageSize);
			listStudent = q.getResultList();
	        
			Long numberResult = (Long) qCount.getSingleResult();
			for (Student student : listStudent) {
				EducationVoucherDto dto = new EducationVoucherDto();
				if (student != null && student.getId() > 0) {
					dto.setStudent(new StudentDto(student, true));
					dto.setTotalElements(numberResult);
					SchoolFeeConfigDto feeConFigDto = schoolFeeConfigService.findByStudentId(student.getId());
					if (feeConFigDto != null && feeConFigDto.getFeeConfigItems() != null
							&& feeConFigDto.getFeeConfigItems().size() > 0) {
						Set<EducationVoucherDetailDto> educationVoucherDetails = new HashSet<EducationVoucherDetailDto>();
						Double totalRecivedAmount = (double) 0;
						for (FeeConfigItemDto feeConfigItemDto : feeConFigDto.getFeeConfigItems()) {
							EducationVoucherDetailDto detailDto = new EducationVoucherDetailDto();
							detailDto.setFeeItem(feeConfigItemDto.getFeeItem());
							detailDto.setAmount(feeConfigItemDto.getAmount());
							totalRecivedAmount = totalRecivedAmount + feeConfigItemDto.getAmount();
							educationVoucherDetails.add(detailDto);
						}
						dto.setTotalRecivedAmount(totalRecivedAmount);
						dto.setEducationVoucherDetails(educationVoucherDetails);
					}
	
					list.add(dto);
				}
			}
			return list;
		}
		return null;
	}

	/**
	 * Dashboard counts for a search DTO, scoped to one positive training base or the user's bases,
	 * with the payment method passed to every repository query that takes it.
	 */
	@Override
	public ReportEducationVoucherDto report(SearchParamEducationVoucherDto dto) {
		List<Long> lstTrainningBaseId = new ArrayList<Long>();
		if(dto.getTraningBaseId() != null && dto.getTraningBaseId() > 0) {
			lstTrainningBaseId.add(dto.getTraningBaseId());
		}else {
			lstTrainningBaseId = userTrainingBaseService.getTrainingBaseIdByLoginUser();
		}
		if(lstTrainningBaseId != null && lstTrainningBaseId.size() > 0) {
			ReportEducationVoucherDto report = new ReportEducationVoucherDto();
			Double total = (double) 0;
			Double totalRecivedAmount = (double) 0;
			Double totalAmount = (double) 0;
			Double totalAmountNot = (double) 0;
			int totalStudent = 0;
			int totalStudentPay = 0;
			int countStudentMissingAdmissionFee = 0; // số sinh viên chưa đóng phí nhập học
			int countStudentExcessAdmissionFee = 0; // số sinh viên đóng thừa nhập học
			int countStudentAdmissionFee = 0;
			totalRecivedAmount = educationVoucherRepository.sumTotalReceverAmount(dto.getType(),
					dto.getCourseYearId(), dto.getDepartmentId(), dto.getSpecialityId(), dto.getEnrollmentClassId(), lstTrainningBaseId,
					dto.getPaymentMethod());
			report.setTotalRecivedAmount(totalRecivedAmount);
			if (report.getTotalRecivedAmount() == null) {
				report.setTotalRecivedAmount((double) 0);
			}
	
			total = totalAmount + totalAmountNot;
			report.setTotalAmount(total);
	
			totalStudentPay = educationVoucherRepository.numberStudentPay(dto.getType(), dto.getCourseYearId(),
					dto.getDepartmentId(), dto.getSpecialityId(), dto.getEnrollmentClassId(), lstTrainningBaseId, dto.getPaymentMethod());
			totalStudent = studentRepository.totalStudent(dto.getCourseYearId(), dto.getDepartmentId(),
					dto.getSpecialityId(), dto.getEnrollmentClassId(), lstTrainningBaseId);
			report.setTotalStudent(totalStudent);
			report.setTotalStudentPay(totalStudentPay);
			// With a payment method, the reported paying count keeps that method while the
			// non-paying count subtracts students who paid by any method: 120 students, 40 paying
			// by that method and 95 by any give 40 paying and 25 not paying.
			if (dto.getPaymentMethod() != null) {
				totalStudentPay = 0;
				totalStudentPay = educationVoucherRepository.numberStudentPay(dto.getType(), dto.getCourseYearId(),
						dto.getDepartmentId(), dto.getSpecialityId(), dto.getEnrollmentClassId(), lstTrainningBaseId);
			}
			report.setTotalStudentNotPay(totalStudent - totalStudentPay);
			countStudentMissingAdmissionFee = educationVoucherRepository.countMissingAdmissionFee(dto.getType(),
					dto.getCourseYearId(), dto.getDepartmentId(), dto.getSpecialityId(), dto.getEnrollmentClassId(), lstTrainningBaseId,
					dto.getPaymentMethod());
			report.setCountStudentMissingAdmissionFee(countStudentMissingAdmissionFee);
			countStudentExcessAdmissionFee = educationVoucherRepository.countExcessAdmissionFee(dto.getType(),
					dto.getCourseYearId(), dto.getDepartmentId(), dto.getSpecialityId(), dto.getEnrollmentClassId(), lstTrainningBaseId,
					dto.getPaymentMethod());
			report.setCountStudentExcessAdmissionFee(countStudentExcessAdmissionFee);
			countStudentAdmissionFee = educationVoucherRepository.countAdmissionFee(dto.getType(), dto.getCourseYearId(),
					dto.getDepartmentId(), dto.getSpecialityId(), dto.getEnrollmentClassId(), lstTrainningBaseId,
					dto.getPaymentMethod());
			report.setCountStudentAdmissionFee(countStudentAdmissionFee);
			return report;
		}
		return null;
	}

	/**
	 * Variant taking the training base list from the caller instead of the login user and using
	 * the repository's New query; each student gets the fee config's total due, a non-positive one
	 * stored as 0.
	 */
	@Override
	public List<EducationVoucherDto> findByListStudentNotEducation(Long courseYearId, Long departmentId,
			Long specialityId, Long enrollmentClassId, List<Long> lstTrainningBaseId) {
		if(lstTrainningBaseId != null && lstTrainningBaseId.size() > 0) {
			List<EducationVoucherDto> list = new ArrayList<EducationVoucherDto>();
			List<Student> listStudent = new ArrayList<Student>();
			listStudent = studentRepository.getListStudentNotEducationVoucherNew(courseYearId, departmentId, specialityId, enrollmentClassId, lstTrainningBaseId);
			for (Student student : listStudent) {
				EducationVoucherDto dto = new EducationVoucherDto();
				if (student != null && student.getId() > 0) {
					dto.setStudent(new StudentDto(student, true));
					SchoolFeeConfigDto feeConFigDto = schoolFeeConfigService.findByStudentId(student.getId());
					if (feeConFigDto != null && feeConFigDto.getFeeConfigItems() != null
							&& feeConFigDto.getFeeConfigItems().size() > 0) {
						Double totalRecivedAmount = (double) 0;
						totalRecivedAmount = schoolFeeConfigRepository.sumTotalAmount(feeConFigDto.getId());
						if (totalRecivedAmount > 0) {
							dto.setTotalRecivedAmount(totalRecivedAmount);
						} else {
							dto.setTotalRecivedAmount((double) 0);
						}
					}
					list.add(dto);
				}
			}
			return list;
		}
		return null;

	}

	/**
	 * Creates a payout voucher against a receipt voucher: each receipt line whose fee item is of
	 * the Normal type gets a pay line for the given money, copying the line's note. Returns null
	 * unless the receipt exists, carries the Receive flag and has lines. The receipt itself is not
	 * changed.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public EducationVoucherDto withdrawMoney(Long receiveVoucherId, Integer paymentMethod, String note, Double money) {
		if (receiveVoucherId != null && receiveVoucherId > 0) {
			EducationVoucher receiveVoucher = educationVoucherRepository.findOne(receiveVoucherId);
			// The receive check compares the stored flag with the Receive constant, so a payout
			// voucher is never used as the source.
			if (receiveVoucher != null
					&& receiveVoucher.getIsReceive() == EducationConstant.IsReceive.Receive.getValue()
					&& receiveVoucher.getEducationVoucherDetails() != null
					&& receiveVoucher.getEducationVoucherDetails().size() > 0) {

				Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
				User modifiedUser = null;
				LocalDateTime currentDate = LocalDateTime.now();
				String currentUserName = "Unknown User";
				if (authentication != null) {
					modifiedUser = (User) authentication.getPrincipal();
					currentUserName = modifiedUser.getUsername();
				}

				EducationVoucher payVoucher = new EducationVoucher();
				payVoucher.setCreateDate(currentDate);
				payVoucher.setCreatedBy(currentUserName);
				payVoucher.setModifiedBy(currentUserName);
				payVoucher.setModifyDate(currentDate);
				payVoucher.setIsReceive(EducationConstant.IsReceive.Pay.getValue());
				Student student = receiveVoucher.getStudent();
				payVoucher.setStudent(student);
				if (student.getEnrollmentClass() != null) {
					payVoucher.setCourseYear(student.getEnrollmentClass().getCourseyear());
					payVoucher.setDepartment(student.getEnrollmentClass().getDepartment());
					payVoucher.setSpeciality(student.getEnrollmentClass().getSpeciality());
					payVoucher.setEnrollmentClass(student.getEnrollmentClass());
				}
				payVoucher.setSemester(receiveVoucher.getSemester());
				payVoucher.setPeriod(receiveVoucher.getPeriod());
				payVoucher.setStatus(EducationConstant.EducationVoucherStatus.InUse.getValue());
				payVoucher.setVoucherDate(new Date());
				if (receiveVoucher.getStudent() != null && receiveVoucher.getStudent().getEnrollmentClass() != null
						&& receiveVoucher.getStudent().getEnrollmentClass().getTrainingBase() != null)
					payVoucher.setTrainingBase(receiveVoucher.getStudent().getEnrollmentClass().getTrainingBase());
				payVoucher.setType(EducationConstant.FeeType.TuitionFee.getValue());
				payVoucher.setNote(note);
				payVoucher.setPaymentMethod(paymentMethod);
				payVoucher.setTotalAmount((double) 0);
				payVoucher.setTotalReceivedAmount((double) 0);

				Set<EducationVoucherDetail> payDetails = new HashSet<EducationVoucherDetail>();
				EducationVoucherDetail payDetail;
				// Each qualifying line gets the full money, so two Normal lines with money 300000
				// give totals of 600000.
				for (EducationVoucherDetail detail : receiveVoucher.getEducationVoucherDetails()) {
					if (detail.getFeeItem() != null && detail.getFeeItem()
							.getType() == EducationConstant.FeeItemTypeEnum.Normal.getValue()) {
						payDetail = new EducationVoucherDetail();
						payDetail.setEducationVoucher(payVoucher);
						payDetail.setFeeItem(detail.getFeeItem());
						payDetail.setDiscountAmount((double) 0);
						payDetail.setDiscountPercent((double) 0);
						payDetail.setAmount(money);
						payDetail.setReceivedAmount(money);
						payDetail.setIsReceive(payVoucher.getIsReceive());
						payDetail.setType(EducationConstant.FeeType.TuitionFee.getValue());
						payDetail.setNote(detail.getNote());
						payDetail.setCreateDate(currentDate);
						payDetail.setCreatedBy(currentUserName);
						payDetail.setModifiedBy(currentUserName);
						payDetail.setModifyDate(currentDate);
						payDetails.add(payDetail);
						payVoucher.setTotalAmount(payVoucher.getTotalAmount() + payDetail.getAmount());
						payVoucher.setTotalReceivedAmount(
								payVoucher.getTotalReceivedAmount() + payDetail.getReceivedAmount());
					}

				}
				payVoucher.setEducationVoucherDetails(payDetails);
				// Numbered before the save, like the other newly built vouchers.
				payVoucher = setVoucherCodeAndNumberBook(payVoucher);
				payVoucher = educationVoucherRepository.save(payVoucher);
				return new EducationVoucherDto(payVoucher);
			}
		}
		return null;
	}

	/**
	 * Wraps each entity in an EducationVoucherDto; null or empty input gives an empty list.
	 */
	@Override
	public List<EducationVoucherDto> convertToDto(List<EducationVoucher> listEntity) {
		List<EducationVoucherDto> ret = new ArrayList<EducationVoucherDto>();
		if (listEntity != null && listEntity.size() > 0) {
			for (EducationVoucher entity : listEntity) {
				ret.add(new EducationVoucherDto(entity));
			}
		}
		return ret;
	}

	/**
	 * Back-fills missing course year, department, speciality and class on every voucher from its
	 * student's current class and saves all vouchers in one batch call. Fields already set are
	 * kept; vouchers without a student or class are left as they are.
	 */
	@Override
	public void setStudentInfoToVoucher() {
		List<EducationVoucher> listVouchers = educationVoucherRepository.findAll();
		for(EducationVoucher educationVoucher : listVouchers) {
			if(educationVoucher.getStudent()!= null && educationVoucher.getStudent().getEnrollmentClass() != null) {
				if(educationVoucher.getCourseYear() == null && educationVoucher.getStudent().getEnrollmentClass().getCourseyear() != null) {
					educationVoucher.setCourseYear(educationVoucher.getStudent().getEnrollmentClass().getCourseyear());
				}
				if(educationVoucher.getDepartment() == null && educationVoucher.getStudent().getEnrollmentClass().getDepartment() != null) {
					educationVoucher.setDepartment(educationVoucher.getStudent().getEnrollmentClass().getDepartment());
				}
				if(educationVoucher.getSpeciality() == null && educationVoucher.getStudent().getEnrollmentClass().getSpeciality() != null) {
					educationVoucher.setSpeciality(educationVoucher.getStudent().getEnrollmentClass().getSpeciality());
				}
				if(educationVoucher.getEnrollmentClass() == null) {
					educationVoucher.setEnrollmentClass(educationVoucher.getStudent().getEnrollmentClass());
				}
			}
		}
		educationVoucherRepository.save(listVouchers);
	}

	/**
	 * Sum of each matching line's received amount multiplied by its isReceive value, over the
	 * user's training bases with optional semester, period, base, course year, department,
	 * speciality, class, voucher status, type, student status, student and search text. A JPQL SUM
	 * over no rows returns null.
	 */
	@Override
	public Double sumAmountAfterBalanceVoucher(ReportInputParamDto dto) {
		List<Long> lstTrainningBaseId = userTrainingBaseService.getTrainingBaseIdByLoginUser();
		if (lstTrainningBaseId != null && lstTrainningBaseId.size() > 0) {
			String countClause = "SELECT sum(r.receivedAmount* r.isReceive) FROM EducationVoucherDetail r WHERE (1=1) ";
			String whereClause = "";
			if (dto.getSemesterId() != null && dto.getSemesterId() > 0) {
				whereClause += " AND r.educationVoucher.semester.id=:semesterId ";
			}
			if (dto.getPeriodId() != null && dto.getPeriodId() > 0) {
				whereClause += " AND r.educationVoucher.period.id=:periodId ";
			}
			// A positive training base adds an equality filter, and the user's list is always
			// applied as well.
			if (dto.getTrainingBaseId() != null && dto.getTrainingBaseId() > 0) {
				whereClause += " AND r.educationVoucher.trainingBase.id=:trainingBaseId ";
			}
			whereClause += " and r.educationVoucher.trainingBase.id in (:lstTrainningBaseId) ";
			if (dto.getCourseYear() != null && dto.getCourseYear() > 0) {
				whereClause += " AND r.educationVoucher.courseYear.id=:courseYearId ";
			}
			if (dto.getDepartmentId() != null && dto.getDepartmentId() > 0) {
				whereClause += " AND r.educationVoucher.department.id=:departmentId ";
			}
			if (dto.getSpecialityId() != null && dto.getSpecialityId() > 0) {
				whereClause += " AND r.educationVoucher.speciality.id=:specialityId ";
			}
			if (dto.getEnrollmentClassId() != null && dto.getEnrollmentClassId() > 0) {
				whereClause += " AND r.educationVoucher.enrollmentClass.id=:enrollmentClassId ";
			}
			if (dto.getStatus() != null) {
				whereClause += " AND r.educationVoucher.status =:status ";
			}
			if (dto.getType() != null) {
				whereClause += " AND r.educationVoucher.type=:type ";
			}
			if (dto.getStudentStatus() != null) {
				// The student status filter also drops vouchers without a student.
				whereClause += " AND r.educationVoucher.student is not null AND r.educationVoucher.student.status = :studentStatus";
			}
			if (dto.getStudentId() != null && dto.getStudentId() > 0) {
				whereClause += " AND r.educationVoucher.student.id=:studentId ";
			}
			// Text search is lower-cased and matched anywhere in the student's name, code, id
			// number or phone.
			if (dto.getTextSearch() != null && dto.getTextSearch().trim().length() > 0) {
				whereClause += " AND ( lower(r.educationVoucher.student.displayName) like :textSearch OR lower(r.educationVoucher.student.studentCode) like :textSearch OR lower(r.educationVoucher.student.idNumber) like :textSearch OR lower(r.educationVoucher.student.phoneNumber) like :textSearch ) ";
			}
			countClause += whereClause;
			Query qCount = manager.createQuery(countClause);
			if (dto.getSemesterId() != null && dto.getSemesterId() > 0) {
				qCount.setParameter("semesterId", dto.getSemesterId());
			}
			if (dto.getPeriodId() != null && dto.getPeriodId() > 0) {
				qCount.setParameter("periodId", dto.getPeriodId());
			}
			if (dto.getTrainingBaseId() != null && dto.getTrainingBaseId() > 0) {
				qCount.setParameter("trainingBaseId", dto.getTrainingBaseId());
			}
			qCount.setParameter("lstTrainningBaseId", lstTrainningBaseId);
			if (dto.getCourseYear() != null && dto.getCourseYear() > 0) {
				qCount.setParameter("courseYearId", dto.getCourseYear());
			}
			if (dto.getDepartmentId() != null && dto.getDepartmentId() > 0) {
				qCount.setParameter("departmentId", dto.getDepartmentId());
			}
			if (dto.getSpecialityId() != null && dto.getSpecialityId() > 0) {
				qCount.setParameter("specialityId", dto.getSpecialityId());
			}
			if (dto.getEnrollmentClassId() != null && dto.getEnrollmentClassId() > 0) {
				qCount.setParameter("enrollmentClassId", dto.getEnrollmentClassId());
			}
			if (dto.getStatus() != null) {
				qCount.setParameter("status", dto.getStatus());
			}
			if (dto.getType() != null) {
				qCount.setParameter("type", dto.getType());
			}
			if (dto.getStudentStatus() != null) {
				qCount.setParameter("studentStatus", dto.getStudentStatus());
			}
			if (dto.getTextSearch() != null && dto.getTextSearch().trim().length() > 0) {
				qCount.setParameter("textSearch", "%" + dto.getTextSearch().toLowerCase() + "%");
			}
			if (dto.getStudentId() != null && dto.getStudentId() > 0) {
				qCount.setParameter("studentId", dto.getStudentId());
			}

			Double numberResult = (Double) qCount.getSingleResult();
			return numberResult;
		}
		return null;
	}

	/**
	 * Lists vouchers as DTOs over the user's bases with optional class fields, date range,
	 * modifier name, student name or code, and a voided-only switch, ordered by class code and
	 * student name.
	 */
	@Override
	public List<EducationVoucherDto> getList(TuitionFeeCalculateSearchDto dto) {
		List<Long> lstTrainningBaseId = userTrainingBaseService.getTrainingBaseIdByLoginUser();
		if(lstTrainningBaseId != null && lstTrainningBaseId.size() > 0) {
			String sql = "select new com.calrerix.education.dto.EducationVoucherDto(ev,true) from EducationVoucher ev where (1=1)  ";
			String whereClause = "";

			if (dto.getCourseYearId() != null) {
				whereClause += " AND ev.courseYear.id =:courseYearId ";
			}
			if (dto.getDepartmentId() != null) {
				whereClause += " AND ev.department.id =:departmentId ";
			}
			if (dto.getSpecialityId() != null) {
				whereClause += " AND ev.speciality.id =:specialtyId ";
			}
			if (dto.getEnrollmentClassId() != null) {
				whereClause += " AND ev.enrollmentClass.id =:enrollmentClassId ";
			}
			if(dto.getTrainingBaseId()!=null) {
				whereClause+=" AND ev.trainingBase.id =:trainingBaseId ";
			}
			whereClause+=" AND ev.trainingBase.id in (:lstTrainningBaseId) ";
			if (dto.getFromDate() != null) {
				whereClause += " AND ev.voucherDate >=:fromDate ";
			}
			if(dto.getToDate()!=null) {
				// toDate is an exclusive bound; the bound value is passed through
				// DateUtils.getEndOfDay and written back into the caller's DTO.
				whereClause+= " AND ev.voucherDate <:toDate ";
			}
			// username matches anywhere in modifiedBy, not createdBy.
			if(dto.getUsername()!=null && dto.getUsername().length()>0){
				whereClause+=" AND (ev.modifiedBy like  :username) ";
			}
			if(dto.getStudentNameCode()!=null && dto.getStudentNameCode().length()>0) {
				whereClause+=" AND (ev.student.studentCode like  :studentCode or ev.student.displayName like :studentCode) ";
			}
			// Only true restricts to voided vouchers; false or null lists voided and unvoided
			// alike.
			if(dto.getVoided()!=null && dto.getVoided()){
				whereClause+=" AND ev.voided=true";
			}
			sql = sql+whereClause;
			sql+=" order by ev.student.enrollmentClass.classCode,ev.student.firstName,ev.student.lastName ";
			Query q = manager.createQuery(sql, EducationVoucherDto.class);
			if (dto.getCourseYearId() != null) {
				q.setParameter("courseYearId", dto.getCourseYearId());
			}
			if(dto.getDepartmentId() != null && dto.getDepartmentId()>0) {
				q.setParameter("departmentId", dto.getDepartmentId());
			}
			if(dto.getSpecialityId() != null && dto.getSpecialityId()>0) {
				q.setParameter("specialtyId", dto.getSpecialityId());
			}
			if(dto.getEnrollmentClassId() != null && dto.getEnrollmentClassId()>0) {
				q.setParameter("enrollmentClassId", dto.getEnrollmentClassId());
			}
			if(dto.getTrainingBaseId()!=null && dto.getTrainingBaseId()>0) {
				q.setParameter("trainingBaseId", dto.getTrainingBaseId());
			}
			q.setParameter("lstTrainningBaseId", lstTrainningBaseId);
			if (dto.getFromDate() != null) {
				q.setParameter("fromDate", dto.getFromDate());
			}
			if(dto.getToDate()!=null){
				dto.setToDate(DateUtils.getEndOfDay(dto.getToDate()));
				q.setParameter("toDate",dto.getToDate());
			}
			if(dto.getUsername()!=null && dto.getUsername().length()>0){
				q.setParameter("username","%"+dto.getUsername()+"%");
			}
			if(dto.getStudentNameCode()!=null && dto.getStudentNameCode().length()>0) {
				q.setParameter("studentCode","%"+dto.getStudentNameCode()+"%");
			}
			List<EducationVoucherDto> page = q.getResultList();
			return page;
		}
		return null;
	}

	/**
	 * Collects voided vouchers for syncing: for each, getListVoucherDto is asked for a same-year
	 * voucher with the same type, receive flag, student, training base, code and payment method;
	 * the first returned is marked UPDATE, else the voided voucher is marked DELETE. Sets voided
	 * on the caller's search DTO.
	 */
	@Override
	public List<EducationVoucherDto> getListByVoidedAndUpdate(TuitionFeeCalculateSearchDto searchDto)
			throws ParseException {
		searchDto.setVoided(true);
		List<EducationVoucherDto> ret = new ArrayList<EducationVoucherDto>();
		List<EducationVoucherDto> list =this.getList(searchDto);
		// Xử lý phiếu đã bị xóa: đồng bộ xóa hoặc update
		if(list !=null && list.size()>0) {
			for (EducationVoucherDto ev : list) {
				Calendar cal = Calendar.getInstance();
				// The voucher's year bounds the lookup, and student and training base must be set
				// on every listed voucher.
				cal.setTime(ev.getVoucherDate());
				int year = cal.get(Calendar.YEAR);
				Date fromDate = DateUtils.getFirstDayOfYear(year);
				Date toDate = DateUtils.getLastDayOfYear(year);
				List<EducationVoucherDto> listDto =educationVoucherRepository.getListVoucherDto(ev.getType(),ev.getIsReceive(),ev.getStudent().getId(),ev.getTrainingBase().getId(),ev.getCode(),ev.getPaymentMethod(),fromDate,toDate);
				if(listDto !=null && listDto.size()>0){
					listDto.get(0).setAction("UPDATE");
					ret.add(listDto.get(0));
				}
				else{
					ev.setAction("DELETE");
					ret.add(ev);
				}
			}
		}
		return ret;
    }

	/**
	 * Classifies every listed voucher for syncing: a voided one is returned as DELETE only when
	 * countVoucherDto finds no match; an unvoided one is UPDATE when countVoucherDtoVoided finds a
	 * match and INSERT otherwise. Matches use type, receive flag, student, base, code, payment
	 * method and the voucher's year.
	 */
	@Override
	public List<EducationVoucherDto> getListVoucherAll(TuitionFeeCalculateSearchDto searchDto) throws ParseException {
		List<EducationVoucherDto> ret = new ArrayList<EducationVoucherDto>();
		List<EducationVoucherDto> list =this.getList(searchDto);
		if(list !=null && list.size()>0) {
			for (EducationVoucherDto ev : list) {
				Calendar cal = Calendar.getInstance();
				cal.setTime(ev.getVoucherDate());
				int year = cal.get(Calendar.YEAR);
				Date fromDate = DateUtils.getFirstDayOfYear(year);
				Date toDate = DateUtils.getLastDayOfYear(year);
				if(ev.getVoided() !=null && ev.getVoided()){
					Integer count =educationVoucherRepository.countVoucherDto(ev.getType(),ev.getIsReceive(),ev.getStudent().getId(),ev.getTrainingBase().getId(),ev.getCode(),ev.getPaymentMethod(),fromDate,toDate);
					if(count !=null && count>0){
						// Không thực hiện xử lý gì hết
					}
					else{
						ev.setAction("DELETE");
						ret.add(ev);
					}
				}
				else{
					Integer count =educationVoucherRepository.countVoucherDtoVoided(ev.getType(),ev.getIsReceive(),ev.getStudent().getId(),ev.getTrainingBase().getId(),ev.getCode(),ev.getPaymentMethod(),fromDate,toDate);
					if(count !=null && count>0){
						ev.setAction("UPDATE");
						ret.add(ev);
					}
					else{
						ev.setAction("INSERT");
						ret.add(ev);
					}
				}
			}
		}
		return ret;
	}

	/**
	 * Unpaged listing of unvoided vouchers through a narrow constructor (id, student, semester,
	 * date, type, totals, payment method), with the same filters and ordering as findByPage apart
	 * from the report type.
	 */
	@Override
	public List<EducationVoucherDto> findByAll(SearchParamEducationVoucherDto dto) {
		List<Long> lstTrainningBaseId = userTrainingBaseService.getTrainingBaseIdByLoginUser();
		if (lstTrainningBaseId != null && lstTrainningBaseId.size() > 0) {
			String sql = "select new com.calrerix.education.dto.EducationVoucherDto(ev.id,ev.student, ev.semester, ev.voucherDate, ev.type, ev.totalReceivedAmount, ev.totalAmount, ev.paymentMethod) " +
					"from EducationVoucher ev where (ev.voided is null or ev.voided=false)  ";
			String whereClause = "";

			if (dto.getCourseYearId() != null && dto.getCourseYearId() > 0) {
				whereClause += " AND ev.courseYear.id =:courseYearId ";
			}
			if (dto.getDepartmentId() != null  && dto.getDepartmentId() > 0) {
				whereClause += " AND ev.department.id =:departmentId ";
			}
			if (dto.getSpecialityId() != null  && dto.getSpecialityId() > 0) {
				whereClause += " AND ev.speciality.id =:specialtyId ";
			}
			if (dto.getEnrollmentClassId() != null && dto.getEnrollmentClassId() > 0) {
				whereClause += " AND ev.enrollmentClass.id =:enrollmentClassId ";
			}
			if(dto.getTraningBaseId()!=null && dto.getTraningBaseId() > 0) {
				whereClause+=" AND ev.trainingBase.id =:trainingBaseId ";
			}
			whereClause+=" AND ev.trainingBase.id in (:lstTrainningBaseId) ";
			if (dto.getType() != null) {
				whereClause += " AND ev.type =:type ";
			}
			if (dto.getPaymentMethod() != null) {
				whereClause += " AND ev.paymentMethod =:paymentMethod ";
			}
			sql = sql+whereClause;
			sql+=" order by ev.student.enrollmentClass.department.name asc," +
					"ev.student.enrollmentClass.speciality.name asc, " +
					"ev.student.enrollmentClass.className asc, " +
					"ev.student.firstName asc, " +
					"ev.student.lastName asc ";
			Query q = manager.createQuery(sql, EducationVoucherDto.class);
			if (dto.getCourseYearId() != null && dto.getCourseYearId() > 0) {
				q.setParameter("courseYearId", dto.getCourseYearId());
			}
			if(dto.getDepartmentId() != null && dto.getDepartmentId()>0) {
				q.setParameter("departmentId", dto.getDepartmentId());
			}
			if(dto.getSpecialityId() != null && dto.getSpecialityId()>0) {
				q.setParameter("specialtyId", dto.getSpecialityId());
			}
			if(dto.getEnrollmentClassId() != null && dto.getEnrollmentClassId()>0) {
				q.setParameter("enrollmentClassId", dto.getEnrollmentClassId());
			}
			if(dto.getTraningBaseId()!=null && dto.getTraningBaseId()>0) {
				q.setParameter("trainingBaseId", dto.getTraningBaseId());
			}
			q.setParameter("lstTrainningBaseId", lstTrainningBaseId);
			if (dto.getType() != null) {
				q.setParameter("type", dto.getType());
			}
			if (dto.getPaymentMethod() != null) {
				q.setParameter("paymentMethod", dto.getPaymentMethod());
			}
			List<EducationVoucherDto> page = q.getResultList();
			return page;
		}
		return null;
	}

	/**
	 * Export variant of the per-fee-item admission totals with a payment method filter; a positive
	 * training base adds an equality filter on top of the user's bases.
	 */
	@Override
	public TotalAdmissionFeeDto reportTotalAdmissionFeeDto(ReportExcelDto reportExcelDto) {
		Date toDate = null;
		String userCreate = null;
		List<Long> lstTrainningBaseId = userTrainingBaseService.getTrainingBaseIdByLoginUser();
		if (lstTrainningBaseId != null && lstTrainningBaseId.size() > 0) {
			toDate = EduDateTimeUtil.getEndOfDay(reportExcelDto.getToDate());
			TotalAdmissionFeeDto dto = new TotalAdmissionFeeDto();
			List<FeeItem> lstAllItem = feeItemRepository.findAll();
			String sql = "SELECT new com.calrerix.education.dto.FeeItemDto(SUM(e.receivedAmount),COUNT(e.educationVoucher.student.id),e.feeItem.id) " +
					"FROM EducationVoucherDetail e  WHERE (e.educationVoucher.voided is null OR e.educationVoucher.voided = false) AND e.educationVoucher.type=0 ";
			if (reportExcelDto.getTrainingBaseId() != null && reportExcelDto.getTrainingBaseId() > 0) {
				sql += " AND e.educationVoucher.trainingBase.id=:trainningBaseId ";
			}
			sql += " AND e.educationVoucher.trainingBase.id in (:lstTrainningBaseId) ";
			if (reportExcelDto.getFromDate() != null && toDate != null) {
				sql += " AND e.educationVoucher.voucherDate >=:fromDate AND e.educationVoucher.voucherDate <=:toDate ";
			}
			if (userCreate != null) {
				sql += " AND e.educationVoucher.createdBy =:userCreate ";
			}
			if (reportExcelDto.getCourseYearId() != null) {
				sql += " AND e.educationVoucher.courseYear.id =:courseYear ";
			}
			if(reportExcelDto.getPaymentMethod() != null) {
				sql += " AND e.educationVoucher.paymentMethod =:paymentMethod ";
			}
			sql += " GROUP BY e.feeItem.id";
			Query q = manager.createQuery(sql, FeeItemDto.class);
			if(reportExcelDto.getTrainingBaseId()!=null && reportExcelDto.getTrainingBaseId()>0) {
				q.setParameter("trainningBaseId", reportExcelDto.getTrainingBaseId());
			}
			q.setParameter("lstTrainningBaseId", lstTrainningBaseId);
			if (reportExcelDto.getFromDate() != null && toDate != null) {
				q.setParameter("fromDate", reportExcelDto.getFromDate());
				q.setParameter("toDate", toDate);
			}
			if (userCreate != null) {
				q.setParameter("userCreate", userCreate);
			}
			if (reportExcelDto.getCourseYearId() != null) {
				q.setParameter("courseYear", reportExcelDto.getCourseYearId());
			}
			if(reportExcelDto.getPaymentMethod()!=null) {
				q.setParameter("paymentMethod", reportExcelDto.getPaymentMethod());
			}
			// Codes and names are filled by scanning all fee items for each result row, as in the
			// other per-item report.
			List<FeeItemDto> feeItemDtos = q.getResultList();
			if (feeItemDtos != null && !feeItemDtos.isEmpty()) {
				for (FeeItemDto feeItemDto : feeItemDtos) {
					for (FeeItem item : lstAllItem) {
						if (Objects.equals(feeItemDto.getId(), item.getId())) {
							feeItemDto.setCode(item.getCode());
							feeItemDto.setName(item.getName());
						}
					}
				}
			}
			dto.setFeeItemDto(feeItemDtos);
			if (dto.getFeeItemDto() != null && !dto.getFeeItemDto().isEmpty()) {
				dto.setTotalAmount(0.0);
				for (FeeItemDto feeItemDto : feeItemDtos) {
					dto.setTotalAmount(dto.getTotalAmount() + feeItemDto.getAmount());
				}
			}
			return dto;
		}
		return null;
	}

	/**
	 * Export variant of the admission fee summary with a payment method filter applied to all four
	 * queries.
	 */
	@Override
	public List<AdmissionFeeSummaryDto> getListReportAdmissionFeeSummaryByDto(ReportExcelDto data) {
		Date toDate = null;

		List<Long> lstTrainningBaseId = new ArrayList<>();
		// A positive training base in the DTO is used alone; otherwise the user's list scopes the
		// queries.
		if(data.getTrainingBaseId()!=null && data.getTrainingBaseId()>0){
			lstTrainningBaseId.add(data.getTrainingBaseId());
		}else{
			lstTrainningBaseId = userTrainingBaseService.getTrainingBaseIdByLoginUser();
		}
		if(lstTrainningBaseId ==null||lstTrainningBaseId.size()<=0){
			return  null;
		}
		toDate = EduDateTimeUtil.getEndOfDay(data.getToDate());
		List< AdmissionFeeSummaryDto> ret = new ArrayList<>();
		String sqlSum = "SELECT new com.calrerix.education.dto.EducationVoucherDto(e) FROM EducationVoucher e " +
				" WHERE (e.voided is null OR e.voided = false) " +
				"AND e.type=0 " +
				"  AND e.trainingBase.id in (:lstTrainningBaseId)  ";

		String sqlUser = "SELECT distinct e.createdBy " +
				" FROM EducationVoucher e " +
				" WHERE (e.voided is null OR e.voided = false) " +
				"AND e.type=0 " +
				"  AND e.trainingBase.id in (:lstTrainningBaseId) ";

		String sqlFeeitem = "SELECT distinct new com.calrerix.education.dto.FeeItemDto(ed.feeItem) " +
				" FROM EducationVoucherDetail ed" +
				" left join ed.educationVoucher e " +
				" WHERE (e.voided is null OR e.voided = false) " +
				"AND e.type=0 ";

		String sqlSumTotalReceivedAmount = "SELECT sum(e.totalReceivedAmount) " +
				" FROM EducationVoucher e " +
				" WHERE (e.voided is null OR e.voided = false) " +
				"AND e.type=0 " +
				" AND e.trainingBase.id in (:lstTrainningBaseId) ";
		if(data.getListFeeItem() != null && data.getListFeeItem().size()>0) {
			sqlFeeitem += " AND (ed.feeItem.id in (:lstFeeItemId) AND (ed.voided is null OR ed.voided = false)) " +
					" AND ed.educationVoucher.trainingBase.id in (:lstTrainningBaseId) ";
		}else {
			sqlFeeitem += " AND ed.educationVoucher.trainingBase.id in (:lstTrainningBaseId) ";
		}

		if(data.getCourseYearId()!=null){
			sqlUser+=" AND e.courseYear.id=:courseYear ";
			sqlSum+=" AND e.courseYear.id=:courseYear ";
			sqlFeeitem+=" AND ed.educationVoucher.courseYear.id=:courseYear ";
			sqlSumTotalReceivedAmount+=" AND e.courseYear.id=:courseYear ";
		}

		if(data.getPaymentMethod()!=null){
			sqlUser+=" AND e.paymentMethod=:paymentMethod ";
			sqlSum+=" AND e.paymentMethod=:paymentMethod ";
			sqlFeeitem+=" AND ed.educationVoucher.paymentMethod=:paymentMethod ";
			sqlSumTotalReceivedAmount+=" AND e.paymentMethod=:paymentMethod ";
		}
		if(data.getFromDate()!=null && toDate!=null){
			sqlUser+=" AND e.voucherDate >=:fromDate AND e.voucherDate <=:toDate ";
			sqlSum+=" AND e.voucherDate >=:fromDate AND e.voucherDate <=:toDate ";
			sqlFeeitem+=" AND ed.educationVoucher.voucherDate >=:fromDate AND ed.educationVoucher.voucherDate <=:toDate ";
			sqlSumTotalReceivedAmount+=" AND e.voucherDate >=:fromDate AND e.voucherDate <=:toDate ";
		}
		Query qUser = manager.createQuery(sqlUser,String.class);
		Query qSum = manager.createQuery(sqlSum,EducationVoucherDto.class);
		Query qFeeItem = manager.createQuery(sqlFeeitem,FeeItemDto.class);
		Query qSumTotalReceivedAmount = manager.createQuery(sqlSumTotalReceivedAmount,Double.class);

		qUser.setParameter("lstTrainningBaseId", lstTrainningBaseId);
		qSum.setParameter("lstTrainningBaseId",lstTrainningBaseId);
		qFeeItem.setParameter("lstTrainningBaseId",lstTrainningBaseId);
		qSumTotalReceivedAmount.setParameter("lstTrainningBaseId",lstTrainningBaseId);
		if(data.getListFeeItem() != null && data.getListFeeItem().size()>0) {
			ArrayList<Long> lstFeeItemId = new ArrayList<>();
			for(FeeItem f : data.getListFeeItem()) {
				if(f.getId()!=null) {
					lstFeeItemId.add(f.getId());
				}
			}
			qFeeItem.setParameter("lstFeeItemId",lstFeeItemId);
		}
		if(data.getCourseYearId()!=null){
			qUser.setParameter("courseYear", data.getCourseYearId());
			qSum.setParameter("courseYear", data.getCourseYearId());
			qFeeItem.setParameter("courseYear", data.getCourseYearId());
			qSumTotalReceivedAmount.setParameter("courseYear", data.getCourseYearId());
		}
		if(data.getPaymentMethod()!=null){
			qUser.setParameter("paymentMethod", data.getPaymentMethod());
			qSum.setParameter("paymentMethod", data.getPaymentMethod());
			qFeeItem.setParameter("paymentMethod", data.getPaymentMethod());
			qSumTotalReceivedAmount.setParameter("paymentMethod", data.getPaymentMethod());
		}
		if(data.getFromDate()!=null && toDate!=null){
			qUser.setParameter("fromDate", data.getFromDate());
			qUser.setParameter("toDate", toDate);
			qSum.setParameter("fromDate", data.getFromDate());
			qSum.setParameter("toDate", toDate);
			qFeeItem.setParameter("fromDate", data.getFromDate());
			qFeeItem.setParameter("toDate", toDate);
			qSumTotalReceivedAmount.setParameter("fromDate", data.getFromDate());
			qSumTotalReceivedAmount.setParameter("toDate", toDate);
		}

		List<String> userNames = qUser.getResultList();
		List<EducationVoucherDto> listAllEducationVoucherDto = qSum.getResultList();
		List<FeeItemDto> feeItemDtos = qFeeItem.getResultList();
		Double totalReceivedAmount = (Double) qSumTotalReceivedAmount.getSingleResult();

		AdmissionFeeSummaryDto sumDto = new AdmissionFeeSummaryDto();
		sumDto.setEducationVoucherDtos(listAllEducationVoucherDto);
		sumDto.setFeeItemDtos(feeItemDtos);
		sumDto.setTotalReceivedAmount(totalReceivedAmount);
		ret.add(sumDto);
		Hashtable<String,List<EducationVoucherDto>> hashVoucher = new Hashtable<>();
		Hashtable<Long,Double> hashVoucherDetail = new Hashtable<>();
		// Same single pass as the other summary: vouchers bucketed by creator plus received sums
		// per fee item id.
		for(EducationVoucherDto evDto:listAllEducationVoucherDto){
			if(hashVoucher.get(evDto.getCreatedBy())==null){
				hashVoucher.put(evDto.getCreatedBy(),new ArrayList<>());
			}
			hashVoucher.get(evDto.getCreatedBy()).add(evDto);


			if(evDto.getEducationVoucherDetails()!=null && evDto.getEducationVoucherDetails().size()>0){
				for(EducationVoucherDetailDto evdDto : evDto.getEducationVoucherDetails() ){
					if(hashVoucherDetail.get(evdDto.getFeeItem().getId())==null){
						hashVoucherDetail.put(evdDto.getFeeItem().getId(),0d);
					}
					hashVoucherDetail.put(evdDto.getFeeItem().getId(),hashVoucherDetail.get(evdDto.getFeeItem().getId()) + evdDto.getReceivedAmount());
				}
			}
		}
		if(feeItemDtos!=null && feeItemDtos.size()>0){
			for(FeeItemDto feeItemDto:feeItemDtos){
				feeItemDto.setTotalAmountPerEducationVoucher(hashVoucherDetail.get(feeItemDto.getId()));
			}
		}
		// One element per non-empty creator name, each sharing the overall fee item list.
		if (userNames != null && userNames.size() > 0) {
			for (String userName : userNames) {
				if(userName!=null && userName.length()>0) {
					AdmissionFeeSummaryDto dto = new AdmissionFeeSummaryDto();
					User u = userRepository.findByUsername(userName);

					dto.setEducationVoucherDtos(hashVoucher.get(userName));
					dto.setTotalReceivedAmount(dto.getEducationVoucherDtos().stream().
							mapToDouble(o -> o.getTotalRecivedAmount()).
							sum());
					dto.setFeeItemDtos(feeItemDtos);

					if (u != null && u.getPerson() != null) {
						PersonDto p = new PersonDto();
						p.setDisplayName(u.getPerson().getDisplayName());
						dto.setPersonDto(p);
					}
					ret.add(dto);

				}
			}
		}
		return ret;
	}

	/**
	 * Export variant of the collection summary with a payment method filter; the creator, voucher
	 * and sum queries are run.
	 */
	@Override
	public List<CollectGeneralAdmissionFeeDto> reportCollectGeneralAdmissionFeeByDto(ReportExcelDto data) {
		Date toDate = null;
		List<Long> lstTrainningBaseId = new ArrayList<>();
		if(data.getTrainingBaseId()!=null && data.getTrainingBaseId()>0){
			lstTrainningBaseId.add(data.getTrainingBaseId());
		}else{
			lstTrainningBaseId = userTrainingBaseService.getTrainingBaseIdByLoginUser();
		}
		if(lstTrainningBaseId ==null||lstTrainningBaseId.size()<=0){
			return  null;
		}

		toDate = EduDateTimeUtil.getEndOfDay(data.getToDate());
		List<CollectGeneralAdmissionFeeDto> ret = new ArrayList<>();
		String sqlSum = "SELECT new com.calrerix.education.dto.EducationVoucherDto(e) FROM EducationVoucher e " +
				" WHERE (e.voided is null OR e.voided = false) " +
				"AND e.type=0 " +
				"  AND e.trainingBase.id in (:lstTrainningBaseId) ";

		String sqlUser = "SELECT distinct e.createdBy " +
				" FROM EducationVoucher e " +
				" WHERE (e.voided is null OR e.voided = false) " +
				"AND e.type=0 " +
				"  AND e.trainingBase.id in (:lstTrainningBaseId) ";

		String sqlFeeitem = "SELECT distinct new com.calrerix.education.dto.FeeItemDto(ed.feeItem) " +
				" FROM EducationVoucherDetail ed" +
				" left join ed.educationVoucher e " +
				" WHERE (ed.voided is null OR ed.voided = false) " +
				"AND e.type=0 " +
				"  AND ed.educationVoucher.trainingBase.id in (:lstTrainningBaseId) ";

		String sqlSumTotalReceivedAmount = "SELECT sum(e.totalReceivedAmount) " +
				" FROM EducationVoucher e " +
				" WHERE (e.voided is null OR e.voided = false) " +
				"AND e.type=0 " +
				"  AND e.trainingBase.id in (:lstTrainningBaseId) ";

		if(data.getCourseYearId()!=null){
			sqlUser+=" AND e.courseYear.id=:courseYear ";
			sqlSum+=" AND e.courseYear.id=:courseYear ";
			sqlFeeitem+=" AND ed.educationVoucher.courseYear.id=:courseYear ";
			sqlSumTotalReceivedAmount+=" AND e.courseYear.id=:courseYear ";
		}

		if(data.getPaymentMethod()!=null){
			sqlUser+=" AND e.paymentMethod=:paymentMethod ";
			sqlSum+=" AND e.paymentMethod=:paymentMethod ";
			sqlFeeitem+=" AND ed.educationVoucher.paymentMethod=:paymentMethod ";
			sqlSumTotalReceivedAmount+=" AND e.paymentMethod=:paymentMethod ";
		}
		if(data.getFromDate()!=null && toDate!=null){
			sqlUser+=" AND e.voucherDate >=:fromDate AND e.voucherDate <=:toDate ";
			sqlSum+=" AND e.voucherDate >=:fromDate AND e.voucherDate <=:toDate ";
			sqlFeeitem+=" AND ed.educationVoucher.voucherDate >=:fromDate AND ed.educationVoucher.voucherDate <=:toDate ";
			sqlSumTotalReceivedAmount+=" AND e.voucherDate >=:fromDate AND e.voucherDate <=:toDate ";
		}
		Query qUser = manager.createQuery(sqlUser,String.class);
		Query qSum = manager.createQuery(sqlSum,EducationVoucherDto.class);
		Query qSumTotalReceivedAmount = manager.createQuery(sqlSumTotalReceivedAmount,Double.class);

		qUser.setParameter("lstTrainningBaseId", lstTrainningBaseId);
		qSum.setParameter("lstTrainningBaseId",lstTrainningBaseId);
		qSumTotalReceivedAmount.setParameter("lstTrainningBaseId",lstTrainningBaseId);

		if(data.getCourseYearId()!=null){
			qUser.setParameter("courseYear", data.getCourseYearId());
			qSum.setParameter("courseYear", data.getCourseYearId());
			qSumTotalReceivedAmount.setParameter("courseYear", data.getCourseYearId());
		}
		if(data.getPaymentMethod()!=null){
			qUser.setParameter("paymentMethod", data.getPaymentMethod());
			qSum.setParameter("paymentMethod", data.getPaymentMethod());
			qSumTotalReceivedAmount.setParameter("paymentMethod", data.getPaymentMethod());
		}
		if(data.getFromDate()!=null && toDate!=null){
			qUser.setParameter("fromDate", data.getFromDate());
			qUser.setParameter("toDate", toDate);
			qSum.setParameter("fromDate", data.getFromDate());
			qSum.setParameter("toDate", toDate);
			qSumTotalReceivedAmount.setParameter("fromDate", data.getFromDate());
			qSumTotalReceivedAmount.setParameter("toDate", toDate);
		}

		List<String> userNames = qUser.getResultList();
		List<EducationVoucherDto> listAllEducationVoucherDto = qSum.getResultList();
		Double totalReceivedAmount = (Double) qSumTotalReceivedAmount.getSingleResult();

		CollectGeneralAdmissionFeeDto sumDto = new CollectGeneralAdmissionFeeDto();
		sumDto.setEducationVoucherDtos(listAllEducationVoucherDto);
		sumDto.setTotalReceivedAmount(totalReceivedAmount);
		ret.add(sumDto);
		Hashtable<String,List<EducationVoucherDto>> hashVoucher = new Hashtable<>();
		Hashtable<Long,Double> hashVoucherDetail = new Hashtable<>();
		// Vouchers are bucketed by creator in memory so each creator's total is summed without
		// another query.
		for(EducationVoucherDto evDto:listAllEducationVoucherDto){
			if(hashVoucher.get(evDto.getCreatedBy())==null){
				hashVoucher.put(evDto.getCreatedBy(),new ArrayList<>());
			}
			hashVoucher.get(evDto.getCreatedBy()).add(evDto);
		}
		if (userNames != null && userNames.size() > 0) {
			for (String userName : userNames) {
				if(userName!=null && userName.length()>0) {
					CollectGeneralAdmissionFeeDto dto = new CollectGeneralAdmissionFeeDto();
					User u = userRepository.findByUsername(userName);

					dto.setEducationVoucherDtos(hashVoucher.get(userName));

					// The creator's total adds the received totals of that creator's vouchers.
					dto.setTotalReceivedAmount(dto.getEducationVoucherDtos().stream().
							mapToDouble(o -> o.getTotalRecivedAmount()).
							sum());
					if (u != null && u.getPerson() != null) {
						PersonDto p = new PersonDto();
						p.setDisplayName(u.getPerson().getDisplayName());
						dto.setPersonDto(p);
					}
					ret.add(dto);
				}
			}
		}
		return ret;
	}
}
