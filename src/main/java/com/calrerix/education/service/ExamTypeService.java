/*
 * Declares exam type operations over ExamType entities keyed by Long: duplicate-code lookup, full
 * and paged listing, and lookup by id. Its save reports only a Boolean instead of returning the
 * saved DTO.
 */
package com.calrerix.education.service;

import com.calrerix.core.service.GenericService;
import com.calrerix.education.domain.ExamType;
import com.calrerix.education.dto.ExamTypeDto;

import java.util.List;

import org.springframework.data.domain.Page;

public interface ExamTypeService extends GenericService<ExamType, Long>{
	public ExamTypeDto checkDuplicateCode(String code);
	public List<ExamTypeDto> getAll();
	public Boolean saveExamType(ExamTypeDto dto);
	public Page<ExamTypeDto> getByPage(int pageIndex, int pageSize);
	public ExamTypeDto findId(Long id);

}
