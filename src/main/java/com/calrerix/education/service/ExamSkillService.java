/*
 * Adds two operations to the generic service for ExamSkill entities keyed by Long: a paged DTO
 * listing and a lookup by code for duplicate checks.
 */
package com.calrerix.education.service;

import com.calrerix.core.service.GenericService;
import com.calrerix.education.domain.ExamSkill;
import com.calrerix.education.dto.ExamSkillDto;

import org.springframework.data.domain.Page;

public interface ExamSkillService extends GenericService<ExamSkill, Long>{
	
	public Page<ExamSkillDto> getAllToDto(int pageIndex, int pageSize);
	
	public ExamSkillDto checkDuplicateCode(String code);
}
