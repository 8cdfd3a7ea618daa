/*
 * Pages, checks and saves exam hours. It uses the exam hour repository for reads and writes and
 * the exam type repository to attach an hour's type. Page numbers from callers are 1-based and are
 * converted to Spring's 0-based PageRequest before the repository query. Saving records creation
 * details from the Spring Security context only on new records.
 */
package com.calrerix.education.service.impl;

import com.calrerix.core.service.impl.GenericServiceImpl;
import com.calrerix.education.domain.ExamHour;
import com.calrerix.education.domain.ExamType;
import com.calrerix.education.dto.ExamHourDto;
import com.calrerix.education.repository.ExamHourRepository;
import com.calrerix.education.repository.ExamTypeRepository;
import com.calrerix.education.service.ExamHourService;
import com.calrerix.security.domain.User;

import java.util.List;

import org.joda.time.LocalDateTime;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Transactional
@Service
public class ExamHourServiceImpl extends GenericServiceImpl<ExamHour, Long> implements ExamHourService {

    @Autowired
    ExamHourRepository examHourRepository;

    @Autowired
    ExamTypeRepository examTypeRepository;

    @Override
    public Page<ExamHourDto> getAllToDto(int pageIndex, int PageSize) {
        // pageIndex 1 or below gives page 0. For example, pageIndex 4 with PageSize 20 becomes
        // page 3, which covers rows 60 to 79.
        if (pageIndex < 1) {
            pageIndex = 0;
        } else {
            pageIndex--;
        }
        Pageable page = new PageRequest(pageIndex, PageSize);
        return examHourRepository.getAllToDto(page);
    }

    @Override
    public ExamHourDto findId(Long id) {
        ExamHourDto dto = new ExamHourDto();
        ExamHour eh = examHourRepository.findById(id);
        dto = new ExamHourDto(eh);
        return dto;
    }

    /**
     * Reports whether any exam hour already uses the code, filling the duplicate code and name
     * from the first match.
     */
    @Override
    public ExamHourDto checkDuplicateCode(String code) {
        ExamHourDto viewCheckDuplicateCodeDto = new ExamHourDto();
        List<ExamHour> list;

        ExamHour examHour = null;
        list = examHourRepository.findByCode(code);
        if(list!=null && list.size()>0){
            examHour = list.get(0);
        }
        // A null list means no duplicate. An empty list matches neither branch, so the DTO is
        // returned with its duplicate fields unset.
        if (list == null) {
            viewCheckDuplicateCodeDto.setDuplicate(false);
        } else if (list != null && list.size() > 0) {
            viewCheckDuplicateCodeDto.setDuplicate(true);
            viewCheckDuplicateCodeDto.setDupCode(examHour.getCode());
            viewCheckDuplicateCodeDto.setDupName(examHour.getName());
        }
        return viewCheckDuplicateCodeDto;
    }

    @Override
    public ExamHourDto saveExamHour(ExamHourDto dto) {
        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
        User modifiedUser = null;

        LocalDateTime currentDate = LocalDateTime.now();
        String currentUserName = "Unknown User";

        if (authentication != null) {
            modifiedUser = (User) authentication.getPrincipal();
            currentUserName = modifiedUser.getUsername();
        }

        if(dto!=null){
            // The lookup uses the DTO's id. Creation date and creator are set only on a new
            // entity, so an edit keeps the original values.
            ExamHour entity = examHourRepository.findById(dto.getId());
            if(entity==null){
                entity = new ExamHour();
                entity.setCreateDate(currentDate);
                entity.setCreatedBy(currentUserName);
            }
            entity.setCode(dto.getCode());
            entity.setName(dto.getName());
            entity.setStart(dto.getStart());
            entity.setEnd(dto.getEnd());
            entity.setViewIndex(dto.getViewIndex());
            // The exam type is replaced only when the DTO carries one with an id; otherwise the
            // stored type stays as it is.
            if(dto.getExamType()!=null && dto.getExamType().getId()!=null){
                ExamType examType = examTypeRepository.findOne(dto.getExamType().getId());
                entity.setExamType(examType);
            }
            examHourRepository.save(entity);
            return new ExamHourDto(entity);
        }
        return null;
    }

    @Override
    public Page<ExamHourDto> getListByExamTypeId(long examTypeId, int pageIndex, int pageSize) {
        // Uses the same 1-based to 0-based page conversion as getAllToDto, scoped to one exam
        // type.
        if (pageIndex < 1) {
            pageIndex = 0;
        } else {
            pageIndex--;
        }
        Pageable page = new PageRequest(pageIndex, pageSize);
        return examHourRepository.getListByExamTypeId(examTypeId, page);
    }
}
