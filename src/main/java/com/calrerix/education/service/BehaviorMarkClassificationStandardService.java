/*
 * Extends the generic service for behavior mark classification standards, which are scoped by
 * course year, school year and semester. It adds a paged lookup filtered by an example DTO,
 * DTO-based create and update, copying standards into a scope, a check whether a scope's standards
 * are in use, and turning a Double mark into an Integer class for a school year and semester.
 */
package com.calrerix.education.service;

import com.calrerix.core.service.GenericService;
import com.calrerix.education.domain.BehaviorMarkClassificationStandard;
import com.calrerix.education.dto.BehaviorMarkClassificationStandardDto;

import java.util.List;

import org.springframework.data.domain.Page;

public interface BehaviorMarkClassificationStandardService
		extends GenericService<BehaviorMarkClassificationStandard, Long> {
	Page<BehaviorMarkClassificationStandardDto> getPage(BehaviorMarkClassificationStandardDto dto, int pageIndex,
			int pageSize);

	BehaviorMarkClassificationStandardDto createBehaviorMarkClassificationStandard(
			BehaviorMarkClassificationStandardDto behaviorMarkClassificationStandardDto);

	BehaviorMarkClassificationStandardDto updateBehaviorMarkClassificationStandard(
			BehaviorMarkClassificationStandardDto behaviorMarkClassificationStandardDto,
			Long behaviorMarkClassificationStandardId);

	List<BehaviorMarkClassificationStandardDto> copyBehaviorMarkClassificationStandard(Long courseYearId,
			Long schoolYearId, Long semesterId, boolean isEndCourseYear);

	Boolean checkUsedOrNot(Long courseYearId, Long schoolYearId, Long semesterId);

	Integer classication(Double mark, Long schoolYearId, Long semesterId);
}
