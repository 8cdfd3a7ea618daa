/*
 * Reports whether any scholarship fund already uses a given code. It queries the repository for
 * matching funds and returns them as DTOs inside a ViewCheckDuplicateCodeDto, while the other
 * persistence operations come from GenericServiceImpl.
 */
package com.calrerix.education.service.impl;

import com.calrerix.core.service.impl.GenericServiceImpl;
import com.calrerix.education.domain.ScholarshipFund;
import com.calrerix.education.dto.ScholarshipFundDto;
import com.calrerix.education.dto.view.ViewCheckDuplicateCodeDto;
import com.calrerix.education.repository.ScholarshipFundRepository;
import com.calrerix.education.service.ScholarshipFundService;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Transactional
@Service
public class ScholarshipFundServiceImpl extends GenericServiceImpl<ScholarshipFund, Long> implements ScholarshipFundService{
	@Autowired
	ScholarshipFundRepository scholarshipFundRepository;
	
	@Override
	public ViewCheckDuplicateCodeDto checkDuplicateCode(String code) {
		ViewCheckDuplicateCodeDto viewCheckDuplicateCodeDto = new ViewCheckDuplicateCodeDto();
		List<ScholarshipFund> list = scholarshipFundRepository.findByCode(code);
		// A null result marks the code as free. An empty list matches neither branch, so the flag
		// and the fund list stay at whatever the new DTO already holds.
		if (list == null) {
			viewCheckDuplicateCodeDto.setDuplicate(false);
		} else if (list != null && list.size() > 0) {
			viewCheckDuplicateCodeDto.setDuplicate(true);
			// Each matching fund is copied into a ScholarshipFundDto so callers can see which
			// records hold the code.
			List<ScholarshipFundDto> dtos = new ArrayList<>();
			for (ScholarshipFund scholarshipFund : list) {
				dtos.add(new ScholarshipFundDto(scholarshipFund));
			}
			viewCheckDuplicateCodeDto.setListScholarshipFund(dtos);
		}
		return viewCheckDuplicateCodeDto;
	}

	
}
