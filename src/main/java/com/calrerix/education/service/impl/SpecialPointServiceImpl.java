/*
 * Serves special point records, both as a paged DTO listing and as a code lookup. The listing
 * turns a 1-based page number into the 0-based index Spring Data expects. The lookup reports
 * whether a code is already in use and, if so, which record holds it.
 */
package com.calrerix.education.service.impl;

import com.calrerix.core.service.impl.GenericServiceImpl;
import com.calrerix.education.domain.SpecialPoint;
import com.calrerix.education.dto.SpecialPointDto;
import com.calrerix.education.repository.SpecialPointRepository;
import com.calrerix.education.service.SpecialPointService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Transactional
@Service
public class SpecialPointServiceImpl extends GenericServiceImpl<SpecialPoint, Long> implements SpecialPointService {

    @Autowired
    SpecialPointRepository specialPointRepository;

    @Override
    public Page<SpecialPointDto> getAllToDto(int pageIndex, int PageSize) {
        // Any page number below 1 maps to the first page, so 0 or -3 give index 0, while 4 gives
        // 3.
        if (pageIndex < 1) {
            pageIndex = 0;
        } else {
            pageIndex--;
        }
        Pageable page = new PageRequest(pageIndex, PageSize);
        return specialPointRepository.getAllToDto(page);
    }

    @Override
    public SpecialPointDto checkDuplicateCode(String code) {
        SpecialPointDto viewCheckDuplicateCodeDto = new SpecialPointDto();
        SpecialPoint specialPoint = null;
        List<SpecialPoint> list = specialPointRepository.findByCode(code);
        if (list != null && list.size() > 0) {
            specialPoint = list.get(0);
        }
        // Only the first match is reported. A null list marks the code as free, while an empty
        // list sets no flag and leaves the DTO's default value.
        if (list == null) {
            viewCheckDuplicateCodeDto.setDuplicate(false);
        } else if (list != null && list.size() > 0) {
            viewCheckDuplicateCodeDto.setDuplicate(true);
            viewCheckDuplicateCodeDto.setDupCode(specialPoint.getCode());
            viewCheckDuplicateCodeDto.setDupName(specialPoint.getName());
        }
        return viewCheckDuplicateCodeDto;
    }
}
