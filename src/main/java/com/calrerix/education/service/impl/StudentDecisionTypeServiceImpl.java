/*
 * Maintains the student decision types: a paged listing of all types, create-or-update from a DTO
 * with audit stamps, and lookup and delete by id. The listing runs JPQL through the entity manager
 * inherited from the generic service, and the class is transactional.
 */
package com.calrerix.education.service.impl;

import com.calrerix.core.service.impl.GenericServiceImpl;
import com.calrerix.education.domain.StudentDecisionType;
import com.calrerix.education.dto.StudentDecisionTypeDto;
import com.calrerix.education.repository.StudentDecisionTypeRepository;
import com.calrerix.education.service.StudentDecisionTypeService;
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
import org.springframework.util.StringUtils;

@Transactional
@Service
public class StudentDecisionTypeServiceImpl extends GenericServiceImpl<StudentDecisionType, Long> implements StudentDecisionTypeService {
    @Autowired
    StudentDecisionTypeRepository studentDecisionTypeRepository;

    /**
     * Lists every type with no filter or ordering. pageIndex is 1-based, so a requested 2 with
     * size 20 starts at row 20, and 0 or less gives the first page. The count covers all types and
     * sets the page total.
     */
    @Override
    public Page<StudentDecisionTypeDto> getByPage(int pageIndex, int pageSize) {
        if (pageIndex > 0) {
            pageIndex = pageIndex - 1;
        } else {
            pageIndex = 0;
        }
        Pageable pageable = new PageRequest(pageIndex, pageSize);
        String sql = "select new com.calrerix.education.dto.StudentDecisionTypeDto(sdt) from StudentDecisionType sdt where (1=1)";
        String sqlCount = "select count (*) from StudentDecisionType sdt where (1=1)";

        Query q = manager.createQuery(sql, StudentDecisionTypeDto.class);
        Query qCount = manager.createQuery(sqlCount);
        q.setFirstResult(pageIndex * pageSize);
        q.setMaxResults(pageSize);
        Long numberResult = (Long) qCount.getSingleResult();
        Page<StudentDecisionTypeDto> page = new PageImpl<StudentDecisionTypeDto>(q.getResultList(), pageable, numberResult);
        return page;
    }

    /**
     * An id that is null or not found creates a new type stamped with the create date and user;
     * otherwise the stored type gets modify stamps. Only a non-null code, name or status
     * overwrites the stored value, so a partial DTO keeps the other stored values. Without
     * authentication the user is recorded as Unknown User.
     */
    @Override
    public StudentDecisionTypeDto saveOrUpdate(StudentDecisionTypeDto studentDecisionTypeDto) {
        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
        User modifiedUser = null;
        LocalDateTime currentDate = LocalDateTime.now();
        String currentUserName = "Unknown User";
        if (authentication != null) {
            modifiedUser = (User) authentication.getPrincipal();
            currentUserName = modifiedUser.getUsername();
        }

        StudentDecisionType studentDecisionType = null;
        if (studentDecisionTypeDto != null && studentDecisionTypeDto.getId() != null && StringUtils.hasText(studentDecisionTypeDto.getId().toString())) {
            studentDecisionType = studentDecisionTypeRepository.findOne(studentDecisionTypeDto.getId());
        }

        if (studentDecisionType == null) {
            studentDecisionType = new StudentDecisionType();
            studentDecisionType.setCreateDate(currentDate);
            studentDecisionType.setCreatedBy(currentUserName);
        } else {
            studentDecisionType.setModifyDate(currentDate);
            studentDecisionType.setModifiedBy(currentUserName);
        }
        if (studentDecisionTypeDto.getCode() != null) {
            studentDecisionType.setCode(studentDecisionTypeDto.getCode());
        }
        if (studentDecisionTypeDto.getName() != null) {
            studentDecisionType.setName(studentDecisionTypeDto.getName());
        }
        if (studentDecisionTypeDto.getStatus() != null) {
            studentDecisionType.setStatus(studentDecisionTypeDto.getStatus());
        }
        studentDecisionType = studentDecisionTypeRepository.save(studentDecisionType);
        return new StudentDecisionTypeDto(studentDecisionType);
    }

    /**
     * Returns false when no type has this id; otherwise deletes the type and returns true.
     */
    @Override
    public boolean deleteById(Long id) {
        StudentDecisionType sc = studentDecisionTypeRepository.findOne(id);
        if (sc != null) {
            studentDecisionTypeRepository.delete(sc.getId());
            return true;
        }
        return false;
    }

    /**
     * Returns null when no type has this id.
     */
    @Override
    public StudentDecisionTypeDto getById(Long id) {
        StudentDecisionType sc = studentDecisionTypeRepository.findOne(id);
        if (sc != null) {
            return new StudentDecisionTypeDto(sc);
        }
        return null;
    }
}
