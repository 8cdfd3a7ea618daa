/*
 * Declares the service contract for ScholarshipFundType entities keyed by Long, adding only a code
 * check whose result is a ViewCheckDuplicateCodeDto.
 */
package com.calrerix.education.service;

import com.calrerix.core.service.GenericService;
import com.calrerix.education.domain.ScholarshipFundType;
import com.calrerix.education.dto.view.ViewCheckDuplicateCodeDto;

public interface ScholarshipFundTypeService extends GenericService<ScholarshipFundType, Long> {

    ViewCheckDuplicateCodeDto checkDuplicateCode(String code);

}
