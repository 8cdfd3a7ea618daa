/*
 * Declares the service contract for SchoolFeeConfig entities keyed by Long. It covers create,
 * update, remove, paged listing and a code check. It also has several lookups that take course
 * year, fee type, semester and student ids.
 */
package com.calrerix.education.service;

import com.calrerix.core.service.GenericService;
import com.calrerix.education.domain.SchoolFeeConfig;
import com.calrerix.education.dto.SchoolFeeConfigDto;
import com.calrerix.education.dto.view.ViewCheckDuplicateCodeDto;

import java.util.List;

import org.springframework.data.domain.Page;

public interface SchoolFeeConfigService extends GenericService<SchoolFeeConfig, Long> {
	SchoolFeeConfigDto getSchoolFeeConfig(Long id);

	Page<SchoolFeeConfigDto> getListSchoolFeeConfig(int page, int size);

	SchoolFeeConfigDto createSchoolFeeConfig(SchoolFeeConfigDto temp);

	/**
	 * Takes the target id as a separate argument from the DTO, while createSchoolFeeConfig takes
	 * only the DTO.
	 */
	SchoolFeeConfigDto updateSchoolFeeConfig(SchoolFeeConfigDto dto, Long id);

	SchoolFeeConfigDto removeSchoolFeeConfig(Long id);

	SchoolFeeConfigDto findByCourseYear(Long courseYearUId);

	/**
	 * Shares its four id parameters with findByPage and find. This method returns DTOs, findByPage
	 * wraps them in a Spring Data Page, and find returns entities.
	 */
	List<SchoolFeeConfigDto> findBy(Long courseYearUId, Long feeTypeUId, Long semesterUId, Long studentUId);

	SchoolFeeConfigDto findByStudent(Long studentUId);

	Page<SchoolFeeConfigDto> findByPage(Long courseYearUId, Long feeTypeUId, Long semesterUId, Long studentUId,
			int pageIndex, int pageSize);

	ViewCheckDuplicateCodeDto checkDuplicateCode(String code);

	List<SchoolFeeConfig> find(Long courseYearUId, Long feeTypeUId, Long semesterUId, Long studentUId);

	SchoolFeeConfigDto findByStudentId(Long studentId);

	SchoolFeeConfigDto findFeeConfigWithDiscount(Long courseYearId, Long feeId);

}
