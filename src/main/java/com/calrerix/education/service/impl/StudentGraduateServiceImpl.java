/*
 * Manages StudentGraduate records, each linking a student, an education program and an optional
 * graduation period. The save paths resolve the student and program either from DTO ids or from
 * StudentEducationProgram rows. They reuse a stored record that matches the same student, program
 * and period triple through find, stamp audit fields from the Spring Security principal, and raise
 * a null or negative status to 0. The batch paths set isInListGraduation on each
 * StudentEducationProgram they handle, and the delete paths clear it again. The listing methods
 * build JPQL from whichever filters are positive, run a data query and a count query with the same
 * where clause, and wrap the rows in a Page using a 1-based page index.
 */
package com.calrerix.education.service.impl;

import com.calrerix.core.service.impl.GenericServiceImpl;
import com.calrerix.education.domain.EducationProgram;
import com.calrerix.education.domain.GraduationPeriod;
import com.calrerix.education.domain.Student;
import com.calrerix.education.domain.StudentEducationProgram;
import com.calrerix.education.domain.StudentGraduate;
import com.calrerix.education.dto.StudentDto;
import com.calrerix.education.dto.StudentEducationProgramDto;
import com.calrerix.education.dto.StudentGraduateDto;
import com.calrerix.education.repository.EducationProgramRepository;
import com.calrerix.education.repository.StudentEducationProgramRepository;
import com.calrerix.education.repository.StudentGraduateRepository;
import com.calrerix.education.repository.StudentRepository;
import com.calrerix.education.service.GraduationPeriodService;
import com.calrerix.education.service.StudentEducationProgramService;
import com.calrerix.education.service.StudentGraduateService;
import com.calrerix.education.service.StudentService;
import com.calrerix.security.domain.User;

import java.util.ArrayList;
import java.util.List;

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
import org.springframework.transaction.annotation.Transactional;

/**
 * Calls made through the Spring proxy run each public method in one transaction, so in the batch
 * methods the per-row StudentEducationProgram flag saves and the final StudentGraduate batch save
 * commit or roll back together.
 */
@Transactional
@Service
public class StudentGraduateServiceImpl extends GenericServiceImpl<StudentGraduate, Long> implements StudentGraduateService {
	
	@Autowired
	StudentGraduateRepository studentGraduateRepository;
	
	@Autowired
	StudentRepository studentRepository;
	
	@Autowired
	StudentService studentService; 
	
	@Autowired
	EducationProgramRepository educationProgramRepository;
	
	/**
	 * Used directly for the dynamic JPQL in find and both getListPage methods, where the where
	 * clause depends on which arguments are present.
	 */
	@Autowired
	EntityManager manager;
	
	@Autowired 
	GraduationPeriodService graduationPeriodService;
	
	@Autowired
	StudentEducationProgramRepository studentEducationProgramRepository;
	
	@Autowired
	StudentEducationProgramService studentEducationProgramService;
	
	
	
	/**
	 * Returns null when the input is null or empty, or when no item resolves to both a student and
	 * a program; such items are dropped without error. Otherwise it returns DTOs of the saved
	 * entities in input order, minus the dropped items.
	 */
	@Override
	public List<StudentGraduateDto> saveListStudentGraduateDto(List<StudentGraduateDto> list) {
		if(list!=null && !list.isEmpty()) {
			// The audit name and timestamp are read once per call, so every record created in this
			// batch shares them; with no authentication the name falls back to "Unknown User".
			Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
			User modifiedUser = null;
			LocalDateTime currentDate = LocalDateTime.now();
			String currentUserName = "Unknown User";
			if(authentication!=null) {
				modifiedUser = (User) authentication.getPrincipal();
				currentUserName = modifiedUser.getUsername();
			}
			
			List<StudentGraduate> ret = new ArrayList<StudentGraduate>();
			for(StudentGraduateDto studentGraduateDto : list) {
				Student student = null;
				// The nested student's id takes precedence; studentId is consulted only when that
				// lookup yields nothing. The program is resolved the same way just below.
				if(studentGraduateDto.getStudent()!=null && studentGraduateDto.getStudent().getId()!=null) {
					student = studentRepository.findOne(studentGraduateDto.getStudent().getId());
				}
				if(student==null && studentGraduateDto.getStudentId()!=null) {
					student = studentRepository.findOne(studentGraduateDto.getStudentId());
				}
				EducationProgram edp = null;
				if(studentGraduateDto.getEducationProgram()!=null && studentGraduateDto.getEducationProgram().getId()!=null) {
					edp = educationProgramRepository.findOne(studentGraduateDto.getEducationProgram().getId());
				}
				if(edp==null && studentGraduateDto.getEduProgramId()!=null) {
					edp = educationProgramRepository.findOne(studentGraduateDto.getEduProgramId());
				}
				if(student!=null && edp!=null) {
					Long studentId = student.getId();
					Long educationProgramId = edp.getId();
					Long graduationPeriodId = null;
					GraduationPeriod graduationPeriod = null;
					// The period is optional. If it is absent or its id resolves to nothing,
					// graduationPeriodId stays null, so the lookup below matches only records with
					// no period and the record is saved with a null period.
					if(studentGraduateDto.getGraduationPeriod()!=null && studentGraduateDto.getGraduationPeriod().getId()!=null) {
						graduationPeriod = graduationPeriodService.findById(studentGraduateDto.getGraduationPeriod().getId());
						
						if(graduationPeriod!= null) {
							graduationPeriodId = graduationPeriod.getId();
						}
					}
					// Reuses a stored record for the same triple instead of inserting a second
					// one. Nothing is saved until the loop ends, so two input items with the same
					// new triple both create fresh entities.
					StudentGraduate studentGraduate = find(studentId,educationProgramId,graduationPeriodId);
					// Only new records receive the create and modify stamps here; an existing
					// record keeps its previous modifyDate and modifiedBy in this method.
					if(studentGraduate==null) {
						studentGraduate = new StudentGraduate();
						studentGraduate.setCreateDate(currentDate);
						studentGraduate.setCreatedBy(currentUserName);
						studentGraduate.setModifyDate(currentDate);
						studentGraduate.setModifiedBy(currentUserName);
						studentGraduate.setStatus(0);
					}
					
					studentGraduate.setStudent(student);
					studentGraduate.setEducationProgram(edp);
					studentGraduate.setGraduationPeriod(graduationPeriod);
					studentGraduate.setIsEligible(true);
					// A null or negative status becomes 0 and a positive one is kept, for example
					// -1 becomes 0 while 2 stays 2.
					if(studentGraduate.getStatus() == null) {
						studentGraduate.setStatus(0);
					}else if(studentGraduate.getStatus()<0){
						studentGraduate.setStatus(0);
					}
					
					ret.add(studentGraduate);
				}
			}
			if(!ret.isEmpty()) {
				// One batch save; the entities returned by the repository are the ones converted,
				// so the DTOs carry any ids assigned on insert.
				ret = studentGraduateRepository.save(ret);
				
				List<StudentGraduateDto> retDto = new ArrayList<StudentGraduateDto>();
				for(StudentGraduate sg : ret) {
					retDto.add(new StudentGraduateDto(sg));
				}
				return retDto;
			}
		}
		return null;
	}

	/**
	 * An absent or non-positive program or period id means "is null" rather than "any": find(5, 7,
	 * null) matches only rows for student 5 and program 7 that have no graduation period. With
	 * several matches, the first row is returned; the query has no ORDER BY, so which one is not
	 * fixed.
	 */
	@Override
	public StudentGraduate find(Long studentId,Long educationProgramId,Long graduationPeriodId) {
		
		String sql = "SELECT s FROM StudentGraduate s WHERE student.id=:studentId ";
		
		if(educationProgramId!=null && educationProgramId>0) {
			sql += " AND s.educationProgram.id=:educationProgramId ";
		}else {
			sql += " AND s.educationProgram is null ";
		}
		
		if(graduationPeriodId!=null && graduationPeriodId>0) {
			sql += " AND s.graduationPeriod.id = :graduationPeriodId ";
		}else {
			sql += " AND s.graduationPeriod is null ";
		}
		
		Query q = manager.createQuery(sql, StudentGraduate.class);
		
		q.setParameter("studentId", studentId);
		// Parameters are bound under exactly the conditions that added them to the query, because
		// JPA rejects setParameter for a name the query does not contain.
		if(educationProgramId!=null && educationProgramId>0) {
			q.setParameter("educationProgramId", educationProgramId);
		}
		if(graduationPeriodId!=null && graduationPeriodId>0) {
			q.setParameter("graduationPeriodId", graduationPeriodId);
		}
		List<StudentGraduate> lst = q.getResultList();
		if(lst!=null && !lst.isEmpty()) {
			return lst.get(0);
		}
		return null;
	}

	/**
	 * Each filter applies only when it is positive, so passing null or 0 for all of them pages
	 * through every record. The course year, department, speciality and class filters go through
	 * the student's enrollment class.
	 */
	@Override
	public Page<StudentGraduateDto> getListPage(Long studentId, Long graduationPeriodId, Long courseyearId, Long departmentId, Long specialityId, Long enrollmentClassId , int pageIndex, int pageSize) {
		// "WHERE 1=1" lets every optional filter start with AND, whichever of them is present.
		String sql = "SELECT s FROM StudentGraduate s WHERE 1=1";
		String countSQL = "SELECT COUNT(s) FROM StudentGraduate s WHERE 1=1";
		String whereClause = "";
		if(studentId!=null && studentId>0) {
			whereClause += " AND student.id=:studentId ";
		}
		
		if(graduationPeriodId!=null && graduationPeriodId>0) {
			whereClause += " AND s.graduationPeriod.id = :graduationPeriodId ";
		}
		if(courseyearId!=null && courseyearId>0) {
			whereClause += " AND s.student.enrollmentClass.courseyear.id = :courseyearId ";
		}
		if(departmentId!=null && departmentId>0) {
			whereClause += " AND s.student.enrollmentClass.department.id = :departmentId ";
		}
		if(specialityId!=null && specialityId>0) {
			whereClause += " AND s.student.enrollmentClass.speciality.id = :specialityId ";
		}
		if(enrollmentClassId!=null && enrollmentClassId>0) {
			whereClause += " AND s.student.enrollmentClass.id = :enrollmentClassId ";
		}
		
		// The same where clause is appended to both queries, so the count used as the page total
		// matches the rows being paged.
		sql += whereClause;
		countSQL += whereClause;
		
		Query q = manager.createQuery(sql, StudentGraduate.class);
		// The count query is untyped; a JPQL COUNT yields a Long, which is why getSingleResult is
		// cast to Long below.
		Query qCount = manager.createQuery(countSQL);
		
		if(studentId!=null && studentId>0) {
			q.setParameter("studentId", studentId);
			qCount.setParameter("studentId", studentId);
		}
		
		if(graduationPeriodId!=null && graduationPeriodId>0) {
			q.setParameter("graduationPeriodId", graduationPeriodId);
			qCount.setParameter("graduationPeriodId", graduationPeriodId);
		}
		
		if(courseyearId!=null && courseyearId>0) {
			q.setParameter("courseyearId", courseyearId);
			qCount.setParameter("courseyearId", courseyearId);
		}
		
		if(departmentId!=null && departmentId>0) {
			q.setParameter("departmentId", departmentId);
			qCount.setParameter("departmentId", departmentId);
		}
		
		if(specialityId!=null && specialityId>0) {
			q.setParameter("specialityId", specialityId);
			qCount.setParameter("specialityId", specialityId);
		}
		
		if(enrollmentClassId!=null && enrollmentClassId>0) {
			q.setParameter("enrollmentClassId", enrollmentClassId);
			qCount.setParameter("enrollmentClassId", enrollmentClassId);
		}
		
		// Page index is 1-based here: page 1 with size 10 skips 0 rows, page 3 skips 20. An index
		// of 0 or less is read as page 1.
		q.setFirstResult(Math.max(pageIndex - 1, 0) * pageSize);
		q.setMaxResults(pageSize);
		
		List<StudentGraduate> lst = q.getResultList();
		List<StudentGraduateDto> ret = new ArrayList<StudentGraduateDto>();
		if(lst!=null && !lst.isEmpty()) {
			for(StudentGraduate studentGraduate : lst) {
				ret.add(new StudentGraduateDto(studentGraduate,true));
			}
			
		}
		Long total = (Long) qCount.getSingleResult();
		// Converts to the 0-based index PageRequest expects, using the same clamp as the offset
		// above. For example, pageIndex 3 becomes page 2, and 0 or -4 becomes page 0. PageRequest
		// rejects a pageSize below 1.
		if (pageIndex < 1) {
			pageIndex = 0;
		} else {
			pageIndex -= 1;
		}
		Pageable page = new PageRequest(pageIndex, pageSize);
		return new PageImpl<StudentGraduateDto>(ret, page, total);
	}
	
	/**
	 * Same paging scheme as the other overload, filtering by student, program and period. Here an
	 * absent filter means no restriction, unlike find, where it means the column is null.
	 */
	@Override
	public Page<StudentGraduateDto> getListPage(Long studentId, Long educationProgramId, Long graduationPeriodId, int pageIndex, int pageSize) {
		String sql = "SELECT s FROM StudentGraduate s WHERE 1=1";
		String countSQL = "SELECT COUNT(s) FROM StudentGraduate s WHERE 1=1";
		String whereClause = "";
		if(studentId!=null && studentId>0) {
			whereClause += " AND student.id=:studentId ";
		}
		if(educationProgramId!=null && educationProgramId>0) {
			whereClause += " AND s.educationProgram.id=:educationProgramId ";
		}
		if(graduationPeriodId!=null && graduationPeriodId>0) {
			whereClause += " AND s.graduationPeriod.id = :graduationPeriodId ";
		}
		
		sql += whereClause;
		countSQL += whereClause;
		
		Query q = manager.createQuery(sql, StudentGraduate.class);
		Query qCount = manager.createQuery(countSQL);
		
		if(studentId!=null && studentId>0) {
			q.setParameter("studentId", studentId);
			qCount.setParameter("studentId", studentId);
		}
		
		if(educationProgramId!=null && educationProgramId>0) {
			q.setParameter("educationProgramId", educationProgramId);
			qCount.setParameter("educationProgramId", educationProgramId);
		}
		
		if(graduationPeriodId!=null && graduationPeriodId>0) {
			q.setParameter("graduationPeriodId", graduationPeriodId);
			qCount.setParameter("graduationPeriodId", graduationPeriodId);
		}
		
		q.setFirstResult(Math.max(pageIndex - 1, 0) * pageSize);
		q.setMaxResults(pageSize);
		
		List<StudentGraduate> lst = q.getResultList();
		List<StudentGraduateDto> ret = new ArrayList<StudentGraduateDto>();
		if(lst!=null && !lst.isEmpty()) {
			for(StudentGraduate studentGraduate : lst) {
				ret.add(new StudentGraduateDto(studentGraduate,true));
			}
		}
		Long total = (Long) qCount.getSingleResult();
		if (pageIndex < 1) {
			pageIndex = 0;
		} else {
			pageIndex -= 1;
		}
		Pageable page = new PageRequest(pageIndex, pageSize);
		return new PageImpl<StudentGraduateDto>(ret, page, total);
	}

	/**
	 * Pages students through the repository with the same 1-based index. A student with status 2
	 * is marked able to graduate and in the list directly; any other student is classified by
	 * graduationPeriodService. The total comes from the student page, not from the size of ret.
	 */
	@Override
	public Page<StudentDto> getListStudent(Long courseyearId, Long departmentId, Long specialityId,
			Long enrollmentClassId, int pageIndex, int pageSize) {
		// An index below 1 is treated as page 1, which maps to PageRequest page 0.
		if(pageIndex<1) {
			pageIndex = 1;
		}
		Pageable pageable = new PageRequest(pageIndex-1, pageSize);
		
		
		Page<Student> list = studentRepository.findByMultiParam(courseyearId, departmentId, specialityId, enrollmentClassId , pageable);
		List<StudentDto> ret =  new ArrayList<StudentDto>();
		
		if(list!=null && !list.getContent().isEmpty()) {
			for(Student student : list) {
				if(student.getStatus()!=2) {
					StudentDto dto = graduationPeriodService.checkStudentsGraduate(student);
					ret.add(dto);
				}else {
					StudentDto dto = new StudentDto(student);
					dto.setIsAbleToGraduate(true);
					dto.setIsInGraduateList(true);
					ret.add(dto);
				}
			}
		}
		// The not-graduate page is fetched with the same filters, index and size, so only the ids
		// on that one page are compared below.
		Page<StudentDto> listNotGraduate = studentService.findStudentNotGraduate(courseyearId, departmentId, specialityId, enrollmentClassId, null, pageIndex, pageSize);
		// Every DTO starts as in the list. A DTO whose status is not 2 is switched to false when
		// its id appears among the not-graduate students.
		for(StudentDto retDto : ret) {
			retDto.setIsInGraduateList(true);
			if(retDto.getStatus()!=2) {
				for(StudentDto notGraduateDto : listNotGraduate) {
					if(retDto.getId().equals(notGraduateDto.getId())) {
						retDto.setIsInGraduateList(false);
						break;
					}
				}
			}
		}
		
		return new PageImpl<StudentDto>(ret,pageable, list.getTotalElements());
	}

	/**
	 * Takes StudentEducationProgram ids rather than DTOs. Unlike the DTO overload, it returns an
	 * empty list instead of null when the ids are missing, the period id is not positive, or the
	 * period does not resolve.
	 */
	@Override
	public List<StudentGraduate> saveListStudentGraduateDto(List<Long> listStudentProgramId, Long graduatePeriodId) {
		List<StudentGraduate> ret = new ArrayList<StudentGraduate>();
		if(listStudentProgramId!=null && !listStudentProgramId.isEmpty() && (graduatePeriodId!=null && graduatePeriodId>0)) {
			GraduationPeriod gp = graduationPeriodService.findById(graduatePeriodId);
			if(gp!=null) {
				Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
				User modifiedUser = null;
				LocalDateTime currentDate = LocalDateTime.now();
				String currentUserName = "Unknown User";
				if(authentication!=null) {
					modifiedUser = (User) authentication.getPrincipal();
					currentUserName = modifiedUser.getUsername();
				}
				StudentGraduate studentGraduate;
				for(Long spId : listStudentProgramId) {
					StudentEducationProgram sep = studentEducationProgramRepository.findOne(spId);
					if(sep==null) {
						continue;
					}
					studentGraduate = null;
					// If the StudentEducationProgram has no student or program, the lookup is
					// skipped and a new record is built with those links left null.
					if(sep!=null && sep.getStudent()!=null && sep.getProgram()!=null) {
						studentGraduate = find(sep.getStudent().getId(),sep.getProgram().getId(),graduatePeriodId);
					}
					if(studentGraduate==null) {
						studentGraduate = new StudentGraduate();
						studentGraduate.setCreateDate(currentDate);
						studentGraduate.setCreatedBy(currentUserName);
						studentGraduate.setStatus(0);
					}
					// Existing and new records alike get a fresh modify stamp here, unlike the DTO
					// overload, which stamps only new records.
					studentGraduate.setModifyDate(currentDate);
					studentGraduate.setModifiedBy(currentUserName);
					// Ids that resolve to no StudentEducationProgram were skipped above.
					studentGraduate.setStudent(sep.getStudent());
					studentGraduate.setEducationProgram(sep.getProgram());
					studentGraduate.setGraduationPeriod(gp);
					studentGraduate.setIsEligible(true);
					if(studentGraduate.getStatus() == null) {
						studentGraduate.setStatus(0);
					}else if(studentGraduate.getStatus()<0){
						studentGraduate.setStatus(0);
					}
					// Each StudentEducationProgram is flagged and saved inside the loop, while the
					// graduate records are saved together after it.
					sep.setIsInListGraduation(true);
					studentEducationProgramRepository.save(sep);
					ret.add(studentGraduate);
				}
			}
		}
		if(!ret.isEmpty()) {
			ret = studentGraduateRepository.save(ret);
		}
		
		return ret;
	}

	/**
	 * Loads StudentEducationProgram rows by the class filters and adds those that qualify to the
	 * given period. Rows are loaded before the period is checked, but a non-positive or unknown
	 * period id still yields an empty list and no changes.
	 */
	@Override
	public List<StudentGraduate> autoSaveListStudentGraduateDto(Long courseyearId, Long departmentId, Long specialityId,
			Long enrollmentClassId, Long graduatePeriodId) {
		
		List<StudentEducationProgram> lst = studentEducationProgramService.getListByStudent(courseyearId, departmentId, specialityId, enrollmentClassId, null );
		
		List<StudentGraduate> ret = new ArrayList<StudentGraduate>();
		if(lst!=null && !lst.isEmpty()) {
			if((graduatePeriodId!=null && graduatePeriodId>0)) {
				GraduationPeriod gp = graduationPeriodService.findById(graduatePeriodId);
				if(gp!=null) {
					Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
					User modifiedUser = null;
					LocalDateTime currentDate = LocalDateTime.now();
					String currentUserName = "Unknown User";
					if(authentication!=null) {
						modifiedUser = (User) authentication.getPrincipal();
						currentUserName = modifiedUser.getUsername();
					}
					StudentGraduate studentGraduate;
					
					for(StudentEducationProgram sep : lst) {
						// Only rows with status 2 whose flag is null or false are taken. Because
						// each taken row gets its flag set below, running this again for the same
						// filters skips rows already listed.
						if(sep.getStatus()!=null && sep.getStatus()==2 && (sep.getIsInListGraduation() == null || sep.getIsInListGraduation()==false)) {
							studentGraduate = null;
							if(sep!=null && sep.getStudent()!=null && sep.getProgram()!=null) {
								studentGraduate = find(sep.getStudent().getId(),sep.getProgram().getId(),graduatePeriodId);
							}
							if(studentGraduate==null) {
								studentGraduate = new StudentGraduate();
								studentGraduate.setCreateDate(currentDate);
								studentGraduate.setCreatedBy(currentUserName);
								studentGraduate.setStatus(0);
							}
							studentGraduate.setModifyDate(currentDate);
							studentGraduate.setModifiedBy(currentUserName);
							studentGraduate.setStudent(sep.getStudent());
							studentGraduate.setEducationProgram(sep.getProgram());
							studentGraduate.setGraduationPeriod(gp);
							studentGraduate.setIsEligible(true);
							if(studentGraduate.getStatus() == null) {
								studentGraduate.setStatus(0);
							}else if(studentGraduate.getStatus()<0){
								studentGraduate.setStatus(0);
							}
							sep.setIsInListGraduation(true);
							studentEducationProgramRepository.save(sep);
							ret.add(studentGraduate);
						}
					}
				}
			}
		}
		if(!ret.isEmpty()) {
			ret = studentGraduateRepository.save(ret);
		}
		return ret;
	}

	/**
	 * Returns every record for the student across all periods, including those with no period. An
	 * absent or non-positive programId means any program, unlike the three-argument find, where it
	 * means no program.
	 */
	@Override
	public List<StudentGraduate> find(Long studentId, Long programId) {
		String sql = " SELECT sg FROM StudentGraduate sg WHERE sg.student.id=:studentId ";
		if(programId!=null && programId>0) {
			sql += " AND sg.educationProgram.id=:programId";
		}
		Query q = manager.createQuery(sql, StudentGraduate.class);
		q.setParameter("studentId", studentId);
		if(programId!=null && programId>0) {
			q.setParameter("programId", programId);
		}
		return (List<StudentGraduate>) q.getResultList();
	}

	/**
	 * Deletes every StudentGraduate for the row's student and program across all periods, then
	 * clears the row's flag. Returns null for a null or non-positive id or an unknown row.
	 */
	@Override
	public StudentEducationProgramDto deleteByStudentEducationProgramId(Long studentEducationProgramId) {
		if(studentEducationProgramId!=null && studentEducationProgramId>0) {
			StudentEducationProgram sep = studentEducationProgramService.findById(studentEducationProgramId);
			if(sep!=null && sep.getStudent()!=null && sep.getProgram()!=null) {
				List<StudentGraduate> lstStudentGraduate = find(sep.getStudent().getId(), sep.getProgram().getId());
				if(lstStudentGraduate!=null && !lstStudentGraduate.isEmpty()) {
					for(StudentGraduate studentGraduate : lstStudentGraduate) {
						// Deletion goes through the inherited delete one record at a time, by id.
						delete(studentGraduate.getId());
					}
				}
			}
			if(sep==null) {
				return null;
			}
			// The flag is cleared even when sep has no student or program.
			sep.setIsInListGraduation(false);
			studentEducationProgramService.save(sep);
			return new StudentEducationProgramDto(sep, true);
		}
		return null;
	}

	/**
	 * Returns null when no record has this id.
	 */
	@Override
	public StudentGraduateDto getById(Long studentGraduateId) {
		StudentGraduate studentGraduate = findById(studentGraduateId);
		if(studentGraduate!=null) {
			return new StudentGraduateDto(studentGraduate,true);
		}
		return null;
	}

	/**
	 * Unlike the batch paths, the record to update is chosen by the DTO's own id, not by the
	 * student, program and period triple. Returns null when the DTO is null or its student or
	 * program does not resolve.
	 */
	@Override
	public StudentGraduateDto saveDto(StudentGraduateDto studentGraduateDto) {
		if(studentGraduateDto!=null) {
			Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
			User modifiedUser = null;
			LocalDateTime currentDate = LocalDateTime.now();
			String currentUserName = "Unknown User";
			if(authentication!=null) {
				modifiedUser = (User) authentication.getPrincipal();
				currentUserName = modifiedUser.getUsername();
			}
			Student student = null;
			if(studentGraduateDto.getStudent()!=null && studentGraduateDto.getStudent().getId()!=null) {
				student = studentRepository.findOne(studentGraduateDto.getStudent().getId());
			}
			if(student==null && studentGraduateDto.getStudentId()!=null) {
				student = studentRepository.findOne(studentGraduateDto.getStudentId());
			}
			EducationProgram edp = null;
			if(studentGraduateDto.getEducationProgram()!=null && studentGraduateDto.getEducationProgram().getId()!=null) {
				edp = educationProgramRepository.findOne(studentGraduateDto.getEducationProgram().getId());
			}
			if(edp==null && studentGraduateDto.getEduProgramId()!=null) {
				edp = educationProgramRepository.findOne(studentGraduateDto.getEduProgramId());
			}
			if(student!=null && edp!=null) {
				Long studentId = student.getId();
				Long educationProgramId = edp.getId();
				Long graduationPeriodId = null;
				GraduationPeriod graduationPeriod = null;
				if(studentGraduateDto.getGraduationPeriod()!=null && studentGraduateDto.getGraduationPeriod().getId()!=null) {
					graduationPeriod = graduationPeriodService.findById(studentGraduateDto.getGraduationPeriod().getId());
					
					if(graduationPeriod!= null) {
						graduationPeriodId = graduationPeriod.getId();
					}
				}
				// When no record has this id, a new one is created. Only that new record gets the
				// audit stamps; an existing record keeps its previous modify fields.
				StudentGraduate studentGraduate = findById(studentGraduateDto.getId());
				if(studentGraduate==null) {
					studentGraduate = new StudentGraduate();
					studentGraduate.setCreateDate(currentDate);
					studentGraduate.setCreatedBy(currentUserName);
					studentGraduate.setModifyDate(currentDate);
					studentGraduate.setModifiedBy(currentUserName);
				}
				studentGraduate.setStudent(student);
				studentGraduate.setEducationProgram(edp);
				studentGraduate.setGraduationPeriod(graduationPeriod);
				studentGraduate.setIsEligible(true);
				
				// The status is copied from the DTO as given, with no raising to 0, so a null or
				// negative value is stored unchanged.
				studentGraduate.setStatus(studentGraduateDto.getStatus());
				studentGraduate = save(studentGraduate);
				return new StudentGraduateDto(studentGraduate,true);
			}
		}
		return null;
	}

	/**
	 * Before deleting, clears isInListGraduation on the student's program link for this record's
	 * program, but only when no other record still exists for that student and program.
	 */
	@Override
	public StudentGraduateDto deleteById(Long studentGraduateId) {
		StudentGraduate sg = findById(studentGraduateId);
		if(sg!=null) {
			if(sg.getStudent()!=null && sg.getEducationProgram()!=null) {
				Student s = sg.getStudent();
				if(s.getPrograms()!=null && !s.getPrograms().isEmpty()) {
					for(StudentEducationProgram sep : s.getPrograms()) {
						if(sep.getProgram().getId().equals(sg.getEducationProgram().getId())) {
							// Records are counted before the delete, so a size of 1 means only the
							// record being deleted is left. For example, with records for the same
							// student and program in two periods, the size is 2 and the flag stays
							// set.
							List<StudentGraduate> lst = find(s.getId(),sg.getEducationProgram().getId());
							if(lst!=null && !lst.isEmpty()) {
								if(lst.size()<=1) {
									sep.setIsInListGraduation(false);
									studentEducationProgramService.save(sep);
								}
							}else {
								sep.setIsInListGraduation(false);
								studentEducationProgramService.save(sep);
							}
						}
					}
				}
			}
			// The delete runs after the flag updates, inside the same transaction.
			delete(studentGraduateId);
		}
		// The returned DTO is built from the entity loaded before deletion.
		return new StudentGraduateDto(sg,true);
	}

}
