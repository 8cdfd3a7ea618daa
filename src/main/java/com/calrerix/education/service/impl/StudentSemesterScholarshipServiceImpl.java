/*
 * Keeps one scholarship record per student, semester and fund, and moves it through evaluation,
 * saving, locking and hand-over to the finance ledger. Bulk approval loads the students matching a
 * filter and runs approvalStudentSemesterScholarship on each one against the fund's configured
 * conditions. Every passing result is then upserted through
 * createUpdateStudentSemesterScholarship; imported rows take a similar upsert, createUpdateImport,
 * which skips locked records. A record must be locked before forwardToFinanceOffice turns it into
 * a payable entry, and a later forward after an unlock posts only the change in amount as an
 * adjusting entry. Searches and reports build JPQL by hand through the EntityManager and are
 * limited to the training bases of the logged-in user, with all shared state held in the injected
 * repositories and services.
 */
package com.calrerix.education.service.impl;

import com.calrerix.core.domain.TrainingBase;
import com.calrerix.core.dto.PersonDto;
import com.calrerix.core.repository.DepartmentRepository;
import com.calrerix.core.repository.TrainingBaseRepository;
import com.calrerix.core.service.UserTrainingBaseService;
import com.calrerix.core.service.impl.GenericServiceImpl;
import com.calrerix.education.Const;
import com.calrerix.education.domain.CourseSubject;
import com.calrerix.education.domain.CourseYear;
import com.calrerix.education.domain.EducationLevel;
import com.calrerix.education.domain.EducationType;
import com.calrerix.education.domain.EnrollmentClass;
import com.calrerix.education.domain.FeeItem;
import com.calrerix.education.domain.ReceivePayAble;
import com.calrerix.education.domain.ReceivePayAbleDetail;
import com.calrerix.education.domain.ScholarshipCondition;
import com.calrerix.education.domain.ScholarshipFund;
import com.calrerix.education.domain.Semester;
import com.calrerix.education.domain.Speciality;
import com.calrerix.education.domain.Student;
import com.calrerix.education.domain.StudentEducationProgram;
import com.calrerix.education.domain.StudentObjectStudent;
import com.calrerix.education.domain.StudentObjectStudentSemester;
import com.calrerix.education.domain.StudentScholarshipHistory;
import com.calrerix.education.domain.StudentSchoolYearSummaryMark;
import com.calrerix.education.domain.StudentSemesterScholarship;
import com.calrerix.education.domain.StudentSemesterSummaryMark;
import com.calrerix.education.domain.Subject;
import com.calrerix.education.dto.EducationProgramNumberCreditDto;
import com.calrerix.education.dto.ScholarshipConditionDto;
import com.calrerix.education.dto.ScholarshipFundDto;
import com.calrerix.education.dto.SemesterDto;
import com.calrerix.education.dto.StudentDisciplineDto;
import com.calrerix.education.dto.StudentSemesterBehaviorMarkDto;
import com.calrerix.education.dto.StudentSemesterScholarshipDto;
import com.calrerix.education.dto.StudentSubjectMarkDto;
import com.calrerix.education.dto.SubjectDto;
import com.calrerix.education.dto.functiondto.ScholarshipSemesterReportByDateResultDto;
import com.calrerix.education.dto.functiondto.ScholarshipSemesterReportSearchDto;
import com.calrerix.education.dto.view.SearchStudentDto;
import com.calrerix.education.dto.view.ViewSimpleStudentDto;
import com.calrerix.education.repository.CourseSubjectRepository;
import com.calrerix.education.repository.CourseYearRepository;
import com.calrerix.education.repository.EducationLevelRepository;
import com.calrerix.education.repository.EducationProgramTuitionFeeRepository;
import com.calrerix.education.repository.EducationTypeRepository;
import com.calrerix.education.repository.EnrollmentClassRepository;
import com.calrerix.education.repository.InventoryItemRepository;
import com.calrerix.education.repository.ReceivePayAbleRepository;
import com.calrerix.education.repository.ScholarshipConditionRepository;
import com.calrerix.education.repository.ScholarshipFundRepository;
import com.calrerix.education.repository.SchoolYearRepository;
import com.calrerix.education.repository.SemesterRepository;
import com.calrerix.education.repository.SpecialityRepository;
import com.calrerix.education.repository.StudentCourseSubjectRepository;
import com.calrerix.education.repository.StudentDisciplineRepository;
import com.calrerix.education.repository.StudentRepository;
import com.calrerix.education.repository.StudentScholarshipHistoryRepository;
import com.calrerix.education.repository.StudentSchoolYearSummaryMarkRepository;
import com.calrerix.education.repository.StudentSemesterBehaviorMarkRepository;
import com.calrerix.education.repository.StudentSemesterScholarshipRepository;
import com.calrerix.education.repository.StudentSemesterSubjectExamRoomRepository;
import com.calrerix.education.repository.StudentSemesterSummaryMarkRepository;
import com.calrerix.education.repository.StudentSubjectMarkRepository;
import com.calrerix.education.repository.StudentTuitionFeeCalculateRepository;
import com.calrerix.education.service.EducationProgramNumberCreditService;
import com.calrerix.education.service.FeeItemService;
import com.calrerix.education.service.ReceivePayAbleService;
import com.calrerix.education.service.ScholarshipConditionService;
import com.calrerix.education.service.StudentScholarshipHistoryService;
import com.calrerix.education.service.StudentSchoolYearSummaryMarkService;
import com.calrerix.education.service.StudentSemesterBehaviorMarkService;
import com.calrerix.education.service.StudentSemesterScholarshipService;
import com.calrerix.education.service.StudentSemesterSummaryMarkService;
import com.calrerix.education.service.StudentService;
import com.calrerix.education.service.StudentSubjectMarkService;
import com.calrerix.education.service.StudentSummaryMarkService;
import com.calrerix.education.service.StudentTuitionFeeCalculateService;
import com.calrerix.education.service.TuitionFeeService;
import com.calrerix.education.utils.EduDateTimeUtil;
import com.calrerix.education.utils.EducationConstant;
import com.calrerix.education.utils.MarkUtil;
import com.calrerix.hr.repository.StaffRepository;
import com.calrerix.security.domain.User;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Objects;
import java.util.Set;

import javax.persistence.EntityManager;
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
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Spring singleton service whose collaborators are all field-injected. It keeps no per-call
 * fields, so concurrent calls share only the injected beans; the generic base class is keyed by
 * Long ids.
 */
@Service
public class StudentSemesterScholarshipServiceImpl extends GenericServiceImpl<StudentSemesterScholarship, Long>
		implements StudentSemesterScholarshipService {
	/**
	 * Runs the JPQL strings assembled in the search and report methods, where the set of filters
	 * changes from call to call and a fixed repository query would not fit.
	 */
	@Autowired
	EntityManager manager;

	@Autowired
	FeeItemService feeItemService;
	@Autowired
	StudentSemesterScholarshipRepository studentSemesterScholarshipRepository;
	@Autowired
	ReceivePayAbleRepository receivePayAbleRepository;
	@Autowired
	StudentRepository studentRepository;
	@Autowired
	SemesterRepository semesterRepository;
	@Autowired
	ScholarshipConditionService scholarshipConditionService;
	@Autowired
	StudentSemesterSummaryMarkRepository semesterMarkRepository;
	@Autowired
	StudentSchoolYearSummaryMarkRepository scholYearMarkRepository;
	@Autowired
	StudentSemesterBehaviorMarkRepository behaviorMarkRepository;
	@Autowired
	SchoolYearRepository schoolYearRepository;
	@Autowired
	StudentSemesterBehaviorMarkService behaviorMarkService;
	@Autowired
	StudentSubjectMarkRepository studentSubjectMarkRepository;
	@Autowired
	StudentSemesterSubjectExamRoomRepository studentSemesterSubjectExamRoomRepository;
	@Autowired
	StudentCourseSubjectRepository studentCourseSubjectRepository;
	@Autowired
	StudentTuitionFeeCalculateRepository studentTuitionFeeCalculateRepository;
	@Autowired
	ScholarshipFundRepository scholarshipFundRepository;
	@Autowired
	StudentService studentService;
	@Autowired
	StudentTuitionFeeCalculateService studentTuitionFeeCalculateService;
	@Autowired
	StudentDisciplineRepository studentDisciplineRepository;
	@Autowired
	StudentSubjectMarkService studentSubjectMarkService;
	/**
	 * Records amount changes. Each update, and each upsert of an existing record, calls
	 * editStudentScholarship after the save; deleting a record removes its history rows first.
	 */
	@Autowired
	StudentScholarshipHistoryService studentScholarshipHistoryService;
	@Autowired
	StudentSemesterSummaryMarkService studentSemesterSummaryMarkService;
	@Autowired
	StudentSchoolYearSummaryMarkService studentSchoolYearSummaryMarkService;

	@Autowired
	StudentSummaryMarkService studentSummaryMarkService;
	@Autowired
	StudentScholarshipHistoryRepository studentScholarshipHistoryRepository;
	@Autowired
	ScholarshipConditionRepository scholarshipConditionRepository;
	@Autowired
	InventoryItemRepository inventoryItemRepository;
	@Autowired
	EducationProgramTuitionFeeRepository educationProgramTuitionFeeRepository;
	/**
	 * Supplies the training-base ids the logged-in user may see. Every search and report here
	 * returns null when this list is null or empty.
	 */
	@Autowired
	private UserTrainingBaseService userTrainingBaseService;
	@Autowired
	ReceivePayAbleService receivePayAbleService;
	@Autowired
	DepartmentRepository departmentRepository;
	@Autowired
	CourseSubjectRepository courseSubjectRepository;
	@Autowired
	EducationProgramNumberCreditService educationProgramNumberCreditService;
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
	StaffRepository staffRepository;
	/**
	 * The service's own bean. approvalListStudentAll calls approvalForListStudent through it
	 * rather than through this, so that the Spring proxy, and any transaction it applies, wraps
	 * each batch.
	 */
	@Autowired
	StudentSemesterScholarshipService studentSemesterScholarshipService;
	@Autowired
	TuitionFeeService tuitionFeeService;

	/**
	 * Loads the record with findFullById and wraps the entity in a DTO; that repository query
	 * decides which associations arrive already loaded.
	 */
	@Override
	public StudentSemesterScholarshipDto findStudentSemesterScholarshipById(Long id) {
		StudentSemesterScholarship item = studentSemesterScholarshipRepository.findFullById(id);
		return new StudentSemesterScholarshipDto(item);
	}

	/**
	 * Paged search over non-voided records with optional filters. One where clause feeds both the
	 * data query and the count query, so the page total matches the rows that can be paged
	 * through. Returns null, not an empty page, when the user has no training bases or asks for
	 * one outside their list.
	 */
	@Override
	public Page<StudentSemesterScholarshipDto> getPageBy(SearchStudentDto searchDto) {
		// Scope check comes first: with no permitted training base there is nothing the user may
		// see, so the method stops before it builds a query.
		List<Long> lstTrainningBaseId = userTrainingBaseService.getTrainingBaseIdByLoginUser();
		if (lstTrainningBaseId == null || (lstTrainningBaseId != null && lstTrainningBaseId.size() <= 0)) {
			return null;
		}
		// A positive requested training base must be one of the user's. Zero or null falls through
		// to the whole permitted list further down.
		if (searchDto.getTrainingBaseId() != null && searchDto.getTrainingBaseId() > 0
				&& !lstTrainningBaseId.contains(searchDto.getTrainingBaseId())) {
			return null;
		}
		// The client sends a 1-based page number, which is turned into a 0-based index; zero or
		// negative values go to the first page. For example, pageIndex 3 with pageSize 20 becomes
		// index 2, and further down a first result of 40.
		int pageIndex = searchDto.getPageIndex();
		int pageSize = searchDto.getPageSize();
		if (pageIndex > 0) {
			pageIndex -= 1;
		} else {
			pageIndex = 0;
		}
		Pageable pageable = new PageRequest(pageIndex, pageSize);

		String textSearch = searchDto.getTextSearch();
		// A constructor expression builds each DTO inside the query itself. A voided value of null
		// counts as not voided.
		String sql = "select new com.calrerix.education.dto.StudentSemesterScholarshipDto(sp) from StudentSemesterScholarship sp where (sp.voided = null or sp.voided=false) ";
		String sqlCount = "select count(sp.id) from StudentSemesterScholarship sp where (sp.voided = null or sp.voided=false) ";
		String whereClause = "";
		// Wildcards are added on both sides when the value is bound, so the text matches anywhere
		// in the display name or the student code.
		if (textSearch != null && textSearch.length() > 0) {
			whereClause += " and (sp.student.displayName like :textSearch or sp.student.studentCode like :textSearch)";
		}

		if (searchDto.getCourseYearId() != null) {

			whereClause += "and sp.courseYear.id =:courseYearId";
		}
		if (searchDto.getDepartmentId() != null) {
			whereClause += " and (sp.department.id =:departmentId) ";
		}
		if (searchDto.getSpecialityId() != null) {
			whereClause += " and (sp.speciality.id =:specialityId) ";
		}
		if (searchDto.getEnrollmentClassId() != null) {
			whereClause += " and (sp.enrollmentClass.id =:enrollmentClassId) ";
		}
		if (searchDto.getSemesterId() != null) {
			whereClause += " and (sp.semester.id =:semesterId) ";
		}
		// True asks only for forwarded records. False also matches a null flag, treating a flag
		// that was never set as not forwarded. Both shapes use the same named parameter, which is
		// bound once below whenever the flag is non-null.
		if (searchDto.getIsForward() != null && searchDto.getIsForward() == true) {
			whereClause += " and (sp.isForward =:isForward) ";
		} else if (searchDto.getIsForward() != null && searchDto.getIsForward() == false) {
			whereClause += " and (sp.isForward  =:isForward or sp.isForward is null) ";
		}
		// Selects records that are not currently forwarded but already point to a receivable.
		// lock(false) clears isForward and leaves receivePayAble in place, so these are the
		// records whose next forward posts an adjustment rather than a new entry. This clause has
		// no parameter to bind.
		if (searchDto.getIsAdjustment() != null && searchDto.getIsAdjustment() == true) {
			whereClause += " and ((sp.isForward =false or sp.isForward is null) and sp.receivePayAble.id is not null) ";
		}
		// Same pattern as isForward: false also takes rows whose lock flag was never set.
		if (searchDto.getIsLock() != null && searchDto.getIsLock() == true) {
			whereClause += " and (sp.isLock =:isLock) ";
		} else if (searchDto.getIsLock() != null && searchDto.getIsLock() == false) {
			whereClause += " and (sp.isLock  =:isLock or sp.isLock is null) ";
		}

		if (searchDto.getScholarshipFundId() != null) {
			whereClause += " and (sp.scholarshipFund.id =:scholarshipFundId) ";
		}
		// An explicit training base narrows the search to one base; otherwise the list from the
		// scope check is used. Both read the student's current class, not the training base copied
		// onto the record.
		if (searchDto.getTrainingBaseId() != null && searchDto.getTrainingBaseId() > 0) {
			whereClause += " and (sp.student.enrollmentClass.trainingBase.id =:trainingBaseId) ";
		} else {
			whereClause += " and sp.student.enrollmentClass.trainingBase.id in (:lstTrainningBaseId) ";
		}
		sql += whereClause;
		// Ranks by the mark with behaviour added, then by credits, both descending, so the
		// strongest candidates come first on each page. Only the data query gets this order; the
		// count query reuses the bare where clause.
		sql += " order by sp.mark4Advanced desc, sp.numberOfCredit desc";
		sqlCount += whereClause;
		Query q = manager.createQuery(sql, StudentSemesterScholarshipDto.class);
		Query qCount = manager.createQuery(sqlCount);
		// Each binding below repeats the exact guard used to add its clause. A name bound without
		// its clause, or a clause left without its value, makes the JPA provider fail, so a new
		// filter must be added in both places and on both queries.
		if (textSearch != null && textSearch.length() > 0) {
			q.setParameter("textSearch", '%' + textSearch + '%');
			qCount.setParameter("textSearch", '%' + textSearch + '%');
		}
		if (searchDto.getCourseYearId() != null) {
			q.setParameter("courseYearId", searchDto.getCourseYearId());
			qCount.setParameter("courseYearId", searchDto.getCourseYearId());
		}
		if (searchDto.getDepartmentId() != null) {
			q.setParameter("departmentId", searchDto.getDepartmentId());
			qCount.setParameter("departmentId", searchDto.getDepartmentId());
		}
		if (searchDto.getSpecialityId() != null) {
			q.setParameter("specialityId", searchDto.getSpecialityId());
			qCount.setParameter("specialityId", searchDto.getSpecialityId());
		}
		if (searchDto.getEnrollmentClassId() != null) {
			q.setParameter("enrollmentClassId", searchDto.getEnrollmentClassId());
			qCount.setParameter("enrollmentClassId", searchDto.getEnrollmentClassId());
		}
		if (searchDto.getSemesterId() != null) {
			q.setParameter("semesterId", searchDto.getSemesterId());
			qCount.setParameter("semesterId", searchDto.getSemesterId());
		}
		if (searchDto.getIsForward() != null) {
			q.setParameter("isForward", searchDto.getIsForward());
			qCount.setParameter("isForward", searchDto.getIsForward());
		}
		if (searchDto.getIsLock() != null) {
			q.setParameter("isLock", searchDto.getIsLock());
			qCount.setParameter("isLock", searchDto.getIsLock());
		}
		if (searchDto.getScholarshipFundId() != null) {
			q.setParameter("scholarshipFundId", searchDto.getScholarshipFundId());
			qCount.setParameter("scholarshipFundId", searchDto.getScholarshipFundId());
		}
		if (searchDto.getTrainingBaseId() != null && searchDto.getTrainingBaseId() > 0) {
			q.setParameter("trainingBaseId", searchDto.getTrainingBaseId());
			qCount.setParameter("trainingBaseId", searchDto.getTrainingBaseId());
		} else {
			q.setParameter("lstTrainningBaseId", lstTrainningBaseId);
			qCount.setParameter("lstTrainningBaseId", lstTrainningBaseId);
		}
		// The offset is index times size after the 1-based conversion; for example, index 2 with
		// size 20 skips 40 rows.
		q.setFirstResult(pageIndex * pageSize);
		q.setMaxResults(pageSize);
		// A JPQL count returns a Long. The raw PageImpl takes the untyped result list as it is.
		Long numberResult = (Long) qCount.getSingleResult();
		Page<StudentSemesterScholarshipDto> page = new PageImpl(q.getResultList(), pageable, numberResult);
		return page;
	}

	/**
	 * Builds a new record from the DTO without looking for an existing one for the same student,
	 * semester and fund. The upsert in createUpdateStudentSemesterScholarship does that lookup.
	 */
	@Override
	public StudentSemesterScholarshipDto createStudentSemesterScholarship(StudentSemesterScholarshipDto dto) {

		// Audit name is the principal's username, or the literal fallback when no authentication
		// is present. The cast expects the principal to be the application's User type and throws
		// ClassCastException otherwise.
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		User modifiedUser = null;
		LocalDateTime currentDate = LocalDateTime.now();
		String currentUserName = "Unknown User";
		if (authentication != null) {
			modifiedUser = (User) authentication.getPrincipal();
			currentUserName = modifiedUser.getUsername();
		}

		StudentSemesterScholarship studentSemesterScholarship = new StudentSemesterScholarship();

		studentSemesterScholarship.setCreateDate(currentDate);
		studentSemesterScholarship.setCreatedBy(currentUserName);
		// A new record starts unforwarded, with the new status and no lock flag; the lock filters
		// read a missing flag as unlocked.
		studentSemesterScholarship.setIsForward(false);
		studentSemesterScholarship.setStatus(EducationConstant.StudentSemesterScholarshipStatus.isNew.getValue());
		if (dto.getSemester() != null && dto.getSemester().getId() != null) {
			Semester semester = semesterRepository.findById(dto.getSemester().getId());
			if (semester != null) {
				studentSemesterScholarship.setSemester(semester);
			}
		}
		// Class-derived fields are copied from the student's class at save time. The course-year,
		// department, speciality and class filters in the searches read these copies, so a later
		// class change does not move existing records.
		if (dto.getStudent() != null && dto.getStudent().getId() != null) {
			Student student = studentRepository.findById(dto.getStudent().getId());
			if (student != null) {
				studentSemesterScholarship.setStudent(student);
			}
			if (student != null && student.getEnrollmentClass() != null) {
				studentSemesterScholarship.setCourseYear(student.getEnrollmentClass().getCourseyear());
				studentSemesterScholarship.setDepartment(student.getEnrollmentClass().getDepartment());
				studentSemesterScholarship.setSpeciality(student.getEnrollmentClass().getSpeciality());
				studentSemesterScholarship.setEnrollmentClass(student.getEnrollmentClass());
				studentSemesterScholarship.setTrainingBase(student.getEnrollmentClass().getTrainingBase());
			}
		}
		// Once a fund DTO is given, its id is read without a null check. An unknown id finds
		// nothing and leaves the record without a fund.
		if (dto.getScholarshipFund() != null) {
			ScholarshipFund fund = scholarshipFundRepository.findOne(dto.getScholarshipFund().getId());
			studentSemesterScholarship.setScholarshipFund(fund);
		}
		// A supplied note wins. Otherwise the note is built from the fund name and the semester
		// name, so fund X and semester 2 give "X học kỳ 2"; a missing part is left out. On a new
		// entity the inner null check always passes.
		if (dto.getNote() != null) {
			studentSemesterScholarship.setNote(dto.getNote());
		} else {
			if (studentSemesterScholarship.getNote() == null) {
				String note = "";
				if (studentSemesterScholarship.getScholarshipFund() != null
						&& studentSemesterScholarship.getScholarshipFund().getName() != null)
					note += studentSemesterScholarship.getScholarshipFund().getName();

				if (studentSemesterScholarship.getSemester() != null
						&& studentSemesterScholarship.getSemester().getSemesterName() != null) {
					note += " học kỳ " + studentSemesterScholarship.getSemester().getSemesterName();
				}

				studentSemesterScholarship.setNote(note);
			}

		}
		// Marks, level and credits are copied only when present, so absent values stay null on the
		// new record.
		if (dto.getBehaviorMark() != null) {
			studentSemesterScholarship.setBehaviorMark(dto.getBehaviorMark());
		}
		if (dto.getBehaviorMarkChar() != null) {
			studentSemesterScholarship.setBehaviorMarkChar(dto.getBehaviorMarkChar());
		}
		if (dto.getLevel() != null) {
			studentSemesterScholarship.setLevel(dto.getLevel());
		}
		if (dto.getMark() != null) {
			studentSemesterScholarship.setMark(dto.getMark());
		}
		if (dto.getMark4() != null) {
			studentSemesterScholarship.setMark4(dto.getMark4());
		}
		if (dto.getMark4Advanced() != null) {
			studentSemesterScholarship.setMark4Advanced(dto.getMark4Advanced());
		}
		if (dto.getMarkAdvanced() != null) {
			studentSemesterScholarship.setMarkAdvanced(dto.getMarkAdvanced());
		}
		if (dto.getNumberOfCredit() != null) {
			studentSemesterScholarship.setNumberOfCredit(dto.getNumberOfCredit());
		}
		// Amounts are copied even when null. firstAmount keeps the amount given at creation; later
		// updates change amount and lastAmount but leave firstAmount alone.
		studentSemesterScholarship.setAmount(dto.getAmount());
		studentSemesterScholarship.setDoneAmount(dto.getDoneAmount());
		studentSemesterScholarship.setFirstAmount(dto.getAmount());
		studentSemesterScholarship = studentSemesterScholarshipRepository.save(studentSemesterScholarship);
		return new StudentSemesterScholarshipDto(studentSemesterScholarship);
	}

	/**
	 * Overwrites the record with the given id and logs the change in history against the amount
	 * held before the update.
	 */
	@Override
	public StudentSemesterScholarshipDto updateStudentSemesterScholarship(StudentSemesterScholarshipDto dto, Long id) {
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		User modifiedUser = null;
		LocalDateTime currentDate = LocalDateTime.now();
		String currentUserName = "Unknown User";
		if (authentication != null) {
			modifiedUser = (User) authentication.getPrincipal();
			currentUserName = modifiedUser.getUsername();
		}
		// getOne yields a lazy reference whose fields load on first access.
		StudentSemesterScholarship studentSemesterScholarship = studentSemesterScholarshipRepository.getOne(id);
		if (studentSemesterScholarship != null) {
			// Captured before any setter runs, because the history service needs the value being
			// replaced.
			Double amountBefore = studentSemesterScholarship.getAmount();

			studentSemesterScholarship.setModifiedBy(currentUserName);
			studentSemesterScholarship.setModifyDate(currentDate);
			if (dto.getSemester() != null && dto.getSemester().getId() != null) {
				Semester semester = semesterRepository.findById(dto.getSemester().getId());
				if (semester != null) {
					studentSemesterScholarship.setSemester(semester);
				}
			}
			if (dto.getStudent() != null && dto.getStudent().getId() != null) {
				Student student = studentRepository.findById(dto.getStudent().getId());
				if (student != null) {
					studentSemesterScholarship.setStudent(student);
				}
				if (student != null && student.getEnrollmentClass() != null) {
					studentSemesterScholarship.setCourseYear(student.getEnrollmentClass().getCourseyear());
					studentSemesterScholarship.setDepartment(student.getEnrollmentClass().getDepartment());
					studentSemesterScholarship.setSpeciality(student.getEnrollmentClass().getSpeciality());
					studentSemesterScholarship.setEnrollmentClass(student.getEnrollmentClass());
					studentSemesterScholarship.setTrainingBase(student.getEnrollmentClass().getTrainingBase());
				}
			}
			if (dto.getScholarshipFund() != null) {
				ScholarshipFund fund = scholarshipFundRepository.findOne(dto.getScholarshipFund().getId());
				studentSemesterScholarship.setScholarshipFund(fund);
			}
			if (dto.getNote() != null) {
				studentSemesterScholarship.setNote(dto.getNote());
			} else {
				if (studentSemesterScholarship.getNote() == null) {
					String note = "";
					if (studentSemesterScholarship.getScholarshipFund() != null
							&& studentSemesterScholarship.getScholarshipFund().getName() != null)
						note += studentSemesterScholarship.getScholarshipFund().getName();

					if (studentSemesterScholarship.getSemester() != null
							&& studentSemesterScholarship.getSemester().getSemesterName() != null) {
						note += " học kỳ " + studentSemesterScholarship.getSemester().getSemesterName();
					}

					studentSemesterScholarship.setNote(note);
				}

			}
			if (dto.getBehaviorMark() != null) {
				studentSemesterScholarship.setBehaviorMark(dto.getBehaviorMark());
			}
			if (dto.getBehaviorMarkChar() != null) {
				studentSemesterScholarship.setBehaviorMarkChar(dto.getBehaviorMarkChar());
			}
			if (dto.getLevel() != null) {
				studentSemesterScholarship.setLevel(dto.getLevel());
			}
			if (dto.getMark() != null) {
				studentSemesterScholarship.setMark(dto.getMark());
			}
			if (dto.getMark4() != null) {
				studentSemesterScholarship.setMark4(dto.getMark4());
			}
			if (dto.getMark4Advanced() != null) {
				studentSemesterScholarship.setMark4Advanced(dto.getMark4Advanced());
			}
			if (dto.getMarkAdvanced() != null) {
				studentSemesterScholarship.setMarkAdvanced(dto.getMarkAdvanced());
			}
			if (dto.getNumberOfCredit() != null) {
				studentSemesterScholarship.setNumberOfCredit(dto.getNumberOfCredit());
			}
			// amount, lastAmount and doneAmount are overwritten even with null. firstAmount stays
			// at its creation value.
			studentSemesterScholarship.setAmount(dto.getAmount());
			studentSemesterScholarship.setLastAmount(dto.getAmount());
			studentSemesterScholarship.setDoneAmount(dto.getDoneAmount());
			studentSemesterScholarship = studentSemesterScholarshipRepository.save(studentSemesterScholarship);

			// Runs after the save, so the history sees the stored record next to the prior amount.
			studentScholarshipHistoryService.editStudentScholarship(studentSemesterScholarship, amountBefore);
		}
		return new StudentSemesterScholarshipDto(studentSemesterScholarship);
	}

	/**
	 * Upsert used by bulk approval. It finds the record by id, or else by its student, semester
	 * and fund, creates it when absent, and then copies the evaluated values. Unlike
	 * createUpdateImport, it does not skip locked records.
	 */
	public StudentSemesterScholarshipDto createUpdateStudentSemesterScholarship(StudentSemesterScholarshipDto dto) {

		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		User modifiedUser = null;
		LocalDateTime currentDate = LocalDateTime.now();
		String currentUserName = "Unknown User";
		if (authentication != null) {
			modifiedUser = (User) authentication.getPrincipal();
			currentUserName = modifiedUser.getUsername();
		}

		StudentSemesterScholarship studentSemesterScholarship = null;
		boolean isNew = false;
		if (dto.getId() != null) {
			studentSemesterScholarship = studentSemesterScholarshipRepository.findOne(dto.getId());
		} else {
			// Without an id, the student, semester and fund ids must all be present, because they
			// are read without null checks to find the existing record.
			studentSemesterScholarship = studentSemesterScholarshipRepository.findById(dto.getStudent().getId(),
					dto.getSemester().getId(), dto.getScholarshipFund().getId());
		}

		// Creation audit fields are set only on a new record; an existing record keeps its
		// original creator and date.
		if (studentSemesterScholarship == null) {
			isNew = true;
			studentSemesterScholarship = new StudentSemesterScholarship();
			studentSemesterScholarship.setCreateDate(currentDate);
			studentSemesterScholarship.setCreatedBy(currentUserName);
		}
		if (dto.getSemester() != null && dto.getSemester().getId() != null) {
			Semester semester = semesterRepository.findById(dto.getSemester().getId());
			if (semester != null) {
				studentSemesterScholarship.setSemester(semester);
			}
		}
		if (dto.getStudent() != null && dto.getStudent().getId() != null) {
			Student student = studentRepository.findById(dto.getStudent().getId());
			if (student != null) {
				studentSemesterScholarship.setStudent(student);
			}
			if (student != null && student.getEnrollmentClass() != null) {
				studentSemesterScholarship.setCourseYear(student.getEnrollmentClass().getCourseyear());
				studentSemesterScholarship.setDepartment(student.getEnrollmentClass().getDepartment());
				studentSemesterScholarship.setSpeciality(student.getEnrollmentClass().getSpeciality());
				studentSemesterScholarship.setEnrollmentClass(student.getEnrollmentClass());
				studentSemesterScholarship.setTrainingBase(student.getEnrollmentClass().getTrainingBase());
			}
		}
		if (dto.getScholarshipFund() != null) {
			ScholarshipFund fund = scholarshipFundRepository.findOne(dto.getScholarshipFund().getId());
			studentSemesterScholarship.setScholarshipFund(fund);
		}
		if (dto.getNote() != null) {
			studentSemesterScholarship.setNote(dto.getNote());
		} else {
			if (studentSemesterScholarship.getNote() == null) {
				String note = "";
				if (studentSemesterScholarship.getScholarshipFund() != null
						&& studentSemesterScholarship.getScholarshipFund().getName() != null)
					note += studentSemesterScholarship.getScholarshipFund().getName();

				if (studentSemesterScholarship.getSemester() != null
						&& studentSemesterScholarship.getSemester().getSemesterName() != null) {
					note += " học kỳ " + studentSemesterScholarship.getSemester().getSemesterName();
				}

				studentSemesterScholarship.setNote(note);
			}

		}
		// The description is replaced on every call, and a null in the DTO clears it. A
		// re-evaluation that passes without a credit fallback therefore removes an older
		// explanation.
		if (dto.getDescription() != null) {
			studentSemesterScholarship.setDescription(dto.getDescription());
		} else {
			studentSemesterScholarship.setDescription(null);
		}

		// amount and firstAmount both take the evaluated amount, so on an existing record the
		// creation value is replaced as well.
		studentSemesterScholarship.setAmount(dto.getAmount());
		studentSemesterScholarship.setFirstAmount(dto.getAmount());
		studentSemesterScholarship.setDoneAmount(dto.getDoneAmount());
		if (dto.getBehaviorMark() != null) {
			studentSemesterScholarship.setBehaviorMark(dto.getBehaviorMark());
		}

		// Marks, level and credits are copied unconditionally, nulls included, so the record
		// mirrors the latest evaluation. Only the behaviour mark is kept when the DTO has none.
		studentSemesterScholarship.setBehaviorMarkChar(dto.getBehaviorMarkChar());
		studentSemesterScholarship.setLevel(dto.getLevel());
		studentSemesterScholarship.setMark(dto.getMark());
		studentSemesterScholarship.setMark4(dto.getMark4());
		studentSemesterScholarship.setMark4Advanced(dto.getMark4Advanced());
		studentSemesterScholarship.setMarkAdvanced(dto.getMarkAdvanced());
		studentSemesterScholarship.setNumberOfCredit(dto.getNumberOfCredit());
		// The condition that produced the result is linked when the DTO names one; otherwise the
		// old link stays.
		if (dto.getScholarshipCondition() != null && dto.getScholarshipCondition().getId() != null) {
			ScholarshipCondition sc = scholarshipConditionRepository.findOne(dto.getScholarshipCondition().getId());
			studentSemesterScholarship.setScholarshipCondition(sc);
		}
		// Status is set only on new records, so an existing record keeps whatever status it had.
		if (isNew == true) {
			studentSemesterScholarship.setStatus(EducationConstant.StudentSemesterScholarshipStatus.isNew.getValue());
		}
		studentSemesterScholarship = studentSemesterScholarshipRepository.save(studentSemesterScholarship);
		// For an existing record, the history call receives the amount just saved, not the one it
		// replaced.
		if (isNew == false) {
			studentScholarshipHistoryService.editStudentScholarship(studentSemesterScholarship, dto.getAmount());
		}

		return new StudentSemesterScholarshipDto(studentSemesterScholarship);
	}

	/**
	 * Posts a locked scholarship to the finance ledger. The first forward creates a payable entry
	 * with one detail line; a later forward of a record that already has an entry posts only the
	 * change in amount as a separate adjusting entry. Returns false when the record is missing,
	 * unlocked or already forwarded, and true otherwise.
	 */
	@Transactional
	@Override
	public boolean forwardToFinanceOffice(Long idStudentSemesterScholarship) {
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		User modifiedUser = null;
		LocalDateTime currentDate = LocalDateTime.now();
		String currentUserName = "Unknown User";
		if (authentication != null) {
			modifiedUser = (User) authentication.getPrincipal();
			currentUserName = modifiedUser.getUsername();
		}
		StudentSemesterScholarship studentSemesterScholarship = studentSemesterScholarshipRepository
				.getOne(idStudentSemesterScholarship);
		if (studentSemesterScholarship != null) {
			// Only locked (approved) records that have not been forwarded yet are sent to finance
			if (studentSemesterScholarship.getIsLock() == null
					|| (studentSemesterScholarship.getIsLock() != null && !studentSemesterScholarship.getIsLock()))
				return false;
			else if (studentSemesterScholarship.getIsForward() != null && (studentSemesterScholarship.getIsForward() == null
					|| (studentSemesterScholarship.getIsForward() != null && studentSemesterScholarship.getIsForward())))
				return false;
		} else
			return false;
		// Fee item for the scholarship code, used below by the adjusting entries. The new-entry
		// path looks up the same item again for its detail line.
		FeeItem fee = feeItemService.findByCode(EducationConstant.FeeCodeEnum.HB.getValue());
		// A linked entry decides the path. No entry means a first forward; an entry means the
		// record was forwarded before, then unlocked and possibly changed.
		ReceivePayAble receivePayAble = studentSemesterScholarship.getReceivePayAble();
		if (receivePayAble == null) {
			// The note starts with a fixed label, followed by the fund name with that same label
			// stripped out, so the label is not repeated. Once a fund is set, its name must be
			// non-null.
			String note = "Học bổng";
			if (studentSemesterScholarship.getScholarshipFund() != null)
				note += " "
						+ studentSemesterScholarship.getScholarshipFund().getName().replace("Học bổng", "");

			receivePayAble = new ReceivePayAble();
			receivePayAble.setCreateDate(currentDate);
			receivePayAble.setCreatedBy(currentUserName);
			// When there is an amount, the total, the received amount and the amount after balance
			// all start equal to it. When there is none, they are left unset.
			if (studentSemesterScholarship.getAmount() != null) {
				receivePayAble.setAmount(studentSemesterScholarship.getAmount());
				receivePayAble.setAmountReceived(studentSemesterScholarship.getAmount());
				receivePayAble.setAmountAfterBalance(studentSemesterScholarship.getAmount());
			}
			receivePayAble.setType(2);
			receivePayAble.setStatus(0);
			// The entry is marked as a payment rather than a receipt, starts incomplete, and is
			// dated now.
			receivePayAble.setIsReceive(EducationConstant.IsReceive.Pay.getValue());
			receivePayAble.setIsComplete(false);
			receivePayAble.setReceivPayAbleDate(currentDate.toDate());
			// The student is reloaded to copy class-derived fields onto the entry and to append
			// the name and code to the note, as " - Name (Code)". The semester name is appended
			// after it.
			if (studentSemesterScholarship.getStudent() != null
					&& studentSemesterScholarship.getStudent().getId() != null) {
				Student student = studentRepository.findById(studentSemesterScholarship.getStudent().getId());
				if (student != null) {
					receivePayAble.setStudent(student);
					note += " - " + student.getDisplayName() + " (" + student.getStudentCode() + ")";
					if (student.getEnrollmentClass() != null) {
						receivePayAble.setCourseYear(student.getEnrollmentClass().getCourseyear());
						receivePayAble.setDepartment(student.getEnrollmentClass().getDepartment());
						receivePayAble.setSpeciality(student.getEnrollmentClass().getSpeciality());
						receivePayAble.setEnrollmentClass(student.getEnrollmentClass());
						receivePayAble.setTrainingBase(student.getEnrollmentClass().getTrainingBase());
					}
				}
			}
			if (studentSemesterScholarship.getSemester() != null
					&& studentSemesterScholarship.getSemester().getId() != null) {
				Semester semester = semesterRepository.findById(studentSemesterScholarship.getSemester().getId());
				if (semester != null) {
					receivePayAble.setSemester(semester);
					note += " - " + semester.getSemesterName();
				}
			}
			receivePayAble.setNote(note);

			// A single detail line carries the same amount and links the entry back to this
			// scholarship and its fund. Its direction and note are copied from the entry so that
			// both read alike.
			Set<ReceivePayAbleDetail> details = new HashSet<ReceivePayAbleDetail>();
			ReceivePayAbleDetail detail = new ReceivePayAbleDetail();
			if (studentSemesterScholarship.getAmount() != null) {
				detail.setAmount(studentSemesterScholarship.getAmount());
				detail.setTotalAmount(studentSemesterScholarship.getAmount());
			}
			FeeItem feeItem = feeItemService.findByCode(EducationConstant.FeeCodeEnum.HB.getValue());
			detail.setFeeItem(feeItem);
			detail.setReceivePayAble(receivePayAble);
			detail.setStudentSemesterScholarship(studentSemesterScholarship);
			detail.setScholarshipFund(studentSemesterScholarship.getScholarshipFund());
			detail.setIsReceive(receivePayAble.getIsReceive());
			detail.setNote(receivePayAble.getNote());
			details.add(detail);
			receivePayAble.setDetails(details);
			// The entry is saved before the scholarship points to it, so the link set below refers
			// to a stored entry.
			receivePayAble = receivePayAbleRepository.save(receivePayAble);
			// Marking the record forwarded, stamping the date and linking the entry together make
			// a repeat call return false. They also make removeStudentSemesterScholarship refuse
			// to delete the record.
			studentSemesterScholarship.setIsForward(true);
			studentSemesterScholarship.setDateForward(currentDate.toDate());
			studentSemesterScholarship.setReceivePayAble(receivePayAble);
			studentSemesterScholarship = studentSemesterScholarshipRepository.save(studentSemesterScholarship);

		} else {
			// Net amount already posted: the original plus each earlier sub-entry, signed by the
			// product of its direction and the original's direction. For example, an original of
			// 1000 with direction 1 and a sub-entry of 200 with direction -1 give 1000 + 200 ×
			// (-1) × 1 = 800.
			double amount = receivePayAble.getAmount();
			if (receivePayAble.getSubReceivePayAble() != null && receivePayAble.getSubReceivePayAble().size() > 0) {
				for (ReceivePayAble sub : receivePayAble.getSubReceivePayAble())
					amount += sub.getAmount() * sub.getIsReceive() * receivePayAble.getIsReceive();
			}
			// The scholarship is now above the posted net, so an adjustment for the difference is
			// posted in the original's direction; for example, 1200 against 800 posts 400.
			if (studentSemesterScholarship.getAmount() > amount) {
				String note = "Điều chỉnh tăng học bổng sinh viên: "
						+ studentSemesterScholarship.getStudent().getDisplayName() + "-"
						+ studentSemesterScholarship.getStudent().getStudentCode() + ", Học kỳ: "
						+ studentSemesterScholarship.getSemester().getSemesterCode();
				ReceivePayAble receive = receivePayAbleService.createReceivePayAble(
						studentSemesterScholarship.getStudent(), studentSemesterScholarship.getSemester(), null,
						studentSemesterScholarship.getAmount() - amount, Const.ReceivePayAbleType.Scholarship.getValue(),
						receivePayAble.getIsReceive(), fee, receivePayAble.getIsReceive(), note);
				// The adjustment points back to the original entry before it is saved. The
				// original's completion is then re-evaluated by the receivable service, which
				// returns the entry kept for the rest of the method.
				receive.setAdjustedReceivePayAble(receivePayAble);
				receivePayAbleRepository.save(receive);
				receivePayAble = receivePayAbleService.checkReceivePayAbleIsComplete(receivePayAble);
			} else if (studentSemesterScholarship.getAmount() < amount) {
				String note = "Điều chỉnh giảm học phí sinh viên: "
						+ studentSemesterScholarship.getStudent().getDisplayName() + "-"
						+ studentSemesterScholarship.getStudent().getStudentCode() + ", Học kỳ: "
						+ studentSemesterScholarship.getSemester().getSemesterCode();
				ReceivePayAble pay = receivePayAbleService.createReceivePayAble(
						studentSemesterScholarship.getStudent(), studentSemesterScholarship.getSemester(), null,
						amount - studentSemesterScholarship.getAmount(), Const.ReceivePayAbleType.Scholarship.getValue(),
						receivePayAble.getIsReceive() * (-1), fee, Const.ReceivePayAbleStatus.InUse.getValue(), note);
				pay.setAdjustedReceivePayAble(receivePayAble);
				receivePayAbleRepository.save(pay);
				receivePayAble = receivePayAbleService.checkReceivePayAbleIsComplete(receivePayAble);
			}
			// Both paths end with the record marked forwarded and dated, and the existing entry
			// link is kept.
			studentSemesterScholarship.setIsForward(true);
			studentSemesterScholarship.setDateForward(currentDate.toDate());
			studentSemesterScholarship = studentSemesterScholarshipRepository.save(studentSemesterScholarship);
		}
		// tranferMoneyMulti is then called for the student, with zero for its two leading ids.
		tuitionFeeService.tranferMoneyMulti(0L, 0L, studentSemesterScholarship.getStudent().getId());
		return true;
	}

	/**
	 * Evaluates one student against every condition configured for the semester and fund, in the
	 * order the condition service returns them, and returns a filled DTO for the first condition
	 * whose checks all pass. Nothing is saved here; callers persist the result. A locked record is
	 * returned as it stands, without evaluation. When conditions exist and none passes, an
	 * existing record that is unlocked and has no ledger entry is deleted along with its history,
	 * and null is returned.
	 */
	@Override
	public StudentSemesterScholarshipDto approvalStudentSemesterScholarship(Long studentId, Student student,
			Long semesterId, Semester semester, Long scholarshipFundId) {
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		User modifiedUser = null;
		LocalDateTime currentDate = LocalDateTime.now();
		String currentUserName = "Unknown User";
		if (authentication != null) {
			modifiedUser = (User) authentication.getPrincipal();
			currentUserName = modifiedUser.getUsername();
		}
		StudentSemesterScholarshipDto ret = new StudentSemesterScholarshipDto();
		// Values reported in the result. Each is set by whichever check runs and stays zero or
		// empty when that check is not configured.
		Double firstLearningMark = 0d;
		Double firstLearningMark4 = 0d;
		Double behavior = 0d;
		String behaviorChar = "";
		Integer numberOfCreditLearning = 0;
		Integer firstNumberOfCreditLearning = 0;
		Integer firstNumberNumberOfCreditLearningAndNotMakr = 0;
		StudentSemesterScholarship sss = null;

		// These holders live across the whole condition loop. Summaries, behaviour marks, subject
		// lists and credit totals fetched for one condition are reused by the next.
		StudentSemesterSummaryMark markSemester = null;
		StudentSchoolYearSummaryMark markYear = null;
		StudentSemesterBehaviorMarkDto behaviorMarkSemester = null;
		boolean isNew = false;
		// Callers may pass the student already loaded. The bulk path passes null so that the
		// student is loaded here.
		if (student == null) {
			student = studentRepository.findById(studentId);
		}
		Long eduProgramId = 0L;
		// Main education program id, used for subject-mark lookups. If several programs are
		// flagged main, the last one iterated wins; 0 is used when none is.
		if (student != null && student.getPrograms() != null && student.getPrograms().size() > 0
				&& student.getPrograms() != null) {
			Iterator<StudentEducationProgram> interPrograms = student.getPrograms().iterator();
			while (interPrograms.hasNext()) {
				StudentEducationProgram program = interPrograms.next();
				if (program.getIsMain() != null && program.getIsMain() == true) {
					eduProgramId = program.getProgram().getId();
				}
			}

		}
		List<StudentSubjectMarkDto> listMark = new ArrayList<StudentSubjectMarkDto>();
		List<StudentSubjectMarkDto> listMarkYear = new ArrayList<StudentSubjectMarkDto>();
		// The existing record for this student, semester and fund, if any, decides between a fresh
		// result and the locked shortcut below. The student id is used, not the loaded student.
		sss = studentSemesterScholarshipRepository.findById(studentId, semesterId, scholarshipFundId);
		if (sss == null) {
			isNew = true;
			ret = new StudentSemesterScholarshipDto();
			ret.setCreateDate(currentDate);
			ret.setCreatedBy(currentUserName);
		} else {
			// A locked record is already approved, so its stored values are returned untouched and
			// no condition is evaluated.
			if (sss != null && sss.getIsLock() != null && sss.getIsLock() == true) {
				ret = new StudentSemesterScholarshipDto(sss);
				return ret;
			}
		}

		boolean isApproval = false;
		// The semester must exist: several checks below read its school year and dates without
		// null checks.
		if (semester == null)
			semester = semesterRepository.findById(semesterId);
		List<ScholarshipConditionDto> listScholarshipCondition = new ArrayList<ScholarshipConditionDto>();
		// The order of this list matters, because the loop returns at the first condition that
		// passes.
		listScholarshipCondition = scholarshipConditionService
				.getListScholarshipConditionByStudentAndSemesterSchoolFund(student, semesterId, scholarshipFundId);
		if (listScholarshipCondition != null && listScholarshipCondition.size() > 0) {
			for (ScholarshipConditionDto scholarshipConditionDto : listScholarshipCondition) {
				// index counts the failed checks for the current condition, and every check below
				// runs only while index is zero, so the first failure skips the rest. arv carries
				// the 4-point mark, later with behaviour added, into the extended-mark check. Both
				// reset for each condition.
				int index = 0;
				Double arv = 0d;
				// Academic mark check over the whole school year when the condition asks for it.
				// It uses the stored year summary, or computes one when none is stored.
				if (scholarshipConditionDto.getMark() != null && scholarshipConditionDto.getMark() > 0
						&& scholarshipConditionDto.getCheckFullSchoolYearMark() != null
						&& scholarshipConditionDto.getCheckFullSchoolYearMark() == true && index == 0) {

					markYear = scholYearMarkRepository.findByStudentAndSchoolYearId(studentId,
							semester.getSchoolYear().getId());
					if (markYear == null) {
						markYear = studentSchoolYearSummaryMarkService
								.calculateStudentSchoolYearSummaryMark(student, semester.getSchoolYear());
					}

					// The 10-point threshold is preferred when the condition has one; otherwise
					// the stored 4-point mark is compared with the 4-point threshold. A missing
					// summary, mark or operator counts as a failure.
					if (markYear != null && scholarshipConditionDto.getMark10() != null
							&& markYear.getFirstLearningMark() != null
							&& scholarshipConditionDto.getMarkCompare() != null) {
						// arv holds the 10-point mark converted by MarkUtil, so the extended-mark
						// check always works on the 4-point scale.
						arv = MarkUtil.convertMark4(markYear.getFirstLearningMark());
						// parseOperator throws NoSuchElementException for text that matches none
						// of the six operators. The exception leaves this method and ends the
						// batch that called it.
						boolean isCondition = OperatorDouble.parseOperator(scholarshipConditionDto.getMarkCompare())
								.apply(markYear.getFirstLearningMark(), scholarshipConditionDto.getMark10());
						if (isCondition) {
							isApproval = true;
							firstLearningMark = markYear.getFirstLearningMark();
							firstLearningMark4 = arv;
						} else {
							isApproval = false;
							index++;
						}
					} else if (markYear != null && scholarshipConditionDto.getMark4() != null
							&& markYear.getFirstLearningMark4() != null
							&& scholarshipConditionDto.getMarkCompare() != null) {
						arv = markYear.getFirstLearningMark4();
						boolean isCondition = OperatorDouble.parseOperator(scholarshipConditionDto.getMarkCompare())
								.apply(markYear.getFirstLearningMark4(), scholarshipConditionDto.getMark4());

						if (isCondition) {
							isApproval = true;
							firstLearningMark = markYear.getFirstLearningMark();
							firstLearningMark4 = arv;
						} else {
							isApproval = false;
							index++;
						}
					} else {
						isApproval = false;
						index++;
					}

				} else if (scholarshipConditionDto.getMark() != null && scholarshipConditionDto.getMark() > 0
						&& index == 0) {

					// Same check on the semester summary when the year is not asked for. The
					// summary is computed when none is stored, and it stays cached for later
					// checks and conditions.
					markSemester = semesterMarkRepository.findByStudentAndSemesterId(studentId, semesterId);
					if (markSemester == null) {
						markSemester = studentSemesterSummaryMarkService.calculateStudentSemesterSummaryMark(student,
								semester);
					}
					if (markSemester != null && scholarshipConditionDto.getMark10() != null
							&& markSemester.getFirstLearningMark() != null
							&& scholarshipConditionDto.getMarkCompare() != null) {

						arv = MarkUtil.convertMark4(markSemester.getFirstLearningMark());
						boolean isCondition = OperatorDouble.parseOperator(scholarshipConditionDto.getMarkCompare())
								.apply(markSemester.getFirstLearningMark(), scholarshipConditionDto.getMark10());
						if (isCondition) {
							isApproval = true;
							firstLearningMark = markSemester.getFirstLearningMark();
							firstLearningMark4 = arv;
						} else {
							isApproval = false;
							index++;
						}
					} else if (markSemester != null && scholarshipConditionDto.getMark4() != null
							&& markSemester.getFirstLearningMark4() != null
							&& scholarshipConditionDto.getMarkCompare() != null) {

						arv = markSemester.getFirstLearningMark4();
						boolean isCondition = OperatorDouble.parseOperator(scholarshipConditionDto.getMarkCompare())
								.apply(markSemester.getFirstLearningMark4(), scholarshipConditionDto.getMark4());
						if (isCondition) {
							isApproval = true;
							firstLearningMark = markSemester.getFirstLearningMark();
							firstLearningMark4 = arv;
						} else {
							isApproval = false;
							index++;
						}
					} else {
						isApproval = false;
						index++;
					}
				}
				// Behaviour check on the semester rank. It runs only when neither the
				// previous-year flag nor the school-year flag is set. The rank is compared as an
				// integer with the threshold, and a missing behaviour record fails.
				if (scholarshipConditionDto.getBehaviourMark() != null
						&& scholarshipConditionDto.getBehaviourMark() > 0
						&& (scholarshipConditionDto.getCheckPreYearmark() == null
								|| scholarshipConditionDto.getCheckPreYearmark() == false)
						&& (scholarshipConditionDto.getCheckYearMark() == null
								|| scholarshipConditionDto.getCheckYearMark() == false)
						&& index == 0) {

					behaviorMarkSemester = behaviorMarkRepository.getBySemesterStudent(studentId, semesterId);
					if (behaviorMarkSemester != null && behaviorMarkSemester.getSortMark() != null) {
						int xeploai = 0;
						xeploai = behaviorMarkSemester.getSortMark();
						// The behaviour mark is added to arv in hundredths before the rank is
						// compared; for example, 3.2 with 85 becomes 3.2 + 0.85 = 4.05, which the
						// extended-mark check reads below.
						arv = arv + behaviorMarkSemester.getMark() / 100d;
						boolean isCondition = Operator.parseOperator(scholarshipConditionDto.getBehaviourMarkCompare())
								.apply(xeploai, scholarshipConditionDto.getBehaviourMark().intValue());
						if (isCondition) {
							isApproval = true;
							behavior = behaviorMarkSemester.getMark();
							// The rank is turned into a fixed label for the result. A rank that
							// matches none of the seven values leaves the label empty.
							if (xeploai == EducationConstant.SortMark.excellent.getValue()) {
								behaviorChar = "Xuất sắc";
							} else if (xeploai == EducationConstant.SortMark.veryGood.getValue()) {
								behaviorChar = "Tốt";
							} else if (xeploai == EducationConstant.SortMark.good.getValue()) {
								behaviorChar = "Khá";
							} else if (xeploai == EducationConstant.SortMark.upperMiddle.getValue()) {
								behaviorChar = "Trung bình khá";
							} else if (xeploai == EducationConstant.SortMark.middle.getValue()) {
								behaviorChar = "Trung bình";
							} else if (xeploai == EducationConstant.SortMark.weak.getValue()) {
								behaviorChar = "yếu";
							} else if (xeploai == EducationConstant.SortMark.poor.getValue()) {
								behaviorChar = "Kém";
							}
						} else {
							isApproval = false;
							index++;
						}
					} else {
						isApproval = false;
						index++;
					}

				}
				// Extended mark: the 4-point mark plus behaviour in hundredths, compared with the
				// condition's threshold. The value from the earlier checks is reused only when it
				// is positive and both the semester summary and the behaviour record are already
				// loaded.
				Double mark4Advanced = 0d;
				if (scholarshipConditionDto.getMarkExtend() != null
						&& scholarshipConditionDto.getMarkExtendCompare() != null && index == 0) {
					if (arv > 0 && behaviorMarkSemester != null && markSemester != null) {
						boolean isCondition = OperatorDouble.parseOperator(scholarshipConditionDto.getMarkExtendCompare())
								.apply(arv, scholarshipConditionDto.getMarkExtend());
						if (isCondition) {
							isApproval = true;
							mark4Advanced = arv;
						} else {
							isApproval = false;
							index++;
						}
					} else {

						// Otherwise both inputs are fetched here, the behaviour record through
						// getBySemesterStudentIsLock, and the sum is recomputed; for example, 3.4
						// + 90/100 = 4.3 passes a threshold of 4.0 under >=. A missing input
						// fails.
						if (markSemester == null) {
							markSemester = semesterMarkRepository.findByStudentAndSemesterId(studentId, semesterId);
							if (markSemester == null) {
								markSemester = studentSemesterSummaryMarkService
										.calculateStudentSemesterSummaryMark(student, semester);
							}
						}

						if (behaviorMarkSemester == null) {
							behaviorMarkSemester = behaviorMarkRepository.getBySemesterStudentIsLock(studentId,
									semesterId);
						}
						if (markSemester != null && markSemester.getFirstLearningMark4() != null
								&& behaviorMarkSemester != null && behaviorMarkSemester.getMark() != null) {
							arv = 0d;
							arv = markSemester.getFirstLearningMark4() + behaviorMarkSemester.getMark() / 100d;
							boolean isCondition = OperatorDouble
									.parseOperator(scholarshipConditionDto.getMarkExtendCompare())
									.apply(arv, scholarshipConditionDto.getMarkExtend());
							if (isCondition) {
								isApproval = true;
								mark4Advanced = arv;
							} else {
								isApproval = false;
								index++;
							}
						} else {
							isApproval = false;
							index++;
						}
					}

				}
				// Failed-subject count in four variants, chosen by two flags: whole school year or
				// semester, and whether subjects outside mark calculation are counted too. Only
				// the first variant whose flags match runs.
				if (scholarshipConditionDto.getNumberSubjectFailedCompare() != null
						&& scholarshipConditionDto.getNumberSubjectFailed() != null
						&& scholarshipConditionDto.getCheckFullYearNumberSubjectFailed() != null
						&& scholarshipConditionDto.getCheckFullYearNumberSubjectFailed() == true
						&& scholarshipConditionDto.getCheckSubjectNotCounted() != null
						&& scholarshipConditionDto.getCheckSubjectNotCounted() == true && index == 0) {
					Integer numberSubjectFailed = 0;
					if ((listMarkYear == null)
							|| ((listMarkYear != null) && (listMarkYear != null) && (listMarkYear.size() <= 0))) {
						listMarkYear = studentSubjectMarkService.getListStudentAndSchoolYear(studentId, eduProgramId,
								semester.getSchoolYear().getId());
					}
					if (listMarkYear != null && listMarkYear.size() > 0) {
						for (StudentSubjectMarkDto studentSubjectMarkDto : listMarkYear) {
							// Skips retakes, second exam rounds, subjects outside the program, and
							// subjects with no mark or a mark of 4 or more. With this flag the
							// subject's isCalculateMark is not consulted. For example,
							// first-attempt marks 3.5, 6 and 2 give a count of 2, which fails a
							// condition of <= 0.
							if ((studentSubjectMarkDto.getStudyTime() != null && studentSubjectMarkDto.getStudyTime() > 1)
									|| studentSubjectMarkDto.getExamRound() > 1
									|| studentSubjectMarkDto.getIsInProgram() == null
									|| studentSubjectMarkDto.getIsInProgram() == false
									|| studentSubjectMarkDto.getMark() == null
									|| !(studentSubjectMarkDto.getMark() < 4))
								continue;
							numberSubjectFailed = numberSubjectFailed + 1;
						}
					}
					// Operator works on int, so the boxed count and threshold are unboxed here.
					boolean isCondition = Operator.parseOperator(scholarshipConditionDto.getNumberSubjectFailedCompare())
							.apply(numberSubjectFailed, scholarshipConditionDto.getNumberSubjectFailed());
					if (isCondition) {
						isApproval = true;
					} else {
						isApproval = false;
						index++;
					}
				} else if (scholarshipConditionDto.getNumberSubjectFailedCompare() != null
						&& scholarshipConditionDto.getNumberSubjectFailed() != null
						&& (scholarshipConditionDto.getCheckFullYearNumberSubjectFailed() == null
								|| scholarshipConditionDto.getCheckFullYearNumberSubjectFailed() == false)
						&& scholarshipConditionDto.getCheckSubjectNotCounted() != null
						&& scholarshipConditionDto.getCheckSubjectNotCounted() == true && index == 0) {
					// Semester variant. The semester's subject list is fetched once and reused by
					// later checks and conditions.
					Integer numberSubjectFailed = 0;
					if ((listMark == null) || (listMark != null && listMark != null && listMark.size() <= 0)) {
						listMark = studentSubjectMarkService.getListStudentAndSemester(studentId, eduProgramId,
								semesterId);
					}
					if (listMark != null && listMark.size() > 0) {
						for (StudentSubjectMarkDto studentSubjectMarkDto : listMark) {
							if ((studentSubjectMarkDto.getStudyTime() != null && studentSubjectMarkDto.getStudyTime() > 1)
									|| studentSubjectMarkDto.getExamRound() > 1
									|| studentSubjectMarkDto.getIsInProgram() == null
									|| studentSubjectMarkDto.getIsInProgram() == false
									|| studentSubjectMarkDto.getMark() == null
									|| !(studentSubjectMarkDto.getMark() < 4))
								continue;
							numberSubjectFailed = numberSubjectFailed + 1;
						}
					}
					boolean isCondition = Operator.parseOperator(scholarshipConditionDto.getNumberSubjectFailedCompare())
							.apply(numberSubjectFailed, scholarshipConditionDto.getNumberSubjectFailed());
					if (isCondition) {
						isApproval = true;
					} else {
						isApproval = false;
						index++;
					}
				} else if (scholarshipConditionDto.getNumberSubjectFailedCompare() != null
						&& scholarshipConditionDto.getNumberSubjectFailed() != null
						&& scholarshipConditionDto.getCheckFullYearNumberSubjectFailed() != null
						&& scholarshipConditionDto.getCheckFullYearNumberSubjectFailed() == true
						&& (scholarshipConditionDto.getCheckSubjectNotCounted() == null
								|| scholarshipConditionDto.getCheckSubjectNotCounted() == false)
						&& index == 0) {
					// Year variant without the not-counted flag: only subjects whose
					// isCalculateMark is true are counted.
					Integer numberSubjectFailed = 0;
					if ((listMarkYear == null)
							|| ((listMarkYear != null) && (listMarkYear != null) && (listMarkYear.size() <= 0))) {
						listMarkYear = studentSubjectMarkService.getListStudentAndSchoolYear(studentId, eduProgramId,
								semester.getSchoolYear().getId());
					}
					if (listMarkYear != null && listMarkYear.size() > 0) {
						for (StudentSubjectMarkDto studentSubjectMarkDto : listMarkYear) {
							if (studentSubjectMarkDto.getSubject() != null
									&& studentSubjectMarkDto.getSubject().getIsCalculateMark() != null
									&& studentSubjectMarkDto.getSubject().getIsCalculateMark() == true
									&& (studentSubjectMarkDto.getStudyTime() == null
											|| studentSubjectMarkDto.getStudyTime() <= 1)
									&& studentSubjectMarkDto.getExamRound() <= 1
									&& studentSubjectMarkDto.getIsInProgram() != null
									&& studentSubjectMarkDto.getIsInProgram() == true
									&& studentSubjectMarkDto.getMark() != null && studentSubjectMarkDto.getMark() < 4)
								numberSubjectFailed = numberSubjectFailed + 1;

						}
					}

					boolean isCondition = Operator.parseOperator(scholarshipConditionDto.getNumberSubjectFailedCompare())
							.apply(numberSubjectFailed, scholarshipConditionDto.getNumberSubjectFailed());
					if (isCondition) {
						isApproval = true;
					} else {
						isApproval = false;
						index++;
					}
				} else if (scholarshipConditionDto.getNumberSubjectFailedCompare() != null
						&& scholarshipConditionDto.getNumberSubjectFailed() != null && index == 0) {
					// Fallback variant for when neither flag matches above. It counts semester
					// subjects with isCalculateMark true and fetches the semester list again every
					// time.
					Integer numberSubjectFailed = 0;
					listMark = studentSubjectMarkService.getListStudentAndSemester(studentId, eduProgramId, semesterId);
					if (listMark != null && listMark.size() > 0) {
						for (StudentSubjectMarkDto studentSubjectMarkDto : listMark) {
							if (studentSubjectMarkDto.getSubject() != null
									&& studentSubjectMarkDto.getSubject().getIsCalculateMark() != null
									&& studentSubjectMarkDto.getSubject().getIsCalculateMark() == true
									&& (studentSubjectMarkDto.getStudyTime() == null
											|| studentSubjectMarkDto.getStudyTime() <= 1)
									&& studentSubjectMarkDto.getExamRound() <= 1
									&& studentSubjectMarkDto.getIsInProgram() != null
									&& studentSubjectMarkDto.getIsInProgram() == true
									&& studentSubjectMarkDto.getMark() != null && studentSubjectMarkDto.getMark() < 4)
								numberSubjectFailed = numberSubjectFailed + 1;

						}
					}
					boolean isCondition = Operator.parseOperator(scholarshipConditionDto.getNumberSubjectFailedCompare())
							.apply(numberSubjectFailed, scholarshipConditionDto.getNumberSubjectFailed());
					if (isCondition) {
						isApproval = true;
					} else {
						isApproval = false;
						index++;
					}
				}
				// Minimum per-subject mark on the 10-point scale, in the same four variants as the
				// failed-subject count. Any eligible subject that fails the comparison fails the
				// condition; for example, a minimum of >= 5 with marks 7 and 4.5 fails on the
				// second.
				if (scholarshipConditionDto.getMinMark10() != null && scholarshipConditionDto.getMinMarkCompare() != null
						&& index == 0) {
					// Whole year, counting all subjects. This variant and the next keep scanning
					// after a failure; that changes only the count, since the result depends on
					// the count being zero.
					if (scholarshipConditionDto.getCheckFullYearMinMark() != null
							&& scholarshipConditionDto.getCheckFullYearMinMark() == true
							&& scholarshipConditionDto.getCheckSubjectNotCountedMinMark() != null
							&& scholarshipConditionDto.getCheckSubjectNotCountedMinMark() == true) {

						if ((listMarkYear == null)
								|| ((listMarkYear != null) && (listMarkYear != null) && (listMarkYear.size() <= 0))) {
							listMarkYear = studentSubjectMarkService.getListStudentAndSchoolYear(studentId,
									eduProgramId, semester.getSchoolYear().getId());
						}
						if (listMarkYear != null && listMarkYear.size() > 0) {
							for (StudentSubjectMarkDto studentSubjectMarkDto : listMarkYear) {
								if ((studentSubjectMarkDto.getStudyTime() != null
										&& studentSubjectMarkDto.getStudyTime() > 1)
										|| studentSubjectMarkDto.getExamRound() > 1
										|| studentSubjectMarkDto.getIsInProgram() == null
										|| studentSubjectMarkDto.getIsInProgram() == false
										|| studentSubjectMarkDto.getMark() == null)
									continue;
								if (scholarshipConditionDto.getMinMark10() != null) {

									boolean isCondition = OperatorDouble
											.parseOperator(scholarshipConditionDto.getMinMarkCompare())
											.apply(studentSubjectMarkDto.getMark(),
													scholarshipConditionDto.getMinMark10());
									if (isCondition) {
										isApproval = true;
									} else {
										isApproval = false;
										index++;
									}
								}
							}
						}

					} else if (scholarshipConditionDto.getCheckFullYearMinMark() != null
							&& scholarshipConditionDto.getCheckFullYearMinMark() == true
							&& (scholarshipConditionDto.getCheckSubjectNotCountedMinMark() == null
									|| scholarshipConditionDto.getCheckSubjectNotCountedMinMark() == false)) {

						if ((listMarkYear == null)
								|| ((listMarkYear != null) && (listMarkYear != null) && (listMarkYear.size() <= 0))) {
							listMarkYear = studentSubjectMarkService.getListStudentAndSchoolYear(studentId,
									eduProgramId, semester.getSchoolYear().getId());
						}
						if (listMarkYear != null && listMarkYear.size() > 0) {
							for (StudentSubjectMarkDto studentSubjectMarkDto : listMarkYear) {
								if (studentSubjectMarkDto.getSubject() != null
										&& studentSubjectMarkDto.getSubject().getIsCalculateMark() != null
										&& studentSubjectMarkDto.getSubject().getIsCalculateMark() == true
										&& (studentSubjectMarkDto.getStudyTime() == null
												|| studentSubjectMarkDto.getStudyTime() <= 1)
										&& studentSubjectMarkDto.getExamRound() <= 1
										&& studentSubjectMarkDto.getIsInProgram() != null
										&& studentSubjectMarkDto.getIsInProgram() == true
										&& studentSubjectMarkDto.getMark() != null) {
									if (scholarshipConditionDto.getMinMark10() != null) {

										boolean isCondition = OperatorDouble
												.parseOperator(scholarshipConditionDto.getMinMarkCompare())
												.apply(studentSubjectMarkDto.getMark(),
														scholarshipConditionDto.getMinMark10());
										if (isCondition) {
											isApproval = true;
										} else {
											isApproval = false;
											index++;
										}
									}

								}
							}
						}

					} else if ((scholarshipConditionDto.getCheckFullYearMinMark() != null
							&& scholarshipConditionDto.getCheckFullYearMinMark() == true)
							|| scholarshipConditionDto.getCheckSubjectNotCountedMinMark() == null
							|| scholarshipConditionDto.getCheckSubjectNotCountedMinMark() == false) {

						// Reached only when the full-year flag is not true, because the two
						// branches above take every true case. It therefore runs on the semester
						// when the not-counted flag is null or false, and the final else takes the
						// semester with that flag set.
						if ((listMark == null)
								|| ((listMark != null) && (listMark != null) && (listMark.size() <= 0))) {
							listMark = studentSubjectMarkService.getListStudentAndSemester(studentId, eduProgramId,
									semesterId);
						}
						if (listMark != null && listMark.size() > 0) {
							for (StudentSubjectMarkDto studentSubjectMarkDto : listMark) {
								if (studentSubjectMarkDto.getSubject() != null
										&& studentSubjectMarkDto.getSubject().getIsCalculateMark() != null
										&& studentSubjectMarkDto.getSubject().getIsCalculateMark() == true
										&& (studentSubjectMarkDto.getStudyTime() == null
												|| studentSubjectMarkDto.getStudyTime() <= 1)
										&& studentSubjectMarkDto.getExamRound() <= 1
										&& studentSubjectMarkDto.getIsInProgram() != null
										&& studentSubjectMarkDto.getIsInProgram() == true
										&& studentSubjectMarkDto.getMark() != null) {
									if (scholarshipConditionDto.getMinMark10() != null) {

										boolean isCondition = OperatorDouble
												.parseOperator(scholarshipConditionDto.getMinMarkCompare())
												.apply(studentSubjectMarkDto.getMark(),
														scholarshipConditionDto.getMinMark10());
										if (isCondition) {
											isApproval = true;
										} else {
											isApproval = false;
											index++;
											// The semester variants stop at the first subject
											// below the minimum.
											break;
										}
									}

								}
							}

						}

					} else {

						if ((listMark == null)
								|| ((listMark != null) && (listMark != null) && (listMark.size() <= 0))) {
							listMark = studentSubjectMarkService.getListStudentAndSemester(studentId, eduProgramId,
									semesterId);
						}
						if (listMark != null && listMark.size() > 0) {
							for (StudentSubjectMarkDto studentSubjectMarkDto : listMark) {
								if ((studentSubjectMarkDto.getStudyTime() != null
										&& studentSubjectMarkDto.getStudyTime() > 1)
										|| studentSubjectMarkDto.getExamRound() > 1
										|| studentSubjectMarkDto.getIsInProgram() == null
										|| studentSubjectMarkDto.getIsInProgram() == false
										|| studentSubjectMarkDto.getMark() == null)
									continue;
								if (scholarshipConditionDto.getMinMark10() != null) {

									boolean isCondition = OperatorDouble
											.parseOperator(scholarshipConditionDto.getMinMarkCompare())
											.apply(studentSubjectMarkDto.getMark(),
													scholarshipConditionDto.getMinMark10());
									if (isCondition) {
										isApproval = true;
									} else {
										isApproval = false;
										index++;
										break;
									}
								}
							}

						}

					}
				} else if (scholarshipConditionDto.getMinMark4() != null && scholarshipConditionDto.getMinMarkCompare() != null
						&& index == 0) {
					// Same four variants on the 4-point scale. They are reached only when no
					// 10-point minimum is set, and subjects without a 4-point mark are skipped.
					if (scholarshipConditionDto.getCheckFullYearMinMark() != null
							&& scholarshipConditionDto.getCheckFullYearMinMark() == true
							&& scholarshipConditionDto.getCheckSubjectNotCountedMinMark() != null
							&& scholarshipConditionDto.getCheckSubjectNotCountedMinMark() == true) {

						if ((listMarkYear == null)
								|| ((listMarkYear != null) && (listMarkYear != null) && (listMarkYear.size() <= 0))) {
							listMarkYear = studentSubjectMarkService.getListStudentAndSchoolYear(studentId,
									eduProgramId, semester.getSchoolYear().getId());
						}
						if (listMarkYear != null && listMarkYear.size() > 0) {
							for (StudentSubjectMarkDto studentSubjectMarkDto : listMarkYear) {
								if ((studentSubjectMarkDto.getStudyTime() != null && studentSubjectMarkDto.getStudyTime() > 1)
										|| studentSubjectMarkDto.getExamRound() > 1
										|| studentSubjectMarkDto.getIsInProgram() == null
										|| studentSubjectMarkDto.getIsInProgram() == false
										|| studentSubjectMarkDto.getMark4() == null)
									continue;
								if (scholarshipConditionDto.getMinMark4() != null) {

									boolean isCondition = OperatorDouble
											.parseOperator(scholarshipConditionDto.getMinMarkCompare())
											.apply(studentSubjectMarkDto.getMark4(),
													scholarshipConditionDto.getMinMark4());
									if (isCondition) {
										isApproval = true;
									} else {
										isApproval = false;
										index++;
									}
								}
							}
						}

					} else if (scholarshipConditionDto.getCheckFullYearMinMark() != null
							&& scholarshipConditionDto.getCheckFullYearMinMark() == true
							&& (scholarshipConditionDto.getCheckSubjectNotCountedMinMark() == null
									|| scholarshipConditionDto.getCheckSubjectNotCountedMinMark() == false)) {

						if ((listMarkYear == null)
								|| ((listMarkYear != null) && (listMarkYear != null) && (listMarkYear.size() <= 0))) {
							listMarkYear = studentSubjectMarkService.getListStudentAndSchoolYear(studentId,
									eduProgramId, semester.getSchoolYear().getId());
						}
						if (listMarkYear != null && listMarkYear.size() > 0) {
							for (StudentSubjectMarkDto studentSubjectMarkDto : listMarkYear) {
								if (studentSubjectMarkDto.getSubject() != null
										&& studentSubjectMarkDto.getSubject().getIsCalculateMark() != null
										&& studentSubjectMarkDto.getSubject().getIsCalculateMark() == true
										&& (studentSubjectMarkDto.getStudyTime() == null
												|| studentSubjectMarkDto.getStudyTime() <= 1)
										&& studentSubjectMarkDto.getExamRound() <= 1
										&& studentSubjectMarkDto.getIsInProgram() != null
										&& studentSubjectMarkDto.getIsInProgram() == true
										&& studentSubjectMarkDto.getMark4() != null) {

									if (scholarshipConditionDto.getMinMark4() != null) {

										boolean isCondition = OperatorDouble
												.parseOperator(scholarshipConditionDto.getMinMarkCompare())
												.apply(studentSubjectMarkDto.getMark4(),
														scholarshipConditionDto.getMinMark4());
										if (isCondition) {
											isApproval = true;
										} else {
											isApproval = false;
											index++;
										}
									}

								}
							}
						}

					} else if ((scholarshipConditionDto.getCheckFullYearMinMark() != null
							&& scholarshipConditionDto.getCheckFullYearMinMark() == true)
							|| scholarshipConditionDto.getCheckSubjectNotCountedMinMark() == null
							|| scholarshipConditionDto.getCheckSubjectNotCountedMinMark() == false) {

						if ((listMark == null)
								|| ((listMark != null) && (listMark != null) && (listMark.size() <= 0))) {
							listMark = studentSubjectMarkService.getListStudentAndSemester(studentId, eduProgramId,
									semesterId);
						}
						if (listMark != null && listMark.size() > 0) {
							for (StudentSubjectMarkDto studentSubjectMarkDto : listMark) {
								if (studentSubjectMarkDto.getSubject() != null
										&& studentSubjectMarkDto.getSubject().getIsCalculateMark() != null
										&& studentSubjectMarkDto.getSubject().getIsCalculateMark() == true
										&& (studentSubjectMarkDto.getStudyTime() == null
												|| studentSubjectMarkDto.getStudyTime() <= 1)
										&& studentSubjectMarkDto.getExamRound() <= 1
										&& studentSubjectMarkDto.getIsInProgram() != null
										&& studentSubjectMarkDto.getIsInProgram() == true
										&& studentSubjectMarkDto.getMark4() != null) {

									if (scholarshipConditionDto.getMinMark4() != null) {

										boolean isCondition = OperatorDouble
												.parseOperator(scholarshipConditionDto.getMinMarkCompare())
												.apply(studentSubjectMarkDto.getMark4(),
														scholarshipConditionDto.getMinMark4());
										if (isCondition) {
											isApproval = true;
										} else {
											isApproval = false;
											index++;
											break;
										}
									}

								}
							}

						}

					} else {

						if ((listMark == null)
								|| ((listMark != null) && (listMark != null) && (listMark.size() <= 0))) {
							listMark = studentSubjectMarkService.getListStudentAndSemester(studentId, eduProgramId,
									semesterId);
						}
						if (listMark != null && listMark.size() > 0) {
							for (StudentSubjectMarkDto studentSubjectMarkDto : listMark) {
								if ((studentSubjectMarkDto.getStudyTime() != null && studentSubjectMarkDto.getStudyTime() > 1)
										|| studentSubjectMarkDto.getExamRound() > 1
										|| studentSubjectMarkDto.getIsInProgram() == null
										|| studentSubjectMarkDto.getIsInProgram() == false
										|| studentSubjectMarkDto.getMark4() == null)
									continue;
								if (scholarshipConditionDto.getMinMark4() != null) {

									boolean isCondition = OperatorDouble
											.parseOperator(scholarshipConditionDto.getMinMarkCompare())
											.apply(studentSubjectMarkDto.getMark4(),
													scholarshipConditionDto.getMinMark4());
									if (isCondition) {
										isApproval = true;
									} else {
										isApproval = false;
										index++;
										break;
									}
								}
							}

						}

					}
				}
				// Registered-credit check with fallbacks. The semester's first-attempt credits are
				// compared first with the condition's figure. On failure they are compared with
				// the program's minimum for the semester. If that also fails, credits learned up
				// to and including this semester are compared with the program's total minimum.
				// Whichever fallback passes writes an explanation into the description.
				Integer numberOfCredit = 0;
				if (scholarshipConditionDto.getNumberCreditRegister() != null
						&& scholarshipConditionDto.getNumberCreditRegisterCompare() != null
						&& scholarshipConditionDto.getCheckSubjectNotMarkRegister() == null && index == 0) {

					// The first-attempt credit total is cached across conditions and read from the
					// semester summary only while it is zero or null.
					if ((firstNumberOfCreditLearning == null)
							|| ((firstNumberOfCreditLearning != null) && (firstNumberOfCreditLearning <= 0))) {

						if (markSemester != null) {
							firstNumberOfCreditLearning = markSemester.getFirstTotalLearningCredit();
						} else {
							markSemester = semesterMarkRepository.findByStudentAndSemesterId(studentId, semesterId);
							if (markSemester != null) {
								firstNumberOfCreditLearning = markSemester.getFirstTotalLearningCredit();
							}
						}

					}
					if (firstNumberOfCreditLearning == null) {
						firstNumberOfCreditLearning = 0;
					}
					boolean isCondition = Operator.parseOperator(scholarshipConditionDto.getNumberCreditRegisterCompare())
							.apply(firstNumberOfCreditLearning, scholarshipConditionDto.getNumberCreditRegister());

					if (!isCondition) {
						// First fallback: compare with the program's configured minimum for this
						// semester. For example, 12 first-attempt credits fail a threshold of 15
						// under >= but pass a semester minimum of 12. A minimum of 0 means none is
						// configured, and the earlier failure stands.
						numberOfCredit = numberOfCreditByStudentAndSemester(student, semesterId, true);
						if (numberOfCredit > 0) {
							isCondition = Operator
									.parseOperator(scholarshipConditionDto.getNumberCreditRegisterCompare())
									.apply(firstNumberOfCreditLearning, numberOfCredit);
						}

						if (!isCondition) {
							// Second fallback: the sum of minimum credits over the student's
							// programs, compared with the credits learned so far.
							numberOfCredit = numberOfCreditByStudent(student, true);
							Integer numberOfCreditLearningTo = 0;

							if (markSemester == null) {
								markSemester = semesterMarkRepository.findByStudentAndSemesterId(studentId, semesterId);
							}

							if (markSemester != null && markSemester.getLearningTotalCredit() != null) {
								numberOfCreditLearningTo += markSemester.getLearningTotalCredit();
							}

							// Earlier semesters add their learned credits. A semester counts when
							// it starts before this one, otherwise when its school year is
							// earlier, otherwise when its ordinal number is lower. This semester's
							// own summary matches none of these tests, so it is not counted twice
							// after being added above.
							List<StudentSemesterSummaryMark> list = semesterMarkRepository.findByStudentId(studentId);
							if (list != null && list.size() > 0) {
								for (StudentSemesterSummaryMark studentSemesterSummaryMark : list) {
									if (studentSemesterSummaryMark.getSemester() != null
											&& studentSemesterSummaryMark.getSemester().getStartDate() != null
											&& semester.getStartDate() != null && studentSemesterSummaryMark
													.getSemester().getStartDate().before(semester.getStartDate())) {

										numberOfCreditLearningTo += studentSemesterSummaryMark
												.getLearningTotalCredit();
									} else if (studentSemesterSummaryMark.getSemester() != null
											&& studentSemesterSummaryMark.getSemester().getSchoolYear() != null
											&& semester.getSchoolYear() != null
											&& studentSemesterSummaryMark.getSemester().getSchoolYear().getYear() != null
											&& semester.getSchoolYear().getYear() != null
											&& studentSemesterSummaryMark.getSemester().getSchoolYear().getYear() < semester
													.getSchoolYear().getYear()) {

										numberOfCreditLearningTo += studentSemesterSummaryMark
												.getLearningTotalCredit();
									} else if (studentSemesterSummaryMark.getSemester() != null
											&& studentSemesterSummaryMark.getSemester().getOrdinalNumbers() != null
											&& semester.getOrdinalNumbers() != null
											&& studentSemesterSummaryMark.getSemester().getOrdinalNumbers() < semester
													.getOrdinalNumbers()) {

										numberOfCreditLearningTo += studentSemesterSummaryMark
												.getLearningTotalCredit();
									} else
										continue;
								}

							}

							// With no total minimum configured, the comparison is skipped and the
							// failure from the first fallback stands.
							if (numberOfCredit > 0) {
								isCondition = Operator
										.parseOperator(scholarshipConditionDto.getNumberCreditRegisterCompare())
										.apply(numberOfCreditLearningTo, numberOfCredit);
							}

							if (isCondition) {
								isApproval = true;
								ret.setDescription("Sinh viên đã tích lũy đủ số TC theo CTĐT là " + numberOfCredit
										+ " tín chỉ đến thời điểm hiện tại");
							} else {
								isApproval = false;
								index++;
							}
						} else {
							// Reached when the semester minimum passes. The description quotes
							// that minimum and the semester name.
							ret.setDescription("Sinh viên đăng ký tối đa số tín chỉ đào tạo mở là " + numberOfCredit
									+ " tín chỉ của học kỳ" + semester.getSemesterName());
							isApproval = true;
						}

					} else {
						isApproval = true;
					}
				} else if (scholarshipConditionDto.getNumberCreditRegister() != null
						&& scholarshipConditionDto.getNumberCreditRegisterCompare() != null
						&& scholarshipConditionDto.getCheckSubjectNotMarkRegister() != null
						&& scholarshipConditionDto.getCheckSubjectNotMarkRegister() == true && index == 0) {
					// Variant with checkSubjectNotMarkRegister set. The credits of every
					// first-attempt, in-program subject of the semester are summed, whether or not
					// they count for marks, and the fallback is the program's semester minimum for
					// such credits.
					if ((listMark == null) || (listMark != null && listMark != null && listMark.size() <= 0)) {
						listMark = studentSubjectMarkService.getListStudentAndSemester(studentId, eduProgramId,
								semesterId);
					}
					if (listMark != null && listMark.size() > 0) {
						for (StudentSubjectMarkDto studentSubjectMarkDto : listMark) {
							if ((studentSubjectMarkDto.getStudyTime() != null && studentSubjectMarkDto.getStudyTime() > 1)
									|| studentSubjectMarkDto.getExamRound() > 1
									|| studentSubjectMarkDto.getIsInProgram() == null
									|| studentSubjectMarkDto.getIsInProgram() == false)
								continue;
							// The subject's credit count is unboxed without a null check. This
							// running total is declared outside the condition loop and is not
							// reset for each condition.
							firstNumberNumberOfCreditLearningAndNotMakr = firstNumberNumberOfCreditLearningAndNotMakr
									+ studentSubjectMarkDto.getSubject().getNumberOfCredit();
						}
					}
					if (firstNumberNumberOfCreditLearningAndNotMakr == null) {
						firstNumberNumberOfCreditLearningAndNotMakr = 0;
					}

					boolean isCondition = Operator.parseOperator(scholarshipConditionDto.getNumberCreditRegisterCompare())
							.apply(firstNumberNumberOfCreditLearningAndNotMakr,
									scholarshipConditionDto.getNumberCreditRegister());
					if (!isCondition) {
						numberOfCredit = numberOfCreditByStudentAndSemester(student, semesterId, false);
						if (numberOfCredit > 0) {
							isCondition = Operator
									.parseOperator(scholarshipConditionDto.getNumberCreditRegisterCompare())
									.apply(firstNumberNumberOfCreditLearningAndNotMakr, numberOfCredit);
						}

						if (isCondition) {
							ret.setDescription("Sinh viên đăng ký tối đa số tín chỉ đào tạo mở là " + numberOfCredit
									+ " tín chỉ");
							isApproval = true;
						} else {
							isApproval = false;
							index++;
						}
					} else {
						isApproval = true;
					}

				}

				// Credits learned in this semester, taken from its summary. A missing summary or
				// total fails the check.
				if (scholarshipConditionDto.getNumberCreditSemester() != null
						&& scholarshipConditionDto.getNumberCreditSemesterCompare() != null && index == 0) {
					if (markSemester == null) {
						markSemester = semesterMarkRepository.findByStudentAndSemesterId(studentId, semesterId);
					}
					if (markSemester != null && markSemester.getLearningTotalCredit() != null) {
						numberOfCreditLearning = markSemester.getLearningTotalCredit();

						boolean isCondition = Operator
								.parseOperator(scholarshipConditionDto.getNumberCreditSemesterCompare())
								.apply(numberOfCreditLearning, scholarshipConditionDto.getNumberCreditSemester());
						if (isCondition) {
							isApproval = true;
						} else {
							isApproval = false;
							index++;
						}
					} else {
						isApproval = false;
						index++;
					}
				}
				// Credits learned in semesters before this one only, chosen by the same
				// earlier-semester rule as the registered-credit fallback; the current semester is
				// not included.
				if (scholarshipConditionDto.getNumberCreditPreSemester() != null
						&& scholarshipConditionDto.getNumberCreditPreSemesterCompare() != null && index == 0) {
					int numberCreditPreSemester = 0;
					// All semester summaries of the student are loaded again for each check that
					// needs them.
					List<StudentSemesterSummaryMark> list = semesterMarkRepository.findByStudentId(studentId);
					if (list != null && list.size() > 0) {
						for (StudentSemesterSummaryMark studentSemesterSummaryMark : list) {
							if (studentSemesterSummaryMark.getSemester() != null
									&& studentSemesterSummaryMark.getSemester().getStartDate() != null
									&& semester.getStartDate() != null
									&& studentSemesterSummaryMark.getSemester().getStartDate()
											.before(semester.getStartDate())) {

								numberCreditPreSemester += studentSemesterSummaryMark.getLearningTotalCredit();
							} else if (studentSemesterSummaryMark.getSemester() != null
									&& studentSemesterSummaryMark.getSemester().getSchoolYear() != null
									&& semester.getSchoolYear() != null
									&& studentSemesterSummaryMark.getSemester().getSchoolYear().getYear() != null
									&& semester.getSchoolYear().getYear() != null
									&& studentSemesterSummaryMark.getSemester().getSchoolYear()
											.getYear() < semester.getSchoolYear().getYear()) {

								numberCreditPreSemester += studentSemesterSummaryMark.getLearningTotalCredit();
							} else if (studentSemesterSummaryMark.getSemester() != null
									&& studentSemesterSummaryMark.getSemester().getOrdinalNumbers() != null
									&& semester.getOrdinalNumbers() != null
									&& studentSemesterSummaryMark.getSemester().getOrdinalNumbers() < semester
											.getOrdinalNumbers()) {

								numberCreditPreSemester += studentSemesterSummaryMark.getLearningTotalCredit();
							} else
								continue;
						}

					}

					boolean isCondition = Operator
							.parseOperator(scholarshipConditionDto.getNumberCreditPreSemesterCompare())
							.apply(numberCreditPreSemester, scholarshipConditionDto.getNumberCreditPreSemester());
					if (isCondition) {
						isApproval = true;
					} else {
						isApproval = false;
						index++;
					}
				}
				// Credits up to and including this semester. With checkTime set, the first-attempt
				// totals are summed; without it, the branch below sums the plain learned totals.
				if (scholarshipConditionDto.getNumberCreditToSemester() != null
						&& scholarshipConditionDto.getNumberCreditToSemesterCompare() != null
						&& scholarshipConditionDto.getCheckTime() != null && scholarshipConditionDto.getCheckTime()
						&& index == 0) {
					int numberCreditToSemester = 0;
					if (markSemester == null) {
						markSemester = semesterMarkRepository.findByStudentAndSemesterId(studentId, semesterId);
					}

					if (markSemester != null && markSemester.getLearningTotalCredit() != null) {
						numberCreditToSemester += markSemester.getFirstTotalLearningCredit();
					}
					List<StudentSemesterSummaryMark> list = semesterMarkRepository.findByStudentId(studentId);
					if (list != null && list.size() > 0) {
						for (StudentSemesterSummaryMark studentSemesterSummaryMark : list) {
							if (studentSemesterSummaryMark.getSemester() != null
									&& studentSemesterSummaryMark.getSemester().getStartDate() != null
									&& semester.getStartDate() != null
									&& studentSemesterSummaryMark.getSemester().getStartDate()
											.before(semester.getStartDate())) {

								numberCreditToSemester += studentSemesterSummaryMark.getFirstTotalLearningCredit();
							} else if (studentSemesterSummaryMark.getSemester() != null
									&& studentSemesterSummaryMark.getSemester().getSchoolYear() != null
									&& semester.getSchoolYear() != null
									&& studentSemesterSummaryMark.getSemester().getSchoolYear().getYear() != null
									&& semester.getSchoolYear().getYear() != null
									&& studentSemesterSummaryMark.getSemester().getSchoolYear()
											.getYear() < semester.getSchoolYear().getYear()) {

								numberCreditToSemester += studentSemesterSummaryMark.getFirstTotalLearningCredit();
							} else if (studentSemesterSummaryMark.getSemester() != null
									&& studentSemesterSummaryMark.getSemester().getOrdinalNumbers() != null
									&& semester.getOrdinalNumbers() != null
									&& studentSemesterSummaryMark.getSemester().getOrdinalNumbers() < semester
											.getOrdinalNumbers()) {

								numberCreditToSemester += studentSemesterSummaryMark.getFirstTotalLearningCredit();
							} else
								continue;
						}

					}

					boolean isCondition = Operator
							.parseOperator(scholarshipConditionDto.getNumberCreditToSemesterCompare())
							.apply(numberCreditToSemester, scholarshipConditionDto.getNumberCreditToSemester());
					if (isCondition) {
						isApproval = true;
					} else {
						isApproval = false;
						index++;
					}
				} else if (scholarshipConditionDto.getNumberCreditToSemester() != null
						&& scholarshipConditionDto.getNumberCreditToSemesterCompare() != null && index == 0) {
					int numberCreditToSemester = 0;
					if (markSemester == null)
						markSemester = semesterMarkRepository.findByStudentAndSemesterId(studentId, semesterId);
					if (markSemester != null && markSemester.getLearningTotalCredit() != null) {
						numberCreditToSemester += markSemester.getLearningTotalCredit();
					}
					List<StudentSemesterSummaryMark> list = semesterMarkRepository.findByStudentId(studentId);
					if (list != null && list.size() > 0) {
						for (StudentSemesterSummaryMark studentSemesterSummaryMark : list) {
							if (studentSemesterSummaryMark.getSemester() != null
									&& studentSemesterSummaryMark.getSemester().getStartDate() != null
									&& semester.getStartDate() != null
									&& studentSemesterSummaryMark.getSemester().getStartDate()
											.before(semester.getStartDate())) {

								numberCreditToSemester += studentSemesterSummaryMark.getLearningTotalCredit();
							} else if (studentSemesterSummaryMark.getSemester() != null
									&& studentSemesterSummaryMark.getSemester().getSchoolYear() != null
									&& semester.getSchoolYear() != null
									&& studentSemesterSummaryMark.getSemester().getSchoolYear().getYear() != null
									&& semester.getSchoolYear().getYear() != null
									&& studentSemesterSummaryMark.getSemester().getSchoolYear()
											.getYear() < semester.getSchoolYear().getYear()) {

								numberCreditToSemester += studentSemesterSummaryMark.getLearningTotalCredit();
							} else if (studentSemesterSummaryMark.getSemester() != null
									&& studentSemesterSummaryMark.getSemester().getOrdinalNumbers() != null
									&& semester.getOrdinalNumbers() != null
									&& studentSemesterSummaryMark.getSemester().getOrdinalNumbers() < semester
											.getOrdinalNumbers()) {

								numberCreditToSemester += studentSemesterSummaryMark.getLearningTotalCredit();
							} else
								continue;
						}

					}
					boolean isCondition = Operator
							.parseOperator(scholarshipConditionDto.getNumberCreditToSemesterCompare())
							.apply(numberCreditToSemester, scholarshipConditionDto.getNumberCreditToSemester());
					if (isCondition) {
						isApproval = true;
					} else {
						isApproval = false;
						index++;
					}
				}
				if (scholarshipConditionDto.getStudentObject() != null
						&& scholarshipConditionDto.getStudentObjectCompare() != null && index == 0
						&& student.getStudentObjectStudents() != null && student.getStudentObjectStudents().size() > 0) {
					for (StudentObjectStudent ob : student.getStudentObjectStudents()) {
						// The student object of each link is compared by id with the required
						// object. Any link that does not match counts as a failure. A student with
						// no linked objects skips this rule.
						boolean isCondition = Operator.parseOperator(scholarshipConditionDto.getStudentObjectCompare())
								.apply(ob.getStudentObject().getId().intValue(),
										scholarshipConditionDto.getStudentObject().getId().intValue());

						if (isCondition) {
							isApproval = true;
						} else {
							isApproval = false;
							index++;
						}
					}

				}
				// Semester student objects: every such link the student has is compared with the
				// required object, whatever semester the link belongs to. Any mismatch fails, and
				// a student with no links skips the check.
				if (scholarshipConditionDto.getStudentObjectSemester() != null
						&& scholarshipConditionDto.getStudentObjectSemesterCompare() != null && index == 0
						&& student.getStudentObjectStudentSemesters() != null
						&& student.getStudentObjectStudentSemesters().size() > 0) {
					for (StudentObjectStudentSemester ob : student.getStudentObjectStudentSemesters()) {
						boolean isCondition = Operator
								.parseOperator(scholarshipConditionDto.getStudentObjectSemesterCompare())
								.apply(ob.getStudentObject().getId().intValue(),
										scholarshipConditionDto.getStudentObjectSemester().getId().intValue());
						if (isCondition) {
							isApproval = true;
						} else {
							isApproval = false;
							index++;
						}
					}

				}

				// Discipline check. Each of the student's discipline records for the semester
				// passes when its id differs from the barred discipline's id and its level is not
				// above the barred level, or a level is missing. Any failing record fails the
				// condition, and no records means a pass; for example, a barred level of 2 and a
				// record at level 3 fail.
				if (scholarshipConditionDto.getDisciplineNotScholarship() != null && index == 0) {
					List<StudentDisciplineDto> list = studentDisciplineRepository
							.getListBySemesterAndStudent(semesterId, studentId);
					if (list != null && list.size() > 0) {
						for (StudentDisciplineDto studentDisciplineDto : list) {
							if (!studentDisciplineDto.getId().equals(scholarshipConditionDto.getDisciplineNotScholarship().getId())
									&& (studentDisciplineDto.getDiscipline() == null
											|| studentDisciplineDto.getDiscipline().getLevel() == null
											|| scholarshipConditionDto.getDisciplineNotScholarship().getLevel() == null
											|| studentDisciplineDto.getDiscipline().getLevel() <= scholarshipConditionDto
													.getDisciplineNotScholarship().getLevel())) {
								isApproval = true;
							} else {
								isApproval = false;
								index++;
							}
						}
					} else {
						isApproval = true;
					}
				}

				Double amount = 0d;

				// The approval result is decided solely by whether any condition failed
				if (isApproval = (index == 0)) {
					// The credit figure may still be unset when no credit check ran, so it is read
					// from the semester summary before the amount is computed.
					if ((firstNumberOfCreditLearning == null)
							|| ((firstNumberOfCreditLearning != null) && (firstNumberOfCreditLearning <= 0))) {

						if (markSemester == null) {
							markSemester = semesterMarkRepository.findByStudentAndSemesterId(studentId, semesterId);
						}
						if (markSemester != null && markSemester.getFirstTotalLearningCredit() != null) {
							firstNumberOfCreditLearning = markSemester.getFirstTotalLearningCredit();
						}

					}

					// Amount = amount per credit × first-attempt credits × condition amount / 100;
					// for example, 500000 × 15 × 80 / 100 = 6000000. Without credits or a
					// per-credit amount, it stays 0.
					if (firstNumberOfCreditLearning != null && firstNumberOfCreditLearning > 0
							&& scholarshipConditionDto.getAmountNumberOfCredit() != null) {
						amount = scholarshipConditionDto.getAmountNumberOfCredit() * firstNumberOfCreditLearning
								* (scholarshipConditionDto.getAmount() / 100d);
					}
					ret.setStatus(EducationConstant.StudentSemesterScholarshipStatus.isNew.getValue());
					ret.setAmount(amount);
					ret.setBehaviorMark(behavior);
					ret.setBehaviorMarkChar(behaviorChar);
					ret.setMark(firstLearningMark);
					ret.setMark4(firstLearningMark4);
					ret.setMarkAdvanced(mark4Advanced);
					// Credit counts are reported only when positive and are otherwise left null.
					if (firstNumberOfCreditLearning != null && firstNumberOfCreditLearning > 0)
						ret.setNumberOfCredit(firstNumberOfCreditLearning);
					if (firstNumberNumberOfCreditLearningAndNotMakr != null
							&& firstNumberNumberOfCreditLearningAndNotMakr > 0) {
						ret.setNumberOfCreditAndNotCaculateMark(firstNumberNumberOfCreditLearningAndNotMakr);
					}
					// The student and semester are copied into light DTOs, from which the upsert
					// later rebuilds the entity links.
					ret.setStudent(new ViewSimpleStudentDto(student));
					ret.setSemester(
							new SemesterDto(semester.getId(), semester.getSemesterName(), semester.getSemesterCode()));
					ret.setLevel(scholarshipConditionDto.getLevel());
					if (scholarshipConditionDto != null && scholarshipConditionDto.getId() != null) {
						ret.setScholarshipCondition(scholarshipConditionDto);
					}
					if (scholarshipConditionDto.getScholarshipFund() != null
							&& scholarshipConditionDto.getScholarshipFund().getId() != null) {
						ret.setScholarshipFund(scholarshipConditionDto.getScholarshipFund());
					}

					// Both marks start at 0 and are replaced only by loaded values. Unless one of
					// those values was null, mark4Advanced becomes the 4-point mark plus behaviour
					// in hundredths, e.g. 3.6 + 80/100 = 4.4, and markAdvanced is computed the
					// same way from the 10-point mark, replacing the value set above.
					if (ret.getMark4() != null && ret.getBehaviorMark() != null) {
						ret.setMark4Advanced(ret.getMark4() + ret.getBehaviorMark() / 100d);
					}
					if (ret.getMark() != null && ret.getBehaviorMark() != null) {
						ret.setMarkAdvanced(ret.getMark() + ret.getBehaviorMark() / 100d);
					}
					ret.setProgramMainId(eduProgramId);
					// The first passing condition wins; later conditions, possibly of another
					// level, are not tried.
					return ret;
				}
			}
			// Reached only after every condition has failed. A stale record that is unlocked and
			// has no ledger entry is removed, history first, while posted records stay. With an
			// empty condition list nothing is deleted.
			if (isNew == false && isApproval == false && sss != null && sss.getId() != null
					&& (sss.getIsLock() == null || (sss.getIsLock() != null && sss.getIsLock() == false))
					&& sss.getReceivePayAble() == null) {
				List<StudentScholarshipHistory> his = studentScholarshipHistoryRepository.findById(sss.getId());
				if (his != null && his.size() > 0) {
					for (StudentScholarshipHistory item : his) {
						studentScholarshipHistoryRepository.delete(item);
					}
				}
				studentSemesterScholarshipRepository.delete(sss.getId());
			}

		}

		// null means that no condition passed or that there were no conditions.
		return null;
	}

	/**
	 * Evaluates every student matched by the search and upserts each passing result; the semester
	 * is loaded once and shared. Results for locked records, which the evaluation returns
	 * unchanged, are saved back as well.
	 */
	@Override
	public List<StudentSemesterScholarshipDto> approvalListStudent(SearchStudentDto searchDto) {
		Long semesterId = 0L;
		Semester semester = null;
		if (searchDto.getSemesterId() != null) {
			semesterId = searchDto.getSemesterId();
			semester = semesterRepository.findById(searchDto.getSemesterId());
		}
		List<StudentSemesterScholarshipDto> ret = new ArrayList<StudentSemesterScholarshipDto>();
		List<Student> students = new ArrayList<Student>();
		// studentService decides which students match the search; their ids drive both the
		// evaluation and the upsert.
		students = studentService.getListStudent(searchDto);
		if (students != null && students.size() > 0) {
			for (Student student : students) {
				StudentSemesterScholarshipDto dto = approvalStudentSemesterScholarship(student.getId(), student,
						searchDto.getSemesterId(), semester, searchDto.getScholarshipFundId());
				if (dto != null) {
					ret.add(dto);
				}
			}
		}
		// The upserts run only after every student has been evaluated. Deletions of stale records
		// happen during evaluation.
		if (ret != null && ret.size() > 0) {
			for (StudentSemesterScholarshipDto item : ret) {
				this.createUpdateStudentSemesterScholarship(item);
			}
		}
		return ret;
	}

	/**
	 * Maps an operator text from a condition to a comparison on Double values. The ordering
	 * operators unbox both sides and throw NullPointerException on null. EQUAL and OTHER use
	 * Objects.equals, so two nulls are equal and values are compared exactly, with no tolerance.
	 */
	enum OperatorDouble {
		MORE(">") {
			@Override
			public boolean apply(Double left, Double right) {

				return left > right;
			}
		},

		MORETHAN(">=") {
			@Override
			public boolean apply(Double left, Double right) {
				return left >= right;
			}
		},
		LESS("<") {
			@Override
			public boolean apply(Double left, Double right) {
				return left < right;
			}
		},
		LESSTHAN("<=") {
			@Override
			public boolean apply(Double left, Double right) {
				return left <= right;
			}
		},
		EQUAL("=") {
			@Override
			public boolean apply(Double left, Double right) {
				return Objects.equals(left, right);
			}
		},
		OTHER("<>") {
			@Override
			public boolean apply(Double left, Double right) {
				return !Objects.equals(left, right);
			}
		};

		private final String operator;

		OperatorDouble(String op) {
			operator = op;
		}

		/**
		 * Linear scan over the six operators. Null or unknown text throws NoSuchElementException,
		 * because equals(null) is false for every entry.
		 */
		public static OperatorDouble parseOperator(String text) {
			for (OperatorDouble op : values()) {
				if (op.operator.equals(text))
					return op;
			}
			throw new NoSuchElementException(String.format("Unknown operator [%s]", text));
		}

		public abstract boolean apply(Double left, Double right);
	}

	/**
	 * Integer counterpart of OperatorDouble, used for ranks, counts, credits and ids. Callers pass
	 * boxed Integer values, which are unboxed at the call, so a null throws NullPointerException
	 * before apply runs.
	 */
	enum Operator {
		MORE(">") {
			@Override
			public boolean apply(int left, int right) {

				return left > right;
			}
		},

		MORETHAN(">=") {
			@Override
			public boolean apply(int left, int right) {
				return left >= right;
			}
		},
		LESS("<") {
			@Override
			public boolean apply(int left, int right) {
				return left < right;
			}
		},
		LESSTHAN("<=") {
			@Override
			public boolean apply(int left, int right) {
				return left <= right;
			}
		},
		EQUAL("=") {
			@Override
			public boolean apply(int left, int right) {
				return left == right;
			}
		},
		OTHER("<>") {
			@Override
			public boolean apply(int left, int right) {
				return left != right;
			}
		};

		private final String operator;

		Operator(String op) {
			operator = op;
		}

		public static Operator parseOperator(String text) {
			for (Operator op : values()) {
				if (op.operator.equals(text))
					return op;
			}
			throw new NoSuchElementException(String.format("Unknown operator [%s]", text));
		}

		public abstract boolean apply(int left, int right);
	}

	/**
	 * Locks or unlocks one record and returns its DTO. It returns null when the record is missing
	 * or already in the requested state, and the list callers use that to count changes.
	 */
	@Override
	public StudentSemesterScholarshipDto lock(Long idStudentSemesterScholarship, boolean lock) {
		StudentSemesterScholarship sss = studentSemesterScholarshipRepository.findOne(idStudentSemesterScholarship);
		if (sss != null) {
			// Locking approves the record: the status changes, the paid-out amount is fixed at the
			// current amount, and the lock time is stamped. The report queries filter on that lock
			// date.
			if (lock == true) {
				if (sss.getIsLock() != null && sss.getIsLock() == true) {
					return null;
				}
				sss.setIsLock(lock);
				sss.setStatus(EducationConstant.StudentSemesterScholarshipStatus.approval.getValue());
				sss.setDoneAmount(sss.getAmount());
				sss.setLockDate(new Date());
			} else {
				// Only an explicit false stops an unlock; a record whose flag was never set is
				// still reset.
				if (sss.getIsLock() != null && sss.getIsLock() == false) {
					return null;
				}
				// Unlocking returns the record to the new state and clears the forward flag, lock
				// date and paid-out amount. Any ledger entry is kept, so the next forward posts an
				// adjustment against it.
				sss.setIsLock(lock);
				sss.setIsForward(false);
				sss.setStatus(EducationConstant.StudentSemesterScholarshipStatus.isNew.getValue());
				sss.setLockDate(null);
				sss.setDoneAmount(null);
			}
			studentSemesterScholarshipRepository.save(sss);
			return new StudentSemesterScholarshipDto(sss);
		}
		return null;
	}

	/**
	 * Applies lock to each id in turn and returns only the records that changed state.
	 */
	@Override
	public List<StudentSemesterScholarshipDto> lockList(List<Long> lstId, boolean lock) {
		List<StudentSemesterScholarshipDto> ret = new ArrayList<StudentSemesterScholarshipDto>();
		if (lstId != null && lstId.size() > 0) {
			for (Long item : lstId) {
				StudentSemesterScholarshipDto dto = lock(item, lock);
				if (dto != null)
					ret.add(dto);
			}
		}
		return ret;
	}

	/**
	 * Unpaged version of the getPageBy search, with the same scope checks and filters, ordered by
	 * first name and then last name. It returns null when the scope check fails.
	 */
	public List<StudentSemesterScholarshipDto> getListBy(SearchStudentDto searchDto) {
		List<Long> lstTrainningBaseId = userTrainingBaseService.getTrainingBaseIdByLoginUser();
		if (lstTrainningBaseId == null || (lstTrainningBaseId != null && lstTrainningBaseId.size() <= 0)) {
			return null;
		}
		if (searchDto.getTrainingBaseId() != null && searchDto.getTrainingBaseId() > 0
				&& !lstTrainningBaseId.contains(searchDto.getTrainingBaseId())) {
			return null;
		}

		String textSearch = searchDto.getTextSearch();
		// The where clause below is built the same way as in getPageBy and getListBySearch, so a
		// filter change has to be made in all three.
		String sql = "select new com.calrerix.education.dto.StudentSemesterScholarshipDto(sp) from StudentSemesterScholarship sp where  (sp.voided= null or sp.voided=false)";
		String whereClause = "";
		if (textSearch != null && textSearch.length() > 0) {
			whereClause += " and (sp.student.displayName like :textSearch or sp.student.studentCode like :textSearch)";
		}

		if (searchDto.getCourseYearId() != null) {

			whereClause += "and sp.courseYear.id =:courseYearId";
		}
		if (searchDto.getDepartmentId() != null) {
			whereClause += " and (sp.department.id =:departmentId) ";
		}
		if (searchDto.getSpecialityId() != null) {
			whereClause += " and (sp.speciality.id =:specialityId) ";
		}
		if (searchDto.getEnrollmentClassId() != null) {
			whereClause += " and (sp.enrollmentClass.id =:enrollmentClassId) ";
		}
		if (searchDto.getSemesterId() != null) {
			whereClause += " and (sp.semester.id =:semesterId) ";
		}
		if (searchDto.getIsForward() != null && searchDto.getIsForward() == true) {
			whereClause += " and (sp.isForward =:isForward) ";
		} else if (searchDto.getIsForward() != null && searchDto.getIsForward() == false) {
			whereClause += " and (sp.isForward  =:isForward or sp.isForward is null) ";
		}
		if (searchDto.getIsAdjustment() != null && searchDto.getIsAdjustment() == true) {
			whereClause += " and ((sp.isForward =false or sp.isForward is null) and sp.receivePayAble.id is not null) ";
		}
		if (searchDto.getIsLock() != null && searchDto.getIsLock() == true) {
			whereClause += " and (sp.isLock =:isLock) ";
		} else if (searchDto.getIsLock() != null && searchDto.getIsLock() == false) {
			whereClause += " and (sp.isLock  =:isLock or sp.isLock is null) ";
		}

		if (searchDto.getScholarshipFundId() != null) {
			whereClause += " and (sp.scholarshipFund.id =:scholarshipFundId) ";
		}
		if (searchDto.getTrainingBaseId() != null && searchDto.getTrainingBaseId() > 0) {
			whereClause += " and (sp.student.enrollmentClass.trainingBase.id =:trainingBaseId) ";
		} else {
			whereClause += " and sp.student.enrollmentClass.trainingBase.id in (:lstTrainningBaseId) ";
		}

		sql += whereClause;
		// Ordered by name for display. The parameter bindings below mirror the clause guards one
		// for one.
		sql += " order by sp.student.firstName asc, sp.student.lastName asc";
		Query q = manager.createQuery(sql, StudentSemesterScholarshipDto.class);
		if (textSearch != null && textSearch.length() > 0) {
			q.setParameter("textSearch", '%' + textSearch + '%');
		}
		if (searchDto.getCourseYearId() != null) {
			q.setParameter("courseYearId", searchDto.getCourseYearId());
		}
		if (searchDto.getDepartmentId() != null) {
			q.setParameter("departmentId", searchDto.getDepartmentId());
		}
		if (searchDto.getSpecialityId() != null) {
			q.setParameter("specialityId", searchDto.getSpecialityId());
		}
		if (searchDto.getEnrollmentClassId() != null) {
			q.setParameter("enrollmentClassId", searchDto.getEnrollmentClassId());
		}
		if (searchDto.getSemesterId() != null) {
			q.setParameter("semesterId", searchDto.getSemesterId());
		}
		if (searchDto.getIsForward() != null) {
			q.setParameter("isForward", searchDto.getIsForward());
		}
		if (searchDto.getIsLock() != null) {
			q.setParameter("isLock", searchDto.getIsLock());
		}
		if (searchDto.getScholarshipFundId() != null) {
			q.setParameter("scholarshipFundId", searchDto.getScholarshipFundId());
		}
		if (searchDto.getTrainingBaseId() != null && searchDto.getTrainingBaseId() > 0) {
			q.setParameter("trainingBaseId", searchDto.getTrainingBaseId());
		} else {
			q.setParameter("lstTrainningBaseId", lstTrainningBaseId);
		}
		List<StudentSemesterScholarshipDto> page = q.getResultList();
		return page;

	}

	/**
	 * Locks or unlocks every record the search finds and returns how many changed. Records already
	 * in the target state are not counted, and a failed scope check yields 0.
	 */
	@Override
	public int numberStudentLock(SearchStudentDto searchDto, boolean lock) {
		int number = 0;
		List<StudentSemesterScholarshipDto> ret = getListBy(searchDto);
		if (ret != null && ret.size() > 0) {
			for (StudentSemesterScholarshipDto item : ret) {
				// The loop variable is replaced by lock's result only to test whether that record
				// changed.
				item = lock(item.getId(), lock);
				if (item != null)
					number += 1;
			}
		}

		return number;
	}

	/**
	 * Forwards each id and returns the reloaded records that were actually forwarded; rejected ids
	 * are left out.
	 */
	@Override
	public List<StudentSemesterScholarshipDto> forwardToFinanceOfficeList(List<Long> lstId) {
		List<StudentSemesterScholarshipDto> ret = new ArrayList<StudentSemesterScholarshipDto>();
		if (lstId != null && lstId.size() > 0) {
			for (Long item : lstId) {

				boolean isForward = forwardToFinanceOffice(item);
				if (isForward == true) {
					// Reloaded after the forward, so the DTO shows the new flags and the ledger
					// link.
					StudentSemesterScholarship sss = studentSemesterScholarshipRepository.findOne(item);
					StudentSemesterScholarshipDto dto = new StudentSemesterScholarshipDto(sss);
					ret.add(dto);
				}

			}
		}
		return ret;
	}

	/**
	 * Forwards every record the search finds. Only locked, unforwarded records succeed, and their
	 * number is returned.
	 */
	@Override
	public int numberStudentForwardToFinanceOffice(SearchStudentDto searchDto) {
		int number = 0;
		List<StudentSemesterScholarshipDto> ret = getListBy(searchDto);
		if (ret != null && ret.size() > 0) {
			for (StudentSemesterScholarshipDto item : ret) {
				boolean isForward = forwardToFinanceOffice(item.getId());
				if (isForward == true) {
					number += 1;
				}
			}
		}
		return number;
	}

	@Override
	public List<Student> getAllStudentHasScholarship(Long semesterId) {
		return studentSemesterScholarshipRepository.getAllStudentHasScholarship(semesterId);
	}

	/**
	 * Deletes an unlocked record that was never posted. A forwarded or posted record yields a DTO
	 * with id -1 and a refusal note, so callers can tell a refusal from an absence. A locked but
	 * unposted record, or a missing one, yields null.
	 */
	@Override
	public StudentSemesterScholarshipDto removeStudentSemesterScholarship(Long id) {
		StudentSemesterScholarshipDto ret = new StudentSemesterScholarshipDto();
		StudentSemesterScholarship sss = studentSemesterScholarshipRepository.findFullById(id);
		if (sss != null) {
			if ((sss.getIsForward() != null && sss.getIsForward() == true)
					|| sss.getReceivePayAble() != null) {
				ret.setId(-1L);
				ret.setNote("Không xóa được bản ghi này vì đã kết chuyển sang tài vụ");
				return ret;
			} else if ((sss.getIsLock() == null
					|| (sss.getIsLock() != null && sss.getIsLock() == false))
					&& sss.getReceivePayAble() == null) {
				// History rows found for the record's id are removed before the record itself.
				List<StudentScholarshipHistory> his = studentScholarshipHistoryRepository.findById(sss.getId());
				if (his != null && his.size() > 0) {
					for (StudentScholarshipHistory item : his) {
						studentScholarshipHistoryRepository.delete(item);
					}
				}
				studentSemesterScholarshipRepository.delete(id);
				// The DTO is built from the entity loaded before the delete, so it describes what
				// was removed.
				ret = new StudentSemesterScholarshipDto(sss);
				return ret;
			}
		} else {
			return null;
		}
		return null;
	}

	/**
	 * Sums the credits of the distinct subjects among a program's root course subjects for a
	 * semester. With isCaculateMark, only subjects whose isCalculateMark is true count; without
	 * it, all do. The table is keyed by subject id, so a 3-credit subject listed under two course
	 * subjects adds 3, not 6.
	 */
	public Integer numberOfCreditByStudentAndSemester(Long programId, Long semesterId, boolean isCaculateMark) {
		Integer number = 0;
		Hashtable<Long, SubjectDto> hashAllSubject = new Hashtable<>();
		List<CourseSubject> list = courseSubjectRepository
				.getListRootCourseSubjectBySemesterAndProgramWithConfig(semesterId, programId);
		if (list != null && list.size() > 0) {
			for (CourseSubject courseSubject : list) {
				Subject subject = null;
				if (courseSubject.getSemesterSubject() != null
						&& courseSubject.getSemesterSubject().getSubject() != null) {

					subject = courseSubject.getSemesterSubject().getSubject();
				}
				if (subject != null && isCaculateMark && subject.getIsCalculateMark() != null
						&& subject.getIsCalculateMark() == true) {

					SubjectDto dto = hashAllSubject.get(subject.getId());
					if (dto == null) {
						dto = new SubjectDto();
						dto.setId(subject.getId());
						hashAllSubject.put(subject.getId(), dto);
						number += subject.getNumberOfCredit();
					}
				} else if (subject != null && !isCaculateMark) {

					SubjectDto dto = hashAllSubject.get(subject.getId());
					if (dto == null) {
						dto = new SubjectDto();
						dto.setId(subject.getId());
						hashAllSubject.put(subject.getId(), dto);
						number += subject.getNumberOfCredit();
					}
				}

			}

		}

		return number;
	}

	/**
	 * Minimum credits that the student's program configuration sets for a semester. A single entry
	 * is used as it is; with several, the entry for the student's training base is chosen, and no
	 * match gives 0. isCaculateMark selects the mark-counted minimum; otherwise the minimum for
	 * credits outside mark calculation is used.
	 */
	public Integer numberOfCreditByStudentAndSemester(Student student, Long semesterId, boolean isCaculateMark) {

		Integer number = 0;
		EducationProgramNumberCreditDto ret = null;
		Long trainingBaseId = 0L;
		List<EducationProgramNumberCreditDto> list = educationProgramNumberCreditService
				.getListByStudentAndSemester(student, semesterId);
		if (list != null && list.size() > 0) {
			if (list.size() == 1) {
				ret = list.get(0);
				if (isCaculateMark && ret != null && ret.getMinNumberOfCredit() != null) {

					number += ret.getMinNumberOfCredit();

				} else if (!isCaculateMark && ret != null && ret.getMinNumberOfCreditNotMark() != null) {
					number += ret.getMinNumberOfCreditNotMark();
				}
			} else if (list.size() > 1) {
				// The training base is 0 when the student has no class or base, and no
				// configuration id matches that value.
				if (student.getEnrollmentClass() != null && student.getEnrollmentClass().getTrainingBase() != null
						&& student.getEnrollmentClass().getTrainingBase().getId() != null) {
					trainingBaseId = student.getEnrollmentClass().getTrainingBase().getId();
				}
				// The first entry whose training base matches is taken, and the loop stops there.
				for (EducationProgramNumberCreditDto educationProgramNumberCreditDto : list) {
					if (educationProgramNumberCreditDto.getTrainingBase() != null
							&& educationProgramNumberCreditDto.getTrainingBase().getId() != null
							&& educationProgramNumberCreditDto.getTrainingBase().getId().equals(trainingBaseId)) {
						ret = educationProgramNumberCreditDto;
						break;
					}
				}

				if (isCaculateMark && ret != null && ret.getMinNumberOfCredit() != null) {
					number += ret.getMinNumberOfCredit();
				} else if (!isCaculateMark && ret != null && ret.getMinNumberOfCreditNotMark() != null) {
					number += ret.getMinNumberOfCreditNotMark();
				}
			}
		}

		return number;
	}

	/**
	 * Adds the selected minimum over every entry the credit service computes for the student; for
	 * example, entries of 60 and 70 give 130. Entries without that minimum add nothing.
	 */
	public Integer numberOfCreditByStudent(Student student, boolean isCaculateMark) {

		Integer number = 0;
		EducationProgramNumberCreditDto ret = null;
		Long eduProgramId = 0L;
		List<EducationProgramNumberCreditDto> list = educationProgramNumberCreditService
				.calculateStudentEducationNumberCredit(student);
		if (list != null && list.size() > 0) {
			for (EducationProgramNumberCreditDto educationProgramNumberCreditDto : list) {
				if (isCaculateMark && educationProgramNumberCreditDto != null
						&& educationProgramNumberCreditDto.getMinNumberOfCredit() != null) {

					number += educationProgramNumberCreditDto.getMinNumberOfCredit();
				} else if (!isCaculateMark && educationProgramNumberCreditDto != null
						&& educationProgramNumberCreditDto.getMinNumberOfCreditNotMark() != null) {
					number += educationProgramNumberCreditDto.getMinNumberOfCreditNotMark();
				}

			}

		}

		return number;
	}

	/**
	 * Report over the records matched by find1, with a readable scope line and totals of paid-out
	 * amounts. With checkSublist, records are also grouped by the user who created them, each
	 * group with its own totals and creator details.
	 */
	@Override
	public ScholarshipSemesterReportByDateResultDto getReportByDate(ScholarshipSemesterReportSearchDto dto,
			boolean checkSublist) {
		ScholarshipSemesterReportByDateResultDto ret = new ScholarshipSemesterReportByDateResultDto();
		List<StudentSemesterScholarshipDto> listResult = find1(dto);
		// The scope lists the names of the chosen filters, joined by commas; with no filters it
		// becomes a fixed whole-school label.
		String scope = "";
		if (dto.getEducationTypeId() != null) {
			EducationType et = educationTypeRepository.findOne(dto.getEducationTypeId());
			if (et != null) {
				scope += et.getName() + ",";
			}
		}
		if (dto.getEducationLevelId() != null) {
			EducationLevel el = educationLevelRepository.findOne(dto.getEducationLevelId());
			if (el != null) {
				scope += el.getName() + ",";
			}
		}
		if (dto.getTrainingBaseId() != null) {
			TrainingBase tb = trainingBaseRepository.findOne(dto.getTrainingBaseId());
			if (tb != null) {
				scope += tb.getName() + ",";
			}
		}
		if (dto.getSpecialtyId() != null) {
			Speciality spec = specialityRepository.findOne(dto.getSpecialtyId());
			if (spec != null) {
				scope += spec.getName() + ",";
			}
		}
		if (dto.getCourseYearId() != null) {
			CourseYear cy = courseYearRepository.findOne(dto.getCourseYearId());
			if (cy != null) {
				scope += cy.getCode() + ",";
			}
		}
		if (dto.getEnrollmentClassId() != null) {
			scope += "Lớp ";
			EnrollmentClass enc = enrollmentClassRepository.findById(dto.getEnrollmentClassId());
			if (enc != null) {
				scope += enc.getClassCode() + ",";
			}
		}
		// The identity test works because scope still holds the same empty literal unless
		// something was appended. Otherwise the last character is cut, so "A,B," becomes "A,B".
		if (scope == "")
			scope = "Toàn trường";
		else
			scope = scope.substring(0, scope.length() - 1);
		ret.setScopeOfSummary(scope);
		if (listResult != null && listResult.size() > 0) {
			ret.setListResult(listResult);
			ret.setCreatedBy(null);
			ret.setFromDate(dto.getFromDate());
			// find1 has already moved the search's to-date to the end of that day, and the report
			// repeats the same end-of-day step for its own date.
			ret.setToDate(EduDateTimeUtil.getEndOfDay(dto.getToDate()));
			ret.setSubResult(new ArrayList<>());
			// Both totals add doneAmount, which lock sets and unlock clears, so unlocked records
			// contribute nothing.
			for (StudentSemesterScholarshipDto receiveDto : listResult) {
				if (receiveDto.getDoneAmount() != null) {
					ret.setTotalAmount(ret.getTotalAmount() + receiveDto.getDoneAmount());
				}
				if (receiveDto != null && receiveDto.getDoneAmount() != null) {
					ret.setTotalAfterBalanceAmount(ret.getTotalAfterBalanceAmount() + receiveDto.getDoneAmount());
				}
				if (checkSublist == true) {

					// An unlocked record has no doneAmount and adds 0 to its group.
					double doneAmount = receiveDto.getDoneAmount() != null ? receiveDto.getDoneAmount() : 0D;
					if (ret.getSubResult().size() > 0) {
						boolean isContain = false;
						for (ScholarshipSemesterReportByDateResultDto sub : ret.getSubResult()) {
							// A blank creator is written back into the DTO as an empty string so
							// that it can be compared with a group key, which is empty for such
							// records.
							if ((receiveDto.getCreatedBy() == null) || receiveDto.getCreatedBy().length() == 0) {
								receiveDto.setCreatedBy("");
							}
							// A record joins the group whose stored username equals its creator.
							if (sub.getUserNameCreated().equals(receiveDto.getCreatedBy()) == true) {
								sub.getListResult().add(receiveDto);
								sub.setTotalAmount(sub.getTotalAmount() + doneAmount);
								if (receiveDto != null && receiveDto.getAmount() != null) {
									sub.setTotalAfterBalanceAmount(
											sub.getTotalAfterBalanceAmount() + doneAmount);
								}
								isContain = true;
							}
						}
						// With no matching group, a new one is opened. The creator's person
						// details come from the staff repository, and an unknown user gets an
						// empty display name.
						if (isContain == false) {
							ScholarshipSemesterReportByDateResultDto sub = new ScholarshipSemesterReportByDateResultDto();
							sub.setListResult(new ArrayList<>());
							PersonDto personDto = null;
							String userNameCreated = "";
							if ((receiveDto.getCreatedBy() != null)
									&& (receiveDto.getCreatedBy().length() > 0) == true) {
								User userCreated = staffRepository.findByUsername(receiveDto.getCreatedBy());
								if (userCreated != null && userCreated.getPerson() != null) {
									personDto = new PersonDto(userCreated.getPerson());
								}
								userNameCreated = receiveDto.getCreatedBy();
							}
							if (personDto == null) {
								personDto = new PersonDto();
								personDto.setDisplayName("");
							}

							sub.setCreatedBy(personDto);
							sub.setUserNameCreated(userNameCreated);
							sub.setFromDate(dto.getFromDate());
							sub.setToDate(dto.getToDate());

							sub.getListResult().add(receiveDto);
							sub.setTotalAmount(doneAmount);
							sub.setTotalAfterBalanceAmount(doneAmount);
							ret.getSubResult().add(sub);
						}
					} else {

						// The first record always opens the first group; this block builds it the
						// same way as the block above.
						ScholarshipSemesterReportByDateResultDto sub = new ScholarshipSemesterReportByDateResultDto();
						sub.setListResult(new ArrayList<>());
						PersonDto personDto = null;
						String userNameCreated = "";
						if ((receiveDto.getCreatedBy() != null) && (receiveDto.getCreatedBy().length() > 0) == true) {
							User userCreated = staffRepository.findByUsername(receiveDto.getCreatedBy());
							if (userCreated != null && userCreated.getPerson() != null) {
								personDto = new PersonDto(userCreated.getPerson());
							}
							userNameCreated = receiveDto.getCreatedBy();
						}
						if (personDto == null) {
							personDto = new PersonDto();
							personDto.setDisplayName("");
						}

						sub.setCreatedBy(personDto);
						sub.setUserNameCreated(userNameCreated);
						sub.setFromDate(dto.getFromDate());
						sub.setToDate(dto.getToDate());

						sub.getListResult().add(receiveDto);
						sub.setTotalAmount(doneAmount);
						sub.setTotalAfterBalanceAmount(doneAmount);
						ret.getSubResult().add(sub);
					}
				}
			}

		}
		return ret;
	}

	/**
	 * Report search over records, filtered by lock date. Any requested training base, including 0,
	 * must be in the user's list. It filters on the training base copied onto the record, not the
	 * student's current class, and orders by level and then by extended mark, both descending.
	 */
	@Override
	public List<StudentSemesterScholarshipDto> find(ScholarshipSemesterReportSearchDto dto) {
		List<Long> lstTrainningBaseId = userTrainingBaseService.getTrainingBaseIdByLoginUser();
		if (lstTrainningBaseId == null || (lstTrainningBaseId != null && lstTrainningBaseId.size() <= 0)) {
			return null;
		}
		if (dto.getTrainingBaseId() != null && !lstTrainningBaseId.contains(dto.getTrainingBaseId())) {
			return null;
		}
		// WHERE 1=1 lets every optional filter start with AND.
		String sql = "SELECT new com.calrerix.education.dto.StudentSemesterScholarshipDto(evd)  FROM StudentSemesterScholarship evd   WHERE 1=1 ";
		if ((dto.getStudentCode() != null) && dto.getStudentCode().length() > 0) {
			sql += " AND evd.student.studentCode = :studentCode ";
		}

		if (dto.getEducationTypeId() != null) {
			sql += " AND evd.courseYear.educationType.id = :educationTypeId ";
		}
		if (dto.getEducationLevelId() != null) {
			sql += " AND evd.courseYear.educationLevel.id = :educationLevelId ";
		}
		if (dto.getCourseYearId() != null) {
			sql += " AND evd.courseYear.id = :courseYearId ";
		}
		if (dto.getDepartmentId() != null) {
			sql += " AND evd.department.id = :departmentId ";
		}
		if (dto.getSpecialtyId() != null) {
			sql += " AND evd.speciality.id = :specialtyId ";
		}
		if (dto.getEnrollmentClassId() != null) {
			sql += " AND evd.enrollmentClass.id = :enrollmentClassId ";
		}
		if (dto.getTrainingBaseId() != null) {
			sql += " AND evd.trainingBase.id = :trainingBaseId ";
		} else {
			sql += " and evd.trainingBase.id in (:lstTrainningBaseId) ";
		}

		if (dto.getSemesterId() != null) {
			sql += " AND evd.semester.id = :semesterId ";
		}
		// The date range applies to lockDate, so records that were never locked have no date and
		// drop out when either bound is given.
		if (dto.getFromDate() != null) {
			sql += " AND evd.lockDate >= :fromDate ";
		}
		if (dto.getToDate() != null) {
			sql += " AND evd.lockDate <= :toDate ";
		}
		if (dto.getIsLock() != null && dto.getIsLock() == true) {
			sql += " AND evd.isLock=true ";
		} else if (dto.getIsLock() != null && dto.getIsLock() == false) {
			sql += " AND (evd.isLock=false or evd.isLock is null) ";
		}
		if (dto.getStatus() != null) {
			sql += " AND evd.status= :status  ";
		}

		sql += " order BY evd.level desc, evd.mark4Advanced desc ";

		Query q = manager.createQuery(sql, StudentSemesterScholarshipDto.class);
		if ((dto.getStudentCode() != null) && dto.getStudentCode().length() > 0) {
			q.setParameter("studentCode", dto.getStudentCode());
		}
		if (dto.getEducationTypeId() != null) {
			q.setParameter("educationTypeId", dto.getEducationTypeId());
		}
		if (dto.getEducationLevelId() != null) {
			q.setParameter("educationLevelId", dto.getEducationLevelId());
		}
		if (dto.getCourseYearId() != null) {
			q.setParameter("courseYearId", dto.getCourseYearId());
		}
		if (dto.getDepartmentId() != null) {
			q.setParameter("departmentId", dto.getDepartmentId());
		}
		if (dto.getSpecialtyId() != null) {
			q.setParameter("specialtyId", dto.getSpecialtyId());
		}
		if (dto.getEnrollmentClassId() != null) {
			q.setParameter("enrollmentClassId", dto.getEnrollmentClassId());
		}
		if (dto.getTrainingBaseId() != null) {
			q.setParameter("trainingBaseId", dto.getTrainingBaseId());
		} else {
			q.setParameter("lstTrainningBaseId", lstTrainningBaseId);
		}
		if (dto.getSemesterId() != null) {
			q.setParameter("semesterId", dto.getSemesterId());
		}
		if (dto.getFromDate() != null) {
			q.setParameter("fromDate", dto.getFromDate());
		}
		if (dto.getToDate() != null) {
			// The to-date is moved to the end of its day and written back into the search DTO, so
			// a lock later on that day still matches and the caller sees the extended date.
			dto.setToDate(EduDateTimeUtil.getEndOfDay(dto.getToDate()));
			q.setParameter("toDate", dto.getToDate());
		}
		if (dto.getStatus() != null) {
			q.setParameter("status", dto.getStatus());
		}

		return q.getResultList();
	}

	/**
	 * Same filters as find, but grouped by record id and unordered; getReportByDate uses this
	 * variant.
	 */
	public List<StudentSemesterScholarshipDto> find1(ScholarshipSemesterReportSearchDto dto) {
		List<Long> lstTrainningBaseId = userTrainingBaseService.getTrainingBaseIdByLoginUser();
		if (lstTrainningBaseId == null || (lstTrainningBaseId != null && lstTrainningBaseId.size() <= 0)) {
			return null;
		}
		if (dto.getTrainingBaseId() != null && !lstTrainningBaseId.contains(dto.getTrainingBaseId())) {
			return null;
		}
		String sql = "SELECT new com.calrerix.education.dto.StudentSemesterScholarshipDto(evd)  FROM StudentSemesterScholarship evd   WHERE 1=1 ";
		if ((dto.getStudentCode() != null) && dto.getStudentCode().length() > 0) {
			sql += " AND evd.student.studentCode = :studentCode ";
		}

		if (dto.getEducationTypeId() != null) {
			sql += " AND evd.courseYear.educationType.id = :educationTypeId ";
		}
		if (dto.getEducationLevelId() != null) {
			sql += " AND evd.courseYear.educationLevel.id = :educationLevelId ";
		}
		if (dto.getCourseYearId() != null) {
			sql += " AND evd.courseYear.id = :courseYearId ";
		}
		if (dto.getDepartmentId() != null) {
			sql += " AND evd.department.id = :departmentId ";
		}
		if (dto.getSpecialtyId() != null) {
			sql += " AND evd.speciality.id = :specialtyId ";
		}
		if (dto.getEnrollmentClassId() != null) {
			sql += " AND evd.enrollmentClass.id = :enrollmentClassId ";
		}
		if (dto.getTrainingBaseId() != null) {
			sql += " AND evd.trainingBase.id = :trainingBaseId ";
		} else {
			sql += " and evd.trainingBase.id in (:lstTrainningBaseId) ";
		}

		if (dto.getSemesterId() != null) {
			sql += " AND evd.semester.id = :semesterId ";
		}
		if (dto.getFromDate() != null) {
			sql += " AND evd.lockDate >= :fromDate ";
		}
		if (dto.getToDate() != null) {
			sql += " AND evd.lockDate <= :toDate ";
		}
		if (dto.getIsLock() != null && dto.getIsLock() == true) {
			sql += " AND evd.isLock=true ";
		} else if (dto.getIsLock() != null && dto.getIsLock() == false) {
			sql += " AND (evd.isLock=false or evd.isLock is null) ";
		}
		if (dto.getStatus() != null) {
			sql += " AND evd.status= :status  ";
		}
		// Grouping by the record id keeps one row per record.
		sql += " GROUP BY evd.id ";
		Query q = manager.createQuery(sql, StudentSemesterScholarshipDto.class);
		if ((dto.getStudentCode() != null) && dto.getStudentCode().length() > 0) {
			q.setParameter("studentCode", dto.getStudentCode());
		}
		if (dto.getEducationTypeId() != null) {
			q.setParameter("educationTypeId", dto.getEducationTypeId());
		}
		if (dto.getEducationLevelId() != null) {
			q.setParameter("educationLevelId", dto.getEducationLevelId());
		}
		if (dto.getCourseYearId() != null) {
			q.setParameter("courseYearId", dto.getCourseYearId());
		}
		if (dto.getDepartmentId() != null) {
			q.setParameter("departmentId", dto.getDepartmentId());
		}
		if (dto.getSpecialtyId() != null) {
			q.setParameter("specialtyId", dto.getSpecialtyId());
		}
		if (dto.getEnrollmentClassId() != null) {
			q.setParameter("enrollmentClassId", dto.getEnrollmentClassId());
		}
		if (dto.getTrainingBaseId() != null) {
			q.setParameter("trainingBaseId", dto.getTrainingBaseId());
		} else {
			q.setParameter("lstTrainningBaseId", lstTrainningBaseId);
		}
		if (dto.getSemesterId() != null) {
			q.setParameter("semesterId", dto.getSemesterId());
		}
		if (dto.getFromDate() != null) {
			q.setParameter("fromDate", dto.getFromDate());
		}
		if (dto.getToDate() != null) {
			dto.setToDate(EduDateTimeUtil.getEndOfDay(dto.getToDate()));
			q.setParameter("toDate", dto.getToDate());
		}
		if (dto.getStatus() != null) {
			q.setParameter("status", dto.getStatus());
		}
		return q.getResultList();
	}

	/**
	 * Imports rows for one semester and fund. Both are looked up once and set on every row, a
	 * student given only by code is resolved to the first student with that code, and each row
	 * then goes through createUpdateImport.
	 */
	@Override
	public List<StudentSemesterScholarshipDto> saveList(List<StudentSemesterScholarshipDto> list, Long semesterId,
			Long fundId) {
		List<StudentSemesterScholarshipDto> ret = new ArrayList<StudentSemesterScholarshipDto>();
		
		SemesterDto se = semesterRepository.findDtoById(semesterId);
		ScholarshipFund sf = scholarshipFundRepository.findOne(fundId);
		ScholarshipFundDto fundDto = new ScholarshipFundDto();
	
		if (sf != null) {
			fundDto.setId(sf.getId());
			fundDto.setCode(sf.getCode());
			fundDto.setName(sf.getName());
		}
		
		
		if(list!=null && list.size()>0) {
			for (StudentSemesterScholarshipDto dto : list) {
				dto.setSemester(se);
				dto.setScholarshipFund(fundDto);
				// Only rows without a student id are resolved by code. When no student matches,
				// the id stays null.
				if(dto.getStudent()!=null && dto.getStudent().getId()==null && dto.getStudent().getStudentCode()!=null) {
					List<Student> lst= studentRepository.findByStudentCode(dto.getStudent().getStudentCode());
					if(lst!=null && lst.size()>0) {
						dto.getStudent().setId(lst.get(0).getId());
					}
					
				}
				
				StudentSemesterScholarshipDto item = createUpdateImport(dto);
				ret.add(item);
			}
		}
		return ret;
	}

	/**
	 * Upsert for imported rows. Unlike createUpdateStudentSemesterScholarship, it returns a locked
	 * record untouched, and amounts and marks overwrite stored values only when present.
	 */
	public StudentSemesterScholarshipDto createUpdateImport(StudentSemesterScholarshipDto dto) {

		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		User modifiedUser = null;
		LocalDateTime currentDate = LocalDateTime.now();
		String currentUserName = "Unknown User";
		if (authentication != null) {
			modifiedUser = (User) authentication.getPrincipal();
			currentUserName = modifiedUser.getUsername();
		}

		StudentSemesterScholarship studentSemesterScholarship = null;
		boolean isNew = false;
		// getOne yields a lazy reference; without an id, the same three-id lookup as the bulk
		// upsert is used.
		if (dto.getId() != null) {
			studentSemesterScholarship = studentSemesterScholarshipRepository.getOne(dto.getId());
		} else {
			studentSemesterScholarship = studentSemesterScholarshipRepository.findById(dto.getStudent().getId(),
					dto.getSemester().getId(), dto.getScholarshipFund().getId());
		}

		if (studentSemesterScholarship == null) {
			isNew = true;
			studentSemesterScholarship = new StudentSemesterScholarship();
			studentSemesterScholarship.setCreateDate(currentDate);
			studentSemesterScholarship.setCreatedBy(currentUserName);
		} else if (studentSemesterScholarship != null && studentSemesterScholarship.getIsLock() != null
				&& studentSemesterScholarship.getIsLock() == true) {
			// A locked record is already approved, so the import leaves it as it is.
			return new StudentSemesterScholarshipDto(studentSemesterScholarship);
		}
		if (dto.getSemester() != null && dto.getSemester().getId() != null) {
			Semester semester = semesterRepository.findById(dto.getSemester().getId());
			if (semester != null) {
				studentSemesterScholarship.setSemester(semester);
			}
		}
		if (dto.getStudent() != null && dto.getStudent().getId() != null) {
			Student student = studentRepository.findById(dto.getStudent().getId());
			if (student != null) {
				studentSemesterScholarship.setStudent(student);
			}
			if (student != null && student.getEnrollmentClass() != null) {
				studentSemesterScholarship.setCourseYear(student.getEnrollmentClass().getCourseyear());
				studentSemesterScholarship.setDepartment(student.getEnrollmentClass().getDepartment());
				studentSemesterScholarship.setSpeciality(student.getEnrollmentClass().getSpeciality());
				studentSemesterScholarship.setEnrollmentClass(student.getEnrollmentClass());
				studentSemesterScholarship.setTrainingBase(student.getEnrollmentClass().getTrainingBase());
			}
		}
		if (dto.getScholarshipFund() != null) {
			ScholarshipFund fund = scholarshipFundRepository.findOne(dto.getScholarshipFund().getId());
			studentSemesterScholarship.setScholarshipFund(fund);
		}
		if (dto.getNote() != null) {
			studentSemesterScholarship.setNote(dto.getNote());
		} else {
			if (studentSemesterScholarship.getNote() == null) {
				String note = "";
				if (studentSemesterScholarship.getScholarshipFund() != null
						&& studentSemesterScholarship.getScholarshipFund().getName() != null)
					note += studentSemesterScholarship.getScholarshipFund().getName();

				if (studentSemesterScholarship.getSemester() != null
						&& studentSemesterScholarship.getSemester().getSemesterName() != null) {
					note += " học kỳ " + studentSemesterScholarship.getSemester().getSemesterName();
				}

				studentSemesterScholarship.setNote(note);
			}

		}
		if (dto.getDescription() != null) {
			studentSemesterScholarship.setDescription(dto.getDescription());
		} else {
			studentSemesterScholarship.setDescription(null);
		}
		if (dto.getAmount() != null) {
			studentSemesterScholarship.setAmount(dto.getAmount());
		}

		// When the row carries a first amount, firstAmount is set from the row's amount rather
		// than from that value.
		if (dto.getFirstAmount() != null) {
			studentSemesterScholarship.setFirstAmount(dto.getAmount());
		}

		if (dto.getBehaviorMark() != null) {
			studentSemesterScholarship.setBehaviorMark(dto.getBehaviorMark());
		}
		if (dto.getBehaviorMarkChar() != null) {
			studentSemesterScholarship.setBehaviorMarkChar(dto.getBehaviorMarkChar());
		}
		if (dto.getLevel() != null) {
			studentSemesterScholarship.setLevel(dto.getLevel());
		}
		if (dto.getMark() != null) {
			studentSemesterScholarship.setMark(dto.getMark());
		}
		if (dto.getMark4() != null) {
			studentSemesterScholarship.setMark4(dto.getMark4());
		}

		// A positive given value is kept; otherwise the value is derived as mark plus behaviour in
		// hundredths, e.g. 3.2 + 75/100 = 3.95. With neither, the stored value stays.
		if (dto.getMark4Advanced() != null && dto.getMark4Advanced() > 0) {
			studentSemesterScholarship.setMark4Advanced(dto.getMark4Advanced());
		} else if (dto.getMark4() != null && dto.getMark4() > 0 && dto.getBehaviorMark() != null) {
			studentSemesterScholarship.setMark4Advanced(dto.getMark4() + dto.getBehaviorMark() / 100d);

		}

		if (dto.getMarkAdvanced() != null && dto.getMarkAdvanced() > 0) {
			studentSemesterScholarship.setMarkAdvanced(dto.getMarkAdvanced());
		} else if (dto.getMark() != null && dto.getMark() > 0 && dto.getBehaviorMark() != null) {
			studentSemesterScholarship.setMarkAdvanced(dto.getMark() + dto.getBehaviorMark() / 100d);

		}
		if (dto.getNumberOfCredit() != null) {
			studentSemesterScholarship.setNumberOfCredit(dto.getNumberOfCredit());
		}
		if (dto.getScholarshipCondition() != null && dto.getScholarshipCondition().getId() != null) {
			ScholarshipCondition sc = scholarshipConditionRepository.findOne(dto.getScholarshipCondition().getId());
			studentSemesterScholarship.setScholarshipCondition(sc);
		}
		if (isNew == true) {
			studentSemesterScholarship.setStatus(EducationConstant.StudentSemesterScholarshipStatus.isNew.getValue());
		}
		studentSemesterScholarship = studentSemesterScholarshipRepository.save(studentSemesterScholarship);
		// For an existing record, the history receives the row's amount, which is null when the
		// row had none.
		if (isNew == false) {
			studentScholarshipHistoryService.editStudentScholarship(studentSemesterScholarship, dto.getAmount());
		}

		return new StudentSemesterScholarshipDto(studentSemesterScholarship);
	}

	/**
	 * Bulk evaluation of all matching students in batches of 100, followed by an upsert of every
	 * result; it always returns null. Propagation NEVER makes Spring throw if a transaction is
	 * already active, so the batches run outside any caller transaction.
	 */
	@Override
	@Transactional(propagation = Propagation.NEVER)
	public List<StudentSemesterScholarshipDto> approvalListStudentAll(SearchStudentDto searchDto) {
		Long semesterId = 0L;
		Semester semester = null;
		if (searchDto.getSemesterId() != null) {
			semesterId = searchDto.getSemesterId();
			semester = semesterRepository.findById(searchDto.getSemesterId());
		}
		List<StudentSemesterScholarshipDto> ret = new ArrayList<StudentSemesterScholarshipDto>();
		List<Student> listStudent = studentService.getListStudent(searchDto);
		if (listStudent != null && listStudent.size() > 0) {
			// The batch size caps how many students each proxied call evaluates.
			int pageSize = 100;
			int pageIndex = 1;

			int start = 0, end = 0;
			// Batch bounds: with 250 students the loop takes [0,100), [100,200) and [200,250), and
			// it ends once end reaches the list size.
			while (end < listStudent.size()) {
				start = (pageIndex - 1) * pageSize;
				end = pageIndex * pageSize;
				if (end >= listStudent.size()) {
					end = listStudent.size();
				}
				List<Student> students = listStudent.subList(start, end);
				Date startDate = new Date();
				// Called through the service bean so that the proxy wraps each batch. subList is a
				// view over the loaded list.
				List<StudentSemesterScholarshipDto> list = studentSemesterScholarshipService
						.approvalForListStudent(students, semesterId, semester, searchDto.getScholarshipFundId());
				ret.addAll(list);
				Date endDate = new Date();
				Long diff = endDate.getTime() - startDate.getTime();
				// The batch number, elapsed milliseconds and batch size are printed to standard
				// output for timing.
				System.out.println("i=" + pageIndex + ":" + diff + ":" + students.size());
				pageIndex++;
			}
			System.out.println(("end Calculate " + new Date()));
			// Results are upserted one by one, only after every batch has been evaluated.
			if (ret != null && ret.size() > 0) {
				for (StudentSemesterScholarshipDto item : ret) {
					this.createUpdateStudentSemesterScholarship(item);
				}
			}
			System.out.println("end save " + new Date());
		}
		return null;
	}

	/**
	 * Evaluates each student of one batch and collects the passing results.
	 */
	@Override
	public List<StudentSemesterScholarshipDto> approvalForListStudent(List<Student> listStudent, Long semesterId,
			Semester semester, Long scholarshipFundId) {
		List<StudentSemesterScholarshipDto> ret = new ArrayList<>();
		if (listStudent != null && listStudent.size() > 0) {

			for (Student student : listStudent) {
				// The student is passed as null so that it is loaded again in this transaction: the
				// listed one is detached, and its student object links could not be read.
				StudentSemesterScholarshipDto dto = approvalStudentSemesterScholarship(student.getId(), null,
						semesterId, semester, scholarshipFundId);
				if (dto != null) {
					ret.add(dto);
				}
			}
		}
		return ret;
	}
	
	/**
	 * Same filters and ranking as getPageBy, but unpaged: returns every match, ordered by extended
	 * mark and then by credits.
	 */
	@Override
	public List<StudentSemesterScholarshipDto> getListBySearch(SearchStudentDto searchDto) {

		List<Long> lstTrainningBaseId = userTrainingBaseService.getTrainingBaseIdByLoginUser();
		if (lstTrainningBaseId == null || (lstTrainningBaseId != null && lstTrainningBaseId.size() <= 0)) {
			return null;
		}
		if (searchDto.getTrainingBaseId() != null && searchDto.getTrainingBaseId() > 0
				&& !lstTrainningBaseId.contains(searchDto.getTrainingBaseId())) {
			return null;
		}

		String textSearch = searchDto.getTextSearch();
		String sql = "select new com.calrerix.education.dto.StudentSemesterScholarshipDto(sp) from StudentSemesterScholarship sp where (sp.voided = null or sp.voided=false) ";
		String sqlCount = "select count(sp.id) from StudentSemesterScholarship sp where (sp.voided = null or sp.voided=false) ";
		String whereClause = "";
		if (textSearch != null && textSearch.length() > 0) {
			whereClause += " and (sp.student.displayName like :textSearch or sp.student.studentCode like :textSearch)";
		}

		if (searchDto.getCourseYearId() != null) {

			whereClause += "and sp.courseYear.id =:courseYearId";
		}
		if (searchDto.getDepartmentId() != null) {
			whereClause += " and (sp.department.id =:departmentId) ";
		}
		if (searchDto.getSpecialityId() != null) {
			whereClause += " and (sp.speciality.id =:specialityId) ";
		}
		if (searchDto.getEnrollmentClassId() != null) {
			whereClause += " and (sp.enrollmentClass.id =:enrollmentClassId) ";
		}
		if (searchDto.getSemesterId() != null) {
			whereClause += " and (sp.semester.id =:semesterId) ";
		}
		if (searchDto.getIsForward() != null && searchDto.getIsForward() == true) {
			whereClause += " and (sp.isForward =:isForward) ";
		} else if (searchDto.getIsForward() != null && searchDto.getIsForward() == false) {
			whereClause += " and (sp.isForward  =:isForward or sp.isForward is null) ";
		}
		if (searchDto.getIsAdjustment() != null && searchDto.getIsAdjustment() == true) {
			whereClause += " and ((sp.isForward =false or sp.isForward is null) and sp.receivePayAble.id is not null) ";
		}
		if (searchDto.getIsLock() != null && searchDto.getIsLock() == true) {
			whereClause += " and (sp.isLock =:isLock) ";
		} else if (searchDto.getIsLock() != null && searchDto.getIsLock() == false) {
			whereClause += " and (sp.isLock  =:isLock or sp.isLock is null) ";
		}

		if (searchDto.getScholarshipFundId() != null) {
			whereClause += " and (sp.scholarshipFund.id =:scholarshipFundId) ";
		}
		if (searchDto.getTrainingBaseId() != null && searchDto.getTrainingBaseId() > 0) {
			whereClause += " and (sp.student.enrollmentClass.trainingBase.id =:trainingBaseId) ";
		} else {
			whereClause += " and sp.student.enrollmentClass.trainingBase.id in (:lstTrainningBaseId) ";
		}
		sql += whereClause;
		sql += " order by sp.mark4Advanced desc, sp.numberOfCredit desc";
		sqlCount += whereClause;
		Query q = manager.createQuery(sql, StudentSemesterScholarshipDto.class);
		if (textSearch != null && textSearch.length() > 0) {
			q.setParameter("textSearch", '%' + textSearch + '%');

		}
		if (searchDto.getCourseYearId() != null) {
			q.setParameter("courseYearId", searchDto.getCourseYearId());

		}
		if (searchDto.getDepartmentId() != null) {
			q.setParameter("departmentId", searchDto.getDepartmentId());

		}
		if (searchDto.getSpecialityId() != null) {
			q.setParameter("specialityId", searchDto.getSpecialityId());

		}
		if (searchDto.getEnrollmentClassId() != null) {
			q.setParameter("enrollmentClassId", searchDto.getEnrollmentClassId());

		}
		if (searchDto.getSemesterId() != null) {
			q.setParameter("semesterId", searchDto.getSemesterId());

		}
		if (searchDto.getIsForward() != null) {
			q.setParameter("isForward", searchDto.getIsForward());

		}
		if (searchDto.getIsLock() != null) {
			q.setParameter("isLock", searchDto.getIsLock());

		}
		if (searchDto.getScholarshipFundId() != null) {
			q.setParameter("scholarshipFundId", searchDto.getScholarshipFundId());

		}
		if (searchDto.getTrainingBaseId() != null && searchDto.getTrainingBaseId() > 0) {
			q.setParameter("trainingBaseId", searchDto.getTrainingBaseId());

		} else {
			q.setParameter("lstTrainningBaseId", lstTrainningBaseId);

		}

		return q.getResultList();

	}

}
