/*
 * Computes, stores, locks and reports per-student tuition calculations for a semester, register
 * period and training base. caculateTuitionBySemesterPeriod builds one calculation from a
 * student's course-subject registrations, fee schedules, study history and discounts, and the bulk
 * methods feed it students or calculations in chunks of 100. Some bulk methods call back through
 * the injected studentTuitionFeeCalculateService, so those calls pass through the Spring proxy and
 * its class-level transaction. lockTuitionFee turns a calculated amount into a ReceivePayAble, or
 * into receive or pay adjustments against an existing one, then asks tuitionFeeService to move
 * money. The remaining methods build JPQL searches, pages, discount summaries and a date report
 * over the stored calculations.
 */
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
import com.calrerix.education.domain.StudentCourseSubject;
import com.calrerix.education.domain.StudentTuitionFeeCalculateDetail;
import com.calrerix.education.dto.StudentCourseSubjectDto;
import com.calrerix.education.dto.TuitionFeePerSemesterByProgramDetailDto;
import com.calrerix.education.dto.functiondto.TuitionFeeCalculateSearchDto;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import com.calrerix.core.domain.TrainingBase;
import com.calrerix.education.domain.EducationProgramTuitionFee;
import com.calrerix.education.domain.EnrollmentClass;
import com.calrerix.education.dto.ClassSemesterTuitionDiscountSummaryDto;
import org.springframework.transaction.annotation.Propagation;
import com.calrerix.education.domain.EducationProgram;
import com.calrerix.education.domain.ProgramSubject;
import com.calrerix.education.domain.StudentEducationProgram;
import com.calrerix.education.dto.EnrollmentClassDto;
import com.calrerix.education.dto.functiondto.SearchObjectDto;
import com.calrerix.education.utils.FormatNumberUtil;
import com.calrerix.education.domain.StudentSubjectMark;
import com.calrerix.education.dto.functiondto.SearchEducationProgramTutionFeeDto;
import com.calrerix.education.domain.DiscountTuitionFee;
import com.calrerix.education.domain.DiscountTuitionFeeItem;
import com.calrerix.education.domain.ProgramSubjectSemester;
import com.calrerix.education.domain.StudentCourseSubjectCancelFee;
import com.calrerix.education.domain.Subject;
import com.calrerix.education.domain.StudentObject;
import com.calrerix.education.dto.StudentDto;
import com.calrerix.education.dto.StudentStatusStudentSemesterDto;
import com.calrerix.education.dto.functiondto.SearchTutionDiscountDto;
import com.calrerix.education.dto.reportdto.StudentTutionDiscountReportDto;
import com.calrerix.core.dto.PersonDto;
import com.calrerix.education.dto.functiondto.TuitionFeeCaculateReportByDateResultDto;
import com.calrerix.education.utils.DateUtils;
import com.calrerix.education.utils.EduDateTimeUtil;

/**
 * Every public method runs in a transaction by default. Methods marked Propagation.NEVER refuse to
 * start inside one, so calls they make through studentTuitionFeeCalculateService each open their
 * own. manager comes from GenericServiceImpl and runs the hand-built JPQL queries below.
 */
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
	
	/**
	 * This field refers to this same bean through its Spring proxy. Calls made through it, rather
	 * than through this, get the transactional behaviour. The chunked bulk methods rely on that so
	 * that, under a NEVER caller, each chunk or record gets its own transaction.
	 */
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

	/**
	 * Supplies the logged-in user's training bases, which scope many searches and the bulk
	 * calculations.
	 */
	@Autowired
	UserTrainingBaseService userTrainingBaseService;
	
	@Autowired
	EducationVoucherService educationVoucherService;
	
	@Autowired
	VoucherDetailRecievePayAbleLinkRepository voucherDetailRecievePayAbleLinkRepository;
	
	/**
	 * Receives the money transfer that lockTuitionFee requests after posting an adjustment.
	 */
	@Autowired
	private TuitionFeeService tuitionFeeService;
	
	@Autowired
	EducationVoucherDetailRepository educationVoucherDetailRepository;
	
	@Autowired
	private StudentService studentService;
	
	/**
	 * Source of the cancel-fee percentages used in the pricing loop for registrations with status
	 * -4.
	 */
	@Autowired
	private StudentCourseSubjectCancelFeeRepository studentCourseSubjectCancelFeeRepository;
	
	@Autowired
	private TrainingBaseRepository trainingBaseRepository;
	
	/**
	 * Answers the lock and calculate permission checks, either overall for the logged-in user or
	 * for one enrollment class.
	 */
	@Autowired
	private RoleTutionEnrollmentClassService roleTutionEnrollmentClassService;
	
	/**
	 * Supplies the class ids that a user may see in the permission-scoped paged search.
	 */
	@Autowired
	private RoleTutionEnrollmentClassRepository roleTutionEnrollmentClassRepository;
	
	/**
	 * Resolves the user behind a modifiedBy username so that report groups can show a person.
	 */
	@Autowired
	StaffRepository staffRepository;
	
	/**
	 * Provides program-subject-semester rows, which can override a detail's unit price or subject
	 * coefficient.
	 */
	@Autowired
	private ProgramSubjectSemesterRepository programSubjectSemesterRepository;
	
	/**
	 * Wraps the entity in a DTO, and a null from findById yields null instead of an exception.
	 */
	@Override
	public StudentTuitionFeeCalculateDto getDtoById(Long id) {
		StudentTuitionFeeCalculate entity =findById(id);
		if(entity!=null) {
			return new StudentTuitionFeeCalculateDto(entity);
		}
		return null;
	}

	/**
	 * Sets the lock flag on one calculation and, when locking, posts its amount to receivables. It
	 * returns a stub with id -1 when the per-class lock permission is refused. It returns null
	 * when the calculation is missing or has neither a positive restAmount nor a receivable, and
	 * otherwise the saved entity. Unlocking only saves the flag. The first lock creates and links
	 * a receivable and returns at once. A later lock compares restAmount with what is already
	 * posted, adds one adjustment for the difference, then runs
	 * tuitionFeeService.tranferMoneyMulti for the same semester, period and student.
	 */
	@Override
	public StudentTuitionFeeCalculate lockTuitionFee(Long id, StudentTuitionFeeCalculate entity, boolean isLock, boolean isPermission) {
		// KHÓA HỌC PHÍ
		if (entity == null || entity.getDetails()== null || entity.getDetails().size()<1) {
			// The calculation is reloaded when the caller passes only an id, or an entity whose
			// details are missing or empty. The entity argument is therefore used only when it
			// already carries detail rows.
			entity = findById(id);
		}
		
		// The per-class check runs only when isPermission is set and the student has a class with
		// an id. A student without a class skips the check and is processed.
		if(isPermission) {
			if(entity!=null && entity.getStudent()!=null && entity.getStudent().getEnrollmentClass()!=null && entity.getStudent().getEnrollmentClass().getId()!=null) {
				boolean isLockCoffice=true;
				isLockCoffice = roleTutionEnrollmentClassService.getLockByLoginUser(entity.getStudent().getEnrollmentClass().getId());
				if(!isLockCoffice) {
					StudentTuitionFeeCalculate sc = new StudentTuitionFeeCalculate();
					// The id -1 is a sentinel that lets callers tell a refused permission apart
					// from the null returned for a missing or empty calculation.
					sc.setId(-1L);
					return sc;
				}
			}
		}
			
		
		// When restAmount is zero or negative and there is no receivable, there is nothing to
		// post, so the method returns null and leaves the flag unchanged.
		if(entity != null && (entity.getRestAmount() > 0 || entity.getReceivePayable() != null)) {
			entity.setIsLock(isLock);
		
			// Unlocking skips this block and falls through to the save below, which leaves any
			// receivable and its adjustments as they are.
			if(entity.getIsLock()) {
				
				
				ReceivePayAble receivePayAble = entity.getReceivePayable();
				ReceivePayAble receive = null;
				ReceivePayAble pay = null;
				// On the first lock, the receivable is built from the calculation, saved and
				// linked, and the calculation is saved. The early return skips the money transfer
				// at the end of the else branch.
				if(receivePayAble == null) {
					receivePayAble = createReceivePayAbleByTuitionFeeCalculate(entity);
					receivePayAble = receivePayAbleService.save(receivePayAble);
					entity.setReceivePayable(receivePayAble);
					entity = save(entity);
					return entity;
				} else {				
					FeeItem fee = feeItemService.findByCode(EducationConstant.FeeCodeEnum.HP.getValue());
					// amount is what has been posted so far: the parent's amountReceived plus, for
					// each child adjustment, its amountReceived multiplied by its isReceive value.
					// Example: a parent of 5,000,000 and one child of 1,000,000 with isReceive 1
					// give 6,000,000.
					double amount = receivePayAble.getAmountReceived();
					List<ReceivePayAble> listSub = receivePayAbleRepository.getListChildByParentId(receivePayAble.getId());
					if(listSub != null && listSub.size() > 0) {
						for (ReceivePayAble sub : listSub) {
							amount += sub.getAmountReceived() * sub.getIsReceive();
						}
					}
					// When restAmount is above the posted total, a receive adjustment is added for
					// the difference. Continuing the example, a recalculated restAmount of
					// 6,500,000 against 6,000,000 posted creates a 500,000 receive. Equal amounts
					// add nothing and go straight to the transfer.
					if(entity.getRestAmount() > amount) {
						String note = "Điều chỉnh tăng học phí sinh viên: "+ entity.getStudent().getDisplayName() + "-" + entity.getStudent().getStudentCode() +
								", Học kỳ: " + entity.getSemester().getSemesterCode();
						if(entity.getRegisterPeriod() != null) {
							note += ", Đợt học: " +entity.getRegisterPeriod().getName();
						}
						
						receive = createReceivePayAble(entity.getStudent(), entity.getSemester(), entity.getRegisterPeriod()
								, entity.getRestAmount()- amount, Const.ReceivePayAbleType.TuitionFee.getValue(), Const.IsReceive.Receive.getValue(), fee,
								Const.ReceivePayAbleStatus.InUse.getValue(), note);
						// The adjustment points back at the original receivable through
						// adjustedReceivePayAble. checkReceivePayAbleIsComplete then re-evaluates
						// the original after the adjustment has been saved.
						receive.setAdjustedReceivePayAble(receivePayAble);
						receivePayAbleRepository.save(receive);
						receivePayAble = receivePayAbleService.checkReceivePayAbleIsComplete(receivePayAble);
					} else if(entity.getRestAmount() < amount) {
						String note = "Điều chỉnh giảm học phí sinh viên: "+ entity.getStudent().getDisplayName() + "-" + entity.getStudent().getStudentCode() +
								", Học kỳ: " + entity.getSemester().getSemesterCode();
						if(entity.getRegisterPeriod() != null) {
							note += ", Đợt học: " +entity.getRegisterPeriod().getName();
						}		
						pay = createReceivePayAble(entity.getStudent(), entity.getSemester(), entity.getRegisterPeriod()
								, amount - entity.getRestAmount(), Const.ReceivePayAbleType.TuitionFee.getValue(), Const.IsReceive.Pay.getValue(), fee,
								Const.ReceivePayAbleStatus.InUse.getValue(), note);		
						pay.setAdjustedReceivePayAble(receivePayAble);
						receivePayAbleRepository.save(pay);
						receivePayAble = receivePayAbleService.checkReceivePayAbleIsComplete(receivePayAble);
					}
					
					// A missing semester, period or student is passed to the transfer as 0 rather
					// than null.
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
					tuitionFeeService.tranferMoneyMulti(semesterId, periodId, studentId);
				}
			
			}
			// This save stores the flag in both the locking and unlocking paths, and the
			// repository's saved instance is returned.
			entity = studentTuitionFeeCalculateRepository.save(entity);
			return entity;
		}
		
		return null;
	}
	
	/**
	 * Builds an unsaved receivable with one detail row that carries the same amount, fee item,
	 * direction and note. The amount fills amount, amountReceived and amountAfterBalance alike.
	 * Course year, department, speciality, class and training base come from the student's class
	 * when there is one. Audit fields use the logged-in principal's username, or "Unknown User"
	 * without authentication. Returns null for a null student. lockTuitionFee uses it for its
	 * increase and decrease adjustments.
	 */
	public ReceivePayAble createReceivePayAble(Student student, Semester semester, SemesterRegisterPeriod registerPeriod, Double amount,
											   int type, Integer isReceive, FeeItem feeItem, Integer status, String note) {
		if(student != null) {				
			Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
			User modifiedUser = null;
			LocalDateTime currentDate = LocalDateTime.now();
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
			// The receivable date is the moment of creation, not the calculation date used by
			// createReceivePayAbleByTuitionFeeCalculate.
			receivePayAble.setReceivPayAbleDate(new Date());
			details.add(receivePayAbleDetail);
			
			receivePayAble.setDetails(details);		
			
			
			return receivePayAble;
		}
		return null;
	}
	
	/**
	 * Takes the first row of the repository's list, or null when the list is empty. When there are
	 * several rows, which one is chosen depends on the repository's ordering.
	 */
	@Override
	public StudentTuitionFeeCalculate findByStudentAndSemester(Long studentId, Long semesterId) {
		List<StudentTuitionFeeCalculate> list = studentTuitionFeeCalculateRepository.findByStudentAndSemester(studentId, semesterId);
		if(list!=null && list.size() > 0) {
			return list.get(0);
		}
		return null;
	}
	
	/**
	 * Finds one calculation by an exact key. A null or non-positive semester or period, or a null
	 * type, does not widen the search; it requires that column to be null. So period 0 matches
	 * only calculations without a register period. trainingBaseId is the one optional filter.
	 * Returns null when studentId is missing or non-positive, or when nothing matches.
	 */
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
			
			// Parameters are bound under the same conditions that added their clauses. Both sets
			// of checks must change together, or the query fails on a missing or unknown
			// parameter.
			Query q = manager.createQuery(sql, StudentTuitionFeeCalculate.class);
			q.setParameter("studentId", studentId);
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
	 * Unlike the exact lookup above, a null or non-positive id here drops its filter and matches
	 * any value; only type keeps the rule that null means "is null". studentCode is wrapped in %
	 * so it matches anywhere in the code. Results are ordered by first name, then student code.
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

	/**
	 * Returns null, not an empty list, when nothing matches.
	 */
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

	/**
	 * Persists calculations that were priced elsewhere and arrive as DTOs, one per student and
	 * semester. An existing calculation found by student and semester is reused and its details
	 * are replaced; otherwise a new one is created. Per-learning-type totals and credit counts are
	 * rebuilt from the DTO's course subjects, and the lock flag is cleared. All results are saved
	 * in one repository call. Returns null when the input is empty or no DTO qualifies.
	 */
	@Override
	public List<StudentTuitionFeeCalculate> saveTuitionFeeCalculated(List<TuitionFeePerSemesterByProgramDetailDto> dtos) {
		if (dtos != null && !dtos.isEmpty()) {
			Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
			User modifiedUser = null;
			LocalDateTime currentDate = LocalDateTime.now();
			String currentUserName = "Unknown User";
			if (authentication != null) {
				modifiedUser = (User) authentication.getPrincipal();
				currentUserName = modifiedUser.getUsername();
			}
			List<StudentTuitionFeeCalculate> list = new ArrayList<>();
			for (TuitionFeePerSemesterByProgramDetailDto tuitionDetailDto : dtos) {
				// A DTO is skipped when it has no student or no course subjects, and so is a
				// student that the repository cannot find.
				if (tuitionDetailDto.getStudent() != null && tuitionDetailDto.getStudentCourseSubjectDtos() != null
						&& !tuitionDetailDto.getStudentCourseSubjectDtos().isEmpty()) {
					Student student = studentRepository.findOne(tuitionDetailDto.getStudent().getId());
					if (student != null) {
						StudentTuitionFeeCalculate tuitionFeeCalculate = null;
						Boolean isUpdate = true;
						tuitionFeeCalculate = findByStudentAndSemester(tuitionDetailDto.getStudent().getId(),
								tuitionDetailDto.getSemesterId());
						if (tuitionFeeCalculate == null) {
							tuitionFeeCalculate = new StudentTuitionFeeCalculate();
							tuitionFeeCalculate.setCreateDate(currentDate);
							tuitionFeeCalculate.setCreatedBy(currentUserName);
							isUpdate = false;
						}

						tuitionFeeCalculate.setStudent(student);
						tuitionFeeCalculate.setModifyDate(currentDate);
						tuitionFeeCalculate.setModifiedBy(currentUserName);
						// Without a register period id, the entity keeps whatever period it
						// already had.
						if (tuitionDetailDto.getRegisterPeriodId() != null) {
							SemesterRegisterPeriod registerPeriod = semesterRegisterPeriodRepository
									.findOne(tuitionDetailDto.getRegisterPeriodId());
							tuitionFeeCalculate.setRegisterPeriod(registerPeriod);
						}

						tuitionFeeCalculate.setCalculateDate(new Date());
						tuitionFeeCalculate.setTotalTuitionFee(tuitionDetailDto.getAmount());
						tuitionFeeCalculate.setDiscountPercent(tuitionDetailDto.getDiscountPercent());
						// With a positive discountPercent, restAmount = total - total * percent /
						// 100; for example, 10,000,000 at 20 gives 8,000,000. A null or zero
						// percent copies the DTO amount.
						if (tuitionFeeCalculate.getDiscountPercent() != null
								&& tuitionFeeCalculate.getDiscountPercent() > 0) {
							Double restAmount = tuitionFeeCalculate.getTotalTuitionFee()
									- (tuitionFeeCalculate.getTotalTuitionFee()
											* tuitionFeeCalculate.getDiscountPercent()) / 100;
							tuitionFeeCalculate.setRestAmount(restAmount);

						} else {
							tuitionFeeCalculate.setRestAmount(tuitionDetailDto.getAmount());
						}

						// Saving a recalculation reopens the record: the lock flag is cleared even
						// if it was set.
						tuitionFeeCalculate.setIsLock(false);
						Semester semester = semesterRepository.findById(tuitionDetailDto.getSemesterId());
						if (semester != null) {
							tuitionFeeCalculate.setSemester(semester);
						}
						// The per-type fee totals and the credit count restart at zero and are
						// accumulated in the detail loop below, so stale values from a reused
						// entity do not carry over.
						tuitionFeeCalculate.setFirstTimeLearnFee((double) 0);
						tuitionFeeCalculate.setRelearnFee((double) 0);
						tuitionFeeCalculate.setUpgradeMarkFee((double) 0);
						tuitionFeeCalculate.setNumberOfCredit(0);

						Set<StudentTuitionFeeCalculateDetail> details = new HashSet<>();
						if (tuitionDetailDto.getStudentCourseSubjectDtos() != null
								&& tuitionDetailDto.getStudentCourseSubjectDtos().size() > 0) {
							tuitionFeeCalculate.setNumberOfSubject(tuitionDetailDto.getStudentCourseSubjectDtos().size());
							for (StudentCourseSubjectDto dto : tuitionDetailDto.getStudentCourseSubjectDtos()) {
								StudentTuitionFeeCalculateDetail detail = new StudentTuitionFeeCalculateDetail();
								detail.setCreateDate(currentDate);
								detail.setCreatedBy(currentUserName);
								detail.setFeeUnit(dto.getTuitionFeePerCredit());
								FeeItem fee = feeItemService.findByCode(EducationConstant.FeeCodeEnum.HP.getValue());
								detail.setFeeItem(fee);
								detail.setFormula(1);

								detail.setStudentTuitionFeeCalculate(tuitionFeeCalculate);
								// The registration is reloaded to reach its course subject and the
								// subject's credit count used below.
								StudentCourseSubject scs = studentCourseSubjectRepository.findOne(dto.getId());
								detail.setCourseSubject(scs.getCourseSubject());

								detail.setIsMainSpec(dto.getIsMainSpec());
								detail.setDiscountValue(0.0d);
								detail.setLearningType(dto.getTypeRegister());
								detail.setTuitionFee(dto.getTuitionFee());

								// No discount is applied on this path, so each detail's restAmount
								// equals its tuitionFee.
								detail.setRestAmount(detail.getTuitionFee() - detail.getDiscountValue());

								detail.setObjectCoefficient(1d);
								detail.setSubjectCoefficient(1d);
								tuitionFeeCalculate.setNumberOfCredit(tuitionFeeCalculate.getNumberOfCredit()
										+ scs.getCourseSubject().getSemesterSubject().getSubject().getNumberOfCredit());
								// The detail's fee is added to the first-time, relearn or
								// upgrade-mark total according to its learning type. A detail of
								// any other type appears only in the detail list.
								if (detail.getLearningType().equals(
										EducationConstant.StudentCourseSubjectRegisterType.Normal.getValue())) {
									tuitionFeeCalculate.setFirstTimeLearnFee(tuitionFeeCalculate.getFirstTimeLearnFee()
											+ detail.getTuitionFee());
								} else if (detail.getLearningType().equals(
										EducationConstant.StudentCourseSubjectRegisterType.Relearn.getValue())) {
									tuitionFeeCalculate.setRelearnFee(
											tuitionFeeCalculate.getRelearnFee() + detail.getTuitionFee());
								} else if (detail.getLearningType().equals(
										EducationConstant.StudentCourseSubjectRegisterType.UpgradeMark.getValue())) {
									tuitionFeeCalculate
											.setUpgradeMarkFee(tuitionFeeCalculate.getUpgradeMarkFee() + detail.getTuitionFee());
								}
								details.add(detail);
							}
						}
						// A reused entity's detail collection is cleared and refilled in place
						// instead of being replaced, so the managed entity keeps the same
						// collection instance.
						if (tuitionFeeCalculate.getDetails() == null) {
							tuitionFeeCalculate.setDetails(details);
						} else {
							tuitionFeeCalculate.getDetails().clear();
							tuitionFeeCalculate.getDetails().addAll(details);
						}
						list.add(tuitionFeeCalculate);
					}
				}
			}
			if (list.size() > 0) {
				// One save covers the whole batch, and the saved instances replace the built ones
				// in the returned list.
				list = studentTuitionFeeCalculateRepository.save(list);
				return list;
			}
		}
		return null;

	}

	/**
	 * Pages the students that match the class filters, each with their calculation for the
	 * semester when one exists. The semester and optional period conditions sit in the ON clause
	 * of the right join. A student without a calculation therefore still yields a row, with an
	 * empty calculation part, instead of being filtered out. The count query counts students over
	 * the same join and where clause, so the paging total matches the rows.
	 */
	@Override
	public Page<StudentTuitionFeeCalculateDto> getListStudentTuitionFeeCalculate(Long semesterId, Long registerPeriod, Long courseYearId, Long departmentId,
																				 Long specialityId, Long enrollmentClassId, int pageIndex,
																				 int pageSize) {

		String sql = "select new com.calrerix.education.dto.StudentTuitionFeeCalculateDto(rp,s) from StudentTuitionFeeCalculate rp right join rp.student s on rp.semester.id=:semesterId  ";

		String countSQL = "select COUNT(s) from StudentTuitionFeeCalculate rp right join rp.student s on rp.semester.id=:semesterId  ";

		if(registerPeriod != null && registerPeriod > 0){
			sql += " AND rp.registerPeriod.id =:registerPeriod ";
			countSQL += " AND rp.registerPeriod.id =:registerPeriod ";
		}


		// Filters go on the student's class rather than on the calculation, because the
		// calculation side can be null in this join.
		String whereClause = " where 1=1 ";

		if (courseYearId != null && courseYearId > 0) {
			whereClause += " AND (s.enrollmentClass.courseyear.id = :courseYearId)";
		}

		if (departmentId != null && departmentId > 0) {
			whereClause += " AND (s.enrollmentClass.department.id = :departmentId)";
		}

		if (specialityId != null && specialityId > 0) {
			whereClause += " AND (s.enrollmentClass.speciality.id = :specialityId)";
		}

		if (enrollmentClassId != null && enrollmentClassId > 0) {
			whereClause += " AND s.enrollmentClass.id = :enrollmentClassId ";
		}
		sql += whereClause
				+ " order by s.firstName, rp.totalTuitionFee desc ";
		countSQL += whereClause;
		Query q = manager.createQuery(sql, StudentTuitionFeeCalculateDto.class);
		Query qCount = manager.createQuery(countSQL);

		// semesterId is bound unconditionally because both ON clauses use it.
		q.setParameter("semesterId", semesterId);
		qCount.setParameter("semesterId", semesterId);
		if(registerPeriod != null && registerPeriod > 0){
			q.setParameter("registerPeriod", registerPeriod);
			qCount.setParameter("registerPeriod", registerPeriod);
		}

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

		// phan trang
		Long totalResult = (Long) qCount.getSingleResult();
		// pageIndex is 1-based. For example, pageIndex 3 with pageSize 20 skips 40 rows, and
		// PageRequest receives the 0-based index 2.
		q.setFirstResult((pageIndex - 1) * pageSize);
		q.setMaxResults(pageSize);
		Pageable page =
				new PageRequest(
						pageIndex - 1, pageSize);

		List<StudentTuitionFeeCalculateDto> list = q.getResultList();
		return new PageImpl<>(list, page, totalResult);
	}

	/**
	 * Uses the same right-join paging as the overload above, restricted to the logged-in user's
	 * training bases and, with isPermission, to the classes assigned to that user for tuition
	 * work. Returns null when the permission path finds no user, no roles or no classes, or when
	 * the user has no training bases. The join picks only calculations of type 1.
	 */
	@Override
	public Page<StudentTuitionFeeCalculateDto> getListStudentTuitionFeeCalculate(TuitionFeeCalculateSearchDto searchDto, int pageIndex, int pageSize,
																				 boolean isPermission) {
		List<Long> classId = null;
		if(isPermission){
			Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
			User modifiedUser = null;
			if(authentication!=null) {
				modifiedUser = (User)authentication.getPrincipal();
			}

			if(modifiedUser==null || modifiedUser.getRoles() == null || modifiedUser.getRoles().size() <= 0){
				return null;
			}
			classId = roleTutionEnrollmentClassRepository.findEnrollmentClassByUserSearch(modifiedUser.getId());
			if(classId == null || (classId != null && classId.size() <= 0)){
				return null;
			}
		}

		List<Long> listTrainingBaseId = userTrainingBaseService.getTrainingBaseIdByLoginUser();
		if(listTrainingBaseId == null || listTrainingBaseId.size() == 0){
			return null;
		}
		String sql = "select new com.calrerix.education.dto.StudentTuitionFeeCalculateDto(rp,s) from StudentTuitionFeeCalculate rp right join rp.student s on rp.semester.id=:semesterId AND rp.type=1 ";

		String countSQL = "select COUNT(s) from StudentTuitionFeeCalculate rp right join rp.student s on rp.semester.id=:semesterId AND rp.type=1 ";

		if(searchDto.getRegisterPeriodId() != null && searchDto.getRegisterPeriodId() > 0){
			sql += " AND rp.registerPeriod.id =:registerPeriod ";
			countSQL += " AND rp.registerPeriod.id =:registerPeriod ";
		}

		// A row passes when its calculation belongs to one of the user's bases, or when there is
		// no calculation and the student's class belongs to one. This keeps uncalculated students
		// visible without showing students of other bases.
		String whereClause = " where (rp.trainingBase.id in (:listTrainingBaseId) OR (rp.id is null AND s.enrollmentClass.trainingBase.id in (:listTrainingBaseId) ))";

		if (searchDto.getCourseYearId() != null && searchDto.getCourseYearId() > 0) {
			whereClause += " AND (s.enrollmentClass.courseyear.id = :courseYearId)";
		}

		if (searchDto.getDepartmentId() != null && searchDto.getDepartmentId() > 0) {
			whereClause += " AND (s.enrollmentClass.department.id = :departmentId)";
		}

		if (searchDto.getSpecialityId() != null && searchDto.getSpecialityId() > 0) {
			whereClause += " AND (s.enrollmentClass.speciality.id = :specialityId)";
		}

		if (searchDto.getEnrollmentClassId() != null && searchDto.getEnrollmentClassId() > 0) {
			whereClause += " AND s.enrollmentClass.id = :enrollmentClassId ";
		}

		if(classId != null && classId.size()>0) {
			whereClause += " AND s.enrollmentClass.id in (:listClassId) ";
		}

		if(searchDto.getStudentNameCode()!=null && searchDto.getStudentNameCode().length()>0) {
			whereClause += " AND (s.studentCode like  :studentCode or s.displayName like :studentCode) ";
		}
		sql += whereClause
				+ " order by s.firstName , rp.totalTuitionFee desc ";
		countSQL += whereClause;
		Query q = manager.createQuery(sql, StudentTuitionFeeCalculateDto.class);
		Query qCount = manager.createQuery(countSQL);

		q.setParameter("semesterId", searchDto.getSemesterId());
		qCount.setParameter("semesterId", searchDto.getSemesterId());
		q.setParameter("listTrainingBaseId", listTrainingBaseId);
		qCount.setParameter("listTrainingBaseId", listTrainingBaseId);
		if(searchDto.getRegisterPeriodId() != null && searchDto.getRegisterPeriodId() > 0){
			q.setParameter("registerPeriod", searchDto.getRegisterPeriodId());
			qCount.setParameter("registerPeriod", searchDto.getRegisterPeriodId());
		}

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
		if(classId != null && classId.size()>0) {
			q.setParameter("listClassId", classId);
			qCount.setParameter("listClassId", classId);
		}

		// The search text is bound as given, with no % added, so LIKE matches partially only when
		// the caller supplies the wildcards.
		if(searchDto.getStudentNameCode()!=null && searchDto.getStudentNameCode().length()>0) {
			q.setParameter("studentCode", searchDto.getStudentNameCode());
			qCount.setParameter("studentCode", searchDto.getStudentNameCode());
		}

		// phan trang
		Long totalResult = (Long) qCount.getSingleResult();
		q.setFirstResult((pageIndex - 1) * pageSize);
		q.setMaxResults(pageSize);
		Pageable page =
				new PageRequest(
						pageIndex - 1, pageSize);

		List<StudentTuitionFeeCalculateDto> list = q.getResultList();
		return new PageImpl<>(list, page, totalResult);
	}

	/**
	 * Returns the calculation entities themselves, unpaged, for type 1 in one semester, ordered by
	 * class code and student name. Unlike the paged search, the training-base filter goes through
	 * the student's class rather than the calculation. Students without a calculation do not
	 * appear, because there is no outer join. Returns null when the user has no training bases.
	 * unLockAll uses this list to pick the records to unlock.
	 */
	@Override
	public List<StudentTuitionFeeCalculate> getListStudentTuitionFeeCalculate(TuitionFeeCalculateSearchDto searchDto) {
		List<Long> listTrainingBaseId = userTrainingBaseService.getTrainingBaseIdByLoginUser();
		if (listTrainingBaseId == null || listTrainingBaseId.size() == 0)
			return null;
		StringBuilder sql = new StringBuilder("select rp from StudentTuitionFeeCalculate rp ");
		StringBuilder whereClause = new StringBuilder(
				" where 1=1 AND rp.semester.id=:semesterId AND rp.type=1 ");

		if (searchDto.getRegisterPeriodId() != null && searchDto.getRegisterPeriodId() > 0) {
			whereClause.append(" AND rp.registerPeriod.id =:registerPeriod ");
		}
		if (searchDto.getCourseYearId() != null && searchDto.getCourseYearId() > 0) {
			whereClause.append(" AND (rp.student.enrollmentClass.courseyear.id = :courseYearId)");
		}
		if (searchDto.getDepartmentId() != null && searchDto.getDepartmentId() > 0) {
			whereClause.append(" AND (rp.student.enrollmentClass.department.id = :departmentId)");
		}
		if (searchDto.getSpecialityId() != null && searchDto.getSpecialityId() > 0) {
			whereClause.append(" AND (rp.student.enrollmentClass.speciality.id = :specialityId)");
		}
		if (searchDto.getEnrollmentClassId() != null && searchDto.getEnrollmentClassId() > 0) {
			whereClause.append(" AND rp.student.enrollmentClass.id = :enrollmentClassId ");
		}
		if (searchDto.getStudentNameCode() != null && searchDto.getStudentNameCode().length() > 0) {
			whereClause.append(" AND (rp.student.studentCode like  :studentCode or rp.student.displayName like :studentCode) ");
		}
		whereClause.append(" AND rp.student.enrollmentClass.trainingBase.id in (:listTrainingBaseId) ");
		sql.append(whereClause);
		sql.append(" order by rp.student.enrollmentClass.classCode,rp.student.firstName,rp.student.lastName ");

		Query q = manager.createQuery(sql.toString(), StudentTuitionFeeCalculate.class);
		q.setParameter("semesterId", searchDto.getSemesterId());
		if (searchDto.getRegisterPeriodId() != null && searchDto.getRegisterPeriodId() > 0) {
			q.setParameter("registerPeriod", searchDto.getRegisterPeriodId());
		}
		if (searchDto.getCourseYearId() != null && searchDto.getCourseYearId() > 0) {
			q.setParameter("courseYearId", searchDto.getCourseYearId());
		}
		if (searchDto.getDepartmentId() != null && searchDto.getDepartmentId() > 0) {
			q.setParameter("departmentId", searchDto.getDepartmentId());
		}
		if (searchDto.getSpecialityId() != null && searchDto.getSpecialityId() > 0) {
			q.setParameter("specialityId", searchDto.getSpecialityId());
		}
		if (searchDto.getEnrollmentClassId() != null && searchDto.getEnrollmentClassId() > 0) {
			q.setParameter("enrollmentClassId", searchDto.getEnrollmentClassId());
		}
		// As in the paged search, the name is bound without added wildcards.
		if (searchDto.getStudentNameCode() != null && searchDto.getStudentNameCode().length() > 0) {
			q.setParameter("studentCode", searchDto.getStudentNameCode());
		}
		q.setParameter("listTrainingBaseId", listTrainingBaseId);
		java.util.List<StudentTuitionFeeCalculate> list = q.getResultList();
		return list;
	}

	/**
	 * Locks or unlocks the listed calculations one by one through lockTuitionFee. With
	 * isPermission, the user's overall lock permission is checked first, and a refusal returns
	 * null for the whole call; lockTuitionFee then repeats the check per class. Each outcome,
	 * including null or the -1 stub, is passed to the DTO constructor and added to the result.
	 */
	@Override
	public List<StudentTuitionFeeCalculateDto> lockMultiTuitionFeeCalculate(
			List<Long> studentTuitionFeeCalculateIds, Boolean isLock, boolean isPermission) {
		if (isPermission == true) {
			boolean isLockReceive = roleTutionEnrollmentClassService.getLockByLoginUser();
			if (isLockReceive == false)
				return null;
		}
		if (studentTuitionFeeCalculateIds != null && studentTuitionFeeCalculateIds.size() > 0) {
			List<StudentTuitionFeeCalculateDto> ret = new ArrayList<StudentTuitionFeeCalculateDto>();
			for (Long studentTuitionFeeCalculateId : studentTuitionFeeCalculateIds) {
				StudentTuitionFeeCalculate lockedTuition = lockTuitionFee(studentTuitionFeeCalculateId, null, isLock,
						isPermission);
				ret.add(new StudentTuitionFeeCalculateDto(lockedTuition));
			}
			return ret;
		}

		return null;
	}

	/**
	 * Runs outside any transaction and locks the semester's unlocked calculations within the class
	 * filters, 100 at a time. lockListTuitionFeeCalculate is called on this, but it reaches
	 * lockTuitionFee through the proxy, so each record is locked and committed in its own
	 * transaction. A failure therefore stops later records without undoing earlier ones. Returns
	 * the calculations as loaded, not what lockTuitionFee returned, or null when the permission
	 * check fails.
	 */
	@Override
	@Transactional(propagation = Propagation.NEVER)
	public List<StudentTuitionFeeCalculate> lockMultiTuitionFeeCalculate(Long semesterId, Long courseYearId,
			Long departmentId, Long specialityId, Long enrollmentClassId, Boolean isLock, boolean isPermission) {
		if (isPermission == true) {
			boolean isLockReceive = roleTutionEnrollmentClassService.getLockByLoginUser();
			if (isLockReceive == false)
				return null;
		}

		System.out.println("Start get list" + new Date());
		List<StudentTuitionFeeCalculate> list = getListStudentTuitionFeeCalculate(semesterId, courseYearId,
				departmentId, specialityId, enrollmentClassId);
		List<StudentTuitionFeeCalculate> ret = new ArrayList<StudentTuitionFeeCalculate>();
		System.out.println("Stop get list, start run" + new Date());
		if (list != null && list.size() > 0) {
			// Lock the records in pages of pageSize items
			int pageSize = 100;
			int pageIndex = 1;
			int start = 0;
			int end = 0;
			// The chunk bounds work as follows: with 250 rows the loop covers [0,100), [100,200)
			// and [200,250). end is clamped to the size, and the loop stops once end reaches it.
			while (end < list.size()) {
				start = (pageIndex - 1) * pageSize;
				end = pageIndex * pageSize;
				if (end >= list.size())
					end = list.size();

				System.out.println("Start :" + start + ", end: " + end + "|" + new java.util.Date());

				List<StudentTuitionFeeCalculate> studentTuitionFeeCalculates = list.subList(start, end);
				studentTuitionFeeCalculates = lockListTuitionFeeCalculate(studentTuitionFeeCalculates, isLock,
						isPermission);
				ret.addAll(studentTuitionFeeCalculates);
				pageIndex++;
			}
		}
		System.out.println("Stop all" + new Date());
		return ret;
	}

	/**
	 * Calls lockTuitionFee through the injected proxy for each calculation id, passing no entity,
	 * so each record is reloaded inside its own call. The input list is returned unchanged.
	 * lockTuitionFee's results, including null or the -1 stub, are discarded.
	 */
	@Override
	public List<StudentTuitionFeeCalculate> lockListTuitionFeeCalculate(
			List<StudentTuitionFeeCalculate> list, Boolean isLock, boolean isPermission) {
		if (list != null) {
			for (StudentTuitionFeeCalculate studentTuitionFeeCalculate : list) {
				System.out.println("Start Lock TuitionFee: " + new Date());
				studentTuitionFeeCalculateService.lockTuitionFee(studentTuitionFeeCalculate.getId(), null, isLock, isPermission);
				System.out.println("End Lock TuitionFee: " + new Date());
			}
		}
		return list;
	}

	/**
	 * Selects the semester's calculations that are unlocked (false or null) and whose own training
	 * base is one of the user's bases, narrowed by the optional class filters. Returns null when
	 * the user has no training bases. This list feeds the bulk lock above.
	 */
	@Override
	public List<StudentTuitionFeeCalculate> getListStudentTuitionFeeCalculate(Long semesterId, Long courseYearId,
			Long departmentId, Long specialityId, Long enrollmentClassId) {

		List<Long> listTrainingBaseId = userTrainingBaseService.getTrainingBaseIdByLoginUser();
		if (listTrainingBaseId == null || listTrainingBaseId.size() == 0)
			return null;
		List<StudentTuitionFeeCalculate> list = new ArrayList<StudentTuitionFeeCalculate>();
		StringBuilder sql = new StringBuilder(
				"select rp from StudentTuitionFeeCalculate rp WHERE rp.semester.id=:semesterId AND (rp.isLock=false or rp.isLock is null) ");
		StringBuilder whereClause = new StringBuilder(" AND rp.trainingBase.id in (:listTrainingBaseId) ");

		if (courseYearId != null && courseYearId > 0) {
			whereClause.append(" AND (rp.student.enrollmentClass.courseyear.id = :courseYearId)");
		}
		if (departmentId != null && departmentId > 0) {
			whereClause.append(" AND (rp.student.enrollmentClass.department.id = :departmentId)");
		}
		if (specialityId != null && specialityId > 0) {
			whereClause.append(" AND (rp.student.enrollmentClass.speciality.id = :specialityId)");
		}
		if (enrollmentClassId != null && enrollmentClassId > 0) {
			whereClause.append(" AND rp.student.enrollmentClass.id = :enrollmentClassId ");
		}
		sql.append(whereClause);
		Query q = manager.createQuery(sql.toString(), StudentTuitionFeeCalculate.class);
		q.setParameter("semesterId", semesterId);
		q.setParameter("listTrainingBaseId", listTrainingBaseId);
		if (courseYearId != null && courseYearId > 0) {
			q.setParameter("courseYearId", courseYearId);
		}
		if (departmentId != null && departmentId > 0) {
			q.setParameter("departmentId", departmentId);
		}
		if (specialityId != null && specialityId > 0) {
			q.setParameter("specialityId", specialityId);
		}
		if (enrollmentClassId != null && enrollmentClassId > 0) {
			q.setParameter("enrollmentClassId", enrollmentClassId);
		}
		list = q.getResultList();
		return list;
	}

	/**
	 * Returns the calculation's existing receivable unchanged when it has one; otherwise it builds
	 * a new, unsaved receivable from it. amount takes totalTuitionFee, while amountReceived and
	 * amountAfterBalance take restAmount. For example, a 10,000,000 total with 7,000,000 left
	 * after discounts posts 7,000,000 to collect. The note appends the semester and period names,
	 * and one detail is created per calculation detail. The caller saves the result.
	 */
	@Override
	public ReceivePayAble createReceivePayAbleByTuitionFeeCalculate(StudentTuitionFeeCalculate tuition) {
		if (tuition == null || tuition.getStudent() == null)
			return null;
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		User modifiedUser = null;

		LocalDateTime currentDate = LocalDateTime.now();
		String currentUserName = "Unknown User";
		if (authentication != null) {
			modifiedUser = (User) authentication.getPrincipal();
			currentUserName = modifiedUser.getUsername();
		}

		Long semesterId = null;
		if (tuition.getSemester() != null)
			semesterId = tuition.getSemester().getId();

		Long registerPeriodId = null;
		if (tuition.getRegisterPeriod() != null)
			registerPeriodId = tuition.getRegisterPeriod().getId();

		ReceivePayAble receivePayAble = tuition.getReceivePayable();
		if (receivePayAble == null) {
			receivePayAble = new ReceivePayAble();

			receivePayAble.setCreateDate(currentDate);
			receivePayAble.setCreatedBy(currentUserName);
			receivePayAble.setModifiedBy(currentUserName);
			receivePayAble.setModifyDate(currentDate);
			receivePayAble.setStatus(Const.ReceivePayAbleStatus.InUse.getValue());
			receivePayAble.setModifiedBy(currentUserName);
			receivePayAble.setModifyDate(currentDate);
			receivePayAble.setTrainingBase(tuition.getTrainingBase());

			receivePayAble.setStudent(tuition.getStudent());
			if (tuition != null && tuition.getStudent() != null && tuition.getStudent().getEnrollmentClass() != null) {
				receivePayAble.setCourseYear(tuition.getStudent().getEnrollmentClass().getCourseyear());
				receivePayAble.setDepartment(tuition.getStudent().getEnrollmentClass().getDepartment());
				receivePayAble.setSpeciality(tuition.getStudent().getEnrollmentClass().getSpeciality());
				receivePayAble.setEnrollmentClass(tuition.getStudent().getEnrollmentClass());
			}

			receivePayAble.setAmount(tuition.getTotalTuitionFee());
			receivePayAble.setAmountReceived(tuition.getRestAmount());
			receivePayAble.setAmountAfterBalance(receivePayAble.getAmountReceived());
			receivePayAble.setAmountDone(0d);
			receivePayAble.setIsReceive(Const.IsReceive.Receive.getValue());
			receivePayAble.setNote("Học phí");
			receivePayAble.setReceivPayAbleDate(tuition.getCalculateDate());
			// Normal calculations become tuition-fee receivables and Special ones become special
			// course-subject receivables; any other type leaves the receivable type unset.
			if (tuition.getType() == Const.StudentTuitionFeeCalculateTypeEnum.Normal.getValue())
				receivePayAble.setType(Const.ReceivePayAbleType.TuitionFee.getValue());
			else if (tuition.getType() == Const.StudentTuitionFeeCalculateTypeEnum.Special.getValue())
				receivePayAble.setType(Const.ReceivePayAbleType.SpecialCourseSubjectFee.getValue());
			receivePayAble.setIsComplete(false);
			if (tuition.getSemester() != null) {
				receivePayAble.setSemester(tuition.getSemester());
				receivePayAble.setNote(receivePayAble.getNote() + " " + tuition.getSemester().getSemesterName());
			}
			if (tuition.getRegisterPeriod() != null) {
				receivePayAble.setRegisterPeriod(tuition.getRegisterPeriod());
				receivePayAble.setNote(receivePayAble.getNote() + " " + tuition.getRegisterPeriod().getName());
			}
			// The details are reloaded by the calculation's id and written back onto the
			// calculation before conversion. The receivable therefore mirrors the stored detail
			// rows rather than whatever the passed entity held in memory.
			Set<StudentTuitionFeeCalculateDetail> tuitionDetails = studentTuitionFeeCalculateDetailRepository
					.getByParent(tuition.getId());
			tuition.setDetails(tuitionDetails);
			if (tuition.getDetails() != null && tuition.getDetails().size() > 0) {
				Set<ReceivePayAbleDetail> details = new HashSet<ReceivePayAbleDetail>();
				for (StudentTuitionFeeCalculateDetail detailTuition : tuition.getDetails()) {
					ReceivePayAbleDetail receivePayAbleDetail = new ReceivePayAbleDetail();
					receivePayAbleDetail.setReceivePayAble(receivePayAble);
					receivePayAbleDetail.setCreateDate(currentDate);
					receivePayAbleDetail.setCreatedBy(currentUserName);
					receivePayAbleDetail.setFeeItem(detailTuition.getFeeItem());
					receivePayAbleDetail.setIsReceive(Const.IsReceive.Receive.getValue());
					// The detail note reads the subject name and code through the course subject,
					// semester subject and subject, so each detail needs that chain to be present.
					String note = "Học phí môn " + detailTuition.getCourseSubject().getSemesterSubject().getSubject()
							.getSubjectName() + "-"
							+ detailTuition.getCourseSubject().getSemesterSubject().getSubject().getSubjectCode();
					receivePayAbleDetail.setNote(note);
					// The detail amount is the gross tuitionFee and totalAmount is the restAmount
					// after discount. A null source value leaves the field unset.
					if (detailTuition.getTuitionFee() != null)
						receivePayAbleDetail.setAmount(detailTuition.getTuitionFee());
					if (detailTuition.getRestAmount() != null)
						receivePayAbleDetail.setTotalAmount(detailTuition.getRestAmount());
					receivePayAbleDetail.setType(Const.ReceivePayAbleType.TuitionFee.getValue());
					details.add(receivePayAbleDetail);
				}
				if (receivePayAble.getDetails() == null)
					receivePayAble.setDetails(details);
				else {
					receivePayAble.getDetails().clear();
					receivePayAble.getDetails().addAll(details);
				}
			}
		}

		return receivePayAble;
	}

	/**
	 * Calculates one semester and period for the listed students across the logged-in user's
	 * training bases, or across all bases when the user has none. Fee schedules, semester and
	 * period are loaded once and shared by the per-student calls, which run with isSave false. The
	 * non-null results are saved together and returned as DTOs. With isPermission, a user without
	 * calculate permission gets null.
	 */
	@Override
	public List<StudentTuitionFeeCalculateDto> caculateTuitionBySemesterPeriodForMultiStudent(List<Long> studentIds,
			Long semesterId, Long periodId, boolean discountAll, boolean isSave, boolean checkSpecialCourseSubject,
			boolean isPermission) {
		if (isPermission == true) {
			boolean isCalculate = roleTutionEnrollmentClassService.getCalculateByLoginUser();
			if (isCalculate == false)
				return null;
		}
		System.out.println("start Calculate " + new Date());
		if (studentIds != null && studentIds.size() > 0) {
			List<StudentTuitionFeeCalculate> ret = new ArrayList<StudentTuitionFeeCalculate>();
			List<EducationProgramTuitionFee> listTuitionFee = educationProgramTuitionFeeRepository.findAll();
			Semester semester = semesterRepository.findOne(semesterId);
			SemesterRegisterPeriod period = semesterRegisterPeriodRepository.findOne(periodId);
			List<TrainingBase> listTrainingBase = userTrainingBaseService.getTrainingBaseByLoginUser();
			if (listTrainingBase == null || listTrainingBase.size() == 0)
				listTrainingBase = trainingBaseRepository.findAll();
			if (listTrainingBase == null || listTrainingBase.size() < 1)
				return null;
			for (Long studentId : studentIds) {
				// A student is priced once per training base. caculateTuitionBySemesterPeriod
				// returns null, among other cases, for a base with no registrations and no stored
				// record, so a result is added only for a base that yields a calculation.
				for (TrainingBase trainingBase : listTrainingBase) {
					StudentTuitionFeeCalculate fee = this.caculateTuitionBySemesterPeriod(null, trainingBase, studentId,
							null, semesterId, semester, periodId, period, listTuitionFee, false,
							checkSpecialCourseSubject, isPermission);
					if (fee != null)
						ret.add(fee);
				}
			}
			System.out.println("end Calculate " + new Date());
			studentTuitionFeeCalculateRepository.save(ret);
			System.out.println("end save " + new Date());
			return convertListEntityToDto(ret);
		} else {
			System.out.print(new Date());
			return null;
		}
	}

	/**
	 * Summarises one class's discounts for a semester. It counts students and totals discounts in
	 * the full band (100 to 100.1) and the partial band (0.0001 to 100). It also fills in the
	 * class size, class code and name, and semester name. The counts and sums come from repository
	 * queries that take the band limits as arguments. The semester and class must exist, because
	 * their names are read without null checks.
	 */
	@Override
	public ClassSemesterTuitionDiscountSummaryDto getListTuitionDiscountByClass(Long semesterId, Long enrollClassId) {
		Semester semester = semesterRepository.findById(semesterId);
		EnrollmentClass encClass = enrollmentClassService.findById(enrollClassId);
		int numberStudent = studentRepository.getNumberStudentByClass(enrollClassId);
		ClassSemesterTuitionDiscountSummaryDto ret = new ClassSemesterTuitionDiscountSummaryDto();
		Double minDiscountPercent = 0.0001;
		Double maxDiscountPercent = 100.1;
		int numberFullDiscountStudent = studentTuitionFeeCalculateRepository
				.getNumberStudentSemesterDiscountPercent(enrollClassId, semesterId, 100.0d, maxDiscountPercent);
		ret.setNumberFullDiscountStudent(numberFullDiscountStudent);
		ret.setNumberStudent(numberStudent);

		Double fullDiscountValue = studentTuitionFeeCalculateRepository.sumSemesterDiscountByClass(enrollClassId,
				semesterId, 100.0d, maxDiscountPercent);
		ret.setFullDiscountValue(fullDiscountValue);

		int numberDiscountStudent = studentTuitionFeeCalculateRepository
				.getNumberStudentSemesterDiscountPercent(enrollClassId, semesterId, minDiscountPercent, 100.0d);
		ret.setNumberDiscountStudent(numberDiscountStudent);
		Double discountValue = studentTuitionFeeCalculateRepository.sumSemesterDiscountByClass(enrollClassId,
				semesterId, minDiscountPercent, 100.0d);
		ret.setDiscountValue(discountValue);

		ret.setClassCode(encClass.getClassCode());
		ret.setClassName(encClass.getClassName());
		ret.setSemesterName(semester.getSemesterName());
		return ret;
	}

	@Override
	public List<ClassSemesterTuitionDiscountSummaryDto> getListTuitionDiscountFromYear(Integer fromYear, Long semesterId) {
		LocalDateTime currentDate = LocalDateTime.now();
		Integer currentYear = currentDate.getYear();
		List<ClassSemesterTuitionDiscountSummaryDto> ret = new ArrayList<ClassSemesterTuitionDiscountSummaryDto>();
		// Walks the years from fromYear up to the current year inclusive; a fromYear after the
		// current year yields an empty list. For each class returned for a year, the class is kept
		// only when it has a student in the full or partial discount band.
		for (int i = fromYear; i <= currentYear; i++) {
			SearchObjectDto sdto = new SearchObjectDto();
			sdto.setYear(i);
			List<EnrollmentClassDto> enrollmentClasses = enrollmentClassService.getListEnrollmentClass(sdto);
			if (enrollmentClasses != null) {
				for (EnrollmentClassDto encClass : enrollmentClasses) {
					ClassSemesterTuitionDiscountSummaryDto dto = this.getListTuitionDiscountByClass(semesterId, encClass.getId());
					if ((dto.getNumberFullDiscountStudent() != null && dto.getNumberFullDiscountStudent() > 0) || (dto.getNumberDiscountStudent() != null && dto.getNumberDiscountStudent() > 0))
						ret.add(dto);
				}
			}
		}
		return ret;
	}

	/**
	 * Prices each student for each training base of the logged-in user, or for all bases, and
	 * saves per call when isSave is set. A failure for one student is caught and printed with the
	 * student's code and name, and the loop moves on to the next student. Returns the non-null
	 * results: an empty list for empty input, and null when no training base exists.
	 */
	@Override
	public List<StudentTuitionFeeCalculate> caculateTuitionBySemesterPeriodForListStudent(List<Student> listStudent, Long semesterId, Long registerPeriodId, boolean isSave, boolean checkSpecialCourseSubject, boolean isPermission) {
		
		List<StudentTuitionFeeCalculate> ret = new ArrayList<StudentTuitionFeeCalculate>();
		if (listStudent != null && listStudent.size() > 0) {
			List<EducationProgramTuitionFee> listTuitionFee = educationProgramTuitionFeeRepository.findAll();
			Semester semester = semesterRepository.findOne(semesterId);
			SemesterRegisterPeriod period = semesterRegisterPeriodRepository.findOne(registerPeriodId);
			Student std = null;

			List<TrainingBase> listTrainingBase = userTrainingBaseService.getTrainingBaseByLoginUser();
			if (listTrainingBase == null || listTrainingBase.size() == 0) {
				listTrainingBase = trainingBaseRepository.findAll();
			}
			if (listTrainingBase == null || listTrainingBase.size() < 1) {
				return null;
			}
			for (int i = 0; i < listStudent.size(); i++) {
				try {
					std = listStudent.get(i);
					for (TrainingBase trainingBase : listTrainingBase) {
						StudentTuitionFeeCalculate fee = caculateTuitionBySemesterPeriod(null, trainingBase, null, std, semesterId, semester, registerPeriodId, period, listTuitionFee, isSave, checkSpecialCourseSubject, isPermission);
						if (fee != null) {
							ret.add(fee);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (std != null) {
						System.out.println(std.getStudentCode());
						System.out.println(std.getDisplayName());
					}
				}
			}
		}
		return ret;
	}
	/**
	 * Entry point for calculating a whole filter set. It runs outside a transaction, selects
	 * students with registrations that match the filters, and prices them 100 at a time through
	 * the proxy, so each chunk runs in its own transaction. All results are then passed to one
	 * more save call. A refused permission returns a one-item list whose DTO id is 0; otherwise
	 * the method returns null, even after success.
	 */
	@Transactional(propagation= Propagation.NEVER)
	@Override
	public List<StudentTuitionFeeCalculateDto> caculateTuitionBySemesterPeriodForAllByTrainingBase(Long semesterId, Long registerPeriodId, Long courseYearId, Long departmentId, Long specialityId, Long enrollmentClassId, boolean discountAll, boolean isSave, boolean checkSpecialCourseSubject, List<Long> trainingBaseIds, boolean isPermission) {
		if(isPermission) {
			boolean isCalculate = roleTutionEnrollmentClassService.getCalculateByLoginUser();
			if(!isCalculate) {
				List<StudentTuitionFeeCalculateDto> ret= new ArrayList<StudentTuitionFeeCalculateDto>();
				StudentTuitionFeeCalculateDto item= new StudentTuitionFeeCalculateDto();
				item.setId(0L);
				ret.add(item);
				return ret;
			}
		}
		System.out.println("start Calculate "+new Date());
		List<Long> listTrainingBaseId = trainingBaseIds;
		// A null trainingBaseIds falls back to the user's bases, but an empty list is passed on as
		// it is.
		if(listTrainingBaseId == null){
			listTrainingBaseId = userTrainingBaseService.getTrainingBaseIdByLoginUser();
		}		
		List<Student> listStudent = studentRepository.findWithStudentCourseSubjects(courseYearId, departmentId, specialityId, enrollmentClassId, listTrainingBaseId, semesterId, registerPeriodId, checkSpecialCourseSubject);
		if (listStudent != null && listStudent.size() > 0) {
			List<StudentTuitionFeeCalculate> ret = new ArrayList<StudentTuitionFeeCalculate>();
			int pageSize = 100;
			int pageIndex = 1;
			int start = 0;
			int end = 0;
			while(end < listStudent.size()) {
				start = (pageIndex - 1) * pageSize;
				end = pageIndex * pageSize;
				if(end >= listStudent.size()) {
					end = listStudent.size();
				}
				
				List<Student> students = listStudent.subList(start, end);
				Date startDate = new Date();
				// This call goes through the proxy rather than this, so the class-level
				// transaction applies per chunk. An exception that escapes a chunk stops the later
				// chunks but leaves earlier ones committed.
				List<StudentTuitionFeeCalculate> list = studentTuitionFeeCalculateService.caculateTuitionBySemesterPeriodForListStudent(students, semesterId, registerPeriodId, isSave, checkSpecialCourseSubject, isPermission);
				ret.addAll(list);
				Date endDate = new Date();
				Long diff = endDate.getTime() - startDate.getTime();
				System.out.println("i=" + pageIndex + ":" + diff + ":" + students.size());
				pageIndex++;
			}
			System.out.println("end Calculate "+new Date());
			studentTuitionFeeCalculateRepository.save(ret);
			System.out.println("end save "+new Date());
		}
		return null;
	}

	/**
	 * Finds the program-subject that links the registered subject to one of the student's
	 * programs, in the iteration order of getPrograms(). The first program containing the subject
	 * is kept unless a later main program also contains it; that one replaces it and ends the
	 * search. Example: programs A (not main) then B (main), both containing the subject, give B's
	 * entry, and if only A contains it, A's entry is returned. Returns null when no program lists
	 * the subject.
	 */
	public ProgramSubject checkProgramSubjectByStudentCourseSubject(StudentCourseSubject scs) {
		ProgramSubject programSubject = null;
		if (scs.getStudent().getPrograms() != null && scs.getStudent().getPrograms().size() > 0) {
			for (StudentEducationProgram sep : scs.getStudent().getPrograms()) {
				ProgramSubject ps = programSubjectRepository.getProgramSubjectBy(sep.getProgram().getId(), scs.getCourseSubject().getSemesterSubject().getSubject().getId());
				if (ps != null) {
					if (programSubject == null) {
						programSubject = ps;
					} else {
						if (sep.getIsMain() != null && sep.getIsMain()) {
							programSubject = ps;
							break;
						}
					}
				}
			}
		}
		return programSubject;
	}

	/**
	 * Picks the fee schedule for one registration from a preloaded list, without querying. Level,
	 * education type and course year come from the class's course year. Speciality and department
	 * come from the program, or from the class when the program gives none. Program type comes
	 * from the program. Five passes then relax the match from most to least specific, and the
	 * first schedule that passes is returned; null means none passed.
	 */
	@Override
	public EducationProgramTuitionFee getEduTuitionFeeByStudentCourseSubject(StudentCourseSubject scs, Semester se, SemesterRegisterPeriod period, List<EducationProgramTuitionFee> list) {
		EducationProgramTuitionFee ret = null;
		if (scs == null || se == null) {
			return null;
		}
		Long periodId = null;
		if (period != null) {
			periodId = period.getId();
		}
		if (scs.getStudent() == null) {
			return null;
		}
		Long educationTypeId = null;
		Long educationLevelId = null;
		Long courseYearId = null;
		Long departmentId = null;
		Long specialityId = null;
		Integer educationProgramType = null;
		EducationProgram eduprogram = null;
		ProgramSubject ps = null;
		// With exactly one program, that program is used directly. With several, the program is
		// the one that contains this subject. With none, the program-derived criteria stay null.
		if (scs.getStudent().getPrograms() != null && scs.getStudent().getPrograms().size() == 1) {
			eduprogram = scs.getStudent().getPrograms().iterator().next().getProgram();
		} else if (scs.getStudent().getPrograms() != null && scs.getStudent().getPrograms().size() > 1) {
			ps = checkProgramSubjectByStudentCourseSubject(scs);
			if (ps != null && ps.getProgram() != null) {
				eduprogram = ps.getProgram();
			}
		}
		if (eduprogram != null) {
			if (eduprogram.getSpeciality() != null) {
				specialityId = eduprogram.getSpeciality().getId();
				if (eduprogram.getSpeciality().getDepartment() != null) {
					departmentId = eduprogram.getSpeciality().getDepartment().getId();
				}
			}
			educationProgramType = eduprogram.getType();
		}

		if (scs.getStudent().getEnrollmentClass() != null) {
			if (scs.getStudent().getEnrollmentClass().getCourseyear() != null) {
				courseYearId = scs.getStudent().getEnrollmentClass().getCourseyear().getId();
				if (scs.getStudent().getEnrollmentClass().getCourseyear().getEducationLevel() != null) {
					educationLevelId = scs.getStudent().getEnrollmentClass().getCourseyear().getEducationLevel().getId();
				}
				if (scs.getStudent().getEnrollmentClass().getCourseyear().getEducationType() != null) {
					educationTypeId = scs.getStudent().getEnrollmentClass().getCourseyear().getEducationType().getId();
				}
			}
			if (departmentId == null && scs.getStudent().getEnrollmentClass().getDepartment() != null) {
				departmentId = scs.getStudent().getEnrollmentClass().getDepartment().getId();
			}
			if (specialityId == null && scs.getStudent().getEnrollmentClass().getSpeciality() != null) {
				specialityId = scs.getStudent().getEnrollmentClass().getSpeciality().getId();
			}
		}
		// Fee settings are matched from the most specific to the most general
		if (list != null && list.size() > 0) {
			// Pass 1 matches all six criteria. For each criterion, the schedule either names the
			// student's value or leaves it empty. An empty schedule field is accepted only when
			// FormatNumberUtil does not report the student's value as null or zero. Each pass also
			// requires isCurrent, type 1, the same semester, the same period or no period on both
			// sides, and neither an education program nor a training base on the schedule.
			for (EducationProgramTuitionFee ept : list) {
				// //1
				if (((!FormatNumberUtil.checkLongIsNullOrZero(educationLevelId) && ept.getEducationLevel() == null) || (ept.getEducationLevel() != null && ept.getEducationLevel().getId().equals(educationLevelId))) && ((!FormatNumberUtil.checkLongIsNullOrZero(educationTypeId) && ept.getEducationType() == null) || (ept.getEducationType() != null && ept.getEducationType().getId().equals(educationTypeId))) && ((!FormatNumberUtil.checkLongIsNullOrZero(courseYearId) && ept.getCourseYear() == null) || (ept.getCourseYear() != null && ept.getCourseYear().getId().equals(courseYearId)))

						&& ((!FormatNumberUtil.checkIntegerIsNullOrZero(educationProgramType) && (ept.getEducationProgramType() == null || ept.getEducationProgramType() == 0)) || (ept.getEducationProgramType() != null && ept.getEducationProgramType().equals(educationProgramType)))

						&& ((!FormatNumberUtil.checkLongIsNullOrZero(departmentId) && ept.getDepartment() == null) || (ept.getDepartment() != null && ept.getDepartment().getId().equals(departmentId))) && ((!FormatNumberUtil.checkLongIsNullOrZero(specialityId) && ept.getSpeciality() == null) || (ept.getSpeciality() != null && ept.getSpeciality().getId().equals(specialityId))) && ept.getIsCurrent() && ept.getType() != null && ept.getType() == 1 && ((se == null && ept.getSemester() == null) || (se != null && ept.getSemester() != null && se.getId().equals(ept.getSemester().getId()))) && ((period == null && ept.getRegisterPeriod() == null) || (period != null && ept.getRegisterPeriod() != null && period.getId().equals(ept.getRegisterPeriod().getId()))) && ept.getEducationProgram() == null && ept.getTrainingBase() == null) {
					return ept;
				}
			}
			// //2
			for (EducationProgramTuitionFee ept : list) {
				// Pass 2 is pass 1 with the schedule's speciality required to be empty, so a
				// department-wide schedule applies when no speciality-specific one matches.
				if (((!FormatNumberUtil.checkLongIsNullOrZero(educationLevelId) && ept.getEducationLevel() == null) || (ept.getEducationLevel() != null && ept.getEducationLevel().getId().equals(educationLevelId))) && ((!FormatNumberUtil.checkLongIsNullOrZero(educationTypeId) && ept.getEducationType() == null) || (ept.getEducationType() != null && ept.getEducationType().getId().equals(educationTypeId))) && ((!FormatNumberUtil.checkLongIsNullOrZero(courseYearId) && ept.getCourseYear() == null) || (ept.getCourseYear() != null && ept.getCourseYear().getId().equals(courseYearId)))

						&& ((!FormatNumberUtil.checkIntegerIsNullOrZero(educationProgramType) && (ept.getEducationProgramType() == null || ept.getEducationProgramType() == 0)) || (ept.getEducationProgramType() != null && ept.getEducationProgramType().equals(educationProgramType)))

						&& ((!FormatNumberUtil.checkLongIsNullOrZero(departmentId) && ept.getDepartment() == null) || (ept.getDepartment() != null && ept.getDepartment().getId().equals(departmentId))) && ept.getSpeciality() == null && ept.getIsCurrent() && ept.getType() != null && ept.getType() == 1 && ((se == null && ept.getSemester() == null) || (se != null && ept.getSemester() != null && se.getId().equals(ept.getSemester().getId()))) && ((period == null && ept.getRegisterPeriod() == null) || (period != null && ept.getRegisterPeriod() != null && period.getId().equals(ept.getRegisterPeriod().getId()))) && ept.getEducationProgram() == null && ept.getTrainingBase() == null) {
					return ept;
				}
			}
			// //3
			for (EducationProgramTuitionFee ept : list) {
				// Pass 3 also requires no department, leaving level, education type, course year
				// and program type.
				if (((!FormatNumberUtil.checkLongIsNullOrZero(educationLevelId) && ept.getEducationLevel() == null) || (ept.getEducationLevel() != null && ept.getEducationLevel().getId().equals(educationLevelId))) && ((!FormatNumberUtil.checkLongIsNullOrZero(educationTypeId) && ept.getEducationType() == null) || (ept.getEducationType() != null && ept.getEducationType().getId().equals(educationTypeId))) && ((!FormatNumberUtil.checkLongIsNullOrZero(courseYearId) && ept.getCourseYear() == null) || (ept.getCourseYear() != null && ept.getCourseYear().getId().equals(courseYearId)))

						&& ((!FormatNumberUtil.checkIntegerIsNullOrZero(educationProgramType) && (ept.getEducationProgramType() == null || ept.getEducationProgramType() == 0)) || (ept.getEducationProgramType() != null && ept.getEducationProgramType().equals(educationProgramType)))

						&& ept.getDepartment() == null && ept.getSpeciality() == null && ept.getIsCurrent() && ept.getType() != null && ept.getType() == 1 && ((se == null && ept.getSemester() == null) || (se != null && ept.getSemester() != null && se.getId().equals(ept.getSemester().getId()))) && ((period == null && ept.getRegisterPeriod() == null) || (period != null && ept.getRegisterPeriod() != null && period.getId().equals(ept.getRegisterPeriod().getId()))) && ept.getEducationProgram() == null && ept.getTrainingBase() == null) {
					return ept;
				}
			}
			// Pass 4 also requires the program type to be null or 0.
			for (EducationProgramTuitionFee ept : list) {
				// //4
				if (((!FormatNumberUtil.checkLongIsNullOrZero(educationLevelId) && ept.getEducationLevel() == null) || (ept.getEducationLevel() != null && ept.getEducationLevel().getId().equals(educationLevelId))) && ((!FormatNumberUtil.checkLongIsNullOrZero(educationTypeId) && ept.getEducationType() == null) || (ept.getEducationType() != null && ept.getEducationType().getId().equals(educationTypeId))) && ((!FormatNumberUtil.checkLongIsNullOrZero(courseYearId) && ept.getCourseYear() == null) || (ept.getCourseYear() != null && ept.getCourseYear().getId().equals(courseYearId))) && (ept.getEducationProgramType() == null || ept.getEducationProgramType() == 0) && ept.getDepartment() == null && ept.getSpeciality() == null && ept.getIsCurrent() && ept.getType() != null && ept.getType() == 1 && ((se == null && ept.getSemester() == null) || (se != null && ept.getSemester() != null && se.getId().equals(ept.getSemester().getId()))) && ((period == null && ept.getRegisterPeriod() == null) || (period != null && ept.getRegisterPeriod() != null && period.getId().equals(ept.getRegisterPeriod().getId()))) && ept.getEducationProgram() == null && ept.getTrainingBase() == null) {
					return ept;
				}
			}
			// Pass 5, the broadest, also drops the course year and matches on level and education
			// type alone. Example: for a student with a speciality, when the semester has only a
			// level-and-type schedule, passes 1 to 4 fail and this pass takes that schedule.
			for (EducationProgramTuitionFee ept : list) {
				// //5
				if (((!FormatNumberUtil.checkLongIsNullOrZero(educationLevelId) && ept.getEducationLevel() == null) || (ept.getEducationLevel() != null && ept.getEducationLevel().getId().equals(educationLevelId))) && ((!FormatNumberUtil.checkLongIsNullOrZero(educationTypeId) && ept.getEducationType() == null) || (ept.getEducationType() != null && ept.getEducationType().getId().equals(educationTypeId))) && ept.getCourseYear() == null && ((ept.getEducationProgramType() == null || ept.getEducationProgramType() == 0)) && ept.getDepartment() == null && ept.getSpeciality() == null && ept.getIsCurrent() && ept.getType() != null && ept.getType() == 1 && ((se == null && ept.getSemester() == null) || (se != null && ept.getSemester() != null && se.getId().equals(ept.getSemester().getId()))) && ((period == null && ept.getRegisterPeriod() == null) || (period != null && ept.getRegisterPeriod() != null && period.getId().equals(ept.getRegisterPeriod().getId()))) && ept.getEducationProgram() == null && ept.getTrainingBase() == null) {
					return ept;
				}
			}
		}
		return ret;
	}

	/**
	 * Uses the same criteria as the list-based lookup, but each pass is a repository query through
	 * findWithExactlyNullOrNotNullValue with fewer constructor arguments each time. The first
	 * query uses all six criteria plus semester and period; the next ones drop speciality, then
	 * department, then program type, then course year. The first row of the first non-empty result
	 * wins. Returns null when all five results are empty or when the registration, semester or
	 * student is missing.
	 */
	@Override
	public EducationProgramTuitionFee getEduTuitionFeeByStudentCourseSubject(
			StudentCourseSubject scs, Semester se,
			SemesterRegisterPeriod period) {
		EducationProgramTuitionFee ret = null;
		if (scs != null && se != null) {
			Long periodId = null;
			if (period != null) {
				periodId = period.getId();
			}
			if (scs.getStudent() != null) {
				// Khi đăng ký học phần, sẽ tìm kiếm ra mức TC của học phần tùy
				// theo các thông số sau:
				// 1. Loại đào tạo
				// 2. Tên ngành
				// 3. Khoá học
				Long educationTypeId = null;// Loại đào tạo
				Long educationLevelId = null;// Bậc đào tạo
				Long courseYearId = null;// Khoá học
				Long departmentId = null;// Tên ngành
				Long specialityId = null;// Tên chuyên ngành
				Integer educationProgramType = null;// Chương trình đào tạo
				EducationProgram eduprogram = null;// Table chương trình đào tạo
				ProgramSubject ps = null;
				if (scs.getStudent().getPrograms() != null
						&& scs.getStudent().getPrograms().size() == 1) {
					eduprogram = scs.getStudent().getPrograms().iterator().next().getProgram();
				} else if (scs.getStudent().getPrograms() != null
						&& scs.getStudent().getPrograms().size() > 1) {
					ps = checkProgramSubjectByStudentCourseSubject(scs);
					if (ps != null && ps.getProgram() != null)
						eduprogram = ps.getProgram();
				}
				if (eduprogram != null) {
					if (eduprogram.getSpeciality() != null) {
						specialityId = eduprogram.getSpeciality().getId();
						if (eduprogram.getSpeciality().getDepartment() != null) {
							departmentId = eduprogram.getSpeciality()
									.getDepartment().getId();
						}
					}
					educationProgramType = eduprogram.getType();
				}
				if (scs.getStudent().getEnrollmentClass() != null) {
					if (scs.getStudent().getEnrollmentClass().getCourseyear() != null) {
						courseYearId = scs.getStudent().getEnrollmentClass()
								.getCourseyear().getId();
						if (scs.getStudent().getEnrollmentClass()
								.getCourseyear().getEducationLevel() != null) {
							educationLevelId = scs.getStudent()
									.getEnrollmentClass().getCourseyear()
									.getEducationLevel().getId();
						}
						if (scs.getStudent().getEnrollmentClass()
								.getCourseyear().getEducationType() != null) {
							educationTypeId = scs.getStudent()
									.getEnrollmentClass().getCourseyear()
									.getEducationType().getId();
						}
					}
					if (departmentId == null
							&& scs.getStudent().getEnrollmentClass()
									.getDepartment() != null) {
						departmentId = scs.getStudent().getEnrollmentClass()
								.getDepartment().getId();
					}
					if (specialityId == null
							&& scs.getStudent().getEnrollmentClass()
									.getSpeciality() != null) {
						specialityId = scs.getStudent().getEnrollmentClass()
								.getSpeciality().getId();
					}
				}
				SearchEducationProgramTutionFeeDto searchDto = new SearchEducationProgramTutionFeeDto(
						educationTypeId, educationLevelId, courseYearId,
						educationProgramType, departmentId, specialityId,
						se.getId(), periodId);
				List<EducationProgramTuitionFee> lst = educationProgramTuitionFeeService
						.findWithExactlyNullOrNotNullValue(searchDto);
				if (lst != null && lst.size() > 0) {
					ret = lst.get(0);
					return ret;
				}
				searchDto = new SearchEducationProgramTutionFeeDto(
						educationTypeId, educationLevelId, courseYearId,
						educationProgramType, departmentId, se.getId(), periodId);
				lst = educationProgramTuitionFeeService
						.findWithExactlyNullOrNotNullValue(searchDto);
				if (lst != null && lst.size() > 0) {
					ret = lst.get(0);
					return ret;
				}
				searchDto = new SearchEducationProgramTutionFeeDto(
						educationTypeId, educationLevelId, courseYearId,
						educationProgramType, se.getId(), periodId);
				lst = educationProgramTuitionFeeService
						.findWithExactlyNullOrNotNullValue(searchDto);
				if (lst != null && lst.size() > 0) {
					ret = lst.get(0);
					return ret;
				}
				searchDto = new SearchEducationProgramTutionFeeDto(
						educationTypeId, educationLevelId, courseYearId, se.getId(), periodId);
				lst = educationProgramTuitionFeeService
						.findWithExactlyNullOrNotNullValue(searchDto);
				if (lst != null && lst.size() > 0) {
					ret = lst.get(0);
					return ret;
				}
				searchDto = new SearchEducationProgramTutionFeeDto(
						educationTypeId, educationLevelId,se.getId(), periodId);
				lst = educationProgramTuitionFeeService
						.findWithExactlyNullOrNotNullValue(searchDto);
				if (lst != null && lst.size() > 0) {
					ret = lst.get(0);
					return ret;
				}
			}
		}
		return ret;
	}

	/**
	 * Runs the same five-pass in-memory match as the four-argument overload, except that a
	 * program-subject already found by the caller decides the program.
	 * caculateTuitionBySemesterPeriod passes the program-subject it also uses for program-semester
	 * pricing, so both steps refer to the same program.
	 */
	@Override
	public EducationProgramTuitionFee getEduTuitionFeeByStudentCourseSubject(
			StudentCourseSubject scs, Semester se,
			SemesterRegisterPeriod period, List<EducationProgramTuitionFee> list, ProgramSubject ps) {
		EducationProgramTuitionFee ret = null;
		if (scs != null && se != null) {
			Long periodId = null;
			if (period != null) {
				periodId = period.getId();
			}
			if (scs.getStudent() != null) {
				// Khi đăng ký học phần, sẽ tìm kiếm ra mức TC của học phần tùy
				// theo các thông số sau:
				// 1. Loại đào tạo
				// 2. Tên ngành
				// 3. Khoá học
				Long educationTypeId = null;// Loại đào tạo
				Long educationLevelId = null;// Bậc đào tạo
				Long courseYearId = null;// Khoá học
				Long departmentId = null;// Tên ngành
				Long specialityId = null;// Tên chuyên ngành
				Integer educationProgramType = null;// Chương trình đào tạo
				EducationProgram eduprogram = null;// Table chương trình đào tạo
				// The program is chosen in this order: the given program-subject, then a lone
				// program, then, among several programs, the one that contains this subject.
				if (ps != null && ps.getProgram() != null) {
					eduprogram = ps.getProgram();
				} else if (scs.getStudent().getPrograms() != null
						&& scs.getStudent().getPrograms().size() == 1) {
					eduprogram = scs.getStudent().getPrograms().iterator().next().getProgram();
				} else if (scs.getStudent().getPrograms() != null
						&& scs.getStudent().getPrograms().size() > 1) {
					ps = checkProgramSubjectByStudentCourseSubject(scs);
					if (ps != null && ps.getProgram() != null)
						eduprogram = ps.getProgram();
				}
				if (eduprogram != null) {
					if (eduprogram.getSpeciality() != null) {
						specialityId = eduprogram.getSpeciality().getId();
						if (eduprogram.getSpeciality().getDepartment() != null) {
							departmentId = eduprogram.getSpeciality()
									.getDepartment().getId();
						}
					}
					educationProgramType = eduprogram.getType();
				}
				if (scs.getStudent().getEnrollmentClass() != null) {
					if (scs.getStudent().getEnrollmentClass().getCourseyear() != null) {
						courseYearId = scs.getStudent().getEnrollmentClass()
								.getCourseyear().getId();
						if (scs.getStudent().getEnrollmentClass()
								.getCourseyear().getEducationLevel() != null) {
							educationLevelId = scs.getStudent()
									.getEnrollmentClass().getCourseyear()
									.getEducationLevel().getId();
						}
						if (scs.getStudent().getEnrollmentClass()
								.getCourseyear().getEducationType() != null) {
							educationTypeId = scs.getStudent()
									.getEnrollmentClass().getCourseyear()
									.getEducationType().getId();
						}
					}
					if (departmentId == null
							&& scs.getStudent().getEnrollmentClass()
									.getDepartment() != null) {
						departmentId = scs.getStudent().getEnrollmentClass()
								.getDepartment().getId();
					}
					if (specialityId == null
							&& scs.getStudent().getEnrollmentClass()
									.getSpeciality() != null) {
						specialityId = scs.getStudent().getEnrollmentClass()
								.getSpeciality().getId();
					}
				}
				// Tìm kiếm Tc của môn học
				// Về nguyên tắc, có 1 table fix cứng theo tên cột, đối chiếu so
				// sánh từng cột
				// Điều kiện bắt buộc so sánh cột HK của mức học phí
				if (list != null && list.size()>0) {
					// Pass 1: each criterion is either matched or left empty on the schedule, with
					// the same semester, period, isCurrent and type rules as the four-argument
					// overload.
					for(EducationProgramTuitionFee ept : list){
						if(((!FormatNumberUtil.checkLongIsNullOrZero(educationLevelId) && ept.getEducationLevel()==null)
								||(ept.getEducationLevel() !=null && ept.getEducationLevel().getId().equals(educationLevelId)))
								&& ((!FormatNumberUtil.checkLongIsNullOrZero(educationTypeId) && ept.getEducationType()==null)
										||(ept.getEducationType() !=null && ept.getEducationType().getId().equals(educationTypeId)))
								&& ((!FormatNumberUtil.checkLongIsNullOrZero(courseYearId) && ept.getCourseYear()==null)
										||(ept.getCourseYear() !=null && ept.getCourseYear().getId().equals(courseYearId)))
								&& ((!FormatNumberUtil.checkIntegerIsNullOrZero(educationProgramType) && (ept.getEducationProgramType()==null || ept.getEducationProgramType()==0))
										||(ept.getEducationProgramType() !=null && ept.getEducationProgramType().equals(educationProgramType)))
								&& ((!FormatNumberUtil.checkLongIsNullOrZero(departmentId) && ept.getDepartment()==null)
										||(ept.getDepartment() !=null && ept.getDepartment().getId().equals(departmentId)))
								&& ((!FormatNumberUtil.checkLongIsNullOrZero(specialityId) && ept.getSpeciality()==null)
										||(ept.getSpeciality() !=null && ept.getSpeciality().getId().equals(specialityId)))
								&& ept.getIsCurrent() && ept.getType()!=null && ept.getType()==1 && ((se==null&& ept.getSemester()==null)
										||(se!=null && ept.getSemester()!=null && se.getId().equals(ept.getSemester().getId())))
								&& ((period==null && ept.getRegisterPeriod()==null)
										||(period!=null&&ept.getRegisterPeriod() !=null && period.getId().equals(ept.getRegisterPeriod().getId())))
								&& ept.getEducationProgram()==null && ept.getTrainingBase()==null){
							return ept;
						}
					}
					// Pass 2: the schedule's speciality must be empty.
					for(EducationProgramTuitionFee ept : list){
						if(((!FormatNumberUtil.checkLongIsNullOrZero(educationLevelId) && ept.getEducationLevel()==null)
								||(ept.getEducationLevel() !=null && ept.getEducationLevel().getId().equals(educationLevelId)))
								&& ((!FormatNumberUtil.checkLongIsNullOrZero(educationTypeId) && ept.getEducationType()==null)
										||(ept.getEducationType() !=null && ept.getEducationType().getId().equals(educationTypeId)))
								&& ((!FormatNumberUtil.checkLongIsNullOrZero(courseYearId) && ept.getCourseYear()==null)
										||(ept.getCourseYear() !=null && ept.getCourseYear().getId().equals(courseYearId)))
								&& ((!FormatNumberUtil.checkIntegerIsNullOrZero(educationProgramType) && (ept.getEducationProgramType()==null || ept.getEducationProgramType()==0))
										||(ept.getEducationProgramType() !=null && ept.getEducationProgramType().equals(educationProgramType)))
								&& ((!FormatNumberUtil.checkLongIsNullOrZero(departmentId) && ept.getDepartment()==null)
								||(ept.getDepartment() !=null && ept.getDepartment().getId().equals(departmentId)))
								&& (ept.getSpeciality() ==null)
								&& ept.getIsCurrent() && ept.getType()!=null && ept.getType()==1 && ((se==null&& ept.getSemester()==null)
										||(se!=null && ept.getSemester()!=null && se.getId().equals(ept.getSemester().getId())))
								&& ((period==null && ept.getRegisterPeriod()==null)
										||(period!=null && ept.getRegisterPeriod()!=null && period.getId().equals(ept.getRegisterPeriod().getId())))
								&& ept.getEducationProgram()==null && ept.getTrainingBase()==null){
							return ept;
						}
					}
					// Pass 3: the schedule's department and speciality must both be empty.
					for(EducationProgramTuitionFee ept : list){
						if(((!FormatNumberUtil.checkLongIsNullOrZero(educationLevelId) && ept.getEducationLevel()==null)
								||(ept.getEducationLevel() !=null && ept.getEducationLevel().getId().equals(educationLevelId)))
								&& ((!FormatNumberUtil.checkLongIsNullOrZero(educationTypeId) && ept.getEducationType()==null)
										||(ept.getEducationType() !=null && ept.getEducationType().getId().equals(educationTypeId)))
								&& ((!FormatNumberUtil.checkLongIsNullOrZero(courseYearId) && ept.getCourseYear()==null)
										||(ept.getCourseYear() !=null && ept.getCourseYear().getId().equals(courseYearId)))
								&& ((!FormatNumberUtil.checkIntegerIsNullOrZero(educationProgramType) && (ept.getEducationProgramType()==null || ept.getEducationProgramType()==0))
										||(ept.getEducationProgramType() !=null && ept.getEducationProgramType().equals(educationProgramType)))
								&& ept.getDepartment() ==null
								&& ept.getSpeciality() ==null
								&& ept.getIsCurrent() && ept.getType()!=null && ept.getType()==1 && ((se==null&& ept.getSemester()==null)
										||(se!=null && ept.getSemester()!=null && se.getId().equals(ept.getSemester().getId())))
								&& ((period==null && ept.getRegisterPeriod()==null)
										||(period!=null && ept.getRegisterPeriod()!=null && period.getId().equals(ept.getRegisterPeriod().getId())))
								&& ept.getEducationProgram()==null && ept.getTrainingBase()==null){
							return ept;
						}
					}
					// Pass 4: the program type must also be null or 0.
					for(EducationProgramTuitionFee ept : list){
						if(((!FormatNumberUtil.checkLongIsNullOrZero(educationLevelId) && ept.getEducationLevel()==null)
								||(ept.getEducationLevel() !=null && ept.getEducationLevel().getId().equals(educationLevelId)))
								&& ((!FormatNumberUtil.checkLongIsNullOrZero(educationTypeId) && ept.getEducationType()==null)
										||(ept.getEducationType() !=null && ept.getEducationType().getId().equals(educationTypeId)))
								&& ((!FormatNumberUtil.checkLongIsNullOrZero(courseYearId) && ept.getCourseYear()==null)
										||(ept.getCourseYear() !=null && ept.getCourseYear().getId().equals(courseYearId)))
								&& (ept.getEducationProgramType() ==null || ept.getEducationProgramType()==0)
								&& ept.getDepartment() ==null
								&& ept.getSpeciality() ==null
								&& ept.getIsCurrent() && ept.getType()!=null && ept.getType()==1 && ((se==null&& ept.getSemester()==null)
										||(se!=null && ept.getSemester()!=null && se.getId().equals(ept.getSemester().getId())))
								&& ((period==null && ept.getRegisterPeriod()==null)
										||(period!=null && ept.getRegisterPeriod()!=null && period.getId().equals(ept.getRegisterPeriod().getId())))
								&& ept.getEducationProgram()==null && ept.getTrainingBase()==null){
							return ept;
						}
					}
					// Pass 5: the course year must also be empty; only level and education type
					// still count.
					for(EducationProgramTuitionFee ept : list){
						if(((!FormatNumberUtil.checkLongIsNullOrZero(educationLevelId) && ept.getEducationLevel()==null)
								||(ept.getEducationLevel() !=null && ept.getEducationLevel().getId().equals(educationLevelId)))
								&& ((!FormatNumberUtil.checkLongIsNullOrZero(educationTypeId) && ept.getEducationType()==null)
								||(ept.getEducationType() !=null && ept.getEducationType().getId().equals(educationTypeId)))
								&& ept.getCourseYear() ==null
								&& (ept.getEducationProgramType() ==null || ept.getEducationProgramType()==0)
								&& ept.getDepartment() ==null
								&& ept.getSpeciality() ==null
								&& ept.getIsCurrent() && ept.getType()!=null && ept.getType()==1 && ((se==null&& ept.getSemester()==null)
										||(se!=null && ept.getSemester()!=null && se.getId().equals(ept.getSemester().getId())))
								&& ((period==null && ept.getRegisterPeriod()==null)
										||(period!=null && ept.getRegisterPeriod()!=null && period.getId().equals(ept.getRegisterPeriod().getId())))
								&& ept.getEducationProgram()==null && ept.getTrainingBase()==null){
							return ept;
						}
					}
				}
			}
		}
		return null;
	}
	/**
	 * Classifies a registration as normal, relearn or upgrade-mark. A first attempt (studyTime
	 * null or 1) is normal. Otherwise the best mark result recorded for the same subject decides:
	 * a result of 1 gives upgrade-mark. With no positive result, an earlier registration of the
	 * subject sets the result to -1, which gives relearn. With neither, the registration counts as
	 * normal. A best result above 1 matches no branch and leaves subjectStatus at 0.
	 */
	public int checkStudyTime (StudentCourseSubject scs, List<StudentCourseSubject> listOldSubject,List<StudentSubjectMark> listMark){
		int subjectStatus=0;
		int result =0;
		//Kiểm tra trường hợp đăng ký bình thường
		if (scs.getStudyTime()==null || scs.getStudyTime()==1) {
			subjectStatus=EducationConstant.StudentCourseSubjectRegisterType.Normal.getValue();
			return subjectStatus;
		} else {
			// A result replaces the best one only when it is higher, starting from 0, so null,
			// zero and negative results are ignored.
			if (listMark != null && listMark.size() > 0) {
				for (StudentSubjectMark studentSubjectMark : listMark) {
					if (studentSubjectMark.getSubject().getId()
							.equals(scs.getCourseSubject()
									.getSemesterSubject()
									.getSubject().getId())
							&& studentSubjectMark
									.getResult() != null
							&& studentSubjectMark
									.getResult() > result) {
						result = studentSubjectMark
								.getResult();
					}
				}
			}
			// Earlier registrations are consulted only when no mark raised the result above 0. The
			// first one found for the same subject marks the registration as a repeat.
			if (result == 0 && listOldSubject != null
					&& listOldSubject.size() > 0) {
				StudentCourseSubject oldStudentCourseSubject = null;
				for (StudentCourseSubject subject : listOldSubject) {
					if (subject
							.getCourseSubject().getSemesterSubject()
							.getSubject().getId()
							.equals(scs.getCourseSubject()
									.getSemesterSubject()
									.getSubject().getId())) {
						oldStudentCourseSubject = subject;
						result = -1;
						break;
					}
				}
			}
			// Example: with studyTime 2, marks of 0 and 1 for the subject give result 1, which is
			// upgrade-mark. With studyTime 2, no mark but an earlier registration give -1, which
			// is relearn.
			if (result == 0) {
				subjectStatus=EducationConstant.StudentCourseSubjectRegisterType.Normal.getValue();
			} else if (result == 1) {
				subjectStatus=EducationConstant.StudentCourseSubjectRegisterType.UpgradeMark.getValue();
			} else if (result < 1) {
				subjectStatus=EducationConstant.StudentCourseSubjectRegisterType.Relearn.getValue();
			}
			return subjectStatus;
		}
	}
	
	
	/**
	 * Prices one student for one semester, register period and training base, and returns the
	 * Normal-type calculation, creating it when none exists. An id is used only when the matching
	 * object is not supplied. Returns null when the student, semester or base cannot be resolved,
	 * when per-class calculate permission is refused, or when there are no registrations and no
	 * stored record. A locked record is returned untouched. Each top-level registration becomes a
	 * detail: it is priced by one of three rules, discounted, charged a cancel fee if cancelled,
	 * and summed.
	 */
	@Override
	public StudentTuitionFeeCalculate caculateTuitionBySemesterPeriod(Long trainingBaseId,TrainingBase trainingBase,Long studentId, Student student,
			Long semesterId, Semester semester, Long periodId, SemesterRegisterPeriod period,
			List<EducationProgramTuitionFee> listTuitionFee, boolean isSave,
			Boolean isFeeByCourseSubject,boolean isPermission) {

		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		User modifiedUser = null;
		LocalDateTime currentDate = LocalDateTime.now();
		String currentUserName = "Unknown User";
		if (authentication != null) {
			modifiedUser = (User) authentication.getPrincipal();
			currentUserName = modifiedUser.getUsername();
		}
		// A missing period becomes 0. findByStudentAndSemester treats 0 as "no register period",
		// and the registration query receives 0 as it is.
		if (periodId == null) {
			periodId = 0L;
		}
		if (student == null && studentId != null) {
			student = studentRepository.getOne(studentId);
		}
		if (student == null)
			return null;
		studentId = student.getId();
		//----begin --check quyen
		if(isPermission) {
			// The per-class calculate permission applies only when the student's class has an id.
			// A refused class yields null, which the bulk callers skip.
			if(student!=null && student.getEnrollmentClass()!=null && student.getEnrollmentClass().getId()!=null) {
				boolean isCalculate = roleTutionEnrollmentClassService.getCalculateByLoginUser(student.getEnrollmentClass().getId());
				if(!isCalculate) {
					return null;
				}				
			}
		}		
		//----end --check quyen
		if (semester == null && semesterId != null && semesterId > 0) {
			semester = semesterRepository.findById(semesterId);
		}
		if (semester == null)
			return null;
		// Resolved objects take precedence over ids: semesterId, periodId and trainingBaseId are
		// reset from the objects so the lookups below use matching values.
		semesterId = semester.getId();
		if (period == null && periodId != null && periodId > 0) {
			period = semesterRegisterPeriodRepository.getOne(periodId);
		}
		if (period != null)
			periodId = period.getId();
		if (trainingBase==null && trainingBaseId!=null) {
			trainingBase=trainingBaseRepository.findOne(trainingBaseId);
		}
		if(trainingBase==null) {
			return null;
		}
		trainingBaseId=trainingBase.getId();
		// The lookup key includes the Normal type and the training base, so one student and
		// semester can hold separate records per period, base and type.
		StudentTuitionFeeCalculate result = findByStudentAndSemester(studentId, semesterId, periodId, Const.StudentTuitionFeeCalculateTypeEnum.Normal.getValue(),trainingBaseId);
		// check co ton tai ban ghi isLock ==true
		// neu la true return luon ko tinh nua
		if (result != null && result.getIsLock() != null && result.getIsLock()) {
			return result;
		}
		if (result == null) {
			result = new StudentTuitionFeeCalculate();
			result.setCreateDate(currentDate);
			result.setCreatedBy(currentUserName);
		}
		result.setType(Const.StudentTuitionFeeCalculateTypeEnum.Normal.getValue());
		result.setModifiedBy(currentUserName);
		result.setModifyDate(currentDate);

		// Registrations are fetched for this student, semester, period and training base. The last
		// argument is the isFeeByCourseSubject flag, which the bulk callers fill from
		// checkSpecialCourseSubject.
		List<StudentCourseSubject> lstStudentCourseSubject = studentCourseSubjectService
				.getListStudentCourseSubjectBySemesterAndPeriod(studentId, semesterId, periodId,trainingBaseId,isFeeByCourseSubject);

		if (student != null && semester != null && trainingBase!= null) {
			result.setStudent(student);
			result.setSemester(semester);
			result.setTrainingBase(trainingBase);
			result.setRegisterPeriod(period);
			// Registrations made before this date count as earlier attempts for checkStudyTime.
			// The date is the period's registration start when the period has one, otherwise the
			// semester start.
			Date regisDate = new Date();
			if (period != null && period.getStartRegisterTime() != null) {
				regisDate = period.getStartRegisterTime().toDate();
			} else {
				regisDate = semester.getStartDate();
			}
			// CANH BAO hoc lai, hoc cai thien diem
			List<StudentCourseSubject> listOldRegis = studentCourseSubjectRepository
					.getListSubjectRegistedBeforeDate(student.getId(), regisDate);
			List<StudentSubjectMark> listMark = studentSubjectMarkRepository.getListByStudent(student.getId());

			if (lstStudentCourseSubject != null && lstStudentCourseSubject.size() > 0) {
				double totalTuitionFee = 0;
				double totalRestAmount = 0;
				int totalNumberOfCredit = 0;

				double totalNormalFee = 0;
				double totalRelearnFee = 0;
				double totalUpgradeMarkFee = 0;
				// get hoc phi theo loai
				FeeItem feeItem = feeItemService.findByCode(EducationConstant.FeeCodeEnum.HP.getValue());
				// The HP fee item is created and saved on first use, so each detail and each
				// discount-item comparison has a fee item id.
				if (feeItem == null) {
					feeItem = new FeeItem();
					feeItem.setName("Học phí");
					feeItem.setCode(EducationConstant.FeeCodeEnum.HP.getValue());
					feeItem.setCreateDate(currentDate);
					feeItem.setCreatedBy(currentUserName);
					feeItem.setModifiedBy(currentUserName);
					feeItem.setModifyDate(currentDate);
					feeItem = feeItemService.save(feeItem);
				}
				// One discount record from findMaxDiscountTuitionFeeDto governs all details of
				// this run and is linked to the calculation; null means no discount applies.
				DiscountTuitionFee discountTuitionFee = discountTuitionFeeService.findMaxDiscountTuitionFeeDto(studentId,
						semesterId, feeItem.getId());
				boolean isDiscountAllCase = false;
				float maxProportionDiscount = 0;
				if (discountTuitionFee != null) {
					maxProportionDiscount = discountTuitionFee.getUsedProportionDiscount();
					isDiscountAllCase = discountTuitionFee.getIsDiscountAllCase();
					result.setDiscountTuitionFee(discountTuitionFee);
				}

				Set<StudentTuitionFeeCalculateDetail> listDetailTuitionFee = new HashSet<StudentTuitionFeeCalculateDetail>();
				for (StudentCourseSubject studentCourseSubject : lstStudentCourseSubject) {
					// ko tinh cac mon con (co mon cha)
					if (studentCourseSubject.getCourseSubject().getParent() != null)
						continue;
					// neu mon hoc bi huy (status -4) thi lay phi huy tuong ung voi mon hoc nay
					StudentCourseSubjectCancelFee cancelFee = null;
					if (studentCourseSubject.getSubjectStatus() != null
							&& studentCourseSubject.getSubjectStatus() == -4) {
						// The first cancel-fee row for the course subject is used. A registration
						// with status -4 but no such row is priced like any other.
						List<StudentCourseSubjectCancelFee> listCancelFee = studentCourseSubjectCancelFeeRepository
								.getListBy(studentId, semesterId, periodId, studentCourseSubject.getCourseSubject().getId());
						if (listCancelFee != null && listCancelFee.size() > 0) {
							cancelFee = listCancelFee.get(0);
						}
					}

					// end--check hoc phi huy
					int numberOfCredit = 0;
					// Credits stay 0 when the course subject, semester subject or subject is
					// missing, which makes the credit-based fee below zero.
					Subject su = null;
					if (studentCourseSubject.getCourseSubject() != null
							&& studentCourseSubject.getCourseSubject().getSemesterSubject() != null
							&& studentCourseSubject.getCourseSubject().getSemesterSubject().getSubject() != null) {
						numberOfCredit = studentCourseSubject.getCourseSubject().getSemesterSubject().getSubject()
								.getNumberOfCredit();
						su = studentCourseSubject.getCourseSubject().getSemesterSubject().getSubject();
					}
					StudentTuitionFeeCalculateDetail detailTuitionFee = new StudentTuitionFeeCalculateDetail();
					detailTuitionFee.setCreateDate(currentDate);
					detailTuitionFee.setCreatedBy(currentUserName);
					detailTuitionFee.setModifiedBy(currentUserName);
					detailTuitionFee.setModifyDate(currentDate);
					detailTuitionFee.setStudentTuitionFeeCalculate(result);
					detailTuitionFee.setCourseSubject(studentCourseSubject.getCourseSubject());
					detailTuitionFee.setNumberOfCredit(numberOfCredit);
					detailTuitionFee.setFeeItem(feeItem);
					// The discount starts at 0 and is raised only by the discount rules in the
					// schedule-priced branch; the two fixed-price branches keep it at 0.
					detailTuitionFee.setDiscountPercent((double) 0);
					detailTuitionFee.setDiscountValue((double) 0);
					EducationProgramTuitionFee eduTuitionFee = null;
					// CANH BAO hoc lai, hoc cai thien diem
					int subjectStatus = checkStudyTime(studentCourseSubject, listOldRegis, listMark);
					detailTuitionFee.setLearningType(subjectStatus);
					// neu kieu tinh hoc phi theo course(lop rieng) thi bo qua loai thuong hay hoc lai
					if (studentCourseSubject.getCourseSubject().getIsFeeByCourseSubject() != null
							&& studentCourseSubject.getCourseSubject().getIsFeeByCourseSubject()) {
						// A separately run class has a fixed price per student: tuition and
						// restAmount both equal feePerStudent, and no discount applies. The unit
						// prices are that fee spread over the credits; for example, 3,000,000 over
						// 3 credits is 1,000,000 per credit.
						detailTuitionFee.setNote("Lớp riêng");
						detailTuitionFee.setTuitionFee(studentCourseSubject.getCourseSubject().getFeePerStudent());
						detailTuitionFee.setRestAmount(studentCourseSubject.getCourseSubject().getFeePerStudent());
						detailTuitionFee.setBasicFeeUnit(studentCourseSubject.getCourseSubject().getFeePerStudent() / numberOfCredit);
						detailTuitionFee.setFeeUnit(studentCourseSubject.getCourseSubject().getFeePerStudent() / numberOfCredit);
					}
					else if (studentCourseSubject.getCourseSubject() != null
							&& studentCourseSubject.getCourseSubject().getSemesterSubject() != null
							&& studentCourseSubject.getCourseSubject().getSemesterSubject().getSubject() != null
							&& studentCourseSubject.getCourseSubject().getSemesterSubject().getIsFeeBySubject() != null
							&& studentCourseSubject.getCourseSubject().getSemesterSubject().getIsFeeBySubject()
							&& studentCourseSubject.getCourseSubject().getSemesterSubject().getTuitionFee() > 0) {
						// TINH HP THEO HOC PHAN-HOC KY
						detailTuitionFee.setNote("Tính học phí theo học phần - học kỳ");
						// When the semester subject is flagged and has a positive price, that
						// per-credit price is used: tuition = price x credits, for example 500,000
						// x 3 = 1,500,000. No discount applies, and both coefficients are 1.
						detailTuitionFee.setBasicFeeUnit(studentCourseSubject.getCourseSubject().getSemesterSubject().getTuitionFee());
						detailTuitionFee.setFeeUnit(studentCourseSubject.getCourseSubject().getSemesterSubject().getTuitionFee());
						detailTuitionFee.setTuitionFee(detailTuitionFee.getFeeUnit()
								* studentCourseSubject.getCourseSubject().getSemesterSubject().getSubject().getNumberOfCredit());
						detailTuitionFee.setRestAmount(detailTuitionFee.getTuitionFee());
						detailTuitionFee.setSubjectCoefficient((double) 1);
						detailTuitionFee.setObjectCoefficient((double) 1);
					} else {
						// ====tinh theo loai hoc phan thuong hay hand hoac theo loai chuyen nganh thuong
						// hay han mon chuyen nganh
						ProgramSubject ps = checkProgramSubjectByStudentCourseSubject(studentCourseSubject);
						// The preloaded schedule list is matched in memory; without one, the
						// lookup queries the repository pass by pass.
						if (listTuitionFee != null && listTuitionFee.size() > 0) {
							eduTuitionFee = getEduTuitionFeeByStudentCourseSubject(studentCourseSubject, semester,
									period, listTuitionFee,ps);
						}else {
							eduTuitionFee = getEduTuitionFeeByStudentCourseSubject(studentCourseSubject, semester,
									period);
						}
						
						Double normalFee = 0.0 ;
						Double relearnFee = 0.0 ;
						Double upgradeMarkFee = 0.0;
						Double basicFee = 0.0;
						// The relearn, upgrade-mark and basic prices fall back to the main fee
						// when the schedule leaves them null. For example, a main fee of 400,000
						// with a retake fee of 600,000 and no improve fee gives relearn 600,000
						// and upgrade 400,000.
						if (eduTuitionFee != null) {
							normalFee = eduTuitionFee.getMainSpecFee();
							
							if (eduTuitionFee.getMainSpecFeeRetake() != null) {
								relearnFee = eduTuitionFee.getMainSpecFeeRetake();
							} else {
								relearnFee = eduTuitionFee.getMainSpecFee();
							}
							if (eduTuitionFee.getMainSpecFeeImprove() != null) {
								upgradeMarkFee = eduTuitionFee.getMainSpecFeeImprove();
							} else {
								upgradeMarkFee = eduTuitionFee.getMainSpecFee();
							}
							if (eduTuitionFee.getBasicMainSpecFee() != null) {
								basicFee = eduTuitionFee.getBasicMainSpecFee();
							} else {
								basicFee = eduTuitionFee.getMainSpecFee();
							}
						} else if (semester.getTuitionFeePerCredit() != null) {
							normalFee =semester.getTuitionFeePerCredit(); 
							relearnFee =semester.getTuitionFeePerCredit(); 
							upgradeMarkFee=semester.getTuitionFeePerCredit(); 
							basicFee =semester.getTuitionFeePerCredit();
						}
						// The basic unit price is kept apart from feeUnit because the discount
						// base below uses it, unless the discount is flagged
						// isDiscountByTuitionFee.
						detailTuitionFee.setBasicFeeUnit(basicFee);//don gia co ban
						// so sanh neu chua co giam tru thi set = don gia ban dau, neu da co giam tru thi tinh toan sau
						if (subjectStatus == EducationConstant.StudentCourseSubjectRegisterType.Normal.getValue()) {// mon
																														// thuong
							detailTuitionFee.setFeeUnit(normalFee);
							// tinh mon giam tru, chon mon giam tru mon nao giam nhieu hon thi dung mon do
							if (discountTuitionFee != null 
									&& cancelFee == null && (discountTuitionFee.getIsDiscountAll() != null && discountTuitionFee.getIsDiscountAll())) {
									// For a normal registration without a cancel fee, a discount
									// that applies to all fee items sets the percentage directly.
									// objectCoefficient stores the percentage as a fraction; for
									// example, 50 becomes 0.5.
									detailTuitionFee.setDiscountPercent((double) discountTuitionFee.getProportionDiscount());
									detailTuitionFee.setObjectCoefficient((detailTuitionFee.getDiscountPercent()/100));
							}else if (discountTuitionFee != null && discountTuitionFee.getDiscountTuitionFeeItems() != null
									&& discountTuitionFee.getDiscountTuitionFeeItems().size() > 0 && cancelFee == null) {
									// Otherwise the largest item proportion whose fee item matches
									// the detail's fee item wins, compared against the percentage
									// set so far.
									for (DiscountTuitionFeeItem discountTuitionFeeItem : discountTuitionFee
											.getDiscountTuitionFeeItems()) {
										if (discountTuitionFeeItem.getFeeItem() != null && discountTuitionFeeItem.getProportionDiscount() != null
												&& discountTuitionFeeItem.getFeeItem().getId()
												.equals(detailTuitionFee.getFeeItem().getId())
												&& ((Double.valueOf(discountTuitionFeeItem.getProportionDiscount().floatValue())) > detailTuitionFee
														.getDiscountPercent())) {
											detailTuitionFee
													.setDiscountPercent((double) discountTuitionFeeItem.getProportionDiscount());
											detailTuitionFee.setObjectCoefficient((detailTuitionFee.getDiscountPercent()/100));
										}
									}
								
							}

						} else if (subjectStatus == EducationConstant.StudentCourseSubjectRegisterType.Relearn
								.getValue()) {// mon hoc lai
							detailTuitionFee.setFeeUnit(relearnFee);
							// A relearn registration is discounted only when the discount's
							// isDiscountAllCase flag is set; the same all-items or best-item rule
							// then applies.
							if (discountTuitionFee != null
									&& cancelFee == null && discountTuitionFee.getIsDiscountAllCase()) {// chi co cac mon
							// mien giam duoc ap dung
																					
								if ( discountTuitionFee.getIsDiscountAll() != null && discountTuitionFee.getIsDiscountAll()) {
									detailTuitionFee.setDiscountPercent((double) discountTuitionFee.getProportionDiscount());
									detailTuitionFee.setObjectCoefficient((detailTuitionFee.getDiscountPercent()/100));
								} else if (discountTuitionFee != null && discountTuitionFee.getDiscountTuitionFeeItems() != null
										&& discountTuitionFee.getDiscountTuitionFeeItems().size() > 0) {
									for (DiscountTuitionFeeItem discountTuitionFeeItem : discountTuitionFee
											.getDiscountTuitionFeeItems()) {
										if (discountTuitionFeeItem.getFeeItem() != null && discountTuitionFeeItem.getProportionDiscount() != null
												&& discountTuitionFeeItem.getFeeItem().getId()
												.equals(detailTuitionFee.getFeeItem().getId())
												&& ((Double.valueOf(discountTuitionFeeItem.getProportionDiscount().floatValue())) > detailTuitionFee
														.getDiscountPercent())) {
											detailTuitionFee
													.setDiscountPercent((double) discountTuitionFeeItem.getProportionDiscount());
											detailTuitionFee.setObjectCoefficient((detailTuitionFee.getDiscountPercent()/100));
										}
									}
								}
							}
						} else if (subjectStatus == EducationConstant.StudentCourseSubjectRegisterType.UpgradeMark
								.getValue()) {// mon cai thien diem
							detailTuitionFee.setFeeUnit(upgradeMarkFee);
							// An upgrade-mark registration follows the same discount rule as a
							// relearn one.
							if (discountTuitionFee != null 
									&& cancelFee == null && discountTuitionFee.getIsDiscountAllCase()) {// chi co cac mon
																					// mien giam duoc ap dung

								if ( discountTuitionFee.getIsDiscountAll() != null && discountTuitionFee.getIsDiscountAll()) {
									detailTuitionFee.setDiscountPercent((double)discountTuitionFee.getProportionDiscount());
									detailTuitionFee.setObjectCoefficient((detailTuitionFee.getDiscountPercent()/100));
								} else if (discountTuitionFee != null && discountTuitionFee.getDiscountTuitionFeeItems() != null
										&&  discountTuitionFee.getDiscountTuitionFeeItems().size() > 0) {
									for (DiscountTuitionFeeItem discountTuitionFeeItem : discountTuitionFee
											.getDiscountTuitionFeeItems()) {
										if (discountTuitionFeeItem.getFeeItem() != null && discountTuitionFeeItem.getProportionDiscount() != null
												&& discountTuitionFeeItem.getFeeItem().getId()
												.equals(detailTuitionFee.getFeeItem().getId())
												&& ((Double.valueOf(discountTuitionFeeItem.getProportionDiscount().floatValue())) > detailTuitionFee
														.getDiscountPercent())) {
											detailTuitionFee
													.setDiscountPercent((double) discountTuitionFeeItem.getProportionDiscount());
											detailTuitionFee.setObjectCoefficient((detailTuitionFee.getDiscountPercent()/100));
										}
									}
								}
							}
						}
						
						//------lấy ra học kỳ khung
						if(ps!=null) {
						// The program-subject-semester row matching the semester's ordinal number
						// can override the price. A positive feePerCredit replaces feeUnit;
						// otherwise its non-zero tuitionCoefficient, or 1, becomes the subject
						// coefficient. Only the first row returned is used.
						List<ProgramSubjectSemester> listPss = programSubjectSemesterRepository.getFullByProgramSubject(ps.getId(), semester.getOrdinalNumbers());
						if(listPss!=null && listPss.size()>0) {
							ProgramSubjectSemester pSS = listPss.get(0);
								//Dong gia tin chi
								if(pSS.getFeePerCredit()!=null && pSS.getFeePerCredit()>0) {
									detailTuitionFee.setFeeUnit(pSS.getFeePerCredit());
								}else {
									//neu dong gia tin chi bang 0 hoac null
									//he so hoc phi
									if(pSS.getTuitionCoefficient()!=null && pSS.getTuitionCoefficient() != 0) {
										detailTuitionFee.setSubjectCoefficient(pSS.getTuitionCoefficient());
									}else {
										//set mac dinh =1;
										detailTuitionFee.setSubjectCoefficient((double) 1);
									}
								}
							}
						}
						//------su dung he so hoc phi cho tung monhoc
						if(studentCourseSubject.getCourseSubject()!=null) {
							// A positive per-credit price on the course subject overrides the
							// earlier unit prices, including the program-semester one, when the
							// course subject is not priced per student. Otherwise its non-zero
							// coefficient, or 1, becomes the course-subject coefficient.
							if(studentCourseSubject.getCourseSubject().getFeePerCredit()!=null && studentCourseSubject.getCourseSubject().getFeePerCredit()>0
								&& (studentCourseSubject.getCourseSubject().getIsFeeByCourseSubject()==null || !studentCourseSubject.getCourseSubject().getIsFeeByCourseSubject())) {
								detailTuitionFee.setFeeUnit(studentCourseSubject.getCourseSubject().getFeePerCredit());
							}else {
								//neu he so hoc phi 0
								if(studentCourseSubject.getCourseSubject().getTuitionCoefficient()!=null && studentCourseSubject.getCourseSubject().getTuitionCoefficient()!=0) {
									detailTuitionFee.setCourseSubjectCoefficient(studentCourseSubject.getCourseSubject().getTuitionCoefficient());
								}else {
									//mac dinh =1
									detailTuitionFee.setCourseSubjectCoefficient((double)1);
								}
							}
						}
						// Gross tuition = unit price x credits x subject coefficient x
						// course-subject coefficient, for example 400,000 x 3 x 1.2 x 1 =
						// 1,440,000. The discount subtracted next leaves out the subject
						// coefficient. Its base is feeUnit when the discount is flagged
						// isDiscountByTuitionFee, otherwise basicFeeUnit. At 50% with feeUnit
						// 400,000 the discount is 600,000, leaving 840,000; with basicFeeUnit
						// 300,000 it is 450,000, leaving 990,000.
						detailTuitionFee.setTuitionFee(detailTuitionFee.getFeeUnit() * numberOfCredit * detailTuitionFee.getSubjectCoefficient()* detailTuitionFee.getCourseSubjectCoefficient());
						// rest = hoc phi - don gia * so tin chi * he so lop hoc phan * % giam tru
						if(discountTuitionFee != null && discountTuitionFee.getIsDiscountByTuitionFee()!=null && discountTuitionFee.getIsDiscountByTuitionFee())
							detailTuitionFee.setRestAmount(detailTuitionFee.getTuitionFee()- detailTuitionFee.getFeeUnit() * numberOfCredit* detailTuitionFee.getCourseSubjectCoefficient() 
									* (detailTuitionFee.getDiscountPercent()/100));
						else 
							detailTuitionFee.setRestAmount(detailTuitionFee.getTuitionFee()- detailTuitionFee.getBasicFeeUnit() * numberOfCredit* detailTuitionFee.getCourseSubjectCoefficient()  * (detailTuitionFee.getDiscountPercent()/100));
						// so sanh neu giam tru ve mien phi
						if (detailTuitionFee.getRestAmount() != null && detailTuitionFee.getRestAmount() < 0) {
							// A discount base larger than the gross fee makes restAmount negative,
							// so it is floored at 0. For example, with basicFeeUnit 500,000
							// against a 400,000 unit at 100% on 3 credits, 1,200,000 - 1,500,000
							// becomes 0.
							detailTuitionFee.setRestAmount((double) 0);
						}

						// discountValue is derived after the floor, so it is at most the gross
						// tuition.
						detailTuitionFee
								.setDiscountValue((detailTuitionFee.getTuitionFee() - detailTuitionFee.getRestAmount()));
					}

					// mon hoc bi huy: chi tra % phi huy tren so con lai (rest Amount)
					if (cancelFee != null) {
						// The cancel path applies after whichever of the three pricing rules was
						// used. cancelFee holds the waived part, rest x (1 - payPercent/100), and
						// restAmount keeps the charged part. For example, rest 1,000,000 with
						// payPercent 30 gives cancelFee 700,000 and restAmount 300,000. A
						// payPercent of 0 or less waives the whole rest.
						if (cancelFee.getPayPercent() > 0) {
							detailTuitionFee.setCancelFeePercent(cancelFee.getPayPercent());
						} else {
							detailTuitionFee.setCancelFeePercent((double) 0);
						}
						detailTuitionFee
								.setCancelFee(detailTuitionFee.getRestAmount() * (1 - detailTuitionFee.getCancelFeePercent() / 100));
						detailTuitionFee.setRestAmount(
								detailTuitionFee.getRestAmount() - detailTuitionFee.getCancelFee());

						detailTuitionFee.setStatus(EducationConstant.TuitionFeeCalculateDetailStatus.cancel.getValue());
						detailTuitionFee.setNote("Đã hủy, tính phí " + detailTuitionFee.getCancelFeePercent() + "%");
					}

					// The per-type totals add the net restAmount, while totalTuitionFee adds the
					// gross fee. The first-time, relearn and upgrade-mark totals are therefore net
					// amounts.
					if (subjectStatus == EducationConstant.StudentCourseSubjectRegisterType.Normal.getValue()) {// mon
																												// thuong
						totalNormalFee += detailTuitionFee.getRestAmount();
					} else if (subjectStatus == EducationConstant.StudentCourseSubjectRegisterType.Relearn.getValue()) {// mon
																														// hoc
																														// lai
						totalRelearnFee += detailTuitionFee.getRestAmount();
					} else if (subjectStatus == EducationConstant.StudentCourseSubjectRegisterType.UpgradeMark
							.getValue()) {// mon cai thien diem
						totalUpgradeMarkFee += detailTuitionFee.getRestAmount();
					}
					totalTuitionFee += detailTuitionFee.getTuitionFee();
					totalRestAmount += detailTuitionFee.getRestAmount();
					totalNumberOfCredit += numberOfCredit;
					listDetailTuitionFee.add(detailTuitionFee);
					
				}
				// An existing record's details are cleared and refilled in place, so subjects that
				// are no longer registered drop out of the collection.
				if (result.getDetails() == null) {
					result.setDetails(listDetailTuitionFee);
				} else {
					result.getDetails().clear();
					result.getDetails().addAll(listDetailTuitionFee);
				}

				result.setCalculateDate(new Date());
				result.setFirstTimeLearnFee(totalNormalFee);
				result.setRelearnFee(totalRelearnFee);
				result.setUpgradeMarkFee(totalUpgradeMarkFee);
				result.setTotalTuitionFee(totalTuitionFee);
				result.setRestAmount(totalRestAmount);
				result.setDiscountValue(result.getTotalTuitionFee() - result.getRestAmount());
				// The overall discount percent is derived from the totals; for example, total
				// 2,000,000 and rest 1,500,000 give (1 - 0.75) x 100 = 25. A zero total skips this
				// step to avoid dividing by zero and leaves the previous percent in place.
				if(result.getTotalTuitionFee()>0)
					result.setDiscountPercent((1-result.getRestAmount()/ result.getTotalTuitionFee())*100);
				result.setNumberOfCredit(totalNumberOfCredit);
				result.setNumberOfSubject(listDetailTuitionFee.size());

				// With isSave false the record is returned unsaved, and the bulk callers save all
				// results in one call.
				if(isSave) {
					result = studentTuitionFeeCalculateRepository.save(result);
				}
			} else {// truong hop xoa ban ghi dang ky mon hoc
						// ------------begin: kiem tra so luong mon hoc =0 --> update toan bo bang ve rong
				if (result.getId() != null) {
					result.setCalculateDate(new Date());
					result.setFirstTimeLearnFee((double) 0);
					result.setRelearnFee((double) 0);
					result.setUpgradeMarkFee((double) 0);
					result.setTotalTuitionFee((double) 0);
					result.setRestAmount((double) 0);
					result.setDiscountValue((double) 0);
					result.setDiscountPercent((double) 0);
					result.setNumberOfCredit(0);
					result.setNumberOfSubject(0);
					if(isSave)
						result = studentTuitionFeeCalculateRepository.save(result);
				} else {
					result = null;
				}
			}
		} else {
			result = null;
		}
		return result;
	}
    /**
     * Returns null, not an empty list, for a null or empty input.
     */
    public List<StudentTuitionFeeCalculateDto> convertListEntityToDto(List<StudentTuitionFeeCalculate> list) {
        if (list != null && list.size() > 0) {
            List<StudentTuitionFeeCalculateDto> ret = new ArrayList<>();
            for (StudentTuitionFeeCalculate entity : list) {
                StudentTuitionFeeCalculateDto dto = new StudentTuitionFeeCalculateDto(entity);
                ret.add(dto);
            }
            return ret;
        }
        return null;
    }

    /**
     * Builds per-student discount report rows for a semester. It sets the band 0.0001 to 100.1 on
     * the caller's search DTO, which stays changed afterwards. For each matching student it sums
     * credits over all their calculations in the semester and splits the discounted details into
     * free and reduced. The discount object and percent come from the first calculation. A status
     * label is added, and only students with free or reduced credits are returned.
     */
    @Override
    public  List<StudentTutionDiscountReportDto> getListStudentTuitionDiscountFromYear(SearchTutionDiscountDto searchDto) {
        List<StudentTutionDiscountReportDto> ret = new ArrayList<>();
        Double minDiscountPercent = 0.0001;
        Double maxDiscountPercent = 100.1;
        searchDto.setMinDiscountPercent(minDiscountPercent);
        searchDto.setMaxDiscountPercent(maxDiscountPercent);
        List<StudentDto> list = getListStudentTuitionBySearch(searchDto);
        if (list != null && list.size() > 0) {
            for (StudentDto studentDto : list) {
                Integer numberOfCredit = 0;
                Integer numberOfCreditFree = 0;
                Integer numberOfCreditDecrease = 0;
                Double amountFree = 0.0;
                Double amountDecrease = 0.0;
                StudentTutionDiscountReportDto item = new StudentTutionDiscountReportDto();
                item.setStudentCode(studentDto.getStudentCode());
                item.setDisplayName(studentDto.getDisplayName());
                if (studentDto.getClassName() != null) {
                    item.setClassName(studentDto.getClassName());
                } else if (studentDto.getEnrollmentClass() != null && studentDto.getEnrollmentClass().getClassName() != null) {
                    item.setClassName(studentDto.getEnrollmentClass().getClassName());
                }

                List<StudentTuitionFeeCalculate> fees = studentTuitionFeeCalculateRepository.findByStudentAndSemester(studentDto.getId(), searchDto.getSemesterId());
                if (fees != null && fees.size() > 0) {
                    for (StudentTuitionFeeCalculate studentTuitionFeeCalculate : fees) {
                        numberOfCredit += studentTuitionFeeCalculate.getNumberOfCredit();
                        if (studentTuitionFeeCalculate.getDetails() != null && studentTuitionFeeCalculate.getDetails().size() > 0) {
                            for (StudentTuitionFeeCalculateDetail detail : studentTuitionFeeCalculate.getDetails()) {
                                // objectCoefficient is the discount fraction: exactly 1 (100%)
                                // counts the credits and discount as free, and a value strictly
                                // between 0 and 1 counts them as reduced. Example: details at 1.0
                                // for 3 credits and at 0.5 for 2 credits give 3 free credits and 2
                                // reduced credits.
                                if (detail.getObjectCoefficient() != null && detail.getObjectCoefficient() == 1) {
                                    numberOfCreditFree += detail.getNumberOfCredit();
                                    amountFree += detail.getDiscountValue();
                                } else if (detail.getObjectCoefficient() != null && detail.getObjectCoefficient() < 1. && detail.getObjectCoefficient() > 0.) {
                                    numberOfCreditDecrease += detail.getNumberOfCredit();
                                    amountDecrease += detail.getDiscountValue();
                                }
                            }
                        }
                    }
                    // The object and percent shown come from the first calculation only, even when
                    // the student has several for the semester.
                    if (fees.get(0) != null && fees.get(0).getDiscountTuitionFee() != null
                        && fees.get(0).getDiscountTuitionFee().getStudentObject() != null) {
                        StudentObject object = fees.get(0).getDiscountTuitionFee().getStudentObject();
                        if (object != null) {
                            item.setObjectCode(object.getCode());
                            item.setObjectName(object.getName());
                        }
                        item.setPercent(fees.get(0).getDiscountPercent());
                    }
                }
                item.setNumberOfCredit(numberOfCredit);
                item.setNumberOfCreditFree(numberOfCreditFree);
                item.setAmountFree(amountFree);
                item.setNumberOfCreditDecrease(numberOfCreditDecrease);
                item.setAmountDecrease(amountDecrease);
                String status = "";
                Date date = null;
                // The status shown is the one with the latest start date in the student's status
                // history. The first entry with a status sets the label and date, and a later
                // entry replaces them when its start date is on or after the current one. Without
                // a history the student's own status is used, and an unmatched or missing status
                // reads as normal.
                if (studentDto.getStudentStatusStudentSemesters() != null && studentDto.getStudentStatusStudentSemesters().size() > 0) {
                    for (StudentStatusStudentSemesterDto id : studentDto.getStudentStatusStudentSemesters()) {
                        if (date == null && id.getStatus() != null) {
                            if (id.getStatus().equals(EducationConstant.StudentStatus.baoLuu.getValue())) {
                                status = "Bảo lưu";
                            } else if (id.getStatus().equals(EducationConstant.StudentStatus.biDuoiHoc.getValue())) {
                                status = "Đuổi học";
                            } else if (id.getStatus().equals(EducationConstant.StudentStatus.chuyenTruong.getValue())) {
                                status = "Chuyển trường";
                            } else if (id.getStatus().equals(EducationConstant.StudentStatus.thoiHoc.getValue())) {
                                status = "Thôi học";
                            } else if (id.getStatus().equals(EducationConstant.StudentStatus.xoaTen.getValue())) {
                                status = "Xóa tên";
                            } else if (id.getStatus().equals(EducationConstant.StudentStatus.chuaRo.getValue())) {
                                status = "Chưa rõ";
                            } else if (id.getStatus().equals(EducationConstant.StudentStatus.daTotNghiep.getValue())) {
                                status = "Đã tốt nghiệp";
                            } else if (id.getStatus().equals(EducationConstant.StudentStatus.quayTroLai.getValue())) {
                                status = "Quay trở lại";
                            } else {
                                status = "Bình thường";
                            }
                            date = id.getStartDate();
                        } else if (date != null && id.getStatus() != null && id.getStartDate() != null) {
                            if (date.equals(id.getStartDate()) || date.before(id.getStartDate())) {
                                if (id.getStatus().equals(EducationConstant.StudentStatus.baoLuu.getValue())) {
                                    status = "Bảo lưu";
                                } else if (id.getStatus().equals(EducationConstant.StudentStatus.biDuoiHoc.getValue())) {
                                    status = "Đuổi học";
                                } else if (id.getStatus().equals(EducationConstant.StudentStatus.chuyenTruong.getValue())) {
                                    status = "Chuyển trường";
                                } else if (id.getStatus().equals(EducationConstant.StudentStatus.thoiHoc.getValue())) {
                                    status = "Thôi học";
                                } else if (id.getStatus().equals(EducationConstant.StudentStatus.xoaTen.getValue())) {
                                    status = "Xóa tên";
                                } else if (id.getStatus().equals(EducationConstant.StudentStatus.chuaRo.getValue())) {
                                    status = "Chưa rõ";
                                } else if (id.getStatus().equals(EducationConstant.StudentStatus.daTotNghiep.getValue())) {
                                    status = "Đã tốt nghiệp";
                                } else if (id.getStatus().equals(EducationConstant.StudentStatus.quayTroLai.getValue())) {
                                    status = "Quay trở lại";
                                } else {
                                    status = "Bình thường";
                                }
                                date = id.getStartDate();
                            }
                        }
                    }
                } else if (studentDto.getStatus() != null) {
                    if (studentDto.getStatus().equals(EducationConstant.StudentStatus.baoLuu.getValue())) {
                        status = "Bảo lưu";
                    } else if (studentDto.getStatus().equals(EducationConstant.StudentStatus.biDuoiHoc.getValue())) {
                        status = "Đuổi học";
                    } else if (studentDto.getStatus().equals(EducationConstant.StudentStatus.chuyenTruong.getValue())) {
                        status = "Chuyển trường";
                    } else if (studentDto.getStatus().equals(EducationConstant.StudentStatus.thoiHoc.getValue())) {
                        status = "Thôi học";
                    } else if (studentDto.getStatus().equals(EducationConstant.StudentStatus.xoaTen.getValue())) {
                        status = "Xóa tên";
                    } else if (studentDto.getStatus().equals(EducationConstant.StudentStatus.chuaRo.getValue())) {
                        status = "Chưa rõ";
                    } else if (studentDto.getStatus().equals(EducationConstant.StudentStatus.daTotNghiep.getValue())) {
                        status = "Đã tốt nghiệp";
                    } else if (studentDto.getStatus().equals(EducationConstant.StudentStatus.quayTroLai.getValue())) {
                        status = "Quay trở lại";
                    } else {
                        status = "Bình thường";
                    }
                } else {
                    status = "Bình thường";
                }
                item.setStatusName(status);
                if (item.getNumberOfCreditDecrease() > 0 || item.getNumberOfCreditFree() > 0) {
                    ret.add(item);
                }
            }
        }
        return ret;
    }

    /**
     * Selects the students of the calculations that match the search, one row per matching
     * calculation, so a student with several calculations in range can appear more than once. The
     * discount band is inclusive at min and exclusive at max. An explicit training base replaces
     * the user's list, but a user with no training bases gets null even if a base is given. The
     * name search is wrapped in % on both sides.
     */
    @Override
    public List<StudentDto> getListStudentTuitionBySearch(SearchTutionDiscountDto searchDto) {
        List<Long> lstTrainningBaseId = userTrainingBaseService.getTrainingBaseIdByLoginUser();
        
        if (lstTrainningBaseId != null && lstTrainningBaseId.size() > 0) {
            String sql = "SELECT  new com.calrerix.education.dto.StudentDto(r.student,0) FROM StudentTuitionFeeCalculate r WHERE 1=1";
            if (searchDto.getNameCode() != null && searchDto.getNameCode().length() > 0) {
                sql += " AND (r.student.studentCode like :studentCode or  r.student.displayName like :studentCode)";
            }
            if (searchDto.getSemesterId() != null && searchDto.getSemesterId() > 0) {
                sql += " AND r.semester.id=:semesterId ";
            }
            if (searchDto.getSchoolYearId() != null && searchDto.getSchoolYearId() > 0) {
                sql += " AND r.semester.schoolYear.id=:schoolYearId ";
            }
            if (searchDto.getRegisterPeriodId() != null && searchDto.getRegisterPeriodId() > 0) {
                sql += " AND r.registerPeriod.id=:registerPeriodId ";
            }
            if (searchDto.getMinDiscountPercent() != null) {
                sql += " AND r.discountPercent >=:minDiscountPercent ";
            }
            if (searchDto.getMaxDiscountPercent() != null) {
                sql += " AND r.discountPercent <:maxDiscountPercent ";
            }

            if (searchDto.getTrainingBaseId() != null && searchDto.getTrainingBaseId() > 0) {
                sql += " AND r.student.enrollmentClass.trainingBase.id = :trainingBaseId";
            } else {
                sql += " AND r.student.enrollmentClass.trainingBase.id in (:lstTrainningBaseId)";
            }

            if (searchDto.getStudentObjectIds() != null && searchDto.getStudentObjectIds().size() > 0) {
                sql += " AND r.discountTuitionFee.studentObject.id in (:studentObjectIds) ";
            }
            // sap xep ban ghi
            sql += " ORDER BY r.student.enrollmentClass.className, r.student.enrollmentClass.speciality.name, r.student.enrollmentClass.department.name, r.student.enrollmentClass.courseyear.name asc ";
            Query q = manager.createQuery(sql, StudentDto.class);
            if (searchDto.getNameCode() != null && searchDto.getNameCode().length() > 0) {
                q.setParameter("studentCode", "%" + searchDto.getNameCode() + "%");
            }
            if (searchDto.getSemesterId() != null && searchDto.getSemesterId() > 0) {
                q.setParameter("semesterId", searchDto.getSemesterId());
            }
            if (searchDto.getSchoolYearId() != null && searchDto.getSchoolYearId() > 0) {
                q.setParameter("schoolYearId", searchDto.getSchoolYearId());
            }
            if (searchDto.getRegisterPeriodId() != null && searchDto.getRegisterPeriodId() > 0) {
                q.setParameter("registerPeriodId", searchDto.getRegisterPeriodId());
            }
            if (searchDto.getMinDiscountPercent() != null) {
                q.setParameter("minDiscountPercent", searchDto.getMinDiscountPercent());
            }
            if (searchDto.getMaxDiscountPercent() != null) {
                q.setParameter("maxDiscountPercent", searchDto.getMaxDiscountPercent());
            }
            if (searchDto.getTrainingBaseId() != null && searchDto.getTrainingBaseId() > 0) {
                q.setParameter("trainingBaseId", searchDto.getTrainingBaseId());
            } else {
                q.setParameter("lstTrainningBaseId", lstTrainningBaseId);
            }
            if (searchDto.getStudentObjectIds() != null && searchDto.getStudentObjectIds().size() > 0) {
                q.setParameter("studentObjectIds", searchDto.getStudentObjectIds());
            }
            List<StudentDto> list = q.getResultList();
            return list;
        }
        return null;
    }

    /**
     * Recalculates and saves each calculation in place. A locked record is unlocked and saved
     * first, because caculateTuitionBySemesterPeriod returns locked records untouched. Pricing
     * uses the record's own base, student, semester and period, with no preloaded schedules (so
     * schedules are queried), no permission check and the fee-by-course flag off. Returns the
     * input list; the recalculated instances are not collected.
     */
    public List<StudentTuitionFeeCalculate> reCalculateForMulti(List<StudentTuitionFeeCalculate> list) {
        if (list != null) {
            System.out.println(list.size());

            for (StudentTuitionFeeCalculate studentTuitionFeeCalculate : list) {
                System.out.println(studentTuitionFeeCalculate.getStudent().getStudentCode());
                if (studentTuitionFeeCalculate.getIsLock() != null && studentTuitionFeeCalculate.getIsLock()) {
                    studentTuitionFeeCalculate.setIsLock(false);
                    studentTuitionFeeCalculate = studentTuitionFeeCalculateRepository.save(studentTuitionFeeCalculate);
                }
                studentTuitionFeeCalculate = caculateTuitionBySemesterPeriod(null, studentTuitionFeeCalculate.getTrainingBase(), null, studentTuitionFeeCalculate.getStudent(), null, studentTuitionFeeCalculate.getSemester(), null, studentTuitionFeeCalculate.getRegisterPeriod(), null, true, false, false);
            }
        }
        return list;
    }

    /**
     * Recalculates the calculations returned by checkStudentChangeCourseSubjectRegister in chunks
     * of 100, outside any transaction. reCalculateForMulti is called on this, so no proxy
     * transaction wraps a chunk. Returns the processed calculations, or null when the repository
     * returns none.
     */
    @Override
    @Transactional(propagation = Propagation.NEVER)
    public List<StudentTuitionFeeCalculate> reCalculateTuitionFeeForAll() {
        System.out.println("Start Calculate " + new Date());
        List<StudentTuitionFeeCalculate> list = studentTuitionFeeCalculateRepository.checkStudentChangeCourseSubjectRegister();
        System.out.println("Total item: " + list.size());
        if (list != null && list.size() > 0) {
            List<StudentTuitionFeeCalculate> ret = new ArrayList<>();
            int pageSize = 100;
            int pageIndex = 1;
            int start = 0;
            int end = 0;
            while (end < list.size()) {
                start = (pageIndex - 1) * pageSize;
                end = pageIndex * pageSize;
                if (end >= list.size()) {
                    end = list.size();
                }

                List<StudentTuitionFeeCalculate> subList = list.subList(start, end);
                Date startDate = new Date();
                List<StudentTuitionFeeCalculate> listCal = reCalculateForMulti(subList);

                ret.addAll(listCal);
                Date endDate = new Date();
                Long diff = endDate.getTime() - startDate.getTime();
                System.out.println("i=" + pageIndex + ":" + diff + ":" + subList.size());
                pageIndex++;
            }
            System.out.println("end Calculate " + new Date());
            return ret;
        }
        System.out.println("end save " + new Date());
        return null;
    }

    /**
     * Runs the same year loop as getListTuitionDiscountFromYear, but through the search DTO. The
     * DTO's enrollmentClassId is overwritten for each class and its discount bounds are rewritten
     * by the per-class call. The caller's DTO therefore ends with the last class and the partial
     * band. A class is kept only when a band has both a positive count and a positive amount.
     */
    @Override
    public List<ClassSemesterTuitionDiscountSummaryDto> calculateTuitionDiscountFromYearBySearch(SearchTutionDiscountDto searchDto) {
        LocalDateTime currentDate = LocalDateTime.now();
        Integer currentYear = currentDate.getYear();
        List<ClassSemesterTuitionDiscountSummaryDto> ret = new ArrayList<>();
        for (int i = searchDto.getFromYear(); i <= currentYear; i++) {
            SearchObjectDto sdto = new SearchObjectDto();
            sdto.setYear(i);
            List<EnrollmentClassDto> enrollmentClasses = enrollmentClassService.getListEnrollmentClass(sdto);
            if (enrollmentClasses != null) {
                for (EnrollmentClassDto encClass : enrollmentClasses) {
                    searchDto.setEnrollmentClassId(encClass.getId());
                    ClassSemesterTuitionDiscountSummaryDto dto = this.getListTuitionDiscountByClassBySeach(searchDto);
                    if ((dto.getNumberFullDiscountStudent() != null && dto.getNumberFullDiscountStudent() > 0 && dto.getFullDiscountValue() != null && dto.getFullDiscountValue() > 0) || (dto.getNumberDiscountStudent() != null && dto.getNumberDiscountStudent() > 0 && dto.getDiscountValue() != null && dto.getDiscountValue() > 0)) {
                        ret.add(dto);
                    }
                }
            }
        }
        return ret;
    }
	/**
	 * Computes the two bands by rewriting the DTO's bounds between calls: first 100 to 100.1 for
	 * full discounts, then 0.0001 to 100 for partial ones. Both bands use the same count and sum
	 * queries. A band with no rows gives a null sum. The semester and class must exist.
	 */
	public ClassSemesterTuitionDiscountSummaryDto getListTuitionDiscountByClassBySeach(
			SearchTutionDiscountDto searchDto) {
		Semester semester = semesterRepository.findById(searchDto.getSemesterId());
		EnrollmentClass encClass = enrollmentClassService.findById(searchDto.getEnrollmentClassId());
		int numberStudent = studentRepository.getNumberStudentByClass(searchDto.getEnrollmentClassId());
		ClassSemesterTuitionDiscountSummaryDto ret = new ClassSemesterTuitionDiscountSummaryDto();
		Double minDiscountPercent = 0.0001;
		Double maxDiscountPercent = 100.1;
		searchDto.setMinDiscountPercent(100.0);
		searchDto.setMaxDiscountPercent(maxDiscountPercent);
		int numberFullDiscountStudent = numberFullDiscountStudent(searchDto);
		ret.setNumberFullDiscountStudent(numberFullDiscountStudent);
		ret.setNumberStudent(numberStudent);
		Double fullDiscountValue = sumSemesterDiscountByClass(searchDto);
		ret.setFullDiscountValue(fullDiscountValue);
		searchDto.setMinDiscountPercent(minDiscountPercent);
		searchDto.setMaxDiscountPercent(100.0);	
		int numberDiscountStudent = numberFullDiscountStudent(searchDto);
		ret.setNumberDiscountStudent(numberDiscountStudent);
		Double discountValue = sumSemesterDiscountByClass(searchDto);
		ret.setDiscountValue(discountValue);
		ret.setClassCode(encClass.getClassCode());
		ret.setClassName(encClass.getClassName());
		ret.setSemesterName(semester.getSemesterName());
		
		return ret;
	}
	
	/**
	 * Counts distinct students whose calculation has a discount, is locked, has a receivable, and
	 * has at least one detail with a positive discount and no positive cancel fee. The min bound
	 * is inclusive and the max bound exclusive, so 100 falls in the full band and not the partial
	 * one. A null count is returned as 0.
	 */
	public Integer numberFullDiscountStudent(SearchTutionDiscountDto searchDto) {
		String sql = "SELECT  count(distinct r.student.id) FROM StudentTuitionFeeCalculate r  "
				+ " WHERE 1=1 and r.discountTuitionFee.id is not null and r.id in (select studentTuitionFeeCalculate.id from StudentTuitionFeeCalculateDetail where discountPercent>0 and (cancelFee is null or  cancelFee<=0)) "
				+ " AND r.isLock=true AND r.receivePayable is not null ";
		if (searchDto.getSemesterId() != null && searchDto.getSemesterId() > 0L) {
			sql += " AND r.semester.id=:semesterId ";
		}
		if (searchDto.getMinDiscountPercent() != null) {
			sql += " AND r.discountPercent >=:minDiscountPercent ";
		}
		if (searchDto.getMaxDiscountPercent() != null) {
			sql += " AND r.discountPercent <:maxDiscountPercent ";
		}
		
		if (searchDto.getEnrollmentClassId() != null && searchDto.getEnrollmentClassId() > 0L) {
			sql += " AND r.student.enrollmentClass.id=:enrollmentClassId ";
		}
		if (searchDto.getStudentObjectIds() != null && searchDto.getStudentObjectIds().size() > 0) {
			sql += " AND r.discountTuitionFee.studentObject.id in (:studentObjectIds) ";
		}
		Query q = manager.createQuery(sql);
		if (searchDto.getSemesterId() != null && searchDto.getSemesterId() > 0L) {
			q.setParameter("semesterId", searchDto.getSemesterId());
		}
		if (searchDto.getMinDiscountPercent() != null) {
			q.setParameter("minDiscountPercent", searchDto.getMinDiscountPercent());
		}
		if (searchDto.getMaxDiscountPercent() != null) {
			q.setParameter("maxDiscountPercent", searchDto.getMaxDiscountPercent());
		}
	
		
		if (searchDto.getStudentObjectIds() != null && searchDto.getStudentObjectIds().size() > 0) {			
			q.setParameter("studentObjectIds", searchDto.getStudentObjectIds());
		}
		if (searchDto.getEnrollmentClassId() != null && searchDto.getEnrollmentClassId() > 0L) {
			q.setParameter("enrollmentClassId", searchDto.getEnrollmentClassId());
		}
		
		Long numberResult =  (Long) q.getSingleResult();
		if(numberResult==null ) {
			numberResult=0L;			
		}
		return numberResult.intValue();
	}
	/**
	 * Sums discountValue over calculations meeting the same conditions as
	 * numberFullDiscountStudent, summed per calculation rather than per distinct student. A JPQL
	 * SUM over no rows yields null, which is returned as it is.
	 */
	public Double sumSemesterDiscountByClass(SearchTutionDiscountDto searchDto) {
		String sql = "SELECT  sum(r.discountValue) FROM StudentTuitionFeeCalculate r  "
				+ " WHERE 1=1  and r.discountTuitionFee.id is not null and r.id in (select studentTuitionFeeCalculate.id from StudentTuitionFeeCalculateDetail where  discountPercent>0 and (cancelFee is null or  cancelFee<=0))  "
				+ " and  r.isLock=true AND r.receivePayable is not null  ";
		if (searchDto.getSemesterId() != null && searchDto.getSemesterId() > 0L) {
			sql += " AND r.semester.id=:semesterId ";
		}
		if (searchDto.getMinDiscountPercent() != null) {
			sql += " AND r.discountPercent >=:minDiscountPercent ";
		}
		if (searchDto.getMaxDiscountPercent() != null) {
			sql += " AND r.discountPercent <:maxDiscountPercent ";
		}
		
		if (searchDto.getEnrollmentClassId() != null && searchDto.getEnrollmentClassId() > 0L) {
			sql += " AND r.student.enrollmentClass.id=:enrollmentClassId ";
		}
		if (searchDto.getStudentObjectIds() != null && searchDto.getStudentObjectIds().size() > 0) {
			sql += " AND r.discountTuitionFee.studentObject.id in (:studentObjectIds) ";
		}
		Query q = manager.createQuery(sql);
		if (searchDto.getSemesterId() != null && searchDto.getSemesterId() > 0L) {
			q.setParameter("semesterId", searchDto.getSemesterId());
		}
		if (searchDto.getMinDiscountPercent() != null) {
			q.setParameter("minDiscountPercent", searchDto.getMinDiscountPercent());
		}
		if (searchDto.getMaxDiscountPercent() != null) {
			q.setParameter("maxDiscountPercent", searchDto.getMaxDiscountPercent());
		}
		
		if (searchDto.getStudentObjectIds() != null && searchDto.getStudentObjectIds().size() > 0) {
			
			q.setParameter("studentObjectIds", searchDto.getStudentObjectIds());
		}
		if (searchDto.getEnrollmentClassId() != null && searchDto.getEnrollmentClassId() > 0L) {
			q.setParameter("enrollmentClassId", searchDto.getEnrollmentClassId());
		}
		
		Double numberResult = (Double) q.getSingleResult();
		
		return numberResult;
	}	
	/**
	 * Unlocks each calculation found by the unpaged search that is locked or has no flag, and
	 * returns how many it changed; -1 means the user lacks lock permission. Only the flag changes,
	 * so receivables created by earlier locks stay in place. Example: 5 records found, 2 of them
	 * already unlocked, gives 3.
	 */
	@Override
	public int unLockAll(TuitionFeeCalculateSearchDto searchDto) {
		boolean isLock=roleTutionEnrollmentClassService.getLockByLoginUser();
		if(!isLock) {
			return -1;
		}
		int number=0;
		List<StudentTuitionFeeCalculate> list = getListStudentTuitionFeeCalculate(searchDto);
		if (list != null && list.size() > 0) {
			for (StudentTuitionFeeCalculate item : list) {
				if(item.getIsLock() == null || item.getIsLock()) {
					item.setIsLock(false);
					studentTuitionFeeCalculateRepository.save(item);
					number++;
				}	
			}
		}
		return number;
	}
	/**
	 * Unlocks the given ids after the overall lock permission check, which returns null on
	 * refusal. It returns DTOs only for records it changed, so an id that is already unlocked adds
	 * nothing. A null or empty id list returns null.
	 */
	@Override
	public List<StudentTuitionFeeCalculateDto> unLockMultiTuitionFeeCalculate(List<Long> studentTuitionFeeCalculateIds){
		boolean isLock=roleTutionEnrollmentClassService.getLockByLoginUser();
		if(!isLock) {
			return null;
		}
		if (studentTuitionFeeCalculateIds != null && studentTuitionFeeCalculateIds.size() > 0) {
			List<StudentTuitionFeeCalculateDto> ret=new ArrayList<>();
			for (Long id : studentTuitionFeeCalculateIds) {
				StudentTuitionFeeCalculate item=studentTuitionFeeCalculateRepository.findOne(id);
				if(item.getIsLock() == null || item.getIsLock()) {
					item.setIsLock(false);
					studentTuitionFeeCalculateRepository.save(item);
					ret.add(new StudentTuitionFeeCalculateDto(item));
				}	
			}
			return ret;
			
		}
		return null;
	}
	/**
	 * Unlocks one calculation after the per-class lock permission check; a refusal returns a DTO
	 * with id -1. A missing record, a student without a class, or a record that is already
	 * unlocked returns null, and the first two cases leave the record untouched.
	 */
	@Override
	public StudentTuitionFeeCalculateDto unLockById(Long studentTuitionFeeCalculateId) {
		
		StudentTuitionFeeCalculate item = studentTuitionFeeCalculateRepository.findOne(studentTuitionFeeCalculateId);
		if(item!=null && item.getStudent()!=null && item.getStudent().getEnrollmentClass()!=null 
				&& item.getStudent().getEnrollmentClass().getId()!=null) {
			//check role lock enrollmentClass
				boolean isLockCoffice=roleTutionEnrollmentClassService.getLockByLoginUser(item.getStudent().getEnrollmentClass().getId());
				if(!isLockCoffice) {
					StudentTuitionFeeCalculateDto dto=new StudentTuitionFeeCalculateDto();
					dto.setId(-1L);
					return dto;
				}
			if(item.getIsLock() == null || item.getIsLock()) {
				item.setIsLock(false);
				studentTuitionFeeCalculateRepository.save(item);
				return new StudentTuitionFeeCalculateDto(item);
			}	
		}
		return null;
	}
	/**
	 * Lists calculation DTOs for the date report, filtered by the search DTO and by the user's
	 * training bases through the student's class. calculateDate must be at or after fromDate and
	 * before the end of toDate's day. The name and the modifiedBy username are matched with % on
	 * both sides. Unlike the other searches, no type filter is applied. Returns null when the user
	 * has no training bases.
	 */
	@Override
	public List<StudentTuitionFeeCalculateDto> getListStudentTuitionFeeCalculateDto(TuitionFeeCalculateSearchDto searchDto) {
		List<Long> listTrainingBaseId = userTrainingBaseService.getTrainingBaseIdByLoginUser();
		if (listTrainingBaseId == null || listTrainingBaseId.size() == 0) {
			return null;
		}
		String sql = "select new com.calrerix.education.dto.StudentTuitionFeeCalculateDto(rp) from StudentTuitionFeeCalculate rp ";
		String whereClause = " where 1=1  ";
		if (searchDto.getSemesterId() != null && searchDto.getSemesterId() > 0L) {
			whereClause += " AND rp.semester.id =:semesterId ";
		}				
		if (searchDto.getRegisterPeriodId() != null && searchDto.getRegisterPeriodId() > 0L) {
			whereClause += " AND rp.registerPeriod.id =:registerPeriod ";
		}
		if (searchDto.getCourseYearId() != null && searchDto.getCourseYearId() > 0L) {
			whereClause += " AND (rp.student.enrollmentClass.courseyear.id = :courseYearId)";
		}
		if (searchDto.getDepartmentId() != null && searchDto.getDepartmentId() > 0L) {
			whereClause += " AND (rp.student.enrollmentClass.department.id = :departmentId)";
		}
		if (searchDto.getSpecialityId() != null && searchDto.getSpecialityId() > 0L) {
			whereClause += " AND (rp.student.enrollmentClass.speciality.id = :specialityId)";
		}
		if (searchDto.getEnrollmentClassId() != null && searchDto.getEnrollmentClassId() > 0L) {
			whereClause += " AND rp.student.enrollmentClass.id = :enrollmentClassId ";
		}
		if (searchDto.getStudentNameCode() != null && searchDto.getStudentNameCode().length() > 0) {
			whereClause += " AND (rp.student.studentCode like  :studentCode or rp.student.displayName like :studentCode) ";
		}
		whereClause += " AND rp.student.enrollmentClass.trainingBase.id in (:listTrainingBaseId) ";	
		
		if(searchDto.getFromDate()!=null) {
			whereClause +=" AND rp.calculateDate >=:fromDate ";
		}
		if(searchDto.getToDate()!=null) {		
			whereClause +=" AND rp.calculateDate <:toDate ";						
		}
		if(searchDto.getUsername()!=null && searchDto.getUsername().length() >0){
			whereClause += " AND (rp.modifiedBy like  :username) ";
		}		
		
		
		sql = sql+ whereClause +" order by rp.student.enrollmentClass.classCode,rp.student.firstName,rp.student.lastName ";
		Query q = manager.createQuery(sql, StudentTuitionFeeCalculateDto.class);	
		if (searchDto.getSemesterId() != null && searchDto.getSemesterId() > 0L) {
			q.setParameter("semesterId", searchDto.getSemesterId());
		}
		
		if (searchDto.getRegisterPeriodId() != null && searchDto.getRegisterPeriodId() > 0L) {
			q.setParameter("registerPeriod", searchDto.getRegisterPeriodId());
		}
		if (searchDto.getCourseYearId() != null && searchDto.getCourseYearId() > 0L) {
			q.setParameter("courseYearId", searchDto.getCourseYearId());
		}
	
		if (searchDto.getDepartmentId() != null && searchDto.getDepartmentId() > 0L) {
			q.setParameter("departmentId", searchDto.getDepartmentId());
		}
		if (searchDto.getSpecialityId() != null && searchDto.getSpecialityId() > 0L) {
			q.setParameter("specialityId", searchDto.getSpecialityId());
		}
		if (searchDto.getEnrollmentClassId() != null && searchDto.getEnrollmentClassId() > 0L) {
			q.setParameter("enrollmentClassId", searchDto.getEnrollmentClassId());
		}
		if (searchDto.getStudentNameCode() != null && searchDto.getStudentNameCode().length() > 0) {
			q.setParameter("studentCode", "%" + searchDto.getStudentNameCode() + "%");
		}

		if(searchDto.getFromDate()!=null) {
			q.setParameter("fromDate", searchDto.getFromDate());		
		}
		if(searchDto.getToDate()!=null) {	
			// The end-of-day value is written onto the caller's DTO itself, so getReportByDate
			// later sees it.
			searchDto.setToDate(DateUtils.getEndOfDay( searchDto.getToDate()));					
			q.setParameter("toDate", searchDto.getToDate());						
		}
		if(searchDto.getUsername()!= null && searchDto.getUsername().length() >0) {
			q.setParameter("username", "%" + searchDto.getUsername() + "%");
		}		
		
		q.setParameter("listTrainingBaseId", listTrainingBaseId);
		
		List<StudentTuitionFeeCalculateDto> list = q.getResultList();
		return list;
		
	}
	/**
	 * Totals the gross fee and the net restAmount over the listed calculations. With checkSublist,
	 * it also groups rows by the username in modifiedBy, one sub-result per user, each with its
	 * own totals and the staff person found for that username. Sub-results carry the same date
	 * range. When nothing matches, the result holds only the scope label.
	 */
	@Override
	public TuitionFeeCaculateReportByDateResultDto getReportByDate(TuitionFeeCalculateSearchDto dto, boolean checkSublist) {
		TuitionFeeCaculateReportByDateResultDto ret = new TuitionFeeCaculateReportByDateResultDto();
		List<StudentTuitionFeeCalculateDto> listResult = this.getListStudentTuitionFeeCalculateDto(dto);
		String scope = "";
		if(scope=="") {
			scope="Toàn trường";
		}else {
			scope=scope.substring(0,scope.length()-1);
		}
		ret.setScopeOfSummary(scope);
		if (listResult != null && listResult.size() > 0) {
			ret.setListResult(listResult);
			ret.setCreatedBy(null);
			ret.setFromDate(dto.getFromDate());
			// When toDate was set, the list query has already moved dto.getToDate() to the end of
			// its day, so this call receives an end-of-day value.
			ret.setToDate(EduDateTimeUtil.getEndOfDay( dto.getToDate()));
			ret.setSubResult(new ArrayList<>());
			for (StudentTuitionFeeCalculateDto educationVoucherDto : listResult) {
				ret.setTotalAmount(ret.getTotalAmount() + educationVoucherDto.getTotalTuitionFee());
				ret.setTotalRecivedAmount(ret.getTotalRecivedAmount() + educationVoucherDto.getRestAmount());
				
				
				if(checkSublist == true) {
					if ( ret.getSubResult().size() > 0 ) {
						boolean isContain = false;
						for (TuitionFeeCaculateReportByDateResultDto sub : ret.getSubResult()) {
							// A missing username is normalised to an empty string before the
							// comparison, so such rows join the group whose userNameCreated is
							// empty.
							if(educationVoucherDto.getModifiedBy() == null|| educationVoucherDto.getModifiedBy().length() == 0 ) {
								educationVoucherDto.setModifiedBy("");
							}
		
							//So sánh theo user name để hạn chế load nhiều
							if (sub.getUserNameCreated().equals(educationVoucherDto.getModifiedBy())) {
								// A row whose username matches a group's is added to that group
								// and to its totals. Because a new group opens only when no group
								// matched, no two groups share a username.
								sub.getListResult().add(educationVoucherDto);
								
								sub.setTotalAmount(sub.getTotalAmount() + educationVoucherDto.getTotalTuitionFee());
								sub.setTotalRecivedAmount(sub.getTotalRecivedAmount() + educationVoucherDto.getRestAmount());
								
								isContain = true;
							}
						}
						
						// No existing group matched, so a new one is opened. A new group's totals
						// start from this first row's amounts, and later matching rows are added
						// to them.
						if (isContain == false) {

							TuitionFeeCaculateReportByDateResultDto sub = new TuitionFeeCaculateReportByDateResultDto();
							sub.setListResult(new ArrayList<>());
							sub.setTotalAmount(sub.getTotalAmount() + educationVoucherDto.getTotalTuitionFee());
							sub.setTotalRecivedAmount(sub.getTotalRecivedAmount() + educationVoucherDto.getRestAmount());
							PersonDto personDto = null;
							String userNameCreated = "";
							if (educationVoucherDto.getModifiedBy() != null && educationVoucherDto.getModifiedBy().length() > 0) {
								
								// The staff lookup by username supplies the person shown for the
								// group; without a match, a PersonDto with an empty display name
								// is used.
								User userCreated =  staffRepository.findByUsername(educationVoucherDto.getModifiedBy());
								
								if (userCreated != null && userCreated.getPerson() != null ) {
									
									personDto = new PersonDto(userCreated.getPerson());
								}
	
								userNameCreated = educationVoucherDto.getModifiedBy();
								
							}
							if(personDto == null) {
								personDto = new PersonDto();
								personDto.setDisplayName("");
							}
							sub.setCreatedBy(personDto);
							sub.setUserNameCreated(userNameCreated);
							sub.setFromDate(dto.getFromDate());
							sub.setToDate(dto.getToDate());
							sub.getListResult().add(educationVoucherDto);
							ret.getSubResult().add(sub);
						}
						
					} else {
						// The list's first row opens the first group here, built the same way as a
						// new group in the branch above.
						TuitionFeeCaculateReportByDateResultDto sub = new TuitionFeeCaculateReportByDateResultDto();
						sub.setListResult(new ArrayList<>());
						sub.setTotalAmount(sub.getTotalAmount() + educationVoucherDto.getTotalTuitionFee());
						sub.setTotalRecivedAmount(sub.getTotalRecivedAmount() + educationVoucherDto.getRestAmount());
						PersonDto personDto = null;
						String userNameCreated = "";
						if (educationVoucherDto.getModifiedBy() != null && educationVoucherDto.getModifiedBy().length() > 0) {
							
							User userCreated =  staffRepository.findByUsername(educationVoucherDto.getModifiedBy());
							
							if (userCreated != null && userCreated.getPerson() != null ) {
								
								personDto = new PersonDto(userCreated.getPerson());
							}
	
								userNameCreated = educationVoucherDto.getModifiedBy();
							
						}
						if(personDto == null) {
							personDto = new PersonDto();
							personDto.setDisplayName("");
						}
						sub.setCreatedBy(personDto);
						sub.setUserNameCreated(userNameCreated);
						sub.setFromDate(dto.getFromDate());
						sub.setToDate(dto.getToDate());
						sub.getListResult().add(educationVoucherDto);
						ret.getSubResult().add(sub);
					}
				}
				
			}
		}
		return ret;
	}
}
