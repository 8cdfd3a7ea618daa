/*
 * Checks whether a scholarship fund type code is already taken. It looks up every type with that
 * code and returns the matches as DTOs inside a ViewCheckDuplicateCodeDto, while generic
 * persistence comes from GenericServiceImpl.
 */
package com.calrerix.education.service.impl;

import com.calrerix.core.service.impl.GenericServiceImpl;
import com.calrerix.education.domain.ScholarshipFundType;
import com.calrerix.education.dto.ScholarshipFundTypeDto;
import com.calrerix.education.dto.view.ViewCheckDuplicateCodeDto;
import com.calrerix.education.repository.ScholarshipFundTypeRepository;
import com.calrerix.education.service.ScholarshipFundTypeService;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Transactional
@Service
public class ScholarshipFundTypeServiceImpl extends GenericServiceImpl<ScholarshipFundType, Long> implements ScholarshipFundTypeService{
	@Autowired
	ScholarshipFundTypeRepository scholarshipFundTypeRepository;
	
	@Override
	public ViewCheckDuplicateCodeDto checkDuplicateCode(String code) {
		ViewCheckDuplicateCodeDto viewCheckDuplicateCodeDto = new ViewCheckDuplicateCodeDto();
		List<ScholarshipFundType> list = scholarshipFundTypeRepository.findByCode(code);
		// Null means the code is free, and a non-empty list means it is a duplicate. An empty list
		// sets nothing, leaving the result as constructed.
		if (list == null) {
			viewCheckDuplicateCodeDto.setDuplicate(false);
		} else if (list != null && list.size() > 0) {
			viewCheckDuplicateCodeDto.setDuplicate(true);
			List<ScholarshipFundTypeDto> dtos = new ArrayList<>();
			for (ScholarshipFundType scholarshipFundType : list) {
				dtos.add(new ScholarshipFundTypeDto(scholarshipFundType));
			}
			// Matches go into the fund-type list of the result, not the fund list that the
			// scholarship fund check fills.
			viewCheckDuplicateCodeDto.setListScholarshipFundType(dtos);
		}
		return viewCheckDuplicateCodeDto;
	}
}
