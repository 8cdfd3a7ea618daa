/*
 * Queries and updates enrollment class rewards through JPQL strings built at run time on the
 * inherited manager, and through the reward repository. Each filtered lookup appends clauses to a
 * base query string and then binds a parameter only under the same test that added its clause, so
 * the building code and the binding code must change together. Updates read the caller from the
 * Spring Security context to record who changed the record and when.
 */
package com.calrerix.education.service.impl;

import com.calrerix.core.repository.RewardRepository;
import com.calrerix.core.service.impl.GenericServiceImpl;
import com.calrerix.education.domain.EnrollmentClassReward;
import com.calrerix.education.dto.EnrollmentClassRewardDto;
import com.calrerix.education.dto.functiondto.SearchStudentResearchDisciplineRewardDto;
import com.calrerix.education.repository.EnrollmentClassRewardRepository;
import com.calrerix.education.repository.SemesterRepository;
import com.calrerix.education.repository.StudentRepository;
import com.calrerix.education.repository.StudentRewardRepository;
import com.calrerix.education.service.EnrollmentClassRewardService;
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

/**
 * Class-level transactions mean each public method runs in one transaction, so the entity loaded
 * and saved in the update shares a single persistence context.
 */
@Transactional
@Service
public class EnrollmentClassRewardServiceImpl extends GenericServiceImpl<EnrollmentClassReward, Long> implements EnrollmentClassRewardService {

    @Autowired
    private EnrollmentClassRewardRepository enrollmentClassRewardRepository;

    @Autowired
    private StudentRewardRepository studentRewardRepository;

    @Autowired
    private SemesterRepository semesterRepository;

    @Autowired
    private StudentRepository studentRepository;

    @Autowired
    private RewardRepository rewardRepository;


    @Override
    public EnrollmentClassRewardDto findEnrollmentClassRewardById(Long id) {
        return enrollmentClassRewardRepository.findById(id);
    }

    @Override
    public Page<EnrollmentClassRewardDto> findByPagebyStudentReward(Long semesterId, int pageIndex, int pageSize) {
        return null;
    }

    @Override
    public Page<EnrollmentClassRewardDto> findAllStudentReward(int pageIndex, int pageSize) {
        return null;
    }

    /**
     * Loads every reward whose status equals 4 for one school year. Both the where clause and the
     * parameter binding depend on whether schoolYearId is null, so the two tests must stay
     * identical.
     */
    @Override
    public List<EnrollmentClassReward> AllEnrollmentClassReward(Long schoolYearId) {
        boolean flag = false;
        String sql2 = "select sp from EnrollmentClassReward sp where (1=1) and sp.status = 4";
        String whereClause = "";

        if (schoolYearId != null) {
            whereClause += " and (sp.schoolYear.id =:schoolYearId)";
        } else {
            // With no school year, the clause compares the id to a literal NULL and no parameter
            // is bound.
            whereClause += " and (sp.schoolYear.id = NULL)";
        }

        sql2 += whereClause;
        Query q = manager.createQuery(sql2, EnrollmentClassReward.class);

        // The named parameter exists only in the non-null branch above, so binding it here in any
        // other case would be rejected by JPA.
        if (schoolYearId != null) {
            q.setParameter("schoolYearId", schoolYearId);
        }

        List<EnrollmentClassReward> list = q.getResultList();

        return list;
    }

    @Override
    public EnrollmentClassRewardDto createStudentReward(EnrollmentClassRewardDto enrollmentClassRewardDto) {
        return null;
    }

    /**
     * Applies a partial update: only a non-null status, reason and decision date from the DTO
     * overwrite the stored values. The modifier and modify date are set on every update of a
     * record that is found.
     */
    @Override
    public EnrollmentClassRewardDto updateEnrollmentClassReward(EnrollmentClassRewardDto enrollmentClassRewardDto, Long enrollmentClassRewardSearchId) {
        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
        User modifiedUser = null;

        LocalDateTime currentDate = LocalDateTime.now();
        // This fallback name is recorded when the security context holds no authentication.
        String currentUserName = "Unknown User";

        if (authentication != null) {
            // The principal is cast to the application's User type to read the username.
            modifiedUser = (User) authentication.getPrincipal();
            currentUserName = modifiedUser.getUsername();

        }

        // The record is looked up by the separate search id; any id inside the DTO is not used.
        EnrollmentClassReward enrollmentClassReward = enrollmentClassRewardRepository.findOne(enrollmentClassRewardSearchId);


        if (enrollmentClassReward != null) {

            enrollmentClassReward.setModifiedBy(currentUserName);
            enrollmentClassReward.setModifyDate(currentDate);


            if (enrollmentClassRewardDto.getStatus() != null) {
                enrollmentClassReward.setStatus(enrollmentClassRewardDto.getStatus());
            }
            if (enrollmentClassRewardDto.getReason() != null) {
                enrollmentClassReward.setReason(enrollmentClassRewardDto.getReason());
            }
            if (enrollmentClassRewardDto.getDecisionDate() != null) {
                enrollmentClassReward.setDecisionDate(enrollmentClassRewardDto.getDecisionDate());
            }
            enrollmentClassReward = enrollmentClassRewardRepository.save(enrollmentClassReward);
        }

        return new EnrollmentClassRewardDto(enrollmentClassReward);
    }


    @Override
    public Page<EnrollmentClassRewardDto> findBySemesterAndStudent(Long semesterId, Long studentId, int pageIndex, int pageSize) {
        return null;
    }

    @Override
    public Page<EnrollmentClassRewardDto> findByStudent(Long studentId, int pageIndex, int pageSize) {
        return null;
    }

    /**
     * Pages rewards that have a reward condition, filtered by semester, school year and course
     * year from the search DTO. A semester or course year filter applies only when its id is
     * positive.
     */
    @Override
    public Page<EnrollmentClassRewardDto> findByPage(SearchStudentResearchDisciplineRewardDto dto, Integer pageIndex, Integer pageSize) {
        // pageIndex is 1-based. A value of 3 becomes page 2, and 0 or a negative value gives page
        // 0.
        if (pageIndex > 0) {
            pageIndex = pageIndex - 1;
        } else {
            pageIndex = 0;
        }
        Pageable pageable = new PageRequest(pageIndex, pageSize);

        String sql = "select new com.calrerix.education.dto.EnrollmentClassRewardDto(sp) from EnrollmentClassReward sp where (1=1) and sp.enrollmentClassRewardCondition is not null ";
        // The count query uses the same from and where parts, so the total passed to PageImpl
        // matches the filtered rows rather than the whole table.
        String sqlCount = "select count (*) from EnrollmentClassReward sp where (1=1) and sp.enrollmentClassRewardCondition is not null ";
        String whereClause = "";
        if (dto.getSemesterId() != null && dto.getSemesterId() > 0) {
            whereClause += " and (sp.semester.id =:semesterId)";
        }
        // Unlike the other two filters, a school year clause is always added. Without a positive
        // id, it compares the id to NULL.
        if (dto.getSchoolYearId() != null && dto.getSchoolYearId() > 0) {
            whereClause += " and (sp.schoolYear.id =:schoolYearId)";
        } else {
            whereClause += " and (sp.schoolYear.id = NULL)";
        }

        if (dto.getCourseYearId() != null && dto.getCourseYearId() > 0) {
            whereClause += " and (sp.enrollmentClass.courseyear.id =:courseYearId)";
        }

        sql += whereClause;
        sqlCount += whereClause;

        Query q = manager.createQuery(sql, EnrollmentClassRewardDto.class);
        Query qCount = manager.createQuery(sqlCount);
        // Each parameter is bound on both queries under exactly the test that added its clause. A
        // clause left unbound, or a parameter bound without its clause, makes JPA reject the
        // query.
        if (dto.getSemesterId() != null && dto.getSemesterId() > 0) {
            q.setParameter("semesterId", dto.getSemesterId());
            qCount.setParameter("semesterId", dto.getSemesterId());
        }

        if (dto.getSchoolYearId() != null && dto.getSchoolYearId() > 0) {
            q.setParameter("schoolYearId", dto.getSchoolYearId());
            qCount.setParameter("schoolYearId", dto.getSchoolYearId());
        }

        if (dto.getCourseYearId() != null && dto.getCourseYearId() > 0) {
            q.setParameter("courseYearId", dto.getCourseYearId());
            qCount.setParameter("courseYearId", dto.getCourseYearId());
        }

        // The offset is pageIndex * pageSize after conversion. For example, page 2 with size 10
        // starts at row 20 and returns at most 10 rows.
        q.setFirstResult(pageIndex * pageSize);
        q.setMaxResults(pageSize);

        // JPQL count(*) yields a Long, which PageImpl uses as the total element count.
        Long numberResult = (Long) qCount.getSingleResult();

        Page<EnrollmentClassRewardDto> page = new PageImpl<EnrollmentClassRewardDto>(q.getResultList(), pageable, numberResult);


        return page;
    }

    @Override
    public List<EnrollmentClassRewardDto> findStudentRewardForDecree() {
        return null;
    }
}
