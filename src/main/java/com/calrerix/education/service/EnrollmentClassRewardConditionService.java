/*
 * Service contract for reward conditions on enrollment classes: fetch by id, create, update by id,
 * and page by a filter DTO with boxed page and size. For a given id it can also return a list of
 * EnrollmentClassRewardDto or a boolean check result.
 */
package com.calrerix.education.service;

import com.calrerix.core.service.GenericService;
import com.calrerix.education.domain.EnrollmentClassRewardCondition;
import com.calrerix.education.dto.EnrollmentClassRewardConditionDto;
import com.calrerix.education.dto.EnrollmentClassRewardDto;

import java.util.List;

import org.springframework.data.domain.Page;

public interface EnrollmentClassRewardConditionService extends GenericService<EnrollmentClassRewardCondition, Long>{
	EnrollmentClassRewardConditionDto findEnrollmentClassRewardConditionById(Long id);
	
	EnrollmentClassRewardConditionDto createEnrollmentClassRewardCondition(EnrollmentClassRewardConditionDto dto);
	
	EnrollmentClassRewardConditionDto updateEnrollmentClassRewardCondition(EnrollmentClassRewardConditionDto dto, Long id);
	
	Page<EnrollmentClassRewardConditionDto> findByPage(EnrollmentClassRewardConditionDto dto, Integer page, Integer size);
	
	List<EnrollmentClassRewardDto> resultEnrollmentClassRewardCondition(Long id);
	
	boolean checkEnrollmentClassRewardCondition(Long id);
}
