/*
 * Service contract for StudentObjectSubsidizeSemester entities with Long keys, exposed as
 * StudentObjectSubsidizeSemesterDto for lookup, create, update and search. The three searches take
 * a StudentObjectSubsidizeDto filter, not a semester DTO, in a paged form, a paged-list form and
 * an unpaged form.
 */
package com.calrerix.education.service;

import com.calrerix.core.service.GenericService;
import com.calrerix.education.domain.StudentObjectSubsidizeSemester;
import com.calrerix.education.dto.StudentObjectSubsidizeDto;
import com.calrerix.education.dto.StudentObjectSubsidizeSemesterDto;

import java.util.List;

import org.springframework.data.domain.Page;

public interface StudentObjectSubsidizeSemesterService extends GenericService<StudentObjectSubsidizeSemester, Long> {

	StudentObjectSubsidizeSemesterDto findStudentObjectSubsidizeSemesterById(Long id);

	StudentObjectSubsidizeSemesterDto createStudentObjectSubsidizeSemester(StudentObjectSubsidizeSemesterDto objectSubsidizeSemesterDto);

	/**
	 * Takes the target id separately from the DTO carrying the new values.
	 */
	StudentObjectSubsidizeSemesterDto updateStudentObjectSubsidizeSemester(StudentObjectSubsidizeSemesterDto objectSubsidizeSemesterDto, Long id);

	Page<StudentObjectSubsidizeSemesterDto> findByPage(StudentObjectSubsidizeDto searchDto, Integer pageIndex, Integer pageSize);

	/**
	 * Takes the same filter and Integer paging as findByPage but returns a plain List without Page
	 * metadata.
	 */
	List<StudentObjectSubsidizeSemesterDto> resultStudentObjectSubsidizeSemester(StudentObjectSubsidizeDto searchDto, Integer pageIndex, Integer pageSize);

	List<StudentObjectSubsidizeSemesterDto> findAllStudentObjectSubsidizeSemester(StudentObjectSubsidizeDto searchDto);
}
