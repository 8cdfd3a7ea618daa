/*
 * Manages expectation registers, each of which ties a subject, semester, optional course year and
 * register period to a fee, and manages students' registrations against them. Admin-side methods
 * page, save, find and delete registers through the repositories and a JPQL query built from
 * optional filters. The student-side methods register, unRegister and
 * findExpectationRegisterForStudent resolve the student the same way: an explicit positive id
 * first, otherwise the id of the logged-in user's person. They then read or write
 * StudentExpectationRegister links through StudentExpectationRegisterService. Audit names come
 * from the Spring Security principal, or "Unknown User" when no authentication is present.
 */
package com.calrerix.education.service.impl;

import com.calrerix.core.service.impl.GenericServiceImpl;
import com.calrerix.education.Const;
import com.calrerix.education.domain.CourseYear;
import com.calrerix.education.domain.ExpectationRegister;
import com.calrerix.education.domain.ProgramSubject;
import com.calrerix.education.domain.Semester;
import com.calrerix.education.domain.SemesterRegisterPeriod;
import com.calrerix.education.domain.Student;
import com.calrerix.education.domain.StudentEducationProgram;
import com.calrerix.education.domain.StudentExpectationRegister;
import com.calrerix.education.domain.Subject;
import com.calrerix.education.dto.ExpectationRegisterDto;
import com.calrerix.education.dto.StudentExpectationRegisterDto;
import com.calrerix.education.dto.StudentSearchDto;
import com.calrerix.education.repository.CourseYearRepository;
import com.calrerix.education.repository.ExpectationRegisterRepository;
import com.calrerix.education.repository.SemesterRegisterPeriodRepository;
import com.calrerix.education.repository.SemesterRepository;
import com.calrerix.education.repository.StudentRepository;
import com.calrerix.education.repository.SubjectRepository;
import com.calrerix.education.service.ExpectationRegisterService;
import com.calrerix.education.service.StudentExpectationRegisterService;
import com.calrerix.security.domain.User;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;

import org.joda.time.LocalDateTime;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Transactional
@Service
public class ExpectationRegisterServiceImpl extends GenericServiceImpl<ExpectationRegister, Long> implements ExpectationRegisterService{
	@Autowired
	private ExpectationRegisterRepository expectationRegisterRepository;
	@Autowired
	private SemesterRepository semesterRepository;
	@Autowired
	private SubjectRepository subjectRepository;
	@Autowired
	private CourseYearRepository courseYearRepository;
	/**
	 * Used to build JPQL queries whose WHERE clause depends on which filters the caller supplied.
	 */
	@Autowired
	EntityManager manager;
	@Autowired
	SemesterRegisterPeriodRepository semesterRegisterPeriodRepository;
	@Autowired
	StudentRepository studentRepository;
	/**
	 * Owns the per-student links; register and unRegister only go through this service to look up,
	 * create or remove them.
	 */
	@Autowired
	StudentExpectationRegisterService studentExpectationRegisterService;
	
	@Override
	public ExpectationRegisterDto findExpectationRegisterById(Long expectationRegisterId) {
		if (expectationRegisterId != null) {
			ExpectationRegisterDto expectationRegisterDto = expectationRegisterRepository.findById(expectationRegisterId);
			if (expectationRegisterDto != null) {
				return expectationRegisterDto;
			}else {
				return null;
			}
		}
		return null;
	}

	@Override
	public List<ExpectationRegisterDto> findByPage(Long semesterId,Long courseYearId, int pageIndex, int pageSize) {
		String sql = "select new com.calrerix.education.dto.ExpectationRegisterDto(u) from ExpectationRegister u ";
		
		// The constant "1=1" lets every optional filter be appended with a leading "and", whether
		// or not an earlier filter was added.
		sql += "  where (1=1) ";
		if(semesterId > 0) {
			sql += "and u.semester.id = :semesterId ";
			
		}
		if(courseYearId > 0) {
			sql += "and u.courseYear.id = :courseYearId ";
			
		}
		// The parameters below are bound under the same conditions that appended their clauses,
		// because JPA rejects binding a parameter that the query does not contain.
		Query q = manager.createQuery(sql, ExpectationRegisterDto.class);
		// pageIndex is 1-based: pageIndex 3 with pageSize 20 skips 40 rows and returns rows 41 to
		// 60.
		q.setFirstResult((pageIndex - 1) * pageSize);
		q.setMaxResults(pageSize);
		if(semesterId > 0) {
			q.setParameter("semesterId", semesterId);
		}
		if(courseYearId > 0) {
			q.setParameter("courseYearId", courseYearId);
		}
		List<ExpectationRegisterDto> list = q.getResultList();
		return list;
	}

	@Override
	public List<ExpectationRegisterDto> saveOrUpdateList(List<ExpectationRegisterDto> list) {
		List<ExpectationRegisterDto> ret = new ArrayList<>();
		if(list != null && list.size() > 0) {
			for(ExpectationRegisterDto dto : list) {
				if(dto != null) {
					Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
					User modifiedUser = null;
					LocalDateTime currentDate = LocalDateTime.now();
					String currentUserName = "Unknown User";
					if (authentication != null) {
						modifiedUser = (User) authentication.getPrincipal();
						currentUserName = modifiedUser.getUsername();
					}
					ExpectationRegister domain = null;
					// A DTO with an id is treated as an update of that register and receives
					// modify stamps; without an id, a new register is created with create stamps.
					if(dto.getId() != null) {
						domain = expectationRegisterRepository.getOne(dto.getId());
					}
					if(domain != null) {
						domain.setModifyDate(currentDate);
						domain.setModifiedBy(currentUserName);
					}
					if(domain == null) {
						domain = new ExpectationRegister();
						domain.setCreateDate(currentDate);
						domain.setCreatedBy(currentUserName);
					
					}
					// Associations are replaced only when the DTO names one and the lookup finds
					// it, so an update that omits semester, subject, course year or period keeps
					// the existing value.
					if(dto.getSemester() != null && dto.getSemester().getId() != null) {
						Semester semester = semesterRepository.findById(dto.getSemester().getId());
						if(semester != null) {
							domain.setSemester(semester);
						}
					}
					if(dto.getSubject() != null && dto.getSubject().getId() != null) {
						Subject subject = subjectRepository.findById(dto.getSubject().getId());
						if(subject != null) {
							domain.setSubject(subject);
						}
					}
					if(dto.getCourseYear() != null && dto.getCourseYear().getId() != null) {
						CourseYear courseYear = courseYearRepository.getOne(dto.getCourseYear().getId());
						if(courseYear != null) {
							domain.setCourseYear(courseYear);
						}
					}
					if(dto.getPeriodDto() != null) {
						SemesterRegisterPeriod period = semesterRegisterPeriodRepository.findById(dto.getPeriodDto().getId());
						if(period != null) {
							domain.setPeriod(period);
						}
					}
					// Type and fee are copied unconditionally, so a null in the DTO overwrites the
					// stored value.
					domain.setType(dto.getType());
					
					domain.setFee(dto.getFee());
					
					domain = expectationRegisterRepository.save(domain);
					ret.add(new ExpectationRegisterDto(domain));
					
				}
			}
		}
		return ret;
	}

	@Override
	public Boolean deleteExpectationRegisterDtoBy(Long expectationRegisterId) {
		ExpectationRegister expectationRegister = null;
		if (expectationRegisterId != null) {
			expectationRegister = expectationRegisterRepository.getOne(expectationRegisterId);
			if (expectationRegister != null) {
				expectationRegisterRepository.delete(expectationRegister);
				return true;
			}else {
				return false;
			}
		}
		return false;
	}

	@Override
	public StudentExpectationRegisterDto register(Long expectationRegisterId, Long studentId) {
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		User modifiedUser = null;
		LocalDateTime currentDate = LocalDateTime.now();
		String currentUserName = "Unknown User";
		if (authentication != null) {
			modifiedUser = (User) authentication.getPrincipal();
			currentUserName = modifiedUser.getUsername();
		}
		Student student = null;
		if(studentId != null && studentId>0) {
			student = studentRepository.findOne(studentId);
		}
		// Falls back to the current user's person id, looked up as a student id, when no usable
		// studentId was passed or it matched no student.
		if(student == null && modifiedUser != null) {
			student = studentRepository.findOne(modifiedUser.getPerson().getId());
		}
		
		ExpectationRegister expectationRegister =  expectationRegisterRepository.findOne(expectationRegisterId);
		StudentExpectationRegister ser = null;
		if(student != null && expectationRegister != null) {

			ser = studentExpectationRegisterService.findOne(expectationRegisterId,student.getId());
			if(ser == null) {
				ser = new StudentExpectationRegister();
				// The fee is copied from the register at registration time, so later fee changes
				// on the register do not alter this link.
				ser.setFee(expectationRegister.getFee());
				ser.setCreateDate(currentDate);
				ser.setCreatedBy(currentUserName);
				ser.setModifiedBy(currentUserName);
				ser.setModifyDate(currentDate);
				ser.setStudent(student);
				ser.setExpectationRegister(expectationRegister);
				// New registrations start directly in the Confirm status.
				ser.setStatus(Const.StudentExpectationRegisterStatusEnum.Confirm.getValue());
				ser = studentExpectationRegisterService.save(ser);
			}
			return new StudentExpectationRegisterDto(ser);
		}
		return null;
	}

	@Override
	public StudentExpectationRegisterDto unRegister(Long expectationRegisterId, Long studentId) {
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		User modifiedUser = null;
		LocalDateTime currentDate = LocalDateTime.now();
		String currentUserName = "Unknown User";
		if (authentication != null) {
			modifiedUser = (User) authentication.getPrincipal();
			currentUserName = modifiedUser.getUsername();
		}
		Student student = null;
		if(studentId != null && studentId>0) {
			student = studentRepository.findOne(studentId);
		}
		if(student == null && modifiedUser != null) {
			student = studentRepository.findOne(modifiedUser.getPerson().getId());
		}
		
		ExpectationRegister expectationRegister =  expectationRegisterRepository.findOne(expectationRegisterId);
		StudentExpectationRegister ser = null;
		if(student != null && expectationRegister != null) {

			ser = studentExpectationRegisterService.findOne(expectationRegisterId,student.getId());
			if(ser != null) {
			
				ser = studentExpectationRegisterService.delete(ser.getId());
				return new StudentExpectationRegisterDto(ser);
			}
			
		}
		return null;
	}

	@Override
	public List<ExpectationRegisterDto> findExpectationRegisterForStudent(Long semesterId, Long periodId,
			Long studentId) {
		
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		User modifiedUser = null;
		LocalDateTime currentDate = LocalDateTime.now();
		String currentUserName = "Unknown User";
		if (authentication != null) {
			modifiedUser = (User) authentication.getPrincipal();
			currentUserName = modifiedUser.getUsername();
		}
		Student student = null;
		if(studentId != null && studentId>0) {
			student = studentRepository.findOne(studentId);
		}
		if(student == null && modifiedUser != null) {
			student = studentRepository.findOne(modifiedUser.getPerson().getId());
		}
		if(student != null) {
			// Collects the distinct subject ids of every program the student follows; the contains
			// check keeps a subject shared by two programs from being added twice.
			List<Long> listSubject = new ArrayList<>();
			if(student.getPrograms() != null && student.getPrograms().size() > 0) {
				for(StudentEducationProgram pro : student.getPrograms()) {
					if(pro.getProgram() != null && pro.getProgram().getSubjects() != null && pro.getProgram().getSubjects().size() > 0) {
						for(ProgramSubject sub : pro.getProgram().getSubjects()) {
							if(sub.getSubject() != null && !listSubject.contains(sub.getSubject().getId())) {
								listSubject.add(sub.getSubject().getId());
							}
						}
					}
				}
			}
			String sql = " select new com.calrerix.education.dto.ExpectationRegisterDto(u) from ExpectationRegister u WHERE 1=1 ";
			if(semesterId != null && semesterId > 0) {
				sql+=" AND u.semester.id = :semesterId ";
			}
			if(periodId != null && periodId > 0) {
				sql+=" AND u.period.id = :periodId ";
			}
			if(student.getEnrollmentClass() != null && student.getEnrollmentClass().getCourseyear() != null) {
				// Registers with no course year apply to every course year, so they match as well
				// as those for the student's own course year.
				sql +=" AND (u.courseYear is null OR u.courseYear.id = :courseYearId) ";
			}
			// When the student's programs yield no subjects, no subject filter is added and
			// registers for all subjects are returned.
			if(listSubject.size() > 0) {
				sql += " AND u.subject.id in (:listSubject) ";
			}
			
			Query q = manager.createQuery(sql, ExpectationRegisterDto.class);
			if(semesterId != null && semesterId > 0) {
				q.setParameter("semesterId", semesterId);
			}
			if(periodId != null && periodId > 0) {
				q.setParameter("periodId", periodId);
			}
			if(student.getEnrollmentClass() != null && student.getEnrollmentClass().getCourseyear() != null) {
				q.setParameter("courseYearId", student.getEnrollmentClass().getCourseyear().getId());
			}
			if(listSubject.size() > 0) {
				q.setParameter("listSubject", listSubject);
			}
			
			// Existing registrations are searched with the same semester and period filters as the
			// candidate list, so only comparable links are matched.
			StudentSearchDto searchDto = new StudentSearchDto();
			searchDto.setStudentId(student.getId());
			if(semesterId != null && semesterId > 0) {
				searchDto.setSemesterId(semesterId);
			}
			if(periodId != null && periodId >0) {
				searchDto.setSemesterRegisterPeriodDtoId(periodId);
			}
			// Takes only the first page of up to 10000 existing registrations.
			List<StudentExpectationRegisterDto> lstOldRegis = studentExpectationRegisterService.findByPage(searchDto, 1, 10000).getContent();
			List<ExpectationRegisterDto> listRegisAble = q.getResultList();
			if(lstOldRegis != null && lstOldRegis.size() > 0) {
				if(listRegisAble != null && listRegisAble.size()> 0) {
					// Marks a candidate as registered when any old link points to it; for example,
					// candidates 5 and 7 against old links to 7 flag only 7.
					for(ExpectationRegisterDto expectationRegisterDto : listRegisAble) {
						for(StudentExpectationRegisterDto studentExpectationRegisterDto : lstOldRegis) {
							if(expectationRegisterDto.getId().equals(studentExpectationRegisterDto.getExpectationRegister().getId())) {
								expectationRegisterDto.setIsRegisted(true);
								break;
							}
						}
					}
				}
			}
			
			return listRegisAble;
		}
		
		
		return null;
	}

}
