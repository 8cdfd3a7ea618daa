/*
 * Declares the service contract for RegisterPeriodTimeConfig records keyed by Long, built on
 * GenericService; its lookups and saves exchange RegisterPeriodTimeConfigDto objects, while the
 * enrollment-class lookup hands back entities.
 */
package com.calrerix.education.service;

import com.calrerix.core.service.GenericService;
import com.calrerix.education.domain.RegisterPeriodTimeConfig;
import com.calrerix.education.dto.RegisterPeriodTimeConfigDto;

import java.util.List;

public interface RegisterPeriodTimeConfigService extends GenericService<RegisterPeriodTimeConfig, Long> {
	List<RegisterPeriodTimeConfigDto> getList(Long semesterId, Long periodId, Long courseYearId, Long classId);

	RegisterPeriodTimeConfigDto save(RegisterPeriodTimeConfigDto timePeriodDto);

	List<RegisterPeriodTimeConfigDto> saveList(List<RegisterPeriodTimeConfigDto> listConfig);

	/**
	 * Returns domain entities rather than DTOs, unlike every other lookup declared in this
	 * interface.
	 */
	List<RegisterPeriodTimeConfig> getListByEnrollmentClass(Long enrollmentClassId, Long findByStudent);

	List<RegisterPeriodTimeConfigDto> getListAll(Long classId, Long semesterId, Long registerPeriodId, Long subjectId,
			Long periodId);
}
