/*
 * Extends the generic service for decisions. It adds a page of DTOs, deletion by id, saving a
 * decision, saving one for a single student, and attaching a list of students to an existing
 * decision.
 */
package com.calrerix.education.service;

import com.calrerix.core.service.GenericService;
import com.calrerix.education.domain.Decision;
import com.calrerix.education.domain.StudentDecision;
import com.calrerix.education.dto.DecisionDto;
import com.calrerix.education.dto.StudentDto;

import java.util.List;

import org.springframework.data.domain.Page;

public interface DecisionService extends GenericService<Decision, Long> {

	public Page<DecisionDto> getListByPage(int pageIndex, int pageSize);

	public boolean deleteById(Long id);

	/**
	 * The save methods return the Decision and StudentDecision entities rather than DTOs.
	 */
	public Decision saveOrUpdate(DecisionDto decisionDto);

	public StudentDecision saveOrUpdateByStudentId(Long studentId, DecisionDto decisionDto);

	public Decision addListStudentInDecision(Long decisionId, List<StudentDto> listStudent);
}
