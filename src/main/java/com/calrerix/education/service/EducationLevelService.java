/*
 * Education level service contract: the generic Long-keyed service plus a code check whose answer
 * comes back as ViewCheckDuplicateCodeDto.
 */
package com.calrerix.education.service;

import com.calrerix.core.service.GenericService;
import com.calrerix.education.domain.EducationLevel;
import com.calrerix.education.dto.view.ViewCheckDuplicateCodeDto;

public interface EducationLevelService extends GenericService<EducationLevel, Long> {
	public ViewCheckDuplicateCodeDto checkDuplicateCode(String code) ;
}
