/*
 * Declares operations on program subject semester records keyed by Long: create, update by id and
 * remove. It also offers a paged keyword search of subjects in a program's tree, returned as view
 * DTOs, and a batch save of tuition coefficients and fee per credit.
 */
package com.calrerix.education.service;

import com.calrerix.core.service.GenericService;
import com.calrerix.education.domain.ProgramSubjectSemester;
import com.calrerix.education.dto.ProgramSubjectSemesterDto;
import com.calrerix.education.dto.view.ViewProgramSubjectSemesterDto;

import java.util.List;

import org.springframework.data.domain.Page;

public interface ProgramSubjectSemesterService extends GenericService<ProgramSubjectSemester, Long>{

	public ProgramSubjectSemesterDto updateProgramSubjectSemester(ProgramSubjectSemesterDto dto, Long id);
	public ProgramSubjectSemesterDto createProgramSubjectSemester(ProgramSubjectSemesterDto dto);
	Page<ViewProgramSubjectSemesterDto> searchListTreeSubjectInProgram(String keyword, Long programId, Long knowledgeProgramId , Integer pageIndex , Integer pageSize);
	
	/**
	 * Passes the semester id apart from the view DTO list, so the whole batch is saved against a
	 * single semester id.
	 */
	Boolean saveListTuitionCoefficientAndFeePerCredit(List<ViewProgramSubjectSemesterDto> dtos, Long semesterId);

	public Boolean removeProgramSubjectSemester(Long id);
}
