/*
 * Education type service contract: the generic Long-keyed service plus a code check answered with
 * ViewCheckDuplicateCodeDto.
 */
package com.calrerix.education.service;

import com.calrerix.core.service.GenericService;
import com.calrerix.education.domain.EducationType;
import com.calrerix.education.dto.view.ViewCheckDuplicateCodeDto;

public interface EducationTypeService extends GenericService<EducationType, Long>{
	public ViewCheckDuplicateCodeDto checkDuplicateCode(String code);
}
