/*
 * Declares the fee configuration service contract on top of the generic Long-keyed service. It
 * adds list, paged search, create, update, fetch, remove and a course-year copy operation, and
 * each of these exchanges EducationFeeConfigDto rather than the entity.
 */
package com.calrerix.education.service;

import com.calrerix.core.service.GenericService;
import com.calrerix.education.domain.EducationFeeConfig;
import com.calrerix.education.dto.EducationFeeConfigDto;

import java.util.List;

import org.springframework.data.domain.Page;

public interface EducationFeeConfigService extends GenericService<EducationFeeConfig, Long> {
	java.util.List<EducationFeeConfigDto> getListEducationFeeConfig(EducationFeeConfigDto dto);
	
	EducationFeeConfigDto createEducationFeeConfig(EducationFeeConfigDto dto);

	/**
	 * The record to change is passed as its own id argument alongside the DTO.
	 */
	EducationFeeConfigDto updateEducationFeeConfig(EducationFeeConfigDto dto, Long id);

	Page<EducationFeeConfigDto> findByPage(EducationFeeConfigDto dto, int pageIndex, int pageSize);
	
	EducationFeeConfigDto coppyEducationFeeConfig(Long courseYearSourceId,Long courseYearTargetId,Long levelId,Long educationTypeId);
	EducationFeeConfigDto getEducationFeeConfig(Long id);
	
	EducationFeeConfigDto removeEducationFeeConfig(Long id);
}
