/*
 * Checks whether a mark type code is taken and reports the result in a MarkTypeDto rather than a
 * separate view dto.
 */
package com.calrerix.education.service.impl;

import com.calrerix.core.service.impl.GenericServiceImpl;
import com.calrerix.education.domain.MarkType;
import com.calrerix.education.dto.MarkTypeDto;
import com.calrerix.education.repository.MarkTypeRepository;
import com.calrerix.education.service.MarkTypeService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Transactional
@Service
public class MarkTypeServiceImpl extends GenericServiceImpl<MarkType, Long> implements MarkTypeService {

	@Autowired
	MarkTypeRepository markTypeRepository;

	@Override
	public MarkTypeDto checkDuplicateCode(String code) {
		MarkTypeDto viewCheckDuplicateCodeDto = new MarkTypeDto();
		List<MarkType> list = markTypeRepository.findByCode(code);
		// Only the first match's code and name are copied back, so a caller sees one existing
		// holder even when several share the code; a null or empty result counts as no duplicate.
		if (list != null && list.size() > 0) {
			viewCheckDuplicateCodeDto.setDuplicate(true);
			viewCheckDuplicateCodeDto.setDupCode(list.get(0).getMarkTypeCode());
			viewCheckDuplicateCodeDto.setDupName(list.get(0).getMarkTypeName());
		} else {
			viewCheckDuplicateCodeDto.setDuplicate(false);
		}
		return viewCheckDuplicateCodeDto;
	}
}
