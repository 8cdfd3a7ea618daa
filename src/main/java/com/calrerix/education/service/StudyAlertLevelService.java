/*
 * Declares paged listing and code lookup for StudyAlertLevel records, which are keyed by Long ids
 * through GenericService.
 */
package com.calrerix.education.service;

import com.calrerix.core.service.GenericService;
import com.calrerix.education.domain.StudyAlertLevel;
import com.calrerix.education.dto.StudyAlertLevelDto;

import org.springframework.data.domain.Page;

public interface StudyAlertLevelService extends GenericService<StudyAlertLevel, Long> {
	Page<StudyAlertLevelDto> getAllToDto(int pageIndex, int pageSize);
	/**
	 * Returns a StudyAlertLevelDto for a code rather than a boolean result.
	 */
	StudyAlertLevelDto checkDuplicateCode(String code);
	
}
