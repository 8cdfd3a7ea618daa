/*
 * Extends the generic service for AdministrativeUnit entities with two DTO operations: saving a
 * whole list of unit DTOs in one call, which returns the saved DTOs, and a paged search driven by
 * a SearchObjectDto.
 */
package com.calrerix.education.service;

import com.calrerix.core.domain.AdministrativeUnit;
import com.calrerix.core.dto.AdministrativeUnitDto;
import com.calrerix.core.service.GenericService;
import com.calrerix.education.dto.functiondto.SearchObjectDto;

import java.util.List;

import org.springframework.data.domain.Page;

public interface AdministrativeUnitExtService extends GenericService<AdministrativeUnit, Long> {
	public List<AdministrativeUnitDto> saveOrUpdateList(List<AdministrativeUnitDto> listAdministrativeUnit);

	public Page<AdministrativeUnitDto> searchDto(SearchObjectDto searchDto, int pageIndex, int pageSize);
}
