/*
 * Declares fee item detail operations over FeeItemDetail entities keyed by Long. It covers lookup
 * by id, paged listing, a duplicate-code check returning a ViewCheckDuplicateCodeDto, and create
 * or update from a DTO.
 */
package com.calrerix.education.service;

import com.calrerix.core.service.GenericService;
import com.calrerix.education.domain.FeeItemDetail;
import com.calrerix.education.dto.FeeItemDetailDto;
import com.calrerix.education.dto.view.ViewCheckDuplicateCodeDto;

import org.springframework.data.domain.Page;

public interface FeeItemDetailService extends GenericService<FeeItemDetail, Long>{

	FeeItemDetailDto getById(Long id);

	/**
	 * Takes page size before page index, the reverse of the other paged methods in these services;
	 * swapping the two ints returns a different slice.
	 */
	Page<FeeItemDetailDto> getListFeeItemDetail(int pageSize, int pageIndex);

	ViewCheckDuplicateCodeDto checkDuplicateCode(String code);

	FeeItemDetailDto createFeeItemDetail(FeeItemDetailDto itemDetailDto);

	FeeItemDetailDto updateFeeItemDetail(FeeItemDetailDto itemDetailDto, Long id);
	
}
