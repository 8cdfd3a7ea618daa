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

/**
 * Service for student semester behavior marks: looks up, updates and pages
 * the marks according to the logged-in user's roles.
 */
@Transactional
@Service
public class StudentSemesterBehaviorServiceImpl extends GenericServiceImpl<StudentSemesterBehaviorMark, Long> implements StudentSemesterBehaviorMarkService {
	@Autowired
	private StudentSemesterBehaviorMarkRepository studentSemesterBehaviorMarkRepository;

	@Autowired
	private StudentRepository studentRepository;

	@Autowired
	private SemesterRepository semesterRepository;

	@Autowired
	private SchoolYearRepository schoolYearRepository;

	@Autowired
	private EducationLevelRepository educationLevelRepository;

	@Autowired
	SchoolYearService schoolYearService;
	@Autowired
	private StudentBehaviorCriteriaMarkRepository studentBehaviorCriteriaMarkRepository;
	@Autowired
	private BehaviorMarkCriteriaRepository behaviorMarkCriteriaRepository;
	@Autowired
	private StudentService studentService;
	@Autowired
	private BehaviorMarkCriteriaService behaviorMarkCriteriaService;

	@Autowired
	private EnrollmentClassStaffService enrollmentClassStaffService;

	@Autowired
	private UserTrainingBaseService userTrainingBaseService;
	@Autowired
	private BehaviorMarkClassificationStandardRepository behaviorMarkClassificationStandardRepository;
	@Autowired
	private StudentSemesterBehaviorMarkService studentSemesterBehaviorMarkService;
	@Autowired
	private BehaviorMarkClassificationStandardService behaviorMarkClassificationStandardService;
	
	@Autowired
	private StudentSemesterBehavoirMarkHistoryService studentSemesterBehavoirMarkHistoryService;

	@Autowired
	private StudentSemesterBehaviorMarkHistoryRepository studentSemesterBehaviorMarkHistoryRepository;

	@Autowired
	private StudentSemesterSummaryMarkRepository studentSemesterSummaryMarkRepository;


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
		for (Role role : modifiedUser.getRoles()) {
			if (role.getAuthority().toLowerCase().equals("ROLE_ADMIN".toLowerCase()) || role.getAuthority().toLowerCase().equals("ROLE_STUDENT_MANAGERMENT".toLowerCase())) {
				isAdmin = true;
			} else if (role.getAuthority().toLowerCase().equals("ROLE_STUDENT_MANAGERMENT".toLowerCase())) {
				isStudentDepartment = true;
			} else if (role.getAuthority().toLowerCase().equals("ROLE_TEACHER".toLowerCase())) {
				isTeacher = true;
			} else if (role.getAuthority().toLowerCase().equals("ROLE_DEPARTMENT_MANAGERMENT".toLowerCase())) {
				isDepartmentManager = true;
			} else if (role.getAuthority().toLowerCase().equals("ROLE_STUDENT".toLowerCase())) {
				if (modifiedUser != null && modifiedUser.getPerson() != null && modifiedUser.getPerson().getId() != null) {
					if (domain.getStudent() != null && domain.getStudent().getId() != null && domain.getStudent().getId().equals(modifiedUser.getPerson().getId())) {
						isStudent = true;
					} else {
						return null;
					}
				}
			}
		}
		if (!(isAdmin || isTeacher || isDepartmentManager || isStudent || isStudentDepartment)) {
			return null;
		}
		return new StudentSemesterBehaviorMarkDto(domain);
	}

	@Override
	public StudentSemesterBehaviorMarkDto updateStudentSemesterBehaviorMark(StudentSemesterBehaviorMarkDto studentSemesterBehaviorMark, Long studentSemesterBehaviorMarkId) {

		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		User modifiedUser = null;
		LocalDateTime currentDate = LocalDateTime.now();
		String currentUserName = "Unknown User";
		if (authentication != null) {
			modifiedUser = (User) authentication.getPrincipal();
			currentUserName = modifiedUser.getUsername();
		}
		StudentSemesterBehaviorMark updateDomain = studentSemesterBehaviorMarkRepository.findById(studentSemesterBehaviorMarkId);
		if (updateDomain != null) {
			updateDomain.setModifyDate(currentDate);
			updateDomain.setModifiedBy(currentUserName);

			if (studentSemesterBehaviorMark.getMark() != null && studentSemesterBehaviorMark.getMark() >= 0) {
				updateDomain.setMark(studentSemesterBehaviorMark.getMark());
				updateDomain.setSortMark(MarkUtil.convertSortMarkToInteger(studentSemesterBehaviorMark.getMark()));
			}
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

	@Override
	public org.springframework.data.domain.Page<StudentSemesterBehaviorMarkDto> getPageStudentSemesterBehaviorMarks(SearchStudentSemesterBehaviorMarkDto searchDto) {


		List<Long> lstTrainningBaseId = userTrainingBaseService.getTrainingBaseIdByLoginUser();

		if (lstTrainningBaseId == null || lstTrainningBaseId.size() <= 0) {
			return null;
		}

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
				searchDto.setNameCode(modifiedUser.getUsername());
				if (modifiedUser != null && modifiedUser.getPerson() != null && modifiedUser.getPerson().getId() != null) {
					searchDto.setStudentId(modifiedUser.getPerson().getId());
				}
			}
		}
		if (listClassId != null && listClassId.size() > 0) {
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
		if (searchDto.getSemesterId() != null && searchDto.getSemesterId() > 0) {
			joinClause = " right join sm.student s on sm.semester.id=:semesterId ";// sm.student is student of semester mark,
		} else if (searchDto.getSchoolYearId() != null && searchDto.getSchoolYearId() > 0) {
			joinClause = " right join sm.student s on sm.schoolYear.id=:schoolYearId ";
		} else if (searchDto.getSchoolYearId() != null && searchDto.getSchoolYearId() == 0) {
			joinClause = " right join sm.student s ";
		}
		String sql = "select new com.calrerix.education.dto.StudentSemesterBehaviorMarkDto(sm,s) from "
				+ "StudentSemesterBehaviorMark sm " + joinClause
				+ " where 1 = 1 ";
		String sqlCount = "select COUNT(s) from StudentSemesterBehaviorMark sm  " + joinClause + " where 1 = 1 ";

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

		if (searchDto.getTrainingBaseId() != null && searchDto.getTrainingBaseId() > 0) {
			whereClause += " and (s.enrollmentClass.trainingBase.id =:trainingBaseId) ";
		} else {
			whereClause += " and s.enrollmentClass.trainingBase.id in (:lstTrainningBaseId) ";
		}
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
		q.setFirstResult((pageIndex) * pageSize);
		q.setMaxResults(pageSize);

		Long numberResult = (Long) qCount.getSingleResult();
		Page<StudentSemesterBehaviorMarkDto> page = new PageImpl(q.getResultList(), pageable, numberResult);

		return page;
	}

}
