/*
 * Stand-in for the maker's framework (com.calrerix.core), which no registry serves: written
 * from this project's callers only.
 */
package com.calrerix.core.service.impl;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import com.calrerix.core.domain.Religion;
import com.calrerix.core.repository.ReligionRepository;
import com.calrerix.core.service.ReligionService;

@Service
@Transactional
public class ReligionServiceImpl extends GenericServiceImpl<Religion, Long> implements ReligionService {
	@Autowired
	private ReligionRepository religionRepository;

	@Override
	public Religion findByCode(String code) {
		return religionRepository.findByCode(code);
	}
}
