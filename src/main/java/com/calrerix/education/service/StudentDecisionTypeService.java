/*
 * Service contract for student decision types over the generic service keyed by Long, with paging,
 * save-or-update, a delete that returns boolean, and lookup by id.
 */
package com.calrerix.education.service;

import com.calrerix.core.service.GenericService;
import com.calrerix.education.domain.StudentDecisionType;
import com.calrerix.education.dto.StudentDecisionTypeDto;

import org.springframework.data.domain.Page;

public interface StudentDecisionTypeService extends GenericService<StudentDecisionType, Long> {

	public Page<StudentDecisionTypeDto> getByPage(int pageIndex, int pageSize);
	
	public StudentDecisionTypeDto saveOrUpdate(StudentDecisionTypeDto dto);

	public boolean deleteById(Long id);

	public StudentDecisionTypeDto getById(Long id);

}
