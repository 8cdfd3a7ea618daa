package com.calrerix.education.service.impl;
import com.calrerix.core.service.UserTrainingBaseService;
import com.calrerix.core.service.impl.GenericServiceImpl;
import com.calrerix.education.domain.FeeItem;
import com.calrerix.education.domain.Semester;
import com.calrerix.education.domain.SemesterRegisterPeriod;
import com.calrerix.education.domain.Student;
import com.calrerix.education.domain.StudentCourseSubject;
import com.calrerix.education.domain.StudentTuitionFeeCalculate;
import com.calrerix.education.domain.StudentTuitionFeeCalculateDetail;
import com.calrerix.education.dto.StudentCourseSubjectDto;
import com.calrerix.education.dto.StudentTuitionFeeCalculateDto;
import com.calrerix.education.dto.TuitionFeePerSemesterByProgramDetailDto;
import com.calrerix.education.dto.functiondto.TuitionFeeCalculateSearchDto;
import com.calrerix.education.repository.RoleTutionEnrollmentClassRepository;
import com.calrerix.education.repository.SemesterRegisterPeriodRepository;
import com.calrerix.education.repository.SemesterRepository;
import com.calrerix.education.repository.StudentCourseSubjectRepository;
import com.calrerix.education.repository.StudentRepository;
import com.calrerix.education.repository.StudentTuitionFeeCalculateRepository;
import com.calrerix.education.service.FeeItemService;
import com.calrerix.education.service.StudentTuitionFeeCalculateService;
import com.calrerix.education.utils.EducationConstant;
import com.calrerix.security.domain.User;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.persistence.Query;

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

@Transactional
@Service
public class StudentTuitionFeeCalculateServiceImpl extends GenericServiceImpl<StudentTuitionFeeCalculate, Long> implements
        StudentTuitionFeeCalculateService {
	@Autowired
	StudentCourseSubjectRepository studentCourseSubjectRepository;
	@Autowired
	StudentRepository studentRepository;
	@Autowired
	SemesterRepository semesterRepository;
	@Autowired
	FeeItemService feeItemService;
	@Autowired
	StudentTuitionFeeCalculateRepository studentTuitionFeeCalculateRepository;
	@Autowired
	SemesterRegisterPeriodRepository semesterRegisterPeriodRepository;
	@Autowired
	UserTrainingBaseService userTrainingBaseService;
	@Autowired
	private RoleTutionEnrollmentClassRepository roleTutionEnrollmentClassRepository;

	@Override
	public List<StudentTuitionFeeCalculate> saveTuitionFeeCalculated(List<TuitionFeePerSemesterByProgramDetailDto> dtos) {
		if (dtos != null && !dtos.isEmpty()) {
			Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
			User modifiedUser = null;
			LocalDateTime currentDate = LocalDateTime.now();
			String currentUserName = "Unknown User";
			if (authentication != null) {
				// The principal is assumed to be a User. The user name falls back to "Unknown
				// User" when there is no authentication.
				modifiedUser = (User) authentication.getPrincipal();
				currentUserName = modifiedUser.getUsername();
			}
			List<StudentTuitionFeeCalculate> list = new ArrayList<>();
			for (TuitionFeePerSemesterByProgramDetailDto tuitionDetailDto : dtos) {
				// A DTO with no student or no course subjects is skipped without error, and so is
				// one whose student id is not found.
				if (tuitionDetailDto.getStudent() != null && tuitionDetailDto.getStudentCourseSubjectDtos() != null
						&& !tuitionDetailDto.getStudentCourseSubjectDtos().isEmpty()) {
					Student student = studentRepository.findOne(tuitionDetailDto.getStudent().getId());
					if (student != null) {
						StudentTuitionFeeCalculate tuitionFeeCalculate = null;
						Boolean isUpdate = true;
						// There is at most one calculation per student and semester here. An
						// existing one is overwritten, and only a new one gets its create date and
						// creator set.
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
						if (tuitionDetailDto.getRegisterPeriodId() != null) {
							SemesterRegisterPeriod registerPeriod = semesterRegisterPeriodRepository
									.findOne(tuitionDetailDto.getRegisterPeriodId());
							tuitionFeeCalculate.setRegisterPeriod(registerPeriod);
						}

						tuitionFeeCalculate.setCalculateDate(new Date());
						// The total comes from the DTO amount as given, not from summing the
						// detail fees. The two can therefore differ.
						tuitionFeeCalculate.setTotalTuitionFee(tuitionDetailDto.getAmount());
						tuitionFeeCalculate.setDiscountPercent(tuitionDetailDto.getDiscountPercent());
						if (tuitionFeeCalculate.getDiscountPercent() != null
								&& tuitionFeeCalculate.getDiscountPercent() > 0) {
							// The discount is a percentage of the DTO amount. For example, a total
							// of 1000 with a discount of 10 gives a rest amount of 1000 - (1000 *
							// 10) / 100 = 900. A null or non-positive discount leaves the rest
							// amount equal to the full amount.
							Double restAmount = tuitionFeeCalculate.getTotalTuitionFee()
									- (tuitionFeeCalculate.getTotalTuitionFee()
											* tuitionFeeCalculate.getDiscountPercent()) / 100;
							tuitionFeeCalculate.setRestAmount(restAmount);

						} else {
							tuitionFeeCalculate.setRestAmount(tuitionDetailDto.getAmount());
						}

						tuitionFeeCalculate.setIsLock(false);
						Semester semester = semesterRepository.findById(tuitionDetailDto.getSemesterId());
						if (semester != null) {
							tuitionFeeCalculate.setSemester(semester);
						}
						// The fee buckets and credit count are reset to zero because they are
						// rebuilt below from this call's subjects. Values from an earlier
						// calculation must not carry over.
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
								StudentCourseSubject scs = studentCourseSubjectRepository.findOne(dto.getId());
								detail.setCourseSubject(scs.getCourseSubject());

								detail.setIsMainSpec(dto.getIsMainSpec());
								detail.setDiscountValue(0.0d);
								detail.setLearningType(dto.getTypeRegister());
								detail.setTuitionFee(dto.getTuitionFee());

								// The discount value is always 0 here, so each detail's rest
								// amount equals its tuition fee.
								detail.setRestAmount(detail.getTuitionFee() - detail.getDiscountValue());

								detail.setObjectCoefficient(1d);
								detail.setSubjectCoefficient(1d);
								// The credit count adds the subject's credits for every listed
								// course subject, whatever its learning type.
								tuitionFeeCalculate.setNumberOfCredit(tuitionFeeCalculate.getNumberOfCredit()
										+ scs.getCourseSubject().getSemesterSubject().getSubject().getNumberOfCredit());
								// Only Normal, Relearn and UpgradeMark fees go into their buckets.
								// A detail with any other learning type still counts toward
								// subjects and credits but toward none of the three fees.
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
						// The loaded entity's existing detail collection is cleared and refilled
						// in place rather than replaced, so an updated record keeps the same
						// collection instance and ends up holding only this run's details.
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
			// Everything collected is saved in one batch. When nothing qualified, nothing is saved
			// and the method returns null rather than an empty list.
			if (list.size() > 0) {
				list = studentTuitionFeeCalculateRepository.save(list);
				return list;
			}
		}
		return null;

	}

	@Override
	public Page<StudentTuitionFeeCalculateDto> getListStudentTuitionFeeCalculate(Long semesterId, Long registerPeriod, Long courseYearId, Long departmentId,
																				 Long specialityId, Long enrollmentClassId, int pageIndex,
																				 int pageSize) {

		// The right join returns every student, including those with no calculation for the
		// semester; for them rp is null. The semester condition sits in the ON clause so that such
		// students are not filtered out.
		String sql = "select new com.calrerix.education.dto.StudentTuitionFeeCalculateDto(rp,s) from StudentTuitionFeeCalculate rp right join rp.student s on rp.semester.id=:semesterId  ";

		String countSQL = "select COUNT(s) from StudentTuitionFeeCalculate rp right join rp.student s on rp.semester.id=:semesterId  ";

		// The register period filter is added to the ON clause, not the WHERE clause. A student
		// without a matching record still appears, with an empty calculation.
		if(registerPeriod != null && registerPeriod > 0){
			sql += " AND rp.registerPeriod.id =:registerPeriod ";
			countSQL += " AND rp.registerPeriod.id =:registerPeriod ";
		}


		// "where 1=1" lets each optional filter be appended with a leading AND.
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
		// The count query shares the same join and where clause as the data query, so the total
		// matches the rows being paged.
		countSQL += whereClause;
		Query q = manager.createQuery(sql, StudentTuitionFeeCalculateDto.class);
		Query qCount = manager.createQuery(countSQL);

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
		// pageIndex is 1-based. For example, pageIndex 3 with pageSize 20 skips 40 rows. A
		// pageIndex below 1 gives a negative offset.
		q.setFirstResult((pageIndex - 1) * pageSize);
		q.setMaxResults(pageSize);
		Pageable page =
				new PageRequest(
						pageIndex - 1, pageSize);

		List<StudentTuitionFeeCalculateDto> list = q.getResultList();
		return new PageImpl<>(list, page, totalResult);
	}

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

			// When permission is checked, a missing user, a user with no roles, or a user with no
			// assigned enrollment classes gets null rather than an empty page.
			if(modifiedUser==null || modifiedUser.getRoles() == null || modifiedUser.getRoles().size() <= 0){
				return null;
			}
			classId = roleTutionEnrollmentClassRepository.findEnrollmentClassByUserSearch(modifiedUser.getId());
			if(classId == null || (classId != null && classId.size() <= 0)){
				return null;
			}
		}

		// Results are always limited to the login user's training bases. An empty list of bases
		// returns null.
		List<Long> listTrainingBaseId = userTrainingBaseService.getTrainingBaseIdByLoginUser();
		if(listTrainingBaseId == null || listTrainingBaseId.size() == 0){
			return null;
		}
		// This variant matches only calculations with type 1 in the join condition. Students
		// without such a record still appear with rp null.
		String sql = "select new com.calrerix.education.dto.StudentTuitionFeeCalculateDto(rp,s) from StudentTuitionFeeCalculate rp right join rp.student s on rp.semester.id=:semesterId AND rp.type=1 ";

		String countSQL = "select COUNT(s) from StudentTuitionFeeCalculate rp right join rp.student s on rp.semester.id=:semesterId AND rp.type=1 ";

		if(searchDto.getRegisterPeriodId() != null && searchDto.getRegisterPeriodId() > 0){
			sql += " AND rp.registerPeriod.id =:registerPeriod ";
			countSQL += " AND rp.registerPeriod.id =:registerPeriod ";
		}

		// A row passes when its calculation belongs to one of the user's training bases. When
		// there is no calculation, the student's class training base is checked instead.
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

		// The class restriction is applied only when permission was checked and classes were
		// found.
		if(classId != null && classId.size()>0) {
			whereClause += " AND s.enrollmentClass.id in (:listClassId) ";
		}

		// The same parameter is matched against both the student code and the display name. It is
		// bound exactly as given, so any LIKE wildcards must already be in the search text.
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

}
