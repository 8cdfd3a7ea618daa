/*
 * Declares exam-hour operations on top of the generic service for ExamHour entities keyed by Long.
 * They return ExamHourDto objects or Spring Data pages of them.
 */
package com.calrerix.education.service;

import com.calrerix.core.service.GenericService;
import com.calrerix.education.domain.ExamHour;
import com.calrerix.education.dto.ExamHourDto;

import org.springframework.data.domain.Page;

public interface ExamHourService extends GenericService<ExamHour, Long>{
	public ExamHourDto findId(Long id);
	public ExamHourDto checkDuplicateCode(String code);
	public Page<ExamHourDto> getAllToDto(int pageIndex, int pageSize);
	public ExamHourDto saveExamHour(ExamHourDto dto);
	/**
	 * Takes the exam type id as a primitive long, so callers cannot pass null here, unlike the
	 * Long parameters elsewhere in these services.
	 */
	Page<ExamHourDto> getListByExamTypeId(long typeId, int pageIndex, int pageSize);
}
