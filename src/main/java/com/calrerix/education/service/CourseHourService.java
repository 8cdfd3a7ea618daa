/*
 * Extends the generic service for course hours with a DTO lookup by id, a page of all, creation,
 * update by id and a duplicate-code check.
 */
package com.calrerix.education.service;

import com.calrerix.core.service.GenericService;
import com.calrerix.education.domain.CourseHour;
import com.calrerix.education.dto.CourseHourDto;
import com.calrerix.education.dto.view.ViewCheckDuplicateCodeDto;

import org.springframework.data.domain.Page;

public interface CourseHourService extends GenericService<CourseHour, Long> {
	public CourseHourDto findCourseHourseById(Long id);

	public Page<CourseHourDto> getListCourseHourse(int pageIndex, int pageSize);

	public CourseHourDto createCourseHour(CourseHourDto coursehour);

	public CourseHourDto updateCourseHour(CourseHourDto coursehour, Long courseHourId);

	/**
	 * Course hour codes are ints here, not Strings as in the other duplicate-code checks.
	 */
	public ViewCheckDuplicateCodeDto checkDuplicateCode(int code);
}
