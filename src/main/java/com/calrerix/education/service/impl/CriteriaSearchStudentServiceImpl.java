/*
 * Maintains the criteria used to search students. Each criteria holds a course year, an education
 * program, an optional discipline, mark and credit limits, a tuition flag and a set of excepted
 * subjects. createOrUpdate turns a dto into a stored entity, resolving related records by id and
 * rebuilding the excepted subject set. remove deletes a criteria only when no graduate-conditional
 * record refers to it. getPageBy and getList apply the same JPQL filters on course year and
 * education program through the inherited manager; the first is paged with a matching count, and
 * the second returns every match.
 */
package com.calrerix.education.service.impl;

import com.calrerix.core.domain.Discipline;
import com.calrerix.core.repository.DisciplineRepository;
import com.calrerix.core.service.impl.GenericServiceImpl;
import com.calrerix.education.domain.CourseYear;
import com.calrerix.education.domain.CriteriaSearchStudent;
import com.calrerix.education.domain.CriteriaSearchStudentExceptSubject;
import com.calrerix.education.domain.EducationProgram;
import com.calrerix.education.domain.Subject;
import com.calrerix.education.dto.CriteriaSearchStudentDto;
import com.calrerix.education.dto.CriteriaSearchStudentExceptSubjectDto;
import com.calrerix.education.dto.StudentGraduateConditionalDto;
import com.calrerix.education.repository.CourseYearRepository;
import com.calrerix.education.repository.CriteriaSearchStudentRepository;
import com.calrerix.education.repository.EducationProgramRepository;
import com.calrerix.education.repository.EnrollmentClassRepository;
import com.calrerix.education.repository.SemesterRepository;
import com.calrerix.education.repository.StudentGraduateConditionalRepository;
import com.calrerix.education.repository.SubjectRepository;
import com.calrerix.education.service.CriteriaSearchStudentService;
import com.calrerix.security.domain.User;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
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
public class CriteriaSearchStudentServiceImpl extends GenericServiceImpl<CriteriaSearchStudent, Long> implements CriteriaSearchStudentService {
	@Autowired
	CriteriaSearchStudentRepository criteriaSearchStudentRepository;
	@Autowired
	EnrollmentClassRepository enrollmentClassRepository;
	@Autowired
	SemesterRepository semesterRepository;
	@Autowired
	CourseYearRepository courseYearRepository;
	@Autowired
	SubjectRepository subjectRepository;
	@Autowired
	EducationProgramRepository educationProgramRepository;
	@Autowired
	DisciplineRepository disciplineRepository;
	@Autowired
	StudentGraduateConditionalRepository studentGraduateConditionalRepository;

	@Override
	public CriteriaSearchStudentDto findCriteriaSearchStudentById(Long id) {
		CriteriaSearchStudent criteriaSearchStudentDto = criteriaSearchStudentRepository.findOne(id);
		return new CriteriaSearchStudentDto(criteriaSearchStudentDto);
	}

	@Override
	public Page<CriteriaSearchStudentDto> getPageBy(CriteriaSearchStudentDto searchDto, int pageIndex, int pageSize) {

		if (pageIndex > 0) {
			pageIndex -= 1;
		} else {
			pageIndex = 0;
		}
		Pageable pageable = new PageRequest(pageIndex, pageSize);
		String sql = "select new com.calrerix.education.dto.CriteriaSearchStudentDto(ssm) from CriteriaSearchStudent ssm where (1=1)";
		String sqlCount = "select count(distinct ssm.id) from CriteriaSearchStudent ssm where (1=1)";
		String whereClause = "";
		if (searchDto.getCourseYearId() != null) {
			whereClause += "and ssm.courseYear.id =:courseYearId";
		}
		if (searchDto.getEducationProgramId() != null) {
			whereClause += " and (ssm.educationProgram.id =:educationProgramId) ";
		}

		sql += whereClause;
		// The same where text goes to both queries, so the count describes the rows being paged.
		sqlCount += whereClause;
		Query q = manager.createQuery(sql, CriteriaSearchStudentDto.class);
		Query qCount = manager.createQuery(sqlCount);
		if (searchDto.getCourseYearId() != null) {
			q.setParameter("courseYearId", searchDto.getCourseYearId());
			qCount.setParameter("courseYearId", searchDto.getCourseYearId());
		}
		if (searchDto.getEducationProgramId() != null) {
			q.setParameter("educationProgramId", searchDto.getEducationProgramId());
			qCount.setParameter("educationProgramId", searchDto.getEducationProgramId());
		}
		// The offset is pageIndex * pageSize on the 0-based index, e.g. caller page 2 of size 20
		// starts at row 20.
		q.setFirstResult(pageIndex * pageSize);
		q.setMaxResults(pageSize);
		Long numberResult = (Long) qCount.getSingleResult();

		@SuppressWarnings("unchecked")
		Page<CriteriaSearchStudentDto> page = new PageImpl(q.getResultList(), pageable, numberResult);
		return page;
	}

	@Override
	public CriteriaSearchStudentDto createOrUpdate(CriteriaSearchStudentDto dto) {
		CriteriaSearchStudent criteriaSearchStudent = null;
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		User modifiedUser = null;
		LocalDateTime currentDate = LocalDateTime.now();
		String currentUserName = "Unknown User";
		if (authentication != null) {
			// The principal must be a security User for this cast to succeed; with no
			// authentication, "Unknown User" is stamped instead.
			modifiedUser = (User) authentication.getPrincipal();
			currentUserName = modifiedUser.getUsername();
		}

		if (dto.getId() != null) {
			criteriaSearchStudent = criteriaSearchStudentRepository.findOne(dto.getId());
		}
		if (criteriaSearchStudent == null) {
			criteriaSearchStudent = new CriteriaSearchStudent();
			criteriaSearchStudent.setCreateDate(currentDate);
			criteriaSearchStudent.setCreatedBy(currentUserName);
		}

		// Course year and program change only when the dto names one by id; otherwise the stored
		// link stays.
		if (dto.getCourseYear() != null && dto.getCourseYear().getId() != null) {
			CourseYear cs = courseYearRepository.findOne(dto.getCourseYear().getId());
			criteriaSearchStudent.setCourseYear(cs);
		}

		if (dto.getEducationProgram() != null && dto.getEducationProgram().getId() != null) {
			EducationProgram ep = educationProgramRepository.findById(dto.getEducationProgram().getId());
			criteriaSearchStudent.setEducationProgram(ep);
		}

		// A discipline object with a null id is treated as no discipline. No discipline in the dto
		// clears the stored one, unlike the course year and program, which keep their old values.
		if (dto.getDiscipline() != null && dto.getDiscipline().getId() != null) {
			Discipline dip = disciplineRepository.findOne(dto.getDiscipline().getId());
			criteriaSearchStudent.setDiscipline(dip);
		} else {
			criteriaSearchStudent.setDiscipline(null);
		}

		// These limits and the name are copied even when null, so a dto that omits them clears
		// them on the stored entity. payFullTuitionFees is different: it changes only when the dto
		// gives a value.
		criteriaSearchStudent.setMaxMark(dto.getMaxMark());
		criteriaSearchStudent.setMaxMark4(dto.getMaxMark4());
		criteriaSearchStudent.setMaxNumberCreditNotPass(dto.getMaxNumberCreditNotPass());
		criteriaSearchStudent.setMaxNumberSubjectNotPass(dto.getMaxNumberSubjectNotPass());
		criteriaSearchStudent.setMinMark(dto.getMinMark());
		criteriaSearchStudent.setMinMark4(dto.getMinMark4());
		criteriaSearchStudent.setName(dto.getName());

		if (dto.getPayFullTuitionFees() != null) {
			criteriaSearchStudent.setPayFullTuitionFees(dto.getPayFullTuitionFees());
		}

		// A null list leaves the stored excepted subjects untouched, while an empty list removes
		// all of them.
		if (dto.getExceptSubjectList() != null) {
			if (criteriaSearchStudent.getExceptSubjectList() == null) {
				criteriaSearchStudent.setExceptSubjectList(new HashSet<CriteriaSearchStudentExceptSubject>());
			}
			Iterator<CriteriaSearchStudentExceptSubjectDto> iter = dto.getExceptSubjectList().iterator();

			Set<CriteriaSearchStudentExceptSubject> excepSubjects = new HashSet<>();
			while (iter.hasNext()) {
				CriteriaSearchStudentExceptSubjectDto cstDto = iter.next();
				// Each item becomes a fresh entity stamped with the current date and user, even
				// when it carries an existing id, and it points back to this criteria.
				CriteriaSearchStudentExceptSubject cst = new CriteriaSearchStudentExceptSubject();
				cst.setCreateDate(currentDate);
				cst.setCreatedBy(currentUserName);
				cst.setId(cstDto.getId());
				// The subject is looked up by the dto subject's id; items without a subject get
				// none.
				if (cstDto.getSubject() != null) {
					Subject s = this.subjectRepository.findById(cstDto.getSubject().getId());
					cst.setSubject(s);
				}
				cst.setCriteria(criteriaSearchStudent);
				excepSubjects.add(cst);
			}
			// The entity's own set is cleared and refilled in place rather than replaced by
			// excepSubjects, so the entity keeps the same collection object.
			criteriaSearchStudent.getExceptSubjectList().clear();
			criteriaSearchStudent.getExceptSubjectList().addAll(excepSubjects);
		}

		criteriaSearchStudent = criteriaSearchStudentRepository.save(criteriaSearchStudent);
		return new CriteriaSearchStudentDto(criteriaSearchStudent);
	}

	@Override
	public CriteriaSearchStudentDto remove(Long id) {
		CriteriaSearchStudentDto ret = new CriteriaSearchStudentDto();
		CriteriaSearchStudent css = criteriaSearchStudentRepository.findById(id);
		List<StudentGraduateConditionalDto> list = new ArrayList<>();
		if (css != null && css.getId() != null) {
			list = studentGraduateConditionalRepository.findByCriteriaSearchStudentId(css.getId());
			if (list != null && list.size() > 0) {
				ret.setName("-1");
				return ret;
			} else {
				criteriaSearchStudentRepository.delete(css);
				return new CriteriaSearchStudentDto(css);
			}
		}
		ret.setName("-1");
		return ret;
	}

	@Override
	public List<CriteriaSearchStudentDto> getList(CriteriaSearchStudentDto searchDto) {
		String sql = "select new com.calrerix.education.dto.CriteriaSearchStudentDto(ssm) from CriteriaSearchStudent ssm where (1=1)";
		String whereClause = "";
		if (searchDto.getCourseYearId() != null) {
			whereClause += "and ssm.courseYear.id =:courseYearId";
		}
		if (searchDto.getEducationProgramId() != null) {
			whereClause += " and (ssm.educationProgram.id =:educationProgramId) ";
		}

		sql += whereClause;
		Query q = manager.createQuery(sql, CriteriaSearchStudentDto.class);
		if (searchDto.getCourseYearId() != null) {
			q.setParameter("courseYearId", searchDto.getCourseYearId());
		}
		if (searchDto.getEducationProgramId() != null) {
			q.setParameter("educationProgramId", searchDto.getEducationProgramId());
		}

		@SuppressWarnings("unchecked")
		List<CriteriaSearchStudentDto> page = q.getResultList();
		return page;
	}

}
