/*
 * Stand-in for the maker's framework (com.calrerix.core), which no registry serves: written
 * from this project's callers only.
 */
package com.calrerix.core.service;

import com.calrerix.core.domain.AdministrativeUnit;

public interface AdministrativeUnitService extends GenericService<AdministrativeUnit, Long> {
	AdministrativeUnit findByCode(String code);
}
