/*
 * Declares the service contract for SubjectExam entities keyed by Long, layered on GenericService.
 * Lookups by id and by code return the entity itself. The search, paging and save methods work in
 * SubjectExamDto or FormulaSubjectExamDto, so callers choose between entity and DTO by picking the
 * method. Search criteria arrive as SearchObjectDto, and paged results come back as a Spring Data
 * Page.
 */
package com.calrerix.education.service;

import com.calrerix.core.service.GenericService;
import com.calrerix.education.domain.SubjectExam;
import com.calrerix.education.dto.FormulaSubjectExamDto;
import com.calrerix.education.dto.SubjectExamDto;
import com.calrerix.education.dto.functiondto.FormulaDto;
import com.calrerix.education.dto.functiondto.SearchObjectDto;

import java.util.List;

import org.springframework.data.domain.Page;

public interface SubjectExamService extends GenericService<SubjectExam, Long> {
    SubjectExam findById(Long id);
    SubjectExam findByCode(String code);
    List<SubjectExamDto> findBySubjectId(Long subjectId);
    List<SubjectExamDto> findBySemesterSubjectId(Long semesterSubjectId);
    List<SubjectExamDto> findBySemesterIdSubjectId(Long semesterId, Long subjectId);
    /**
     * Takes four separate Long filters in one call, against the one- and two-argument finders
     * above.
     */
    List<SubjectExamDto> findBy(Long semesterId, Long subjectId, Long subjectExamTypeId, Long id);
    List<SubjectExamDto> findBySearch(SearchObjectDto searchObjectDto);
    Page<SubjectExamDto> getPage(SearchObjectDto searchObjectDto, int page,int limit);
    SubjectExamDto create(SubjectExamDto subjectExamDto);

    SubjectExamDto update(SubjectExamDto subjectExamDto, Long id);

    SubjectExamDto remove(Long id);

    List<SubjectExamDto> findConfigSubjectExam(SearchObjectDto dto);
    SubjectExamDto saveOrUpdate(SubjectExamDto dto);
    /**
     * saveList is overloaded: this form takes the DTOs directly, and the other takes a FormulaDto
     * instead. Both return a SubjectExamDto list.
     */
    List<SubjectExamDto> saveList(List<SubjectExamDto> list);
    List<FormulaSubjectExamDto> getListFormular(SearchObjectDto dto);

    Page<FormulaSubjectExamDto> getPageFormularSubject(SearchObjectDto dto, int page, int limit);
    List<SubjectExamDto> saveList(FormulaDto dto);
    List<SubjectExamDto> findBySearchNew(SearchObjectDto dto);
}
