/*
 * Creates, updates and looks up course years, each tied to an education level and an education
 * type. Saving copies only the non-null fields of a CourseYearDto onto a stored or new entity,
 * resolving level and type by id through their repositories. Reads either delegate to
 * CourseYearRepository or build JPQL at run time through the EntityManager, adding one clause and
 * one bound parameter for each filter that is present. Paged methods take 1-based page numbers
 * from callers and turn them into the 0-based pages Spring Data uses.
 */
package com.calrerix.education.service.impl;

import com.calrerix.core.service.impl.GenericServiceImpl;
import com.calrerix.education.domain.CourseYear;
import com.calrerix.education.domain.EducationLevel;
import com.calrerix.education.domain.EducationType;
import com.calrerix.education.dto.CourseYearDto;
import com.calrerix.education.dto.view.ViewCheckDuplicateCodeDto;
import com.calrerix.education.repository.CourseYearRepository;
import com.calrerix.education.repository.EducationLevelRepository;
import com.calrerix.education.repository.EducationTypeRepository;
import com.calrerix.education.service.CourseYearService;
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

@Transactional
@Service
public class CourseYearServiceImpl extends GenericServiceImpl<CourseYear,Long> implements CourseYearService {

    @Autowired
    private EntityManager manager;

    @Autowired
    private CourseYearRepository courseYearRepository;

    @Autowired
    private EducationLevelRepository educationLevelRepository;

    @Autowired
    private EducationTypeRepository educationTypeRepository;

    @Override
    public CourseYearDto saveCourseYear(CourseYearDto dto) {
        if(dto != null){
            Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
            User modifiedUser = null;
            LocalDateTime currentDate = LocalDateTime.now();
            String currentUserName = "Unknown User";
            if (authentication != null) {
                // The principal must be a security User for this cast to succeed; with no
                // authentication at all, the name stays "Unknown User".
                modifiedUser = (User) authentication.getPrincipal();
                currentUserName = modifiedUser.getUsername();
            }

            CourseYear cy = null;
            if(dto.getId() != null){
                cy = courseYearRepository.findOne(dto.getId());
            }

            if(cy == null){
                cy = new CourseYear();
            }
            if(dto.getCode() != null){
                cy.setCode(dto.getCode());
            }
            if(dto.getName() != null){
                cy.setName(dto.getName());
            }
            if(dto.getYear() != null){
                cy.setYear(dto.getYear());
            }
            // Both the dto's level reference and its id must be set. If the lookup finds nothing,
            // findOne gives null and the level is set to null.
            if(dto.getEducationLevel() != null && dto.getEducationLevel().getId() != null){
                EducationLevel educationLevel = educationLevelRepository.findOne(dto.getEducationLevel().getId());
                cy.setEducationLevel(educationLevel);
            }
            if(dto.getEducationType() != null && dto.getEducationType().getId() != null){
                EducationType educationType = educationTypeRepository.findOne(dto.getEducationType().getId());
                cy.setEducationType(educationType);
            }
            // save returns the managed instance, which carries any generated id; that instance is
            // the one turned into the returned dto.
            cy = courseYearRepository.save(cy);
            return new CourseYearDto(cy);
        }
        return null;
    }
    @Override
    public List<CourseYearDto> findByEducationTypeAndEducationLevel(long typeId, long levelId) {
        return courseYearRepository.findByEducationTypeAndEducationLevel(typeId,levelId);
    }

    @Override
    public List<CourseYearDto> findByEducationTypeAndEducationLevel(List<Long> typeIds, List<Long> levelIds) {
        String sql = "select new com.calrerix.education.dto.CourseYearDto(c) from CourseYear c where 1=1 ";
        if(typeIds != null && typeIds.size() > 0){
            sql += " and c.educationType.id in (:typeIds)";
        }
        if(levelIds != null && levelIds.size() > 0){
            sql += " and c.educationLevel.id in (:levelIds) ";
        }
        sql += " order by c.year desc";
        Query q = manager.createQuery(sql, CourseYearDto.class);
        // Parameters are bound under exactly the same conditions that added their clauses. Binding
        // a name the query lacks, or leaving one of its names unbound, makes JPA throw.
        if(typeIds != null && typeIds.size() > 0){
            q.setParameter("typeIds",typeIds);
        }
        if(levelIds != null && levelIds.size() > 0){
            q.setParameter("levelIds",levelIds);
        }
        return q.getResultList();
    }


    @Override
    public List<CourseYearDto> findByEducationLevel(long levelId) {
        return courseYearRepository.findByEducationLevel(levelId);
    }

    @Override
    public CourseYear findByCode(String code) {
        String sql = "FROM CourseYear cy WHERE cy.code=:code";
        Query q = manager.createQuery(sql, CourseYear.class);
        q.setParameter("code", code);
        List ret = q.getResultList();
        if (ret != null && !ret.isEmpty()) {
            return (CourseYear) ret.get(0);
        }
        return null;
    }

    @Override
    public ViewCheckDuplicateCodeDto checkDuplicateCode(String code) {
        ViewCheckDuplicateCodeDto viewCheckDuplicateCodeDto = new ViewCheckDuplicateCodeDto();
        List<CourseYear> list = courseYearRepository.findByCode(code);
        if(list == null){
            viewCheckDuplicateCodeDto.setDuplicate(false);
        }else if(list != null && list.size() > 0){
            viewCheckDuplicateCodeDto.setDuplicate(true);
            List<CourseYearDto> dtos = new ArrayList<>();
            for(CourseYear courseYear : list){
                dtos.add(new CourseYearDto(courseYear));
            }
            viewCheckDuplicateCodeDto.setListCourseYear(dtos);
        }
        return viewCheckDuplicateCodeDto;
    }

    @Override
    public Page<CourseYearDto> getAllToDto(int pageIndex, int PageSize) {
        if (pageIndex < 1) {
            pageIndex = 0;
        }
        else {
            pageIndex--;
        }
        Pageable page = new PageRequest(pageIndex, PageSize);
        return this.courseYearRepository.getAllToDto(page);
    }

    @Override
    public Page<CourseYearDto> searchCourseYear(CourseYearDto searchDto, int pageIndex, int pageSize) {
        if (pageIndex > 0) {
            pageIndex -= 1;
        } else {
            pageIndex = 0;
        }
        Pageable pageable = new PageRequest(pageIndex, pageSize);
        String textSearch = searchDto.getTextSearch();
        String sql = "select new com.calrerix.education.dto.CourseYearDto(s) from CourseYear s where (1=1)";
        String sqlCount = "select count(s.id) from CourseYear s where (1=1)";
        // Built once and appended to both the row query and the count query, so the total
        // describes the same rows as the page.
        String whereClause = "";
        if (textSearch != null && textSearch.length() > 0) {
            whereClause += " and (s.name like :textSearch or s.code like :textSearch)";
        }
        if (searchDto.getEducationLevel() != null && searchDto.getEducationLevel().getId() != null) {
            whereClause += " and s.educationLevel.id =:educationLevelId";
        }
        if (searchDto.getEducationType() != null && searchDto.getEducationType().getId() != null) {
            whereClause += " and s.educationType.id =:educationTypeId";
        }
        if (searchDto.getYear() != null) {
            whereClause += " and s.year =:year";
        }
        if (searchDto.getCode() != null) {
            whereClause += " and s.code =:code";
        }

        sql += whereClause;
        sqlCount += whereClause;
        Query q = manager.createQuery(sql, CourseYearDto.class);
        Query qCount = manager.createQuery(sqlCount);
        if (textSearch != null && textSearch.length() > 0) {
            // Wrapping the text in % lets LIKE match it anywhere, e.g. math becomes %math%.
            q.setParameter("textSearch", '%' + textSearch + '%');
            qCount.setParameter("textSearch", '%' + textSearch + '%');
        }
        if (searchDto.getEducationLevel() != null && searchDto.getEducationLevel().getId() != null) {
            q.setParameter("educationLevelId", searchDto.getEducationLevel().getId());
            qCount.setParameter("educationLevelId", searchDto.getEducationLevel().getId());
        }
        if (searchDto.getEducationType() != null && searchDto.getEducationType().getId() != null) {
            q.setParameter("educationTypeId", searchDto.getEducationType().getId());
            qCount.setParameter("educationTypeId", searchDto.getEducationType().getId());
        }
        if (searchDto.getYear() != null) {
            q.setParameter("year", searchDto.getYear());
            qCount.setParameter("year", searchDto.getYear());
        }
        if (searchDto.getCode() != null) {
            q.setParameter("code", searchDto.getCode());
            qCount.setParameter("code", searchDto.getCode());
        }
        // The offset is pageIndex * pageSize on the 0-based index, e.g. caller page 3 of size 10
        // skips 20 rows.
        q.setFirstResult(pageIndex * pageSize);
        q.setMaxResults(pageSize);
        Long numberResult = (Long) qCount.getSingleResult();

        @SuppressWarnings("unchecked")
        Page<CourseYearDto> page = new PageImpl(q.getResultList(), pageable, numberResult);
        return page;
    }
}
