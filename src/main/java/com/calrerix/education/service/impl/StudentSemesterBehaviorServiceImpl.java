/*
 * Stores and reads students' behavior marks: records for a student in a semester, a school year or
 * the whole course, each with optional child rows holding one mark per criterion. Most methods
 * read the logged-in User from the Spring Security context and gate or narrow their work by role
 * names, and listings also by the user's training bases and linked class ids. The level-stamped
 * saves (1 student, 2 teacher, 3 department, 4 student manager or lock) total the child column for
 * that level, may classify the total against a standard, save, and write history. Listings
 * right-join marks to students, reports group those rows, and year and course averages are derived
 * from semester records.
 */
package com.calrerix.education.service.impl;

import com.calrerix.core.service.UserTrainingBaseService;
import com.calrerix.core.service.impl.GenericServiceImpl;
import com.calrerix.education.domain.Semester;
import com.calrerix.education.domain.Student;
import com.calrerix.education.domain.StudentSemesterBehaviorMark;
import com.calrerix.education.dto.EnrollmentClassDto;
import com.calrerix.education.dto.StudentSemesterBehaviorMarkDto;
import com.calrerix.education.dto.functiondto.SearchStudentSemesterBehaviorMarkDto;
import com.calrerix.education.repository.BehaviorMarkClassificationStandardRepository;
import com.calrerix.education.repository.BehaviorMarkCriteriaRepository;
import com.calrerix.education.repository.EducationLevelRepository;
import com.calrerix.education.repository.SchoolYearRepository;
import com.calrerix.education.repository.SemesterRepository;
import com.calrerix.education.repository.StudentBehaviorCriteriaMarkRepository;
import com.calrerix.education.repository.StudentRepository;
import com.calrerix.education.repository.StudentSemesterBehaviorMarkHistoryRepository;
import com.calrerix.education.repository.StudentSemesterBehaviorMarkRepository;
import com.calrerix.education.repository.StudentSemesterSummaryMarkRepository;
import com.calrerix.education.service.BehaviorMarkClassificationStandardService;
import com.calrerix.education.service.BehaviorMarkCriteriaService;
import com.calrerix.education.service.EnrollmentClassStaffService;
import com.calrerix.education.service.SchoolYearService;
import com.calrerix.education.service.StudentSemesterBehaviorMarkService;
import com.calrerix.education.service.StudentSemesterBehavoirMarkHistoryService;
import com.calrerix.education.service.StudentService;
import com.calrerix.education.utils.MarkUtil;
import com.calrerix.security.domain.Role;
import com.calrerix.security.domain.User;
import java.util.ArrayList;
import java.util.List;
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
import com.calrerix.education.domain.BehaviorMarkClassificationStandard;
import com.calrerix.education.domain.BehaviorMarkCriteria;
import com.calrerix.education.domain.SchoolYear;
import com.calrerix.education.domain.StudentBehaviorCriteriaMark;
import com.calrerix.education.dto.StudentBehaviorCriteriaMarkDto;
import com.calrerix.education.utils.NumberUtils;
import java.util.HashSet;
import java.util.Set;
import com.calrerix.education.Const;
import com.calrerix.education.domain.EducationLevel;
import com.calrerix.education.dto.functiondto.MixedTreeDto;
import com.calrerix.education.dto.SchoolYearDto;
import com.calrerix.education.dto.SemesterDto;
import com.calrerix.education.dto.StudentBehaviorMarkDto;
import com.calrerix.education.dto.StudentDto;
import com.calrerix.education.dto.StudentSchoolYearBehaviorMarkDto;
import com.calrerix.education.utils.EducationConstant.SortMark;
import com.calrerix.education.utils.UserUtil;
import java.util.Date;
import org.joda.time.DateTime;
import com.calrerix.education.domain.StudentStatusStudentSemester;
import com.calrerix.education.dto.BehaviorMarkCriteriaDto;
import com.calrerix.education.utils.EducationConstant;
import java.util.HashMap;
import com.calrerix.core.dto.DepartmentDto;
import com.calrerix.education.dto.BehaviorMarkClassificationStandardDto;
import com.calrerix.education.dto.functiondto.StudentSemesterBehaviorMarkReportByAccountDto;
import com.calrerix.education.dto.functiondto.StudentSemesterBehaviorMarkSummaryDto;
import com.calrerix.education.dto.reportdto.BehaviorMarkStatisticByCriteriaDto;
import com.calrerix.education.dto.reportdto.StatisticByCriteriaDto;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Arrays;
import java.util.Map;
import com.calrerix.education.domain.StudentSemesterBehaviorMarkHistory;
import java.util.Iterator;

/**
 * Service for student semester behavior marks: looks up, updates and pages
 * the marks according to the logged-in user's roles.
 * Every public method runs in a transaction. Because lockList and lockListAll call lock on this
 * object directly, all their saves share the caller's single transaction.
 * Service for semester behavior marks: deletion and the end-of-year paged listing, scoped to the
 * login user's training bases and roles.
 */
@Transactional
@Service
public class StudentSemesterBehaviorServiceImpl extends GenericServiceImpl<StudentSemesterBehaviorMark, Long> implements StudentSemesterBehaviorMarkService {
	/**
	 * Main repository: id lookups, the lookup by student, school year and semester, and the
	 * queries that return DTOs directly all go through it.
	 */
	@Autowired
	private StudentSemesterBehaviorMarkRepository studentSemesterBehaviorMarkRepository;

	@Autowired
	private StudentRepository studentRepository;

	@Autowired
	private SemesterRepository semesterRepository;

	@Autowired
	private SchoolYearRepository schoolYearRepository;

	/**
	 * Used only to list education levels for createMixedTreeDto.
	 */
	@Autowired
	private EducationLevelRepository educationLevelRepository;

	/**
	 * Maps a calendar year to its school years; the averaging methods take the first school year
	 * returned for each year.
	 */
	@Autowired
	SchoolYearService schoolYearService;
	/**
	 * Child rows of a record, one per criterion, found either by their own id or by record id and
	 * criterion id.
	 */
	@Autowired
	private StudentBehaviorCriteriaMarkRepository studentBehaviorCriteriaMarkRepository;
	/**
	 * getOne is used while saving to tell root criteria (no parent) from child criteria;
	 * getReportFrom also loads the parent and child lists from it.
	 */
	@Autowired
	private BehaviorMarkCriteriaRepository behaviorMarkCriteriaRepository;
	@Autowired
	private StudentService studentService;
	/**
	 * sumMark gives the total stored as totalMarkMax and used as the divisor for converted marks;
	 * getListBy lists the criteria of a course year and semester.
	 */
	@Autowired
	private BehaviorMarkCriteriaService behaviorMarkCriteriaService;

	/**
	 * findClassDtoByLoginedUser returns the classes linked to the logged-in user; their ids narrow
	 * listings, copies and batch saves for teachers, department managers and students.
	 */
	@Autowired
	private EnrollmentClassStaffService enrollmentClassStaffService;

	/**
	 * getTrainingBaseIdByLoginUser returns the user's training bases; listings return null when it
	 * gives none.
	 */
	@Autowired
	private UserTrainingBaseService userTrainingBaseService;
	/**
	 * getByMark finds the classification standard matched for a mark, school year, semester and
	 * student; getListBySemester lists standards per semester and course year for the reports.
	 */
	@Autowired
	private BehaviorMarkClassificationStandardRepository behaviorMarkClassificationStandardRepository;
	/**
	 * This service's own interface, injected; the lock checks call
	 * findStudentSemesterBehaviorMarkByStudentId through it rather than through this, so the call
	 * goes through the Spring bean instead of being a plain self-invocation.
	 */
	@Autowired
	private StudentSemesterBehaviorMarkService studentSemesterBehaviorMarkService;
	/**
	 * classication turns a numeric mark into a SortMark code for a school year and semester;
	 * several methods then map that code to a display label.
	 */
	@Autowired
	private BehaviorMarkClassificationStandardService behaviorMarkClassificationStandardService;
	
	/**
	 * Records mark and level after the level-stamped saves (student, teacher, department, student
	 * manager) and after the bulk copy.
	 */
	@Autowired
	private StudentSemesterBehavoirMarkHistoryService studentSemesterBehavoirMarkHistoryService;

	/**
	 * Used only by deleteStudentBehaviorMark, which removes a record's history rows before the
	 * record.
	 */
	@Autowired
	private StudentSemesterBehaviorMarkHistoryRepository studentSemesterBehaviorMarkHistoryRepository;

	/**
	 * Supplies the semester learning mark added to the DTO by
	 * findStudentSemesterBehaviorMarkByStudentId.
	 */
	@Autowired
	private StudentSemesterSummaryMarkRepository studentSemesterSummaryMarkRepository;


	/**
	 * Returns the record with the given id as a DTO when the caller holds a recognised role, or
	 * null otherwise. Authority names are compared case-insensitively by lower-casing both sides.
	 * A user with ROLE_STUDENT gets null as soon as that role is met unless the record's student
	 * id equals the user's person id; if the user has no person id, that role neither grants nor
	 * denies access.
	 */
	@Override
	public StudentSemesterBehaviorMarkDto findStudentSemesterBehaviorMarkById(Long id) {
		StudentSemesterBehaviorMark domain = studentSemesterBehaviorMarkRepository.findById(id);
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		User modifiedUser = null;
		if (authentication != null) {
			modifiedUser = (User) authentication.getPrincipal();
		}
		boolean isAdmin = false;
		boolean isDepartmentManager = false;
		boolean isTeacher = false;
		boolean isStudent = false;
		boolean isStudentDepartment = false;
		// Role flags are gathered over all of the user's roles, so a user with several roles gets
		// their union, except that a student mismatch returns null at once.
		for (Role role : modifiedUser.getRoles()) {
			// ROLE_STUDENT_MANAGERMENT is caught by this first test, so a student manager is
			// handled as an admin here.
			if (role.getAuthority().toLowerCase().equals("ROLE_ADMIN".toLowerCase()) || role.getAuthority().toLowerCase().equals("ROLE_STUDENT_MANAGERMENT".toLowerCase())) {
				isAdmin = true;
			} else if (role.getAuthority().toLowerCase().equals("ROLE_STUDENT_MANAGERMENT".toLowerCase())) {
				isStudentDepartment = true;
			} else if (role.getAuthority().toLowerCase().equals("ROLE_TEACHER".toLowerCase())) {
				isTeacher = true;
			} else if (role.getAuthority().toLowerCase().equals("ROLE_DEPARTMENT_MANAGERMENT".toLowerCase())) {
				isDepartmentManager = true;
			} else if (role.getAuthority().toLowerCase().equals("ROLE_STUDENT".toLowerCase())) {
				// The ownership test compares the record's student id with the user's person id
				// using equals on Long values.
				if (modifiedUser != null && modifiedUser.getPerson() != null && modifiedUser.getPerson().getId() != null) {
					if (domain.getStudent() != null && domain.getStudent().getId() != null && domain.getStudent().getId().equals(modifiedUser.getPerson().getId())) {
						isStudent = true;
					} else {
						return null;
					}
				}
			}
		}
		// No recognised role, or only a student role without a person id, ends here with null.
		if (!(isAdmin || isTeacher || isDepartmentManager || isStudent || isStudentDepartment)) {
			return null;
		}
		return new StudentSemesterBehaviorMarkDto(domain);
	}

	/**
	 * Applies a partial update to the record with the given id, with no role check. The modify
	 * stamps are always set; the mark and its MarkUtil sort code are replaced only when the DTO
	 * mark is 0 or more; student and semester are replaced only when the DTO's id resolves to an
	 * entity. A null or negative mark leaves the stored mark and sort code as they were.
	 */
	@Override
	public StudentSemesterBehaviorMarkDto updateStudentSemesterBehaviorMark(StudentSemesterBehaviorMarkDto studentSemesterBehaviorMark, Long studentSemesterBehaviorMarkId) {

		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		User modifiedUser = null;
		LocalDateTime currentDate = LocalDateTime.now();
		// The stamps fall back to this name when no authentication is present.
		String currentUserName = "Unknown User";
		if (authentication != null) {
			modifiedUser = (User) authentication.getPrincipal();
			currentUserName = modifiedUser.getUsername();
		}
		StudentSemesterBehaviorMark updateDomain = studentSemesterBehaviorMarkRepository.findById(studentSemesterBehaviorMarkId);
		if (updateDomain != null) {
			updateDomain.setModifyDate(currentDate);
			updateDomain.setModifiedBy(currentUserName);

			// A mark of 0 is accepted; e.g. 75.5 is stored as sent and its sort code comes from
			// MarkUtil.convertSortMarkToInteger(75.5).
			if (studentSemesterBehaviorMark.getMark() != null && studentSemesterBehaviorMark.getMark() >= 0) {
				updateDomain.setMark(studentSemesterBehaviorMark.getMark());
				updateDomain.setSortMark(MarkUtil.convertSortMarkToInteger(studentSemesterBehaviorMark.getMark()));
			}
			// A student or semester id that finds nothing leaves the current relation in place
			// rather than clearing it.
			if (studentSemesterBehaviorMark.getStudent() != null && studentSemesterBehaviorMark.getStudent().getId() != null) {
				Student student = studentRepository.findById(studentSemesterBehaviorMark.getStudent().getId());
				if (student != null) {
					updateDomain.setStudent(student);
				}
			}
			if (studentSemesterBehaviorMark.getSemester() != null && studentSemesterBehaviorMark.getSemester().getId() != null) {
				Semester semester = semesterRepository.findById(studentSemesterBehaviorMark.getSemester().getId());
				if (semester != null) {
					updateDomain.setSemester(semester);
				}
			}

		}
		updateDomain = studentSemesterBehaviorMarkRepository.save(updateDomain);

		return new StudentSemesterBehaviorMarkDto(updateDomain);
	}

	/**
	 * Returns one page of students with their behavior mark, or null when the user has no training
	 * base or no role. Each row pairs a student s with a mark sm that may be absent, because the
	 * query right-joins from marks to students and puts the semester or school-year test in the ON
	 * clause; a student with no mark for that period still appears once, with an empty mark. The
	 * count query shares the join and WHERE text so its total matches the rows being paged.
	 */
	@Override
	public org.springframework.data.domain.Page<StudentSemesterBehaviorMarkDto> getPageStudentSemesterBehaviorMarks(SearchStudentSemesterBehaviorMarkDto searchDto) {


		// When the search carries no trainingBaseId, rows are limited to these training bases.
		List<Long> lstTrainningBaseId = userTrainingBaseService.getTrainingBaseIdByLoginUser();

		if (lstTrainningBaseId == null || lstTrainningBaseId.size() <= 0) {
			return null;
		}

		// Without authentication the user stays null and the next check returns null.
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		User modifiedUser = null;
		LocalDateTime currentDate = LocalDateTime.now();
		String currentUserName = "Unknown User";
		if (authentication != null) {
			modifiedUser = (User) authentication.getPrincipal();
			currentUserName = modifiedUser.getUsername();
		}

		if (modifiedUser == null || modifiedUser.getRoles() == null || modifiedUser.getRoles().size() <= 0) {
			return null;
		}
		List<EnrollmentClassDto> listEn = new ArrayList<>();
		List<Long> listClassId = new ArrayList<>();
		boolean isAdmin = false;
		boolean isDepartmentManager = false;
		boolean isTeacher = false;
		boolean isStudent = false;
		// Teacher, department manager and student roles each append the ids of classes linked to
		// the user; a user holding two of these roles appends the same ids twice, which an IN list
		// tolerates.
		for (Role role : modifiedUser.getRoles()) {
			if (role.getAuthority().toLowerCase().equals("ROLE_ADMIN".toLowerCase()) || role.getAuthority().toLowerCase().equals("ROLE_STUDENT_MANAGERMENT".toLowerCase())) {
				isAdmin = true;
			} else if (role.getAuthority().toLowerCase().equals("ROLE_TEACHER".toLowerCase())) {
				isTeacher = true;
				listEn = enrollmentClassStaffService.findClassDtoByLoginedUser();
				if (listEn != null && listEn.size() > 0) {
					for (EnrollmentClassDto item : listEn) {
						listClassId.add(item.getId());
					}
				}
			} else if (role.getAuthority().toLowerCase().equals("ROLE_DEPARTMENT_MANAGERMENT".toLowerCase())) {
				isDepartmentManager = true;
				listEn = enrollmentClassStaffService.findClassDtoByLoginedUser();
				if (listEn != null && listEn.size() > 0) {
					for (EnrollmentClassDto item : listEn) {
						listClassId.add(item.getId());
					}
				}
			} else if (role.getAuthority().toLowerCase().equals("ROLE_STUDENT".toLowerCase())) {
				isStudent = true;
				listEn = enrollmentClassStaffService.findClassDtoByLoginedUser();
				if (listEn != null && listEn.size() > 0) {
					for (EnrollmentClassDto item : listEn) {
						listClassId.add(item.getId());
					}
				}
				// A student's search is forced onto themselves: the name/code filter becomes their
				// username and the student filter their person id, whatever the caller sent.
				searchDto.setNameCode(modifiedUser.getUsername());
				if (modifiedUser != null && modifiedUser.getPerson() != null && modifiedUser.getPerson().getId() != null) {
					searchDto.setStudentId(modifiedUser.getPerson().getId());
				}
			}
		}
		// The collected class ids replace any enrolmentClassIds sent by the caller, but only when
		// at least one was found; otherwise the caller's list is kept.
		if (listClassId != null && listClassId.size() > 0) {
			searchDto.setEnrolmentClassIds(listClassId);
		}
		int pageIndex = 0;
		int pageSize = searchDto.getPageSize();
		// pageIndex arrives 1-based; e.g. pageIndex 3 with pageSize 20 gives index 2 and a first
		// result of 40. Zero or a negative value becomes the first page.
		if (searchDto.getPageIndex() > 0) {
			pageIndex = searchDto.getPageIndex() - 1;
		} else {
			pageIndex = 0;
		}
		// PageRequest takes the 0-based index computed above and the caller's page size.
		Pageable pageable = new PageRequest(pageIndex, pageSize);
		String whereClause = "";
		String joinClause = "";
		String clause = "";
		// Semester wins over school year when both are positive. The chosen period sits in the
		// join's ON condition, so it decides which mark joins to each student rather than which
		// students are listed.
		if (searchDto.getSemesterId() != null && searchDto.getSemesterId() > 0) {
			joinClause = " right join sm.student s on sm.semester.id=:semesterId ";// sm.student is student of semester mark,
		} else if (searchDto.getSchoolYearId() != null && searchDto.getSchoolYearId() > 0) {
			joinClause = " right join sm.student s on sm.schoolYear.id=:schoolYearId ";
		} else {
			joinClause = " right join sm.student s ";
		}
		String sql = "select new com.calrerix.education.dto.StudentSemesterBehaviorMarkDto(sm,s) from "
				+ "StudentSemesterBehaviorMark sm " + joinClause
				+ " where 1 = 1 ";
		// COUNT(s) counts join rows: one per student and mark pair, or one for a student with no
		// mark in the period.
		String sqlCount = "select COUNT(s) from StudentSemesterBehaviorMark sm  " + joinClause + " where 1 = 1 ";

		// Each filter clause is added under a test that matches the one binding its parameter
		// below; a JPA query rejects binding a name it does not declare, so the two halves must
		// stay in step when filters change.
		if (searchDto.getEnrolmentClassId() != null && joinClause != null && joinClause.length() > 0) {
			whereClause += "and s.enrollmentClass.id =:enrolmentClassId ";
		}
		if (searchDto.getCourseYearId() != null && joinClause != null && joinClause.length() > 0) {
			whereClause += "and s.enrollmentClass.courseyear.id =:courseYearId ";
		}

		if (searchDto.getSpecialityId() != null && joinClause != null && joinClause.length() > 0) {
			whereClause += "and s.enrollmentClass.speciality.id =:specialityId ";
		}
		if (searchDto.getDepartmentId() != null && joinClause != null && joinClause.length() > 0) {
			whereClause += "and s.enrollmentClass.department.id =:departmentId ";
		}

		// A specific trainingBaseId replaces the user's training-base list in this query instead
		// of narrowing it.
		if (searchDto.getTrainingBaseId() != null && searchDto.getTrainingBaseId() > 0) {
			whereClause += " and (s.enrollmentClass.trainingBase.id =:trainingBaseId) ";
		} else {
			whereClause += " and s.enrollmentClass.trainingBase.id in (:lstTrainningBaseId) ";
		}
		// One LIKE parameter matches either the student code or the display name and is wrapped in
		// % so it matches anywhere; e.g. 'an' is bound as '%an%'.
		if (searchDto.getNameCode() != null && searchDto.getNameCode().length() > 0) {
			whereClause += " AND  (s.studentCode like  :studentCode or s.displayName like :studentCode) ";
		}
		if (searchDto.getEnrolmentClassIds() != null && searchDto.getEnrolmentClassIds().size() > 0) {
			whereClause += " and s.enrollmentClass.id in (:lstClassId) ";
		}
		if (searchDto.getStudentId() != null && searchDto.getStudentId() > 0) {
			whereClause += "and s.id =:studentId ";
		}

		sql += whereClause;
		sqlCount += whereClause;
		// order by
		sql += " order by s.enrollmentClass.classCode asc, s.firstName asc, s.lastName asc ";

		// The constructor expression builds each DTO from the mark and the student inside the
		// query; for an unmarked student the mark argument is null.
		Query q = manager.createQuery(sql, StudentSemesterBehaviorMarkDto.class);
		Query qCount = manager.createQuery(sqlCount);

		if (searchDto.getEnrolmentClassId() != null) {
			q.setParameter("enrolmentClassId", searchDto.getEnrolmentClassId());
			qCount.setParameter("enrolmentClassId", searchDto.getEnrolmentClassId());
		}
		if (searchDto.getCourseYearId() != null) {
			q.setParameter("courseYearId", searchDto.getCourseYearId());
			qCount.setParameter("courseYearId", searchDto.getCourseYearId());
		}

		if (searchDto.getSpecialityId() != null) {
			q.setParameter("specialityId", searchDto.getSpecialityId());
			qCount.setParameter("specialityId", searchDto.getSpecialityId());
		}
		if (searchDto.getDepartmentId() != null) {
			q.setParameter("departmentId", searchDto.getDepartmentId());
			qCount.setParameter("departmentId", searchDto.getDepartmentId());
		}

		if (searchDto.getEnrolmentClassId() != null) {
			q.setParameter("enrolmentClassId", searchDto.getEnrolmentClassId());
			qCount.setParameter("enrolmentClassId", searchDto.getEnrolmentClassId());
		}

		if (searchDto.getNameCode() != null && searchDto.getNameCode().length() > 0) {
			q.setParameter("studentCode", '%' + searchDto.getNameCode() + '%');
			qCount.setParameter("studentCode", '%' + searchDto.getNameCode() + '%');
		}

		if (searchDto.getTrainingBaseId() != null && searchDto.getTrainingBaseId() > 0) {
			q.setParameter("trainingBaseId", searchDto.getTrainingBaseId());
			qCount.setParameter("trainingBaseId", searchDto.getTrainingBaseId());
		} else {
			q.setParameter("lstTrainningBaseId", lstTrainningBaseId);
			qCount.setParameter("lstTrainningBaseId", lstTrainningBaseId);
		}

		if (searchDto.getEnrolmentClassIds() != null && searchDto.getEnrolmentClassIds().size() > 0) {
			q.setParameter("lstClassId", searchDto.getEnrolmentClassIds());
			qCount.setParameter("lstClassId", searchDto.getEnrolmentClassIds());
		}
		// The period parameter is bound under the same semester-first rule that chose the join
		// text, so exactly the name the join declares gets a value.
		if (searchDto.getSemesterId() != null && searchDto.getSemesterId() > 0) {
			q.setParameter("semesterId", searchDto.getSemesterId());
			qCount.setParameter("semesterId", searchDto.getSemesterId());
		} else if (searchDto.getSchoolYearId() != null && searchDto.getSchoolYearId() > 0) {
			q.setParameter("schoolYearId", searchDto.getSchoolYearId());
			qCount.setParameter("schoolYearId", searchDto.getSchoolYearId());
		}
		if (searchDto.getStudentId() != null && searchDto.getStudentId() > 0) {
			q.setParameter("studentId", searchDto.getStudentId());
			qCount.setParameter("studentId", searchDto.getStudentId());
		}
		// The offset is the 0-based page index times the page size, e.g. 2 × 20 = 40.
		q.setFirstResult((pageIndex) * pageSize);
		q.setMaxResults(pageSize);

		// The count covers every matching row, not only this page, and becomes the total of the
		// returned Page.
		Long numberResult = (Long) qCount.getSingleResult();
		Page<StudentSemesterBehaviorMarkDto> page = new PageImpl(q.getResultList(), pageable, numberResult);

		return page;
	}

    /**
     * Saves a level-1 record, the student's own marking, and returns the saved record as a DTO, or
     * null when role, mark limits or the marking window reject it. isCheck true also requires the
     * current time to lie within the semester's behavior-marking window;
     * findStudentSemesterBehaviorMarkByStudentId passes false when it creates a zero record after
     * the window has closed. The header mark is always recomputed from the child criterion marks,
     * so any mark in the DTO is overwritten.
     */
    @Override
    @Transactional
    public StudentSemesterBehaviorMarkDto saveStudentSemesterBehaviorMark(final StudentSemesterBehaviorMarkDto studentSemesterBehaviorMark,
            boolean isCheck) {
        final Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
        User modifiedUser = null;
        final LocalDateTime currentDate = LocalDateTime.now();
        String currentUserName = "Unknown User";
        if (authentication != null) {
            modifiedUser = (User) authentication.getPrincipal();
            currentUserName = modifiedUser.getUsername();
        }

        boolean isAdmin = false;
        boolean isDepartmentManager = false;
        boolean isTeacher = false;
        boolean isStudent = false;
        boolean isStudentDepartment = false;
        // Unlike the lookup by id, ROLE_STUDENT_MANAGERMENT has its own flag here, and it still
        // admits the save.
        for (final Role role : modifiedUser.getRoles()) {
            if (role.getAuthority().toLowerCase().equals("ROLE_ADMIN".toLowerCase())) {
                isAdmin = true;
            } else if (role.getAuthority().toLowerCase().equals("ROLE_STUDENT_MANAGERMENT".toLowerCase())) {
                isStudentDepartment = true;
            } else if (role.getAuthority().toLowerCase().equals("ROLE_TEACHER".toLowerCase())) {
                isTeacher = true;
            } else if (role.getAuthority().toLowerCase().equals("ROLE_DEPARTMENT_MANAGERMENT".toLowerCase())) {
                isDepartmentManager = true;
            } else if (role.getAuthority().toLowerCase().equals("ROLE_STUDENT".toLowerCase())) {
                if (modifiedUser != null && modifiedUser.getPerson() != null && modifiedUser.getPerson().getId() != null) {
                    // A student may only save the mark of their own record
                    if (studentSemesterBehaviorMark.getStudent() != null && studentSemesterBehaviorMark.getStudent().getId() != null &&
                            studentSemesterBehaviorMark.getStudent().getId().equals(modifiedUser.getPerson().getId())) {
                        isStudent = true;
                    } else {
                        return null;
                    }
                }
            }
        }
        // Any one recognised role admits the save; the empty branch only means carry on.
        if (isAdmin == true || isTeacher == true || isDepartmentManager == true || isStudent == true || isStudentDepartment) {

        } else {
            return null;
        }

        // The student-column limits are checked before anything is loaded. A null criterion list
        // fails this check, so a save must send a list, though an empty one passes.
        if (!checkInputMarkDto(studentSemesterBehaviorMark)) {
            return null;
        }

        StudentSemesterBehaviorMark domain = null;
        if (studentSemesterBehaviorMark != null && studentSemesterBehaviorMark.getId() != null) {
            domain = studentSemesterBehaviorMarkRepository.findById((studentSemesterBehaviorMark.getId()));
            // For a student caller, a record found by id but belonging to another student is
            // dropped, and the save falls back to the record keyed by the DTO's own student,
            // school year and semester, whose student was already matched to the user.
            if (domain != null && isStudent && (domain.getStudent() == null
                    || !studentSemesterBehaviorMark.getStudent().getId().equals(domain.getStudent().getId()))) {
                domain = null;
            }
            if (domain != null) {
                domain.setModifyDate(currentDate);
                domain.setModifiedBy(currentUserName);
            }
        }
        if (domain == null) {
            // This key lookup reads student, school year and semester ids from the DTO, so all
            // three must be present when no usable id was given; an existing record for that
            // combination is reused rather than a second one created.
            domain = studentSemesterBehaviorMarkRepository.getOneByStudentAndScholYearAndSemester(studentSemesterBehaviorMark.getStudent().getId(),
                    studentSemesterBehaviorMark.getSchoolYear().getId(), studentSemesterBehaviorMark.getSemester().getId());
            if (domain == null) {
                domain = new StudentSemesterBehaviorMark();

                domain.setCreateDate(currentDate);
                domain.setCreatedBy(currentUserName);
            }
        }
        // Level 1 is stamped on every save through this method, also when an existing record had
        // been raised to a higher level.
        domain.setLevel(1);
        // This mark and conversion are provisional; both are overwritten once the child marks are
        // totalled below.
        if (studentSemesterBehaviorMark.getMark() != null) {
            domain.setMark(studentSemesterBehaviorMark.getMark());
            domain.setMarkConversion(studentSemesterBehaviorMark.getMark() / 100);
        }
        if (studentSemesterBehaviorMark.getStudent() != null && studentSemesterBehaviorMark.getStudent().getId() != null) {
            final Student student = studentRepository.findById((studentSemesterBehaviorMark.getStudent().getId()));
            if (student != null) {
                domain.setStudent(student);
            }
        }
        if (studentSemesterBehaviorMark.getSemester() != null && studentSemesterBehaviorMark.getSemester().getId() != null) {
            final Semester semester = semesterRepository.findById((studentSemesterBehaviorMark.getSemester().getId()));
            if (semester != null) {
                // The window is compared in epoch milliseconds and is inclusive at both ends;
                // outside it the method returns null before the record is saved.
                if (isCheck) {
                    Long current_timestamp = System.currentTimeMillis();
                    if (current_timestamp < semester.getBehaviorMarkStart().getTime() || current_timestamp > semester.getBehaviorMarkEnd().getTime()) {
                        return null;
                    }
                }
                domain.setSemester(semester);
            }
        }
        if (studentSemesterBehaviorMark.getSchoolYear() != null && studentSemesterBehaviorMark.getSchoolYear().getId() != null) {
            final SchoolYear schoolYear = schoolYearRepository.findOne((studentSemesterBehaviorMark.getSchoolYear().getId()));
            if (schoolYear != null) {
                domain.setSchoolYear(schoolYear);
            }
        }
        // Running sum of the student column over the child rows that are kept.
        double total_mark = 0.0;
        if (studentSemesterBehaviorMark.getStudentBehaviorCriteriaMarks() != null && studentSemesterBehaviorMark.getStudentBehaviorCriteriaMarks().size() > 0) {
            final Set<StudentBehaviorCriteriaMark> studentBehaviorCriteriaMarks = new HashSet<StudentBehaviorCriteriaMark>();
            for (final StudentBehaviorCriteriaMarkDto dto : studentSemesterBehaviorMark.getStudentBehaviorCriteriaMarks()) {
                // Root criteria, those without a parent, are skipped: only child rows are stored
                // and summed, while the root only supplies the limit checked earlier.
                if (dto.getBehaviorMarkCriteria() != null && dto.getBehaviorMarkCriteria().getId() != null) {
                    BehaviorMarkCriteria behaviorMarkCriteria = behaviorMarkCriteriaRepository.getOne(dto.getBehaviorMarkCriteria().getId());
                    if (behaviorMarkCriteria != null && behaviorMarkCriteria.getParent() == null) {
                        continue;
                    }
                }
                StudentBehaviorCriteriaMark studentBehaviorCriteriaMark = null;
                if (dto.getId() != null) {
                    studentBehaviorCriteriaMark = studentBehaviorCriteriaMarkRepository.findOne(dto.getId());
                    // A child row found by id is reused only if it already belongs to this record;
                    // a row of another record, or any row while this record has no id yet, is
                    // discarded here.
                    if (studentBehaviorCriteriaMark != null && (domain.getId() == null
                            || studentBehaviorCriteriaMark.getStudentSemesterBehaviorMark() == null
                            || !domain.getId().equals(studentBehaviorCriteriaMark.getStudentSemesterBehaviorMark().getId()))) {
                        studentBehaviorCriteriaMark = null;
                    }
                }
                if (studentBehaviorCriteriaMark == null) {
                    if (domain.getId() != null && dto.getBehaviorMarkCriteria() != null && dto.getBehaviorMarkCriteria().getId() != null) {
                        // Next the existing row for this record and criterion is reused, so a
                        // resend without row ids updates that row instead of creating a new one.
                        studentBehaviorCriteriaMark = studentBehaviorCriteriaMarkRepository.getByStudentSemesterBehaviorMarkIdAndBehaviorMarkCriteriaId(domain.getId(), dto.getBehaviorMarkCriteria().getId());
                    }
                    if (studentBehaviorCriteriaMark == null) {
                        studentBehaviorCriteriaMark = new StudentBehaviorCriteriaMark();

                        studentBehaviorCriteriaMark.setCreateDate(currentDate);
                        studentBehaviorCriteriaMark.setCreatedBy(currentUserName);
                    }
                }
                studentBehaviorCriteriaMark.setStudentSemesterBehaviorMark(domain);
                if (dto.getBehaviorMarkCriteria() != null && dto.getBehaviorMarkCriteria().getId() != null) {
                    BehaviorMarkCriteria behaviorMarkCriteria = behaviorMarkCriteriaRepository.getOne(dto.getBehaviorMarkCriteria().getId());
                    if (behaviorMarkCriteria != null) {
                        studentBehaviorCriteriaMark.setBehaviorMarkCriteria(behaviorMarkCriteria);
                    }
                }
                studentBehaviorCriteriaMark.setMark(dto.getMark());
                if (dto.getMark() != null) {
                    // Only non-null student marks count toward the total; e.g. children marked 8,
                    // 15 and null give 23.
                    total_mark += dto.getMark();
                }
                studentBehaviorCriteriaMarks.add(studentBehaviorCriteriaMark);
            }
            // The entity's own collection is cleared and refilled rather than replaced, so the
            // collection instance the entity already holds is kept; rows not resent are removed
            // from it.
            if (domain.getStudentBehaviorCriteriaMarks() != null) {
                domain.getStudentBehaviorCriteriaMarks().clear();
                domain.getStudentBehaviorCriteriaMarks().addAll(studentBehaviorCriteriaMarks);
            } else domain.setStudentBehaviorCriteriaMarks(studentBehaviorCriteriaMarks);
        } else {
            // An empty criterion list clears all child rows, and the total below becomes 0.
            if (domain.getStudentBehaviorCriteriaMarks() != null) {
                domain.getStudentBehaviorCriteriaMarks().clear();
            }
        }
        // The total is rounded to a whole number by NumberUtils.round and the conversion is
        // total/100; e.g. 42.7 becomes 43 with conversion 0.43.
        total_mark = NumberUtils.round(total_mark, 0);
        domain.setMark(total_mark);
        domain.setMarkConversion(total_mark / 100);
        // A null note keeps the stored note.
        if (studentSemesterBehaviorMark.getNote() != null) {
            domain.setNote(studentSemesterBehaviorMark.getNote());
        }
        domain = studentSemesterBehaviorMarkRepository.save(domain);

        // History is written after the save so it receives the saved record, its rounded total and
        // level 1.
        studentSemesterBehavoirMarkHistoryService.editStudentSemesterBehaviorMarkHistory(domain, domain.getMark(), domain.getLevel());
        return new StudentSemesterBehaviorMarkDto(domain);
    }

    /**
     * Saves a level-3 record, the department column, for admins, student managers and department
     * managers. It returns null on refusal or failed limits, and returns the caller's own DTO with
     * code "-1" when the stored record is locked. The header mark becomes the rounded sum of the
     * department column, and a standard matched for that mark sets the classification and sort
     * code. A record that resolves by id is used as found.
     */
    @Override
    @Transactional
    public StudentSemesterBehaviorMarkDto saveStudentSemesterBehaviorMarkByDepartment(final StudentSemesterBehaviorMarkDto studentSemesterBehaviorMark) {
        final Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
        User modifiedUser = null;
        final LocalDateTime currentDate = LocalDateTime.now();
        String currentUserName = "Unknown User";
        if (authentication != null) {
            modifiedUser = (User) authentication.getPrincipal();
            currentUserName = modifiedUser.getUsername();
        }
        // A missing principal or role list ends with null before the lock check runs.
        if (modifiedUser == null || modifiedUser.getRoles() == null || modifiedUser.getRoles().size() <= 0) {
            return null;
        }
        // A locked record is not changed; the caller gets its own input back with code "-1"
        if (studentSemesterBehaviorMark != null && studentSemesterBehaviorMark.getSchoolYear() != null && studentSemesterBehaviorMark.getSchoolYear().getId() != null
                && studentSemesterBehaviorMark.getSemester() != null && studentSemesterBehaviorMark.getSemester().getId() != null &&
                studentSemesterBehaviorMark.getStudent() != null && studentSemesterBehaviorMark.getStudent().getId() != null) {
            // The lock test goes through findStudentSemesterBehaviorMarkByStudentId, which can
            // itself create a zero record when none exists and the marking window is over.
            StudentSemesterBehaviorMarkDto studentChecker = null;
            studentChecker = studentSemesterBehaviorMarkService.findStudentSemesterBehaviorMarkByStudentId(studentSemesterBehaviorMark.getStudent().getId(),
                    studentSemesterBehaviorMark.getSchoolYear().getId(), studentSemesterBehaviorMark.getSemester().getId());
            if (studentChecker != null && studentChecker.getIsLock() != null && studentChecker.getIsLock() == true) {
                studentSemesterBehaviorMark.setCode("-1");
                return studentSemesterBehaviorMark;
            }
        }

        boolean isAdmin = false;
        boolean isStudentManager = false;
        boolean isDepartmentManager = false;
        for (final Role role : modifiedUser.getRoles()) {
            if (role.getAuthority().toLowerCase().equals("ROLE_ADMIN".toLowerCase())) {
                isAdmin = true;
            } else if (role.getAuthority().toLowerCase().equals("ROLE_STUDENT_MANAGERMENT".toLowerCase())) {
                isStudentManager = true;
            } else if (role.getAuthority().toLowerCase().equals("ROLE_DEPARTMENT_MANAGERMENT".toLowerCase())) {
                isDepartmentManager = true;
            }
        }
        if (isAdmin == true || isStudentManager == true || isDepartmentManager == true) {

        } else {
            return null;
        }


        // An admin must pass both the department and the teacher column limits; the other
        // permitted roles pass only the department check.
        if (isAdmin == true) {
            if (!checkInputMarkForDepartment(studentSemesterBehaviorMark)) {
                return null;
            }
            if (!checkInputMarkForTeacher(studentSemesterBehaviorMark)) {
                return null;
            }
        } else {
            if (!checkInputMarkForDepartment(studentSemesterBehaviorMark)) {
                return null;
            }
        }


        // Lookup order is by id, then by student, school year and semester, then a new record; the
        // key lookup reads all three ids from the DTO.
        StudentSemesterBehaviorMark domain = null;
        if (studentSemesterBehaviorMark != null && studentSemesterBehaviorMark.getId() != null) {
            domain = studentSemesterBehaviorMarkRepository.findById((studentSemesterBehaviorMark.getId()));
        }
        if (domain == null) {
            domain = studentSemesterBehaviorMarkRepository.getOneByStudentAndScholYearAndSemester(studentSemesterBehaviorMark.getStudent().getId(),
                    studentSemesterBehaviorMark.getSchoolYear().getId(), studentSemesterBehaviorMark.getSemester().getId());
        }
        if (domain == null) {
            domain = new StudentSemesterBehaviorMark();

            domain.setCreateDate(currentDate);
            domain.setCreatedBy(currentUserName);
        } else {
            domain.setModifyDate(currentDate);
            domain.setModifiedBy(currentUserName);
        }
        // Level 3 is stamped on every save through this method.
        domain.setLevel(3);
        if (studentSemesterBehaviorMark.getMark() != null) {
            domain.setMark(studentSemesterBehaviorMark.getMark());
            domain.setMarkConversion(studentSemesterBehaviorMark.getMark() / 100);
        }
        if (studentSemesterBehaviorMark.getStudent() != null && studentSemesterBehaviorMark.getStudent().getId() != null) {
            final Student student = studentRepository.findById((studentSemesterBehaviorMark.getStudent().getId()));
            if (student != null) {
                domain.setStudent(student);
            }
        }
        if (studentSemesterBehaviorMark.getSemester() != null && studentSemesterBehaviorMark.getSemester().getId() != null) {
            final Semester semester = semesterRepository.findById((studentSemesterBehaviorMark.getSemester().getId()));
            if (semester != null) {
                domain.setSemester(semester);
            }
        }
        if (studentSemesterBehaviorMark.getSchoolYear() != null && studentSemesterBehaviorMark.getSchoolYear().getId() != null) {
            final SchoolYear schoolYear = schoolYearRepository.findOne((studentSemesterBehaviorMark.getSchoolYear().getId()));
            if (schoolYear != null) {
                domain.setSchoolYear(schoolYear);
            }
        }
        double total_mark = 0.0;
        if (studentSemesterBehaviorMark.getStudentBehaviorCriteriaMarks() != null && studentSemesterBehaviorMark.getStudentBehaviorCriteriaMarks().size() > 0) {
            final Set<StudentBehaviorCriteriaMark> studentBehaviorCriteriaMarks = new HashSet<StudentBehaviorCriteriaMark>();
            for (final StudentBehaviorCriteriaMarkDto dto : studentSemesterBehaviorMark.getStudentBehaviorCriteriaMarks()) {
                if (dto.getBehaviorMarkCriteria() != null && dto.getBehaviorMarkCriteria().getId() != null) {
                    BehaviorMarkCriteria behaviorMarkCriteria = behaviorMarkCriteriaRepository.getOne(dto.getBehaviorMarkCriteria().getId());
                    if (behaviorMarkCriteria != null && behaviorMarkCriteria.getParent() == null) {
                        continue;
                    }
                }
                StudentBehaviorCriteriaMark studentBehaviorCriteriaMark = null;
                // When the record and the criterion both have ids, the lookup by record and
                // criterion replaces the row found by id, even when it finds nothing, in which
                // case a new row is created below.
                if (dto.getId() != null) {
                    studentBehaviorCriteriaMark = studentBehaviorCriteriaMarkRepository.findOne(dto.getId());
                    if (domain.getId() != null && dto.getBehaviorMarkCriteria() != null && dto.getBehaviorMarkCriteria().getId() != null) {
                        studentBehaviorCriteriaMark = studentBehaviorCriteriaMarkRepository.getByStudentSemesterBehaviorMarkIdAndBehaviorMarkCriteriaId(domain.getId(), dto.getBehaviorMarkCriteria().getId());
                    }
                }
                if (studentBehaviorCriteriaMark == null) {
                    studentBehaviorCriteriaMark = new StudentBehaviorCriteriaMark();

                    studentBehaviorCriteriaMark.setCreateDate(currentDate);
                    studentBehaviorCriteriaMark.setCreatedBy(currentUserName);
                }
                studentBehaviorCriteriaMark.setStudentSemesterBehaviorMark(domain);
                if (dto.getBehaviorMarkCriteria() != null && dto.getBehaviorMarkCriteria().getId() != null) {
                    BehaviorMarkCriteria behaviorMarkCriteria = behaviorMarkCriteriaRepository.getOne(dto.getBehaviorMarkCriteria().getId());
                    if (behaviorMarkCriteria != null) {
                        studentBehaviorCriteriaMark.setBehaviorMarkCriteria(behaviorMarkCriteria);
                    }
                }
                // All three columns are copied from the DTO, so a department save also writes the
                // student and teacher columns it was sent; only the department column is summed.
                studentBehaviorCriteriaMark.setMark(dto.getMark());
                studentBehaviorCriteriaMark.setMark_teacher(dto.getMark_teacher());
                studentBehaviorCriteriaMark.setMark_department_managerment(dto.getMark_department_managerment());
                if (dto.getMark_department_managerment() != null) {
                    total_mark += dto.getMark_department_managerment();
                }
                studentBehaviorCriteriaMarks.add(studentBehaviorCriteriaMark);
            }
            if (domain.getStudentBehaviorCriteriaMarks() != null) {
                domain.getStudentBehaviorCriteriaMarks().clear();
                domain.getStudentBehaviorCriteriaMarks().addAll(studentBehaviorCriteriaMarks);
            } else domain.setStudentBehaviorCriteriaMarks(studentBehaviorCriteriaMarks);
        } else {
            if (domain.getStudentBehaviorCriteriaMarks() != null) {
                domain.getStudentBehaviorCriteriaMarks().clear();
            }
        }
        // e.g. department marks 20, 25 and 30.4 total 75.4, stored as 75 with conversion 0.75.
        total_mark = NumberUtils.round(total_mark, 0);
        domain.setMark(total_mark);
        domain.setMarkConversion(total_mark / 100);
        // getByMark reads school year and semester from the record, so both must have been set
        // above. A matching standard sets both the classification entity and its classification
        // code as the sort mark; no match leaves any earlier values on an existing record.
        final BehaviorMarkClassificationStandard standard = behaviorMarkClassificationStandardRepository.getByMark(domain.getMark(),
                domain.getSchoolYear().getId(), domain.getSemester().getId(), domain.getStudent());
        if (standard != null) {
            domain.setClassification(standard);
            domain.setSortMark(standard.getClassification());
        }
        domain = studentSemesterBehaviorMarkRepository.save(domain);
        studentSemesterBehavoirMarkHistoryService.editStudentSemesterBehaviorMarkHistory(domain, domain.getMark(), domain.getLevel());
        return new StudentSemesterBehaviorMarkDto(domain);
    }

    /**
     * Saves a level-2 record, the teacher column, and returns it. It returns null on failed limits
     * or roles, and the caller's DTO with code "-1" when the stored record is locked or, for a
     * teacher, when a stored record exists with its lock flag false. The header mark becomes the
     * rounded sum of the teacher column; no classification is applied here.
     */
    @Override
    @Transactional
    public StudentSemesterBehaviorMarkDto saveStudentSemesterBehaviorMarkByTeacher(StudentSemesterBehaviorMarkDto studentSemesterBehaviorMark) {
        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
        User modifiedUser = null;
        LocalDateTime currentDate = LocalDateTime.now();
        String currentUserName = "Unknown User";
        if (authentication != null) {
            modifiedUser = (User) authentication.getPrincipal();
            currentUserName = modifiedUser.getUsername();
        }
        // The teacher-column limits are checked before the login and role checks, so a request
        // with marks over a limit gets null whatever the caller's role.
        boolean check = checkInputMarkForTeacher(studentSemesterBehaviorMark);
        if (!check) {
            return null;
        }
        if (modifiedUser == null || modifiedUser.getRoles() == null || modifiedUser.getRoles().size() <= 0) return null;
        StudentSemesterBehaviorMarkDto studentChecker = null;
        // The lock test needs school year, semester and student ids in the DTO; without them
        // studentChecker stays null and neither lock rule applies.
        if (studentSemesterBehaviorMark != null && studentSemesterBehaviorMark.getSchoolYear() != null && studentSemesterBehaviorMark.getSchoolYear().getId() != null &&
                studentSemesterBehaviorMark.getSemester() != null && studentSemesterBehaviorMark.getSemester().getId() != null
                && studentSemesterBehaviorMark.getStudent() != null && studentSemesterBehaviorMark.getStudent().getId() != null
        ) {
            //check điểm học sinh đã đc chấm chưa
            studentChecker = studentSemesterBehaviorMarkService.findStudentSemesterBehaviorMarkByStudentId(studentSemesterBehaviorMark.getStudent().getId(), studentSemesterBehaviorMark.getSchoolYear().getId(), studentSemesterBehaviorMark.getSemester().getId());
            //khoá vĩnh viễn
            if (studentChecker != null && studentChecker.getIsLock() != null && studentChecker.getIsLock() == true) {
                studentSemesterBehaviorMark.setCode("-1");
                return studentSemesterBehaviorMark;
            }
        }
        // ROLE_STUDENT is not among these flags, so a student alone gets null here.
        boolean isAdmin = false;
        boolean isDepartmentManager = false;
        boolean isStudentManager = false;
        boolean isTeacher = false;
        for (Role role : modifiedUser.getRoles()) {
            if (role.getAuthority().toLowerCase().equals("ROLE_ADMIN".toLowerCase())) {
                isAdmin = true;
            } else if (role.getAuthority().toLowerCase().equals("ROLE_STUDENT_MANAGERMENT".toLowerCase())) {
                isStudentManager = true;
            } else if (role.getAuthority().toLowerCase().equals("ROLE_DEPARTMENT_MANAGERMENT".toLowerCase())) {
                isDepartmentManager = true;
            } else if (role.getAuthority().toLowerCase().equals("ROLE_TEACHER".toLowerCase())) {
                isTeacher = true;
            }
        }
        //không cho phép tạo mới hoặc sửa nếu người sửa gaio viên  và đã chấm
        if (!isAdmin && !isStudentManager && !isDepartmentManager && !isTeacher) {
            return null;
        }
        // For a teacher, a stored record whose isLock is false also blocks the save with code
        // "-1"; only a missing record or one whose lock flag is null can be written by a teacher.
        if(isTeacher && studentChecker!=null && studentChecker.getIsLock()==Boolean.FALSE){
            //điểm đã đc chấm hoặc kí duyệt thì ko dc sửa nữa
            studentSemesterBehaviorMark.setCode("-1");
            return studentSemesterBehaviorMark;
        }
        // Only the id is used to find the record; a DTO without one creates a new record even if
        // one already exists for the same student and period.
        StudentSemesterBehaviorMark domain = null;
        if (studentSemesterBehaviorMark != null && studentSemesterBehaviorMark.getId() != null && studentSemesterBehaviorMark.getId() != null) {
            domain = studentSemesterBehaviorMarkRepository.findById(studentSemesterBehaviorMark.getId());
            if (domain != null) {
                domain.setModifyDate(currentDate);
                domain.setModifiedBy(currentUserName);
            }
        }
        if (domain == null) {
            domain = new StudentSemesterBehaviorMark();
            domain.setCreateDate(currentDate);
            domain.setCreatedBy(currentUserName);
        }
        domain.setLevel(2);
        if (studentSemesterBehaviorMark.getMark() != null) {
            domain.setMark(studentSemesterBehaviorMark.getMark());
            domain.setMarkConversion(studentSemesterBehaviorMark.getMark() / 100);
        }
        if (studentSemesterBehaviorMark.getStudent() != null && studentSemesterBehaviorMark.getStudent().getId() != null) {
            Student student = studentRepository.findById(studentSemesterBehaviorMark.getStudent().getId());
            if (student != null) {
                domain.setStudent(student);
            }
        }
        if (studentSemesterBehaviorMark.getSemester() != null && studentSemesterBehaviorMark.getSemester().getId() != null) {
            Semester semester = semesterRepository.findById(studentSemesterBehaviorMark.getSemester().getId());
            if (semester != null) {
                domain.setSemester(semester);
            }
        }
        if (studentSemesterBehaviorMark.getSchoolYear() != null && studentSemesterBehaviorMark.getSchoolYear().getId() != null) {
            SchoolYear schoolYear = schoolYearRepository.findOne(studentSemesterBehaviorMark.getSchoolYear().getId());
            if (schoolYear != null) {
                domain.setSchoolYear(schoolYear);
            }
        }
        double total_mark = 0;
        if (studentSemesterBehaviorMark.getStudentBehaviorCriteriaMarks() != null && studentSemesterBehaviorMark.getStudentBehaviorCriteriaMarks().size() > 0) {
            HashSet<StudentBehaviorCriteriaMark> studentBehaviorCriteriaMarks = new HashSet<>();
            for (StudentBehaviorCriteriaMarkDto dto : studentSemesterBehaviorMark.getStudentBehaviorCriteriaMarks()) {
                if (dto.getBehaviorMarkCriteria() != null && dto.getBehaviorMarkCriteria().getId() != null) {
                    BehaviorMarkCriteria behaviorMarkCriteria = behaviorMarkCriteriaRepository.getOne(dto.getBehaviorMarkCriteria().getId());
                    //không lưu những BehaviorMarkCriteria gốc (không có cha)
                    if (behaviorMarkCriteria != null && behaviorMarkCriteria.getParent() == null) {
                        continue;
                    }
                }
                StudentBehaviorCriteriaMark studentBehaviorCriteriaMark = null;
                if (dto.getId() != null) {
                    studentBehaviorCriteriaMark = studentBehaviorCriteriaMarkRepository.findOne(dto.getId());
                }
                if (studentBehaviorCriteriaMark == null) {
                    studentBehaviorCriteriaMark = new StudentBehaviorCriteriaMark();
                    studentBehaviorCriteriaMark.setCreateDate(currentDate);
                    studentBehaviorCriteriaMark.setCreatedBy(currentUserName);
                }
                studentBehaviorCriteriaMark.setStudentSemesterBehaviorMark(domain);
                if (dto.getBehaviorMarkCriteria() != null && dto.getBehaviorMarkCriteria().getId() != null) {
                    BehaviorMarkCriteria behaviorMarkCriteria = behaviorMarkCriteriaRepository.getOne(dto.getBehaviorMarkCriteria().getId());
                    if (behaviorMarkCriteria != null) {
                        studentBehaviorCriteriaMark.setBehaviorMarkCriteria(behaviorMarkCriteria);
                    }
                }
                // The student and teacher columns are written from the DTO; the department column
                // of a reused row keeps its stored value.
                studentBehaviorCriteriaMark.setMark(dto.getMark());
                studentBehaviorCriteriaMark.setMark_teacher(dto.getMark_teacher());
                if (dto.getMark_teacher() != null)
                    total_mark += dto.getMark_teacher();
                studentBehaviorCriteriaMarks.add(studentBehaviorCriteriaMark);
            }
            if (domain.getStudentBehaviorCriteriaMarks() != null) {
                domain.getStudentBehaviorCriteriaMarks().clear();
                domain.getStudentBehaviorCriteriaMarks().addAll(studentBehaviorCriteriaMarks);
            } else {
                domain.setStudentBehaviorCriteriaMarks(studentBehaviorCriteriaMarks);
            }
        } else {
            if (domain.getStudentBehaviorCriteriaMarks() != null) {
                domain.getStudentBehaviorCriteriaMarks().clear();
            }
        }
        // e.g. teacher marks 18, 22 and 31.6 total 71.6, saved as 72 with conversion 0.72.
        total_mark = NumberUtils.round(total_mark, 0);
        domain.setMark(total_mark);
        domain.setMarkConversion(total_mark / 100);
        domain = studentSemesterBehaviorMarkRepository.save(domain);

        // lưu lịch sử điểm
        studentSemesterBehavoirMarkHistoryService.editStudentSemesterBehaviorMarkHistory(domain, domain.getMark(), domain.getLevel());

        StudentSemesterBehaviorMarkDto newdto = new StudentSemesterBehaviorMarkDto(domain);


        return newdto;
    }

    /**
     * Bulk upsert of marks for one period with no role check, followed by a background recompute
     * of each student's school-year and course averages. A positive semesterId wins: the semester
     * is set and the school year stays null; otherwise a positive schoolYearId sets the school
     * year and leaves the semester null, and both fields are written onto every record, replacing
     * what they held. Child rows are rebuilt from the DTOs with the student column only, and the
     * header mark comes from the DTO rather than from a total.
     */
    @Override
    @Transactional
    public List<StudentSemesterBehaviorMarkDto> saveListStudentSemesterBehaviorMark(List<StudentSemesterBehaviorMarkDto> list, Long schoolYearId, Long semesterId) {
        List<StudentSemesterBehaviorMarkDto> rets = new ArrayList<>();
        Semester semester = null;
        SchoolYear schoolYear = null;
        if (semesterId != null && semesterId > 0) {
            semester = semesterRepository.findById(semesterId);
        } else if (schoolYearId != null && schoolYearId > 0) {
            schoolYear = schoolYearRepository.getOne(schoolYearId);
        }
        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
        User modifiedUser = null;
        LocalDateTime currentDate = LocalDateTime.now();
        String currentUserName = "Unknown User";
        if (authentication != null) {
            modifiedUser = (User) authentication.getPrincipal();
            currentUserName = modifiedUser.getUsername();
        }
        for (StudentSemesterBehaviorMarkDto studentSemesterBehaviorMark : list) {
            StudentSemesterBehaviorMark domain = null;
            // Records are matched by id only; a DTO without one always creates a new record.
            if (studentSemesterBehaviorMark != null && studentSemesterBehaviorMark.getId() != null && studentSemesterBehaviorMark.getId() != null) {
                domain = studentSemesterBehaviorMarkRepository.findById(studentSemesterBehaviorMark.getId());
                if (domain != null) {
                    domain.setModifyDate(currentDate);
                    domain.setModifiedBy(currentUserName);
                }
            }
            if (domain == null) {
                domain = new StudentSemesterBehaviorMark();
                domain.setCreateDate(currentDate);
                domain.setCreatedBy(currentUserName);
            }
            // A null or negative mark leaves the stored mark and sort code as they were; otherwise
            // the sort code comes from MarkUtil on the new mark.
            if (studentSemesterBehaviorMark.getMark() != null && studentSemesterBehaviorMark.getMark() >= 0) {
                domain.setMark(studentSemesterBehaviorMark.getMark());
                domain.setSortMark(MarkUtil.convertSortMarkToInteger(studentSemesterBehaviorMark.getMark()));
            }
            if (studentSemesterBehaviorMark.getStudent() != null && studentSemesterBehaviorMark.getStudent().getId() != null) {
                Student student = studentRepository.findById(studentSemesterBehaviorMark.getStudent().getId());
                if (student != null) {
                    domain.setStudent(student);
                }
            }
            // Root criteria are not filtered out here, unlike the level-stamped saves, so every
            // sent row is stored.
            if (studentSemesterBehaviorMark.getStudentBehaviorCriteriaMarks() != null && studentSemesterBehaviorMark.getStudentBehaviorCriteriaMarks().size() > 0) {
                HashSet<StudentBehaviorCriteriaMark> studentBehaviorCriteriaMarks = new HashSet<>();
                for (StudentBehaviorCriteriaMarkDto dto : studentSemesterBehaviorMark.getStudentBehaviorCriteriaMarks()) {
                    StudentBehaviorCriteriaMark studentBehaviorCriteriaMark = null;
                    if (dto.getId() != null) {
                        studentBehaviorCriteriaMark = studentBehaviorCriteriaMarkRepository.findOne(dto.getId());
                    }
                    if (studentBehaviorCriteriaMark == null) {
                        studentBehaviorCriteriaMark = new StudentBehaviorCriteriaMark();
                        studentBehaviorCriteriaMark.setCreateDate(currentDate);
                        studentBehaviorCriteriaMark.setCreatedBy(currentUserName);
                    }
                    studentBehaviorCriteriaMark.setStudentSemesterBehaviorMark(domain);
                    if (dto.getBehaviorMarkCriteria() != null && dto.getBehaviorMarkCriteria().getId() != null) {
                        BehaviorMarkCriteria behaviorMarkCriteria = behaviorMarkCriteriaRepository.getOne(dto.getBehaviorMarkCriteria().getId());
                        if (behaviorMarkCriteria != null) {
                            studentBehaviorCriteriaMark.setBehaviorMarkCriteria(behaviorMarkCriteria);
                        }
                    }
                    studentBehaviorCriteriaMark.setMark(dto.getMark());
                    studentBehaviorCriteriaMarks.add(studentBehaviorCriteriaMark);
                }
                if (domain.getStudentBehaviorCriteriaMarks() != null) {
                    domain.getStudentBehaviorCriteriaMarks().clear();
                    domain.getStudentBehaviorCriteriaMarks().addAll(studentBehaviorCriteriaMarks);
                } else {
                    domain.setStudentBehaviorCriteriaMarks(studentBehaviorCriteriaMarks);
                }
            } else {
                if (domain.getStudentBehaviorCriteriaMarks() != null) {
                    domain.getStudentBehaviorCriteriaMarks().clear();
                }
            }
            // Semester and school year are set from the method's parameters on every record, even
            // when one of them is null.
            domain.setSemester(semester);
            domain.setSchoolYear(schoolYear);
            domain = studentSemesterBehaviorMarkRepository.save(domain);
            StudentSemesterBehaviorMarkDto newdto = new StudentSemesterBehaviorMarkDto(domain);
            rets.add(newdto);
        }
        if (rets != null && rets.size() > 0) {
            final Long syId = schoolYearId;
            final List<StudentSemesterBehaviorMarkDto> listMarkss = rets;
            // The thread calls saveStudentSchoolYearBehaviorMark for each saved record's student
            // and the schoolYearId argument, which recomputes and saves that student's year
            // average and course average. It runs apart from the caller's thread, so its
            // exceptions are only printed and never reach the caller; with Spring Security's
            // default thread-local holder the thread sees no authentication and its saves are
            // stamped with the fallback user name.
            try {
                // cập nhật điểm hạnh kiểm cả năm ở luồng nền
                final Thread t = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            for (int i = 0; i < listMarkss.size(); i++) {
                                if (listMarkss.get(i) != null) {
                                    // A failed recompute is tried once more for the same student;
                                    // a second failure leaves the loop through the outer catch and
                                    // the remaining students are not processed.
                                    try {
                                        saveStudentSchoolYearBehaviorMark(listMarkss.get(i).getStudent(), syId);
                                    } catch (Exception ex) {
                                        saveStudentSchoolYearBehaviorMark(listMarkss.get(i).getStudent(), syId);
                                    }
                                    // A 10 ms pause between students; an interrupt during it also
                                    // ends the loop through the outer catch.
                                    Thread.sleep(10);
                                    System.out.println(String.format("Save studentsubjectmark-" + listMarkss.get(i).getStudent().getStudentCode()));
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Thread.yield();

                    }
                });

                // A daemon thread does not keep the JVM alive at shutdown, so an unfinished
                // recompute is then abandoned.
                t.setDaemon(true);
                // start only once the saved marks are committed and visible to other transactions
                StudentMarkServiceImpl.startAfterCommit(t);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return rets;
    }


    /**
     * Builds a flat list of tree nodes: one root labelled with Const.SCHOOL_NAME, then for each
     * education level a node of type 1 under the root, followed by a placeholder child of type 2
     * with id -1. String ids encode id, type and parent id: the root is "0-0#", a level with id 5
     * is "5-1-0-0#" and its placeholder is "default-5-1-0-0#". The last constructor argument
     * carries the numeric parent id, 0 for levels and the level id for placeholders.
     */
    @Override
    public List<MixedTreeDto> createMixedTreeDto() {
        List<MixedTreeDto> rets = new ArrayList<>();
        //root
        Long mainRootId = 0l;
        Long mainRootParentId = 0l;
        int typeRoot = 0;
        String rootId = String.valueOf(mainRootId) + "-" + String.valueOf(typeRoot) + "#";
        MixedTreeDto root = new MixedTreeDto(mainRootId, rootId, Const.SCHOOL_NAME, null, typeRoot, mainRootParentId);
        rets.add(root);
        //educationLevel and child
        List<EducationLevel> educationLevels = educationLevelRepository.findAll();
        for (EducationLevel educationLevel : educationLevels) {
            Long eduMainId = educationLevel.getId();
            Long eduMainParentId = mainRootId;
            int type = 1;
            String text = educationLevel.getName();
            String parentId = rootId;
            String eduLeafId = String.valueOf(eduMainId) + "-" + String.valueOf(type) + "-" + parentId;
            MixedTreeDto educationLevelLeaf = new MixedTreeDto(eduMainId, eduLeafId, text, parentId, type, eduMainParentId);
            rets.add(educationLevelLeaf);
            //educationLevel default child
            MixedTreeDto educationLevelDefaultChild = new MixedTreeDto(-1L, "default-" + eduLeafId, "default", eduLeafId, 2, eduMainId);
            rets.add(educationLevelDefaultChild);

        }
        return rets;
    }

	/**
	 * Builds a student's overall behavior summary: the per-year averages, their mean as the
	 * overall mark, and a classification label. A null or 0 studentId means the logged-in person;
	 * a user with ROLE_STUDENT asking for another id is redirected to their own. The
	 * classification is evaluated against the latest semester in which the student has marks,
	 * found by getSemester.
	 */
	@Override
	public StudentBehaviorMarkDto studentBehaviorMark(Long studentId) {
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		User user = null;
		if (authentication != null) {
			user = (User) authentication.getPrincipal();
		}
		// A missing id falls back to the logged-in person only when that user has a person id;
		// otherwise the given id is kept.
		if ((studentId == null || studentId == 0) && user != null && user.getPerson() != null && user.getPerson().getId() != null) {
			studentId = user.getPerson().getId();
		} else {
			// check: neu la student, khong phai user clicked va person dang login => co the hack
			boolean isStudent = false;
			isStudent = UserUtil.userHasRole(user, "ROLE_STUDENT");
			if (user != null && user.getPerson() != null && user.getPerson().getId() != null && isStudent && studentId != user.getPerson().getId()) {
				studentId = user.getPerson().getId();
			}
		}
		StudentBehaviorMarkDto result = new StudentBehaviorMarkDto();
		Student student = studentRepository.findById(studentId);
		List<StudentSchoolYearBehaviorMarkDto> listMark = new ArrayList<StudentSchoolYearBehaviorMarkDto>();
		// Only years with a positive average are returned, so years without marks do not pull the
		// mean down; e.g. year averages 80 and 90 give 85.
		listMark = calculateStudentSchoolYearBehaviorMarkBy(student);

		if (result.getSchoolYearBehaviorMarks() == null) {
			result.setSchoolYearBehaviorMarks(new ArrayList<StudentSchoolYearBehaviorMarkDto>());
		}
		result.getSchoolYearBehaviorMarks().clear();
		result.getSchoolYearBehaviorMarks().addAll(listMark);
		Double mark = 0D;
		Integer year = 0;
		String charSort = null;
		Long semesterId = null;
		Long schoolYearId = null;
		// getSemester picks the semester with the latest start date among those holding marks for
		// this student; its school year goes with it to classication.
		SemesterDto semester = getSemester(studentId);
		if (semester != null) {
			semesterId = semester.getId();
			if (semester.getSchoolYear() != null && semester.getSchoolYear().getId() != null) {
				schoolYearId = semester.getSchoolYear().getId();
			}
		}
		if (listMark != null && listMark.size() > 0) {
			year = listMark.size();
		}
		for (int i = 0; i < listMark.size(); i++) {
			StudentSchoolYearBehaviorMarkDto ssm = listMark.get(i);
			if (ssm.getMark() != null) {
				mark += ssm.getMark();
			}
		}
		if (year > 0) {
			mark = mark / year;
			// Without a semester that has marks no label is set, and only the numeric mean is
			// returned.
			if (mark != null && semesterId != null && schoolYearId != null) {
				Integer classication = behaviorMarkClassificationStandardService.classication(mark, schoolYearId, semesterId);

				// The SortMark code from classication is mapped to its display label; a code
				// outside these seven leaves the label null.
				if (classication != null && classication.equals(SortMark.excellent.getValue())) {
					charSort = "Xuất sắc";
				} else if (classication != null && classication.equals(SortMark.veryGood.getValue())) {
					charSort = "Tốt";
				} else if (classication != null && classication.equals(SortMark.good.getValue())) {
					charSort = "Khá";
				} else if (classication != null && classication.equals(SortMark.upperMiddle.getValue())) {
					charSort = "Trung bình khá";
				} else if (classication != null && classication.equals(SortMark.middle.getValue())) {
					charSort = "Trung bình";
				} else if (classication != null && classication.equals(SortMark.weak.getValue())) {
					charSort = "Yếu";
				} else if (classication != null && classication.equals(SortMark.poor.getValue())) {
					charSort = "Kém";
				}
			}
		}
		result.setMark(mark);
		result.setSort(charSort);
		result.setStudent(new StudentDto(student, 1));
		return result;
	}

	/**
	 * Walks calendar years from the student's admission year up to the current year, takes the
	 * first school year returned for each, and keeps the years whose computed average is above 0.
	 * A null admission year gives an empty list. e.g. three calendar years in range mean three
	 * school-year lookups and at most three entries.
	 */
	public List<StudentSchoolYearBehaviorMarkDto> calculateStudentSchoolYearBehaviorMarkBy(Student student) {
		List<StudentSchoolYearBehaviorMarkDto> ret = new ArrayList<>();
		Integer yearOfAdmission = student.getYearOfAdmission();
		int currentYear = DateTime.now().getYear();
		if (yearOfAdmission != null)
			for (int i = yearOfAdmission; i <= currentYear; i++) {
				List<SchoolYear> listYears = schoolYearService.getListSchoolYearByYear(i);
				SchoolYear schoolYear = null;
				if (listYears != null && listYears.size() > 0) {
					schoolYear = listYears.get(0);
				}
				StudentSchoolYearBehaviorMarkDto yearMark = calculateStudentSchoolYearBehaviorMark(student, schoolYear);
				// calculateStudentSchoolYearBehaviorMark always returns a DTO, with mark 0 when it
				// found no rows, so this test is what drops unmarked years.
				if (yearMark != null && yearMark.getMark() > 0) {
					ret.add(yearMark);
				}
			}
		return ret;
	}

	/**
	 * Averages, for each calendar year from admission to now, the record
	 * getByScholYearStudentIsLock returns for the first school year of that year, counting only
	 * positive marks. The mean is classified against the semester returned by getSemesterByInfo.
	 * The result carries no school year, so saveStudentSchoolYearBehaviorMark stores it under the
	 * student alone; e.g. year marks 78, 84 and 0 give (78+84)/2 = 81 and conversion 0.81.
	 */
	public StudentSchoolYearBehaviorMarkDto calculateStudentBehaviorMark(Student student) {

		StudentSchoolYearBehaviorMarkDto result = new StudentSchoolYearBehaviorMarkDto();
		List<StudentSemesterBehaviorMarkDto> listMark = new ArrayList<>();
		Integer yearOfAdmission = student.getYearOfAdmission();
		int currentYear = DateTime.now().getYear();
		if (yearOfAdmission != null) {
			for (int i = yearOfAdmission; i <= currentYear; i++) {
				List<SchoolYear> listYears = schoolYearService.getListSchoolYearByYear(i);
				SchoolYear schoolYear = null;
				if (listYears != null && listYears.size() > 0) {
					schoolYear = listYears.get(0);
				}
				if (student != null && student.getId() != null && schoolYear != null && schoolYear.getId() != null) {
					// A year without a school year, or without a positive record, adds nothing to
					// the average.
					StudentSemesterBehaviorMarkDto yearMark = studentSemesterBehaviorMarkRepository.getByScholYearStudentIsLock(student.getId(), schoolYear.getId());
					if (yearMark != null && yearMark.getMark() > 0) {
						listMark.add(yearMark);
					}
				}
			}
		}
		Double mark = 0D;
		Integer year = 0;
		String charSort = null;
		Long semesterId = null;

		Long schoolYearId = null;
		// The classification standard is taken for this semester and its school year, not for the
		// years being averaged.
		Semester semester = semesterRepository.getSemesterByInfo();
		if (semester != null) {
			semesterId = semester.getId();
			if (semester.getSchoolYear() != null && semester.getSchoolYear().getId() != null) {
				schoolYearId = semester.getSchoolYear().getId();
			}
		}
		if (listMark != null && listMark.size() > 0) {
			year = listMark.size();
		}
		for (int i = 0; i < listMark.size(); i++) {
			StudentSemesterBehaviorMarkDto ssm = listMark.get(i);
			if (ssm.getMark() != null) {
				mark += ssm.getMark();
			}
		}
		if (year > 0) {
			mark = mark / year;
			if (mark != null && semesterId != null && schoolYearId != null) {
				Integer classication = behaviorMarkClassificationStandardService.classication(mark, schoolYearId, semesterId);
				if (classication != null && classication.equals(SortMark.excellent.getValue())) {
					charSort = "Xuất sắc";
				} else if (classication != null && classication.equals(SortMark.veryGood.getValue())) {
					charSort = "Tốt";
				} else if (classication != null && classication.equals(SortMark.good.getValue())) {
					charSort = "Khá";
				} else if (classication != null && classication.equals(SortMark.upperMiddle.getValue())) {
					charSort = "Trung bình khá";
				} else if (classication != null && classication.equals(SortMark.middle.getValue())) {
					charSort = "Trung bình";
				} else if (classication != null && classication.equals(SortMark.weak.getValue())) {
					charSort = "Yếu";
				} else if (classication != null && classication.equals(SortMark.poor.getValue())) {
					charSort = "Kém";
				}
			}
		}
		result.setMark(mark);
		result.setMarkConversion(mark / 100);
		result.setSort(charSort);
		result.setStudent(new StudentDto(student, 1));
		return result;
	}

	/**
	 * Averages a student's semester marks in one school year. Only top-level semesters, those with
	 * no parent, are read, and every row getListBySemesterStudentIsLock returns counts once, so
	 * e.g. rows 70, 80 and 90 give 80 and conversion 0.8. The classification uses the
	 * latest-starting of those semesters that has rows, and every row is also returned in
	 * semesterMarks.
	 */
	@Override
	public StudentSchoolYearBehaviorMarkDto calculateStudentSchoolYearBehaviorMark(Student student, SchoolYear schoolYear) {

		StudentSchoolYearBehaviorMarkDto result = new StudentSchoolYearBehaviorMarkDto();
		Long semesterId = 0L;
		Date maxDate = null;
		List<StudentSemesterBehaviorMarkDto> listMark = new ArrayList<>();
		if (schoolYear != null && schoolYear.getSemesters() != null) {
			for (Semester semester : schoolYear.getSemesters()) {
				// Child semesters are skipped entirely; their marks reach the average only if the
				// repository returns them for the parent.
				if (semester.getParent() == null) {
					List<StudentSemesterBehaviorMarkDto> marks = studentSemesterBehaviorMarkRepository.getListBySemesterStudentIsLock(student.getId(), semester.getId());
					if (result.getSemesterMarks() == null) {
						result.setSemesterMarks(new ArrayList<StudentSemesterBehaviorMarkDto>());
					}
					// semesterId follows the semester with rows whose start date is latest, ties
					// going to the later one in iteration; a semester with a null start date is
					// replaced by the next semester that has rows.
					if (marks != null && marks.size() > 0 && maxDate == null) {
						semesterId = semester.getId();
						maxDate = semester.getStartDate();
					} else if (marks != null && marks.size() > 0 && maxDate != null && semester.getStartDate() != null && (maxDate.equals(semester.getStartDate()) || maxDate.before(semester.getStartDate()))) {
						semesterId = semester.getId();
						maxDate = semester.getStartDate();
					}
					result.getSemesterMarks().addAll(marks);
					listMark.addAll(marks);
				}
			}
		}
		Double mark = 0D;
		Integer year = 0;
		String charSort = null;
		if (listMark != null && listMark.size() > 0) {
			year = listMark.size();
		}
		for (int i = 0; i < listMark.size(); i++) {
			StudentSemesterBehaviorMarkDto ssm = listMark.get(i);
			if (ssm.getMark() != null) {
				mark += ssm.getMark();
			}
		}
		// With no rows the mark stays 0 and neither classification nor label is set.
		if (year > 0) {
			mark = mark / year;
			if (mark != null && semesterId != null && schoolYear.getId() != null) {
				Integer classication = behaviorMarkClassificationStandardService.classication(mark, schoolYear.getId(), semesterId);
				if (classication != null && classication.equals(SortMark.excellent.getValue())) {
					charSort = "Xuất sắc";
				} else if (classication != null && classication.equals(SortMark.veryGood.getValue())) {
					charSort = "Tốt";
				} else if (classication != null && classication.equals(SortMark.good.getValue())) {
					charSort = "Khá";
				} else if (classication != null && classication.equals(SortMark.upperMiddle.getValue())) {
					charSort = "Trung bình khá";
				} else if (classication != null && classication.equals(SortMark.middle.getValue())) {
					charSort = "Trung bình";
				} else if (classication != null && classication.equals(SortMark.weak.getValue())) {
					charSort = "Yếu";
				} else if (classication != null && classication.equals(SortMark.poor.getValue())) {
					charSort = "Kém";
				}
				result.setClassication(classication);
			}
		}
		result.setMark(mark);
		result.setMarkConversion(mark / 100);
		result.setSort(charSort);
		result.setSchoolYear(new SchoolYearDto(schoolYear));
		result.setStudent(new StudentDto(student, 1));
		return result;
	}

	/**
	 * Saves a batch of semester marks for the given semester, for admins, student managers and
	 * department managers; returns null when the user has none of these roles or no roles at all.
	 * Department managers are limited to students of their linked classes, whose ids go on to
	 * saveOrUpdateList. The school year comes from the semester, or stays 0 when the semester has
	 * none.
	 */
	@Override
	public List<StudentSemesterBehaviorMarkDto> saveList(List<StudentSemesterBehaviorMarkDto> list, Semester semester) {
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		User modifiedUser = null;
		LocalDateTime currentDate = LocalDateTime.now();
		String currentUserName = "Unknown User";
		if (!(authentication == null)) {
			modifiedUser = (User) authentication.getPrincipal();
			currentUserName = modifiedUser.getUsername();
		}
		if (modifiedUser != null && modifiedUser.getRoles() != null && (modifiedUser.getRoles()).size() > 0) {
			List<EnrollmentClassDto> listEn = new ArrayList<>();
			List<Long> listClassId = new ArrayList<>();
			boolean isAdmin = false;
			boolean isStudentManager = false;
			boolean isDepartmentManager = false;
			for (Role role : modifiedUser.getRoles()) {
				if (role.getAuthority().toLowerCase().equals("ROLE_ADMIN".toLowerCase())) {
					isAdmin = true;
				} else if (role.getAuthority().toLowerCase().equals("ROLE_STUDENT_MANAGERMENT".toLowerCase())) {
					isStudentManager = true;
				} else if (role.getAuthority().toLowerCase().equals("ROLE_DEPARTMENT_MANAGERMENT".toLowerCase())) {
					isDepartmentManager = true;
					listEn = enrollmentClassStaffService.findClassDtoByLoginedUser();
					if (listEn != null && listEn.size() > 0) {
						for (EnrollmentClassDto it : listEn) {
							listClassId.add(it.getId());
						}
					}
				}
			}
			// Teachers and students are refused here even though other listings accept them.
			if (isAdmin == false && isStudentManager == false && isDepartmentManager == false) {
				return null;
			}
			Long semesterId = semester.getId();
			Long schoolYearId = 0L;
			if (semester != null) {
				if (semester.getSchoolYear() != null && semester.getSchoolYear().getId() != null) {
					schoolYearId = semester.getSchoolYear().getId();
				}
			}
			List<StudentSemesterBehaviorMarkDto> ret = new ArrayList<>();
			if (list != null && list.size() > 0) {
				// An empty or null input list returns an empty list without touching the store.
				ret = this.saveOrUpdateList(list, schoolYearId, semesterId, isDepartmentManager, listClassId);
			}
			return ret;
		}

		return null;
	}

	/**
	 * Upserts each DTO that names a student, resolving the student by id or else by student code,
	 * and the record by id or else by student, school year and semester. Locked records are left
	 * untouched and are missing from the result, as are items skipped by the class restriction.
	 * Fields are copied only when present, a standard matched for the mark then overrides the sort
	 * code, and the semester and school year parameters are written onto every saved record.
	 */
	public List<StudentSemesterBehaviorMarkDto> saveOrUpdateList(List<StudentSemesterBehaviorMarkDto> list, Long schoolYearId,
			Long semesterId,boolean isDepartmentManager,List<Long> listId) {

		List<StudentSemesterBehaviorMarkDto> ret = new ArrayList<StudentSemesterBehaviorMarkDto>();
		
		Semester semester = null;
		SchoolYear schoolYear = null;
		if (semesterId != null ) {
			semester = semesterRepository.findById(semesterId);
		}
		if (schoolYearId != null) {
			schoolYear = schoolYearRepository.getOne(schoolYearId);
		}

		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		User modifiedUser = null;
		LocalDateTime currentDate = LocalDateTime.now();
		String currentUserName = "Unknown User";
		if (authentication != null) {
			modifiedUser = (User) authentication.getPrincipal();
			currentUserName = modifiedUser.getUsername();
		}
		
		for (StudentSemesterBehaviorMarkDto studentSemesterBehaviorMark : list) {
			Student student = null;
			if(studentSemesterBehaviorMark.getStudent() != null) {
				StudentSemesterBehaviorMark domain = null;
				// The class restriction applies only to department managers and only when listId
				// is non-empty; a student without a class passes it.
				if (studentSemesterBehaviorMark.getStudent() != null && studentSemesterBehaviorMark.getStudent().getId()!= null) {
					student = studentRepository.findById(studentSemesterBehaviorMark.getStudent().getId());
					// A department manager may only save marks for students of the given classes
					if(student!= null 
							&& student.getEnrollmentClass() != null
									&& isDepartmentManager
									&& listId != null
									&& listId.size() > 0) {
								Long enClassId = 0L;
								enClassId = student.getEnrollmentClass().getId();
								if(!listId.contains(enClassId)) {
									continue;
								}
						}
				}else if(studentSemesterBehaviorMark.getStudent().getStudentCode() != null) {
					// Lookup by student code is used only when the DTO's student carries no id.
					student = studentService.findByStudentCode(studentSemesterBehaviorMark.getStudent().getStudentCode());
					if(student!= null 
							&& student.getEnrollmentClass() != null
									&& isDepartmentManager
									&& listId != null
									&& listId.size() > 0) {
								Long enClassId = 0L;
								enClassId = student.getEnrollmentClass().getId();
								if(!listId.contains(enClassId)) {
									continue;
								}
						}
				}
				
				// A DTO id takes priority; the key lookup runs only when there is no id, and needs
				// positive semester and school-year ids and a resolved student.
				if (studentSemesterBehaviorMark != null && studentSemesterBehaviorMark.getId() != null) {
					domain = studentSemesterBehaviorMarkRepository.findById(studentSemesterBehaviorMark.getId());
					// A department manager may only update marks of students of the given classes
					if(domain != null
							&& domain.getStudent() != null
									&& domain.getStudent().getEnrollmentClass() != null
									&& isDepartmentManager
									&& listId != null
									&& listId.size() > 0
									&& !listId.contains(domain.getStudent().getEnrollmentClass().getId())) {
						continue;
					}
					if(domain!= null) {
						domain.setModifyDate(currentDate);
						domain.setModifiedBy(currentUserName);
					}
					
				}else if (semesterId != null && schoolYearId != null  
						&& semesterId > 0 && schoolYearId > 0 && student != null) {
					domain = studentSemesterBehaviorMarkRepository.getOneByStudentAndScholYearAndSemester(student.getId(),schoolYearId, semesterId);
				}

				// A record missing by id is created new; it is not looked up by key afterwards.
				if (domain == null) {
					domain = new StudentSemesterBehaviorMark();
					domain.setCreateDate(currentDate);
					domain.setCreatedBy(currentUserName);
				}

				// Only records whose lock flag is null or false are changed and saved; a locked
				// record produces no output entry.
				if (domain == null || domain.getIsLock() == null || !domain.getIsLock()) {
				if (student != null) {
					domain.setStudent(student);
				}

				if (studentSemesterBehaviorMark.getMark() != null) {
					domain.setMark(studentSemesterBehaviorMark.getMark());
				}

				// An explicit conversion wins; otherwise mark/100.0 is used, e.g. 72 gives 0.72.
				// Neither is changed when both are absent.
				if (studentSemesterBehaviorMark.getMarkConversion() != null) {
					domain.setMarkConversion(studentSemesterBehaviorMark.getMarkConversion());
				}else if (studentSemesterBehaviorMark.getMark() != null) {
					domain.setMarkConversion(studentSemesterBehaviorMark.getMark()/100.0);
				}
				
				if (studentSemesterBehaviorMark.getSortMark() != null) {
					domain.setSortMark(studentSemesterBehaviorMark.getSortMark());
				}
				if (studentSemesterBehaviorMark.getLevel() != null) {
					domain.setLevel(studentSemesterBehaviorMark.getLevel());
				}
				
				// The standard lookup uses the schoolYearId and semesterId parameters with the
				// record's current mark and student; a match overrides any sortMark copied above.
				BehaviorMarkClassificationStandard standard = behaviorMarkClassificationStandardRepository.getByMark(domain.getMark(), schoolYearId, semesterId, domain.getStudent());
				if(standard != null) {
					domain.setClassification(standard);
					domain.setSortMark(standard.getClassification());
				}
				
				// getOne returns a reference whose fields load on first access, which is enough
				// for setting the relation.
				domain.setSemester(semester);
				domain.setSchoolYear(schoolYear);			

				domain = studentSemesterBehaviorMarkRepository.save(domain);
				ret.add(new StudentSemesterBehaviorMarkDto(domain));
			}
		}
		}
		return ret;
	}

	/**
	 * Recomputes and saves two derived records for one student: the school-year average, stored
	 * with that school year, and the course-wide average, stored with no school year. It returns
	 * only the school-year record. The background thread of saveListStudentSemesterBehaviorMark
	 * calls this once per saved student.
	 */
	public StudentSemesterBehaviorMarkDto saveStudentSchoolYearBehaviorMark(StudentDto studentDto,Long schoolYearId) {
		SchoolYear schoolYear = schoolYearRepository.findFullSchoolYear(schoolYearId);
		
		Student student = studentRepository.findById(studentDto.getId());
		
		// findFullSchoolYear is used so the school year's semesters are available to the
		// averaging.
		StudentSchoolYearBehaviorMarkDto dto = calculateStudentSchoolYearBehaviorMark(student,schoolYear);
		StudentSemesterBehaviorMarkDto dtoSchoolYear = saveStudentSchoolYearBehaviorMark(dto);
		
		// The course average reads the year records, so it is computed after the school-year
		// record above has been saved.
		StudentSchoolYearBehaviorMarkDto dtoCourse = calculateStudentBehaviorMark(student);
		saveStudentSchoolYearBehaviorMark(dtoCourse);
		
		return dtoSchoolYear;
	}

	/**
	 * Upserts a derived record from an average DTO: by its id if present, else the student's
	 * record for the DTO's school year, else, when the DTO has no school year, the record keyed on
	 * the student alone. The DTOs built by the calculate methods carry no id, so the school-year
	 * and student lookups are the ones used, and both need the student to resolve. The sort code
	 * comes from MarkUtil on the mark; no semester or child rows are set.
	 */
	public StudentSemesterBehaviorMarkDto saveStudentSchoolYearBehaviorMark(
			StudentSchoolYearBehaviorMarkDto studentSemesterBehaviorMark) {
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		User modifiedUser = null;
		LocalDateTime currentDate = LocalDateTime.now();
		String currentUserName = "Unknown User";
		if (authentication != null) {
			modifiedUser = (User) authentication.getPrincipal();
			currentUserName = modifiedUser.getUsername();
		}
		Student student = null;
		if (null != studentSemesterBehaviorMark.getStudent() && null != studentSemesterBehaviorMark.getStudent().getId()) {
			student = studentRepository.findById(studentSemesterBehaviorMark.getStudent().getId());
		}
		
		StudentSemesterBehaviorMark domain = null;
		// A DTO whose school year is present but has a null id matches none of these branches and
		// creates a new record.
		if (studentSemesterBehaviorMark.getId() != null) {
			domain = studentSemesterBehaviorMarkRepository.findById(studentSemesterBehaviorMark.getId());
		} else if (studentSemesterBehaviorMark.getSchoolYear() != null && studentSemesterBehaviorMark.getSchoolYear().getId()!= null) {
			domain = studentSemesterBehaviorMarkRepository.getByScholYear(student.getId(), studentSemesterBehaviorMark.getSchoolYear().getId());
		} else if (studentSemesterBehaviorMark.getSchoolYear() == null) {
			domain = studentSemesterBehaviorMarkRepository.getByStudent(student.getId());
		}

		if (domain == null) {
			domain = new StudentSemesterBehaviorMark();
			domain.setCreateDate(currentDate);
			domain.setCreatedBy(currentUserName);
		}
		// Modify stamps are also set on a new record, so a fresh record carries both create and
		// modify stamps.
		if (domain!= null) {
			domain.setModifyDate(currentDate);
			domain.setModifiedBy(currentUserName);
		}
		if (student != null) {
			domain.setStudent(student);
		}
		// A null average leaves mark and sort code as stored.
		if(studentSemesterBehaviorMark.getMark() != null) {
			domain.setMark(studentSemesterBehaviorMark.getMark());
			domain.setSortMark(MarkUtil.convertSortMarkToInteger(studentSemesterBehaviorMark.getMark()));
		}
		
		if (studentSemesterBehaviorMark.getSchoolYear() != null && studentSemesterBehaviorMark.getSchoolYear().getId()!= null) {
			SchoolYear schoolYear = schoolYearRepository.findOne(studentSemesterBehaviorMark.getSchoolYear().getId());
			if (schoolYear != null) {
				domain.setSchoolYear(schoolYear);
			}
		}

		domain = studentSemesterBehaviorMarkRepository.save(domain);

		return new StudentSemesterBehaviorMarkDto(domain);
	}

	/**
	 * Unpaged list of existing marks only: it selects from marks without joining all students, so
	 * unmarked students do not appear. Role handling follows the paged query except that a student
	 * is limited by username through the name/code filter but not by student id. Returns null
	 * without a training base or role; lockListAll uses it to choose which records to lock.
	 */
	@Override
	public List<StudentSemesterBehaviorMarkDto> getListStudentSemesterBehaviorMarks(
			SearchStudentSemesterBehaviorMarkDto searchDto) {
		List<Long> lstTrainningBaseId = userTrainingBaseService.getTrainingBaseIdByLoginUser();
		if (lstTrainningBaseId != null && lstTrainningBaseId.size() > 0) {
			Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
			User modifiedUser = null;
			LocalDateTime currentDate = LocalDateTime.now();
			String currentUserName = "Unknown User";
			if (authentication != null) {
				modifiedUser = (User) authentication.getPrincipal();
				currentUserName = modifiedUser.getUsername();
			}
			if (modifiedUser != null && modifiedUser.getRoles() != null && modifiedUser.getRoles().size() > 0) {
				List<EnrollmentClassDto> listEn = new ArrayList<EnrollmentClassDto>();
				List<Long> listClassId = new ArrayList<Long>();
				boolean isAdmin = false;
				boolean isDepartmentManager = false;
				boolean isTeacher = false;
				boolean isStudent = false;
				for (Role role : modifiedUser.getRoles()) {
					if (role.getAuthority().toLowerCase().equals("ROLE_ADMIN".toLowerCase())
							|| role.getAuthority().toLowerCase().equals("ROLE_STUDENT_MANAGERMENT".toLowerCase())) {
						isAdmin = true;
					} else if (role.getAuthority().toLowerCase().equals("ROLE_TEACHER".toLowerCase())) {
						isTeacher = true;
						listEn = enrollmentClassStaffService.findClassDtoByLoginedUser();
						if (listEn != null && listEn.size() > 0) {
							for (EnrollmentClassDto item : listEn) {
								listClassId.add(item.getId());
							}
						}
					} else if (role.getAuthority().toLowerCase().equals("ROLE_DEPARTMENT_MANAGERMENT".toLowerCase())) {
						isDepartmentManager = true;
						listEn = enrollmentClassStaffService.findClassDtoByLoginedUser();
						if (listEn != null && listEn.size() > 0) {
							for (EnrollmentClassDto item : listEn) {
								listClassId.add(item.getId());
							}
						}
					} else if (role.getAuthority().toLowerCase().equals("ROLE_STUDENT".toLowerCase())) {
						isStudent = true;
						listEn = enrollmentClassStaffService.findClassDtoByLoginedUser();
						if (listEn != null && listEn.size() > 0) {
							for (EnrollmentClassDto item : listEn) {
								listClassId.add(item.getId());
							}
						}

						// A student's search is narrowed through the LIKE filter on code or
						// display name using their username.
						searchDto.setNameCode(modifiedUser.getUsername());
					}
				}

				if (listClassId != null && listClassId.size() > 0) {
					searchDto.setEnrolmentClassIds(listClassId);
				}
				// The path sm.student in the constructor and WHERE clause is an implicit inner
				// join, so marks without a student are not returned.
				String sql = "select new com.calrerix.education.dto.StudentSemesterBehaviorMarkDto(sm,sm.student) from StudentSemesterBehaviorMark sm ";
				String whereClause = " where 1=1 ";

				if (searchDto.getCourseYearId() != null && searchDto.getCourseYearId() > 0) {
					whereClause += " AND (sm.student.enrollmentClass.courseyear.id = :courseYearId)";
				}
				if (searchDto.getDepartmentId() != null && searchDto.getDepartmentId() > 0) {
					whereClause += " AND (sm.student.enrollmentClass.department.id = :departmentId)";
				}

				if (searchDto.getSpecialityId() != null && searchDto.getSpecialityId() > 0) {
					whereClause += " AND (sm.student.enrollmentClass.speciality.id = :specialityId)";
				}
				if (searchDto.getEnrolmentClassId() != null && searchDto.getEnrolmentClassId() > 0) {
					whereClause += " AND sm.student.enrollmentClass.id = :enrollmentClassId ";
				}

				if (searchDto.getNameCode() != null && searchDto.getNameCode().length() > 0) {
					whereClause += " AND  (sm.student.studentCode like  :studentCode or sm.student.displayName like :studentCode) ";
				}
				if (searchDto.getTrainingBaseId() != null && searchDto.getTrainingBaseId() > 0) {
					whereClause += " and (sm.student.enrollmentClass.trainingBase.id =:trainingBaseId) ";
				} else {
					whereClause += " and sm.student.enrollmentClass.trainingBase.id in (:lstTrainningBaseId) ";
				}
				if (searchDto.getEnrolmentClassIds() != null && searchDto.getEnrolmentClassIds().size() > 0) {
					whereClause += " and sm.student.enrollmentClass.id in (:lstClassId) ";
				}
				// The semester is a plain WHERE filter here; a school year in the search is not
				// used.
				if (searchDto.getSemesterId() != null && searchDto.getSemesterId() > 0) {
					whereClause += " AND sm.semester.id = :semesterId ";
				}

				sql += whereClause;

				sql += " order by sm.student.firstName asc, sm.student.lastName asc ";
				Query q = manager.createQuery(sql, StudentSemesterBehaviorMarkDto.class);

				if (searchDto.getCourseYearId() != null && searchDto.getCourseYearId() > 0) {
					q.setParameter("courseYearId", searchDto.getCourseYearId());
				}
				if (searchDto.getDepartmentId() != null && searchDto.getDepartmentId() > 0) {
					q.setParameter("departmentId", searchDto.getDepartmentId());
				}

				if (searchDto.getSpecialityId() != null && searchDto.getSpecialityId() > 0) {
					q.setParameter("specialityId", searchDto.getSpecialityId());
				}
				if (searchDto.getEnrolmentClassId() != null && searchDto.getEnrolmentClassId() > 0) {
					q.setParameter("enrollmentClassId", searchDto.getEnrolmentClassId());
				}

				if (searchDto.getNameCode() != null && searchDto.getNameCode().length() > 0) {
					q.setParameter("studentCode", '%' + searchDto.getNameCode() + '%');
				}
				if (searchDto.getTrainingBaseId() != null && searchDto.getTrainingBaseId() > 0) {
					q.setParameter("trainingBaseId", searchDto.getTrainingBaseId());
				} else {
					q.setParameter("lstTrainningBaseId", lstTrainningBaseId);
				}
				if (searchDto.getEnrolmentClassIds() != null && searchDto.getEnrolmentClassIds().size() > 0) {
					q.setParameter("lstClassId", searchDto.getEnrolmentClassIds());
				}

				if (searchDto.getSemesterId() != null && searchDto.getSemesterId() > 0) {
					q.setParameter("semesterId", searchDto.getSemesterId());
				}

				List<StudentSemesterBehaviorMarkDto> list = q.getResultList();
				return list;
			} else
				return null;
		} else
			return null;
	}

	/**
	 * Returns the student whose id equals the logged-in user's person id; it needs an
	 * authenticated user with a person.
	 */
	@Override
	public StudentDto getCurrentStudent() {
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		User user = null;
		if (authentication != null) {
			user = (User) authentication.getPrincipal();
		}
		Long person_id = user.getPerson().getId();
		Student student = studentService.findById(person_id); 
		StudentDto dto = new StudentDto(student);
		return dto;
	}

	/**
	 * Returns a student's record for a school year and semester enriched for display, or, when
	 * none exists and the marking window is over, a zero record created on the spot. The
	 * enrichment adds the maximum total from the criteria of the student's course year, the
	 * semester learning mark, and classification codes for the student, CVHT and department
	 * totals, exposed only up to the record's level. The save paths also use it as their lock
	 * check, calling it through the injected service.
	 */
	@Override
	public StudentSemesterBehaviorMarkDto findStudentSemesterBehaviorMarkByStudentId(Long StudentId, Long SchoolYearId,
			Long semesterId) {
		
		StudentSemesterBehaviorMarkDto dto = studentSemesterBehaviorMarkRepository.getByScholYearAndSemester(StudentId, SchoolYearId, semesterId);
		
		Student student = studentRepository.findById(StudentId);
		
		// Enrichment needs both the record and the student's course year; otherwise the record is
		// returned as read.
		if(dto !=null && student != null && student.getEnrollmentClass() != null && student.getEnrollmentClass().getCourseyear() != null && student.getEnrollmentClass().getCourseyear().getId() != null) {
			Long courseYearId = student.getEnrollmentClass().getCourseyear().getId();
			Double total = behaviorMarkCriteriaService.sumMark(courseYearId, semesterId);
			dto.setTotalMarkMax(total);
			
			Double learningMarkSemester = studentSemesterSummaryMarkRepository.getLearningMark4(StudentId, semesterId);
			dto.setLearningMarkSemester(learningMarkSemester);
			
			// All three totals are classified against the same school year and semester; which
			// results are exposed depends on the level below.
			Integer standStudent  = behaviorMarkClassificationStandardService.classication(dto.getTotalMarkStudent(), SchoolYearId, semesterId);
			Integer standCVHT  = behaviorMarkClassificationStandardService.classication(dto.getTotalMarkCVHT(), SchoolYearId, semesterId);
			Integer standDep = behaviorMarkClassificationStandardService.classication(dto.getTotalMarktDepartment(), SchoolYearId, semesterId);
			
			// Level 1 exposes the student's code; level 2 adds the CVHT code; level 3 or more adds
			// the department code. e.g. a level-2 record gets sortMarkStudent and sortMarkCVHT
			// while sortMarkDep keeps what the DTO held.
			if(dto.getLevel() != null && dto.getLevel() == 1 ) {
				dto.setSortMarkStudent(standStudent);
			}else if(dto.getLevel() != null && dto.getLevel() == 2 ) {
				dto.setSortMarkStudent(standStudent);
				dto.setSortMarkCVHT(standCVHT);
			}else if(dto.getLevel() != null && dto.getLevel() >= 3 ) {
				dto.setSortMarkStudent(standStudent);
				dto.setSortMarkCVHT(standCVHT);
				dto.setSortMarkDep(standDep);
			}
		}
		
		// The zero-record path runs only when no record was found; it needs the semester's marking
		// start and end.
		if (dto == null) {
			Semester semester = semesterRepository.findById(semesterId);
			
			Long courseYearId = 0L;
			if (semester != null && semester.getBehaviorMarkStart() != null && semester.getBehaviorMarkEnd() != null) {

				Date date = new Date();
				// A zero record is made only when the current time is at or after the marking
				// start and strictly after the marking end; before or during the window null is
				// returned.
				if (date.equals(semester.getBehaviorMarkStart()) || date.after(semester.getBehaviorMarkStart())) {
					if (date.after(semester.getBehaviorMarkEnd())) {

						// xet xem hoc sinh co thoi hoc hay khong
						boolean isLeaveSchool = false;
						Date endDateSemester = semester.getEndDate();

						// isLeaveSchool is replayed from the student's status entries: baoLuu,
						// biDuoiHoc, chuyenTruong, thoiHoc and xoaTen set it, quayTroLai clears
						// it. startCurrent holds the start date of the entry that last moved it;
						// an entry starting before startCurrent still moves the flag but leaves
						// startCurrent. Entries starting after the semester end count only if they
						// belong to this semester; entries starting on or before it count whatever
						// semester they name.
						Date startCurrent = null;
						if (student.getStudentStatusStudentSemesters() != null
								&& student.getStudentStatusStudentSemesters().size() > 0) {
							for (StudentStatusStudentSemester item : student.getStudentStatusStudentSemesters()) {
								if (!item.getStartDate().equals(endDateSemester)
										&& !item.getStartDate().before(endDateSemester)) {
									if (item.getSemester() != null && item.getSemester().equals(semester)) {
										if (startCurrent != null && startCurrent.after(item.getStartDate())) {
											if (item.getStatus() != null && (item.getStatus().equals(EducationConstant.StudentStatus.baoLuu.getValue()) || // bao
																																			// luu
													item.getStatus().equals(EducationConstant.StudentStatus.biDuoiHoc
															.getValue())
													|| item.getStatus()
															.equals(EducationConstant.StudentStatus.chuyenTruong
																	.getValue())
													|| item.getStatus()
															.equals(EducationConstant.StudentStatus.thoiHoc
																	.getValue())
													|| item.getStatus()
															.equals(EducationConstant.StudentStatus.xoaTen
																	.getValue())// xoa ten
											)) {
												isLeaveSchool = true;
											} else if (item.getStatus() != null
													&& item.getStatus().equals(
															EducationConstant.StudentStatus.quayTroLai.getValue())) {
												isLeaveSchool = false;
											}
										} else {
											if (item.getStatus() != null && (item.getStatus()
													.equals(EducationConstant.StudentStatus.baoLuu.getValue()) ||
											// bao luu
													item.getStatus()
															.equals(EducationConstant.StudentStatus.biDuoiHoc
																	.getValue())
													|| item.getStatus()
															.equals(EducationConstant.StudentStatus.chuyenTruong
																	.getValue())
													|| item.getStatus()
															.equals(EducationConstant.StudentStatus.thoiHoc
																	.getValue())
													|| item.getStatus()
															.equals(EducationConstant.StudentStatus.xoaTen
																	.getValue())// xoa ten
											)) {
												isLeaveSchool = true;
												startCurrent = item.getStartDate();
											} else if (item.getStatus() != null && item.getStatus()
													.equals(EducationConstant.StudentStatus.quayTroLai.getValue())) {
												isLeaveSchool = false;
												startCurrent = item.getStartDate();
											}
										}
									}
								} else {
									if (startCurrent != null && startCurrent.after(item.getStartDate())) {
										if (item.getStatus() != null && (item.getStatus()
												.equals(EducationConstant.StudentStatus.baoLuu.getValue()) ||
										// bao luu
												item.getStatus().equals(
														EducationConstant.StudentStatus.biDuoiHoc.getValue())
												|| item.getStatus().equals(
														EducationConstant.StudentStatus.chuyenTruong.getValue())
												|| item.getStatus().equals(
														EducationConstant.StudentStatus.thoiHoc.getValue())
												|| item.getStatus()
														.equals(EducationConstant.StudentStatus.xoaTen.getValue())// xoa
																													// ten
										)) {
											isLeaveSchool = true;
										} else if (item.getStatus() != null && item.getStatus()
												.equals(EducationConstant.StudentStatus.quayTroLai.getValue())) {
											isLeaveSchool = false;
										}
									} else {
										if (item.getStatus() != null && (item.getStatus()
												.equals(EducationConstant.StudentStatus.baoLuu.getValue()) ||
										// bao luu
												item.getStatus().equals(
														EducationConstant.StudentStatus.biDuoiHoc.getValue())
												|| item.getStatus().equals(
														EducationConstant.StudentStatus.chuyenTruong.getValue())
												|| item.getStatus().equals(
														EducationConstant.StudentStatus.thoiHoc.getValue())
												|| item.getStatus()
														.equals(EducationConstant.StudentStatus.xoaTen.getValue())// xoa
																													// ten
										)) {
											isLeaveSchool = true;
											startCurrent = item.getStartDate();
										} else if (item.getStatus() != null
												&& item.getStatus().equals(
														EducationConstant.StudentStatus.quayTroLai.getValue())) {
											isLeaveSchool = false;
											startCurrent = item.getStartDate();
										}
									}
								}
							}
						}

						if (!isLeaveSchool) { // neu khong bi thoi hoc thi moi asave ve 0
							// The zero record has level 1, mark 0, a fixed note, and a 0 mark for
							// every criterion of the course year and semester that has a parent;
							// root criteria are left out, as the save path would skip them anyway.
							dto = new StudentSemesterBehaviorMarkDto();
							dto.setSemester(new SemesterDto(semester));
							
							if(SchoolYearId != null) {
								SchoolYear sy = schoolYearRepository.findOne(SchoolYearId);
								if(sy != null) {
									dto.setSchoolYear(new SchoolYearDto(sy));
								}
							}

							if (student != null) {
								dto.setStudent(new StudentDto(student, 1));
								if (student.getEnrollmentClass() != null
										&& student.getEnrollmentClass().getCourseyear() != null) {
									courseYearId = student.getEnrollmentClass().getCourseyear().getId();
								}

							}
							dto.setLevel(1);
							dto.setMark(0D);
							dto.setNote("Sinh viên không chấm điểm rèn luyện!");

							// With courseYearId left at 0, for a student without class or course
							// year, getListBy is asked for course year 0.
							List<BehaviorMarkCriteriaDto> listBehaviorMark = new ArrayList<BehaviorMarkCriteriaDto>();
							listBehaviorMark = behaviorMarkCriteriaService.getListBy(courseYearId, semesterId);
							if (listBehaviorMark != null && listBehaviorMark.size() > 0) {
								List<StudentBehaviorCriteriaMarkDto> lst = new ArrayList<StudentBehaviorCriteriaMarkDto>();
								for (BehaviorMarkCriteriaDto item : listBehaviorMark) {
									StudentBehaviorCriteriaMarkDto sbcm = new StudentBehaviorCriteriaMarkDto();
									sbcm.setBehaviorMarkCriteria(item);
									if (item.getParent() != null) {
										sbcm.setMark(0D);
										lst.add(sbcm);
									}
								}
								if (lst != null && lst.size() > 0) {
									dto.setStudentBehaviorCriteriaMarks(lst);
								}
							}
							// Saved with isCheck false because the window has already closed; the
							// save still applies the caller's role checks. On success the record
							// is read again through this method, which now finds it and takes the
							// enrichment branch instead of creating another.
							dto = saveStudentSemesterBehaviorMark(dto, false);
							if (dto != null && dto.getId() != null) {
								dto = findStudentSemesterBehaviorMarkByStudentId(StudentId, SchoolYearId, semesterId);
							}
						}
					}
				}
			}
		}
		return dto;
	}

	/**
	 * Returns the logged-in person's own record for a school year and semester, with only the
	 * student-total classification filled in; it needs an authenticated user with a person.
	 */
	@Override
	public StudentSemesterBehaviorMarkDto findStudentSemesterBehaviorMarkByStudent(Long SchoolYearId, Long semesterId) {
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		User user = null;
		if (authentication != null) {
			user = (User) authentication.getPrincipal();
		}
		Long studentId = user.getPerson().getId();
		StudentSemesterBehaviorMarkDto dto = studentSemesterBehaviorMarkRepository.getByScholYearAndSemester(studentId,
				SchoolYearId, semesterId);
		if (dto != null) {
			dto.setSortMarkStudent(behaviorMarkClassificationStandardService.classication(dto.getTotalMarkStudent(),
					SchoolYearId, semesterId));
		}
		return dto;
	}

	/**
	 * Copies one mark column into the next for every record of a period in the user's linked
	 * classes, or in all classes for admins and student managers with no linked classes. Type
	 * role_teacher copies each child row's student mark into the teacher column; type
	 * role_department_managerment copies the teacher column into the department column,
	 * re-classifies by the stored header mark and stamps level 3. The header mark itself is not
	 * recomputed. Returns true only when at least one record was loaded and saved.
	 */
	@Override
	public boolean copyAllStudentSemesterBehaviorMark(Integer type, Long schoolYearId, Long semesterId) {
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		User modifiedUser = null;
		LocalDateTime currentDate = LocalDateTime.now();
		String currentUserName = "Unknown User";
		if (authentication != null) {
			modifiedUser = (User) authentication.getPrincipal();
			currentUserName = modifiedUser.getUsername();
		}
		if (modifiedUser != null && modifiedUser.getRoles() != null && modifiedUser.getRoles().size() > 0) {
			boolean isAdmin = false;
			boolean isDepartmentManager = false;
			boolean isStudentManager = false;
			boolean isTeacher = false;
			for (Role role : modifiedUser.getRoles()) {
				if (role.getAuthority().toLowerCase().equals("ROLE_ADMIN".toLowerCase())) {
					isAdmin = true;
				} else if (role.getAuthority().toLowerCase()
						.equals("ROLE_STUDENT_MANAGERMENT".toLowerCase())) {
					isStudentManager = true;
				} else if (role.getAuthority().toLowerCase()
						.equals("ROLE_DEPARTMENT_MANAGERMENT".toLowerCase())) {
					isDepartmentManager = true;
				} else if (role.getAuthority().toLowerCase().equals("ROLE_TEACHER".toLowerCase())) {
					isTeacher = true;
				}
			}

			if (!isAdmin && !isStudentManager && !isDepartmentManager && !isTeacher) {
				return false;
			}
			// The linked classes restrict the copy for every role, admins included, whenever the
			// list is non-empty.
			List<EnrollmentClassDto> listEnrollmentClassDto = enrollmentClassStaffService.findClassDtoByLoginedUser();
			// Without linked classes only admins and student managers continue; a teacher or
			// department manager gets false.
			if (listEnrollmentClassDto == null || listEnrollmentClassDto.size() <= 0) {
				if (!isAdmin && !isStudentManager) {
					return false;
				}
			}

			List<Long> listEnrollmentClassId = null;
			if (listEnrollmentClassDto != null && listEnrollmentClassDto.size() > 0) {
				listEnrollmentClassId = new ArrayList<Long>();
				for (EnrollmentClassDto enrollmentClassDto : listEnrollmentClassDto) {
					listEnrollmentClassId.add(enrollmentClassDto.getId());
				}
			}
			List<StudentSemesterBehaviorMark> listData = null;
			if (listEnrollmentClassId != null && listEnrollmentClassId.size() > 0) {
				// Each query is chosen by both role and requested type; a type the user's roles do
				// not allow loads nothing and the method returns false.
				if (isTeacher && type.equals(EducationConstant.TypeOfRoleCopyAllStudentSemesterBehaviorMark.role_teacher.getValue())) {
					listData = this.studentSemesterBehaviorMarkRepository
							.findAllByRoleTeacherNew(schoolYearId, semesterId, listEnrollmentClassId);
				} else if ((isAdmin || isStudentManager || isDepartmentManager) && type.equals(EducationConstant.TypeOfRoleCopyAllStudentSemesterBehaviorMark.role_department_managerment.getValue())) {
					listData = this.studentSemesterBehaviorMarkRepository
							.findAllByRoleDepartmentManagermentNew(schoolYearId, semesterId, listEnrollmentClassId);
				}
			} else {
				if (isTeacher && type.equals(EducationConstant.TypeOfRoleCopyAllStudentSemesterBehaviorMark.role_teacher.getValue())) {
					listData = this.studentSemesterBehaviorMarkRepository.findAllByRoleTeacherNew(schoolYearId,
											semesterId);
				} else if ((isAdmin || isStudentManager || isDepartmentManager) && type.equals(EducationConstant.TypeOfRoleCopyAllStudentSemesterBehaviorMark.role_department_managerment.getValue())) {
					listData = this.studentSemesterBehaviorMarkRepository.findAllByRoleDepartmentManagermentNew(
											schoolYearId, semesterId);
				}
			}

			List<StudentSemesterBehaviorMark> listEntity = null;
			if (listData != null && listData.size() > 0) {
				listEntity = new ArrayList<StudentSemesterBehaviorMark>();
				for (StudentSemesterBehaviorMark domain : listData) {
					domain.setModifyDate(currentDate);
					domain.setModifiedBy(currentUserName);

					if(domain.getStudentBehaviorCriteriaMarks() !=null && domain.getStudentBehaviorCriteriaMarks().size() > 0) {
						Set<StudentBehaviorCriteriaMark> dts = new HashSet<StudentBehaviorCriteriaMark>();
						for (StudentBehaviorCriteriaMark dto : domain.getStudentBehaviorCriteriaMarks()) {
							dto.setModifyDate(currentDate);
							dto.setModifiedBy(currentUserName);
							// The copy is per child row; a record without child rows is still
							// saved with new stamps and level.
							if (type.equals(EducationConstant.TypeOfRoleCopyAllStudentSemesterBehaviorMark.role_teacher.getValue())) {
								dto.setMark_teacher(dto.getMark());
							} else if (type.equals(EducationConstant.TypeOfRoleCopyAllStudentSemesterBehaviorMark.role_department_managerment.getValue())) {
								dto.setMark_department_managerment(dto.getMark_teacher());
							}
						}
					}
					
					if ((isAdmin || isStudentManager || isDepartmentManager) && type.equals(EducationConstant.TypeOfRoleCopyAllStudentSemesterBehaviorMark.role_department_managerment.getValue())) {
						BehaviorMarkClassificationStandard standard = behaviorMarkClassificationStandardRepository
								.getByMark(domain.getMark(), domain.getSchoolYear().getId(),
										domain.getSemester().getId(), domain.getStudent());
						if (standard != null) {
							domain.setClassification(standard);
							domain.setSortMark(standard.getClassification());
						}
						domain.setLevel(3);
					} else if (isTeacher) {
						domain.setLevel(2);
					}

					listEntity.add(domain);
				}
				
				// All records are saved together, then history is written one record at a time
				// with the level just set.
				studentSemesterBehaviorMarkRepository.save(listEntity);
				 
				if(listEntity != null && listEntity.size() > 0) {
					for (StudentSemesterBehaviorMark studentSemesterBehaviorMark : listEntity) {
						studentSemesterBehavoirMarkHistoryService.editStudentSemesterBehaviorMarkHistory(studentSemesterBehaviorMark,studentSemesterBehaviorMark.getMark(),studentSemesterBehaviorMark.getLevel());
					}
				}
				
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * Returns null when either id is null, true when any child criterion mark exists for the given
	 * course year and semester ids as the repository query receives them, and false otherwise.
	 */
	@Override
	public Boolean checkUsedOrNot(Long courseYearId, Long semesterId) {
		if (courseYearId != null && semesterId != null) {
			List<StudentBehaviorCriteriaMark> listData = this.studentBehaviorCriteriaMarkRepository
					.getByschoolYearIdAndsemesterId(courseYearId, semesterId);
			if (listData != null && listData.size() > 0) {
				return true;
			}
		} else {
			return null;
		}
		return false;
	}


    /**
     * Unpaged form of the student-with-mark listing used by the reports: same role narrowing and
     * right join as the paged query, no student-id filter. Rows are ordered by department name,
     * speciality name, class code and student name, and the report grouping keeps that order
     * within each group.
     */
    @Override
    public List<StudentSemesterBehaviorMarkDto> getAllStudentSemesterBehaviorMarks2(
            SearchStudentSemesterBehaviorMarkDto searchDto) {
        List<Long> lstTrainningBaseId = userTrainingBaseService.getTrainingBaseIdByLoginUser();
        if (lstTrainningBaseId != null && lstTrainningBaseId.size() > 0) {
            Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
            User modifiedUser = null;
            LocalDateTime ld = LocalDateTime.now();
            String currentUserName = "Unknown User";
            if (authentication != null) {
                modifiedUser = (User) authentication.getPrincipal();
                currentUserName = modifiedUser.getUsername();
            }
            if (modifiedUser != null && modifiedUser.getRoles() != null && modifiedUser.getRoles().size() > 0) {
                //lấy về id lớp mà đang login
                List<EnrollmentClassDto> listEn = new ArrayList<EnrollmentClassDto>();
                List<Long> listClassId = new ArrayList<Long>();
                boolean isAdmin = false;
                boolean isDepartmentManager = false;
                boolean isTeacher = false;
                boolean isStudent = false;
                for (Role role : modifiedUser.getRoles()) {
                    if (role.getAuthority().toLowerCase().equals("ROLE_ADMIN".toLowerCase())
                            || role.getAuthority().toLowerCase().equals("ROLE_STUDENT_MANAGERMENT".toLowerCase())) {
                    	isAdmin = true;
                    } else if (role.getAuthority().toLowerCase().equals("ROLE_TEACHER".toLowerCase())) {
                    	isTeacher = true;
                        listEn = enrollmentClassStaffService.findClassDtoByLoginedUser();
                        if (listEn != null && listEn.size() > 0) {
                            for (EnrollmentClassDto item : listEn) {
                                listClassId.add(item.getId());
                            }
                        }
                    } else if (role.getAuthority().toLowerCase().equals("ROLE_DEPARTMENT_MANAGERMENT".toLowerCase())) {
                    	isDepartmentManager = true;
                        listEn = enrollmentClassStaffService.findClassDtoByLoginedUser();
                        if (listEn != null && listEn.size() > 0) {
                            for (EnrollmentClassDto item : listEn) {
                                listClassId.add(item.getId());
                            }
                        }
                    } else if (role.getAuthority().toLowerCase().equals("ROLE_STUDENT".toLowerCase())) {
                    	isStudent = true;
                        listEn = enrollmentClassStaffService.findClassDtoByLoginedUser();
                        if (listEn != null && listEn.size() > 0) {
                            for (EnrollmentClassDto item : listEn) {
                                listClassId.add(item.getId());
                            }
                        }
                        searchDto.setNameCode(modifiedUser.getUsername());
                    }
                }
                if (listClassId != null && listClassId.size() > 0) {
                    searchDto.setEnrolmentClassIds(listClassId);
                }
                String whereClause = "";
                String joinClause = "";
                String clause = "";
                if (searchDto.getSemesterId() != null && searchDto.getSemesterId() > 0) {
                    joinClause = " right join sm.student s on sm.semester.id=:semesterId ";
                }else if (searchDto.getSchoolYearId() != null && searchDto.getSchoolYearId() > 0) {
                    joinClause = " right join sm.student s on sm.schoolYear.id=:schoolYearId ";
                }else {
                    // Same right join as above but with no semester condition. It applies when
                    // neither a semester id nor a school year id above 0 is given.
                    joinClause = " right join sm.student s ";
                }
                String sql = "select new com.calrerix.education.dto.StudentSemesterBehaviorMarkDto(sm,s) from StudentSemesterBehaviorMark sm "+joinClause+" where 1 = 1 ";
                String sqlCount = "select COUNT(s) from StudentSemesterBehaviorMark sm "+joinClause+" where 1 = 1 ";
                
                
                // Filters on the student alias s are added only when a join clause was built, and
                // every branch above builds one.
                if (searchDto.getEnrolmentClassId() != null && joinClause !=null && joinClause.length()>0) {
                    whereClause = whereClause + "and s.enrollmentClass.id =:enrolmentClassId ";
                }
                if (searchDto.getCourseYearId() != null && joinClause !=null && joinClause.length()>0) {
                    whereClause = whereClause + "and s.enrollmentClass.courseyear.id =:courseYearId ";
                }
                if (searchDto.getSpecialityId() != null && joinClause !=null && joinClause.length()>0) {
                    whereClause = whereClause + "and s.enrollmentClass.speciality.id =:specialityId ";
                }
                if (searchDto.getDepartmentId() != null && joinClause !=null && joinClause.length()>0) {
                    whereClause = whereClause + "and s.enrollmentClass.department.id =:departmentId ";
                }
                if (searchDto.getNameCode() != null && searchDto.getNameCode().length() > 0) {
                    whereClause = whereClause + " AND  (s.studentCode like  :studentCode or s.displayName like :studentCode) ";
                }
				// A given trainingBaseId is applied on top of the user's training-base list,
				// unlike the paged query where it replaces the list.
				if (searchDto.getTrainingBaseId() != null && searchDto.getTrainingBaseId() > 0) {
                    whereClause = whereClause + " and (s.enrollmentClass.trainingBase.id =:trainingBaseId) ";
                }
                // The user's training-base list is always part of this query and is always bound
                // below.
                whereClause = whereClause + " and s.enrollmentClass.trainingBase.id in (:lstTrainningBaseId) ";
                //xu ly truong hop tim theo nhieu lop
                if (searchDto.getEnrolmentClassIds() != null && searchDto.getEnrolmentClassIds().size() > 0) {
                    whereClause = whereClause + " and s.enrollmentClass.id in (:lstClassId) ";
                }
                
				sql = sql + whereClause;
                sqlCount = sqlCount + whereClause;
                // The department and speciality order lets consecutive rows share a department,
                // which the department report relies on for readable groups.
                sql = sql + " order by s.enrollmentClass.department.name asc,s.enrollmentClass.speciality.name asc, s.enrollmentClass.classCode asc, s.firstName asc, s.lastName asc ";
                Query q = manager.createQuery(sql, StudentSemesterBehaviorMarkDto.class);
                Query qCount = manager.createQuery(sqlCount);
                if (searchDto.getEnrolmentClassId() != null) {
                    q.setParameter("enrolmentClassId", searchDto.getEnrolmentClassId());
                    qCount.setParameter("enrolmentClassId", searchDto.getEnrolmentClassId());
                }
                if (searchDto.getCourseYearId() != null) {
                    q.setParameter("courseYearId", searchDto.getCourseYearId());
                    qCount.setParameter("courseYearId", searchDto.getCourseYearId());
                }
                if (searchDto.getSpecialityId() != null) {
                    q.setParameter("specialityId", searchDto.getSpecialityId());
                    qCount.setParameter("specialityId", searchDto.getSpecialityId());
                }
                if (searchDto.getDepartmentId() != null) {
                    q.setParameter("departmentId", searchDto.getDepartmentId());
                    qCount.setParameter("departmentId", searchDto.getDepartmentId());
                }
                if (searchDto.getEnrolmentClassId() != null) {
                    q.setParameter("enrolmentClassId", searchDto.getEnrolmentClassId());
                    qCount.setParameter("enrolmentClassId", searchDto.getEnrolmentClassId());
                }
                if (searchDto.getNameCode() != null && searchDto.getNameCode().length() > 0) {
                    q.setParameter("studentCode", '%' + searchDto.getNameCode() + '%');
                    qCount.setParameter("studentCode", '%' + searchDto.getNameCode() + '%');
                }
                if (searchDto.getTrainingBaseId() != null && searchDto.getTrainingBaseId() > 0) {
                    q.setParameter("trainingBaseId", searchDto.getTrainingBaseId());
                    qCount.setParameter("trainingBaseId", searchDto.getTrainingBaseId());
                }
                q.setParameter("lstTrainningBaseId", lstTrainningBaseId);
                qCount.setParameter("lstTrainningBaseId", lstTrainningBaseId);
                if (searchDto.getEnrolmentClassIds() != null && searchDto.getEnrolmentClassIds().size() > 0) {
                    q.setParameter("lstClassId", searchDto.getEnrolmentClassIds());
                    qCount.setParameter("lstClassId", searchDto.getEnrolmentClassIds());
                }
               
                if (searchDto.getSemesterId() != null && searchDto.getSemesterId() > 0) {
                    q.setParameter("semesterId", searchDto.getSemesterId());
                    qCount.setParameter("semesterId", searchDto.getSemesterId());
                } else if (searchDto.getSchoolYearId() != null && searchDto.getSchoolYearId() > 0) {
                    q.setParameter("schoolYearId", searchDto.getSchoolYearId());
                    qCount.setParameter("schoolYearId", searchDto.getSchoolYearId());
                }
                
                return q.getResultList();
            }
            return null;
        }
        return null;
    }

    /**
     * Sets or clears the lock flag of one record and stamps level 4, for admins and student
     * managers only; returns null for other users or an unknown id. Level 4 is stamped on
     * unlocking as well.
     */
    @Override
    public StudentSemesterBehaviorMarkDto lock(Long id, boolean lock) {
        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
        User modifiedUser = null;
        LocalDateTime ld = LocalDateTime.now();
        String currentUserName = "Unknown User";
        if (authentication != null) {
            modifiedUser = (User) authentication.getPrincipal();
            currentUserName = modifiedUser.getUsername();
        }
        if (modifiedUser != null && modifiedUser.getRoles() != null && modifiedUser.getRoles().size() > 0) {
            boolean isAdmin = false;
            boolean isStudentManager = false;
            for (Role role : modifiedUser.getRoles()) {
                if (role.getAuthority().toLowerCase().equals("ROLE_ADMIN".toLowerCase())) {
                    isAdmin = true;
                } else if (role.getAuthority().toLowerCase().equals("ROLE_STUDENT_MANAGERMENT".toLowerCase())) {
                    isStudentManager = true;
                }
            }
            if (isAdmin || isStudentManager) {
            } else {
                return null;
            }
            // findOne by id; an unknown id ends with null after the role check.
            StudentSemesterBehaviorMark sss = studentSemesterBehaviorMarkRepository.findOne(id);
            if (sss != null) {
                sss.setIsLock(lock);
                sss.setLevel(4);
                studentSemesterBehaviorMarkRepository.save(sss);
                return new StudentSemesterBehaviorMarkDto(sss);
            }
        } else {
            return null;
        }
        return null;
    }

    /**
     * Locks or unlocks each id in turn and returns only the records lock handled; refused or
     * unknown ids are dropped without notice.
     */
    @Override
    public List<StudentSemesterBehaviorMarkDto> lockList(List<Long> lstId, boolean lock) {
        List<StudentSemesterBehaviorMarkDto> ret = new ArrayList<StudentSemesterBehaviorMarkDto>();
        if (lstId != null && lstId.size() > 0) {
            for (Long item : lstId) {
                StudentSemesterBehaviorMarkDto it = lock(item, lock);
                if (it != null) {
                    ret.add(it);
                }
            }
        }
        return ret;
    }

    /**
     * Locks or unlocks every record matched by getListStudentSemesterBehaviorMarks for the search,
     * so only existing marks, not unmarked students, are affected; returns the records that lock
     * handled.
     */
    @Override
    public List<StudentSemesterBehaviorMarkDto> lockListAll(SearchStudentSemesterBehaviorMarkDto searchDto, boolean lock) {
        List<StudentSemesterBehaviorMarkDto> ret = new ArrayList<StudentSemesterBehaviorMarkDto>();
        // The listing's role narrowing applies first, then lock's own admin or student-manager
        // test applies per record.
        List<StudentSemesterBehaviorMarkDto> list = getListStudentSemesterBehaviorMarks(searchDto);
        if (list != null && list.size() > 0) {
            for (StudentSemesterBehaviorMarkDto studentSemesterBehaviorMarkDto : list) {
                StudentSemesterBehaviorMarkDto it = lock(studentSemesterBehaviorMarkDto.getId(), lock);
                if (it != null) {
                    ret.add(it);
                }
            }
        }
        return ret;
    }

    //hàm kiểm tra xem bảng điểm có đúng k, dữ liệu dto : StudentSemesterBehaviorMarkDto
    //constrain : sum(item mức 2) <= item mức 1
    public boolean checkInputMarkDto(StudentSemesterBehaviorMarkDto studentSemesterBehaviorMark) {
        // Validates the student column against the limits of the root criteria. A first pass maps
        // each root criterion id to a scratch DTO holding its maximum in mark and a running sum in
        // totalMarkStudent; a second pass adds each child's mark to its parent's sum and returns
        // false once a sum exceeds the maximum. e.g. a root with maximum 20 and children 8 and 15
        // fails at 23. Children whose parent was not sent are ignored; a null DTO or list returns
        // false, an empty list true.
        if (studentSemesterBehaviorMark != null && studentSemesterBehaviorMark.getStudentBehaviorCriteriaMarks() != null) {
            HashMap<Long, StudentSemesterBehaviorMarkDto> checker = new HashMap<Long, StudentSemesterBehaviorMarkDto>();
            for (StudentBehaviorCriteriaMarkDto studentBehaviorCriteriaMarkDto : studentSemesterBehaviorMark.getStudentBehaviorCriteriaMarks()) {
                if (studentBehaviorCriteriaMarkDto != null
                        && studentBehaviorCriteriaMarkDto.getBehaviorMarkCriteria() != null
                        && studentBehaviorCriteriaMarkDto.getBehaviorMarkCriteria().getParent() == null
                        && studentBehaviorCriteriaMarkDto.getBehaviorMarkCriteria().getId() != null
                ) {
                    StudentSemesterBehaviorMarkDto dto = new StudentSemesterBehaviorMarkDto();
                    dto.setTotalMarkStudent(0.0);
                    dto.setCode(studentBehaviorCriteriaMarkDto.getBehaviorMarkCriteria().getCode());
                    dto.setMark(studentBehaviorCriteriaMarkDto.getBehaviorMarkCriteria().getMark());
                    checker.put(studentBehaviorCriteriaMarkDto.getBehaviorMarkCriteria().getId(), dto);
                }
            }
            // The sum is tested after every child, so the first child that pushes a parent over
            // its maximum ends the check.
            for (StudentBehaviorCriteriaMarkDto studentBehaviorCriteriaMarkDto : studentSemesterBehaviorMark.getStudentBehaviorCriteriaMarks()) {
                if (studentBehaviorCriteriaMarkDto != null
                        && studentBehaviorCriteriaMarkDto.getBehaviorMarkCriteria() != null
                        && studentBehaviorCriteriaMarkDto.getBehaviorMarkCriteria().getParent() != null
                        && studentBehaviorCriteriaMarkDto.getBehaviorMarkCriteria().getParent().getId() != null
                        && checker.containsKey(studentBehaviorCriteriaMarkDto.getBehaviorMarkCriteria().getParent().getId())
                ) {
                    // Scratch entries are shared by all children of one parent, which is what
                    // makes the sum cumulative.
                    StudentSemesterBehaviorMarkDto dto = checker.get(studentBehaviorCriteriaMarkDto.getBehaviorMarkCriteria().getParent().getId());
                    if (studentBehaviorCriteriaMarkDto.getMark() != null) {
                        dto.setTotalMarkStudent(dto.getTotalMarkStudent() + studentBehaviorCriteriaMarkDto.getMark());
                    }
                    //cong dieu kien dung
                    if (dto.getMark() < dto.getTotalMarkStudent()) {
                        return false;
                    }
                }
            }
            return true;
        }
        return false;
    }

    //hàm kiểm tra xem bảng điểm có đúng k, dữ liệu dto : StudentSemesterBehaviorMarkDto
    //constrain : sum(item mức 2) <= item mức 1
    public boolean checkInputMarkForTeacher(StudentSemesterBehaviorMarkDto studentSemesterBehaviorMark) {
        // Same two-pass limit check as checkInputMarkDto, summing mark_teacher instead; e.g. a
        // maximum of 10 with teacher marks 4 and 6 passes, since 10 does not exceed 10.
        if (studentSemesterBehaviorMark != null && studentSemesterBehaviorMark.getStudentBehaviorCriteriaMarks() != null) {
            HashMap<Long, StudentSemesterBehaviorMarkDto> checker = new HashMap<Long, StudentSemesterBehaviorMarkDto>();
            for (StudentBehaviorCriteriaMarkDto studentBehaviorCriteriaMarkDto : studentSemesterBehaviorMark.getStudentBehaviorCriteriaMarks()) {
                if (studentBehaviorCriteriaMarkDto != null
                        && studentBehaviorCriteriaMarkDto.getBehaviorMarkCriteria() != null
                        && studentBehaviorCriteriaMarkDto.getBehaviorMarkCriteria().getParent() == null
                        && studentBehaviorCriteriaMarkDto.getBehaviorMarkCriteria().getId() != null
                ) {
                    StudentSemesterBehaviorMarkDto dto = new StudentSemesterBehaviorMarkDto();
                    dto.setTotalMarkStudent(0.0);
                    dto.setCode(studentBehaviorCriteriaMarkDto.getBehaviorMarkCriteria().getCode());
                    dto.setMark(studentBehaviorCriteriaMarkDto.getBehaviorMarkCriteria().getMark());
                    checker.put(studentBehaviorCriteriaMarkDto.getBehaviorMarkCriteria().getId(), dto);
                }
            }
            for (StudentBehaviorCriteriaMarkDto studentBehaviorCriteriaMarkDto : studentSemesterBehaviorMark.getStudentBehaviorCriteriaMarks()) {
                if (studentBehaviorCriteriaMarkDto != null
                        && studentBehaviorCriteriaMarkDto.getBehaviorMarkCriteria() != null
                        && studentBehaviorCriteriaMarkDto.getBehaviorMarkCriteria().getParent() != null
                        && studentBehaviorCriteriaMarkDto.getBehaviorMarkCriteria().getParent().getId() != null
                        && checker.containsKey(studentBehaviorCriteriaMarkDto.getBehaviorMarkCriteria().getParent().getId())
                ) {
                    // Null teacher marks add nothing, so a row the teacher left empty never causes
                    // a failure.
                    StudentSemesterBehaviorMarkDto dto = checker.get(studentBehaviorCriteriaMarkDto.getBehaviorMarkCriteria().getParent().getId());
                    if (studentBehaviorCriteriaMarkDto.getMark_teacher() != null) {
                        dto.setTotalMarkStudent(dto.getTotalMarkStudent() + studentBehaviorCriteriaMarkDto.getMark_teacher());
                    }
                    //cong dieu kien dung
                    if (dto.getMark() < dto.getTotalMarkStudent()) {
                        return false;
                    }
                }
            }
            return true;
        }
        return false;
    }

    //hàm kiểm tra xem bảng điểm có đúng k, dữ liệu dto : StudentSemesterBehaviorMarkDto
    //constrain : sum(item mức 2) <= item mức 1
    public boolean checkInputMarkForDepartment(StudentSemesterBehaviorMarkDto studentSemesterBehaviorMark) {
        // Same check over mark_department_managerment; null entries in that column add nothing, so
        // a request carrying only student marks passes.
        if (studentSemesterBehaviorMark != null && studentSemesterBehaviorMark.getStudentBehaviorCriteriaMarks() != null) {
            HashMap<Long, StudentSemesterBehaviorMarkDto> checker = new HashMap<Long, StudentSemesterBehaviorMarkDto>();
            for (StudentBehaviorCriteriaMarkDto studentBehaviorCriteriaMarkDto : studentSemesterBehaviorMark.getStudentBehaviorCriteriaMarks()) {
                if (studentBehaviorCriteriaMarkDto != null
                        && studentBehaviorCriteriaMarkDto.getBehaviorMarkCriteria() != null
                        && studentBehaviorCriteriaMarkDto.getBehaviorMarkCriteria().getParent() == null
                        && studentBehaviorCriteriaMarkDto.getBehaviorMarkCriteria().getId() != null
                ) {
                    StudentSemesterBehaviorMarkDto dto = new StudentSemesterBehaviorMarkDto();
                    dto.setTotalMarkStudent(0.0);
                    dto.setCode(studentBehaviorCriteriaMarkDto.getBehaviorMarkCriteria().getCode());
                    dto.setMark(studentBehaviorCriteriaMarkDto.getBehaviorMarkCriteria().getMark());
                    checker.put(studentBehaviorCriteriaMarkDto.getBehaviorMarkCriteria().getId(), dto);
                }
            }
            for (StudentBehaviorCriteriaMarkDto studentBehaviorCriteriaMarkDto : studentSemesterBehaviorMark.getStudentBehaviorCriteriaMarks()) {
                if (studentBehaviorCriteriaMarkDto != null
                        && studentBehaviorCriteriaMarkDto.getBehaviorMarkCriteria() != null
                        && studentBehaviorCriteriaMarkDto.getBehaviorMarkCriteria().getParent() != null
                        && studentBehaviorCriteriaMarkDto.getBehaviorMarkCriteria().getParent().getId() != null
                        && checker.containsKey(studentBehaviorCriteriaMarkDto.getBehaviorMarkCriteria().getParent().getId())
                ) {
                    StudentSemesterBehaviorMarkDto dto = checker.get(studentBehaviorCriteriaMarkDto.getBehaviorMarkCriteria().getParent().getId());
                    if (studentBehaviorCriteriaMarkDto.getMark_department_managerment() != null) {
                        dto.setTotalMarkStudent(dto.getTotalMarkStudent() + studentBehaviorCriteriaMarkDto.getMark_department_managerment());
                    }
                    //cong dieu kien dung
                    if (dto.getMark() < dto.getTotalMarkStudent()) {
                        return false;
                    }
                }
            }
            return true;
        }
        return false;
    }

	/**
	 * Builds a department report from getAllStudentSemesterBehaviorMarks2: the full row list, the
	 * classification standards of the semester and course year with a count of rows per
	 * classification code, and one sub-result per department name holding that department's rows.
	 * When no course year is sent, the first row's course year is used and written back into the
	 * search DTO. Without rows only the scope label is set.
	 */
	@Override
	public StudentSemesterBehaviorMarkReportByAccountDto getReportByDepartment(
			SearchStudentSemesterBehaviorMarkDto dto) {
		StudentSemesterBehaviorMarkReportByAccountDto ret = new StudentSemesterBehaviorMarkReportByAccountDto();
		// Lấy tất cả các Phiếu rèn luyện
		List<StudentSemesterBehaviorMarkDto> listResult = this.getAllStudentSemesterBehaviorMarks2(dto);
		String scope = "";
		// scope starts empty, so the first branch runs and the fixed overall label is always used.
		if(scope=="") {
			scope = "Toàn bộ";
		}else {
			scope = scope.substring(0,scope.length()-1);
		}
		ret.setScopeOfSummary(scope);
		if (listResult != null && listResult.size() > 0) {
			ret.setClassification(new ArrayList<>());
			ret.setListResult(listResult);
			ret.setDepartment(null);
			ret.setSubResult(new ArrayList<>());

			if (dto.getCourseYearId() == null) {
				dto.setCourseYearId(listResult.get(0).getCourseYearId());
			}

			// Lấy tất cả các phân loại hạnh kiểm trong tờ rèn luyện
			List<BehaviorMarkClassificationStandardDto> listClassification = behaviorMarkClassificationStandardRepository
					.getListBySemester(dto.getSemesterId(), dto.getCourseYearId());
			if (listClassification != null && listClassification.size() > 0) {
				ret.setClassification(listClassification);
			}

			for (StudentSemesterBehaviorMarkDto receiveDto : listResult) {
				if (ret.getClassification() != null && ret.getClassification().size() > 0) {
					for (BehaviorMarkClassificationStandardDto sDto : ret.getClassification()) {
						// A row counts toward a standard when its sortMark equals the standard's
						// classification code; e.g. three rows with code 2 make that standard's
						// numberStudent 3. A row with no sortMark counts nowhere.
						if (receiveDto.getSortMark() != null && sDto.getClassification() != null
								&& receiveDto.getSortMark().equals(sDto.getClassification())) {
							if (sDto.getNumberStudent() == null) {
								sDto.setNumberStudent(1);
							} else {
								sDto.setNumberStudent(sDto.getNumberStudent() + 1);
							}
						}
					}
				}
				// Rows are matched to sub-results by department name, a missing name treated as
				// the empty string; a name not seen before opens a new sub-result.
				if(ret.getSubResult().size()>0) {
					boolean isContain = false;
					for(StudentSemesterBehaviorMarkReportByAccountDto sub:ret.getSubResult()) {
						if(receiveDto.getDepartmentName() == null || receiveDto.getDepartmentName().length() == 0) {
							receiveDto.setDepartmentName("");
						}
						if(sub.getName().equals(receiveDto.getDepartmentName())) {
							sub.getListResult().add(receiveDto);
							isContain = true;
						}
					}
					if(!isContain) {
						StudentSemesterBehaviorMarkReportByAccountDto sub = new StudentSemesterBehaviorMarkReportByAccountDto();
						sub.setListResult(new ArrayList<>());						
						DepartmentDto personDto = null;
						String userNameCreated = "";						
						if(receiveDto.getDepartmentName() != null && receiveDto.getDepartmentName().length() > 0) {
							userNameCreated = receiveDto.getDepartmentName();
						}
						sub.setName(userNameCreated);
						// Each subgroup gets its own copy of the classifications, so clearing the
						// counters here leaves the overall counts alone.
						if(listClassification != null && listClassification.size()>0) {
							sub.setClassification(behaviorMarkClassificationStandardRepository.getListBySemester(dto.getSemesterId(), dto.getCourseYearId()));
							if(sub.getClassification() != null && sub.getClassification().size() >0) {
								for(BehaviorMarkClassificationStandardDto it:sub.getClassification()) {
									it.setNumberStudent(null);
									it.setPercent(null);
								}
							}
						}
						sub.getListResult().add(receiveDto);
						ret.getSubResult().add(sub);
					}
				}else {
					StudentSemesterBehaviorMarkReportByAccountDto sub = new StudentSemesterBehaviorMarkReportByAccountDto();
					sub.setListResult(new ArrayList<>());						
					String userNameCreated = "";					
					if(receiveDto.getDepartmentName() != null && receiveDto.getDepartmentName().length() > 0) {
						userNameCreated = receiveDto.getDepartmentName();
					}
					sub.setName(userNameCreated);
					if(listClassification != null && listClassification.size()>0) {
						sub.setClassification(behaviorMarkClassificationStandardRepository.getListBySemester(dto.getSemesterId(), dto.getCourseYearId()));
						if(sub.getClassification() != null && sub.getClassification().size() >0) {
							for(BehaviorMarkClassificationStandardDto it:sub.getClassification()) {
								it.setNumberStudent(null);
								it.setPercent(null);
							}
						}
					}
					sub.getListResult().add(receiveDto);
					ret.getSubResult().add(sub);
				}
			}
		}
		return ret;
	}

	/**
	 * Same layout as the department report, grouped by class name instead. Here the overall
	 * classification entries are renamed to the overall label and their counts and percents reset
	 * for each row, so they end with empty counts, and every sub-result holds the same
	 * classification list object as the overall result.
	 */
	@Override
	public StudentSemesterBehaviorMarkReportByAccountDto getReportByClass(SearchStudentSemesterBehaviorMarkDto dto) {
		// Gom cac phieu ren luyen theo tung lop
		StudentSemesterBehaviorMarkReportByAccountDto ret = new StudentSemesterBehaviorMarkReportByAccountDto();
		List<StudentSemesterBehaviorMarkDto> listResult = this.getAllStudentSemesterBehaviorMarks2(dto);
		String scope = "";
		if(scope=="") {
			scope = "Toàn bộ";
		}else {
			scope = scope.substring(0,scope.length()-1);
		}
		ret.setScopeOfSummary(scope);
		if (listResult != null && listResult.size() > 0) {
			ret.setClassification(new ArrayList<>());
			ret.setListResult(listResult);
			ret.setDepartment(null);
			ret.setSubResult(new ArrayList<>());

			if (dto.getCourseYearId() == null) {
				dto.setCourseYearId(listResult.get(0).getCourseYearId());
			}

			// Lấy tất cả các phân loại hạnh kiểm trong tờ rèn luyện
			List<BehaviorMarkClassificationStandardDto> listClassification = behaviorMarkClassificationStandardRepository
					.getListBySemester(dto.getSemesterId(), dto.getCourseYearId());
			if (listClassification != null && listClassification.size() > 0) {
				ret.setClassification(listClassification);
			}

			for (StudentSemesterBehaviorMarkDto receiveDto : listResult) {
				if (ret.getClassification() != null && ret.getClassification().size() > 0) {
					for (BehaviorMarkClassificationStandardDto sDto : ret.getClassification()) {
						// Because the list object is shared, this reset also shows in every
						// sub-result.
						sDto.setName("Toàn bộ");
						sDto.setNumberStudent(null);
						sDto.setPercent(null);
					}
				}
				if(ret.getSubResult().size()>0) {
					boolean isContain = false;
					for(StudentSemesterBehaviorMarkReportByAccountDto sub:ret.getSubResult()) {
						if(receiveDto.getEnrollmentClassName() == null || receiveDto.getEnrollmentClassName().length() == 0) {
							receiveDto.setEnrollmentClassName("");
						}
						if(sub.getName().equals(receiveDto.getEnrollmentClassName())) {
							sub.getListResult().add(receiveDto);
							isContain = true;
						}
					}
					if(!isContain) {
						StudentSemesterBehaviorMarkReportByAccountDto sub = new StudentSemesterBehaviorMarkReportByAccountDto();
						sub.setListResult(new ArrayList<>());						
						DepartmentDto personDto = null;
						String userNameCreated = "";						
						if(receiveDto.getEnrollmentClassName() != null && receiveDto.getEnrollmentClassName().length() > 0) {
							userNameCreated = receiveDto.getEnrollmentClassName();
						}
						sub.setName(userNameCreated);
						if(listClassification != null && listClassification.size()>0) {
							sub.setClassification(listClassification);
						}
						sub.getListResult().add(receiveDto);
						ret.getSubResult().add(sub);
					}
				}else {
					StudentSemesterBehaviorMarkReportByAccountDto sub = new StudentSemesterBehaviorMarkReportByAccountDto();
					sub.setListResult(new ArrayList<>());						
					String userNameCreated = "";					
					if(receiveDto.getEnrollmentClassName() != null && receiveDto.getEnrollmentClassName().length() > 0) {
						userNameCreated = receiveDto.getEnrollmentClassName();
					}
					sub.setName(userNameCreated);
					if(listClassification != null && listClassification.size()>0) {
						sub.setClassification(listClassification);
					}
					sub.getListResult().add(receiveDto);
					ret.getSubResult().add(sub);
				}
			}
		}
		return ret;
	}

	/**
	 * Builds one summary per row of getAllStudentSemesterBehaviorMarks2 for a course year and
	 * semester, both of which must be positive or an empty list is returned. Each summary carries
	 * the criteria tree, the sums of the student, teacher and department columns, each sum divided
	 * by the criteria maximum, and a classification label for each sum.
	 */
	@Override
	public List<StudentSemesterBehaviorMarkSummaryDto> getReportFrom(SearchStudentSemesterBehaviorMarkDto dto) {
		List<StudentSemesterBehaviorMarkSummaryDto> ret = new ArrayList<>();
		if (dto.getCourseYearId() != null && dto.getCourseYearId() > 0 && dto.getSemesterId() != null
				&& dto.getSemesterId() > 0) {
			List<BehaviorMarkCriteriaDto> parents = behaviorMarkCriteriaRepository.getListParentBy(dto.getCourseYearId(),
					dto.getSemesterId());
			List<BehaviorMarkCriteriaDto> childs = behaviorMarkCriteriaRepository.getListChildBy(dto.getCourseYearId(),
					dto.getSemesterId());

			if (parents != null && parents.size() > 0 && childs != null && childs.size() > 0) {
				// Children are attached to their parent criterion by id through nested loops; a
				// child whose parent is not listed stays only in the flat child list. The same
				// parent objects are shared by every summary.
				for (BehaviorMarkCriteriaDto c : childs) {
					for (BehaviorMarkCriteriaDto p : parents) {
						if (c.getParent() != null && c.getParent().getId() != null && p.getId() != null
								&& p.getId().equals(c.getParent().getId())) {
							if (p.getChilds() == null) {
								p.setChilds(new ArrayList<>());
							}
							p.getChilds().add(c);
						}
					}
				}
			}

			// The school year is taken from the semester when absent, because classication below
			// needs it.
			if(dto.getSchoolYearId() == null) {
				Semester s = semesterRepository.findById(dto.getSemesterId());
				if(s != null && s.getSchoolYear() != null && s.getSchoolYear().getId() != null) {
					dto.setSchoolYearId(s.getSchoolYear().getId());
				}
			}
			
			List<StudentSemesterBehaviorMarkDto> list = this.getAllStudentSemesterBehaviorMarks2(dto);
			if (list != null && list.size() > 0) {
				for (StudentSemesterBehaviorMarkDto ssm : list) {
					StudentSemesterBehaviorMarkSummaryDto item = new StudentSemesterBehaviorMarkSummaryDto();
					item.setStudent(ssm.getStudent());
					item.setParents(parents);
					item.setChilds(childs);

					Double mark = null;
					Double teacherMark = null;
					Double departmentMark = null;
					if (ssm.getStudentBehaviorCriteriaMarks() != null
							&& ssm.getStudentBehaviorCriteriaMarks().size() > 0) {
						item.setStudentBehaviorCriteriaMarks(ssm.getStudentBehaviorCriteriaMarks());
						for (StudentBehaviorCriteriaMarkDto ssmDto : ssm.getStudentBehaviorCriteriaMarks()) {
							// A column sum stays null until a non-null value is seen, so a column
							// nobody filled reports null rather than 0.
							if (ssmDto.getMark() != null) {
								if (mark == null) {
									mark = 0.0;
								}
								mark = mark + ssmDto.getMark();
							}
							if (ssmDto.getMark_teacher() != null) {
								if (teacherMark == null) {
									teacherMark = 0.0;
								}
								teacherMark = teacherMark + ssmDto.getMark_teacher();
							}

							if (ssmDto.getMark_department_managerment() != null) {
								if (departmentMark == null) {
									departmentMark = 0.0;
								}
								departmentMark = departmentMark + ssmDto.getMark_department_managerment();
							}
						}
					} else {
						// A student with no child rows gets one empty entry per child criterion,
						// so the report still lays out the full criteria set.
						List<StudentBehaviorCriteriaMarkDto> lst = new ArrayList<>();
						if (childs != null && childs.size() > 0) {
							for (BehaviorMarkCriteriaDto it : childs) {
								StudentBehaviorCriteriaMarkDto sbcm = new StudentBehaviorCriteriaMarkDto();
								sbcm.setBehaviorMarkCriteria(it);
								lst.add(sbcm);
							}
						}
						item.setStudentBehaviorCriteriaMarks(lst);
					}
					item.setMark(mark);
					item.setTeacherMark(teacherMark);
					item.setDepartmentMark(departmentMark);
					
					//tính điểm quy đổi
					Double total = behaviorMarkCriteriaService.sumMark(dto.getCourseYearId(), dto.getSemesterId());
					if(mark !=null && total !=null) {
						item.setConvertMark(mark/total);
					}
					if(teacherMark !=null && total !=null) {
						item.setConvertTeacherMark(teacherMark /total);
					}
					if(departmentMark !=null && total !=null) {
						item.setConvertDepartmentMark(departmentMark/total);
					}
					//Phân loại xếp hạng
					Integer standStudent= behaviorMarkClassificationStandardService.classication(mark,dto.getSchoolYearId(),dto.getSemesterId());
					String sortMark ="";
					if(standStudent !=null) {
						if (standStudent!=null && standStudent.equals(EducationConstant.SortMark.excellent.getValue())) {
							sortMark = "Xuất sắc";
						} else if (standStudent!=null && standStudent.equals(EducationConstant.SortMark.veryGood.getValue())) {
							sortMark = "Tốt";
						} else if (standStudent!=null && standStudent.equals(EducationConstant.SortMark.good.getValue())) {
							sortMark = "Khá";
						} else if (standStudent!=null && standStudent.equals(EducationConstant.SortMark.upperMiddle.getValue())) {
							sortMark = "Trung bình khá";
						} else if (standStudent!=null && standStudent.equals(EducationConstant.SortMark.middle.getValue())) {
							sortMark = "Trung bình";
						}else if (standStudent!=null && standStudent.equals(EducationConstant.SortMark.weak.getValue())) {
							sortMark = "Yếu";
						}else if (standStudent!=null && standStudent.equals(EducationConstant.SortMark.poor.getValue())) {
							sortMark = "Kém";
						}
					}
					
					Integer standCVHT= behaviorMarkClassificationStandardService.classication(teacherMark,dto.getSchoolYearId(),dto.getSemesterId());
					String sortTeacherMark ="";
					if(standCVHT !=null) {
						if (standCVHT!=null && standCVHT.equals(EducationConstant.SortMark.excellent.getValue())) {
							sortTeacherMark = "Xuất sắc";
						} else if (standCVHT!=null && standCVHT.equals(EducationConstant.SortMark.veryGood.getValue())) {
							sortTeacherMark = "Tốt";
						} else if (standCVHT!=null && standCVHT.equals(EducationConstant.SortMark.good.getValue())) {
							sortTeacherMark = "Khá";
						} else if (standCVHT!=null && standCVHT.equals(EducationConstant.SortMark.upperMiddle.getValue())) {
							sortTeacherMark = "Trung bình khá";
						} else if (standCVHT!=null && standCVHT.equals(EducationConstant.SortMark.middle.getValue())) {
							sortTeacherMark = "Trung bình";
						}else if (standCVHT!=null && standCVHT.equals(EducationConstant.SortMark.weak.getValue())) {
							sortTeacherMark = "Yếu";
						}else if (standCVHT!=null && standCVHT.equals(EducationConstant.SortMark.poor.getValue())) {
							sortTeacherMark = "Kém";
						}
					}
					Integer standDep= behaviorMarkClassificationStandardService.classication(departmentMark,dto.getSchoolYearId(),dto.getSemesterId());
					String sortDepartmentMark ="";
					if(standDep !=null) {
						if (standDep!=null && standDep.equals(EducationConstant.SortMark.excellent.getValue())) {
							sortDepartmentMark = "Xuất sắc";
						} else if (standDep!=null && standDep.equals(EducationConstant.SortMark.veryGood.getValue())) {
							sortDepartmentMark = "Tốt";
						} else if (standDep!=null && standDep.equals(EducationConstant.SortMark.good.getValue())) {
							sortDepartmentMark = "Khá";
						} else if (standDep!=null && standDep.equals(EducationConstant.SortMark.upperMiddle.getValue())) {
							sortDepartmentMark = "Trung bình khá";
						} else if (standDep!=null && standDep.equals(EducationConstant.SortMark.middle.getValue())) {
							sortDepartmentMark = "Trung bình";
						}else if (standDep!=null && standDep.equals(EducationConstant.SortMark.weak.getValue())) {
							sortDepartmentMark = "Yếu";
						}else if (standDep!=null && standDep.equals(EducationConstant.SortMark.poor.getValue())) {
							sortDepartmentMark = "Kém";
						}
					}
					item.setSortMark(sortMark);
					item.setSortTeacherMark(sortTeacherMark);
					item.setSortDepartmentMark(sortDepartmentMark);
					ret.add(item);
				}
			}
		}
		return ret;
	}

	/**
	 * Returns the semester with the latest start date among those the student has marks in, ties
	 * going to the later one in the list, or null when there are none. While maxDate is null the
	 * next semester replaces the current one; after that a semester with a null start date is
	 * skipped.
	 */
	public SemesterDto getSemester(Long studentId) {
		SemesterDto semester = null;
		Date maxDate = null;
		List<SemesterDto> list = studentSemesterBehaviorMarkRepository.getListSemesterByStudentMark(studentId);
		if (list != null && list.size() > 0) {
			for (SemesterDto semesterDto : list) {
				if (maxDate == null) {
					semester = semesterDto;
					maxDate = semesterDto.getStartDate();
				} else {
					if (maxDate != null && semesterDto.getStartDate() != null && (maxDate.equals(semesterDto.getStartDate()) || maxDate.before(semesterDto.getStartDate()))) {
						semester = semesterDto;
						maxDate = semesterDto.getStartDate();
					}
				}
			}
			return semester;
		}else {
			return null;
		}
	}

    /**
     * Counts, per group, how many rows fall under each SortMark code and what share that is. Rows
     * come from the same role-narrowed right-join listing as the paged query, unpaged; the group
     * key is the department, course year, class or speciality name chosen by searchDto's optional
     * code, and a code matching none of them puts every row under the empty key. Returns null when
     * optional is missing or the user has no training base or role.
     */
    @Override
    public  List<BehaviorMarkStatisticByCriteriaDto> getBehaviorMarkStatisticByCriteria(SearchStudentSemesterBehaviorMarkDto searchDto) {

        if (searchDto.getOptional() == null)
            return null;

        List<Long> lstTrainningBaseId = userTrainingBaseService.getTrainingBaseIdByLoginUser();
        if (lstTrainningBaseId == null || lstTrainningBaseId.size() <= 0)
            return null;

        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
        User modifiedUser = null;
        LocalDateTime currentDate = LocalDateTime.now();
        String currentUserName = "Unknown User";
        if(authentication!=null){
            modifiedUser = (User)authentication.getPrincipal();
            currentUserName = modifiedUser.getUsername();
        }
        if(modifiedUser == null || modifiedUser.getRoles() == null || modifiedUser.getRoles().size() <= 0){
            return null;
        }

        List<EnrollmentClassDto> listEn = new ArrayList<>();
        List<Long> listClassId = new ArrayList<>();
        boolean isAdmin = false;
        boolean isDepartmentManager =false;
        boolean isTeacher = false;
        boolean isStudent = false;
        for(Role role : modifiedUser.getRoles()){
            if(role.getAuthority().toLowerCase().equals("ROLE_ADMIN".toLowerCase()) || role.getAuthority().toLowerCase().equals("ROLE_STUDENT_MANAGERMENT".toLowerCase())){
                isAdmin = true;
            }
            else if(role.getAuthority().toLowerCase().equals("ROLE_TEACHER".toLowerCase())){
                isTeacher = true;
                listEn = enrollmentClassStaffService.findClassDtoByLoginedUser();
                if(listEn!=null && listEn.size() > 0){
                    for(EnrollmentClassDto item : listEn){
                        listClassId.add(item.getId());
                    }
                }

            }
            else if(role.getAuthority().toLowerCase().equals("ROLE_DEPARTMENT_MANAGERMENT".toLowerCase())){
                isDepartmentManager = true;
                listEn = enrollmentClassStaffService.findClassDtoByLoginedUser();
                if(listEn!=null && listEn.size() > 0){
                    for(EnrollmentClassDto item : listEn){
                        listClassId.add(item.getId());
                    }
                }

            }
            else if(role.getAuthority().toLowerCase().equals("ROLE_STUDENT".toLowerCase())){
                isStudent = true;
                listEn = enrollmentClassStaffService.findClassDtoByLoginedUser();
                if(listEn!=null && listEn.size() > 0){
                    for(EnrollmentClassDto item : listEn){
                        listClassId.add(item.getId());
                    }
                }
                searchDto.setNameCode(modifiedUser.getUsername());
                if(modifiedUser!=null && modifiedUser.getPerson()!=null && modifiedUser.getPerson().getId()!=null) {
                    searchDto.setStudentId(modifiedUser.getPerson().getId());
                }

            }
        }
        if(listClassId!=null && listClassId.size() > 0){
            searchDto.setEnrolmentClassIds(listClassId);
        }
        String whereClause = "";
        String joinClause = "";
        String clause = "";

        if(searchDto.getSemesterId()!=null && searchDto.getSemesterId() > 0 ){
            joinClause = " right join sm.student s on sm.semester.id=:semesterId ";
        }
        else if(searchDto.getSchoolYearId()!=null && searchDto.getSchoolYearId() > 0 ){
            joinClause = " right join sm.student s on sm.schoolYear.id=:schoolYearId ";
        }
        else if(searchDto.getSchoolYearId()!=null && searchDto.getSchoolYearId() == 0 ){
            // A school year id of exactly 0 means no period filter: every mark joins to its
            // student.
            joinClause = " right join sm.student s ";

        }

        String sql = "select new com.calrerix.education.dto.StudentSemesterBehaviorMarkDto(sm,s)" +
                " from StudentSemesterBehaviorMark sm " + joinClause + " where 1 = 1 ";

        // Filters on s are added only when a join was built; their parameters are bound below
        // under the matching tests.
        if (searchDto.getEnrolmentClassId() != null) {
            if(joinClause!=null && joinClause.length() > 0){
                whereClause += "and s.enrollmentClass.id =:enrolmentClassId ";
            }

        }
        if(searchDto.getCourseYearId()!=null ){
            if(joinClause!=null && joinClause.length() > 0){
                whereClause += "and s.enrollmentClass.courseyear.id =:courseYearId ";
            }
        }
        if(searchDto.getSpecialityId()!=null){
            if(joinClause!=null && joinClause.length() > 0){
                whereClause += "and s.enrollmentClass.speciality.id =:specialityId ";
            }

        }
        if(searchDto.getDepartmentId()!=null){
            if(joinClause!=null && joinClause.length() > 0){
                whereClause += "and s.enrollmentClass.department.id =:departmentId ";
            }
        }
        if(searchDto.getTrainingBaseId() !=null && searchDto.getTrainingBaseId() > 0 ){
            whereClause += " and (s.enrollmentClass.trainingBase.id =:trainingBaseId) ";
        }
        else{

            whereClause += " and s.enrollmentClass.trainingBase.id in (:lstTrainningBaseId) ";
        }
        if(searchDto.getNameCode()!=null && searchDto.getNameCode().length() > 0){

            whereClause += " AND  (s.studentCode like  :studentCode or s.displayName like :studentCode) ";
        }
        if(searchDto.getEnrolmentClassIds()!=null && searchDto.getEnrolmentClassIds().size() > 0){
            whereClause += " and s.enrollmentClass.id in (:lstClassId) ";
        }
        if(searchDto.getStudentId()!=null && searchDto.getStudentId() > 0 ){
            whereClause += "and s.id =:studentId ";
        }

        sql +=whereClause;
        sql += " order by s.enrollmentClass.classCode asc, s.firstName asc, s.lastName asc ";
        Query q = manager.createQuery(sql, StudentSemesterBehaviorMarkDto.class);

        if (searchDto.getEnrolmentClassId() != null) {
            q.setParameter("enrolmentClassId", searchDto.getEnrolmentClassId());

        }
        if(searchDto.getCourseYearId()!=null ){
            q.setParameter("courseYearId", searchDto.getCourseYearId());

        }
        if(searchDto.getSpecialityId()!=null){
            q.setParameter("specialityId", searchDto.getSpecialityId());

        }
        if(searchDto.getDepartmentId()!=null){

            q.setParameter("departmentId",searchDto.getDepartmentId());
        }
        if(searchDto.getEnrolmentClassId()!=null){

            q.setParameter("enrolmentClassId", searchDto.getEnrolmentClassId());
        }
        if(searchDto.getNameCode()!=null && searchDto.getNameCode().length() > 0){

            q.setParameter("studentCode", '%'+ searchDto.getNameCode()+'%');
        }
        if(searchDto.getTrainingBaseId() !=null && searchDto.getTrainingBaseId() > 0 ){
            q.setParameter("trainingBaseId",searchDto.getTrainingBaseId());
        }
        else{
            q.setParameter("lstTrainningBaseId", lstTrainningBaseId);

        }
        if(searchDto.getEnrolmentClassIds()!=null && searchDto.getEnrolmentClassIds().size() > 0){
            q.setParameter("lstClassId",searchDto.getEnrolmentClassIds());
        }

        if(searchDto.getSemesterId()!=null && searchDto.getSemesterId() > 0 ){

            q.setParameter("semesterId",searchDto.getSemesterId());
        }
        else if(searchDto.getSchoolYearId()!=null && searchDto.getSchoolYearId() > 0 ){

            q.setParameter("schoolYearId",searchDto.getSchoolYearId());
        }

        if(searchDto.getStudentId()!=null && searchDto.getStudentId() > 0 ){

            q.setParameter("studentId",searchDto.getStudentId());
        }

        List<StudentSemesterBehaviorMarkDto> listMark = q.getResultList();
        Map<String, BehaviorMarkStatisticByCriteriaDto> map = new HashMap<>();
        BehaviorMarkStatisticByCriteriaDto value = null;
        List<EducationConstant.SortMark> somethingList = Arrays.asList(EducationConstant.SortMark.values());
        for (StudentSemesterBehaviorMarkDto ssbm : listMark){
            if(ssbm!=null){
                String key = "";
                // The key is the name text from the row, so groups are by name; rows with a null
                // name share one group.
                if(EducationConstant.OptionalStatisticByBehaviorCriteria.department.getValue() == searchDto.getOptional().intValue()){
                    key = ssbm.getDepartmentName();
                }
                else if(EducationConstant.OptionalStatisticByBehaviorCriteria.courseYear.getValue() == searchDto.getOptional().intValue()){
                    key = ssbm.getCourseYearName();
                }
                else if(EducationConstant.OptionalStatisticByBehaviorCriteria.enrollmentClass.getValue() == searchDto.getOptional().intValue()){
                    key = ssbm.getEnrollmentClassName();
                }
                else if(EducationConstant.OptionalStatisticByBehaviorCriteria.speciality.getValue() == searchDto.getOptional().intValue()){
                    key = ssbm.getSpecialityName();
                }

                // totalStudent counts only rows that have a mark, while the per-code counters
                // count every row of the group.
                if(map.containsKey(key)){
                    value = map.get(key);
                    if(ssbm.getMark()!=null){
                        value.setTotalStudent(value.getTotalStudent() + 1);
                    }

                    StatisticByCriteriaDto criteria = null;
                    Map<Integer, StatisticByCriteriaDto> mapCriterias = value.getMapStatisticByCriteria();
                    // From a group's second row on, a sort code outside the SortMark values, or a
                    // null code, gets its own counter the first time it is seen.
                    if(mapCriterias.containsKey(ssbm.getSortMark())){
                        criteria = mapCriterias.get(ssbm.getSortMark());
                        criteria.setTotalStudent(criteria.getTotalStudent() + 1);
                    }
                    else{
                        criteria = new StatisticByCriteriaDto();
                        criteria.setSortMark(ssbm.getSortMark());
                        criteria.setTotalStudent(1L);
                        mapCriterias.put(ssbm.getSortMark(),criteria);
                    }

                }
                else{
                    value = new BehaviorMarkStatisticByCriteriaDto();
                    value.setName(key);
                    if(ssbm.getMark()==null){
                        value.setTotalStudent(0L);
                    }
                    else{
                        value.setTotalStudent(1L);
                    }
                    // A new group starts with a counter for every SortMark value, at 1 for the
                    // row's own code and 0 for the others, so every code appears in the output.
                    Map<Integer,StatisticByCriteriaDto> mapCriterias = new HashMap<>();
                    for (EducationConstant.SortMark element: somethingList) {
                        if(element!=null){
                            StatisticByCriteriaDto criteria = new StatisticByCriteriaDto();
                            if(ssbm.getSortMark()!=null && element.getValue() ==ssbm.getSortMark().intValue()){
                                criteria.setTotalStudent(1L);
                            }
                            else{
                                criteria.setTotalStudent(0L);
                            }
                            criteria.setSortMark(element.getValue());
                            mapCriterias.put(element.getValue(),criteria);
                        }
                    }
                    value.setMapStatisticByCriteria(mapCriterias);
                    map.put(key,value);
                }
            }
        }

        List<BehaviorMarkStatisticByCriteriaDto> results = new ArrayList<BehaviorMarkStatisticByCriteriaDto>();
        for (BehaviorMarkStatisticByCriteriaDto item : map.values()) {
            item.setStatisticByCriterias(new ArrayList<>());
            for (StatisticByCriteriaDto criteria : item.getMapStatisticByCriteria().values()) {

                // The percent equals count/total*100, rounded half-up to two places; e.g. 1 of 3
                // gives 33.33 and 3 of 8 gives 37.5. A group with no marked rows keeps its
                // percents unset.
                if(item.getTotalStudent() != 0){
                    Double percent = new BigDecimal(0.01 * criteria.getTotalStudent() / item.getTotalStudent() / 0.01 * 100).setScale(2, RoundingMode.HALF_UP).doubleValue();
                    criteria.setPercent(percent);
                }

                item.getStatisticByCriterias().add(criteria);
            }
            // The map served only as a working index; it is set to null so the result carries the
            // list form alone. Group and code order follow HashMap iteration.
            item.setMapStatisticByCriteria(null);
            results.add(item);
        }

        return results;
    }

    /**
     * Saves a level-4 record with a mark entered directly by an admin or student manager, for the
     * given school year and semester entities. It needs a mark and both entities, returns the
     * caller's DTO with code "-1" when the stored record is locked, rounds the mark to a whole
     * number with conversion mark/100, classifies it, saves it and writes history; e.g. 84.6 gives
     * 85 and 0.85. Child criterion rows are not touched.
     */
    @Override
    public StudentSemesterBehaviorMarkDto saveStudentSemesterBehaviorMarkByStudentManager(StudentSemesterBehaviorMarkDto studentSemesterBehaviorMark , SchoolYear schoolYear, Semester semester) {
        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
        User modifiedUser = null;
        LocalDateTime currentDate = LocalDateTime.now();
        String currentUserName = "Unknown User";
        if(authentication!=null){
            modifiedUser = (User)authentication.getPrincipal();
            currentUserName = modifiedUser.getUsername();
        }
        if(modifiedUser == null || modifiedUser.getRoles() == null || modifiedUser.getRoles().size() <= 0){
            return null;
        }


        boolean isAdmin = false;
        boolean isStudentManager =false;
        boolean isDepartmentManager =false;
        for(Role role : modifiedUser.getRoles()){
            if(role.getAuthority().toLowerCase().equals("ROLE_ADMIN".toLowerCase())){
                isAdmin = true;
            }
            else if(role.getAuthority().toLowerCase().equals("ROLE_STUDENT_MANAGERMENT".toLowerCase())){
                isStudentManager = true;

            }

        }
        if(!isAdmin && !isStudentManager){
            return null;
        }

        if(studentSemesterBehaviorMark.getMark()==null || schoolYear==null || semester==null){
            return  null;
        }

        if(studentSemesterBehaviorMark!=null && studentSemesterBehaviorMark.getSchoolYear()!=null && studentSemesterBehaviorMark.getSchoolYear().getId()!=null
                && studentSemesterBehaviorMark.getSemester()!=null && studentSemesterBehaviorMark.getSemester().getId()!=null && studentSemesterBehaviorMark.getStudent()!=null && studentSemesterBehaviorMark.getStudent().getId()!=null){
            StudentSemesterBehaviorMarkDto studentChecker = null;
            // The lock test goes through findStudentSemesterBehaviorMarkByStudentId and uses the
            // DTO's own period ids, not the entity parameters.
            studentChecker = studentSemesterBehaviorMarkService.findStudentSemesterBehaviorMarkByStudentId(studentSemesterBehaviorMark.getStudent().getId(),studentSemesterBehaviorMark.getSchoolYear().getId(),studentSemesterBehaviorMark.getSemester().getId());
            // A locked mark is not overwritten; the caller sees code "-1"
            if(studentChecker!=null && studentChecker.getIsLock()!=null && studentChecker.getIsLock()){
                studentSemesterBehaviorMark.setCode("-1");
                return studentSemesterBehaviorMark;
            }
        }
        StudentSemesterBehaviorMark domain = null;
        if (studentSemesterBehaviorMark != null && studentSemesterBehaviorMark.getId() != null) {
            domain = studentSemesterBehaviorMarkRepository.findById(studentSemesterBehaviorMark.getId());
        }
        if(domain == null){
            // Without a matching id the record is looked up by the student and the given school
            // year and semester entities.
            domain = studentSemesterBehaviorMarkRepository.getOneByStudentAndScholYearAndSemester(studentSemesterBehaviorMark.getStudent().getId(),schoolYear.getId(),semester.getId());
        }
        if(domain == null){
            domain = new StudentSemesterBehaviorMark();
            domain.setCreateDate(currentDate);
            domain.setCreatedBy(currentUserName);
        }
        else{
            domain.setModifyDate(currentDate);
            domain.setModifiedBy(currentUserName);
        }
        // Level 4 is stamped on every save through this method.
        domain.setLevel(4);
        if(studentSemesterBehaviorMark.getMark()!=null){
            double mark = NumberUtils.round(studentSemesterBehaviorMark.getMark(),0);
            domain.setMark(mark);
            domain.setMarkConversion(mark/100);
        }

        if (studentSemesterBehaviorMark.getStudent() != null && studentSemesterBehaviorMark.getStudent().getId() != null) {
            Student student = studentRepository.findById(studentSemesterBehaviorMark.getStudent().getId());
            if (student != null) {
                domain.setStudent(student);
            }
        }

        // The earlier null check means the semester and school year parameters are the ones
        // written onto the record.
        if (semester != null ) {
            domain.setSemester(semester);
        }
        else if (studentSemesterBehaviorMark.getSemester() != null && studentSemesterBehaviorMark.getSemester().getId() != null) {
            semester = semesterRepository.findById(studentSemesterBehaviorMark.getSemester().getId());
            if (semester != null) {
                domain.setSemester(semester);
            }
        }

        if (schoolYear != null ) {
            domain.setSchoolYear(schoolYear);
        }
        else if (studentSemesterBehaviorMark.getSchoolYear() != null && studentSemesterBehaviorMark.getSchoolYear().getId() != null) {
            schoolYear = schoolYearRepository.findOne(studentSemesterBehaviorMark.getSchoolYear().getId());
            if (schoolYear != null) {
                domain.setSchoolYear(schoolYear);
            }
        }

        // The classification is chosen from the standard for this mark within the same school year,
        // semester and the student's course year. If no standard matches, any earlier classification and sort mark on an
        // existing record are kept.
        BehaviorMarkClassificationStandard standard = behaviorMarkClassificationStandardRepository.getByMark(domain.getMark(),domain.getSchoolYear().getId() ,domain.getSemester().getId(), domain.getStudent());
        if(standard!=null){
            domain.setClassification(standard);
            domain.setSortMark(standard.getClassification());
        }

        domain = studentSemesterBehaviorMarkRepository.save(domain);

        studentSemesterBehavoirMarkHistoryService.editStudentSemesterBehaviorMarkHistory(domain,domain.getMark(),domain.getLevel());

        return new StudentSemesterBehaviorMarkDto(domain);
    }

    /**
     * Applies saveStudentSemesterBehaviorMarkByStudentManager to each DTO with the school year and
     * semester loaded once, and counts non-null results. A locked record returns the DTO with code
     * "-1", which is non-null and so is counted as well.
     */
    @Override
    public int saveList(List<StudentSemesterBehaviorMarkDto> listMarkDtos, Long schooYearId, Long semesterId) {
        SchoolYear sy = schoolYearRepository.findFullSchoolYear(schooYearId);
        Semester s = semesterRepository.findById(semesterId);
        int ret =0;
        if(listMarkDtos!=null && listMarkDtos.size() > 0){
            for(StudentSemesterBehaviorMarkDto item : listMarkDtos){
                StudentSemesterBehaviorMarkDto ssbm = saveStudentSemesterBehaviorMarkByStudentManager(item,sy,s);
                if(ssbm!=null){
                    ret++;
                }
            }
        }
        return ret;
    }
	
	/**
	 * Deletes one record after its history rows and returns true; returns false for a null or
	 * non-positive id, an unknown record or a locked one.
	 */
	@Override
	public boolean deleteStudentBehaviorMark(Long studentSemesterBehaviorMarkId) {
		if(studentSemesterBehaviorMarkId != null && studentSemesterBehaviorMarkId > 0) {
			StudentSemesterBehaviorMark ssbm = studentSemesterBehaviorMarkRepository.findById(studentSemesterBehaviorMarkId);
			if(ssbm != null) {
				if(ssbm.getIsLock() != null && ssbm.getIsLock() == true) {
					return false;
				}
				// The history repository's findById receives the record id and returns every
				// history row found for it.
				List<StudentSemesterBehaviorMarkHistory> list = studentSemesterBehaviorMarkHistoryRepository.findById(studentSemesterBehaviorMarkId);
				if(list != null && list.size() > 0) {
					studentSemesterBehaviorMarkHistoryRepository.delete(list);
				}
				studentSemesterBehaviorMarkRepository.delete(ssbm.getId());
				return true;
			}
		}
		return false;
	}

	/**
	 * Deletes each id in turn and returns how many were deleted; locked or unknown ids add nothing
	 * to the count.
	 */
	@Override
	public int deleteListStudentBehaviorMark(List<Long> studentSemesterBehaviorMarkIds) {
		int retn = 0;
		if(studentSemesterBehaviorMarkIds != null && studentSemesterBehaviorMarkIds.size() > 0) {
			for(int i = 0; i < studentSemesterBehaviorMarkIds.size(); i++) {
				boolean sbdel = deleteStudentBehaviorMark(studentSemesterBehaviorMarkIds.get(i));
				if(sbdel == true) {
					retn++;
				}
			}
		}
		return retn;
	}

	/**
	 * Pages school-year rows per student: the right join filters marks by school year in its ON
	 * condition, and a school year id of exactly 0 drops the period filter. Role handling follows
	 * the paged semester query, with ROLE_STUDENT_MANAGERMENT treated as admin. After the page is
	 * fetched, rows of the same student within it are merged into one whose mark is averaged, so a
	 * page can hold fewer rows than pageSize.
	 */
	@Override
	public Page<StudentSemesterBehaviorMarkDto> getPageStudentSemesterBehaviorMarksEndYear(
			SearchStudentSemesterBehaviorMarkDto searchDto) {
		//get training base by login user
		List<Long> lstTrainningBaseId = userTrainingBaseService.getTrainingBaseIdByLoginUser();
		if(lstTrainningBaseId == null || lstTrainningBaseId.size() <= 0) {
			return null;
		}
		// get role of login user
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication(); 	
		User modifiedUser = null;
		LocalDateTime currentTime = LocalDateTime.now();
		String currentUserName = "Unknown User";

		if (authentication != null) { 
			modifiedUser = (User) authentication.getPrincipal();
			currentUserName = modifiedUser.getUsername();
		}
		if(modifiedUser != null && modifiedUser.getRoles() != null && modifiedUser.getRoles().size() > 0) {
			List<EnrollmentClassDto> listEn = new ArrayList<>();
			List<Long> listClassId = new ArrayList<>();
			boolean isAdmin = false;
			boolean isDepartmentManagerment = false;
			boolean isTeacher = false;
			boolean isStudent = false;
			for(Role role : modifiedUser.getRoles()) {
				if(role.getAuthority().toLowerCase().equals("ROLE_ADMIN".toLowerCase())) {
					isAdmin = true;
				}else if(role.getAuthority().toLowerCase().equals("ROLE_STUDENT_MANAGERMENT".toLowerCase())) {
					isAdmin = true;
				}else if(role.getAuthority().toLowerCase().equals("ROLE_TEACHER".toLowerCase())) {
					isTeacher = true;
					listEn = enrollmentClassStaffService.findClassDtoByLoginedUser();
					if(listEn != null && listEn.size() > 0) {
						for(EnrollmentClassDto item : listEn) {
							listClassId.add(item.getId());
						}
					}
				}else if(role.getAuthority().toLowerCase().equals("ROLE_DEPARTMENT_MANAGERMENT".toLowerCase())) {
					isDepartmentManagerment = true;
					listEn = enrollmentClassStaffService.findClassDtoByLoginedUser();
					if(listEn != null && listEn.size() > 0) {
						for(EnrollmentClassDto item : listEn) {
							listClassId.add(item.getId());
						}
					}
				}else if(role.getAuthority().toLowerCase().equals("ROLE_STUDENT".toLowerCase())) {
					isStudent = true;
					listEn = enrollmentClassStaffService.findClassDtoByLoginedUser();
					if(listEn != null && listEn.size() > 0) {
						for(EnrollmentClassDto item : listEn) {
							listClassId.add(item.getId());
						}
					}
					searchDto.setNameCode(modifiedUser.getUsername());
					if(modifiedUser != null && modifiedUser.getPerson() != null && modifiedUser.getPerson().getId() != null) {
						searchDto.setStudentId(modifiedUser.getPerson().getId());
					}
				}
			}
			if(listClassId != null && listClassId.size() > 0) {
				 searchDto.setEnrolmentClassIds(listClassId);
			}
			int pageIndex = 0;
			int pageSize = searchDto.getPageSize();
			if (searchDto.getPageIndex() > 0) {
				pageIndex = searchDto.getPageIndex() - 1;
			} else {
				pageIndex = 0;
			}
			Pageable pageable = new PageRequest(pageIndex, pageSize);
			String whereClause = "";
			String joinClause = "";
			String clause = "";
			
			// Only the school year drives the join here; a semester id in the search does not
			// change the rows.
			if (searchDto.getSchoolYearId() != null && searchDto.getSchoolYearId() > 0) {
				joinClause = " right join sm.student s on sm.schoolYear.id=:schoolYearId ";
			} else if (searchDto.getSchoolYearId() != null && searchDto.getSchoolYearId() == 0) {
				joinClause = " right join sm.student s ";
			}

			String sql = "select new com.calrerix.education.dto.StudentSemesterBehaviorMarkDto(sm,s) from StudentSemesterBehaviorMark sm "
					+ joinClause + " where 1 = 1 ";

			String sqlCount = "select COUNT(s) from StudentSemesterBehaviorMark sm " + joinClause + " where 1 = 1 ";

			if (searchDto.getEnrolmentClassId() != null && joinClause != null && joinClause.length() > 0) {
				whereClause += "and s.enrollmentClass.id =:enrolmentClassId ";
			}
			if (searchDto.getCourseYearId() != null && joinClause != null && joinClause.length() > 0) {
				whereClause += "and s.enrollmentClass.courseyear.id =:courseYearId ";
			}
			if (searchDto.getSpecialityId() != null && joinClause != null && joinClause.length() > 0) {
				whereClause += "and s.enrollmentClass.speciality.id =:specialityId ";
			}
			if (searchDto.getDepartmentId() != null && joinClause != null && joinClause.length() > 0) {
				whereClause += "and s.enrollmentClass.department.id =:departmentId ";
			}
			if(searchDto.getTrainingBaseId() != null && searchDto.getTrainingBaseId() > 0) {
				whereClause += " and (s.enrollmentClass.trainingBase.id =:trainingBaseId) ";
			}else {
				whereClause += " and s.enrollmentClass.trainingBase.id in (:lstTrainningBaseId) ";
			}
			if(searchDto.getNameCode() != null && searchDto.getNameCode().length() > 0) {
				whereClause += " AND  (s.studentCode like  :studentCode or s.displayName like :studentCode) ";
			}
			if(searchDto.getEnrolmentClassIds() != null && searchDto.getEnrolmentClassIds().size() > 0) {
				whereClause += " and s.enrollmentClass.id in (:lstClassId) ";
			}
			if(searchDto.getStudentId() != null && searchDto.getStudentId() > 0) {
				whereClause += "and s.id =:studentId ";
			}
			
			sql += whereClause;

			sqlCount += whereClause;
			String orderBy = " order by s.enrollmentClass.classCode asc, s.firstName asc, s.lastName asc ";
			sql += orderBy;
			Query q = manager.createQuery(sql, StudentSemesterBehaviorMarkDto.class);
			Query qCount = manager.createQuery(sqlCount);

			if (searchDto.getEnrolmentClassId() != null) {
				q.setParameter("enrolmentClassId", searchDto.getEnrolmentClassId());
				qCount.setParameter("enrolmentClassId", searchDto.getEnrolmentClassId());
			}
			if (searchDto.getCourseYearId() != null) {
				q.setParameter("courseYearId", searchDto.getCourseYearId());
				qCount.setParameter("courseYearId", searchDto.getCourseYearId());
			}
			if (searchDto.getSpecialityId() != null) {
				q.setParameter("specialityId", searchDto.getSpecialityId());
				qCount.setParameter("specialityId", searchDto.getSpecialityId());
			}
			if (searchDto.getDepartmentId() != null) {
				q.setParameter("departmentId", searchDto.getDepartmentId());
				qCount.setParameter("departmentId", searchDto.getDepartmentId());
			}

			if (searchDto.getEnrolmentClassId() != null) {
				q.setParameter("enrolmentClassId", searchDto.getEnrolmentClassId());
				qCount.setParameter("enrolmentClassId", searchDto.getEnrolmentClassId());
			}
			if(searchDto.getNameCode() != null && searchDto.getNameCode().length() > 0) {
				q.setParameter("studentCode", '%' + searchDto.getNameCode() + '%');
				qCount.setParameter("studentCode", '%' + searchDto.getNameCode() + '%');
			}
			
			if(searchDto.getTrainingBaseId() != null && searchDto.getTrainingBaseId() > 0) {
				q.setParameter("trainingBaseId", searchDto.getTrainingBaseId());
				qCount.setParameter("trainingBaseId", searchDto.getTrainingBaseId());
			}else {
				q.setParameter("lstTrainningBaseId", lstTrainningBaseId);
				qCount.setParameter("lstTrainningBaseId", lstTrainningBaseId);
			}
			if(searchDto.getEnrolmentClassIds() != null && searchDto.getEnrolmentClassIds().size() > 0) {
				q.setParameter("lstClassId", searchDto.getEnrolmentClassIds());
				qCount.setParameter("lstClassId", searchDto.getEnrolmentClassIds());
			}
			// The semester parameter is bound only if the join text names it; the join built here
			// never does, so no parameter is bound that the query does not declare.
			if (searchDto.getSemesterId() != null && searchDto.getSemesterId() > 0 && joinClause.contains(":semesterId")) {
				q.setParameter("semesterId", searchDto.getSemesterId());
				qCount.setParameter("semesterId", searchDto.getSemesterId());
			}
			if (searchDto.getSchoolYearId() != null && searchDto.getSchoolYearId() > 0) {
				q.setParameter("schoolYearId", searchDto.getSchoolYearId());
				qCount.setParameter("schoolYearId", searchDto.getSchoolYearId());
			}
			if(searchDto.getStudentId() != null && searchDto.getStudentId() > 0) {
				q.setParameter("studentId", searchDto.getStudentId());
				qCount.setParameter("studentId", searchDto.getStudentId());
			}
			// Paging applies to mark rows before merging, so two rows of one student on different
			// pages are not merged.
			q.setFirstResult(pageIndex * pageSize);
			q.setMaxResults(pageSize);
			List<StudentSemesterBehaviorMarkDto> lst = q.getResultList();
			List<StudentSemesterBehaviorMarkDto> lstRes = new ArrayList<>();
			// keep one row per student; further rows of the same student are averaged into the first one
			if(lst.size() > 0) {
				List<Long> lstStudentId = new ArrayList<>();
				for(int i = 0; i < lst.size(); i++) {
					Long studentId = lst.get(i).getStudent().getId();
					// lstStudentId mirrors lstRes, so indexOf tells whether this student already
					// has a kept row.
					int index = lstStudentId.indexOf(studentId);
					if(index < 0) {
						if(lst.get(i).getMark() != null) {
							lst.get(i).setSortMark(MarkUtil.convertSortMarkToInteger(lst.get(i).getMark()));
						}
						lstRes.add(lst.get(i));
						lstStudentId.add(studentId);
					}else {
						// find is the first row kept for this student, and lst.indexOf returns
						// that same object, so item is that first row and its mark becomes the
						// mean of itself and the current row. e.g. 80 then 90 gives 85 with
						// conversion 0.85; a third row of 70 then gives (85+70)/2 = 77.5.
						StudentSemesterBehaviorMarkDto find = findStudent(studentId,lstRes);
						if(find != null) {
							index = lst.indexOf(find);
							if(index >= 0) {
								StudentSemesterBehaviorMarkDto item = lst.get(index);
								if(item != null) {
									Double tempMark = item.getMark() == null ? 0.0 : item.getMark();
									Double mark = (tempMark + lst.get(i).getMark()) / 2;
									item.setMark(mark);
									item.setMarkConversion(mark/100.0);
									item.setSortMark(MarkUtil.convertSortMarkToInteger(mark));
									// Because find and item are the same row, this only turns a
									// null lock flag into false.
									if(find.getIsLock() != null && find.getIsLock() == true) {
										item.setIsLock(true);
									}else {
										item.setIsLock(false);
									}
								}
							}
						}
					}
				}
			}
			Long numberResult = (Long) qCount.getSingleResult();
			Page<StudentSemesterBehaviorMarkDto> page = new PageImpl<StudentSemesterBehaviorMarkDto>(lstRes, pageable,
					numberResult);
			return page;
		}else return null;
		
	}
	
	/**
	 * Linear search returning the first DTO whose student id equals studentId, or null; every DTO
	 * in the list must carry a student with an id.
	 */
	private StudentSemesterBehaviorMarkDto findStudent(Long studentId, List<StudentSemesterBehaviorMarkDto> students) {
		Iterator<StudentSemesterBehaviorMarkDto> iterator = students.iterator();
		while(iterator.hasNext()) {
			StudentSemesterBehaviorMarkDto item = iterator.next();
			if(item.getStudent().getId().equals(studentId))
				return item;
		}
		return null;
	}

    /**
     * Unpaged school-year listing for the end-of-year reports: same role narrowing as
     * getAllStudentSemesterBehaviorMarks2 but joining on school year, then merged to one row per
     * student. The first row of a student keeps its mark as mark and endMark; a later row is
     * stored as mark2, and endMark becomes the mean of the first mark and that row's mark. Returns
     * null without a training base or role.
     */
    @Override
    public List<StudentSemesterBehaviorMarkDto> getAllStudentSemesterBehaviorMarks3(SearchStudentSemesterBehaviorMarkDto searchDto) {
        List<Long> lstTrainningBaseId = userTrainingBaseService.getTrainingBaseIdByLoginUser();
        if(lstTrainningBaseId !=null && lstTrainningBaseId.size()>0){
            Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
            User modifiedUser = null;
            LocalDateTime createDate = LocalDateTime.now();
            String currentUserName = "Unknown User";
            if (authentication != null) {
                modifiedUser = (User) authentication.getPrincipal();
                currentUserName = modifiedUser.getUsername();
            }
            if(modifiedUser !=null && modifiedUser.getRoles() !=null && modifiedUser.getRoles().size() > 0 ){
                List<EnrollmentClassDto> listEn = new ArrayList<EnrollmentClassDto>();
                List<Long> listClassId = new ArrayList<>();
                boolean isAdmin = false;
                boolean isDepartmentManager = false;
                boolean isTeacher = false;
                boolean isStudent=false;
                for (Role role : modifiedUser.getRoles()) {
                    if(role.getAuthority().toLowerCase().equals("ROLE_ADMIN".toLowerCase()) || role.getAuthority().toLowerCase().equals("ROLE_STUDENT_MANAGERMENT".toLowerCase())){
                        isAdmin=true;
                    }
                    else if (role.getAuthority().toLowerCase().equals("ROLE_TEACHER".toLowerCase())) {
                        isTeacher=true;
                        listEn = enrollmentClassStaffService.findClassDtoByLoginedUser();
                        if(listEn!=null && listEn.size()>0){
                            for(EnrollmentClassDto item : listEn){
                                listClassId.add(item.getId());
                            }
                        }
                    }
                    else if(role.getAuthority().toLowerCase().equals("ROLE_DEPARTMENT_MANAGERMENT".toLowerCase())){
                        isDepartmentManager=true;
                        listEn = enrollmentClassStaffService.findClassDtoByLoginedUser();
                        if(listEn !=null && listEn.size()>0){
                            for(EnrollmentClassDto item : listEn){
                                listClassId.add(item.getId());
                            }
                        }
                    }
                    else if (role.getAuthority().toLowerCase().equals("ROLE_STUDENT".toLowerCase())) {
                        isStudent=true;
                        listEn = enrollmentClassStaffService.findClassDtoByLoginedUser();
                        if(listEn !=null && listEn.size()>0){
                            for(EnrollmentClassDto item : listEn){
                                listClassId.add(item.getId());
                            }
                        }
                        searchDto.setNameCode(modifiedUser.getUsername());
                    }
                }
                if(listClassId !=null && listClassId.size() >0) {
                    searchDto.setEnrolmentClassIds(listClassId);
                }
                String whereClause = "";
                String joinClause = "";
                String clause = "";
                // A school year id of exactly 0 joins every mark; a null one leaves no join at
                // all.
                if(searchDto.getSchoolYearId() !=null && searchDto.getSchoolYearId() > 0){
                    joinClause = " right join sm.student s on sm.schoolYear.id=:schoolYearId ";
                } else if(searchDto.getSchoolYearId() != null && searchDto.getSchoolYearId() == 0) {
                    joinClause = " right join sm.student s ";
                }
                String sql = "select new com.calrerix.education.dto.StudentSemesterBehaviorMarkDto(sm,s) from StudentSemesterBehaviorMark sm " +joinClause + " where 1 = 1 ";
                String sqlCount = "select COUNT(s) from StudentSemesterBehaviorMark sm "+ joinClause+" where 1 = 1 ";
                if (searchDto.getEnrolmentClassId() != null && joinClause !=null && joinClause.length() >0) {
                    whereClause += "and s.enrollmentClass.id =:enrolmentClassId ";
                }
                if (searchDto.getCourseYearId() != null && joinClause !=null && joinClause.length() >0) {
                    whereClause += "and s.enrollmentClass.courseyear.id =:courseYearId ";
                }

                if (searchDto.getSpecialityId() != null && joinClause !=null && joinClause.length() >0) {
                    whereClause += "and s.enrollmentClass.speciality.id =:specialityId ";
                }

                if (searchDto.getDepartmentId() != null && joinClause !=null && joinClause.length() >0) {
                    whereClause += "and s.enrollmentClass.department.id =:departmentId ";
                }
                if (searchDto.getNameCode() != null && searchDto.getNameCode().length() > 0) {
                    whereClause += " AND  (s.studentCode like  :studentCode or s.displayName like :studentCode) ";
                }
                if (searchDto.getTrainingBaseId() != null && searchDto.getTrainingBaseId() > 0) {
                    whereClause += " and (s.enrollmentClass.trainingBase.id =:trainingBaseId) ";
                }else {
                    whereClause += " and s.enrollmentClass.trainingBase.id in (:lstTrainningBaseId) ";
                }
                if (searchDto.getEnrolmentClassIds() !=null && searchDto.getEnrolmentClassIds().size()>0) {
                    whereClause += " and s.enrollmentClass.id in (:lstClassId) ";
                }
                sql += whereClause;
                sqlCount += whereClause;
                sql += " order by s.enrollmentClass.department.name asc,s.enrollmentClass.speciality.name asc, s.enrollmentClass.classCode asc, s.firstName asc, s.lastName asc ";
                Query q = manager.createQuery(sql, StudentSemesterBehaviorMarkDto.class);
                Query qCount = manager.createQuery(sqlCount);

                if (searchDto.getEnrolmentClassId() != null) {
                    q.setParameter("enrolmentClassId", searchDto.getEnrolmentClassId());
                    qCount.setParameter("enrolmentClassId", searchDto.getEnrolmentClassId());
                }

                if (searchDto.getCourseYearId() != null) {
                    q.setParameter("courseYearId", searchDto.getCourseYearId());
                    qCount.setParameter("courseYearId", searchDto.getCourseYearId());
                }

                if (searchDto.getSpecialityId() != null) {
                    q.setParameter("specialityId", searchDto.getSpecialityId());
                    qCount.setParameter("specialityId", searchDto.getSpecialityId());
                }

                if (searchDto.getDepartmentId() != null) {
                    q.setParameter("departmentId", searchDto.getDepartmentId());
                    qCount.setParameter("departmentId", searchDto.getDepartmentId());
                }
                if (searchDto.getEnrolmentClassId() != null) {
                    q.setParameter("enrolmentClassId", searchDto.getEnrolmentClassId());
                    qCount.setParameter("enrolmentClassId", searchDto.getEnrolmentClassId());
                }

                if (searchDto.getNameCode() != null && searchDto.getNameCode().length() > 0) {
                    q.setParameter("studentCode", '%' + searchDto.getNameCode() + '%');
                    qCount.setParameter("studentCode", '%' + searchDto.getNameCode() + '%');
                }
                if (searchDto.getTrainingBaseId() != null && searchDto.getTrainingBaseId() > 0) {
                    q.setParameter("trainingBaseId",searchDto.getTrainingBaseId());
                    qCount.setParameter("trainingBaseId",searchDto.getTrainingBaseId());
                }else {
                    q.setParameter("lstTrainningBaseId",lstTrainningBaseId);
                    qCount.setParameter("lstTrainningBaseId",lstTrainningBaseId);
                }
                if (searchDto.getEnrolmentClassIds() !=null && searchDto.getEnrolmentClassIds().size()>0) {
                    q.setParameter("lstClassId", searchDto.getEnrolmentClassIds());
                    qCount.setParameter("lstClassId", searchDto.getEnrolmentClassIds());
                }
                if(searchDto.getSchoolYearId() !=null && searchDto.getSchoolYearId() >0){
                    q.setParameter("schoolYearId", searchDto.getSchoolYearId());
                    qCount.setParameter("schoolYearId", searchDto.getSchoolYearId());
                }
                List<StudentSemesterBehaviorMarkDto> lst = q.getResultList();
                List<StudentSemesterBehaviorMarkDto> lstRes = new ArrayList<>();
                if(lst.size() >0) {
                    List<Long> lstStudentId = new ArrayList<>();
                    for(int i=0; i<lst.size(); i++) {
                        Long studentId = lst.get(i).getStudent().getId();
                        int index = lstStudentId.indexOf(studentId);
                        // The first row of a student also gets its sort code and end values from
                        // MarkUtil when it has a mark.
                        if(index < 0) {
                            if(lst.get(i).getMark() !=null) {
                                lst.get(i).setSortMark(MarkUtil.convertSortMarkToInteger(lst.get(i).getMark()));
                                lst.get(i).setEndMark(lst.get(i).getMark());
                                lst.get(i).setEndSortMark(MarkUtil.convertSortMarkToInteger(lst.get(i).getMark()));
                            }
                            lstRes.add(lst.get(i));
                            lstStudentId.add(studentId);
                        } else {
                            // Second mark of a student already listed: combine it with the first one
                            StudentSemesterBehaviorMarkDto find = this.findStudent(studentId, lstRes);
                            if(find !=null) {
                                index = lstRes.indexOf(find);
                                if(index >=0) {
                                    // e.g. first 80 then 90 gives mark 80, mark2 90 and endMark
                                    // 85; a null first mark with 70 gives endMark 70; a null
                                    // second mark leaves endMark at the first mark. A third row is
                                    // again averaged with the first mark, not with the previous
                                    // endMark.
                                    StudentSemesterBehaviorMarkDto item = lst.get(i);
                                    Double endMark = find.getMark();
                                    Double mark2 = item.getMark();
                                    if(mark2 !=null && find.getMark() !=null) {
                                        endMark = (mark2+ find.getMark())/2;
                                    } else if(mark2 != null){
                                        endMark = mark2;
                                    }
                                    lstRes.get(index).setMark2(mark2);
                                    if(mark2 !=null) {
                                        lstRes.get(index).setSortMark2(MarkUtil.convertSortMarkToInteger(mark2));
                                    }
                                    lstRes.get(index).setEndMark(endMark);
                                    if(endMark !=null) {
                                        lstRes.get(index).setEndSortMark(MarkUtil.convertSortMarkToInteger(endMark));
                                    }
                                }
                            }

                        }
                    }
                }
                return lstRes;
            }
        }
        return null;
    }

    /**
     * Class report over the end-of-year listing, built as getReportByClass builds it: overall
     * classification entries are reset for each row, and there is one sub-result per class name,
     * all sharing the same classification list.
     */
    @Override
    public StudentSemesterBehaviorMarkReportByAccountDto getReportByClassEndYear(SearchStudentSemesterBehaviorMarkDto dto) {
        StudentSemesterBehaviorMarkReportByAccountDto ret = new StudentSemesterBehaviorMarkReportByAccountDto();
        List<StudentSemesterBehaviorMarkDto> listResult = this.getAllStudentSemesterBehaviorMarks3(dto);
        String scope = "";
        if (scope == "") {
            scope = "Toàn bộ";
        } else {
            scope = scope.substring(0, scope.length() - 1);
        }
        ret.setScopeOfSummary(scope);
        if(listResult!=null&&listResult.size()>0) {
            ret.setClassification(new ArrayList<BehaviorMarkClassificationStandardDto>());
            ret.setListResult(listResult);
            ret.setDepartment(null);
            ret.setSubResult(new ArrayList<StudentSemesterBehaviorMarkReportByAccountDto>());

            if (dto.getCourseYearId() == null) {
                dto.setCourseYearId(listResult.get(0).getCourseYearId());
            }
            List<BehaviorMarkClassificationStandardDto> listClassification = behaviorMarkClassificationStandardRepository.getListBySemester(dto.getSemesterId(), dto.getCourseYearId());
            if (listClassification != null && listClassification.size() > 0) {
                ret.setClassification(listClassification);
            }

            for (StudentSemesterBehaviorMarkDto receiveDto : listResult) {
                //For Classfication
                if(ret.getClassification()!=null&&ret.getClassification().size()>0) {
                    for(BehaviorMarkClassificationStandardDto sDto:ret.getClassification()) {
                        sDto.setName("Toàn bộ");
                        sDto.setNumberStudent(null);
                        sDto.setPercent(null);
                    }
                }
                if(ret.getSubResult().size()>0) {
                    boolean isContain = false;
                    for (StudentSemesterBehaviorMarkReportByAccountDto sub : ret.getSubResult()) {
                        if (receiveDto.getEnrollmentClassName() == null || receiveDto.getEnrollmentClassName().length() == 0) {
                            receiveDto.setEnrollmentClassName("");
                        }
                        if (sub.getName().equals(receiveDto.getEnrollmentClassName())) {
                            sub.getListResult().add(receiveDto);
                            isContain = true;
                        }
                    }
                    if (!isContain) {
                        StudentSemesterBehaviorMarkReportByAccountDto sub = new StudentSemesterBehaviorMarkReportByAccountDto();
                        sub.setListResult(new ArrayList<StudentSemesterBehaviorMarkDto>());
                        DepartmentDto personDto = null;
                        String userNameCreated = "";
                        if (receiveDto.getEnrollmentClassName() != null && receiveDto.getEnrollmentClassName().length() > 0) {
                            userNameCreated = receiveDto.getEnrollmentClassName();
                        }
                        sub.setName(userNameCreated);
                        if (listClassification != null && listClassification.size() > 0) {
                            sub.setClassification(listClassification);
                        }
                        sub.getListResult().add(receiveDto);
                        ret.getSubResult().add(sub);
                    }
                }else{
                    StudentSemesterBehaviorMarkReportByAccountDto sub = new StudentSemesterBehaviorMarkReportByAccountDto();
                    sub.setListResult(new ArrayList<StudentSemesterBehaviorMarkDto>());
                    String userNameCreated = "";
                    if (receiveDto.getEnrollmentClassName() != null && receiveDto.getEnrollmentClassName().length() > 0) {
                        userNameCreated = receiveDto.getEnrollmentClassName();
                    }
                    sub.setName(userNameCreated);
                    if (listClassification != null && listClassification.size() > 0) {
                        sub.setClassification(listClassification);
                    }
                    sub.getListResult().add(receiveDto);
                    ret.getSubResult().add(sub);
                }
            }
        }
        return ret;
    }

    /**
     * Department report over the end-of-year listing, built as getReportByDepartment builds it.
     * Rows are counted by sortMark, which the listing sets from each student's first mark when
     * present, and each department sub-result gets its own freshly loaded classification list with
     * counts and percents reset.
     */
    @Override
    public StudentSemesterBehaviorMarkReportByAccountDto getReportByDepartmentEndYear(SearchStudentSemesterBehaviorMarkDto dto) {
        StudentSemesterBehaviorMarkReportByAccountDto ret = new StudentSemesterBehaviorMarkReportByAccountDto();
        List<StudentSemesterBehaviorMarkDto> listResult = this.getAllStudentSemesterBehaviorMarks3(dto);
        String scope = "";
        if (scope == "") {
            scope = "Toàn bộ";
        } else {
            scope = scope.substring(0, scope.length() - 1);
        }
        ret.setScopeOfSummary(scope);
        if(listResult!=null&&listResult.size()>0) {
            ret.setClassification(new ArrayList<BehaviorMarkClassificationStandardDto>());
            ret.setListResult(listResult);
            ret.setDepartment(null);
            ret.setSubResult(new ArrayList<StudentSemesterBehaviorMarkReportByAccountDto>());

            if (dto.getCourseYearId() == null) {
                dto.setCourseYearId(listResult.get(0).getCourseYearId());
            }
            List<BehaviorMarkClassificationStandardDto> listClassification = behaviorMarkClassificationStandardRepository.getListBySemester(dto.getSemesterId(), dto.getCourseYearId());
            if (listClassification != null && listClassification.size() > 0) {
                ret.setClassification(listClassification);
            }

            for (StudentSemesterBehaviorMarkDto receiveDto : listResult) {
                //For Classfication
                if(ret.getClassification()!=null&&ret.getClassification().size()>0) {
                    for(BehaviorMarkClassificationStandardDto sDto:ret.getClassification()) {
                        if(receiveDto.getSortMark()!=null&&sDto.getClassification()!=null&&receiveDto.getSortMark().equals(sDto.getClassification())) {
                            if(sDto.getNumberStudent()==null){
                                sDto.setNumberStudent(1);
                            }else{
                                sDto.setNumberStudent(sDto.getNumberStudent()+1);
                            }
                        }
                    }
                }
                if(ret.getSubResult().size()>0) {
                    boolean isContain = false;
                    for (StudentSemesterBehaviorMarkReportByAccountDto sub : ret.getSubResult()) {
                        if (receiveDto.getDepartmentName() == null || receiveDto.getDepartmentName().length() == 0) {
                            receiveDto.setDepartmentName("");
                        }
                        if (sub.getName().equals(receiveDto.getDepartmentName())) {
                            sub.getListResult().add(receiveDto);
                            isContain = true;
                        }
                    }
                    if (!isContain) {
                        StudentSemesterBehaviorMarkReportByAccountDto sub = new StudentSemesterBehaviorMarkReportByAccountDto();
                        sub.setListResult(new ArrayList<StudentSemesterBehaviorMarkDto>());
                        DepartmentDto personDto = null;
                        String userNameCreated = "";
                        if (receiveDto.getDepartmentName() != null && receiveDto.getDepartmentName().length() > 0) {
                            userNameCreated = receiveDto.getDepartmentName();
                        }
                        sub.setName(userNameCreated);
                        if (listClassification != null && listClassification.size() > 0) {
                            sub.setClassification(behaviorMarkClassificationStandardRepository.getListBySemester(dto.getSemesterId(), dto.getCourseYearId()));
                            if(sub.getClassification()!=null&&sub.getClassification().size()>0) {
                                for(BehaviorMarkClassificationStandardDto it:sub.getClassification()) {
                                    it.setNumberStudent(null);
                                    it.setPercent(null);
                                }
                            }
                        }
                        sub.getListResult().add(receiveDto);
                        ret.getSubResult().add(sub);
                    }
                }else{
                    StudentSemesterBehaviorMarkReportByAccountDto sub = new StudentSemesterBehaviorMarkReportByAccountDto();
                    sub.setListResult(new ArrayList<StudentSemesterBehaviorMarkDto>());
                    String userNameCreated = "";
                    if (receiveDto.getDepartmentName() != null && receiveDto.getDepartmentName().length() > 0) {
                        userNameCreated = receiveDto.getDepartmentName();
                    }
                    sub.setName(userNameCreated);
                    if (listClassification != null && listClassification.size() > 0) {
                        sub.setClassification(behaviorMarkClassificationStandardRepository.getListBySemester(dto.getSemesterId(), dto.getCourseYearId()));
                        if(sub.getClassification()!=null&&sub.getClassification().size()>0) {
                            for(BehaviorMarkClassificationStandardDto it:sub.getClassification()) {
                                it.setNumberStudent(null);
                                it.setPercent(null);
                            }
                        }
                    }
                    sub.getListResult().add(receiveDto);
                    ret.getSubResult().add(sub);
                }
            }
        }
        return ret;
    }

}
