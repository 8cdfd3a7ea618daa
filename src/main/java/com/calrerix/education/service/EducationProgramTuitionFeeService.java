/*
 * Service contract for tuition fee entries attached to education programs, exchanged as
 * EducationProgramTuitionFeeDto. It pairs plain paging with paging filtered by
 * SearchEducationProgramTutionFeeDto, and offers save, update, get and delete by id. It also has a
 * lookup keyed by student, speciality, course year and school year, and a course-year copy
 * operation.
 */
package com.calrerix.education.service;

import com.calrerix.core.service.GenericService;
import com.calrerix.education.domain.EducationProgramTuitionFee;
import com.calrerix.education.dto.EducationProgramTuitionFeeDto;
import com.calrerix.education.dto.functiondto.SearchEducationProgramTutionFeeDto;

import java.util.List;

import org.springframework.data.domain.Page;

public interface EducationProgramTuitionFeeService extends GenericService<EducationProgramTuitionFee, Long>{
	Page<EducationProgramTuitionFeeDto> getListDto(int pageIndex, int pageSize);
	
	EducationProgramTuitionFeeDto saveFee(EducationProgramTuitionFeeDto dto);

	EducationProgramTuitionFeeDto deleteFee(Long id);

	EducationProgramTuitionFeeDto updateFee(EducationProgramTuitionFeeDto dto, Long id);

	EducationProgramTuitionFeeDto getFee(Long id);

	EducationProgramTuitionFeeDto findByStudent(Long studentId, Long specialityId, Long courseYearId, Long schoolYearId);
	
	Page<EducationProgramTuitionFeeDto> getListDtoBySearch(SearchEducationProgramTutionFeeDto dto, int pageIndex,int pageSize);

	/**
	 * Returns entities rather than DTOs, selected by the same search DTO type that
	 * getListDtoBySearch uses.
	 */
	List<EducationProgramTuitionFee> findWithExactlyNullOrNotNullValue(SearchEducationProgramTutionFeeDto searchDto);
	
	EducationProgramTuitionFeeDto coppyEducationProgramTuitionFee(Long courseYearSourceId,Long courseYearTargetId,Long levelId,Long educationTypeId);
}
