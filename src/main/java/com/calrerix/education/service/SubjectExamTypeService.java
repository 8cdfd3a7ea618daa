/*
 * Declares the contract for SubjectExamType entities keyed by Long, extending GenericService with
 * DTO-level create, save-or-update, delete and paged listing.
 */
package com.calrerix.education.service;

import com.calrerix.core.service.GenericService;
import com.calrerix.education.domain.SubjectExamType;
import com.calrerix.education.dto.SubjectExamTypeDto;

import org.springframework.data.domain.Page;

public interface SubjectExamTypeService  extends GenericService<SubjectExamType, Long> {
    public SubjectExamTypeDto checkDuplicateCode(String code);
	/**
	 * The id is passed as a separate argument next to the DTO.
	 */
	SubjectExamTypeDto saveOrUpdate(SubjectExamTypeDto dto, Long id);
    public Page<SubjectExamTypeDto> getAllToDto(int page, int limit);
    public SubjectExamTypeDto create(SubjectExamTypeDto dto);
    public SubjectExamTypeDto deleteSubjectExamType(Long id);
}
