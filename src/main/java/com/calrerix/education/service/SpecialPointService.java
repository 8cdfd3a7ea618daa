/*
 * Declares the service contract for SpecialPoint entities keyed by Long. It has a paged DTO
 * listing and a code check that answers with a SpecialPointDto rather than the
 * ViewCheckDuplicateCodeDto used by the other code checks.
 */
package com.calrerix.education.service;

import com.calrerix.core.service.GenericService;
import com.calrerix.education.domain.SpecialPoint;
import com.calrerix.education.dto.SpecialPointDto;

import org.springframework.data.domain.Page;

public interface SpecialPointService extends GenericService<SpecialPoint, Long> {

	Page<SpecialPointDto> getAllToDto(int pageIndex, int pageSize);

	SpecialPointDto checkDuplicateCode(String code);

}
