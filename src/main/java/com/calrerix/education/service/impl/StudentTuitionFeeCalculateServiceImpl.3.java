package com.calrerix.education.service.impl;

import com.calrerix.core.domain.TrainingBase;
import com.calrerix.core.repository.TrainingBaseRepository;
import com.calrerix.core.service.UserTrainingBaseService;
import com.calrerix.core.service.impl.GenericServiceImpl;
import com.calrerix.education.Const;
import com.calrerix.education.domain.EducationProgramTuitionFee;
import com.calrerix.education.domain.EnrollmentClass;
import com.calrerix.education.domain.ReceivePayAble;
import com.calrerix.education.domain.ReceivePayAbleDetail;
import com.calrerix.education.domain.Semester;
import com.calrerix.education.domain.SemesterRegisterPeriod;
import com.calrerix.education.domain.StudentTuitionFeeCalculate;
import com.calrerix.education.domain.StudentTuitionFeeCalculateDetail;
import com.calrerix.education.dto.ClassSemesterTuitionDiscountSummaryDto;
import com.calrerix.education.dto.StudentTuitionFeeCalculateDto;
import com.calrerix.education.dto.functiondto.TuitionFeeCalculateSearchDto;
import com.calrerix.education.repository.EducationProgramTuitionFeeRepository;
import com.calrerix.education.repository.SemesterRegisterPeriodRepository;
import com.calrerix.education.repository.SemesterRepository;
import com.calrerix.education.repository.StudentRepository;
import com.calrerix.education.repository.StudentTuitionFeeCalculateDetailRepository;
import com.calrerix.education.repository.StudentTuitionFeeCalculateRepository;
import com.calrerix.education.service.EnrollmentClassService;
import com.calrerix.education.service.RoleTutionEnrollmentClassService;
import com.calrerix.education.service.StudentTuitionFeeCalculateService;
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
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Transactional
@Service
public class StudentTuitionFeeCalculateServiceImpl extends GenericServiceImpl<StudentTuitionFeeCalculate, Long>
		implements StudentTuitionFeeCalculateService {

	@Autowired
	EducationProgramTuitionFeeRepository educationProgramTuitionFeeRepository;

	@Autowired
	StudentRepository studentRepository;

	@Autowired
	SemesterRepository semesterRepository;

	@Autowired
	StudentTuitionFeeCalculateRepository studentTuitionFeeCalculateRepository;

	@Autowired
	StudentTuitionFeeCalculateDetailRepository studentTuitionFeeCalculateDetailRepository;

	@Autowired
	SemesterRegisterPeriodRepository semesterRegisterPeriodRepository;

	@Autowired
	EnrollmentClassService enrollmentClassService;

	@Autowired
	UserTrainingBaseService userTrainingBaseService;

	@Autowired
	private TrainingBaseRepository trainingBaseRepository;

	@Autowired
	private RoleTutionEnrollmentClassService roleTutionEnrollmentClassService;

	@Override
	public List<StudentTuitionFeeCalculate> getListStudentTuitionFeeCalculate(TuitionFeeCalculateSearchDto searchDto) {
		// If the login user has no training bases, the method returns null rather than an empty
		// list, so callers must check for null.
		List<Long> listTrainingBaseId = userTrainingBaseService.getTrainingBaseIdByLoginUser();
		if (listTrainingBaseId == null || listTrainingBaseId.size() == 0)
			return null;
		StringBuilder sql = new StringBuilder("select rp from StudentTuitionFeeCalculate rp ");
		// Only records with type 1 are listed. The semesterId parameter is always bound, even when
		// the search DTO has no semester.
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
			// The value is bound exactly as the user typed it, with no wildcards added, so "like"
			// matches only the whole code or name unless the caller supplies % itself.
			whereClause.append(" AND (rp.student.studentCode like  :studentCode or rp.student.displayName like :studentCode) ");
		}
		whereClause.append(" AND rp.student.enrollmentClass.trainingBase.id in (:listTrainingBaseId) ");
		sql.append(whereClause);
		sql.append(" order by rp.student.enrollmentClass.classCode,rp.student.firstName,rp.student.lastName ");

		// Each optional clause added to the query above needs a matching setParameter below,
		// guarded by the same condition. Binding a name that is not in the query, or leaving one
		// unbound, makes JPA fail.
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
		if (searchDto.getStudentNameCode() != null && searchDto.getStudentNameCode().length() > 0) {
			q.setParameter("studentCode", searchDto.getStudentNameCode());
		}
		q.setParameter("listTrainingBaseId", listTrainingBaseId);
		java.util.List<StudentTuitionFeeCalculate> list = q.getResultList();
		return list;
	}

	@Override
	public List<StudentTuitionFeeCalculateDto> lockMultiTuitionFeeCalculate(
			List<Long> studentTuitionFeeCalculateIds, Boolean isLock, boolean isPermission) {
		// The permission check applies only when isPermission is true. A refused caller gets null,
		// not an empty list.
		if (isPermission == true) {
			boolean isLockReceive = roleTutionEnrollmentClassService.getLockByLoginUser();
			if (isLockReceive == false)
				return null;
		}
		if (studentTuitionFeeCalculateIds != null && studentTuitionFeeCalculateIds.size() > 0) {
			List<StudentTuitionFeeCalculateDto> ret = new ArrayList<StudentTuitionFeeCalculateDto>();
			for (Long studentTuitionFeeCalculateId : studentTuitionFeeCalculateIds) {
				// Locking goes through lockTuitionFee with a null second argument. Each locked
				// record is returned wrapped in a DTO, in the same order as the input ids.
				StudentTuitionFeeCalculate lockedTuition = lockTuitionFee(studentTuitionFeeCalculateId, null, isLock,
						isPermission);
				ret.add(new StudentTuitionFeeCalculateDto(lockedTuition));
			}
			return ret;
		}

		return null;
	}

	/**
	 * NEVER means this method must be called with no transaction open, or Spring throws. Each
	 * lockTuitionFee call made inside the loop can then commit on its own instead of holding one
	 * transaction for the whole semester.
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
			// Pages are 1-based. With 250 records: page 1 is [0,100), page 2 is [100,200), page 3
			// is [200,250), and the loop stops once end reaches 250.
			int pageIndex = 1;
			int start = 0;
			int end = 0;
			while (end < list.size()) {
				start = (pageIndex - 1) * pageSize;
				end = pageIndex * pageSize;
				// Clamping end keeps subList within bounds on the last, partial page.
				if (end >= list.size())
					end = list.size();

				System.out.println("Start :" + start + ", end: " + end + "|" + new java.util.Date());

				// subList is a view over list, so list must not be changed structurally while a
				// page is being processed.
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

	@Override
	public List<StudentTuitionFeeCalculate> lockListTuitionFeeCalculate(
			List<StudentTuitionFeeCalculate> list, Boolean isLock, boolean isPermission) {
		if (list != null) {
			// Each record is locked by id through lockTuitionFee. The input list itself is
			// returned as is, not the reloaded entities.
			for (StudentTuitionFeeCalculate studentTuitionFeeCalculate : list) {
				System.out.println("Start Lock TuitionFee: " + new Date());
				lockTuitionFee(studentTuitionFeeCalculate.getId(), null, isLock, isPermission);
				System.out.println("End Lock TuitionFee: " + new Date());
			}
		}
		return list;
	}

	@Override
	public List<StudentTuitionFeeCalculate> getListStudentTuitionFeeCalculate(Long semesterId, Long courseYearId,
			Long departmentId, Long specialityId, Long enrollmentClassId) {

		List<Long> listTrainingBaseId = userTrainingBaseService.getTrainingBaseIdByLoginUser();
		if (listTrainingBaseId == null || listTrainingBaseId.size() == 0)
			return null;
		List<StudentTuitionFeeCalculate> list = new ArrayList<StudentTuitionFeeCalculate>();
		// Only records whose isLock is false or null are selected, so records already locked are
		// never processed again.
		StringBuilder sql = new StringBuilder(
				"select rp from StudentTuitionFeeCalculate rp WHERE rp.semester.id=:semesterId AND (rp.isLock=false or rp.isLock is null) ");
		// This filter uses rp.trainingBase. The search overload filters on the student's
		// enrollment class training base instead, so the two queries can return different records.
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
	 * This returns null when there is no tuition record or the record has no student. If the
	 * record already has a payable, that payable is returned unchanged. A new payable is built
	 * here but never saved.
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
			// The cast assumes the principal is a User. When no authentication is present, the
			// audit fields are filled with "Unknown User" instead.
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
			// The payable's received amount and balance both start from the tuition's rest amount,
			// not its total, and the amount done starts at 0.
			receivePayAble.setAmountReceived(tuition.getRestAmount());
			receivePayAble.setAmountAfterBalance(receivePayAble.getAmountReceived());
			receivePayAble.setAmountDone(0d);
			receivePayAble.setIsReceive(Const.IsReceive.Receive.getValue());
			receivePayAble.setNote("Học phí");
			receivePayAble.setReceivPayAbleDate(tuition.getCalculateDate());
			// A tuition type that is neither Normal nor Special leaves the payable type unset.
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
			// Details are reloaded from the repository and replace the tuition's own detail set
			// before they are copied into payable details.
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
					// This dereferences courseSubject, semesterSubject and subject without null
					// checks. A detail that lacks any of them throws a NullPointerException.
					String note = "Học phí môn " + detailTuition.getCourseSubject().getSemesterSubject().getSubject()
							.getSubjectName() + "-"
							+ detailTuition.getCourseSubject().getSemesterSubject().getSubject().getSubjectCode();
					receivePayAbleDetail.setNote(note);
					if (detailTuition.getTuitionFee() != null)
						receivePayAbleDetail.setAmount(detailTuition.getTuitionFee());
					if (detailTuition.getRestAmount() != null)
						receivePayAbleDetail.setTotalAmount(detailTuition.getRestAmount());
					receivePayAbleDetail.setType(Const.ReceivePayAbleType.TuitionFee.getValue());
					details.add(receivePayAbleDetail);
				}
				// If the payable already has a details collection, that same collection is cleared
				// and refilled rather than replaced. This keeps the collection instance the
				// persistence provider may be tracking.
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
			// All education program fees are loaded once here and shared by every student's
			// calculation, so they are not queried again per student.
			List<EducationProgramTuitionFee> listTuitionFee = educationProgramTuitionFeeRepository.findAll();
			Semester semester = semesterRepository.findOne(semesterId);
			SemesterRegisterPeriod period = semesterRegisterPeriodRepository.findOne(periodId);
			List<TrainingBase> listTrainingBase = userTrainingBaseService.getTrainingBaseByLoginUser();
			// A user with no training bases falls back to every training base. Null is returned
			// only if none exist at all.
			if (listTrainingBase == null || listTrainingBase.size() == 0)
				listTrainingBase = trainingBaseRepository.findAll();
			if (listTrainingBase == null || listTrainingBase.size() < 1)
				return null;
			for (Long studentId : studentIds) {
				// Every student is calculated against every training base. Null results are
				// skipped, and everything else is saved in one batch. The discountAll and isSave
				// arguments are not used here.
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

	@Override
	public ClassSemesterTuitionDiscountSummaryDto getListTuitionDiscountByClass(Long semesterId, Long enrollClassId) {
		Semester semester = semesterRepository.findById(semesterId);
		EnrollmentClass encClass = enrollmentClassService.findById(enrollClassId);
		int numberStudent = studentRepository.getNumberStudentByClass(enrollClassId);
		ClassSemesterTuitionDiscountSummaryDto ret = new ClassSemesterTuitionDiscountSummaryDto();
		// Discount bands by percent: "full" is 100 up to 100.1, and "partial" is 0.0001 up to 100.
		// The tiny lower bound leaves out students with no discount. Whether the value 100 itself
		// falls in both bands depends on how the repository compares the bounds.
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

		// This assumes the class and semester both exist. A missing id leads to a
		// NullPointerException here.
		ret.setClassCode(encClass.getClassCode());
		ret.setClassName(encClass.getClassName());
		ret.setSemesterName(semester.getSemesterName());
		return ret;
	}

}
