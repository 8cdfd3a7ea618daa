/*
 * Declares learning skill operations over LearningSkill entities keyed by Long: a paged DTO
 * listing, a duplicate-code lookup, and a Boolean check that takes an id.
 */
package com.calrerix.education.service;

import com.calrerix.core.service.GenericService;
import com.calrerix.education.domain.LearningSkill;
import com.calrerix.education.dto.LearningSkillDto;

import org.springframework.data.domain.Page;

public interface LearningSkillService extends GenericService<LearningSkill, Long>{
	public Page<LearningSkillDto> getAllToDto(int pageIndex, int pageSize);
	
	public LearningSkillDto checkDuplicateCode(String code);
	
	public Boolean checkHasSubjectLearningSkill(Long id);
}
