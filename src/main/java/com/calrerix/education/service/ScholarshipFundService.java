/*
 * Declares the service contract for ScholarshipFund entities keyed by Long, adding a code check
 * that answers with a ViewCheckDuplicateCodeDto.
 */
package com.calrerix.education.service;

import com.calrerix.core.service.GenericService;
import com.calrerix.education.domain.ScholarshipFund;
import com.calrerix.education.dto.view.ViewCheckDuplicateCodeDto;

public interface ScholarshipFundService extends GenericService<ScholarshipFund, Long> {
	
	ViewCheckDuplicateCodeDto checkDuplicateCode(String code);
}
