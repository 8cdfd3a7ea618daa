/*
 * Extends the generic service for the exam formulas attached to a course subject and subject exam.
 * It adds list lookups by search, by course subject or by both, saving one formula or a list
 * against a course subject, removal by id, and listing the course subjects a search matches.
 */
package com.calrerix.education.service;

import com.calrerix.core.service.GenericService;
import com.calrerix.education.domain.CourseSubjectSubjectExamFormula;
import com.calrerix.education.dto.CourseSubjectDto;
import com.calrerix.education.dto.CourseSubjectSubjectExamFormulaDto;
import com.calrerix.education.dto.functiondto.SearchObjectDto;

import java.util.List;

public interface CourseSubjectSubjectExamFormulaService extends GenericService<CourseSubjectSubjectExamFormula, Long> {
	List<CourseSubjectSubjectExamFormulaDto> getList(SearchObjectDto dto);

	List<CourseSubjectSubjectExamFormulaDto> saveList(List<CourseSubjectSubjectExamFormulaDto> list, Long courseSubjectId);

	CourseSubjectSubjectExamFormulaDto saveOrUpdate(CourseSubjectSubjectExamFormulaDto dto, Long courseSubjectId);

	/**
	 * Answers with a DTO rather than a boolean.
	 */
	CourseSubjectSubjectExamFormulaDto remove(Long id);

	List<CourseSubjectSubjectExamFormulaDto> getByCourseSubjectExamIdDto(Long courseSubjectId, Long subjectExamId);

	List<CourseSubjectSubjectExamFormulaDto> getByCourseSubjectIdDto(Long courseSubjectId);

	List<CourseSubjectDto> getListCourseSubject(SearchObjectDto dto);
}
