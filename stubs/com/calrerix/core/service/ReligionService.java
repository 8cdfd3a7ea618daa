/*
 * Stand-in for the maker's framework (com.calrerix.core), which no registry serves: written
 * from this project's callers only.
 */
package com.calrerix.core.service;

import com.calrerix.core.domain.Religion;

public interface ReligionService extends GenericService<Religion, Long> {
	Religion findByCode(String code);
}
