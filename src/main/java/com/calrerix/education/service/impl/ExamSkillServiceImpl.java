/*
 * Pages exam skills and checks whether a code is already taken. Page numbers are 1-based and are
 * converted to Spring's 0-based PageRequest; the duplicate check reports the first skill found
 * with the code.
 */
package com.calrerix.education.service.impl;

import com.calrerix.core.service.impl.GenericServiceImpl;
import com.calrerix.education.domain.ExamSkill;
import com.calrerix.education.dto.ExamSkillDto;
import com.calrerix.education.repository.ExamSkillRepository;
import com.calrerix.education.service.ExamSkillService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Transactional
@Service
public class ExamSkillServiceImpl extends GenericServiceImpl<ExamSkill, Long> implements ExamSkillService {
    @Autowired
    ExamSkillRepository examSkillRepository;

    @Override
    public Page<ExamSkillDto> getAllToDto(int pageIndex, int PageSize) {
        // pageIndex 1 or below gives page 0. For example, pageIndex 2 with PageSize 10 becomes
        // page 1, which covers rows 10 to 19.
        if (pageIndex < 1) {
            pageIndex = 0;
        } else {
            pageIndex--;
        }
        Pageable page = new PageRequest(pageIndex, PageSize);
        return examSkillRepository.getAllToDto(page);
    }

    @Override
    public ExamSkillDto checkDuplicateCode(String code) {
        ExamSkillDto viewCheckDuplicateCodeDto = new ExamSkillDto();
        List<ExamSkill> list;
        ExamSkill examSkill = null;
        // The first match supplies the duplicate's code and name.
        list = examSkillRepository.findByCode(code);
        if(list!=null && list.size()>0){
            examSkill = list.get(0);
        }
        // A null list means no duplicate. An empty list matches neither branch, so the duplicate
        // fields stay unset.
        if (list == null) {
            viewCheckDuplicateCodeDto.setDuplicate(false);
        } else if (list != null && list.size() > 0) {
            viewCheckDuplicateCodeDto.setDuplicate(true);
            viewCheckDuplicateCodeDto.setDupCode(examSkill.getCode());
            viewCheckDuplicateCodeDto.setDupName(examSkill.getName());
        }
        return viewCheckDuplicateCodeDto;
    }
}
