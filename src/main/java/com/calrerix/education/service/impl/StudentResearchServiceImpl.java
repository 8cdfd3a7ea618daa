/*
 * Creates, updates and pages through student research records, each tied to a semester and a
 * student. The simple finders turn a 1-based page number into a Spring Data Pageable and hand the
 * query to StudentResearchRepository. findByPage instead builds JPQL itself through the manager
 * field inherited from GenericServiceImpl. Create and update share one flow: take the user from
 * the Spring Security context for audit fields, copy each non-null DTO field onto the entity,
 * resolve semester and student by id through their repositories, then save and wrap the entity in
 * a DTO. The class-level @Transactional runs each public method in a transaction.
 */
package com.calrerix.education.service.impl;

import com.calrerix.core.service.impl.GenericServiceImpl;
import com.calrerix.education.domain.Semester;
import com.calrerix.education.domain.Student;
import com.calrerix.education.domain.StudentResearch;
import com.calrerix.education.dto.StudentResearchDto;
import com.calrerix.education.dto.functiondto.SearchStudentResearchDisciplineRewardDto;
import com.calrerix.education.repository.SemesterRepository;
import com.calrerix.education.repository.StudentRepository;
import com.calrerix.education.repository.StudentResearchRepository;
import com.calrerix.education.service.StudentResearchService;
import com.calrerix.security.domain.User;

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
public class StudentResearchServiceImpl extends GenericServiceImpl<StudentResearch, Long> implements StudentResearchService {

    @Autowired
    private StudentResearchRepository studentResearchRepository;
    
    @Autowired
    private SemesterRepository semesterRepository;
    
    @Autowired
    private StudentRepository studentRepository;
    
    @Override
    public StudentResearchDto findStudentResearchById(Long id) {
        // The repository returns the DTO form directly, so no entity-to-DTO conversion happens
        // here.
        return studentResearchRepository.findById(id);
    }
    
    @Override
    public Page<StudentResearchDto> findByPagebyStudentResearch(Long semesterId, int pageIndex, int pageSize) {
        // pageIndex is 1-based, so page 1 becomes Spring page 0. A pageIndex below 1 gives a
        // negative page, which PageRequest rejects with IllegalArgumentException.
        Pageable pageable = new PageRequest(pageIndex-1, pageSize);
        return studentResearchRepository.findByPagebyStudentResearch(semesterId,pageable);
    }

    @Override
    public Page<StudentResearchDto> findAllStudentResearch(int pageIndex, int pageSize) {
        // Uses the same 1-based conversion as above, with no semester filter.
        Pageable pageable = new PageRequest(pageIndex-1, pageSize);
        return studentResearchRepository.findAllStudentResearch(pageable);
    }
    
    @Override
    public StudentResearchDto createStudentResearch(StudentResearchDto studentResearchDto) {
        // The audit name falls back to "Unknown User" when there is no authentication. When there
        // is one, its principal must be a User or the cast throws ClassCastException.
        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
        User modifiedUser = null;
        LocalDateTime currentDate = LocalDateTime.now();
        String currentUserName = "Unknown User";
        if (authentication != null) {        
            modifiedUser = (User) authentication.getPrincipal();
            currentUserName = modifiedUser.getUsername();
        }
    
        StudentResearch studentResearch = new StudentResearch();
    
        // Only the creation audit fields are set here; the modification fields are set by
        // updateStudentResearch.
        studentResearch.setCreateDate(currentDate);
        studentResearch.setCreatedBy(currentUserName);
    
        // Each field is copied only when the DTO carries a value, so a null field leaves the new
        // entity's default in place.
        if (studentResearchDto.getDepartmentType() != null) {
            studentResearch.setDepartmentType(studentResearchDto.getDepartmentType());
        }
    
        if (studentResearchDto.getLevel() != null) {
            studentResearch.setLevel(studentResearchDto.getLevel());
        }
    
        if (studentResearchDto.getWon() != null) {
            studentResearch.setWon(studentResearchDto.getWon());
        }
    
        if (studentResearchDto.getContent() != null) {
            studentResearch.setContent(studentResearchDto.getContent());
        }
    
        // The semester is fetched by id, so the entity links to a persisted Semester rather than
        // the DTO's object. An id that matches nothing leaves the semester unset instead of
        // failing.
        if(studentResearchDto.getSemester() != null && studentResearchDto.getSemester().getId() != null) {
            Semester semester = semesterRepository.findById(studentResearchDto.getSemester().getId());
            if(semester != null) {
                studentResearch.setSemester(semester);
            }
        }
        
        // Follows the same rule as the semester: a student id that matches nothing is skipped
        // without error.
        if(studentResearchDto.getStudent() != null && studentResearchDto.getStudent().getId() != null) {
            Student student = studentRepository.findById(studentResearchDto.getStudent().getId());
            if(student != null) {
                studentResearch.setStudent(student);
            }
        }
    
        // The saved instance replaces the local reference, so the returned DTO is built from what
        // the repository persisted.
        studentResearch = studentResearchRepository.save(studentResearch);
    
        return new StudentResearchDto(studentResearch);
    }
    
    @Override
    public StudentResearchDto updateStudentResearch(StudentResearchDto studentResearchDto, Long studentSearchId) {
        // Follows the same audit-user rule as createStudentResearch.
        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
        User modifiedUser = null;
        LocalDateTime currentDate = LocalDateTime.now();
        String currentUserName = "Unknown User";
        if (authentication != null) {              
            modifiedUser = (User) authentication.getPrincipal();
            currentUserName = modifiedUser.getUsername();
        }
        
        StudentResearch studentResearch = studentResearchRepository.findOne(studentSearchId);
 
        if (studentResearch != null) {
            // Only the modification fields are stamped, so createDate and createdBy keep their
            // original values.
            studentResearch.setModifiedBy(currentUserName);
            studentResearch.setModifyDate(currentDate);
    
            // A null DTO field means "keep the current value", which lets a caller send a partial
            // update.
            if (studentResearchDto.getDepartmentType() != null) {
                studentResearch.setDepartmentType(studentResearchDto.getDepartmentType());
            }
    
            if (studentResearchDto.getLevel() != null) {
                studentResearch.setLevel(studentResearchDto.getLevel());
            }
    
            if (studentResearchDto.getWon() != null) {
                studentResearch.setWon(studentResearchDto.getWon());
            }
    
            if (studentResearchDto.getContent() != null) {
                studentResearch.setContent(studentResearchDto.getContent());
            }
    
            // Semester and student are replaced only when the id resolves; an unknown id keeps the
            // existing link.
            if(studentResearchDto.getSemester() != null && studentResearchDto.getSemester().getId() != null) {
                Semester semester = semesterRepository.findById(studentResearchDto.getSemester().getId());
                if(semester != null) {
                    studentResearch.setSemester(semester);
                }
            }
            
            if(studentResearchDto.getStudent() != null && studentResearchDto.getStudent().getId() != null) {
                Student student = studentRepository.findById(studentResearchDto.getStudent().getId());
                if(student != null) {
                    studentResearch.setStudent(student);
                }
            }
            
            studentResearch = studentResearchRepository.save(studentResearch);
        } 
    
        return new StudentResearchDto(studentResearch);
    }
    
    @Override
    public Page<StudentResearchDto> findBySemesterAndStudent(Long semesterId, Long studentId, int pageIndex, int pageSize){
        // Uses the same 1-based page conversion; filtering by semester and student happens inside
        // the repository query.
        Pageable pageable = new PageRequest(pageIndex-1, pageSize);
        Page<StudentResearchDto> page = studentResearchRepository.findBySemesterAndStudent(semesterId, studentId, pageable);
        return page;
    }
    
    @Override
    public Page<StudentResearchDto> findByStudent(Long studentId, int pageIndex, int pageSize){
        Pageable pageable = new PageRequest(pageIndex-1, pageSize);
        Page<StudentResearchDto> page = studentResearchRepository.findByStudent(studentId, pageable);
        return page;
    }
    
    @Override
    public Page<StudentResearchDto> findByPage (SearchStudentResearchDisciplineRewardDto dto, Integer pageIndex,	Integer pageSize){
        // Unlike the other finders, this one clamps the page: 0 or a negative pageIndex maps to
        // the first page, while 3 maps to page index 2.
        if (pageIndex > 0) {
            pageIndex = pageIndex - 1;
        }else {
            pageIndex = 0;
        }
        Pageable pageable = new PageRequest(pageIndex, pageSize);
        
        // The (1=1) lets each optional filter be appended as an " and ..." fragment without
        // checking whether it is the first condition.
        String sql = "select new com.calrerix.education.dto.StudentResearchDto(sp) from StudentResearch sp where (1=1)";
        String sqlCount = "select count (*) from StudentResearch sp where (1=1)";

        // One whereClause feeds both the data query and the count query, so the Page total counts
        // the same rows the page is cut from. A semester or student id that is null, zero or
        // negative adds no filter.
        String whereClause = "";
        if(dto.getSemesterId() != null && dto.getSemesterId() >0) {
            whereClause +=" and (sp.semester.id =:semesterId)";
        }
    
        if(dto.getStudentId() !=null && dto.getStudentId() > 0) {
            whereClause += " and (sp.student.id =:studentId)";
        }
        sql += whereClause;
        sqlCount += whereClause;

        Query q = manager.createQuery(sql, StudentResearchDto.class);
        Query qCount = manager.createQuery(sqlCount);

        // Parameters are bound under exactly the conditions that added their clauses, because
        // binding a name the query lacks makes JPA throw IllegalArgumentException.
        if(dto.getSemesterId() != null && dto.getSemesterId() > 0) {
            q.setParameter("semesterId", dto.getSemesterId());
            qCount.setParameter("semesterId", dto.getSemesterId());
        }
        if(dto.getStudentId() !=null && dto.getStudentId() > 0 ) {
            q.setParameter("studentId", dto.getStudentId());
            qCount.setParameter("studentId", dto.getStudentId());
        }

        // Paging is applied by hand. With pageIndex 2 (the caller's page 3) and pageSize 10, the
        // query skips 20 rows and returns at most 10.
        q.setFirstResult(pageIndex*pageSize);
        q.setMaxResults(pageSize);
        // JPQL count yields a Long, which this cast relies on.
        Long numberResult = (Long) qCount.getSingleResult();
        
        // PageImpl combines this slice with the full count to derive total pages; for example, 45
        // rows at size 10 give 5 pages.
        Page<StudentResearchDto> page = new PageImpl<>(q.getResultList(),pageable,numberResult);

        return page;
    }
}
