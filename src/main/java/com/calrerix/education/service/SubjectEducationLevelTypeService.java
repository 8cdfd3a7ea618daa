/*
 * Declares the operations on SubjectEducationLevelType records, which are keyed by Long ids
 * through GenericService, using DTOs for lookup by id, paged listing and saving.
 */
package com.calrerix.education.service;

import com.calrerix.core.service.GenericService;
import com.calrerix.education.domain.SubjectEducationLevelType;
import com.calrerix.education.dto.SubjectEducationLevelTypeDto;

import org.springframework.data.domain.Page;

public interface SubjectEducationLevelTypeService extends GenericService<SubjectEducationLevelType, Long> {
    SubjectEducationLevelTypeDto getById(Long id);
    /**
     * Uses the same DTO type both as the search filter and as the type of each item in the
     * returned page.
     */
    Page<SubjectEducationLevelTypeDto> getListSubjectEducationLevelType(SubjectEducationLevelTypeDto dto, int pageIndex, int pageSize);
    SubjectEducationLevelTypeDto saveSubjectEducationLevelType(SubjectEducationLevelTypeDto dto);
}
