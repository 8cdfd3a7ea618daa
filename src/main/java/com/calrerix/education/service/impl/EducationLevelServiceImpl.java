/*
 * Checks whether an education level code is already used by looking up levels with that code. A
 * non-empty match sets the duplicate flag and returns the matches as DTOs. A null result sets the
 * flag to false. An empty list leaves the flag and the level list at whatever defaults the DTO
 * has.
 */
package com.calrerix.education.service.impl;

import com.calrerix.core.service.impl.GenericServiceImpl;
import com.calrerix.education.domain.EducationLevel;
import com.calrerix.education.dto.EducationLevelDto;
import com.calrerix.education.dto.view.ViewCheckDuplicateCodeDto;
import com.calrerix.education.repository.EducationLevelRepository;
import com.calrerix.education.service.EducationLevelService;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Transactional
@Service
public class EducationLevelServiceImpl extends GenericServiceImpl<EducationLevel, Long> implements EducationLevelService {
	@Autowired
	EducationLevelRepository educationLevelRepository;

	@Override
	public ViewCheckDuplicateCodeDto checkDuplicateCode(String code) {
		ViewCheckDuplicateCodeDto viewCheckDuplicateCodeDto = new ViewCheckDuplicateCodeDto();
		List<EducationLevel> list = educationLevelRepository.findByCode(code);
		if (list == null) {
			viewCheckDuplicateCodeDto.setDuplicate(false);
		} else {
			// Every level that shares the code is returned, so the caller can see which records
			// cause the clash.
			if (list != null && list.size() > 0) {
				viewCheckDuplicateCodeDto.setDuplicate(true);
				List<EducationLevelDto> dtos = new ArrayList<EducationLevelDto>();
				for (EducationLevel educationLevel : list) {
					dtos.add(new EducationLevelDto(educationLevel));
				}
				viewCheckDuplicateCodeDto.setListEducationLevel(dtos);
			}
		}
		return viewCheckDuplicateCodeDto;
	}

}
