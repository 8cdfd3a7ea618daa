/*
 * Declares the service contract for SemesterRegisterPeriod entities keyed by Long. It exchanges
 * SemesterRegisterPeriodDto for lookup, create, update, paging and per-semester listing.
 */
package com.calrerix.education.service;

import com.calrerix.core.service.GenericService;
import com.calrerix.education.domain.SemesterRegisterPeriod;
import com.calrerix.education.dto.SemesterRegisterPeriodDto;

import java.util.List;

import org.springframework.data.domain.Page;

public interface SemesterRegisterPeriodService extends GenericService<SemesterRegisterPeriod, Long>{

	SemesterRegisterPeriodDto findSemesterRegisterPeriodseById(Long semesterRegisterPeriodUId);

	/**
	 * Receives the record id as an argument separate from the DTO, unlike
	 * createSemesterRegisterPeriod.
	 */
	SemesterRegisterPeriodDto updateSemesterRegisterPeriod(SemesterRegisterPeriodDto dto, Long semesterRegisterPeriodUId);

	Page<SemesterRegisterPeriodDto> getListSemesterRegisterPeriodse(int pageIndex, int pageSize);

	SemesterRegisterPeriodDto createSemesterRegisterPeriod(SemesterRegisterPeriodDto temp);

	List<SemesterRegisterPeriodDto> findBySemesterId(Long semesterId);

	/**
	 * Returns a boxed Boolean, so unboxing a null result into a boolean would throw
	 * NullPointerException.
	 */
	Boolean deleteSemesterRegisterPeriod(Long id);

}
