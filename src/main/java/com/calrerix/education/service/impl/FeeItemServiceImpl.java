/*
 * Looks up fee items by code through FeeItemRepository.findByCode. checkDuplicateCode reports
 * whether a code is in use and returns every matching item as a FeeItemDto, while findByCode
 * returns only the first match or null.
 */
package com.calrerix.education.service.impl;

import com.calrerix.core.service.impl.GenericServiceImpl;
import com.calrerix.education.domain.FeeItem;
import com.calrerix.education.dto.FeeItemDto;
import com.calrerix.education.dto.view.ViewCheckDuplicateCodeDto;
import com.calrerix.education.repository.FeeItemRepository;
import com.calrerix.education.service.FeeItemService;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Transactional
@Service
public class FeeItemServiceImpl extends GenericServiceImpl<FeeItem, Long> implements FeeItemService {
	@Autowired
	private FeeItemRepository feeItemRepository;

	@Override
	public ViewCheckDuplicateCodeDto checkDuplicateCode(String code) {
		ViewCheckDuplicateCodeDto viewCheckDuplicateCodeDto = new ViewCheckDuplicateCodeDto();
		List<FeeItem> list = feeItemRepository.findByCode(code);
		// A null list is reported as not duplicate; a non-empty one is flagged and every match is
		// copied into the dto list.
		if (list == null) {
			viewCheckDuplicateCodeDto.setDuplicate(false);
		} else if (list.size() > 0) {
			viewCheckDuplicateCodeDto.setDuplicate(true);
			List<FeeItemDto> dtos = new ArrayList<FeeItemDto>();
			for (FeeItem feeItem : list) {
				dtos.add(new FeeItemDto(feeItem));
			}
			viewCheckDuplicateCodeDto.setListFeeItem(dtos);
		}
		return viewCheckDuplicateCodeDto;
	}

	@Override
	public FeeItem findByCode(String code) {
		List<FeeItem> list = feeItemRepository.findByCode(code);
		// When several items share a code, only the first in repository order is returned.
		if (list != null && list.size() > 0) {
			return list.get(0);
		}
		return null;
	}
}
