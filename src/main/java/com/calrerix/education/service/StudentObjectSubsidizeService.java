/*
 * Service contract for StudentObjectSubsidize entities with Long keys. It covers DTO lookup,
 * create, update, paged search and copying, plus two checks that each take a student object and a
 * semester.
 */
package com.calrerix.education.service;

import com.calrerix.core.service.GenericService;
import com.calrerix.education.domain.StudentObjectSubsidize;
import com.calrerix.education.dto.StudentObjectSubsidizeDto;

import java.util.List;

import org.springframework.data.domain.Page;

public interface StudentObjectSubsidizeService extends GenericService<StudentObjectSubsidize, Long> {

	StudentObjectSubsidizeDto findStudentObjectSubsidizeById(Long id);

	StudentObjectSubsidizeDto createStudentObjectSubsidize(StudentObjectSubsidizeDto objectSubsidizeDto);

	StudentObjectSubsidizeDto updateStudentObjectSubsidize(StudentObjectSubsidizeDto dto, Long id);

	Page<StudentObjectSubsidizeDto> findByPage(StudentObjectSubsidizeDto searchDto, Integer pageIndex, Integer pageSize);
	
	/**
	 * Returns a primitive boolean, whereas checkUsedOrNot, with the same kind of arguments,
	 * returns a boxed Boolean.
	 */
	boolean checkStudentObjectSubsidize(Long objectId, Long semesterId);
	
	/**
	 * The copy is driven by a search DTO and returns a list of DTOs.
	 */
	List<StudentObjectSubsidizeDto> copyStudentObjectSubsidize(StudentObjectSubsidizeDto searchDto);
	
	Boolean checkUsedOrNot(Long studentObjectId, Long semesterId);
}
