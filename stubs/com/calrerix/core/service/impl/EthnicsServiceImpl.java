/*
 * Stand-in for the maker's framework (com.calrerix.core), which no registry serves: written
 * from this project's callers only.
 */
package com.calrerix.core.service.impl;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import com.calrerix.core.domain.Ethnics;
import com.calrerix.core.repository.EthnicsRepository;
import com.calrerix.core.service.EthnicsService;

@Service
@Transactional
public class EthnicsServiceImpl extends GenericServiceImpl<Ethnics, Long> implements EthnicsService {
	@Autowired
	private EthnicsRepository ethnicsRepository;

	@Override
	public Ethnics findByCode(String code) {
		return ethnicsRepository.findByCode(code);
	}
}
