/*
 * Declares exam status operations over ExamStatus entities keyed by Long. It offers a paged search
 * whose criteria travel in an ExamStatusDto, creation from a DTO, and update of the record named
 * by id.
 */
package com.calrerix.education.service;

import com.calrerix.core.service.GenericService;
import com.calrerix.education.domain.ExamStatus;
import com.calrerix.education.dto.ExamStatusDto;

import org.springframework.data.domain.Page;

public interface ExamStatusService extends GenericService<ExamStatus, Long>{
	Page<ExamStatusDto> getPage(ExamStatusDto searchDto, int pageIndex, int pageSize);

	ExamStatusDto createExamStatus(ExamStatusDto dto);

	public ExamStatusDto updateExamStatus(ExamStatusDto examStatusDto, Long id);
}
