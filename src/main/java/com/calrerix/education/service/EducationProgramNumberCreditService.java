/*
 * Service contract for program credit-count records, exchanged as EducationProgramNumberCreditDto.
 * Besides create, fetch and delete by id, it offers paging by index and size and
 * SearchObjectDto-driven search as a page or a list. A further group of queries is keyed by a
 * Student entity, optionally with a semester id, and returns either record lists or an Integer
 * credit count.
 */
package com.calrerix.education.service;

import com.calrerix.core.service.GenericService;
import com.calrerix.education.domain.EducationProgramNumberCredit;
import com.calrerix.education.domain.Student;
import com.calrerix.education.dto.EducationProgramNumberCreditDto;
import com.calrerix.education.dto.functiondto.SearchObjectDto;

import java.util.List;

import org.springframework.data.domain.Page;

public interface EducationProgramNumberCreditService extends GenericService<EducationProgramNumberCredit,Long>{
	public EducationProgramNumberCreditDto createEducationProgramNumberCredit(EducationProgramNumberCreditDto dto);
	public EducationProgramNumberCreditDto getEducationProgramNumberCredit(Long id);
	public Page<EducationProgramNumberCreditDto> getListEducationProgramNumberCredit(int pageIndex,int pageSize);
	public Page<EducationProgramNumberCreditDto> searchPage(SearchObjectDto searchDto,int pageIndex,int pageSize);
	public List<EducationProgramNumberCreditDto> getList(SearchObjectDto dto);
	public EducationProgramNumberCreditDto deleteEducationProgramNumberCredit(Long id);
	public List<EducationProgramNumberCreditDto> calculateStudentEducationNumberCredit(Student student);
	public List<EducationProgramNumberCreditDto> getListByStudentAndSemester(Student student,Long semesterId);
	public List<EducationProgramNumberCreditDto> calculateStudentEducationNumberCreditBySemester(Student student,Long semesterId);
	/**
	 * The boolean countDuplicate is chosen by the caller; the overload on the next line takes the
	 * same flag but no semester id.
	 */
	public Integer numberOfCreditByStudentAndSemester(Student student,Long semesterId,boolean countDuplicate);
	public Integer numberOfCreditByStudentAndSemester(Student student,boolean countDuplicate);
	public List<EducationProgramNumberCreditDto>getListByStudentAndSemesterByLevel(Student student, Long semesterId);
}
