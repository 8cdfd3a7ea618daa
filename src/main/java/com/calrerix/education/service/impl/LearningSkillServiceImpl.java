/*
 * Spring service for learning skills, built on GenericServiceImpl, with every public method run in
 * a transaction. Paging, duplicate-code checks and usage checks are each one repository query
 * whose result is adapted for the caller. The two injected repositories are the only shared state.
 */
package com.calrerix.education.service.impl;

import com.calrerix.core.service.impl.GenericServiceImpl;
import com.calrerix.education.domain.LearningSkill;
import com.calrerix.education.dto.LearningSkillDto;
import com.calrerix.education.dto.SubjectLearningSkillDto;
import com.calrerix.education.repository.LearningSkillRepository;
import com.calrerix.education.repository.SubjectLearningSkillRepository;
import com.calrerix.education.service.LearningSkillService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Transactional
@Service
public class LearningSkillServiceImpl extends GenericServiceImpl<LearningSkill, Long> implements LearningSkillService {

	@Autowired
	LearningSkillRepository learningSkillRepository;
	
	@Autowired
	SubjectLearningSkillRepository subjectLearningSkillRepository;
	
	@Override
	public Page<LearningSkillDto> getAllToDto(int pageIndex, int PageSize) {
		// Callers pass a 1-based page number, but Spring Data counts from 0, so 3 becomes 2 and
		// anything below 1 falls to the first page.
		if (pageIndex < 1) {
			pageIndex = 0;
		} else {
			pageIndex = pageIndex - 1;
		}
		Pageable page = new PageRequest(pageIndex, PageSize);
		return learningSkillRepository.getAllToDto(page);
	}

	@Override
	public LearningSkillDto checkDuplicateCode(String code) {
		LearningSkillDto viewCheckDuplicateCodeDto= new LearningSkillDto();
		LearningSkill learningSkill=null;
		List<LearningSkill> list=learningSkillRepository.findByCode(code);
		if(list!=null && list.size()>0){
			learningSkill=list.get(0);
		}
		
		// A null list reports no duplicate, and a non-empty list reports the first match's code
		// and name. An empty list sets nothing, so the DTO keeps its defaults.
		if (list == null) {
			viewCheckDuplicateCodeDto.setDuplicate(false);
		} else if (list != null && list.size() > 0) {
			viewCheckDuplicateCodeDto.setDuplicate(true);
			viewCheckDuplicateCodeDto.setDupCode(learningSkill.getCode());
			viewCheckDuplicateCodeDto.setDupName(learningSkill.getName());
		}
		return viewCheckDuplicateCodeDto;
	}

	@Override
	public Boolean checkHasSubjectLearningSkill(Long learningSkillId) {
		// One linked subject row is enough to return true; a null or empty result gives false.
		List<SubjectLearningSkillDto> lstSubjectLearningSkillDto = subjectLearningSkillRepository.findByLearningSkillId(learningSkillId);
		if(lstSubjectLearningSkillDto != null && lstSubjectLearningSkillDto.size()>0){
			return true;
		}
		return false;
	}

}
