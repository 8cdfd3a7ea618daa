/*
 * Extends the generic service for tuition fee discounts keyed by student object, course year and
 * semester. It adds lookups by id, by page, by search and by scope, saving, deletion, and finding
 * the largest discount for a student, semester and fee item.
 */
package com.calrerix.education.service;

import com.calrerix.core.service.GenericService;
import com.calrerix.education.domain.DiscountTuitionFee;
import com.calrerix.education.dto.DiscountTuitionFeeDto;

import java.util.List;

import org.springframework.data.domain.Page;

public interface DiscountTuitionFeeService extends GenericService<DiscountTuitionFee, Long> {

	DiscountTuitionFeeDto getOne(Long id);

	Page<DiscountTuitionFeeDto> getPage(int pageIndex, int pageSize);

	Page<DiscountTuitionFeeDto> searchPage(Long studentObjectId, Long courseYearId, Long semesterId, int pageIndex, int pageSize);

	DiscountTuitionFeeDto saveOne(DiscountTuitionFeeDto discountTuitionFeeDto);

	boolean deleteOne(Long discountTuitionFeeId);

	DiscountTuitionFeeDto getOneBy(Long studentObjectId, Long courseYearId, Long semesterId);

	/**
	 * Returns only the discount as a boxed Float, while the next method returns the whole
	 * DiscountTuitionFee entity.
	 */
	Float findMaxDiscountTuitionFee(Long studentId, Long semesterId, Long feeItemId);

	DiscountTuitionFee findMaxDiscountTuitionFeeDto(Long studentId, Long semesterId, Long feeItemId);

	/**
	 * Returns every match for the scope, where getOneBy returns one DTO.
	 */
	List<DiscountTuitionFee> find(Long studentObjectId, Long courseYearId, Long semesterId);

	DiscountTuitionFeeDto getDiscountTuitionFeeByAdminssionFee(Long studentId, Long courseYearId, Long semesterId);
}
