/*
 * Stores and looks up scholarship conditions, which tie an amount and mark, credit and behaviour
 * thresholds to a scope of semester, fund, course year, department, speciality and enrollment
 * class. createUpdateScholarshipCondition maps a DTO onto a new or existing entity, resolving each
 * referenced scope through its repository. The two search methods build JPQL strings from
 * whichever ids are set and bind matching named parameters on the inherited entity manager. The
 * per-student lookups call getListScholarshipCondition repeatedly, widening the scope until a
 * query returns rows. coppyScholarshipPreSemester clones the previous semester's conditions
 * through createUpdateScholarshipCondition, and removal is refused while a
 * StudentSemesterScholarship still points at the condition.
 */
package com.calrerix.education.service.impl;

import com.calrerix.core.domain.Department;
import com.calrerix.core.domain.Discipline;
import com.calrerix.core.repository.DepartmentRepository;
import com.calrerix.core.repository.DisciplineRepository;
import com.calrerix.core.service.impl.GenericServiceImpl;
import com.calrerix.education.domain.CourseYear;
import com.calrerix.education.domain.EnrollmentClass;
import com.calrerix.education.domain.ScholarshipCondition;
import com.calrerix.education.domain.ScholarshipFund;
import com.calrerix.education.domain.Semester;
import com.calrerix.education.domain.Speciality;
import com.calrerix.education.domain.Student;
import com.calrerix.education.domain.StudentObject;
import com.calrerix.education.domain.StudentSemesterScholarship;
import com.calrerix.education.dto.ScholarshipConditionDto;
import com.calrerix.education.dto.SemesterDto;
import com.calrerix.education.dto.functiondto.SearchScholarshipConditionDto;
import com.calrerix.education.repository.CourseYearRepository;
import com.calrerix.education.repository.EnrollmentClassRepository;
import com.calrerix.education.repository.ScholarshipConditionRepository;
import com.calrerix.education.repository.ScholarshipFundRepository;
import com.calrerix.education.repository.SemesterRepository;
import com.calrerix.education.repository.SpecialityRepository;
import com.calrerix.education.repository.StudentObjectRepository;
import com.calrerix.education.repository.StudentSemesterScholarshipRepository;
import com.calrerix.education.service.ScholarshipConditionService;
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
 * The class-level transaction covers every public method, so the repeated
 * createUpdateScholarshipCondition calls inside coppyScholarshipPreSemester all run in the
 * caller's single transaction.
 */
@Transactional
@Service
public class ScholarshipConditionServiceImpl extends GenericServiceImpl<ScholarshipCondition, Long> implements ScholarshipConditionService {
	@Autowired
	ScholarshipConditionRepository scholarshipConditionRepository;
	@Autowired
	EnrollmentClassRepository enrollmentClassRepository;
	@Autowired
	SemesterRepository semesterRepository;
	@Autowired
    CourseYearRepository courseYearRepository;
	@Autowired
    SpecialityRepository specialityRepository;
	@Autowired
    ScholarshipFundRepository scholarshipFundRepository;
	@Autowired
    StudentObjectRepository studentObjectRepository;
	@Autowired
    DisciplineRepository disciplineRepository;
	@Autowired
	DepartmentRepository departmentRepository;
	@Autowired
	StudentSemesterScholarshipRepository studentSemesterScholarshipRepository;
	@Override
	public ScholarshipConditionDto findByScholarshipConditionId(Long id) {
		// The result of findOne goes straight to the DTO constructor with no null check, so an
		// unknown id reaches the constructor as null.
		ScholarshipCondition scholarshipCondition = scholarshipConditionRepository.findOne(id);
		return new ScholarshipConditionDto(scholarshipCondition);
	}

	@Override
	public ScholarshipConditionDto createUpdateScholarshipCondition(ScholarshipConditionDto dto) {

		ScholarshipCondition scholarshipCondition = null;
		// Audit name falls back to "Unknown User" when no authentication is present; otherwise the
		// principal is cast to User, so any other principal type throws ClassCastException.
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		User modifiedUser = null;
		LocalDateTime currentDate = LocalDateTime.now();
		String currentUserName = "Unknown User";
		if (authentication != null) {
			modifiedUser = (User) authentication.getPrincipal();
			currentUserName = modifiedUser.getUsername();
		}
		if (dto.getId() != null) {
			scholarshipCondition = scholarshipConditionRepository.findOne(dto.getId());
        }
        // A null id or an id with no stored row both create a new entity; only new entities get
        // the creation stamps, so updates keep the original creator and date.
        if (scholarshipCondition == null) {
            scholarshipCondition = new ScholarshipCondition();
            scholarshipCondition.setCreateDate(currentDate);
            scholarshipCondition.setCreatedBy(currentUserName);
        }
		// Level is overwritten only when supplied, while amount is always copied, including null.
		if (dto.getLevel() != null) {
			scholarshipCondition.setLevel(dto.getLevel());
		}
		scholarshipCondition.setAmount(dto.getAmount());
		// When the DTO has no course year the stored one is kept, unlike department and speciality
		// below, which are set to null when absent.
		if(dto.getCourseyear() != null) {
			CourseYear cy = courseYearRepository.findOne(dto.getCourseyear().getId());
			scholarshipCondition.setCourseyear(cy);
		}
		if(dto.getDepartment() != null) {
			Department de = departmentRepository.findById(dto.getDepartment().getId());
			scholarshipCondition.setDepartment(de);
		}
		else {
			scholarshipCondition.setDepartment(null);
		}
		if(dto.getSpeciality() !=null) {
			Speciality spe = specialityRepository.findById(dto.getSpeciality().getId());
			scholarshipCondition.setSpeciality(spe);
		}
		else {
			scholarshipCondition.setSpeciality(null);
		}
		// An absent enrollment class clears the field, but an id that matches no class leaves the
		// previous value in place.
		if (dto.getEnrollmentClass() != null) {
			EnrollmentClass enrollmentClass = enrollmentClassRepository.findOne(dto.getEnrollmentClass().getId());
			if(enrollmentClass != null) {
				scholarshipCondition.setEnrollmentClass(enrollmentClass);
			}
			
		}
		else {
			scholarshipCondition.setEnrollmentClass(null);
		}
		// Semester is never cleared: an absent or unmatched semester keeps the stored one.
		if (dto.getSemester() != null) {
			Semester s = semesterRepository.findOne(dto.getSemester().getId());
			if(s != null) {
				scholarshipCondition.setSemester(s);
			}
		}
		// The fund is replaced by whatever the lookup returns for the given id.
		if(dto.getScholarshipFund() != null) {
			ScholarshipFund ssf = scholarshipFundRepository.findOne(dto.getScholarshipFund().getId());
			scholarshipCondition.setScholarshipFund(ssf);
		}
		// Only one of mark10 and mark4 is kept. For example, markType "He10" with mark 8 stores
		// mark10 = 8 and mark4 = null; a null or other markType stores the mark in mark4 and
		// clears mark10.
		if (dto.getMarkType() != null &&  dto.getMarkType().contains("He10")) {
			scholarshipCondition.setMark10(dto.getMark());
			scholarshipCondition.setMark4(null);
		}
		else {
			scholarshipCondition.setMark4(dto.getMark());
			scholarshipCondition.setMark10(null);
		}
		scholarshipCondition.setMarkChar(dto.getMarkChar());
		scholarshipCondition.setMarkCompare(dto.getMarkCompare());
		// The check flags follow one rule throughout: a null in the DTO keeps the stored flag
		// rather than resetting it.
		if (dto.getCheckFullSchoolYearMark() != null) {
			scholarshipCondition.setCheckFullSchoolYearMark(dto.getCheckFullSchoolYearMark());
		}
		scholarshipCondition.setBehaviourMark(dto.getBehaviourMark());
		scholarshipCondition.setBehaviourMarkCompare(dto.getBehaviourMarkCompare());
		if (dto.getCheckPreYearmark() != null) {
			scholarshipCondition.setCheckPreYearmark(dto.getCheckPreYearmark());
		}
		if (dto.getCheckYearMark() != null) {
			scholarshipCondition.setCheckYearMark(dto.getCheckYearMark());
		}
		scholarshipCondition.setMarkExtend(dto.getMarkExtend());
		scholarshipCondition.setMarkExtendCompare(dto.getMarkExtendCompare());
		scholarshipCondition.setNumberSubjectFailed(dto.getNumberSubjectFailed());
		scholarshipCondition.setNumberSubjectFailedCompare(dto.getNumberSubjectFailedCompare());
		if (dto.getCheckFullYearNumberSubjectFailed() != null) {
			scholarshipCondition.setCheckFullYearNumberSubjectFailed(dto.getCheckFullYearNumberSubjectFailed());
		}
		if (dto.getCheckSubjectNotCounted() != null) {
			scholarshipCondition.setCheckSubjectNotCounted(dto.getCheckSubjectNotCounted());
		}
		// Minimum mark uses the same He10 routing as the main mark, and its comparison is always
		// forced to ">=", ignoring any value sent by the caller.
		if (dto.getMinMarkType() != null && dto.getMinMarkType().contains("He10")) {
			scholarshipCondition.setMinMark10(dto.getMinMark());
			scholarshipCondition.setMinMark4(null);
		}
		else {
			scholarshipCondition.setMinMark10(null);
			scholarshipCondition.setMinMark4(dto.getMinMark());
		}
		scholarshipCondition.setMinMarkChar(dto.getMinMarkChar());
		scholarshipCondition.setMinMarkCompare(">=");
		if (dto.getCheckFullYearMinMark() != null) {
			scholarshipCondition.setCheckFullYearMinMark(dto.getCheckFullYearMinMark());
		}
		if (dto.getCheckSubjectNotCountedMinMark() != null) {
			scholarshipCondition.setCheckSubjectNotCountedMinMark(dto.getCheckSubjectNotCountedMinMark());
		}
		scholarshipCondition.setNumberSubjectNotExam(dto.getNumberSubjectNotExam());
		// The not-examined subject count is always compared with "<=", whatever the DTO holds.
		scholarshipCondition.setNumberSubjectNotExamCompare("<=");
		if (dto.getCheckSubjectNotMark() != null) {
			scholarshipCondition.setCheckSubjectNotMark(dto.getCheckSubjectNotMark());
		}
		// Certificate mark uses the same He10 routing, with its comparison fixed to ">=".
		if (dto.getCertificateMarkType() != null && dto.getCertificateMarkType().contains("He10")) {
			scholarshipCondition.setCertificateMark10(dto.getCertificateMark());
			scholarshipCondition.setCertificateMark4(null);
		}
		else {
			scholarshipCondition.setCertificateMark4(dto.getCertificateMark());
			scholarshipCondition.setCertificateMark10(null);
		}
		scholarshipCondition.setCertificateMarkChar(dto.getCertificateMarkChar());
		scholarshipCondition.setCertificateMarkCompare(">=");
		if (dto.getCheckFullYearCertificateMark() != null) {
			scholarshipCondition.setCheckFullYearCertificateMark(dto.getCheckFullYearCertificateMark());
		}
		// Credit counts, their comparison operators and the register flag are copied verbatim, so
		// a null in the DTO erases the stored value.
		scholarshipCondition.setNumberCreditRegister(dto.getNumberCreditRegister());
		scholarshipCondition.setNumberCreditRegisterCompare(dto.getNumberCreditRegisterCompare());
		scholarshipCondition.setCheckSubjectNotMarkRegister(dto.getCheckSubjectNotMarkRegister());
		scholarshipCondition.setNumberCreditSemester(dto.getNumberCreditSemester());
		scholarshipCondition.setNumberCreditSemesterCompare(dto.getNumberCreditSemesterCompare());
		scholarshipCondition.setNumberCreditPreSemester(dto.getNumberCreditPreSemester());
		scholarshipCondition.setNumberCreditPreSemesterCompare(dto.getNumberCreditPreSemesterCompare());
		scholarshipCondition.setNumberCreditToSemester(dto.getNumberCreditToSemester());
		scholarshipCondition.setNumberCreditToSemesterCompare(dto.getNumberCreditToSemesterCompare());
		if (dto.getCheckTime() != null) {
			scholarshipCondition.setCheckTime(dto.getCheckTime());
		}
		// Both student-object references resolve through the same repository and are cleared when
		// absent from the DTO.
		if(dto.getStudentObject() != null) {
			StudentObject  so = studentObjectRepository.findById(dto.getStudentObject().getId());
			scholarshipCondition.setStudentObject(so);
		}
		else {
			scholarshipCondition.setStudentObject(null);
		}
		if(dto.getStudentObjectSemester() != null) {
			StudentObject  sos = studentObjectRepository.findById(dto.getStudentObjectSemester().getId());
			scholarshipCondition.setStudentObjectSemester(sos);
		}
		else {
			scholarshipCondition.setStudentObjectSemester(null);
		}
		scholarshipCondition.setStudentObjectCompare(dto.getStudentObjectCompare());
		scholarshipCondition.setStudentObjectSemesterCompare(dto.getStudentObjectSemesterCompare());
		if (dto.getDisciplineNotScholarship() != null) {
			Discipline  dip = disciplineRepository.findOne(dto.getDisciplineNotScholarship().getId());
			scholarshipCondition.setDisciplineNotScholarship(dip);
		}
        else {
        	scholarshipCondition.setDisciplineNotScholarship(null);
		}
		if (dto.getAmountNumberOfCredit() != null) {
			scholarshipCondition.setAmountNumberOfCredit(dto.getAmountNumberOfCredit());
		}
        // The DTO is built from the entity returned by save, so a newly created condition comes
        // back with its generated id.
        scholarshipCondition = scholarshipConditionRepository.save(scholarshipCondition);
        return new ScholarshipConditionDto(scholarshipCondition);
	}

	@Override
	public Page<ScholarshipConditionDto> searchScholarshipCondition(SearchScholarshipConditionDto searchDto, int pageIndex, int pageSize){
		// pageIndex is 1-based for callers: 3 becomes 2, giving first result 2 * pageSize; zero or
		// negative values all map to the first page.
		if (pageIndex > 0)
			pageIndex = pageIndex - 1;
		else
			pageIndex = 0;
		Pageable pageable = new PageRequest(pageIndex, pageSize);

		// The (1=1) seed lets every optional filter start with "and" regardless of which filters
		// are present.
		String sql = "select new com.calrerix.education.dto.ScholarshipConditionDto(ssm) from ScholarshipCondition ssm where (1=1)";
		// The count uses distinct ids so the page total equals the number of conditions matched by
		// the same filters.
		String sqlCount = "select count(distinct ssm.id) from ScholarshipCondition ssm where (1=1)";
		
		String whereClause = "";

		if (searchDto.getCourseYearId() != null) {
			whereClause += "and ssm.courseyear.id =:courseYearId";
		}
		if (searchDto.getDepartmentId() != null) {
			whereClause += " and (ssm.department.id =:departmentId) ";
		}
		if (searchDto.getSpecialityId() != null) {
			whereClause += " and (ssm.speciality.id =:specialityId) ";
		}
		if (searchDto.getEnrollmentClassId() != null) {
			whereClause += " and (ssm.enrollmentClass.id =:enrollmentClassId) ";
		}
		if (searchDto.getSemesterId() != null) {
			whereClause += " and (ssm.semester.id =:semesterId) ";
		}
		if (searchDto.getScholarshipFundId() != null) {
			whereClause += " and (ssm.scholarshipFund.id =:scholarshipFundId) ";
		}
		// Appending one where clause to both queries keeps the total consistent with the rows
		// paged through.
		sql += whereClause;
		sqlCount += whereClause;
		
		Query q = manager.createQuery(sql, ScholarshipConditionDto.class);
		Query qCount = manager.createQuery(sqlCount);
		
		// Each setParameter must be guarded by exactly the condition that added its placeholder;
		// binding a name absent from the query, or leaving a placeholder unbound, makes the query
		// fail. Binding order does not matter.
		if (searchDto.getCourseYearId() != null) {
			q.setParameter("courseYearId", searchDto.getCourseYearId());
			qCount.setParameter("courseYearId", searchDto.getCourseYearId());
		}
		if (searchDto.getDepartmentId() != null) {
			q.setParameter("departmentId", searchDto.getDepartmentId());
			qCount.setParameter("departmentId", searchDto.getDepartmentId());
		}
		if (searchDto.getSemesterId() != null) {
			q.setParameter("semesterId", searchDto.getSemesterId());
			qCount.setParameter("semesterId", searchDto.getSemesterId());
		}
		if (searchDto.getSpecialityId() != null) {
			q.setParameter("specialityId", searchDto.getSpecialityId());
			qCount.setParameter("specialityId", searchDto.getSpecialityId());
		}
		if (searchDto.getEnrollmentClassId() != null) {
			q.setParameter("enrollmentClassId", searchDto.getEnrollmentClassId());
			qCount.setParameter("enrollmentClassId", searchDto.getEnrollmentClassId());
		}
		if (searchDto.getScholarshipFundId() != null) {
			q.setParameter("scholarshipFundId", searchDto.getScholarshipFundId());
			qCount.setParameter("scholarshipFundId", searchDto.getScholarshipFundId());
		}
		// Offset is the zero-based page times page size; the query has no order by, so row order
		// across pages is whatever the database returns.
		q.setFirstResult(pageIndex * pageSize);
		q.setMaxResults(pageSize);
		Long numberResult = (Long) qCount.getSingleResult();
		Page<ScholarshipConditionDto> page = new PageImpl<ScholarshipConditionDto>(q.getResultList(), pageable,
				numberResult);
		return page;
	}
	/**
	 * Unpaged variant: a set id filters by equality, and for class, department and course year a
	 * true flag with no id adds an "is null" test instead, so broader conditions can be matched
	 * without catching narrower ones.
	 */
	public List<ScholarshipConditionDto> getListScholarshipCondition(SearchScholarshipConditionDto searchDto){
		String sql = "select new com.calrerix.education.dto.ScholarshipConditionDto(ssm) from ScholarshipCondition ssm where (1=1)";

		String whereClause = "";

		if (searchDto.getCourseYearId() != null) {
			whereClause += "and ssm.courseyear.id =:courseYearId ";
		}
		else if (searchDto.getCourseYearId() == null && searchDto.isCourseYear()) {
				whereClause += "and (ssm.courseyear.id is null) ";
			}
		if (searchDto.getDepartmentId() != null) {
			whereClause += " and (ssm.department.id =:departmentId) ";
		}
		else if (searchDto.getDepartmentId() == null && searchDto.isDepartment()) {
				whereClause += "and (ssm.department.id is null) ";
			}
		if (searchDto.getSpecialityId() != null) {
			whereClause += " and (ssm.speciality.id =:specialityId) ";
		}
		else if (searchDto.getSpecialityId() == null && searchDto.isEnrollmentClass()) {
				whereClause += "and (ssm.speciality.id is null) ";
			}
		if (searchDto.getEnrollmentClassId() != null) {
			whereClause += " and (ssm.enrollmentClass.id =:enrollmentClassId) ";
		}
		else if (searchDto.getEnrollmentClassId() == null && searchDto.isEnrollmentClass()) {
				whereClause += "and (ssm.enrollmentClass.id is null) ";
			}
		// Semester and fund have no "is null" form; leaving their ids unset simply drops the
		// filter.
		if (searchDto.getSemesterId() != null) {
			whereClause += " and (ssm.semester.id =:semesterId) ";
		}
		if (searchDto.getScholarshipFundId() != null) {
			whereClause += " and (ssm.scholarshipFund.id =:scholarshipFundId) ";
		}
		// Results come highest level first, so callers that take the head of the list get the
		// top-level condition.
		whereClause += "order by ssm.level desc";
		sql += whereClause;
		
		Query q = manager.createQuery(sql, ScholarshipConditionDto.class);
		// Same binding rule as the paged search: these guards must mirror the clause conditions
		// above.
		if (searchDto.getCourseYearId() != null) {
			q.setParameter("courseYearId", searchDto.getCourseYearId());
		}
		if (searchDto.getSemesterId() != null) {
			q.setParameter("semesterId", searchDto.getSemesterId());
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
		if (searchDto.getScholarshipFundId() != null) {
			q.setParameter("scholarshipFundId", searchDto.getScholarshipFundId());
		}
		List<ScholarshipConditionDto> page = q.getResultList();
		return page;
	}

	@Override
	public List<ScholarshipConditionDto> getListScholarshipConditionByStudentAndSemester(Student student,
			Semester semester) {
		List<ScholarshipConditionDto> list = new ArrayList<ScholarshipConditionDto>();
		Long courseYearId = new Long(0);
		Long departmentId = new Long(0);
		Long specialityId = new Long(0);
		Long enrollmentClassId = new Long(0);
		SearchScholarshipConditionDto dto = new SearchScholarshipConditionDto();
		dto.setSemesterId(semester.getId());
		// Like the fund variant, each wider query clears the ids already set and requires
		// those narrower scopes to be unset.
		if(student.getEnrollmentClass() != null) {
			enrollmentClassId = student.getEnrollmentClass().getId();
			dto.setEnrollmentClassId(enrollmentClassId);
			list = getListScholarshipCondition(dto);
			if(list != null && list.size()>0) {
				return list;
			}
			// Clearing the id and raising the class flag makes every later query exclude
			// conditions bound to any class.
			dto.setEnrollmentClassId(null);
			dto.setEnrollmentClass(true);
			if(student.getEnrollmentClass().getSpeciality() != null) {
				specialityId = student.getEnrollmentClass().getSpeciality().getId();
				dto.setSpecialityId(specialityId);
				list = getListScholarshipCondition(dto);
				if(list != null && list.size()>0) {
					return list;
				}
				dto.setSpecialityId(null);
				dto.setSpeciality(true);
			}
			if(student.getEnrollmentClass().getDepartment() != null) {
				departmentId = student.getEnrollmentClass().getDepartment().getId();
				dto.setDepartmentId(departmentId);
				list = getListScholarshipCondition(dto);
				if(list != null && list.size()>0) {
					return list;
				}
				dto.setDepartmentId(null);
				dto.setDepartment(true);
			}
			// Course year is the last step; if it also finds nothing, the empty result of the last
			// query run is returned.
			if(student.getEnrollmentClass().getCourseyear() != null) {
				courseYearId = student.getEnrollmentClass().getCourseyear().getId();
				dto.setCourseYearId(courseYearId);
				list = getListScholarshipCondition(dto);
				if(list != null && list.size()>0) {
					return list;
				}
			}
		}
		else {
			// A student with no enrollment class gets one query filtered only by semester, so
			// conditions of every scope for that semester can match.
			list = getListScholarshipCondition(dto);
			if(list != null && list.size()>0) {
				return list;
			}
		}
		return list;
	}

	@Override
	public List<ScholarshipConditionDto> getListScholarshipConditionByStudentAndSemesterSchoolFund(Student student,
			Long semesterId, Long scholarshipFundId) {
		List<ScholarshipConditionDto> list = new ArrayList<ScholarshipConditionDto>();
		Long courseYearId = new Long(0);
		Long specialityId = new Long(0);
		Long departmentId=0l;
		Long enrollmentClassId = new Long(0);
		SearchScholarshipConditionDto dto = new SearchScholarshipConditionDto();
		dto.setSemesterId(semesterId);
		dto.setScholarshipFundId(scholarshipFundId);
		// Try the narrowest scope first (class), then widen to speciality, department and course year
		if(student.getEnrollmentClass() != null) {
			enrollmentClassId = student.getEnrollmentClass().getId();
			dto.setEnrollmentClassId(enrollmentClassId);
			list = getListScholarshipCondition(dto);
			if(list != null && list.size()>0) {
				return list;
			}
			dto.setEnrollmentClassId(null);
			dto.setEnrollmentClass(true);
			if(student.getEnrollmentClass().getSpeciality() != null) {
				specialityId = student.getEnrollmentClass().getSpeciality().getId();
				dto.setSpecialityId(specialityId);
				list = getListScholarshipCondition(dto);
				if(list != null && list.size()>0) {
					return list;
				}
				dto.setSpecialityId(null);
				dto.setSpeciality(true);
			}
			if(student.getEnrollmentClass().getDepartment() != null) {
				departmentId = student.getEnrollmentClass().getDepartment().getId();
				dto.setDepartmentId(departmentId);
				list = getListScholarshipCondition(dto);
				if(list != null && list.size()>0) {
					return list;
				}
				dto.setDepartmentId(null);
				dto.setDepartment(true);
			}
			if(student.getEnrollmentClass().getCourseyear() != null) {
				courseYearId = student.getEnrollmentClass().getCourseyear().getId();
				dto.setCourseYearId(courseYearId);
				list = getListScholarshipCondition(dto);
				if(list != null && list.size()>0) {
					return list;
				}
				// This clearing happens after the last query, so it does not affect the result; an
				// empty list from the course-year query is what gets returned.
				dto.setCourseYearId(null);
				dto.setCourseYear(true);
			}
		}
		else {
			// Without an enrollment class only semester and fund filter the query.
			list = getListScholarshipCondition(dto);
			if(list != null && list.size()>0) {
				return list;
			}
		}
		return list;
	}
	@Override
	public boolean removeScholarshipCondition(Long id) {
		List<StudentSemesterScholarship> list = new ArrayList<StudentSemesterScholarship>();
		ScholarshipCondition sc = scholarshipConditionRepository.findOne(id);
		if(sc != null) {
			list = studentSemesterScholarshipRepository.findByScholarshipConditionId(sc.getId());
			if(list != null && list.size()>0) {
				return false;
			}
			else {
				scholarshipConditionRepository.delete(sc.getId());
				return true;
			}
		}
		return false;
	}
	@Override
	public SemesterDto coppyScholarshipPreSemester(SemesterDto dto) {
		SemesterDto result = new SemesterDto();
		if(dto != null && dto.getId() != null) {
			Semester currentSemester = semesterRepository.findById(dto.getId());
			if(currentSemester != null) {
				// The first semester returned by the start-date query is taken as the previous
				// one, so which semester is chosen depends on that query's ordering.
				List<Semester> semesters = semesterRepository.getListSemesterWithStartDateBeforeDate(currentSemester.getStartDate());
				Semester semesterBefore = null;
				if(semesters != null && semesters.size()>0) {
					semesterBefore = semesters.get(0);
				}
				else {
					// When no semester starts earlier, the ordinal-number lookup is tried, but
					// only if the current semester has an ordinal number.
					if(currentSemester.getOrdinalNumbers() == null) {
						result.setDescription("SemesterNotExist");
						return result;
					}
					semesters = semesterRepository.getListSemesterWithStartOrdinalNumber(currentSemester.getOrdinalNumbers());
					if(semesters != null && semesters.size()>0) {
						semesterBefore = semesters.get(0);
					}
					else {
						result.setDescription("SemesterNotExist");
						return result;
					}
				}
				List<ScholarshipCondition> listConditions = null;
				List<ScholarshipCondition> listConditionRemove = null;
				if(semesterBefore != null) {
					listConditions = scholarshipConditionRepository.findAllBySemesterId(semesterBefore.getId());
				}
				if(semesterBefore != null) {
					// Conditions already attached to the current semester are loaded only to block
					// the copy.
					listConditionRemove = scholarshipConditionRepository.findAllBySemesterId(currentSemester.getId());
				}
				SemesterDto semesterDto = new SemesterDto();
				semesterDto.setId(currentSemester.getId());
				// The copy refuses to run if the current semester has any conditions, so repeated
				// calls cannot create duplicates.
				if(listConditionRemove != null && listConditionRemove.size()>0) {
					result.setDescription("CurrentSemesterIsExistData");
					return result;
				}
				if(listConditions != null && listConditions.size()>0) {
					// Each copy goes through createUpdateScholarshipCondition with id null, so a
					// new row is inserted with fresh creation stamps. The semester DTO carries
					// only the current id, which that method resolves to the current semester, and
					// the same mapping rules apply, including the forced comparison operators.
					for(ScholarshipCondition scholarshipCondition:listConditions) {
						ScholarshipConditionDto scholarshipConditionDto = new ScholarshipConditionDto(scholarshipCondition);
						scholarshipConditionDto.setSemester(semesterDto);
						scholarshipConditionDto.setId(null);
						this.createUpdateScholarshipCondition(scholarshipConditionDto);
					}
				}
				else {
					// A previous semester with no conditions is reported the same way as a missing
					// previous semester.
					result.setDescription("SemesterNotExist");
					return result;
				}
				
			}
			
		}
		// Null is returned both after a successful copy and when the input id is null or matches
		// no semester.
		return null;
	}
	
}
