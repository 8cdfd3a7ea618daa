/*
 * Checks whether an education type code is already in use. It looks up every stored type with that
 * code and, when any exist, returns them as DTOs together with a duplicate flag. The repository
 * query runs inside the class-level transaction.
 */
package com.calrerix.education.service.impl;

import com.calrerix.core.service.impl.GenericServiceImpl;
import com.calrerix.education.domain.EducationType;
import com.calrerix.education.dto.EducationTypeDto;
import com.calrerix.education.dto.view.ViewCheckDuplicateCodeDto;
import com.calrerix.education.repository.EducationTypeRepository;
import com.calrerix.education.service.EducationTypeService;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Transactional
@Service
public class EducationTypeServiceImpl extends GenericServiceImpl<EducationType, Long> implements EducationTypeService {
    @Autowired
    EducationTypeRepository educationTypeRepository;

    @Override
    public ViewCheckDuplicateCodeDto checkDuplicateCode(String code) {
        ViewCheckDuplicateCodeDto viewCheckDuplicateCodeDto = new ViewCheckDuplicateCodeDto();
        List<EducationType> list = educationTypeRepository.findByCode(code);
        // A null lookup result reports no duplicate. An empty list matches neither branch, so the
        // returned DTO keeps whatever values it was constructed with.
        if (list == null) {
            viewCheckDuplicateCodeDto.setDuplicate(false);
        } else if (list != null && list.size() > 0) {
            viewCheckDuplicateCodeDto.setDuplicate(true);
            List<EducationTypeDto> dtos = new ArrayList<EducationTypeDto>();
            for (EducationType educationType: list) {
                dtos.add(new EducationTypeDto(educationType));
            }
            viewCheckDuplicateCodeDto.setListEducationType(dtos);
        }
        return viewCheckDuplicateCodeDto;
    }
}
