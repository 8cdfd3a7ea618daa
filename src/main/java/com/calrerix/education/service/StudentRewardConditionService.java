/*
 * Service contract for StudentRewardCondition entities with Long keys. It covers DTO lookup,
 * create, update and paged search, where findByPage uses a StudentRewardConditionDto as its
 * filter. It also evaluates students chosen by a SearchStudentDto.
 */
package com.calrerix.education.service;

import com.calrerix.core.service.GenericService;
import com.calrerix.education.domain.StudentRewardCondition;
import com.calrerix.education.dto.StudentRewardConditionDto;
import com.calrerix.education.dto.StudentRewardDto;
import com.calrerix.education.dto.view.SearchStudentDto;

import java.util.List;

import org.springframework.data.domain.Page;

public interface StudentRewardConditionService extends GenericService<StudentRewardCondition, Long> {
	
	StudentRewardConditionDto findStudentRewardConditionById(Long id);

	StudentRewardConditionDto createStudentRewardCondition(StudentRewardConditionDto rewardConditionDto);

    StudentRewardConditionDto updateStudentRewardCondition(StudentRewardConditionDto rewardConditionDto, Long id);

    Page<StudentRewardConditionDto> findByPage(StudentRewardConditionDto searchDto, Integer pageIndex, Integer pageSize);

    /**
     * Returns StudentRewardDto entries rather than conditions; the Boolean type also appears in
     * checkStudentRewardCondition and in the StudentRewardService approval methods.
     */
    List<StudentRewardDto> resultStudentRewardCondition(SearchStudentDto searchDto, Boolean type);
    
    boolean checkStudentRewardCondition(Long id, Boolean type);
}
