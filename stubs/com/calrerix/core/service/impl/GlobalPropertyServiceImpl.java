/*
 * Stand-in for the maker's framework (com.calrerix.core), which no registry serves: written
 * from this project's callers only.
 */
package com.calrerix.core.service.impl;

import java.util.List;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import com.calrerix.core.domain.GlobalProperty;
import com.calrerix.core.service.GlobalPropertyService;

@Service
@Transactional
public class GlobalPropertyServiceImpl extends GenericServiceImpl<GlobalProperty, Long> implements GlobalPropertyService {
	@Override
	public GlobalProperty findByProperty(String property) {
		List<GlobalProperty> list = manager
				.createQuery("select g from GlobalProperty g where g.property = :property", GlobalProperty.class)
				.setParameter("property", property).getResultList();
		return list.isEmpty() ? null : list.get(0);
	}
}
