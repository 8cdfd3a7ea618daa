/*
 * Service contract for student decisions over the generic service keyed by Long. It offers DTO
 * listing by student, paging and listing by an example DTO, save-or-update, and two delete forms.
 */
package com.calrerix.education.service;

import com.calrerix.core.service.GenericService;
import com.calrerix.education.domain.StudentDecision;
import com.calrerix.education.dto.StudentDecisionDto;

import java.util.List;

import org.springframework.data.domain.Page;

public interface StudentDecisionService extends GenericService<StudentDecision, Long> {

	public List<StudentDecisionDto> getAllByStudentId(Long studentId);

	public StudentDecisionDto getById(Long studentId);

	public boolean deleteById(Long id);

	/**
	 * Second delete variant; like the first, it takes an id and returns a boolean.
	 */
	public boolean deleteByIdAndDeleteDecision(Long id);

	public Page<StudentDecisionDto> getByPage(StudentDecisionDto dto, int pageIndex, int pageSize);

	public List<StudentDecisionDto> getalDto(StudentDecisionDto dto);

	 public StudentDecisionDto saveOrUpdate(StudentDecisionDto dto);


}
