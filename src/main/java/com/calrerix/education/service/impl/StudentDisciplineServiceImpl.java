/*
 * Records disciplinary actions taken against students and returns them as StudentDisciplineDto
 * lists and pages. Create and update copy fields from a DTO onto a StudentDiscipline entity. They
 * resolve the semester, end semester, discipline and student by id through their repositories,
 * stamp audit data from the Spring Security principal, then save. Reads either delegate to
 * StudentDisciplineRepository or, in findByPage, build a JPQL query whose optional filters come
 * from a search DTO. Each paged method takes a 1-based page index from the caller and turns it
 * into the 0-based index Spring Data uses.
 */
package com.calrerix.education.service.impl;

import com.calrerix.core.domain.Discipline;
import com.calrerix.core.repository.DisciplineRepository;
import com.calrerix.core.service.impl.GenericServiceImpl;
import com.calrerix.education.domain.Semester;
import com.calrerix.education.domain.Student;
import com.calrerix.education.domain.StudentDiscipline;
import com.calrerix.education.dto.StudentDisciplineDto;
import com.calrerix.education.dto.functiondto.SearchStudentResearchDisciplineRewardDto;
import com.calrerix.education.repository.SemesterRepository;
import com.calrerix.education.repository.StudentDisciplineRepository;
import com.calrerix.education.repository.StudentRepository;
import com.calrerix.education.service.StudentDisciplineService;
import com.calrerix.security.domain.User;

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

@Transactional
@Service
public class StudentDisciplineServiceImpl  extends GenericServiceImpl<StudentDiscipline, Long> implements StudentDisciplineService{

	/**
	 * Serves the DTO reads and stores entities through save; the other three repositories only
	 * resolve associations by id.
	 */
	@Autowired
	private StudentDisciplineRepository studentDisciplineRepository;
	@Autowired
	private SemesterRepository semesterRepository;
	@Autowired
	private StudentRepository studentRepository;
	@Autowired
	private DisciplineRepository disciplineRepository;
	@Override
	public StudentDisciplineDto findStudentDisciplineById(Long id) {
		// The repository's findById already yields a StudentDisciplineDto, so no entity-to-DTO
		// mapping happens here.
		return studentDisciplineRepository.findById(id);
	}
	@Override
	public Page<StudentDisciplineDto> findByPagebyStudentDiscipline(Long semesterId,int pageIndex, int pageSize) {
		// pageIndex is 1-based, so pageIndex 1 with pageSize 20 asks for rows 0 to 19. A pageIndex
		// below 1 gives a negative page, and PageRequest rejects that with
		// IllegalArgumentException, as it does a pageSize below 1.
		Pageable pageable = new PageRequest(pageIndex - 1, pageSize);
		return this.studentDisciplineRepository.findByPagebyStudentDiscipline(semesterId,pageable);
	}
	@Override
	public Page<StudentDisciplineDto> findAllStudentDiscipline(int pageIndex, int pageSize) {
		Pageable pageable = new PageRequest(pageIndex - 1, pageSize);
		return this.studentDisciplineRepository.findAllStudentDiscipline(pageable);
	}
	@Override
	public StudentDisciplineDto createStudentDiscipline(StudentDisciplineDto studentDisciplineDto) {
		// The principal is cast to the application's User, so an authentication must carry that
		// type. With no authentication at all, the record is stamped "Unknown User".
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();

		User modifiedUser = null;
		LocalDateTime currentDate = LocalDateTime.now();
		String currentUserName = "Unknown User";
		if (authentication != null) {
			modifiedUser = (User) authentication.getPrincipal();
			currentUserName = modifiedUser.getUsername();
		}
		StudentDiscipline studentDiscipline= new StudentDiscipline();
		studentDiscipline.setCreateDate(currentDate);
		studentDiscipline.setCreatedBy(currentUserName);
		// Reason and decision date are copied only when the DTO sets them, so the new entity keeps
		// its own defaults for absent values.
		if (studentDisciplineDto.getReason() != null) {
			studentDiscipline.setReason(studentDisciplineDto.getReason());
		}
		if (studentDisciplineDto.getDecisionDate() != null) {
			studentDiscipline.setDecisionDate(studentDisciplineDto.getDecisionDate());
		}
		// Each association is resolved from just the id of the nested DTO. An id that matches no
		// row leaves the association unset instead of failing the create.
		if (studentDisciplineDto.getSemester() !=null && studentDisciplineDto.getSemester().getId() != null) {
			Semester se = semesterRepository.findById(studentDisciplineDto.getSemester().getId());
			if (se != null) {
				studentDiscipline.setSemester(se);
			}
		}
		if (studentDisciplineDto.getEndSemester() !=null && studentDisciplineDto.getEndSemester().getId() != null) {
			Semester se = semesterRepository.findById(studentDisciplineDto.getEndSemester().getId());
			if (se != null) {
				studentDiscipline.setEndSemester(se);
			}
		}
		if (studentDisciplineDto.getDiscipline() !=null && studentDisciplineDto.getDiscipline().getId() != null) {
			// getOne yields a JPA reference for the id rather than loading the Discipline row.
			Discipline de = (Discipline) disciplineRepository.getOne(studentDisciplineDto.getDiscipline().getId());
			if (de != null) {
				studentDiscipline.setDiscipline(de);
			}
		}
		if (studentDisciplineDto.getStudent() !=null && studentDisciplineDto.getStudent().getId() != null) {
			Student st = studentRepository.findById(studentDisciplineDto.getStudent().getId());
			if (st != null) {
				studentDiscipline.setStudent(st);
			}
		}
		// End date is copied even when null, unlike the optional fields above.
		studentDiscipline.setEndDate(studentDisciplineDto.getEndDate());
		// save returns the persisted instance, so the DTO is built from it and carries the
		// generated id.
		studentDiscipline = this.studentDisciplineRepository.save(studentDiscipline);
		return new StudentDisciplineDto(studentDiscipline);
	}
	@Override
	public StudentDisciplineDto updateStudentDiscipline(StudentDisciplineDto studentDisciplineDto,
			Long studentSearchId) {
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		User modifiedUser = null;
		LocalDateTime currentDate = LocalDateTime.now();
		String currentUserName = "Unknown User";
		if (authentication != null) {
			modifiedUser = (User) authentication.getPrincipal();
			currentUserName = modifiedUser.getUsername();
		}
		// The row is loaded by studentSearchId, not by any id inside the DTO. The update stamps
		// modifiedBy and modifyDate rather than the creation fields.
		StudentDiscipline studentDiscipline	= studentDisciplineRepository.findOne(studentSearchId);
		// When no row has this id, nothing is changed or saved.
		if (studentDiscipline != null) {
			studentDiscipline.setModifiedBy(currentUserName);
			studentDiscipline.setModifyDate(currentDate);
			// Null DTO fields keep the stored values, so a partial DTO only changes what it
			// carries.
			if (studentDisciplineDto.getReason() != null) {
				studentDiscipline.setReason(studentDisciplineDto.getReason());
			}
			if (studentDisciplineDto.getDecisionDate() != null) {
				studentDiscipline.setDecisionDate(studentDisciplineDto.getDecisionDate());
			}
			
			if (studentDisciplineDto.getSemester() !=null && studentDisciplineDto.getSemester().getId() != null) {
				Semester se = semesterRepository.findById(studentDisciplineDto.getSemester().getId());
				if (se != null) {
					studentDiscipline.setSemester(se);
				}
			}
			if (studentDisciplineDto.getDiscipline() !=null && studentDisciplineDto.getDiscipline().getId() != null) {
				Discipline de = (Discipline) disciplineRepository.getOne(studentDisciplineDto.getDiscipline().getId());
				if (de != null) {
					studentDiscipline.setDiscipline(de);
				}
			}
			if (studentDisciplineDto.getSemester() !=null && studentDisciplineDto.getSemester().getId() != null) {
				Semester se = semesterRepository.findById(studentDisciplineDto.getSemester().getId());
				if (se != null) {
					studentDiscipline.setSemester(se);
				}
			}
			if (studentDisciplineDto.getStudent() !=null && studentDisciplineDto.getStudent().getId() != null) {
				Student st = studentRepository.findById(studentDisciplineDto.getStudent().getId());
				if (st != null) {
					studentDiscipline.setStudent(st);
				}
			}
			if (studentDisciplineDto.getEndSemester() !=null && studentDisciplineDto.getEndSemester().getId() != null) {
				Semester se = semesterRepository.findById(studentDisciplineDto.getEndSemester().getId());
				if (se != null) {
					studentDiscipline.setEndSemester(se);
				}
			}
			// End date is always overwritten, so a null end date in the DTO clears the stored one.
			studentDiscipline.setEndDate(studentDisciplineDto.getEndDate());
			studentDiscipline = this.studentDisciplineRepository.save(studentDiscipline);
		}
		return new StudentDisciplineDto(studentDiscipline);
	}
	
	@Override
	public Page<StudentDisciplineDto> findBySemesterAndStudent(Long semesterId,Long studentId, int pageIndex, int pageSize) {
		// Same 1-based to 0-based page conversion, with the repository filtering on both semester
		// and student.
		Pageable pageable = new PageRequest(pageIndex-1, pageSize);
		 Page<StudentDisciplineDto> page= this.studentDisciplineRepository.findBySemesterAndStudent(semesterId,studentId,pageable);
		return page;
	}
	@Override
	public Page<StudentDisciplineDto> findByStudent(Long studentId, int pageIndex, int pageSize) {
		Pageable pageable = new PageRequest(pageIndex - 1, pageSize);
		 Page<StudentDisciplineDto> page= this.studentDisciplineRepository.findByStudent(studentId,pageable);
		return page;
	}
	
	@Override
	public Page<StudentDisciplineDto> findByPage(SearchStudentResearchDisciplineRewardDto dto, Integer pageIndex,
			Integer pageSize) {
		// Unlike the other paged methods, this accepts 0 or less: both 0 and 1 map to the first
		// page. Example: pageIndex 3 with pageSize 20 becomes page 2, so setFirstResult below
		// skips 40 rows.
		if (pageIndex > 0)
			pageIndex = pageIndex - 1;
		else
			pageIndex = 0;
		Pageable pageable = new PageRequest(pageIndex, pageSize);
		// The constant (1=1) lets every optional filter start with " and". The data and count
		// queries share one where clause, so the total matches the filtered rows.
		String sql = "select new com.calrerix.education.dto.StudentDisciplineDto(sp) from StudentDiscipline sp where (1=1)";
		String sqlCount = "select count (*) from StudentDiscipline sp where (1=1)";
		String whereClause = "";
		// A filter is added only for an id above 0; null or 0 leaves that column unrestricted.
		if(dto.getSemesterId()!=null && dto.getSemesterId()>0) {
			whereClause += " and (sp.semester.id =:semesterId)";
		}
		
		if(dto.getStudentId()!=null && dto.getStudentId()>0) {
			whereClause +=" and (sp.student.id =:studentId)";
		}
		
		if(dto.getEndSemesterId() != null && dto.getEndSemesterId()>0) {
			whereClause += " and (sp.endSemester.id =:endSemesterId)";
		}

		sql +=whereClause;
		sqlCount += whereClause;
		Query q = manager.createQuery(sql, StudentDisciplineDto.class);
		Query qCount = manager.createQuery(sqlCount);
		// These checks must mirror the ones that built the where clause. Binding a name the query
		// lacks, or leaving a named parameter unbound, makes the query fail.
		if (dto.getSemesterId()!=null && dto.getSemesterId()>0) {
			q.setParameter("semesterId", dto.getSemesterId());
			qCount.setParameter("semesterId", dto.getSemesterId());
		}
		if (dto.getStudentId()!=null && dto.getStudentId()>0) {
			q.setParameter("studentId", dto.getStudentId());
			qCount.setParameter("studentId", dto.getStudentId());
		}
		if (dto.getEndSemesterId()!=null && dto.getEndSemesterId()>0) {
			q.setParameter("endSemesterId", dto.getEndSemesterId());
			qCount.setParameter("endSemesterId", dto.getEndSemesterId());
		}
		
		
		// The offset uses pageIndex after it was made 0-based above.
		q.setFirstResult(pageIndex * pageSize);
		q.setMaxResults(pageSize);

		// count(*) comes back as a Long and gives PageImpl the total across all pages.
		Long numberResult = (Long) qCount.getSingleResult();
		Page<StudentDisciplineDto> page = new PageImpl<StudentDisciplineDto>(q.getResultList(), pageable, numberResult);
		return page;
	}
	@Override
	public List<StudentDisciplineDto> getListSemesterAndStudent(Long semesterId, Long studentId) {
		// The unpaged list methods pass their ids straight to the repository with no filtering or
		// defaults of their own.
		return this.studentDisciplineRepository.getListBySemesterAndStudent(semesterId, studentId);
	}
	@Override
	public List<StudentDisciplineDto> getListStudent(Long studentId) {
		return this.studentDisciplineRepository.getListByStudent(studentId);
	}
	@Override
	public List<StudentDisciplineDto> getListBySchooYearId(Long schoolYearId) {
		return this.studentDisciplineRepository.getListBySchooYearId(schoolYearId);
	}
}
