/*
 * Stand-in for the maker's framework (com.calrerix.core), which no registry serves: written
 * from this project's callers only.
 */
package com.calrerix.core.service.impl;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import com.calrerix.core.domain.AdministrativeUnit;
import com.calrerix.core.repository.AdministrativeUnitRepository;
import com.calrerix.core.service.AdministrativeUnitService;

@Service
@Transactional
public class AdministrativeUnitServiceImpl extends GenericServiceImpl<AdministrativeUnit, Long> implements AdministrativeUnitService {
	@Autowired
	private AdministrativeUnitRepository administrativeUnitRepository;

	/** Several units may share a code: the first one found, or null. */
	@Override
	public AdministrativeUnit findByCode(String code) {
		List<AdministrativeUnit> list = administrativeUnitRepository.findListByCode(code);
		return list != null && !list.isEmpty() ? list.get(0) : null;
	}
}
