/*
 * Declares the service contract for Semester entities keyed by Long. It exchanges SemesterDto for
 * paging, lookup by id or code, create, tree listing and three separate update methods, each of
 * which takes a DTO and a target id.
 */
package com.calrerix.education.service;

import com.calrerix.core.service.GenericService;
import com.calrerix.education.domain.Semester;
import com.calrerix.education.dto.SemesterDto;
import com.calrerix.education.dto.view.ViewCheckDuplicateCodeDto;

import java.util.List;

import org.springframework.data.domain.Page;

public interface SemesterService extends GenericService<Semester, Long> {
	Page<SemesterDto> getListSemester(Integer pageIndex, Integer pageSize);

	List<SemesterDto> getSemesterBySchoolYear(Long schoolYearId);

	SemesterDto updateSemester(SemesterDto dto, Long id);

	SemesterDto createSemester(SemesterDto temp);

	SemesterDto getSemesterByInfo();

	SemesterDto findSemesterById(Long id);

	SemesterDto findByCode(String code);

	/**
	 * Returns an Integer rather than a DTO or a Boolean.
	 */
	Integer deleteSemester(Long id);

	Page<SemesterDto> getListTreeSemester(Integer pageIndex, Integer pageSize);

	ViewCheckDuplicateCodeDto checkDuplicateCode(String code);

	List<SemesterDto> getEligibleParents(Long semesterId);

	List<SemesterDto> getSemesterWithFullSub();

	List<SemesterDto> buildTree();

	/**
	 * Returns the entity rather than a DTO and takes a primitive int.
	 */
	Semester getByOrdinalNumberSemester(int i);

	SemesterDto updateStdSemester(SemesterDto dto, Long id);

	SemesterDto updateSemesterByFinancialManagerment(SemesterDto dto, Long id);
}
