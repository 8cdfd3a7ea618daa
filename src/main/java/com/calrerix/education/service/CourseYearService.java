/*
 * Extends the generic service for course years. It adds saving a DTO, lookups by education type
 * and level, by level alone or by code, a duplicate-code check, a page of all, and a paged search
 * by example DTO.
 */
package com.calrerix.education.service;

import com.calrerix.core.service.GenericService;
import com.calrerix.education.domain.CourseYear;
import com.calrerix.education.dto.CourseYearDto;
import com.calrerix.education.dto.view.ViewCheckDuplicateCodeDto;

import java.util.List;

import org.springframework.data.domain.Page;

public interface CourseYearService extends GenericService<CourseYear, Long> {
	public CourseYearDto saveCourseYear(CourseYearDto dto);

	/**
	 * This overload takes a single type and level as primitive longs, so neither can be null; the
	 * next one takes lists of each.
	 */
	public List<CourseYearDto> findByEducationTypeAndEducationLevel(long typeId, long levelId);

	public List<CourseYearDto> findByEducationTypeAndEducationLevel(List<Long> typeIds, List<Long> levelIds);

	public List<CourseYearDto> findByEducationLevel(long levelId);

	/**
	 * Returns the entity rather than a DTO, unlike the other lookups.
	 */
	public CourseYear findByCode(String code);

	public ViewCheckDuplicateCodeDto checkDuplicateCode(String code);

	public Page<CourseYearDto> getAllToDto(int pageIndex, int pageSize);

	public Page<CourseYearDto> searchCourseYear(CourseYearDto searchDto, int pageIndex, int pageSize);
}
