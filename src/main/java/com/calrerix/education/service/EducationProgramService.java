/*
 * Service contract for education programs and their subject lists. Reads come in several weights
 * (full DTO, simple, very simple) and as pages by index and size or as lists. They filter by
 * speciality, course year, code or name, or by a SearchObjectDto. Subject membership is handled
 * through add, update and remove calls with ProgramSubjectDto, and the specialities and
 * departments tied to a program can be listed.
 */
package com.calrerix.education.service;

import com.calrerix.core.dto.DepartmentDto;
import com.calrerix.core.service.GenericService;
import com.calrerix.education.domain.EducationProgram;
import com.calrerix.education.dto.EducationProgramDto;
import com.calrerix.education.dto.ProgramSubjectDto;
import com.calrerix.education.dto.SpecialityDto;
import com.calrerix.education.dto.functiondto.SearchObjectDto;
import com.calrerix.education.dto.view.ViewCheckDuplicateCodeDto;

import java.util.List;

import org.springframework.data.domain.Page;

public interface EducationProgramService extends GenericService<EducationProgram, Long> {
	EducationProgramDto createEducationProgram(EducationProgramDto dto);

	EducationProgramDto updateEducationProgram(EducationProgramDto dto, Long id);

	EducationProgramDto getEducationProgram(Long id);
	
	/**
	 * Overload of getEducationProgram with extra lang and status arguments, both boxed Integer.
	 */
	EducationProgramDto getEducationProgram(Long id, Integer lang, Integer status);

	/**
	 * Unlike the other getters, this returns the EducationProgram entity itself, not a DTO.
	 */
	EducationProgram findById(Long id);

	EducationProgramDto addSubject(Long idSubject, ProgramSubjectDto dto);

	/**
	 * Takes only a subject id with no program id, unlike updateSubject below, which takes both.
	 */
	EducationProgramDto removeSubject(Long idSubject);

	EducationProgramDto updateSubject(Long idSubject, Long idEducationProgram, ProgramSubjectDto dto);

	Page<EducationProgramDto> getListEducationProgram(int pageIndex, int pageSize);
	
	/**
	 * Argument order varies: paging values come first here but last in
	 * searchPageEducationProgramByCodeOrNameAndSC.
	 */
	public Page<EducationProgramDto> getListEducationProgramBySpecialityCourseYear(int pageIndex, int pageSize,
			Long specialityId, Long courseYearId);

	Page<EducationProgramDto> searchPageEducationProgramBy(int pageIndex, int pageSize, Long specialityId,
			Long courseYearId);

	List<EducationProgramDto> getListEducationProgramBySpeciality(Long specialityId);

	public EducationProgramDto getSimpleEducationProgram(Long id);
	
	public Page<EducationProgramDto> searchPageEducationProgramByCodeOrNameAndSC(String code, Long specialityId,
			Long courseYearId, int pageIndex, int pageSize);
	
	public List<EducationProgramDto> getVerySimpleAllEducationProgram();
	public Page<SpecialityDto> getSpecialityBy(Long id, int pageIndex, int pageSize);
	public List<SpecialityDto> getListSpecialityBy(Long id);
	/**
	 * Takes one program DTO and returns a list of program DTOs.
	 */
	public List<EducationProgramDto> createEducationProgramByCourseYear(EducationProgramDto dto);
	public ViewCheckDuplicateCodeDto checkDuplicateCode(String code) ;
	public boolean checkSubjectInProgram(Long id, Long idSubject);
	/**
	 * Overload of getListSpecialityBy: the earlier form takes one id, this one a speciality id and
	 * a course year id.
	 */
	public List<SpecialityDto> getListSpecialityBy(Long specialityId, Long courseYearId);
	public List<DepartmentDto> getListDepartmentBy(Long id);
	public  Page<EducationProgramDto> getPageEducationProgram(SearchObjectDto searchDto, int pageIndex, int pageSize);
	public  List<EducationProgramDto> getListEducationProgram(SearchObjectDto searchDto);
}
