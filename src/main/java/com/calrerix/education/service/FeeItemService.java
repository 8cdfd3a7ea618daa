/*
 * Adds a duplicate-code check and a lookup by code, which returns the FeeItem entity itself, to
 * the generic service for FeeItem entities keyed by Long.
 */
package com.calrerix.education.service;

import com.calrerix.core.service.GenericService;
import com.calrerix.education.domain.FeeItem;
import com.calrerix.education.dto.view.ViewCheckDuplicateCodeDto;

public interface FeeItemService extends GenericService<FeeItem, Long>{

	ViewCheckDuplicateCodeDto checkDuplicateCode(String code);

	FeeItem findByCode(String code);

}
