/*
 * Adds a duplicate-code lookup that returns a MarkTypeDto to the generic service for MarkType
 * entities keyed by Long.
 */
package com.calrerix.education.service;

import com.calrerix.core.service.GenericService;
import com.calrerix.education.domain.MarkType;
import com.calrerix.education.dto.MarkTypeDto;

public interface MarkTypeService extends GenericService<MarkType, Long> {
	public MarkTypeDto checkDuplicateCode(String code);
}
