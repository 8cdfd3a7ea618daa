/*
 * Declares the service contract for RoleTutionEnrollmentClass entities keyed by Long. Listing and
 * export take a SearchObjectDto, and saves use RoleTutionEnrollmentClassDto. A family of boolean
 * checks comes in two overloads, one taking a courseId and one taking no arguments.
 */
package com.calrerix.education.service;

import com.calrerix.core.service.GenericService;
import com.calrerix.education.domain.RoleTutionEnrollmentClass;
import com.calrerix.education.dto.RoleTutionEnrollmentClassDto;
import com.calrerix.education.dto.functiondto.SearchObjectDto;

import java.util.List;

public interface RoleTutionEnrollmentClassService extends GenericService<RoleTutionEnrollmentClass, Long>{
	List<RoleTutionEnrollmentClassDto> getList(SearchObjectDto searchData);

	RoleTutionEnrollmentClassDto saveOrUpdate(RoleTutionEnrollmentClassDto temp);

	/**
	 * Returns an Integer rather than the saved DTOs, and binds the whole list to a single
	 * enrollmentClassId.
	 */
	Integer saveList(List<RoleTutionEnrollmentClassDto> items, Long enrollmentClassId);

	boolean getEditByLoginUser(Long courseId);

	boolean getSearchByLoginUser(Long courseId);

	boolean getDeleteByLoginUser(Long courseId);

	boolean getCalculateByLoginUser(Long courseId);

	boolean getInputByLoginUser(Long courseId);

	boolean getWithDrawByLoginUser(Long courseId);

	boolean getLockByLoginUser(Long courseId);

	/**
	 * From here on, the no-argument overloads share their names with the courseId-taking checks
	 * above.
	 */
	boolean getCalculateByLoginUser();

	boolean getEditByLoginUser();

	boolean getSearchByLoginUser();

	boolean getDeleteByLoginUser();

	boolean getInputByLoginUser();

	boolean getWithDrawByLoginUser();

	boolean getLockByLoginUser();

	List<RoleTutionEnrollmentClassDto> getListForExportExcel(SearchObjectDto dto);
}
