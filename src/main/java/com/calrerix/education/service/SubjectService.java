/*
 * Declares the Subject service contract over GenericService with Long ids. Some methods return the
 * Subject entity (updateSubject, findById, findByCode) and others return SubjectDto. A caller
 * needing a DTO by id therefore uses findByIdDto or findDetaiById rather than findById. Listing
 * comes in paged forms returning a Spring Data Page and unpaged forms returning a List.
 */
package com.calrerix.education.service;

import com.calrerix.core.service.GenericService;
import com.calrerix.education.domain.Subject;
import com.calrerix.education.dto.SubjectDto;
import com.calrerix.education.dto.SubjectLearningSkillDto;
import com.calrerix.education.dto.functiondto.SearchObjectDto;
import com.calrerix.education.dto.functiondto.TreeSubjectSemesterSubjectDto;
import com.calrerix.education.dto.view.ViewCheckDuplicateCodeDto;

import java.util.List;

import org.springframework.data.domain.Page;

public interface SubjectService extends GenericService<Subject, Long> {
	public Subject updateSubject(SubjectDto newSubjectDto, Long id);

	public SubjectDto saveSubject(SubjectDto newSubjectDto);

	public SubjectDto removeSubject(Long id);

	public SubjectDto findDetaiById(Long id);

	Page<SubjectDto> getListSubject(int page, int limit);

	Page<SubjectDto> searchSubject(SubjectDto subjectDto, int page, int limit);

	public Subject findById(Long id);

	public SubjectDto findByIdDto(Long id);

	public List<SubjectDto> saveOrUpdateListSubject(List<SubjectDto> dto);

	Page<SubjectDto> findByPageSubjectName(String name, int page, int limit);

	Subject findByCode(String code);

	ViewCheckDuplicateCodeDto checkDuplicateCode(String code);
	public List<SubjectLearningSkillDto> getListSubjectLearningSkill(Long subjectId);
    public SubjectDto updateVoided(Long subjectId);

	/**
	 * getListSubject is overloaded three ways: paged by page and limit, filtered by a SubjectDto,
	 * or driven by a SearchObjectDto plus a Boolean isVisible flag, which as a boxed type may be
	 * null.
	 */
	public List<SubjectDto> getListSubject(SubjectDto subjectDto);
	public List<SubjectDto> getAll(Boolean voided);

	/**
	 * Returns TreeSubjectSemesterSubjectDto nodes for the given search criteria rather than a flat
	 * list.
	 */
	public List<TreeSubjectSemesterSubjectDto> buildTree(SearchObjectDto searchObjectDto);
	List<SubjectDto> getListSubject(SearchObjectDto searchDto,Boolean isVisible);

}
