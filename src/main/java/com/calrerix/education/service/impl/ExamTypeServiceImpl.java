/*
 * Reads and saves exam types together with their exam hours. saveExamType loads or creates the
 * type and copies its own fields. It then rebuilds the type's hour set from the DTO's hour list,
 * loading each hour by id or creating it, and finally saves the type. Creation details come from
 * the Spring Security context and are set only on newly created types and hours.
 */
package com.calrerix.education.service.impl;

import com.calrerix.core.service.impl.GenericServiceImpl;
import com.calrerix.education.domain.ExamHour;
import com.calrerix.education.domain.ExamType;
import com.calrerix.education.dto.ExamHourDto;
import com.calrerix.education.dto.ExamTypeDto;
import com.calrerix.education.repository.ExamHourRepository;
import com.calrerix.education.repository.ExamTypeRepository;
import com.calrerix.education.service.ExamTypeService;
import com.calrerix.security.domain.User;

import java.util.ArrayList;
import java.util.HashSet;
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

@Service
@Transactional
public class ExamTypeServiceImpl extends GenericServiceImpl<ExamType, Long> implements ExamTypeService {

    @Autowired
    ExamTypeRepository examTypeRepository;

    @Autowired
    ExamHourRepository examHourRepository;

    /**
     * Reports whether any exam type already uses the code. The first match fills the duplicate
     * code and name.
     */
    @Override
    public ExamTypeDto checkDuplicateCode(String code) {
        ExamTypeDto viewCheckDuplicateCodeDto = new ExamTypeDto();
        List<ExamType> list;
        ExamType examType = null;
        list = examTypeRepository.findByCode(code);
        if(list!=null && list.size()>0){
            examType = list.get(0);
        }
        // A null list means no duplicate. An empty list matches neither branch, so the duplicate
        // fields stay unset.
        if (list == null) {
            viewCheckDuplicateCodeDto.setDuplicate(false);
        } else if (list != null && list.size() > 0) {
            viewCheckDuplicateCodeDto.setDuplicate(true);
            viewCheckDuplicateCodeDto.setDupCode(examType.getCode());
            viewCheckDuplicateCodeDto.setDupName(examType.getName());
        }
        return viewCheckDuplicateCodeDto;
    }

    @Override
    public List<ExamTypeDto> getAll() {
        List<ExamTypeDto> list = examTypeRepository.findAllDto();
        return list;
    }

    /**
     * Takes a 1-based page number. For example, pageIndex 2 with pageSize 10 asks the repository
     * for page 1, rows 10 to 19.
     */
    @Override
    public Page<ExamTypeDto> getByPage(int pageIndex, int pageSize) {

        Pageable pageable = new PageRequest(pageIndex - 1, pageSize);
        return examTypeRepository.findByPageDto(pageable);
    }

    /**
     * Returns true once a non-null DTO has been saved, and false for null input.
     */
    @Override
    public Boolean saveExamType(ExamTypeDto examType) {
        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
        User modifiedUser = null;

        LocalDateTime currentDate = LocalDateTime.now();
        String currentUserName = "Unknown User";

        if (authentication != null) {
            modifiedUser = (User) authentication.getPrincipal();
            currentUserName = modifiedUser.getUsername();
        }

        if(examType!=null){

            ExamType entity = null;
            // A null id skips the lookup, so findOne is not called with null and a new type is
            // created instead.
            if(examType.getId()!=null) {
                entity = examTypeRepository.findOne(examType.getId());
            }
            if(entity==null){
                entity = new ExamType();
                entity.setCreateDate(currentDate);
                entity.setCreatedBy(currentUserName);
            }
            entity.setDuration(examType.getDuration());
            entity.setCode(examType.getCode());
            entity.setName(examType.getName());

            List<ExamHour> examHours = new ArrayList<>();
            if (examType.getExamHours() != null) {
                for (ExamHourDto examHourDto : examType.getExamHours()) {
                    ExamHour examHour = null;
                    // The same rule applies to each hour: without an id, a new hour is created and
                    // given creation details.
                    if(examHourDto.getId()!=null) {
                        examHour = examHourRepository.findById(examHourDto.getId());
                    }
                    if (examHour == null) {
                        examHour = new ExamHour();
                        examHour.setCreateDate(currentDate);
                        examHour.setCreatedBy(currentUserName);
                    }
                    // Only the view index, code and name are copied onto each hour. Its start, end
                    // and other fields keep their loaded or default values.
                    examHour.setViewIndex(examHourDto.getViewIndex());
                    examHour.setCode(examHourDto.getCode());
                    examHour.setName(examHourDto.getName());
                    examHours.add(examHour);
                }
            }
            // A missing collection is initialised here so that the clear and addAll calls below do
            // not run on null.
            if (entity.getExamHours() == null) {
                entity.setExamHours(new HashSet<>());
            }
            // Clearing and then adding leaves the type's hours exactly as the DTO lists them.
            // Hours that are not listed are removed from the collection, and a null DTO list
            // leaves the collection empty.
            entity.getExamHours().clear();
            entity.getExamHours().addAll(examHours);
            examTypeRepository.save(entity);
            return true;
        }
        return false;
    }

    /**
     * Returns null when no exam type has the id.
     */
    @Override
    public ExamTypeDto findId(Long id) {
        ExamType et = examTypeRepository.findOne(id);
        if(et!=null){
            return new ExamTypeDto(et);
        }
        return null;
    }

}
