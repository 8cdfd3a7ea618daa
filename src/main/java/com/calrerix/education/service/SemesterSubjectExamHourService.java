/*
 * Declares the service contract for SemesterSubjectExamHour entities keyed by Long. It has a paged
 * listing, a save that takes a DTO plus an id, and a delete that returns a Boolean.
 */
package com.calrerix.education.service;

import com.calrerix.core.service.GenericService;
import com.calrerix.education.domain.SemesterSubjectExamHour;
import com.calrerix.education.dto.SemesterSubjectExamHourDto;

import org.springframework.data.domain.Page;

public interface SemesterSubjectExamHourService extends GenericService<SemesterSubjectExamHour, Long> {


	Page<SemesterSubjectExamHourDto> getExamHour(int page, int size);

	SemesterSubjectExamHourDto saveExamHour(SemesterSubjectExamHourDto obj, Long id);

	Boolean deleteExamHour(Long id);
	
}
