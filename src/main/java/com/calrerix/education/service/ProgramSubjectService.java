/*
 * Declares how subjects are placed into education programs and their knowledge programs, over
 * ProgramSubject entities keyed by Long. Callers page or search a program's subjects flat or as a
 * tree, and add, update, copy and remove them singly or in batches. They also read and save
 * tuition coefficients and fee per credit. Single-item methods return a DTO or a boolean, while
 * several batch methods return a RetObjectDto of ViewProgramSubjectDto or a
 * ViewImportEducationErrorDto.
 */
package com.calrerix.education.service;

import com.calrerix.core.service.GenericService;
import com.calrerix.education.domain.ProgramSubject;
import com.calrerix.education.dto.EducationProgramDto;
import com.calrerix.education.dto.ProgramSubjectDto;
import com.calrerix.education.dto.RetObjectDto;
import com.calrerix.education.dto.SubjectDto;
import com.calrerix.education.dto.TuitionFeeDto.SubjectsTuitionCoefficientDto;
import com.calrerix.education.dto.view.ViewImportEducationErrorDto;
import com.calrerix.education.dto.view.ViewProgramSubjectDto;

import java.util.List;

import org.springframework.data.domain.Page;

public interface ProgramSubjectService extends GenericService<ProgramSubject, Long>{

	/**
	 * Returns raw ProgramSubject entities, unlike the other paged methods here, which return DTOs.
	 */
	Page<ProgramSubject> findByProgramId(Long id, int pageIndex, int pageSize);
	
	public ProgramSubjectDto updateProgramSubject(ProgramSubjectDto dto, Long id);

	public ProgramSubjectDto getFullProgramSubject(Long programId, Long subjectId);

	public Page<SubjectDto> getListSubjectInProgram(Long programId, int pageIndex, int pageSize);

	public SubjectDto getSubjectInProgram(Long programId, Long subjectId);

	public ProgramSubjectDto createProgramSubject(ProgramSubjectDto dto);

	/**
	 * Removal comes in several forms: from a program here, from a knowledge program within a
	 * program, or as a list of subjects from a knowledge program. deleteSubject takes the same ids
	 * as this method but returns a boxed Boolean.
	 */
	public boolean removeSubjectFromProgram(Long programId, Long subjectId);

	public List<SubjectDto> getListSubjectForPrerequite(Long programId, Long semesterId);

	public List<ProgramSubjectDto> saveOrUpdateListSubjectToProgram(List<ProgramSubjectDto> programSubjectDtos);

	Page<ViewProgramSubjectDto> getListTreeSubjectInProgram(Long programId, Integer pageIndex, Integer pageSize);
	
	List<ViewProgramSubjectDto>saveListProgramSubject(List<ProgramSubjectDto> dtos);

	Page<ViewProgramSubjectDto> findByKnowledgeProgramId(Long knowledgeProgramId, int pageIndex, int pageSize);

	Boolean deleteSubject(Long programId, Long subjectId);
	/**
	 * Batch save whose result is a ViewImportEducationErrorDto, whereas saveListProgramSubject
	 * returns a list of ViewProgramSubjectDto.
	 */
	ViewImportEducationErrorDto saveListProgramSubjectFromDto(List<ProgramSubjectDto> dtos);

	Page<ViewProgramSubjectDto> searchListTreeSubjectInProgram(String keyword, Long programId, Integer pageIndex , Integer pageSize);
	List<EducationProgramDto> findEducationProgramDtoBy(Long programId);
	
	/**
	 * Takes six filters, all boxed Longs or Strings so any may be null at the language level, and
	 * returns SubjectsTuitionCoefficientDto rows. The save method below takes the same DTO type
	 * back for one program and knowledge program.
	 */
	List<SubjectsTuitionCoefficientDto>  getListSubjectsWithTuitionCoefficientDto(
			Long programId, Long knowledgeProgramId,
			Long knowledgeProgramNodeId, Long subjectId, String subjectCode,
			String subjectName);
    void saveListProgramSubjectsWithTuitionCoefficientDto(Long programId, Long knowledgeProgramId,
			List<SubjectsTuitionCoefficientDto> listSubjectsTuitionCoefficientDtos);
	
    /**
     * Takes a list named programSubjectId, whereas removeListSubjectFromToKnowlegeProgram takes
     * subject ids; passing one kind of id where the other is expected selects different rows.
     */
    RetObjectDto<ViewProgramSubjectDto> deleteListSubjectKnowledgeProgram(List<Long> programSubjectId, Long programId);

	boolean removeSubjectFromToKnowlegeProgram(Long programId,Long knowledgeProgramId, Long subjectId);
	
	/**
	 * The argument order differs from removeSubjectFromToKnowlegeProgram: the list comes first and
	 * programId last. Positional Long arguments must be matched with care.
	 */
	boolean removeListSubjectFromToKnowlegeProgram(List<Long> subjectId,Long knowledgeProgramId , Long programId);
	ViewProgramSubjectDto saveProgramSubject(ProgramSubjectDto dto);
	/**
	 * The list overload wraps its results in a RetObjectDto, while the single overload above
	 * returns one ViewProgramSubjectDto.
	 */
	RetObjectDto<ViewProgramSubjectDto> saveProgramSubject(List<ProgramSubjectDto> dto);

	/**
	 * Copies subjects from fromProgramId to toProgramId; the list form returns a RetObjectDto, and
	 * the single form below returns one view DTO.
	 */
	RetObjectDto<ViewProgramSubjectDto> copyProgramSubject(List<Long> subjectId, Long fromProgramId, Long toProgramId);
	
	ViewProgramSubjectDto copyProgramSubject(Long subjectId, Long fromProgramId, Long toProgramId);

	/**
	 * searchDto carries the filters; getListProgramSubjectDto below applies the same DTO without
	 * paging.
	 */
	Page<ProgramSubjectDto> getPageProgramSubjectDto(ProgramSubjectDto searchDto, int pageIndex, int pageSize);

	List<ProgramSubjectDto> getListProgramSubjectDto(ProgramSubjectDto searchDto);

	/**
	 * Unlike the ProgramSubjectSemesterService method of the same name, this takes program subject
	 * DTOs and no separate semester id.
	 */
	Boolean saveListTuitionCoefficientAndFeePerCredit(List<ProgramSubjectDto> dtos);

	List<Long> getListSubjectId(Long programId, Long knowledgeProgramId, Long knowledgeBlockId);
}
