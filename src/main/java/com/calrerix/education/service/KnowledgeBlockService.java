/*
 * Declares paged knowledge block queries. Blocks can be fetched per knowledge program, searched by
 * keyword with or without a knowledge program, and checked for duplicate codes. They can also be
 * filtered to those eligible as parents or as children within a knowledge program, and each
 * eligibility query has a keyword form.
 */
package com.calrerix.education.service;

import com.calrerix.core.service.GenericService;
import com.calrerix.education.domain.KnowledgeBlock;
import com.calrerix.education.dto.KnowledgeBlockDto;
import com.calrerix.education.dto.view.ViewCheckDuplicateCodeDto;

import org.springframework.data.domain.Page;

public interface KnowledgeBlockService extends GenericService<KnowledgeBlock, Long>{

	Page<KnowledgeBlockDto> getKnowledgeBlock(Long knowledgeProgramId, int pageIndex, int pageSize);

	/**
	 * The two searchKnowledgeBlock overloads differ only by the extra knowledgeProgramId filter.
	 */
	Page<KnowledgeBlockDto> searchKnowledgeBlock(String keyword, int pageIndex, int pageSize);

	Page<KnowledgeBlockDto> searchKnowledgeBlock(String keyword, Long knowledgeProgramId, int pageIndex, int pageSize);

	ViewCheckDuplicateCodeDto checkDuplicateCode(String code);

    /**
     * Parent and child eligibility queries share the same parameters; only the relation they
     * screen for differs.
     */
    Page<KnowledgeBlockDto> getEligibleParentsByKnowledgeProgram(Long knowledgeProgramId, int pageIndex, int pageSize);

    Page<KnowledgeBlockDto> searchEligibleParentsByKnowledgeProgram(String keyword, Long knowledgeProgramId, int pageIndex, int pageSize);
    Page<KnowledgeBlockDto> getEligibleChildrenByKnowledgeProgram(Long knowledgeProgramId, int pageIndex, int pageSize);

    Page<KnowledgeBlockDto> searchEligibleChildrenByKnowledgeProgram(String keyword, Long knowledgeProgramId, int pageIndex, int pageSize);
}
