package com.calrerix.education.service.impl;

import com.calrerix.core.service.UserTrainingBaseService;
import com.calrerix.core.service.impl.GenericServiceImpl;
import com.calrerix.education.domain.BehaviorMarkClassificationStandard;
import com.calrerix.education.domain.SchoolYear;
import com.calrerix.education.domain.Semester;
import com.calrerix.education.domain.Student;
import com.calrerix.education.domain.StudentSemesterBehaviorMark;
import com.calrerix.education.dto.EnrollmentClassDto;
import com.calrerix.education.dto.StudentDto;
import com.calrerix.education.dto.StudentSchoolYearBehaviorMarkDto;
import com.calrerix.education.dto.StudentSemesterBehaviorMarkDto;
import com.calrerix.education.dto.functiondto.SearchStudentSemesterBehaviorMarkDto;
import com.calrerix.education.repository.BehaviorMarkClassificationStandardRepository;
import com.calrerix.education.repository.SchoolYearRepository;
import com.calrerix.education.repository.SemesterRepository;
import com.calrerix.education.repository.StudentRepository;
import com.calrerix.education.repository.StudentSemesterBehaviorMarkRepository;
import com.calrerix.education.service.EnrollmentClassStaffService;
import com.calrerix.education.service.StudentSemesterBehaviorMarkService;
import com.calrerix.education.service.StudentService;
import com.calrerix.education.utils.MarkUtil;
import com.calrerix.security.domain.Role;
import com.calrerix.security.domain.User;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.Query;
import org.joda.time.LocalDateTime;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Transactional
@Service
public class StudentSemesterBehaviorServiceImpl extends GenericServiceImpl<StudentSemesterBehaviorMark, Long>
		implements StudentSemesterBehaviorMarkService {
	@Autowired
	private StudentSemesterBehaviorMarkRepository studentSemesterBehaviorMarkRepository;
	@Autowired
	private StudentRepository studentRepository;
	@Autowired
	private SemesterRepository semesterRepository;
	@Autowired
	private SchoolYearRepository schoolYearRepository;
	@Autowired
	private StudentService studentService;
	@Autowired
	private EnrollmentClassStaffService enrollmentClassStaffService;
	@Autowired
	private UserTrainingBaseService userTrainingBaseService;
	@Autowired
	private BehaviorMarkClassificationStandardRepository behaviorMarkClassificationStandardRepository;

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

				if (domain == null) {
					domain = new StudentSemesterBehaviorMark();
					domain.setCreateDate(currentDate);
					domain.setCreatedBy(currentUserName);
				}

				if (domain == null || domain.getIsLock() == null || !domain.getIsLock()) {
				if (student != null) {
					domain.setStudent(student);
				}

				if (studentSemesterBehaviorMark.getMark() != null) {
					domain.setMark(studentSemesterBehaviorMark.getMark());
				}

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
				
				BehaviorMarkClassificationStandard standard = behaviorMarkClassificationStandardRepository.getByMark(domain.getMark(), schoolYearId, semesterId);
				if(standard != null) {
					domain.setClassification(standard);
					domain.setSortMark(standard.getClassification());
				}
				
				domain.setSemester(semester);
				domain.setSchoolYear(schoolYear);			

				domain = studentSemesterBehaviorMarkRepository.save(domain);
				ret.add(new StudentSemesterBehaviorMarkDto(domain));
			}
		}
		}
		return ret;
	}

	public StudentSemesterBehaviorMarkDto saveStudentSchoolYearBehaviorMark(StudentDto studentDto,Long schoolYearId) {
		SchoolYear schoolYear = schoolYearRepository.findFullSchoolYear(schoolYearId);
		
		Student student = studentRepository.findById(studentDto.getId());
		
		StudentSchoolYearBehaviorMarkDto dto = calculateStudentSchoolYearBehaviorMark(student,schoolYear);
		StudentSemesterBehaviorMarkDto dtoSchoolYear = saveStudentSchoolYearBehaviorMark(dto);
		
		StudentSchoolYearBehaviorMarkDto dtoCourse = calculateStudentBehaviorMark(student);
		saveStudentSchoolYearBehaviorMark(dtoCourse);
		
		return dtoSchoolYear;
	}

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
		if (domain!= null) {
			domain.setModifyDate(currentDate);
			domain.setModifiedBy(currentUserName);
		}
		if (student != null) {
			domain.setStudent(student);
		}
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

						searchDto.setNameCode(modifiedUser.getUsername());
					}
				}

				if (listClassId != null && listClassId.size() > 0) {
					searchDto.setEnrolmentClassIds(listClassId);
				}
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

}
