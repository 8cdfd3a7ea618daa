/*
 * Declares the service contract for SchoolYear entities keyed by Long. Paging, lookup, save,
 * delete and full listing go through SchoolYearDto, while the two year-number queries return
 * entities.
 */
package com.calrerix.education.service;

import com.calrerix.core.service.GenericService;
import com.calrerix.education.domain.SchoolYear;
import com.calrerix.education.dto.SchoolYearDto;
import com.calrerix.education.dto.view.ViewCheckDuplicateCodeDto;

import java.util.List;

import org.springframework.data.domain.Page;

public interface SchoolYearService extends GenericService<SchoolYear, Long> {
	Page<SchoolYearDto> getListSchoolYear(Integer pageIndex, Integer pageSize);

	SchoolYearDto findSchoolYearById(Long schoolYearUId);

	SchoolYearDto saveSchoolYear(SchoolYearDto dto);

	SchoolYearDto deleteSchoolYear(Long schoolYearUId);

	ViewCheckDuplicateCodeDto checkDuplicateCode(String code);

	List<SchoolYearDto> getAllSchoolYear();

	List<SchoolYear> getListSchoolYearByYear(Integer year);

	/**
	 * Takes the same Integer year and returns the same entity list type as
	 * getListSchoolYearByYear; in this interface the two differ only in name.
	 */
	List<SchoolYear> getListSchoolYearByYearFull(Integer year);
}
