/*
 * Extends the generic service for course subject configurations, the records that grant or deny a
 * course subject to an enrollment class, or to a speciality and course year, as
 * CourseSubjectServiceImpl reads them when filtering a student's subjects. Configurations can be
 * saved as DTO lists, as lists of course subject ids with grant and deny flags for a training base
 * and course year, or for one class or one or several training bases. Configuration values are
 * found by semester, period, course year, subject and training base, or by a search DTO.
 */
package com.calrerix.education.service;

import com.calrerix.core.service.GenericService;
import com.calrerix.education.domain.CourseSubjectConfig;
import com.calrerix.education.dto.CourseSubjectConfigDto;
import com.calrerix.education.dto.CourseSubjectConfigValueDto;
import com.calrerix.education.dto.ListCourseSubjectConfigDto;
import com.calrerix.education.dto.functiondto.SearchCourseSubjectConfigDto;
import com.calrerix.education.dto.functiondto.SearchCourseSubjectConfigValueDto;

import java.util.List;

public interface CourseSubjectConfigService extends GenericService<CourseSubjectConfig, Long> {
	/**
	 * Returns nothing, so any permission data it works out lands on the given DTOs or in storage.
	 */
	void setPermission(List<CourseSubjectConfigDto> listCSC);

	List<CourseSubjectConfigDto> save(ListCourseSubjectConfigDto dtoList);

	List<CourseSubjectConfigDto> saveListCourseSubjectConfigDto(List<CourseSubjectConfigDto> dtoList);

	List<CourseSubjectConfigDto> getListBy(Long courseSubjectId);

	/**
	 * Removal by id answers with a boolean; the search overload further down returns an int
	 * instead.
	 */
	boolean removeCourseSubjectConfig(Long courseSubjectConfigId);

	List<CourseSubjectConfigValueDto> findConfigWithCourseSubject(Long semesterId, Long periodId, Long courseYearId, Long subjectId, Long trainingBaseId, int type, Long id);

	List<CourseSubjectConfigValueDto> saveByConfigValueDto(List<CourseSubjectConfigValueDto> configValueDtoList, int nodeType, Long id);

	/**
	 * Same as the overload above, with a course year id added.
	 */
	List<CourseSubjectConfigValueDto> saveByConfigValueDto(List<CourseSubjectConfigValueDto> configValueDtoList, int nodeType, Long id, Long courseYearId);

	/**
	 * isGrant and isDenied are separate flags, matching the separate grant and deny flags read
	 * from each configuration in the course subject service.
	 */
	List<CourseSubjectConfigDto> saveListCourseSubjectConfigDto(List<Long> dtoList, boolean isGrant, boolean isDenied, Long trainingBaseId, Long courseYearId);

	List<CourseSubjectConfigDto> saveListByEnrollmentClass(Long enrollmentClassId, Long semesterId, Long periodId, Long subjectId);

	List<CourseSubjectConfigDto> saveListByTrainingBase(Long trainingBaseId, Long courseYearId, Long semesterId, Long periodId, Long subjectId);

	List<CourseSubjectConfigDto> saveListByTrainingBases(List<Long> listTrainingbseId, Long courseYearId, Long semesterId, Long periodId, Long subjectId);

	List<CourseSubjectConfigDto> saveListCourseSubjectConfigDtoNew(List<Long> dtoList, boolean isGrant, boolean isDenined, Long trainingBaseId, Long courseYearId);

	int removeCourseSubjectConfig(SearchCourseSubjectConfigDto dto);

	List<CourseSubjectConfigValueDto> findConfigWithCourseSubjectDto(SearchCourseSubjectConfigValueDto dto);

	List<CourseSubjectConfigDto> saveList(List<Long> dtoListCourseSbjectId, boolean isGrant, boolean isDenined, Long trainingBaseId, Long courseYearId);
}
