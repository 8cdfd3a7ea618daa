/*
 * Maintains per-semester fee settings for subjects in an education program: a tuition coefficient
 * and a fee per credit. The search builds a JPQL right join from ProgramSubjectSemester to its
 * program subject, so program subjects appear even without a row for the semester, and it pages
 * them with a count query built from the same clauses. The bulk save finds or creates one row per
 * DTO, stamps the audit user and time from the Spring Security context, and keeps only one of the
 * two fee values. Update and remove act on a single row chosen by id.
 */
package com.calrerix.education.service.impl;

import com.calrerix.core.service.impl.GenericServiceImpl;
import com.calrerix.education.domain.ProgramSubject;
import com.calrerix.education.domain.ProgramSubjectSemester;
import com.calrerix.education.domain.Semester;
import com.calrerix.education.dto.ProgramSubjectSemesterDto;
import com.calrerix.education.dto.view.ViewProgramSubjectSemesterDto;
import com.calrerix.education.repository.EducationProgramRepository;
import com.calrerix.education.repository.ProgramSubjectRepository;
import com.calrerix.education.repository.ProgramSubjectSemesterRepository;
import com.calrerix.education.repository.SemesterRepository;
import com.calrerix.education.service.ProgramSubjectSemesterService;
import com.calrerix.security.domain.User;

import java.util.List;

import javax.persistence.Query;

import org.joda.time.LocalDateTime;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class ProgramSubjectSemesterServiceImpl extends GenericServiceImpl<ProgramSubjectSemester, Long> implements ProgramSubjectSemesterService {

    /**
     * Repositories for the row itself and for the program subjects and semesters it points to.
     */
    @Autowired
    private ProgramSubjectSemesterRepository programSubjectSemesterRepository;

    @Autowired
    private EducationProgramRepository educationProgramRepository;
    
    @Autowired
    private SemesterRepository semesterRepository;

    @Autowired
    private ProgramSubjectRepository programSubjectRepository;

    /**
     * The program subject and semester are replaced only when the DTO carries a nested id. The two
     * fee fields are always copied, and the method returns null rather than the saved row.
     */
    @Modifying
    @Transactional
    @Override
    public ProgramSubjectSemesterDto updateProgramSubjectSemester(ProgramSubjectSemesterDto programSubjectSemesterDto, Long programSubjectSemesterId) {
        // The audit name falls back to "Unknown User" when no authentication exists; otherwise the
        // principal is cast to the application's User type.
        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		User modifiedUser = null;
		LocalDateTime currentDate = LocalDateTime.now();
		String currentUserName = "Unknown User";
		if (authentication != null) {
			modifiedUser = (User) authentication.getPrincipal();
            currentUserName = modifiedUser.getUsername();
		}
        ProgramSubjectSemester updateProgramSubject = programSubjectSemesterRepository.findOne(programSubjectSemesterId);
        if(updateProgramSubject != null) {
            updateProgramSubject.setModifyDate(currentDate);
            if (programSubjectSemesterDto.getProgramSubject() != null && programSubjectSemesterDto.getProgramSubject().getId() != null) {
                // getOne supplies an entity reference by id for the association, without first
                // reading the subject's fields.
                ProgramSubject programSubject = programSubjectRepository.getOne(programSubjectSemesterDto.getProgramSubject().getId());
                if (programSubject != null) {
                    updateProgramSubject.setProgramSubject(programSubject);
                }
            }
            if (programSubjectSemesterDto.getSemester() != null && programSubjectSemesterDto.getSemester().getId() != null) {
                Semester semester = semesterRepository.getOne(programSubjectSemesterDto.getSemester().getId());
                if (semester != null) {
                    updateProgramSubject.setSemester(semester);
                }
            }
            // These values are copied unconditionally, so a null in the DTO overwrites the stored
            // value.
            updateProgramSubject.setTuitionCoefficient(programSubjectSemesterDto.getTuitionCoefficient());
            updateProgramSubject.setFeePerCredit(programSubjectSemesterDto.getFeePerCredit());
            updateProgramSubject.setModifiedBy(currentUserName);
        }
        updateProgramSubject = programSubjectSemesterRepository.save(updateProgramSubject);
        return null;
    }

    @Override
    public ProgramSubjectSemesterDto createProgramSubjectSemester(ProgramSubjectSemesterDto programSubjectSemester) {
        return null;
    }

    /**
     * Lists the subjects of a program with their fee settings for one semester, filtered by
     * program and by subject name or code, and returns one page plus the total count.
     */
    @Override
    public Page<ViewProgramSubjectSemesterDto> searchListTreeSubjectInProgram(String textSearch, Long programId, Long semesterId, Integer pageIndex, Integer pageSize) {
        // Converts a 1-based page to 0-based: 2 becomes 1, and 0 or a negative value becomes 0.
        if (pageIndex > 0) {
            pageIndex = pageIndex - 1;
        } else {
            pageIndex = 0;
        }
        Pageable pageable = new PageRequest(pageIndex, pageSize);

        String whereClause = "";
        String joinClause = "";
        // The right join keeps every program subject and attaches sm only when its semester
        // matches :semesterId, so sm can be null in a result row.
        joinClause=" right join sm.programSubject ps on sm.semester.id=:semesterId  ";

        // "where 1 = 1" lets each optional filter be appended with a leading "and", whether or not
        // any filter comes before it.
        String sql = "select new com.calrerix.education.dto.view.ViewProgramSubjectSemesterDto(sm, ps) from ProgramSubjectSemester sm "+joinClause+" where 1 = 1 ";
        // The count shares the join and filters so that the total agrees with the listed rows. It
        // counts ps because sm may be null.
        String sqlCount = "select COUNT(ps) from ProgramSubjectSemester sm "+joinClause+" where 1 = 1 ";

        if (programId != null && programId > 0) {
            whereClause += " and (ps.program.id =:programId) ";
        }
        if (textSearch != null && textSearch.length() > 0) {
            // The name and code are both matched against the same :nameCode parameter, which is
            // bound once per query further down.
            whereClause += " AND  (ps.subject.subjectName like  :nameCode or ps.subject.subjectCode like :nameCode) ";
        }
        sql += whereClause;
        sqlCount += whereClause;
        // Ordering is added only to the data query, because the count needs none; fee per credit
        // comes first, highest first.
        sql += " order by ps.feePerCredit desc,ps.tuitionCoefficient desc, ps.subject.subjectName asc, ps.subject.subjectCode asc ";
        Query q = manager.createQuery(sql, ViewProgramSubjectSemesterDto.class);
        Query qCount = manager.createQuery(sqlCount);
        // The :semesterId parameter appears in both queries unconditionally, so a null or
        // non-positive semesterId is bound as null and matches no semester row.
        if(semesterId != null && semesterId > 0){
            q.setParameter("semesterId",semesterId);
            qCount.setParameter("semesterId",semesterId);
        } else {
            q.setParameter("semesterId", null);
            qCount.setParameter("semesterId", null);
        }
        if (programId != null && programId > 0) {
            q.setParameter("programId", programId);
            qCount.setParameter("programId", programId);
        }
        if (textSearch != null && textSearch.length() > 0) {
            // The term is wrapped in wildcards so it matches anywhere: "math" is bound as
            // "%math%".
            q.setParameter("nameCode", '%' + textSearch + '%');
            qCount.setParameter("nameCode", '%' + textSearch + '%');
        }

        // The offset is the page times its size: pageIndex 2 (page 3 from the caller) with size 20
        // skips 40 rows.
        q.setFirstResult(pageIndex * pageSize);
        q.setMaxResults(pageSize);
        Long numberResult = (Long) qCount.getSingleResult();
        // PageImpl pairs this page's rows with the full count, which is how callers get the total
        // pages.
        Page<ViewProgramSubjectSemesterDto> page = new PageImpl<ViewProgramSubjectSemesterDto>(q.getResultList(), pageable, numberResult);
        return page;
    }

    @Override
    public Boolean saveListTuitionCoefficientAndFeePerCredit(List<ViewProgramSubjectSemesterDto> dtos, Long semesterId) {
        if(dtos != null && semesterId != null) {
            Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
            User modifiedUser = null;
            LocalDateTime currentDate = LocalDateTime.now();
            String currentUserName = "Unknown User";
            if (authentication != null) {
                modifiedUser = (User) authentication.getPrincipal();
                currentUserName = modifiedUser.getUsername();
            }
            for (ViewProgramSubjectSemesterDto dto : dtos) {

                ProgramSubjectSemester programSubjectSemester = null;
                // The DTO id is tried first, then the first row that getFull finds for the program
                // subject and semester; if neither finds a row, a new one is built below.
                if(dto.getId() != null){
                    programSubjectSemester = programSubjectSemesterRepository.findOne(dto.getId());
                } else if(dto.getProgramSubjectId() != null && semesterId != null){
                    List<ProgramSubjectSemester> lst = programSubjectSemesterRepository.getFull(dto.getProgramSubjectId(), semesterId);
                    if(lst!= null && lst.size()>0){
                        programSubjectSemester = lst.get(0);
                    }
                }
                // New rows get creation audit fields and are linked to the DTO's program subject
                // and to the semester passed in.
                if(programSubjectSemester == null){
                    programSubjectSemester = new ProgramSubjectSemester();
                    programSubjectSemester.setCreateDate(currentDate);
                    programSubjectSemester.setCreatedBy(currentUserName);
                    if(dto.getProgramSubjectId() != null){
                        ProgramSubject ps = programSubjectRepository.findOne(dto.getProgramSubjectId());
                        programSubjectSemester.setProgramSubject(ps);
                    }
                    if(semesterId != null){
                        Semester semester = semesterRepository.findById(semesterId);
                        programSubjectSemester.setSemester(semester);
                    } else if(dto.getSemesterId()!=null){
                        Semester semester = semesterRepository.findById(dto.getSemesterId());
                        programSubjectSemester.setSemester(semester);
                    }
                }
                programSubjectSemester.setModifiedBy(currentUserName);
                programSubjectSemester.setModifyDate(currentDate);
                // Only one of fee per credit and tuition coefficient is kept; fee per credit wins when both are set
                if(dto.getFeePerCredit() != null && (dto.getTuitionCoefficient() == null || (dto.getTuitionCoefficient() != null && dto.getTuitionCoefficient().doubleValue() == 0)) ) {
                    programSubjectSemester.setFeePerCredit(dto.getFeePerCredit());
                    programSubjectSemester.setTuitionCoefficient(0.0);
                } else if(dto.getTuitionCoefficient() != null &&( dto.getFeePerCredit() == null || (dto.getFeePerCredit()!=null && dto.getFeePerCredit().doubleValue() == 0)) ){
                    programSubjectSemester.setFeePerCredit(0.0);
                    programSubjectSemester.setTuitionCoefficient(dto.getTuitionCoefficient());
                } else if(dto.getTuitionCoefficient() != null && dto.getTuitionCoefficient().doubleValue() != 0 && dto.getFeePerCredit() != null && dto.getFeePerCredit().doubleValue() != 0 ){
                    programSubjectSemester.setFeePerCredit(dto.getFeePerCredit());
                    programSubjectSemester.setTuitionCoefficient(0.0);
                }
                // Each row is saved on its own inside the loop, including rows where neither fee
                // value changed.
                programSubjectSemesterRepository.save(programSubjectSemester);
            }
            return true;
        }
        return false;
    }

    @Override
    public Boolean removeProgramSubjectSemester(Long programSubjectSemesterId) {
        if(programSubjectSemesterId != null && programSubjectSemesterId > 0){
            ProgramSubjectSemester programSubjectSemester = programSubjectSemesterRepository.findOne(programSubjectSemesterId);
            if(programSubjectSemester != null){
                programSubjectSemesterRepository.delete(programSubjectSemesterId);
            }
        }
        return null;
    }
}
