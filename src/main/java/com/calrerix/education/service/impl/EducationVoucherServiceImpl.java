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

	@Autowired
	private SchoolFeeConfigService schoolFeeConfigService;
	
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

	@Autowired
	ReceivePayAbleService receivePayAbleService;

	@Autowired
	VoucherDetailRecievePayAbleLinkService voucherRecievePayAbleService;

	@Autowired
	EntityManager manager;

	@Autowired
	StaffRepository staffRepository;
	
	@Autowired
	UserTrainingBaseService userTrainingBaseService;
	
	@Autowired
	InventoryItemRepository inventoryItemRepository;
	
	@Autowired
	TuitionFeeService tuitionFeeService;
	
	@Autowired
	VoucherDetailRecievePayAbleLinkRepository voucherDetailRecievePayAbleLinkRepository;
	
	@Autowired
	StudentSemesterScholarshipRepository studentSemesterScholarshipRepository;
	
	@Autowired
    RoleTutionEnrollmentClassService  roleTutionEnrollmentClassService;
	
	@Autowired
	GlobalPropertyService  globalPropertyService;
    

	@Override
	public EducationVoucherDto getEducationVoucher(Long id) {
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		User currentUser = null;
		Boolean isStudent = false;
		if(authentication != null) {
			currentUser = (User) authentication.getPrincipal();
			isStudent = SecurityUtils.isUserInRole(currentUser, "ROLE_STUDENT");
		}
		EducationVoucher educationVoucher = educationVoucherRepository.findById(id);
		if(educationVoucher !=null) {
			if (isStudent) {
				if (currentUser != null) {
					if (currentUser.getPerson() != null) {
						if (educationVoucher.getStudent() != null) {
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

	
	
	@Override
	@Transactional(propagation = Propagation.NEVER)
	public ImportTuitionFeeResultDto importVoucherFromBank(List<EducationVoucherDto> list,Long semesterId,Long registerPeriodId,Long trainingBaseId) {
		if(list!=null && list.size()>0) {
			ImportTuitionFeeResultDto<String,EducationVoucherDto> ret = new ImportTuitionFeeResultDto<>();
			ret.setImportDate(new Date());
			ret.setStartDate(new Date());
			ret.setTotal(list.size());
			ret.setListFailed(new ArrayList<String>());
			ret.setListSuccess(new ArrayList<EducationVoucherDto>());
			if(trainingBaseId!=null && trainingBaseId > 0) {
				Semester semester = semesterRepository.findOne(semesterId);
				SemesterRegisterPeriod period = semesterRegisterPeriodRepository.findOne(registerPeriodId);
				for (EducationVoucherDto educationVoucherDto : list) {
					try {
						if(educationVoucherDto.getStudent()!=null && educationVoucherDto.getStudent().getStudentCode() !=null && educationVoucherDto.getStudent().getStudentCode() !="") {
							if(educationVoucherDto.getVoucherDate()==null){
								ret.getListFailed().add("Mã sinh viên "+educationVoucherDto.getStudent().getStudentCode() + " Không có ngày nộp");
									ret.setTotalFailed(ret.getTotalFailed()+1);
									continue;
							}
							//Kiểm tra xem là thu hay chi
							if(educationVoucherDto.getIsReceive()==null || (educationVoucherDto.getIsReceive().intValue() != EducationConstant.IsReceive.Receive.getValue() && educationVoucherDto.getIsReceive().intValue() != EducationConstant.IsReceive.Pay.getValue())){
								ret.getListFailed().add("Mã sinh viên "+educationVoucherDto.getStudent().getStudentCode() + " Không rõ khoản thu hay chi");
									ret.setTotalFailed(ret.getTotalFailed()+1);
									continue;
							}
							//Kiểm tra mã  ngân hàng xem có null không
							if(educationVoucherDto.getBankImportCode()==null || educationVoucherDto.getBankImportCode() == "") {
								ret.getListFailed().add("Mã sinh viên "+educationVoucherDto.getStudent().getStudentCode() + " Không có mã chứng từ ngân hàng");
									ret.setTotalFailed(ret.getTotalFailed()+1);
									continue;
							}
							//Tìm sinh viên với mã này có tồn tại không 
							List<Student> students = studentRepository.findByStudentCode(educationVoucherDto.getStudent().getStudentCode());
							if(students==null || students.size() ==0) {
								ret.getListFailed().add("Lỗi không tìm thấy sinh viên có mã này: "+educationVoucherDto.getStudent().getStudentCode());
									ret.setTotalFailed(ret.getTotalFailed()+1);
									continue;						
							}
							//Kiểm tra xem trùng mã sinh viên
							if(students.size() >1 ) {
								ret.getListFailed().add("Có "+students.size()+" sinh viên trùng số tài khoản này: "+educationVoucherDto.getStudent().getStudentCode());
									ret.setTotalFailed(ret.getTotalFailed()+1);
									continue;
							}
							
							educationVoucherDto.getStudent().setId(students.get(0).getId());
							//kiểm tra xem đã được import chưa
							Long count = educationVoucherRepository.findByBankImportCodeAndStudentId(educationVoucherDto.getStudent().getId(),educationVoucherDto.getBankImportCode());
							if(count>0) {
								ret.getListFailed().add("Mã sinh viên "+educationVoucherDto.getStudent().getStudentCode() + " Đã được import với mã chứng từ "+educationVoucherDto.getBankImportCode()+" trước đó");
									ret.setTotalFailed(ret.getTotalFailed()+1);
									continue;						
							}
							//nếu đã qua hết tất cả các check trên thì ta bắt đầu thao tác
							educationVoucherDto.setPaymentMethod(EducationConstant.EducationVoucherPayMethod.PayBank.getValue());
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
				ret.setEndDate(new Date());
			}else {
				ret.getListFailed().add("Cơ sở đào tạo không được để trống");
			}
			return ret;
		}
		
		return null;
	}
	

	@Override
	public EducationVoucherDto createEducationVoucher(EducationVoucherDto dto) {

		if (dto != null) {
			if (dto.getEducationVoucherDetails() == null || dto.getEducationVoucherDetails().size() <= 0) {
				return null;
			}
			
			EducationVoucher educationVoucher = null;
			Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
			User modifiedUser = null;
			Long semesterId = (long) 0;
			Long periodId = (long) 0;
			LocalDateTime currentDate = LocalDateTime.now();
			String currentUserName = "Unknown User";
			if (authentication != null) {
				modifiedUser = (User) authentication.getPrincipal();
				currentUserName = modifiedUser.getUsername();
			}
			if (dto.getId() != null) {
				educationVoucher = educationVoucherRepository.findById(dto.getId());
			}
			if (educationVoucher == null) {
				educationVoucher = new EducationVoucher();
				educationVoucher.setModifiedBy(currentUserName);
				educationVoucher.setModifyDate(currentDate);
				educationVoucher.setCreateDate(currentDate);
				educationVoucher.setCreatedBy(currentUserName);
			}
			
			educationVoucher.setPaymentMethod(dto.getPaymentMethod());
			if(educationVoucher.getPaymentMethod()==null) {
				educationVoucher.setPaymentMethod(EducationConstant.EducationVoucherPayMethod.PayDirect.getValue());
			}
			
			educationVoucher.setIsReceive(dto.getIsReceive());
			
			educationVoucher.setBankImportCode(dto.getBankImportCode());
			
			String code = "";
			
		
			if(educationVoucher.getType()==null && dto.getType() !=null){
				educationVoucher.setType(dto.getType());
			}
				if(dto.getVoucherDate()!=null) {
					educationVoucher.setVoucherDate(dto.getVoucherDate());
				}else {
					educationVoucher.setVoucherDate(new Date());
				}
				
				if(dto.getIsReceive() !=null && (dto.getIsReceive().intValue() == EducationConstant.IsReceive.Receive.getValue() || dto.getIsReceive().intValue() == EducationConstant.IsReceive.Pay.getValue())){
					educationVoucher.setIsReceive(dto.getIsReceive());
					if(dto.getTrainingBase() !=null) {
						TrainingBase trainingBase = trainingBaseRepository.findOne(dto.getTrainingBase().getId());
						if(trainingBase !=null) {
							educationVoucher.setTrainingBase(trainingBase);
						}
					}
					if(dto.getNote()!=null) {
						educationVoucher.setNote(dto.getNote());
					}
					
					if (dto.getVoucherDate() != null) {
						educationVoucher.setVoucherDate(dto.getVoucherDate());
					}
	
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
					if (dto.getStudent() != null) {
						if (dto.getStudent().getId() != null) {
							student = studentRepository.findById(dto.getStudent().getId());
						}
						
						if(student==null){
							return null;
						}
						
						educationVoucher.setStudent(student);
		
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
						educationVoucher.setTrainingBase(student.getEnrollmentClass().getTrainingBase());
					}
					
					

					SemesterDto sDto = null;
					Semester semester = null;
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
						
						Set<EducationVoucherDetail> educationVoucherDetails = new HashSet<EducationVoucherDetail>();
						Iterator<EducationVoucherDetailDto> iter = dto.getEducationVoucherDetails().iterator();
						while(iter.hasNext()) {
							EducationVoucherDetailDto voucherDetailDto = iter.next();

								EducationVoucherDetail voucherDetail = new EducationVoucherDetail();
								voucherDetail.setCreateDate(currentDate);
								voucherDetail.setCreatedBy(currentUserName);
								voucherDetail.setAmount(voucherDetailDto.getAmount());
								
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
									voucherDetail.setIsReceive(1);
								}else if(voucherDetailDto.getIsCredit() !=null){
									voucherDetail.setIsReceive(voucherDetailDto.getIsCredit()); //set isCredit dưới detail cho giống receive.
								}
								
												
								
								voucherDetail.setAmountDone(0.0);
								if (voucherDetailDto.getReceivedAmount() != null) {
									voucherDetail.setReceivedAmount(voucherDetailDto.getReceivedAmount());
								} else {
									voucherDetail.setReceivedAmount(voucherDetail.getAmount());
								}
								totalAmount = totalAmount + voucherDetail.getAmount();
								totalReceivedAmount = totalReceivedAmount + voucherDetail.getReceivedAmount();
								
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

						if (educationVoucher.getEducationVoucherDetails() != null) {
							educationVoucher.getEducationVoucherDetails().clear();
							educationVoucher.getEducationVoucherDetails().addAll(educationVoucherDetails);
						} else {
							educationVoucher.setEducationVoucherDetails(educationVoucherDetails);
						}

					}
					educationVoucher.setTotalAmount(totalAmount);
					educationVoucher.setTotalReceivedAmount(totalReceivedAmount);
					if(educationVoucher.getId() ==null) {
						educationVoucher = setVoucherCodeAndNumberBook(educationVoucher);
					}
					educationVoucher = educationVoucherRepository.save(educationVoucher);
					tuitionFeeService.tranferMoneyMulti(semesterId, periodId, educationVoucher.getStudent().getId());
					//Chạy 1 lần nữa và ko có period, semester để cập nhật tiền chuyển khoản
					tuitionFeeService.tranferMoneyMulti((long) 0, (long) 0, educationVoucher.getStudent().getId());
					return new EducationVoucherDto(educationVoucher);
				}
			
		}
		return null;
	}
	

}
