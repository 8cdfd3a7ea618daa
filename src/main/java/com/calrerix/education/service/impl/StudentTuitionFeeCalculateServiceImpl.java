package com.calrerix.education.service.impl;

import com.calrerix.core.repository.TrainingBaseRepository;
import com.calrerix.core.service.UserTrainingBaseService;
import com.calrerix.core.service.impl.GenericServiceImpl;
import com.calrerix.education.Const;
import com.calrerix.education.domain.FeeItem;
import com.calrerix.education.domain.ReceivePayAble;
import com.calrerix.education.domain.ReceivePayAbleDetail;
import com.calrerix.education.domain.Semester;
import com.calrerix.education.domain.SemesterRegisterPeriod;
import com.calrerix.education.domain.Student;
import com.calrerix.education.domain.StudentTuitionFeeCalculate;
import com.calrerix.education.dto.StudentTuitionFeeCalculateDto;
import com.calrerix.education.repository.CourseSubjectRepository;
import com.calrerix.education.repository.EducationProgramRepository;
import com.calrerix.education.repository.EducationProgramTuitionFeeRepository;
import com.calrerix.education.repository.EducationVoucherDetailRepository;
import com.calrerix.education.repository.InventoryItemRepository;
import com.calrerix.education.repository.ProgramSubjectRepository;
import com.calrerix.education.repository.ProgramSubjectSemesterRepository;
import com.calrerix.education.repository.ReceivePayAbleRepository;
import com.calrerix.education.repository.RoleTutionEnrollmentClassRepository;
import com.calrerix.education.repository.SemesterRegisterPeriodRepository;
import com.calrerix.education.repository.SemesterRepository;
import com.calrerix.education.repository.StudentCourseSubjectCancelFeeRepository;
import com.calrerix.education.repository.StudentCourseSubjectRepository;
import com.calrerix.education.repository.StudentRepository;
import com.calrerix.education.repository.StudentSubjectMarkRepository;
import com.calrerix.education.repository.StudentTuitionFeeCalculateDetailRepository;
import com.calrerix.education.repository.StudentTuitionFeeCalculateRepository;
import com.calrerix.education.repository.VoucherDetailRecievePayAbleLinkRepository;
import com.calrerix.education.service.CourseSubjectService;
import com.calrerix.education.service.DiscountTuitionFeeService;
import com.calrerix.education.service.EducationProgramService;
import com.calrerix.education.service.EducationProgramTuitionFeeService;
import com.calrerix.education.service.EducationVoucherService;
import com.calrerix.education.service.EnrollmentClassService;
import com.calrerix.education.service.FeeItemService;
import com.calrerix.education.service.ReceivePayAbleService;
import com.calrerix.education.service.RoleTutionEnrollmentClassService;
import com.calrerix.education.service.StudentCourseSubjectService;
import com.calrerix.education.service.StudentService;
import com.calrerix.education.service.StudentTuitionFeeCalculateService;
import com.calrerix.education.service.TuitionFeeService;
import com.calrerix.education.utils.EducationConstant;
import com.calrerix.hr.repository.StaffRepository;
import com.calrerix.security.domain.User;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.persistence.Query;

import org.joda.time.LocalDateTime;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Transactional
@Service
public class StudentTuitionFeeCalculateServiceImpl  extends GenericServiceImpl<StudentTuitionFeeCalculate, Long> implements StudentTuitionFeeCalculateService {
	@Autowired
	ReceivePayAbleService receivePayAbleService;
	
	@Autowired
	ReceivePayAbleRepository receivePayAbleRepository;
	
	
	@Autowired
	StudentSubjectMarkRepository studentSubjectMarkRepository;
	
	@Autowired
	StudentCourseSubjectRepository studentCourseSubjectRepository;
	
	@Autowired
	StudentCourseSubjectService studentCourseSubjectService;
	
	@Autowired
	EducationProgramTuitionFeeRepository educationProgramTuitionFeeRepository;
	
	@Autowired
	ProgramSubjectRepository programSubjectRepository;
	
	@Autowired
	CourseSubjectRepository courseSubjectRepository;
	
	@Autowired
	StudentRepository studentRepository;
	
	@Autowired
	SemesterRepository semesterRepository;
	
	@Autowired
	EducationProgramRepository educationProgramRepository;
	
	@Autowired 
	FeeItemService feeItemService;
	
	@Autowired
	StudentTuitionFeeCalculateService studentTuitionFeeCalculateService;
	
	@Autowired
	StudentTuitionFeeCalculateRepository studentTuitionFeeCalculateRepository;
	
	@Autowired
	StudentTuitionFeeCalculateDetailRepository studentTuitionFeeCalculateDetailRepository;
	
	@Autowired
	DiscountTuitionFeeService discountTuitionFeeService;
	
	@Autowired
	SemesterRegisterPeriodRepository semesterRegisterPeriodRepository;
	
	@Autowired
	EducationProgramService educationProgramService;
	
	@Autowired
	EnrollmentClassService enrollmentClassService;
	
	@Autowired
	CourseSubjectService courseSubjectService;
	
	@Autowired
	InventoryItemRepository inventoryItemRepository;
	
	@Autowired
	EducationProgramTuitionFeeService educationProgramTuitionFeeService;

	@Autowired
	UserTrainingBaseService userTrainingBaseService;
	
	@Autowired
	EducationVoucherService educationVoucherService;
	
	@Autowired
	VoucherDetailRecievePayAbleLinkRepository voucherDetailRecievePayAbleLinkRepository;
	
	@Autowired
	private TuitionFeeService tuitionFeeService;
	
	@Autowired
	EducationVoucherDetailRepository educationVoucherDetailRepository;
	
	@Autowired
	private StudentService studentService;
	
	@Autowired
	private StudentCourseSubjectCancelFeeRepository studentCourseSubjectCancelFeeRepository;
	
	@Autowired
	private TrainingBaseRepository trainingBaseRepository;
	
	@Autowired
	private RoleTutionEnrollmentClassService roleTutionEnrollmentClassService;
	
	@Autowired
	private RoleTutionEnrollmentClassRepository roleTutionEnrollmentClassRepository;
	
	@Autowired
	StaffRepository staffRepository;
	
	@Autowired
	private ProgramSubjectSemesterRepository programSubjectSemesterRepository;
	
	@Override
	public StudentTuitionFeeCalculateDto getDtoById(Long id) {
		StudentTuitionFeeCalculate entity =findById(id);
		if(entity!=null) {
			return new StudentTuitionFeeCalculateDto(entity);
		}
		return null;
	}

	@Override
	public StudentTuitionFeeCalculate lockTuitionFee(Long id, StudentTuitionFeeCalculate entity, boolean isLock, boolean isPermission) {
		// KHÓA HỌC PHÍ
		if (entity == null || entity.getDetails()== null || entity.getDetails().size()<1) {
			// The caller's entity is used only when it already has details. Otherwise it is
			// reloaded by id, so a stale or partial entity is never locked.
			entity = findById(id);
		}
		
		// When the permission check applies and the logged-in user cannot lock this enrollment
		// class, a marker with id -1 is returned in place of null. Callers can then tell "no
		// permission" apart from "nothing to lock".
		if(isPermission) {
			if(entity!=null && entity.getStudent()!=null && entity.getStudent().getEnrollmentClass()!=null && entity.getStudent().getEnrollmentClass().getId()!=null) {
				boolean isLockCoffice=true;
				isLockCoffice = roleTutionEnrollmentClassService.getLockByLoginUser(entity.getStudent().getEnrollmentClass().getId());
				if(!isLockCoffice) {
					StudentTuitionFeeCalculate sc = new StudentTuitionFeeCalculate();
					sc.setId(-1L);
					return sc;
				}
			}
		}
			
		
		// Locking or unlocking only happens when there is an outstanding amount or an existing
		// receivable. Otherwise the method returns null and nothing is changed or saved.
		if(entity != null && (entity.getRestAmount() > 0 || entity.getReceivePayable() != null)) {
			entity.setIsLock(isLock);
		
			if(entity.getIsLock()) {
				
				
				ReceivePayAble receivePayAble = entity.getReceivePayable();
				ReceivePayAble receive = null;
				ReceivePayAble pay = null;
				// This is the first lock, with no receivable yet. The receivable is created for
				// the full calculation, saved before being linked, and the method returns early
				// without running the adjustment or transfer logic.
				if(receivePayAble == null) {
					receivePayAble = createReceivePayAbleByTuitionFeeCalculate(entity);
					receivePayAble = receivePayAbleService.save(receivePayAble);
					entity.setReceivePayable(receivePayAble);
					entity = save(entity);
					return entity;
				} else {				
					FeeItem fee = feeItemService.findByCode(EducationConstant.FeeCodeEnum.HP.getValue());
					double amount = receivePayAble.getAmountReceived();
					List<ReceivePayAble> listSub = receivePayAbleRepository.getListChildByParentId(receivePayAble.getId());
					if(listSub != null && listSub.size() > 0) {
						for (ReceivePayAble sub : listSub) {
							amount += sub.getAmountReceived() * sub.getIsReceive();
						}
					}
					// Settled amount = parent's amountReceived plus each child's amountReceived
					// times its isReceive. Example: parent 1000, one receive child 200 (+1) and
					// one pay child 50 (-1) gives 1150, assuming isReceive holds +1 and -1 for the
					// two directions.
					if(entity.getRestAmount() > amount) {
						String note = "Điều chỉnh tăng học phí sinh viên: "+ entity.getStudent().getDisplayName() + "-" + entity.getStudent().getStudentCode() +
								", Học kỳ: " + entity.getSemester().getSemesterCode();
						if(entity.getRegisterPeriod() != null) {
							note += ", Đợt học: " +entity.getRegisterPeriod().getName();
						}
						
						// Only the difference is booked, as a new receive linked to the original
						// record. Example: restAmount 1300 against settled 1150 creates a receive
						// of 150, and the original record is left unchanged.
						receive = createReceivePayAble(entity.getStudent(), entity.getSemester(), entity.getRegisterPeriod()
								, entity.getRestAmount()- amount, Const.ReceivePayAbleType.TuitionFee.getValue(), Const.IsReceive.Receive.getValue(), fee,
								Const.ReceivePayAbleStatus.InUse.getValue(), note);
						receive.setAdjustedReceivePayAble(receivePayAble);
						receivePayAbleRepository.save(receive);
						receivePayAble = receivePayAbleService.checkReceivePayAbleIsComplete(receivePayAble);
					} else if(entity.getRestAmount() < amount) {
						String note = "Điều chỉnh giảm học phí sinh viên: "+ entity.getStudent().getDisplayName() + "-" + entity.getStudent().getStudentCode() +
								", Học kỳ: " + entity.getSemester().getSemesterCode();
						if(entity.getRegisterPeriod() != null) {
							note += ", Đợt học: " +entity.getRegisterPeriod().getName();
						}		
						// This branch is the reverse of the one above. Example: restAmount 1000
						// against settled 1150 creates a pay of 150. When the two are equal, no
						// adjustment record is created.
						pay = createReceivePayAble(entity.getStudent(), entity.getSemester(), entity.getRegisterPeriod()
								, amount - entity.getRestAmount(), Const.ReceivePayAbleType.TuitionFee.getValue(), Const.IsReceive.Pay.getValue(), fee,
								Const.ReceivePayAbleStatus.InUse.getValue(), note);		
						pay.setAdjustedReceivePayAble(receivePayAble);
						receivePayAbleRepository.save(pay);
						receivePayAble = receivePayAbleService.checkReceivePayAbleIsComplete(receivePayAble);
					}
					
					// Ids default to 0 when the receivable has no semester, period or student, so
					// the transfer call always receives non-null ids.
					Long semesterId = 0L;
					if(receivePayAble.getSemester() != null) {
						semesterId = receivePayAble.getSemester().getId();
					}
					Long periodId = 0L;
					if(receivePayAble.getRegisterPeriod() != null) {
						periodId = receivePayAble.getRegisterPeriod().getId();
					}
					Long studentId = 0L;
					if(receivePayAble.getStudent() != null) {
						studentId = receivePayAble.getStudent().getId();
					}
					// The transfer runs after any adjustment has been saved and the parent has
					// been rechecked, so it sees the new balance. It runs even when no adjustment
					// was needed.
					tuitionFeeService.tranferMoneyMulti(semesterId, periodId, studentId);
				}
			
			}
			// Unlocking (isLock false) only flips the flag and saves. Receivables already created
			// by an earlier lock are kept.
			entity = studentTuitionFeeCalculateRepository.save(entity);
			return entity;
		}
		
		return null;
	}
	
	/**
	 * Builds an unsaved receivable with a single detail line. Amount, amountReceived,
	 * amountAfterBalance and the detail totals all start at the same value. Returns null when
	 * student is null.
	 */
	public ReceivePayAble createReceivePayAble(Student student, Semester semester, SemesterRegisterPeriod registerPeriod, Double amount,
											   int type, Integer isReceive, FeeItem feeItem, Integer status, String note) {
		if(student != null) {				
			Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
			User modifiedUser = null;
			LocalDateTime currentDate = LocalDateTime.now();
			// Without an authentication, the audit fields record "Unknown User". When there is
			// one, the principal is cast to User, so another principal type would throw here.
			String currentUserName = "Unknown User";
			if (authentication != null) {
				modifiedUser = (User) authentication.getPrincipal();
				currentUserName = modifiedUser.getUsername();
			}
			ReceivePayAble receivePayAble = new ReceivePayAble();
			receivePayAble.setCreateDate(currentDate);
			receivePayAble.setCreatedBy(currentUserName);
			receivePayAble.setModifiedBy(currentUserName);
			receivePayAble.setModifyDate(currentDate);
			receivePayAble.setStudent(student);
			// The class-related fields are copied only when the student has an enrollment class;
			// otherwise they stay null.
			if(student.getEnrollmentClass()!= null) {
				receivePayAble.setCourseYear(student.getEnrollmentClass().getCourseyear());
				receivePayAble.setDepartment(student.getEnrollmentClass().getDepartment());
				receivePayAble.setSpeciality(student.getEnrollmentClass().getSpeciality());
				receivePayAble.setEnrollmentClass(student.getEnrollmentClass());
				receivePayAble.setTrainingBase(student.getEnrollmentClass().getTrainingBase());
			}
			receivePayAble.setSemester(semester);
			receivePayAble.setRegisterPeriod(registerPeriod);
			receivePayAble.setAmount(amount);
			receivePayAble.setAmountReceived(amount);
			receivePayAble.setAmountAfterBalance(amount);
			receivePayAble.setType(type);
			receivePayAble.setIsReceive(isReceive);
			receivePayAble.setNote(note);
			receivePayAble.setStatus(status);			
			Set<ReceivePayAbleDetail> details = new HashSet<ReceivePayAbleDetail>();
			ReceivePayAbleDetail receivePayAbleDetail = new ReceivePayAbleDetail();
			receivePayAbleDetail.setAmount(amount);
			receivePayAbleDetail.setTotalAmount(amount);
			receivePayAbleDetail.setFeeItem(feeItem);
			receivePayAbleDetail.setIsReceive(isReceive);
			receivePayAbleDetail.setNote(note);
			receivePayAbleDetail.setReceivePayAble(receivePayAble);
			receivePayAbleDetail.setType(type);
			receivePayAble.setReceivPayAbleDate(new Date());
			details.add(receivePayAbleDetail);
			
			receivePayAble.setDetails(details);		
			
			
			return receivePayAble;
		}
		return null;
	}
	
	@Override
	public StudentTuitionFeeCalculate findByStudentAndSemester(Long studentId, Long semesterId) {
		List<StudentTuitionFeeCalculate> list = studentTuitionFeeCalculateRepository.findByStudentAndSemester(studentId, semesterId);
		// When several calculations match, only the first one from the repository is returned.
		if(list!=null && list.size() > 0) {
			return list.get(0);
		}
		return null;
	}
	
	@Override
	public StudentTuitionFeeCalculate findByStudentAndSemester(Long studentId, Long semesterId, Long registerPeriodId, Integer type, Long trainingBaseId) {
		if(studentId != null && studentId.longValue() > 0) {
			String sql = "SELECT r FROM StudentTuitionFeeCalculate r WHERE r.student.id=:studentId ";
			if(semesterId != null && semesterId.longValue() > 0) {
				sql += " AND r.semester.id=:semesterId ";
			}else {
				sql += " AND r.semester is null ";
			}
			if(registerPeriodId != null && registerPeriodId.longValue() > 0) {
				sql += " AND r.registerPeriod.id=:registerPeriodId ";
			}else {
				sql += " AND r.registerPeriod is null ";
			}
			if(type != null) {
				sql += " AND r.type=:type ";
			}else {
				sql += " AND r.type is null ";
			}
			
			if(trainingBaseId != null && trainingBaseId > 0) {
				sql += " AND r.trainingBase.id =:trainingBaseId ";
			}
			
			Query q = manager.createQuery(sql, StudentTuitionFeeCalculate.class);
			q.setParameter("studentId", studentId);
			// Parameters are bound under the same conditions that added them to the query. Binding
			// a name the query does not contain would make the query fail.
			if(semesterId != null && semesterId.longValue() > 0) {
				q.setParameter("semesterId", semesterId);
			}
			if(registerPeriodId != null && registerPeriodId.longValue() > 0) {
				q.setParameter("registerPeriodId", registerPeriodId);
			}
			if(type != null) {
				q.setParameter("type", type);
			}
			if(trainingBaseId != null && trainingBaseId > 0) {
				q.setParameter("trainingBaseId", trainingBaseId);
			}
			List<StudentTuitionFeeCalculate> list = q.getResultList();	
			if(list!=null && list.size() > 0) {
				return list.get(0);
			}
		}
		return null;
		
	}
	
	/**
	 * Unlike the lookup above, a missing student, semester or period id is not filtered at all,
	 * but a null type still restricts the results to rows whose type is null. The studentCode is
	 * matched as a substring.
	 */
	public List<StudentTuitionFeeCalculate> find(Long studentId, String studentCode, Long semesterId, Long registerPeriodId, Integer type) {	
		String sql = "SELECT r FROM StudentTuitionFeeCalculate r WHERE 1=1";
		
		if(studentId != null && studentId > 0) {
			sql += " AND r.student.id=:studentId ";
		}
		if(studentCode != null && studentCode.length() > 0) {
			sql += " AND r.student.studentCode like :studentCode ";
		}
		if(semesterId != null && semesterId > 0) {
			sql += " AND r.semester.id=:semesterId ";
		}
		if(registerPeriodId != null && registerPeriodId > 0) {
			sql += " AND r.registerPeriod.id=:registerPeriodId ";
		}
		if(type != null) {
			sql +=" AND r.type=:type ";
		}else {
			sql +=" AND r.type is null ";
		}
		
		sql+= " ORDER BY r.student.firstName,r.student.studentCode ";
		
		Query q = manager.createQuery(sql, StudentTuitionFeeCalculate.class);
		if(studentId != null && studentId > 0) {
			q.setParameter("studentId", studentId);
		}
		if(studentCode != null && studentCode.length() > 0) {
			q.setParameter("studentCode", "%" + studentCode + "%");
		}
		if(semesterId != null && semesterId > 0) {
			q.setParameter("semesterId", semesterId);
		}
		if(registerPeriodId != null && registerPeriodId > 0) {
			q.setParameter("registerPeriodId", registerPeriodId);
		}
		if(type != null) {
			q.setParameter("type", type);
		}
		
		List<StudentTuitionFeeCalculate> list = q.getResultList();
		
		return list;
	}

	@Override
	public List<StudentTuitionFeeCalculateDto> findReturnDto(Long studentId, String studentCode, Long semesterId,
			Long registerPeriodId, Integer type) {
		List<StudentTuitionFeeCalculate> lst = find(studentId, studentCode, semesterId, registerPeriodId, type);
		if(lst != null && lst.size() > 0) {
			List<StudentTuitionFeeCalculateDto> ret = new ArrayList<>();
			for (StudentTuitionFeeCalculate studentTf : lst) {
				StudentTuitionFeeCalculateDto dto = new StudentTuitionFeeCalculateDto(studentTf);
				ret.add(dto);
			}
			return ret;
		}
		return null;
	}

}
