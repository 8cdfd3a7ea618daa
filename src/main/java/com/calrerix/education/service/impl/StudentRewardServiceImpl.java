/*
 * Computes and stores student reward records. The simple create, update and paging methods
 * delegate to StudentRewardRepository. findByPage builds a JPQL select and a count query from one
 * shared where clause. For approval, approvalListStudentReward loads the students matching the
 * filters and passes them in slices of 100 to approvalForListStudent through the injected
 * StudentRewardService proxy, then persists each returned DTO with createOrUpdate.
 * approvalStudentReWard tests one student against each reward condition in turn and returns the
 * first condition the student meets. It uses the Operator and OperatorDouble enums to turn symbol
 * strings into comparisons.
 */
package com.calrerix.education.service.impl;

import com.calrerix.core.domain.Reward;
import com.calrerix.core.dto.RewardDto;
import com.calrerix.core.repository.RewardRepository;
import com.calrerix.core.service.UserTrainingBaseService;
import com.calrerix.core.service.impl.GenericServiceImpl;
import com.calrerix.education.domain.SchoolYear;
import com.calrerix.education.domain.Semester;
import com.calrerix.education.domain.Student;
import com.calrerix.education.domain.StudentEducationProgram;
import com.calrerix.education.domain.StudentReward;
import com.calrerix.education.domain.StudentRewardCondition;
import com.calrerix.education.domain.StudentSchoolYearSummaryMark;
import com.calrerix.education.domain.StudentSemesterSummaryMark;
import com.calrerix.education.dto.EducationProgramNumberCreditDto;
import com.calrerix.education.dto.SchoolYearDto;
import com.calrerix.education.dto.StudentDto;
import com.calrerix.education.dto.StudentRewardConditionDto;
import com.calrerix.education.dto.StudentRewardDto;
import com.calrerix.education.dto.StudentSchoolYearBehaviorMarkDto;
import com.calrerix.education.dto.StudentSemesterBehaviorMarkDto;
import com.calrerix.education.dto.StudentSubjectMarkDto;
import com.calrerix.education.dto.functiondto.SearchStudentResearchDisciplineRewardDto;
import com.calrerix.education.dto.view.SearchStudentDto;
import com.calrerix.education.repository.SchoolYearRepository;
import com.calrerix.education.repository.SemesterRepository;
import com.calrerix.education.repository.StudentDisciplineRepository;
import com.calrerix.education.repository.StudentRepository;
import com.calrerix.education.repository.StudentRewardConditionRepository;
import com.calrerix.education.repository.StudentRewardRepository;
import com.calrerix.education.repository.StudentSchoolYearSummaryMarkRepository;
import com.calrerix.education.repository.StudentSemesterBehaviorMarkRepository;
import com.calrerix.education.repository.StudentSemesterSummaryMarkRepository;
import com.calrerix.education.service.EducationProgramNumberCreditService;
import com.calrerix.education.service.StudentRewardService;
import com.calrerix.education.service.StudentSchoolYearSummaryMarkService;
import com.calrerix.education.service.StudentSemesterBehaviorMarkService;
import com.calrerix.education.service.StudentSemesterSummaryMarkService;
import com.calrerix.education.service.StudentService;
import com.calrerix.education.service.StudentSubjectMarkService;
import com.calrerix.education.utils.EducationConstant;
import com.calrerix.education.utils.MarkUtil;
import com.calrerix.security.domain.User;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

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
 * At class level, every public method runs in a Spring transaction by default;
 * approvalListStudentReward overrides this with Propagation.NEVER.
 */
@Transactional
@Service
public class StudentRewardServiceImpl extends GenericServiceImpl<StudentReward, Long> implements StudentRewardService {
	/**
	 * Used for StudentReward lookups, saves and deletes. The hand-built JPQL in findByPage and
	 * AllStudentReward goes through the inherited entity manager `manager` instead.
	 */
	@Autowired
	private StudentRewardRepository StudentRewardRepoitory;
	@Autowired
	private SemesterRepository semesterRepository;
	@Autowired
	private StudentRepository studentRepository;
	@Autowired
	private RewardRepository RewardRepository;
	@Autowired
	private SchoolYearRepository schoolYearRepository;
	@Autowired
	private StudentService studentService;
	/**
	 * Reference to this same service obtained from the Spring container. approvalListStudentReward
	 * calls approvalForListStudent through it, so each batch goes through the proxy and gets the
	 * class-level transaction; a plain this-call would bypass the proxy.
	 */
	@Autowired
	private StudentRewardService studentRewardService;
	@Autowired
	private StudentRewardConditionRepository studentRewardConditionRepository;
	/**
	 * Stored school-year summary marks; approvalStudentReWard reads one from here before falling
	 * back to computing it.
	 */
	@Autowired
	StudentSchoolYearSummaryMarkRepository scholYearMarkRepository;
	@Autowired
	StudentSchoolYearSummaryMarkService studentSchoolYearSummaryMarkService;
	@Autowired
	StudentSemesterSummaryMarkRepository semesterMarkRepository;
	@Autowired
	StudentSemesterSummaryMarkService studentSemesterSummaryMarkService;
	/**
	 * Computes the school-year behavior mark on demand for the yearly behavior check.
	 */
	@Autowired
	StudentSemesterBehaviorMarkService behaviorMarkService;
	@Autowired
	StudentSemesterBehaviorMarkRepository behaviorMarkRepository;
	@Autowired
	StudentSubjectMarkService studentSubjectMarkService;
	/**
	 * Supplies the education-program credit minimums used by the two numberOfCredit helpers at the
	 * end of the class.
	 */
	@Autowired
	EducationProgramNumberCreditService educationProgramNumberCreditService;
	/**
	 * Counts discipline records per student and school year for the disciplined check in
	 * approvalStudentReWard.
	 */
	@Autowired
	StudentDisciplineRepository studentDisciplineRepository;
	/**
	 * Gives the training base ids of the logged-in user, which limit findByPage and
	 * approvalListStudentReward when no base is given.
	 */
	@Autowired
	UserTrainingBaseService userTrainingBaseService;
	
	/**
	 * Integer comparison chosen by its symbol text; parseOperator maps a symbol to a constant and
	 * apply evaluates it. The approval code only uses "<=" and ">=".
	 */
	enum Operator {
		MORE(">") {
			@Override
			public boolean apply(int left, final int right) {
				if (left >= right) {
					return true;
				}
				return false;
			}
		},MORETHAN(">=") {
			@Override
			public boolean apply(int left, int right) {
				if(left >= right) {
					return true;
				}
				return false;
			}
		},
		LESS("<") {
			public boolean apply(int left, final int right) {
				if (left < right) {
					return true;
				}
				return false;
			}
		},LESSTHAN("<=") {
			@Override
			public boolean apply(int left, int right) {
				if(left <= right) {
					return true;
				}
				return false;
			}
		},
		EQUAL("=") {
			@Override
			public boolean apply(int left, final int right) {
				if (left == right) {
					return true;
				}
				return false;
			}
		},
		OTHER("<>") {
			@Override
			public boolean apply(int left, final int right) {
				if (left != right) {
					return true;
				}
				return false;
			}
		},
		;

		/**
		 * Symbol text that parseOperator matches against. Each constant carries a distinct symbol,
		 * so the lookup returns at most one match.
		 */
		private final String operator;

		private Operator(final String operator) {
			this.operator = operator;
		}

		/**
		 * Scans values() in declaration order and returns the constant whose symbol equals the
		 * argument, e.g. "<=" gives LESSTHAN. Any other text, including null (equals(null) is
		 * false), ends in NoSuchElementException.
		 */
		public static Operator parseOperator(final String operator) {
			for (final Operator op : Operator.values()) {
				if (op.operator.equals(operator)) {
					return op;
				}
			}
			throw new NoSuchElementException(String.format("Unknown operator [%s]", operator));
		}

		/**
		 * Takes primitive ints, so callers passing Integer values are unboxed; a null Integer
		 * argument raises NullPointerException before the comparison runs.
		 */
		public abstract boolean apply(final int left, final int right);
	}
	
	/**
	 * Same symbol lookup as Operator but for Double operands, used for subject marks on the
	 * 10-point and 4-point scales. The relational constants unbox both operands, so a null Double
	 * throws NullPointerException.
	 */
	enum OperatorDouble {
		MORE(">") {
			@Override
			public boolean apply(Double left, final Double right) {
				if (left >= right) {
					return true;
				}
				return false;
			}
		},MORETHAN(">=") {
			@Override
			public boolean apply(Double left, Double right) {
				if(left >= right) {
					return true;
				}
				return false;
			}
		},
		LESS("<") {
			public boolean apply(Double left, final Double right) {
				if (left < right) {
					return true;
				}
				return false;
			}
		},LESSTHAN("<=") {
			@Override
			public boolean apply(Double left, Double right) {
				if(left <= right) {
					return true;
				}
				return false;
			}
		},
		EQUAL("=") {
			@Override
			public boolean apply(Double left, final Double right) {
				if (left == right) {
					return true;
				}
				return false;
			}
		},
		OTHER("<>") {
			@Override
			public boolean apply(Double left, final Double right) {
				if (left != right) {
					return true;
				}
				return false;
			}
		},
		;

		private final String operator;

		OperatorDouble(final String operator) {
			this.operator = operator;
		}

		/**
		 * Linear lookup by symbol; unknown or null text throws NoSuchElementException, as in
		 * Operator.
		 */
		public static OperatorDouble parseOperator(final String operator) {
			for (final OperatorDouble op : OperatorDouble.values()) {
				if (op.operator.equals(operator)) {
					return op;
				}
			}
			throw new NoSuchElementException(String.format("Unknown operator [%s]", operator));
		}

		public abstract boolean apply(final Double left, final Double right);
	}

	@Override
	public StudentRewardDto findStudentRewardById(Long id) {
		return StudentRewardRepoitory.findById(id);
	}

	/**
	 * pageIndex is one-based and PageRequest is zero-based, so pageIndex 1 becomes page 0. Any
	 * pageIndex below 1 gives a negative page, which PageRequest rejects.
	 */
	@Override
	public Page<StudentRewardDto> findByPagebyStudentReward(Long semesterId, int pageIndex, int pageSize) {
		Pageable pageable = new PageRequest(pageIndex - 1, pageSize);
		return StudentRewardRepoitory.findByPagebyStudentReward(semesterId, pageable);
	}

	@Override
	public Page<StudentRewardDto> findAllStudentReward(int pageIndex, int pageSize) {
		Pageable pageable = new PageRequest(pageIndex - 1, pageSize);
		return StudentRewardRepoitory.findAllStudentReward(pageable);
	}

	/**
	 * Builds a new reward with creation audit fields and copies the reason and decision date only
	 * when they are non-null. Semester, reward and student are resolved by id and set only when
	 * the id is present and the lookup returns an entity. Status, school year and condition are
	 * not copied here.
	 */
	@Override
	public StudentRewardDto createStudentReward(StudentRewardDto studentRewardDto) {
		// The principal is cast to the security User type; a principal of another type throws
		// ClassCastException here.
		final Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		User modifiedUser = null;
		final LocalDateTime currentDate = LocalDateTime.now();
		// Placeholder name recorded in the audit fields when no authentication is present in the
		// security context.
		String currentUserName = "Unknown User";
		if (authentication != null) {
			modifiedUser = (User) authentication.getPrincipal();
			currentUserName = modifiedUser.getUsername();
		}
		StudentReward studentReward = new StudentReward();
		studentReward.setCreateDate(currentDate);
		studentReward.setCreatedBy(currentUserName);
		if (studentRewardDto.getReason() != null) {
			studentReward.setReason(studentRewardDto.getReason());
		}
		if (studentRewardDto.getDecisionDate() != null) {
			studentReward.setDecisionDate(studentRewardDto.getDecisionDate());
		}

		if (studentRewardDto.getSemester() != null && studentRewardDto.getSemester().getId() != null) {
			Semester studiedSemester = semesterRepository.findById(studentRewardDto.getSemester().getId());
			if (studiedSemester != null) {
				studentReward.setSemester(studiedSemester);
			}
		}
		if (studentRewardDto.getReward() != null && studentRewardDto.getReward().getId() != null) {
			Reward Reward = RewardRepository.getOne(studentRewardDto.getReward().getId());
			if (Reward != null) {
				studentReward.setReward(Reward);
			}
		}
		if (studentRewardDto.getStudent() != null && studentRewardDto.getStudent().getId() != null) {

			Student student = studentRepository.findById(studentRewardDto.getStudent().getId());
			if (student != null) {
				studentReward.setStudent(student);
			}
		}
		studentReward = StudentRewardRepoitory.save(studentReward);
		return new StudentRewardDto(studentReward);
	}

	/**
	 * Loads the row by studentSearchId rather than by the DTO's own id. When a row is found, only
	 * non-null DTO values overwrite stored ones and the row is saved with modification audit
	 * fields. When no row is found, nothing is saved.
	 */
	@Override
	public StudentRewardDto updateStudentReward(StudentRewardDto studentRewardDto, Long studentSearchId) {
		final Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		User modifiedUser = null;
		final LocalDateTime currentDate = LocalDateTime.now();
		String currentUserName = "Unknown User";
		if (authentication != null) {
			modifiedUser = (User) authentication.getPrincipal();
			currentUserName = modifiedUser.getUsername();
		}
		StudentReward studentReward = StudentRewardRepoitory.findOne(studentSearchId);
		if (studentReward != null) {
			studentReward.setModifiedBy(currentUserName);
			studentReward.setModifyDate(currentDate);
			if (studentRewardDto.getStatus() != null) {
				studentReward.setStatus(studentRewardDto.getStatus());
			}

			if (studentRewardDto.getReason() != null) {
				studentReward.setReason(studentRewardDto.getReason());
			}
			if (studentRewardDto.getDecisionDate() != null) {
				studentReward.setDecisionDate(studentRewardDto.getDecisionDate());
			}
			if (studentRewardDto.getSemester() != null && studentRewardDto.getSemester().getId() != null) {
				Semester studiedSemester = semesterRepository.findById(studentRewardDto.getSemester().getId());
				if (studiedSemester != null) {
					studentReward.setSemester(studiedSemester);
				}
			}
			if (studentRewardDto.getReward() != null && studentRewardDto.getReward().getId() != null) {
				Reward Reward = RewardRepository.getOne(studentRewardDto.getReward().getId());
				if (Reward != null) {
					studentReward.setReward(Reward);
				}
			}
			if (studentRewardDto.getSemester() != null && studentRewardDto.getSemester().getId() != null) {
				Semester studiedSemester = semesterRepository.findById(studentRewardDto.getSemester().getId());
				if (studiedSemester != null) {
					studentReward.setSemester(studiedSemester);
				}
			}
			if (studentRewardDto.getStudent() != null && studentRewardDto.getStudent().getId() != null) {

				Student student = studentRepository.findById(studentRewardDto.getStudent().getId());
				if (student != null) {
					studentReward.setStudent(student);
				}
			}
			studentReward = StudentRewardRepoitory.save(studentReward);
		}
		return new StudentRewardDto(studentReward);
	}

	@Override
	public Page<StudentRewardDto> findBySemesterAndStudent(Long semesterId, Long studentId, int pageIndex,
			int pageSize) {
		// One-based pageIndex as in the other paging methods: pageIndex 2 with pageSize 10 asks
		// for rows 10 to 19.
		Pageable pageable = new PageRequest(pageIndex - 1, pageSize);
		Page<StudentRewardDto> page = StudentRewardRepoitory.findBySemesterAndStudent(semesterId, studentId, pageable);
		return page;
	}

	@Override
	public Page<StudentRewardDto> findByStudent(Long studentId, int pageIndex, int pageSize) {
		// One-based page number converted to the zero-based PageRequest.
		Pageable pageable = new PageRequest(pageIndex - 1, pageSize);
		Page<StudentRewardDto> page = StudentRewardRepoitory.findByStudent(studentId, pageable);
		return page;
	}

	/**
	 * Restricted to the training bases of the logged-in user. If the user has none, it returns
	 * null rather than an empty page. Each optional filter adds the same clause to both the select
	 * and the count query, so the total matches the filtered rows. Every ":name" placeholder that
	 * is added must also be bound on both queries below, under the same condition, or query
	 * execution fails.
	 */
	@Override
	public Page<StudentRewardDto> findByPage(SearchStudentResearchDisciplineRewardDto dto, Integer pageIndex,
			Integer pageSize) {
		List<Long> lstTrainningBaseId = userTrainingBaseService.getTrainingBaseIdByLoginUser();
		if(lstTrainningBaseId == null || lstTrainningBaseId.size()<=0) {
			return null;
		}
		// Turns the one-based page number into a zero-based index: 3 becomes 2 and 0 or a negative
		// value becomes 0. This clamping avoids the negative-page case of the other paging
		// methods.
		if (pageIndex > 0) {
			pageIndex = pageIndex - 1;
		} else {
			pageIndex = 0;
		}
		Pageable pageable = new PageRequest(pageIndex, pageSize);
		// "(1=1)" lets every filter start with " and". Only rows linked to a reward condition are
		// listed, which are the rows that approval produced through createOrUpdate.
		String sql = "select new com.calrerix.education.dto.StudentRewardDto(sp) from StudentReward sp where (1=1) and sp.studentRewardCondition is not null ";
		String sqlCount = "select count (*) from StudentReward sp where (1=1) and sp.studentRewardCondition is not null ";
		String whereClause = "";
		if (dto.getSemesterId() != null && dto.getSemesterId() > 0) {
			whereClause += " and (sp.semester.id =:semesterId)";
		}
		if (dto.getSchoolYearId() != null && dto.getSchoolYearId() > 0) {
			whereClause += " and (sp.schoolYear.id =:schoolYearId)";
		}else {
			whereClause += " and (sp.schoolYear.id = NULL)";
		}
		if (dto.getStudentId() != null && dto.getStudentId() > 0) {
			whereClause += " and (sp.student.id =:studentId)";
		}
		if (dto.getCourseYearId() != null && dto.getCourseYearId() > 0) {
			whereClause += " and (sp.student.enrollmentClass.courseyear.id =:courseYearId)";
		}
		if (dto.getIsEndCourseYear() != null) {
			whereClause += " and (sp.isEndCourseYear =:isEndCourseYear)";
		}
		if (dto.getDepartmentId() != null && dto.getDepartmentId() > 0) {
			whereClause += " and (sp.student.enrollmentClass.department.id =:departmentId)";
		}
		if (dto.getSpecialityId() != null && dto.getSpecialityId() > 0) {
			whereClause += " and (sp.student.enrollmentClass.speciality.id =:specialityId)";
		}
		if (dto.getEnrollmentClassId() != null && dto.getEnrollmentClassId() > 0) {
			whereClause += " and (sp.student.enrollmentClass.id =:enrollmentClassId)";
		}
		// An explicit training base id replaces the user's base list as the filter; otherwise the
		// IN clause binds the whole list.
		if (dto.getTrainingBaseId() != null && dto.getTrainingBaseId() > 0) {
			whereClause += " and (sp.student.enrollmentClass.trainingBase.id =:trainingBaseId) ";
		} else {
			whereClause += " and sp.student.enrollmentClass.trainingBase.id in (:lstTrainningBaseId) ";
		}

		// Ordering goes only on the data query; the count query takes the bare where clause.
		sql += whereClause + " order by sp.student.enrollmentClass.department.name asc,sp.student.enrollmentClass.speciality.name asc,sp.student.enrollmentClass.classCode asc,  sp.student.firstName asc,sp.student.lastName asc";
		sqlCount += whereClause;
		// Uses the entity manager `manager` inherited from GenericServiceImpl, since no such field
		// is declared in this class.
		Query q = manager.createQuery(sql, StudentRewardDto.class);
		Query qCount = manager.createQuery(sqlCount);
		if (dto.getSemesterId() != null && dto.getSemesterId() > 0) {
			q.setParameter("semesterId", dto.getSemesterId());
			qCount.setParameter("semesterId", dto.getSemesterId());

		}
		if (dto.getStudentId() != null && dto.getStudentId() > 0) {
			q.setParameter("studentId", dto.getStudentId());
			qCount.setParameter("studentId", dto.getStudentId());

		}
		if (dto.getSchoolYearId() != null && dto.getSchoolYearId() > 0) {
			q.setParameter("schoolYearId", dto.getSchoolYearId());
			qCount.setParameter("schoolYearId", dto.getSchoolYearId());

		}
		if (dto.getCourseYearId() != null && dto.getCourseYearId() > 0) {
			q.setParameter("courseYearId", dto.getCourseYearId());
			qCount.setParameter("courseYearId", dto.getCourseYearId());

		}
		if (dto.getIsEndCourseYear() != null) {
			q.setParameter("isEndCourseYear", dto.getIsEndCourseYear());
			qCount.setParameter("isEndCourseYear", dto.getIsEndCourseYear());
		}
		if (dto.getDepartmentId() != null && dto.getDepartmentId() > 0) {
			q.setParameter("departmentId", dto.getDepartmentId());
			qCount.setParameter("departmentId", dto.getDepartmentId());
		}
		if (dto.getSpecialityId() != null && dto.getSpecialityId() > 0) {
			q.setParameter("specialityId", dto.getSpecialityId());
			qCount.setParameter("specialityId", dto.getSpecialityId());
		}
		if (dto.getEnrollmentClassId() != null && dto.getEnrollmentClassId() > 0) {
			q.setParameter("enrollmentClassId", dto.getEnrollmentClassId());
			qCount.setParameter("enrollmentClassId", dto.getEnrollmentClassId());
		}
		if (dto.getTrainingBaseId() != null && dto.getTrainingBaseId() > 0) {
			q.setParameter("trainingBaseId", dto.getTrainingBaseId());
			qCount.setParameter("trainingBaseId", dto.getTrainingBaseId());
		}else {
			q.setParameter("lstTrainningBaseId", lstTrainningBaseId);
			qCount.setParameter("lstTrainningBaseId", lstTrainningBaseId);
		}
		// Offset is the zero-based index times the page size: requested page 3 with size 20
		// becomes index 2 and skips 40 rows.
		q.setFirstResult(pageIndex * pageSize);
		q.setMaxResults(pageSize);
		// The count query returns a Long for count(*), which sets the total that PageImpl reports.
		Long numberResult = (Long) qCount.getSingleResult();

		Page<StudentRewardDto> page = new PageImpl(q.getResultList(), pageable, numberResult);
		return page;
	}

	@Override
	public List<StudentRewardDto> findStudentRewardForDecree() {
		return StudentRewardRepoitory.findStudentRewardForDecree();
	}

	/**
	 * Loads the entities with status 4 as plain entities, not DTOs. The school-year clause is
	 * bound only when a year id is given and isEndCourseYear is exactly false; a null flag takes
	 * the else branch.
	 */
	@Override
	public List<StudentReward> AllStudentReward(Long schoolYearId, Boolean isEndCourseYear) {
		boolean flag = false;
		String sql2 = "select sp from StudentReward sp where (1=1) and sp.status = 4";
		String whereClause = "";
		if ((schoolYearId != null && isEndCourseYear != null && isEndCourseYear == false)) {
			whereClause += " and (sp.schoolYear.id =:schoolYearId)";
		}else {
			whereClause += " and (sp.schoolYear.id = NULL)";
		}
		sql2 += whereClause;
		Query q = manager.createQuery(sql2, StudentReward.class);
		if (schoolYearId != null && isEndCourseYear != null && isEndCourseYear == false) {
			q.setParameter("schoolYearId", schoolYearId);

		}
		List<StudentReward> list = q.getResultList();
		return list;
	}

	@Override
	public StudentRewardDto approvalStudentReWard(Long studentId, Student student, Long schoolYearId, SchoolYear schoolYear, Boolean isEndCourseYear) {
		final Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		User modifiedUser = null;
		final LocalDateTime currentDate = LocalDateTime.now();
		String currentUserName = "Unknown User";
		if (authentication != null) {
			modifiedUser = (User) authentication.getPrincipal();
			currentUserName = modifiedUser.getUsername();
		}
		// Shared across all conditions in the loop below. Mark fields set while testing one
		// condition stay on it when a later condition is tested.
		StudentRewardDto ret = new StudentRewardDto();
		Integer firstNumberOfCreditLearning = 0;
		StudentSchoolYearSummaryMark markYear = null;
		StudentSchoolYearBehaviorMarkDto yearBehaviorMark = null;
		boolean isNew = false;
		StudentReward sr = null;

		// The batch path passes the loaded entity; the id lookup only serves callers that pass
		// null.
		if(student == null) {
			student = studentRepository.findById(studentId);
		}
		// Keeps the id of the last program flagged as main, in iteration order. The value stays 0
		// when no program is main, and that 0 is passed to the subject-mark lookup.
		Long eduProgramId = 0L;
		if(student!=null && student.getPrograms()!=null&& student.getPrograms().size()>0 && student.getPrograms() != null){
			Iterator<StudentEducationProgram> interPrograms = student.getPrograms().iterator();
			while (interPrograms.hasNext()){
				StudentEducationProgram program = interPrograms.next();
				if(program.getIsMain()!=null && program.getIsMain()==true){
					eduProgramId = program.getProgram().getId();
				}
			}
		}
		// Defaults to 0 when the class or its course year is missing, and is passed as is to the
		// condition query.
		Long courseYearId = 0L;
		if(student!=null && student.getEnrollmentClass()!=null && student.getEnrollmentClass().getCourseyear()!=null && student.getEnrollmentClass().getCourseyear().getId()!=null) {
			courseYearId = student.getEnrollmentClass().getCourseyear().getId();
		}
		// Runs only for evaluations that are not end-of-course (flag null or false) when a
		// positive year id or a SchoolYear entity is supplied. Because && binds tighter than ||, a
		// SchoolYear alone also qualifies. Every other case returns null.
		if ((isEndCourseYear == null || isEndCourseYear == false) && (schoolYearId != null && schoolYearId > 0 || schoolYear != null)) {
			// A locked existing reward is returned as stored. An unlocked one lends its id to ret,
			// so createOrUpdate later updates that row instead of inserting a new one.
			sr = StudentRewardRepoitory.findStudentReward(studentId, schoolYearId);
			if(sr==null) {
				isNew = true;
				ret = new StudentRewardDto();
				ret.setCreateDate(currentDate);
				ret.setCreatedBy(currentUserName);
			}else {
				if(sr!=null && sr.getIsLock()!=null && sr.getIsLock()==true) {
					ret=new StudentRewardDto(sr);
					return ret;
				}
				ret.setId(sr.getId());
			}
			boolean isApproval = false;
			// Loads the full school year only when the caller did not pass it; the yearly checks
			// call schoolYear.getId() on it.
			if(schoolYear == null) {
				schoolYear = schoolYearRepository.findFullSchoolYear(schoolYearId);
			}
			List<StudentSubjectMarkDto> listHK = new ArrayList<>();
			// These three lists are loaded once per student and reused for every condition. The
			// subject-mark list is reloaded further down only if it comes back empty.
			List<StudentSemesterSummaryMark> listSemesterMark = semesterMarkRepository.findByStudentAndschoolYearId(studentId, schoolYearId);
			List<StudentSemesterBehaviorMarkDto> listBehaviorMarkSemester = behaviorMarkRepository.getByScholYearStudent(studentId, schoolYearId);
			List<StudentSubjectMarkDto> listSchoolYearMark = studentSubjectMarkService.getListStudentAndSchoolYear(studentId, eduProgramId, schoolYearId);
			List<StudentRewardConditionDto> listCondition = new ArrayList<>();
			listCondition = studentRewardConditionRepository.getListByEndCourseYear(courseYearId, schoolYearId, isEndCourseYear);
			if (listCondition != null && listCondition.size() > 0) {
				// index acts as a failure counter and is reset for each condition. A failing check
				// increments it, and every later check is guarded by index == 0, so the first
				// failure makes the rest of this condition's checks skip. A continue skips them
				// outright. At the end, a condition whose index is still 0 is accepted and the
				// method returns.
				for (StudentRewardConditionDto scholarshipConditionDto : listCondition) {
					int index = 0;
					Double mark10 = 0d;
					// InspectSchoolYear 1 tests the school-year summary mark and 2 tests each
					// semester summary mark. Any other value skips the mark check.
					if (scholarshipConditionDto.getInspectSchoolYear() != null
							&& scholarshipConditionDto.getInspectSchoolYear() == 1 && index == 0) {
						// Uses the stored yearly mark if present, otherwise computes it. markYear
						// lives outside the loop, so the credit check below can see a value set
						// while testing an earlier condition.
						markYear = scholYearMarkRepository.findByStudentAndSchoolYearId(studentId,
								schoolYear.getId());
						if (markYear == null) {
							markYear = studentSchoolYearSummaryMarkService.calculateStudentSchoolYearSummaryMark(student, schoolYear);
						}
						if (markYear != null && scholarshipConditionDto.getAcademicClassification() != null && markYear.getMark4() != null) {
							// The 4-point mark is converted to an integer rank and passes when
							// that rank is at most the required classification. Rank 2 against a
							// requirement of 3 passes (2 <= 3); rank 4 fails.
							Integer mark4 = MarkUtil.convertSortMark4ToInteger(markYear.getMark4());//convert mark4 to integer
							boolean isCondition = Operator.parseOperator("<=").apply(mark4,
									scholarshipConditionDto.getAcademicClassification());
							if (isCondition) {
								isApproval = true;
								ret.setStudentSchoolYearSummaryMark(markYear.getMark4());
								ret.setSortStudentBehaviorSummaryMark(mark4);
							} else {
								// continue skips the behavior, grade, credit and discipline checks
								// and the acceptance test for this condition.
								isApproval = false;
								index = index + 1;
								continue;
							}
						} else {
							isApproval = false;
							index = index + 1;
							continue;
						}
					} else if (scholarshipConditionDto.getInspectSchoolYear() != null
							&& scholarshipConditionDto.getInspectSchoolYear() == 2 && index == 0) {
						//lấy học kì từ năm trong form search
						if (listSemesterMark != null && listSemesterMark.size() > 0) {
							// The first valid semester mark fills the first-semester fields and
							// every later one fills the second-semester fields, so a third
							// semester would overwrite the second. Every semester must pass; break
							// stops at the first failure, with index already incremented.
							int indexMark = 0;
							for (StudentSemesterSummaryMark mark : listSemesterMark) {
								if (mark != null && mark.getMark4() != null
										&& scholarshipConditionDto.getAcademicClassification() != null) {
									if (indexMark <= 0) {
										ret.setFirstStudentSemesterSummaryMark(mark.getMark4());
										ret.setFirstSortStudentSemesterSummaryMark(MarkUtil.convertSortMark4ToInteger(mark.getMark4()));
									} else {
										ret.setSecondStudentSemesterSummaryMark(mark.getMark4());
										ret.setSecondSortStudentSemesterSummaryMark(MarkUtil.convertSortMark4ToInteger(mark.getMark4()));
									}
									indexMark = indexMark + 1;
									Integer mark4 = MarkUtil.convertSortMark4ToInteger(mark.getMark4());//convert mark4 to integer
									boolean isCondition = Operator.parseOperator("<=").apply(mark4,
											scholarshipConditionDto.getAcademicClassification());
									if (isCondition) {
										isApproval = true;
									} else {
										isApproval = false;
										index = index + 1;
										break;
									}
								} else {
									isApproval = false;
									index = index + 1;
									break;
								}
							}
						} else {
							isApproval = false;
							index = index + 1;
							continue;
						}
					}
					//behavior ------------------------------------------
					if (scholarshipConditionDto.getInspectSchoolYear() != null
							&& scholarshipConditionDto.getBehaviorClassification() != null
							&& scholarshipConditionDto.getInspectSchoolYear() == 1 && index == 0) {
						// If schoolYear is still null, the yearly behavior check is skipped and
						// isApproval keeps its previous value.
						if (schoolYear != null) {
							yearBehaviorMark = behaviorMarkService
									.calculateStudentSchoolYearBehaviorMark(student, schoolYear);
							if (yearBehaviorMark != null && yearBehaviorMark.getClassication() != null) {
								// Passes when the computed behavior classification is at least the
								// required one, e.g. 3 against 2.
								boolean isCondition = Operator.parseOperator(">=").apply(
										yearBehaviorMark.getClassication(),
										scholarshipConditionDto.getBehaviorClassification());
								if (isCondition) {
									isApproval = true;
									ret.setStudentSchoolYearBehaviorMark(yearBehaviorMark.getMark());
									ret.setSortStudentSchoolYearBehaviorMark(yearBehaviorMark.getClassication());
								} else {
									isApproval = false;
									index = index + 1;
									continue;
								}
							} else {
								isApproval = false;
								index = index + 1;
								continue;
							}
						}
					} else if (scholarshipConditionDto.getInspectSchoolYear() != null
							&& scholarshipConditionDto.getBehaviorClassification() != null
							&& scholarshipConditionDto.getInspectSchoolYear() == 2 && index == 0) {
						if (listBehaviorMarkSemester != null && listBehaviorMarkSemester.size() > 0) {
							int indexMark = 0;
							// Same first/second filling as the semester marks. Each semester's
							// behavior rank must reach the requirement, and the first miss or
							// missing rank breaks with index incremented.
							for (StudentSemesterBehaviorMarkDto behaviorMark : listBehaviorMarkSemester) {
								if (behaviorMark != null && behaviorMark.getSortMark() != null) {
									if (indexMark <= 0) {
										ret.setFirstStudentSemesterBehaviorMark(behaviorMark.getMark());
										ret.setFirstSortStudentSemesterBehaviorMark(behaviorMark.getSortMark());
									} else {
										ret.setSecondStudentSemesterBehaviorMark(behaviorMark.getMark());
										ret.setSecondSortStudentSemesterBehaviorMark(behaviorMark.getSortMark());
									}
									indexMark = indexMark + 1;
									boolean isCondition = Operator.parseOperator(">=").apply(behaviorMark.getSortMark(),
											scholarshipConditionDto.getBehaviorClassification());
									if (isCondition == true) {
										isApproval = true;
									} else {
										isApproval = false;
										index = index + 1;
										break;
									}
								} else {
									isApproval = false;
									index = index + 1;
									break;
								}
							}
						} else {
							isApproval = false;
							index = index + 1;
							continue;
						}
					}
					//grade ---------------------------------------------------
					if (scholarshipConditionDto.getMark10() != null && index == 0) {
						if (scholarshipConditionDto.getInspectSchoolYear() != null) {
							if (listSchoolYearMark == null || (listSchoolYearMark != null && listSchoolYearMark.size() <= 0)) {
								listSchoolYearMark = studentSubjectMarkService.getListStudentAndSchoolYear(studentId, eduProgramId, schoolYearId);
							}
							if (listSchoolYearMark != null && listSchoolYearMark.size() > 0) {
								for (StudentSubjectMarkDto studentSubjectMarkDto : listSchoolYearMark) {
									// Only subjects flagged for mark calculation, taken once
									// (study time null or at most 1) at exam round 1 or below,
									// belonging to the program and carrying a mark are tested;
									// other subjects are ignored. Every tested subject must reach
									// the threshold: with 7.0 required, marks 8.0 and 6.5 fail on
									// the second.
									if (studentSubjectMarkDto.getSubject() != null
											&& studentSubjectMarkDto.getSubject().getIsCalculateMark() != null
											&& studentSubjectMarkDto.getSubject().getIsCalculateMark() == true
											&& (studentSubjectMarkDto.getStudyTime() == null || studentSubjectMarkDto.getStudyTime() <= 1)
											&& studentSubjectMarkDto.getExamRound() <= 1
											&& studentSubjectMarkDto.getIsInProgram() != null
											&& studentSubjectMarkDto.getIsInProgram() == true
											&& studentSubjectMarkDto.getMark() != null
											&& scholarshipConditionDto.getMark10() != null) {
										boolean isCondition = OperatorDouble.parseOperator(">=").apply(
												studentSubjectMarkDto.getMark(),
												scholarshipConditionDto.getMark10());
										if (isCondition == true) {
											isApproval = true;
										} else {
											isApproval = false;
											index = index + 1;
											break;
										}
									}
								}
							} else {
								isApproval = false;
								index = index + 1;
								continue;
							}
						}
					} else if (scholarshipConditionDto.getMark4() != null && index == 0 && scholarshipConditionDto.getInspectSchoolYear() != null) {
						if (listSchoolYearMark == null || (listSchoolYearMark != null && listSchoolYearMark.size() <= 0)) {
							listSchoolYearMark = studentSubjectMarkService.getListStudentAndSchoolYear(studentId, eduProgramId, schoolYearId);
						}
						if (listSchoolYearMark != null && listSchoolYearMark.size() > 0) {
							for (StudentSubjectMarkDto studentSubjectMarkDto : listSchoolYearMark) {
								// Same subject filter as the 10-point branch, but compares the
								// 4-point mark of each subject against the condition's mark4.
								if (studentSubjectMarkDto.getSubject() != null
										&& studentSubjectMarkDto.getSubject().getIsCalculateMark() != null
										&& studentSubjectMarkDto.getSubject().getIsCalculateMark() == true
										&& (studentSubjectMarkDto.getStudyTime() == null || studentSubjectMarkDto.getStudyTime() <= 1)
										&& studentSubjectMarkDto.getExamRound() <= 1
										&& studentSubjectMarkDto.getIsInProgram() != null
										&& studentSubjectMarkDto.getIsInProgram() == true
										&& studentSubjectMarkDto.getMark4() != null
										&& scholarshipConditionDto.getMark4() != null) {
									boolean isCondition = OperatorDouble.parseOperator(">=").apply(
											studentSubjectMarkDto.getMark4(), scholarshipConditionDto.getMark4());
									if (isCondition == true) {
										isApproval = true;
									} else {
										isApproval = false;
										index = index + 1;
										break;
									}
								}
							}
						} else {
							isApproval = false;
							index = index + 1;
							continue;
						}
					}

					//số TC --------------------------------------------------
					Integer numberOfCredit = 0;
					// For the yearly mode, a total of 15 credits or more sets isApproval. A lower
					// total leaves index unchanged, so it does not reject the condition on its
					// own. A null markYear skips this check.
					if (scholarshipConditionDto.getInspectSchoolYear() != null
							&& scholarshipConditionDto.getInspectSchoolYear() == 1 && index == 0) {
						if (markYear != null) {
							boolean isCondition = Operator.parseOperator(">=").apply(markYear.getTotalCredit(), 15);
							if (isCondition) {
								isApproval = true;
							}
						}
					} else if (scholarshipConditionDto.getInspectSchoolYear() != null
							&& scholarshipConditionDto.getInspectSchoolYear() == 2 && index == 0) {
						// Each semester passes with 15 credits or more. Otherwise it is compared
						// with the program minimum for that semester, and failing that, with the
						// program total using credits accumulated up to and including this
						// semester. For example, 12 credits against a semester minimum of 14
						// fails; then 12 plus 90 earlier credits makes 102 against a program total
						// of 100, which passes.
						if (listSemesterMark != null && listSemesterMark.size() > 0) {
							for (StudentSemesterSummaryMark mark :
									listSemesterMark) {
								//semester 1
								firstNumberOfCreditLearning = mark.getTotalCredit();
								boolean isCondition = Operator.parseOperator(">=").apply(mark.getTotalCredit(), 15);// kiểm tra n lớn hơn 15 và sao đó mới check số tín chỉ quy định trong chương trình đào tạo
								//the first semester doesn't pass through condition
								if (!isCondition) {
									//lấy số TC min CTĐT theo lợp sv
									numberOfCredit = numberOfCreditByStudentAndSemester(student,
											mark.getSemester().getId(), true);

									//check sv số lượng TC đk chỉ được tại đa tối thiểu của CTĐT
									if (numberOfCredit > 0) {
										// A minimum of 0 means no program row was found;
										// isCondition then keeps the false result of the 15-credit
										// test.
										isCondition = Operator.parseOperator(">=")
												.apply(firstNumberOfCreditLearning, numberOfCredit);
									}
									if (isCondition) {
										isApproval = true;
										ret.setReason("Sinh viên đăng ký tối đa số tín chỉ đào tạo mở là "
												+ numberOfCredit + " tín chỉ của học kỳ" + mark.getSemester()
												.getSemesterName());
									} else {
										// lấy số TC CT ĐT
										numberOfCredit = numberOfCreditByStudent(student, true);
										// credits of this semester plus all earlier semesters
										Integer numberOfCreditLearningTo = 0;
										if (mark != null) {
											numberOfCreditLearningTo += mark.getTotalCredit();
										}
										// A semester counts as earlier by start date when both
										// dates exist. Failing that, the school-year year is
										// compared with the semester's year, and failing that, the
										// ordinal numbers. Each earlier semester's credits are
										// added once.
										List<StudentSemesterSummaryMark> list = semesterMarkRepository.findByStudentId(studentId);
										if (list != null && list.size() > 0) {
											for (StudentSemesterSummaryMark studentSemesterSummaryMark : list) {
												if (studentSemesterSummaryMark.getSemester() != null && studentSemesterSummaryMark.getSemester().getStartDate() != null
														&& mark.getSemester().getStartDate() != null) {
													if (studentSemesterSummaryMark.getSemester().getStartDate().before(mark.getSemester().getStartDate())) {
														numberOfCreditLearningTo += studentSemesterSummaryMark.getTotalCredit();
													}
												}else if(studentSemesterSummaryMark.getSemester()!=null && studentSemesterSummaryMark.getSemester().getSchoolYear()!=null && mark.getSemester().getYear()!=null
														&& studentSemesterSummaryMark.getSemester().getSchoolYear().getYear()!=null && mark.getSemester().getYear()!=null && studentSemesterSummaryMark.getSemester().getSchoolYear().getYear()<mark.getSemester().getYear()){
													numberOfCreditLearningTo += studentSemesterSummaryMark.getTotalCredit();
												}else if(studentSemesterSummaryMark.getSemester()!=null && studentSemesterSummaryMark.getSemester().getOrdinalNumbers()!=null && mark.getSemester().getOrdinalNumbers()!=null && studentSemesterSummaryMark.getSemester().getOrdinalNumbers() < mark.getSemester().getOrdinalNumbers()) {
													numberOfCreditLearningTo += studentSemesterSummaryMark.getTotalCredit();
												}
											}
										}
										// With a program total of 0, isCondition stays false and
										// the semester fails.
										if (numberOfCredit > 0) {
											isCondition = Operator.parseOperator(">=")
													.apply(numberOfCreditLearningTo, numberOfCredit);
										}
										if (isCondition) {
											isApproval = true;
											ret.setReason("Sinh viên đã tích lũy đủ số TC theo CTĐT là " + numberOfCredit
													+ " tín chỉ đến thời điểm hiện tại");
										} else {
											// This continue belongs to the inner semester loop, so
											// the remaining semesters are still examined. The
											// incremented index already rejects the condition.
											isApproval = false;
											index = index + 1;
											continue;
										}
									}
								} else {
									isApproval = true;
								}
							}
						} else {
							isApproval = false;
							index = index + 1;
							continue;
						}
					}
					//check disciplined-----------------------------------------------
					if (scholarshipConditionDto.getIsDisciplined() != null && scholarshipConditionDto.getIsDisciplined() == true
							&& index == 0) {
						Long numberOfDisciplined = 0l;
						numberOfDisciplined = studentDisciplineRepository.countStudentDisciplineBySchoolYear(studentId, schoolYearId);
						if(numberOfDisciplined!=null && numberOfDisciplined>0l) {
							ret.setNumberOfDisciplined(numberOfDisciplined);
							isApproval = false;
							index = index + 1;
						}else {
							isApproval = true;
							ret.setNumberOfDisciplined(0l);
						}
					}
					Double numberOfRewarded = 0d;
					// Assigns rather than compares: isApproval becomes index == 0. The block runs
					// only when no check rejected the condition, and the method returns on the
					// first condition that passes.
					if(isApproval = (index == 0) ) {
						ret.setStatus(EducationConstant.StudentReward.isNew.getValue());
						ret.setIsEndCourseYear(isEndCourseYear);
						ret.setSchoolYear(new SchoolYearDto());
						ret.getSchoolYear().setId(schoolYearId);
						ret.setStudentRewardCondition(scholarshipConditionDto);
						if(scholarshipConditionDto.getRewardName()!=null) {
							// The condition's rewardName is parsed as a numeric Reward id, so a
							// non-numeric value throws NumberFormatException. An id with no
							// matching reward leaves ret without a reward.
							Reward reward = RewardRepository.findOne(Long.valueOf(scholarshipConditionDto.getRewardName()));
							if(reward !=null) {
								ret.setReward(new RewardDto());
								ret.getReward().setId(reward.getId());
							}
						}
						ret.setStudent(new StudentDto(student, true));
						ret.setRewardName(scholarshipConditionDto.getRewardName());
						return ret;
					}
				}

				// Reached only after every condition has been tested without a return. An existing
				// row found earlier is deleted unless it is locked. If the condition list is
				// empty, this block is never entered and the existing row stays.
				if(isNew==false && isApproval==false && sr!=null && sr.getId()!=null ) {
					if((sr.getIsLock()!=null && sr.getIsLock()==true)) {
						
					}else {
						StudentRewardRepoitory.delete(sr.getId());
					}
				}
			}
		}
		// null means the student earns no reward this run, and approvalForListStudent drops it.
		return null;
	}
	/**
	 * NEVER makes Spring throw if a transaction is already active and runs this method without
	 * one. Each proxied batch call therefore gets its own transaction. createOrUpdate is called
	 * directly on this instance, so the proxy's transaction does not wrap it.
	 */
	@Transactional(propagation = Propagation.NEVER)
	@Override
	public List<StudentRewardDto> approvalListStudentReward(SearchStudentDto searchDto) {
		// Filters the caller leaves out are passed on as 0.
		Long schoolYearId = 0L;
		Long courseYearId = 0L;
		Long departmentId = 0L;
		Long specialityId = 0L;
		Long enrollmentClassId = 0L;
		// An explicit training base replaces the user's base list as the student filter.
		List<Long> listTrainingBaseId = new ArrayList<>();
		if (searchDto.getTrainingBaseId() != null) {
			listTrainingBaseId.add(searchDto.getTrainingBaseId());
		} else {
			listTrainingBaseId = userTrainingBaseService.getTrainingBaseIdByLoginUser();
			//put in all trainingbase ids
		}
		if (searchDto.getCourseYearId() != null) {
			courseYearId = searchDto.getCourseYearId();
		}
		if (searchDto.getDepartmentId() != null) {
			departmentId = searchDto.getDepartmentId();
		}
		if (searchDto.getSpecialityId() != null) {
			specialityId = searchDto.getSpecialityId();
		}
		if (searchDto.getEnrollmentClassId() != null) {
			enrollmentClassId = searchDto.getEnrollmentClassId();
		}
		SchoolYear schoolYear = null;
		if (searchDto.getSchoolYearId() != null) {
			schoolYearId = searchDto.getSchoolYearId();
			schoolYear = schoolYearRepository.findOne(schoolYearId);
		}

		System.out.println("start Calculate " + (new Date()));
		List<Student> listStudent = studentRepository.findWithStudentPrograms(courseYearId, departmentId,
				specialityId, enrollmentClassId, listTrainingBaseId);
		List<StudentRewardDto> result = new ArrayList<StudentRewardDto>();
		if (listStudent != null && listStudent.size() > 0) {

			List<StudentRewardDto> ret = new ArrayList<StudentRewardDto>();

			// Splits the students into slices of 100. With 250 students the slices are [0,100),
			// [100,200) and [200,250), and the loop ends once end reaches the size.
			int pageSize = 100;
			int pageIndex = 1;
			int start = 0;
			int end = 0;
			List<Student> students;
			while (end < listStudent.size()) {
				start = (pageIndex - 1) * pageSize;
				end = pageIndex * pageSize;
				if(end >= listStudent.size()) {
					end = listStudent.size();
				}
				// subList is a view of listStudent, not a copy.
				students = listStudent.subList(start, end);
				Date startDate = new Date();
				List<StudentRewardDto> list = studentRewardService.approvalForListStudent(students, schoolYearId,
						 schoolYear, searchDto.getIsEndCourseYear());
				ret.addAll(list);
				Date endDate = new Date();
				Long diff = endDate.getTime() - startDate.getTime();
				System.out.println("i=" + pageIndex + ":" + diff + ":" + students.size());
				pageIndex++;
			}
			System.out.println("end Calculate " + (new Date()));
			// Saves happen only after every batch is computed. result holds the DTOs from
			// approval, since createOrUpdate's return value is not used.
			if (ret != null && ret.size() > 0) {
				for (StudentRewardDto item : ret) {
					createOrUpdate(item);
				}
				result.addAll(ret);
			}
			System.out.println("end save " + (new Date()));
			return result;
		} else {
			return result;
		}
	}
	/**
	 * Evaluates each student with the already loaded entity and the shared SchoolYear, so
	 * approvalStudentReWard does not reload them per student. Null outcomes (no reward) are left
	 * out, so the list may be shorter than the input.
	 */
	@Override
	public List<StudentRewardDto> approvalForListStudent(List<Student> listStudent, Long schoolYearId,
			SchoolYear schoolYear, Boolean isEndCourseYear) {
		List<StudentRewardDto> ret = new ArrayList<StudentRewardDto>();
		if (listStudent != null && listStudent.size() > 0) {
			for (Student student : listStudent) {

			StudentRewardDto dto = approvalStudentReWard(student.getId(), student , schoolYearId, schoolYear, isEndCourseYear);
			if(dto!=null) {
				ret.add(dto);
			}
			}
			return ret;
		} else {
			return ret;
		}
	}
	/**
	 * Updates the row with the DTO's id if one exists, otherwise creates a row with creation audit
	 * fields; modification audit fields are set either way. Reason, status, decision date,
	 * semester, reward and student are copied only when present. The mark, discipline, condition
	 * and school-year fields below are copied even when null. Always returns null, so callers must
	 * not rely on the result.
	 */
	@Override
	public StudentRewardDto createOrUpdate(StudentRewardDto studentRewardDto) {
		final Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		User modifiedUser = null;
		final LocalDateTime currentDate = LocalDateTime.now();
		String currentUserName = "Unknown User";

		if (authentication != null) {
			modifiedUser = (User) authentication.getPrincipal();
			currentUserName = modifiedUser.getUsername();
		}

		StudentReward studentReward = null;
		if (studentRewardDto.getId() != null) {
			studentReward = StudentRewardRepoitory.findOne(studentRewardDto.getId());
		}
		if (studentReward == null) {
			studentReward = new StudentReward();
			studentReward.setCreateDate(currentDate);
			studentReward.setCreatedBy(currentUserName);
		}

		studentReward.setModifiedBy(currentUserName);
		studentReward.setModifyDate(currentDate);
		if (studentRewardDto.getStatus() != null) {
			studentReward.setStatus(studentRewardDto.getStatus());
		}

		if (studentRewardDto.getReason() != null) {
			studentReward.setReason(studentRewardDto.getReason());
		}
		if (studentRewardDto.getDecisionDate() != null) {
			studentReward.setDecisionDate(studentRewardDto.getDecisionDate());
		}
		if (studentRewardDto.getSemester() != null && studentRewardDto.getSemester().getId() != null) {
			Semester studiedSemester = semesterRepository.findOne(studentRewardDto.getSemester().getId());
			if (studiedSemester != null) {
				studentReward.setSemester(studiedSemester);
			}
		}
		if (studentRewardDto.getReward() != null && studentRewardDto.getReward().getId() != null) {
			Reward Reward = RewardRepository.getOne(studentRewardDto.getReward().getId());
			if (Reward != null) {
				studentReward.setReward(Reward);
			}
		}
		if (studentRewardDto.getStudent() != null && studentRewardDto.getStudent().getId() != null) {

			Student student = studentRepository.findOne(studentRewardDto.getStudent().getId());
			if (student != null) {
				studentReward.setStudent(student);
			}
		}
		// The looked-up condition is stored even if findOne finds nothing, which clears the link.
		if(studentRewardDto.getStudentRewardCondition()!=null && studentRewardDto.getStudentRewardCondition().getId()!=null) {
			StudentRewardCondition src = studentRewardConditionRepository.findOne(studentRewardDto.getStudentRewardCondition().getId());
			studentReward.setStudentRewardCondition(src);
		}
		studentReward.setIsEndCourseYear(studentRewardDto.getIsEndCourseYear());
		if(studentRewardDto.getSchoolYear()!=null && studentRewardDto.getSchoolYear().getId()!=null) {
			SchoolYear sy = schoolYearRepository.findOne(studentRewardDto.getSchoolYear().getId());
			studentReward.setSchoolYear(sy);
		}
		// These copies are unconditional, so a null in the DTO clears the stored value. The reason
		// copied above only when non-null is copied here again without that check.
		studentReward.setFirstSortStudentSemesterBehaviorMark(studentRewardDto.getFirstSortStudentSemesterBehaviorMark());
		studentReward.setFirstSortStudentSemesterSummaryMark(studentRewardDto.getFirstSortStudentSemesterSummaryMark());
		studentReward.setFirstStudentSemesterBehaviorMark(studentRewardDto.getFirstStudentSemesterBehaviorMark());
		studentReward.setFirstStudentSemesterSummaryMark(studentRewardDto.getFirstStudentSemesterSummaryMark());
		studentReward.setIsEndCourseYear(studentRewardDto.getIsEndCourseYear());
		studentReward.setNumberOfDisciplined(studentRewardDto.getNumberOfDisciplined());
		studentReward.setNumberOfRewarded(studentRewardDto.getNumberOfRewarded());
		studentReward.setReason(studentRewardDto.getReason());
		studentReward.setSecondSortStudentSemesterBehaviorMark(studentRewardDto.getSecondSortStudentSemesterBehaviorMark());
		studentReward.setSecondSortStudentSemesterSummaryMark(studentRewardDto.getSecondSortStudentSemesterSummaryMark());
		studentReward.setSecondStudentSemesterBehaviorMark(studentRewardDto.getSecondStudentSemesterBehaviorMark());
		studentReward.setSecondStudentSemesterSummaryMark(studentRewardDto.getSecondStudentSemesterSummaryMark());
		studentReward.setSortStudentBehaviorSummaryMark(studentRewardDto.getSortStudentSummaryMark());
		studentReward.setSortStudentSchoolYearBehaviorMark(studentRewardDto.getSortStudentSchoolYearBehaviorMark());
		studentReward.setStudentSchoolYearSummaryMark(studentRewardDto.getStudentSchoolYearSummaryMark());
		studentReward.setStudentSummaryMark(studentRewardDto.getStudentSummaryMark());
		studentReward.setStudentBehaviorSummaryMark(studentRewardDto.getStudentBehaviorSummaryMark());
		studentReward.setStudentSchoolYearBehaviorMark(studentRewardDto.getStudentSchoolYearBehaviorMark());
		studentReward = StudentRewardRepoitory.save(studentReward);

		return null;
	}

	
	/**
	 * With exactly one credit row, that row is used. With several, the first row whose training
	 * base equals the student's class training base is used, and no match gives 0. isCaculateMark
	 * selects the minimum for mark-counted credits or for credits not counted in marks. Example:
	 * rows for bases 3 and 5 and a student at base 5 return base 5's minimum.
	 */
	public Integer numberOfCreditByStudentAndSemester(Student student, Long semesterId, boolean isCaculateMark) {
		Integer number = 0;
		EducationProgramNumberCreditDto ret = null;
		// Stays 0 when the student's class has no training base, so only a row with base id 0
		// could match.
		Long trainingBaseId = 0l;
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
				if(student.getEnrollmentClass()!=null && student.getEnrollmentClass().getTrainingBase() !=null && student.getEnrollmentClass().getTrainingBase().getId() !=null) {
					trainingBaseId = student.getEnrollmentClass().getTrainingBase().getId();
				}
				for (EducationProgramNumberCreditDto educationProgramNumberCreditDto : list) {
					if(educationProgramNumberCreditDto.getTrainingBase() != null && educationProgramNumberCreditDto.getTrainingBase().getId() != null && educationProgramNumberCreditDto.getTrainingBase().getId().equals(trainingBaseId)) {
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
	 * Sums the selected minimum over every returned program row, skipping null rows and null
	 * values. Rows of 60 and 45 credits give 105, and an empty or null list gives 0.
	 */
	public Integer numberOfCreditByStudent(Student student, boolean isCaculateMark) {
		Integer number = 0;
		EducationProgramNumberCreditDto ret = null;
		Long trainingBaseId = 0l;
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

}
