/*
 * Declares the service contract for SemesterSubjectExamDate entities keyed by Long. Paged listing
 * and search return DTO pages, and single saves and deletes go by id. One lookup returns entities
 * and takes a semester-subject id, a java.util.Date and an exam-hour id.
 */
package com.calrerix.education.service;

import com.calrerix.core.service.GenericService;
import com.calrerix.education.domain.SemesterSubjectExamDate;
import com.calrerix.education.dto.SemesterSubjectExamDateDto;
import com.calrerix.education.dto.functiondto.SearchSemesterSubjectExamDateDto;

import java.util.Date;
import java.util.List;

import org.springframework.data.domain.Page;

public interface SemesterSubjectExamDateService extends GenericService<com.calrerix.education.domain.SemesterSubjectExamDate, Long>{

	Page<SemesterSubjectExamDateDto> getExamDate(int page, int size);

	SemesterSubjectExamDateDto saveExamDate(SemesterSubjectExamDateDto obj, Long id);

	Boolean deleteExamDate(Long id);
	
	List<SemesterSubjectExamDate> getExamDateByDateAndExamHour(Long semesterSubjectId, Date examDate, Long examHourId);

	Page<SemesterSubjectExamDateDto> findPage(SearchSemesterSubjectExamDateDto searchDto, int page, int size);

	/**
	 * Returns a primitive int rather than the saved DTOs.
	 */
	int saveListExamDate(List<SemesterSubjectExamDateDto> dtos);

}
