/*
 * Stand-in for the maker's framework (com.calrerix.core), which no registry serves: written
 * from this project's callers only.
 */
package com.calrerix.core.service.impl;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import com.calrerix.core.domain.Country;
import com.calrerix.core.repository.CountryRepository;
import com.calrerix.core.service.CountryService;

@Service
@Transactional
public class CountryServiceImpl extends GenericServiceImpl<Country, Long> implements CountryService {
	@Autowired
	private CountryRepository countryRepository;

	@Override
	public Country findByCode(String code) {
		return countryRepository.findByCode(code);
	}
}
