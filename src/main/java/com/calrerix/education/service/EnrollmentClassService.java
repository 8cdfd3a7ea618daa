/*
 * Service contract for enrollment classes. Lookups filter by department, speciality, course year,
 * semester, education type and level, code or name, or a staff code, and return entity pages, DTO
 * pages, simple view pages or lists. It also builds EnrollmentClassSpecTree lists either from a
 * speciality and course year or from a ready list of class DTOs. Summaries and reports can be
 * produced, and classes can be saved, updated, removed and checked by code.
 */
package com.calrerix.education.service;

import com.calrerix.core.service.GenericService;
import com.calrerix.education.domain.EnrollmentClass;
import com.calrerix.education.dto.EnrollmentClassDto;
import com.calrerix.education.dto.EnrollmentClassSpecTree;
import com.calrerix.education.dto.EnrollmentClassSummaryDto;
import com.calrerix.education.dto.functiondto.ReportEnrollmentClassDto;
import com.calrerix.education.dto.functiondto.SearchObjectDto;
import com.calrerix.education.dto.view.ViewEnrollmentClassDto;

import java.util.List;

import org.springframework.data.domain.Page;

public interface EnrollmentClassService extends GenericService<EnrollmentClass, Long> {

	/**
	 * These first two return entity pages, while most later finders return DTO pages.
	 */
	Page<EnrollmentClass> findByPageEnrollmentClassDepartment(Long departmentId,
			Integer pageNumber, Integer pageSize);

	Page<EnrollmentClass> findByPageEnrollmentClassByspecialityAndCourseYear(Long specialityId, Long courseYearId,
			Integer pageNumber, Integer pageSize);

	EnrollmentClassDto removeEnrollmentClass(Long id);

	/**
	 * Takes and returns the entity, while saveEnrollmentClass works on DTOs.
	 */
	EnrollmentClass updateEnrollmentClass(EnrollmentClass dto, Long id);

	EnrollmentClass findById(Long id);
	
	Page<EnrollmentClassDto> findByPage(Integer pageIndex, Integer pageSize);
	/**
	 * Takes only a search DTO and no separate page arguments.
	 */
	Page<EnrollmentClassDto> findBy(EnrollmentClassDto searchDto);
	
	public EnrollmentClassDto saveEnrollmentClass(EnrollmentClassDto dto);
	
	public List<EnrollmentClassDto> listEnrollmentClassBy(Long specialityId,Long courseYearId);
	public Page<EnrollmentClassDto> findByPageEnrollmentClassDtoByspecialityAndCourseYear(Long specialityId,
			Long courseYearId, Integer pageIndex, Integer pageSize) ;
	/**
	 * Uses primitive long ids, so null cannot be passed here, unlike listEnrollmentClassBy with
	 * its boxed Long ids.
	 */
	public List<EnrollmentClassDto> findBySpecialityAndCourseYear(long specialityId, long courseYearId);
	public List<EnrollmentClassSpecTree> createTreeBySpeciality(long specialityId,long courseYearId);
	/**
	 * Builds the same tree type from a list the caller supplies instead of from ids.
	 */
	public List<EnrollmentClassSpecTree> createTreeBySpeciality(List<EnrollmentClassDto> listEnrollmentClass);
	public List<EnrollmentClassDto> findEnrollmentClassByCourseYear(Long courseYearId);
	public List<EnrollmentClassSummaryDto> getSummaryEnrollmentClass(Long specialityId, Long semesterId, String code, Boolean flag);
	public Page<EnrollmentClassDto> findEnrollmentClassByCourseYear(Long courseYearId, int pageIndex, int pageSize);
	public Page<EnrollmentClassDto> findEnrollmentClassByDepartment(Long departmentId, int pageIndex, int pageSize);
	public Page<EnrollmentClassDto> listEnrollmentClassBy(Long specialityId,Long courseYearId, int pageIndex, int pageSize);
	/**
	 * findEnrollmentClass, findSimpleEnrollmentClass and findByCurrentUser share one parameter
	 * list; the simple variant returns ViewEnrollmentClassDto pages.
	 */
	public Page<EnrollmentClassDto> findEnrollmentClass(Long departmentId, Long specialityId, Long courseYearId, 
			Long semesterId, Long educationType, Long educationLevel, String code, String name, Integer pageNumber, Integer pageSize);
	public Page<ViewEnrollmentClassDto> findSimpleEnrollmentClass(Long departmentId, Long specialityId, Long courseYearId,
			Long semesterId, Long educationType, Long educationLevel, String code, String name, Integer pageNumber,Integer pageSize);
	public Page<EnrollmentClassDto> findByPageDto(Integer pageIndex, Integer pageSize);
	public EnrollmentClass findByCode(String code);
	/**
	 * Returns the list of class DTOs for the code, where the other services answer with
	 * ViewCheckDuplicateCodeDto.
	 */
	public List<EnrollmentClassDto> checkDuplicateCode(String code);
	/**
	 * The parameter is named semesterId but typed Integer, unlike the Long semester ids used
	 * elsewhere.
	 */
	public List<EnrollmentClass> findEnrollmentClassBySchoolYear(Integer semesterId);
	public Page<EnrollmentClassDto> findSimpleBy(EnrollmentClassDto searchDto);
	public List<EnrollmentClassDto> getAllEnrollmentClass();
	public List<ReportEnrollmentClassDto> getReport(SearchObjectDto dto); 
	public List<EnrollmentClassDto> getListEnrollmentClass(SearchObjectDto dto);
	/**
	 * Filters by a staff code string rather than by an id.
	 */
	public List<EnrollmentClassDto> getListEnrollmentClassByStaff(String staffCode);
	
	public Page<EnrollmentClassDto> findByCurrentUser(Long departmentId, Long specialityId, Long courseYearId,
			Long semesterId, Long educationType, Long educationLevel, String code, String name, Integer pageNumber, Integer pageSize);
	
}
