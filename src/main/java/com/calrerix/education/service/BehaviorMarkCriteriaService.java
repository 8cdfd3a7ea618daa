/*
 * Extends the generic service for behavior mark criteria scoped by course year and semester. It
 * adds paged and list lookups, DTO create and update, copying, a mark sum per scope, a child total
 * per parent id and an end-of-year list.
 */
package com.calrerix.education.service;

import com.calrerix.core.service.GenericService;
import com.calrerix.education.domain.BehaviorMarkCriteria;
import com.calrerix.education.dto.BehaviorMarkCriteriaDto;

import java.util.List;

import org.springframework.data.domain.Page;

public interface BehaviorMarkCriteriaService extends GenericService<BehaviorMarkCriteria, Long> {
	Page<BehaviorMarkCriteriaDto> getPage(BehaviorMarkCriteriaDto dto, int pageIndex, int pageSize);

	BehaviorMarkCriteriaDto createBehaviorMarkCriteria(BehaviorMarkCriteriaDto behaviorMarkCriteriaDto);

	BehaviorMarkCriteriaDto updateBehaviorMarkCriteria(BehaviorMarkCriteriaDto behaviorMarkCriteriaDto,
			Long behaviorMarkCriteriaId);

	List<BehaviorMarkCriteriaDto> copyBehaviorMarkCriteria(Long courseYearId, Long semesterId);

	List<BehaviorMarkCriteriaDto> getListBy(Long courseYearId, Long semesterId);

	Double sumMark(Long courseYearId, Long semesterId);

	/**
	 * Returns a primitive double, unlike sumMark's boxed Double, so it cannot report an absent
	 * total as null.
	 */
	double getTotalMarkChild(Long parentId);

	List<BehaviorMarkCriteriaDto> getListEndYear(Long courseYearId);
}
