/*
 * Links students to education programs and lists those links, or the students behind them,
 * filtered by course year, department, speciality, enrollment class and student status. Each
 * search method builds a JPQL string from a fixed base plus optional conditions on the student's
 * enrollment class. It creates the query on the injected EntityManager, then binds just the
 * parameters whose conditions were added. The paged search also runs a matching count query to
 * build a PageImpl. updateDefaultProgram walks all students and gives each one that has no program
 * a main program picked per speciality, saving the new links in one batch.
 */
package com.calrerix.education.service.impl;

import com.calrerix.core.service.UserTrainingBaseService;
import com.calrerix.core.service.impl.GenericServiceImpl;
import com.calrerix.education.domain.EducationProgram;
import com.calrerix.education.domain.Student;
import com.calrerix.education.domain.StudentEducationProgram;
import com.calrerix.education.dto.StudentEducationProgramDto;
import com.calrerix.education.dto.view.SearchStudentDto;
import com.calrerix.education.repository.StudentEducationProgramRepository;
import com.calrerix.education.repository.StudentRepository;
import com.calrerix.education.service.StudentEducationProgramService;
import com.calrerix.security.domain.User;

import java.util.ArrayList;
import java.util.Hashtable;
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

@Transactional
@Service
public class StudentEducationProgramServiceImpl extends GenericServiceImpl<StudentEducationProgram, Long> implements StudentEducationProgramService {
	@Autowired
	StudentEducationProgramRepository studentEducationProgramRepository;
	@Autowired
	StudentRepository studentRepository;
	@Autowired
	UserTrainingBaseService userTrainingBaseService;
	/**
	 * Runs the hand-built JPQL in every search method of this class.
	 */
	@Autowired
	EntityManager manager;

	@Override
	public Page<StudentEducationProgramDto> getListByStudent(Long courseyearId, Long departmentId,
										 Long specialityId, Long enrollmentClassId, Integer status, int pageIndex, int pageSize) {
		// pageIndex is 1-based, and values below 1 are raised to 1, so 0 or a negative number
		// gives the first page. pageSize must be at least 1, because PageRequest rejects smaller
		// sizes.
		if (pageIndex < 1) {
			pageIndex = 1;
		}
		Pageable pageable = new PageRequest(pageIndex - 1, pageSize);

		// The base condition keeps only links that have a student. Every filter below navigates
		// through s.student.enrollmentClass.
		String sql = "select new com.calrerix.education.dto.StudentEducationProgramDto(s,true) from StudentEducationProgram s where s.student is not null ",
				countSql = "select count(s.id) from StudentEducationProgram s where s.student is not null ";
		String whereClause = "";

		// status filters whenever it is non-null, 0 included, while each id filter needs a value
		// above 0.
		if(status != null) {
			whereClause += " and s.student.status=:status ";
		}
		if (courseyearId != null && courseyearId > 0) {
			whereClause += " and (s.student.enrollmentClass.courseyear.id = :courseyearId)";

		}
		if (departmentId != null && departmentId > 0) {
			whereClause += " and (s.student.enrollmentClass.department.id = :departmentId) ";

		}
		if (specialityId != null && specialityId > 0) {
			whereClause += " and (s.student.enrollmentClass.speciality.id = :specialityId) ";

		}
		if (enrollmentClassId != null && enrollmentClassId > 0) {
			whereClause += " and (s.student.enrollmentClass.id = :enrollmentClassId) ";

		}

		sql += whereClause;
		countSql += whereClause;
		// Both queries get the same where clause and the same bindings, so the total counts
		// exactly the rows being paged.
		Query q = manager.createQuery(sql, StudentEducationProgramDto.class);
		Query qCount = manager.createQuery(countSql);

		if (status != null) {
			q.setParameter("status", status);
			qCount.setParameter("status", status);
		}
		if (courseyearId != null && courseyearId > 0) {
			q.setParameter("courseyearId", courseyearId);
			qCount.setParameter("courseyearId", courseyearId);
		}
		if (departmentId != null && departmentId > 0) {
			q.setParameter("departmentId", departmentId);
			qCount.setParameter("departmentId", departmentId);
		}
		if (specialityId != null && specialityId > 0) {
			q.setParameter("specialityId", specialityId);
			qCount.setParameter("specialityId", specialityId);
		}
		if (enrollmentClassId != null && enrollmentClassId > 0) {
			q.setParameter("enrollmentClassId", enrollmentClassId);
			qCount.setParameter("enrollmentClassId", enrollmentClassId);
		}
		if (pageIndex < 1) {
			pageSize = 1;
		}
		// With pageIndex at least 1, the offset is (pageIndex - 1) * pageSize. For example,
		// pageIndex 3 with pageSize 50 starts at row 100 and reads up to 50 rows.
		if (pageIndex > 0 && pageSize > 0) {
			q.setFirstResult((pageIndex - 1) * pageSize);
			q.setMaxResults(pageSize);
		}
		List<StudentEducationProgramDto> lst = q.getResultList();
		Long total = (Long) qCount.getSingleResult();
		// total is the match count across all pages, which lets the returned page report its page
		// count.
		Pageable page = new PageRequest(pageIndex - 1, pageSize);
		return new PageImpl<StudentEducationProgramDto>(lst, page, total);

	}

	@Override
	public List<StudentEducationProgram> getListByStudent(Long courseyearId, Long departmentId,
										 Long specialityId, Long enrollmentClassId, Integer status) {
		// Uses the same filters as the paged overload but returns the StudentEducationProgram
		// entities themselves, all matches at once, with no count query.
		String sql = "select s from StudentEducationProgram s where s.student is not null ";
		String whereClause = "";

		if(status != null) {
			whereClause += " and s.student.status=:status ";
		}
		if (courseyearId != null && courseyearId > 0) {
			whereClause += " and (s.student.enrollmentClass.courseyear.id = :courseyearId)";

		}
		if (departmentId != null && departmentId > 0) {
			whereClause += " and (s.student.enrollmentClass.department.id = :departmentId) ";

		}
		if (specialityId != null && specialityId > 0) {
			whereClause += " and (s.student.enrollmentClass.speciality.id = :specialityId) ";

		}
		if (enrollmentClassId != null && enrollmentClassId > 0) {
			whereClause += " and (s.student.enrollmentClass.id = :enrollmentClassId) ";

		}

		sql += whereClause;
		Query q = manager.createQuery(sql, StudentEducationProgram.class);

		if (status != null) {
			q.setParameter("status", status);
		}
		if (courseyearId != null && courseyearId > 0) {
			q.setParameter("courseyearId", courseyearId);
		}
		if (departmentId != null && departmentId > 0) {
			q.setParameter("departmentId", departmentId);
		}
		if (specialityId != null && specialityId > 0) {
			q.setParameter("specialityId", specialityId);
		}
		if (enrollmentClassId != null && enrollmentClassId > 0) {
			q.setParameter("enrollmentClassId", enrollmentClassId);
		}

		List<StudentEducationProgram> lst = q.getResultList();
		return lst;

	}
	
	@Override
	public List<StudentEducationProgram> getListInGraduateList(Long courseyearId, Long departmentId,
			Long specialityId, Long enrollmentClassId, Integer status) {
		// The theta join keeps a link only when a StudentGraduate row has the same student and the
		// same program. A link matched by several such rows appears once per row, since no
		// distinct is used.
		String sql = "select s from StudentEducationProgram s, StudentGraduate sg where s.student is not null and s.student.id=sg.student.id and s.program.id=sg.educationProgram.id ";
		String whereClause = "";

		if(status != null) {
			whereClause += " and s.student.status=:status ";
		}
		if (courseyearId != null && courseyearId > 0) {
			whereClause += " and (s.student.enrollmentClass.courseyear.id = :courseyearId)";

		}
		if (departmentId != null && departmentId > 0) {
			whereClause += " and (s.student.enrollmentClass.department.id = :departmentId) ";

		}
		if (specialityId != null && specialityId > 0) {
			whereClause += " and (s.student.enrollmentClass.speciality.id = :specialityId) ";

		}
		if (enrollmentClassId != null && enrollmentClassId > 0) {
			whereClause += " and (s.student.enrollmentClass.id = :enrollmentClassId) ";

		}

		sql += whereClause;
		Query q = manager.createQuery(sql, StudentEducationProgram.class);

		if (status != null) {
			q.setParameter("status", status);
		}
		if (courseyearId != null && courseyearId > 0) {
			q.setParameter("courseyearId", courseyearId);
		}
		if (departmentId != null && departmentId > 0) {
			q.setParameter("departmentId", departmentId);
		}
		if (specialityId != null && specialityId > 0) {
			q.setParameter("specialityId", specialityId);
		}
		if (enrollmentClassId != null && enrollmentClassId > 0) {
			q.setParameter("enrollmentClassId", enrollmentClassId);
		}

		List<StudentEducationProgram> lst = q.getResultList();
		return lst;

	}

	@Override
	public List<Student> getListStudent(SearchStudentDto searchDto) {
		// distinct returns each Student once even when several of their program links match.
		String sql="select distinct s.student from StudentEducationProgram s where (1=1)";
		// Here each filter applies whenever its value is non-null, with no check for a value above
		// 0, so an id of 0 is matched literally.
		if(searchDto.getCourseYearId()!=null) {
			sql+="and s.student.enrollmentClass.courseyear.id =:courseYearId";
		}
		if(searchDto.getDepartmentId()!=null) {
			sql+=" and (s.student.enrollmentClass.department.id =:departmentId) ";
		}
		if(searchDto.getSpecialityId()!=null) {
			sql += " and (s.student.enrollmentClass.speciality.id =:specialityId) ";
		}
		if(searchDto.getEnrollmentClassId()!=null) {
			sql+= " and (s.student.enrollmentClass.id =:enrollmentClassId) ";
		}
		if(searchDto.getEducationProgramId()!=null){
			sql+= " and (s.program.id =:programId) ";
		}
		
		Query q = manager.createQuery(sql,Student.class);
		if(searchDto.getCourseYearId()!=null) {
			q.setParameter("courseYearId", searchDto.getCourseYearId());
		}
		if(searchDto.getDepartmentId()!=null) {
			q.setParameter("departmentId", searchDto.getDepartmentId());
		}
		if(searchDto.getSpecialityId()!=null) {
			q.setParameter("specialityId", searchDto.getSpecialityId());
		}
		if(searchDto.getEnrollmentClassId()!=null) {
			q.setParameter("enrollmentClassId", searchDto.getEnrollmentClassId());
		}
		if(searchDto.getEducationProgramId()!=null){
			q.setParameter("programId", searchDto.getEducationProgramId());
		}
		return (List<Student>)q.getResultList();
	}

	@Override
	public int updateDefaultProgram() {
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		User modifiedUser = null;
		LocalDateTime currentDate = LocalDateTime.now();
		String currentUserName = "Unknown User";
		if (authentication != null) {
			modifiedUser = (User) authentication.getPrincipal();
			currentUserName = modifiedUser.getUsername();
		}
		
		// First education program found for each speciality, keyed by speciality id
		String hql="from EducationProgram ep";
		// The query has no ordering, so which program counts as first for a speciality follows the
		// order the database returns rows.
		Query q = manager.createQuery(hql,EducationProgram.class);		
		List<EducationProgram> listEp = q.getResultList();
		Hashtable<Long, EducationProgram> hashEp = new Hashtable<Long, EducationProgram>();
		for (EducationProgram ep : listEp) {
			// Later programs with a speciality id already in the map are ignored.
			if(hashEp.get(ep.getSpeciality().getId())==null) {
				hashEp.put(ep.getSpeciality().getId(), ep);
			}
		}
		
		// Students are read from findAll in pages of 4000, and every page is examined.
		Pageable pageable = new PageRequest(0, 4000);
		// Page 0 also reports the total page count, and pages 1 onward are appended. With 9,500
		// students the loop fetches pages 1 and 2, giving 4,000 + 4,000 + 1,500 rows.
		Page<Student> pageStudent = studentRepository.findAll(pageable);
		List<Student> students = new ArrayList<Student>(pageStudent.getContent());
		for (int p = 1; p < pageStudent.getTotalPages(); p++) {
			students.addAll(studentRepository.findAll(new PageRequest(p, 4000)).getContent());
		}
		ArrayList<StudentEducationProgram> listSEP = new ArrayList<StudentEducationProgram>();
		for(int i =0;i<students.size();i++) {
			Student student = students.get(i);
			// Only students with no program link at all are considered; a student with any program
			// is left as is.
			if(student.getPrograms()==null || student.getPrograms().size()==0){
				StudentEducationProgram sep = new StudentEducationProgram();
				// Students without an enrollment class or a speciality get no new link. The same
				// holds when their speciality has no program in the map.
				if(student.getEnrollmentClass()!=null && student.getEnrollmentClass().getSpeciality()!=null) {
					sep.setCreateDate(currentDate);
					sep.setCreatedBy(currentUserName);
					
					// The created link is flagged as the student's main program.
					sep.setIsMain(true);
					
					sep.setStudent(student);
					EducationProgram ep = hashEp.get(student.getEnrollmentClass().getSpeciality().getId());
					if(ep!=null) {
						sep.setProgram(ep);
						listSEP.add(sep);
					}
				}
			}
		}
		// All new links are saved in one call. The result is how many were created: 0 when every
		// student already had a program or none qualified.
		this.studentEducationProgramRepository.save(listSEP);
		return listSEP.size();
	}
}
