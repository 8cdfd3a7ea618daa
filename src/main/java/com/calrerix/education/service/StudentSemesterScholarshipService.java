/*
 * Declares the contract for StudentSemesterScholarship entities over the Long-keyed
 * GenericService. Records are created, updated, approved, forwarded to the finance office, locked
 * and removed. Approval works for one student or for lists that are either chosen by a
 * SearchStudentDto or passed directly. Locking and forwarding also have search-wide variants that
 * return counts, and report methods take a ScholarshipSemesterReportSearchDto.
 */
package com.calrerix.education.service;

import com.calrerix.core.service.GenericService;
import com.calrerix.education.domain.Semester;
import com.calrerix.education.domain.Student;
import com.calrerix.education.domain.StudentSemesterScholarship;
import com.calrerix.education.dto.StudentSemesterScholarshipDto;
import com.calrerix.education.dto.functiondto.ScholarshipSemesterReportByDateResultDto;
import com.calrerix.education.dto.functiondto.ScholarshipSemesterReportSearchDto;
import com.calrerix.education.dto.view.SearchStudentDto;

import java.util.List;

import org.springframework.data.domain.Page;

public interface StudentSemesterScholarshipService extends GenericService<StudentSemesterScholarship,Long>{

	StudentSemesterScholarshipDto findStudentSemesterScholarshipById(Long studentId);

	public Page<StudentSemesterScholarshipDto> getPageBy(SearchStudentDto searchDto);

	public StudentSemesterScholarshipDto createStudentSemesterScholarship(StudentSemesterScholarshipDto dto);

	public StudentSemesterScholarshipDto updateStudentSemesterScholarship(StudentSemesterScholarshipDto dto,
			Long id);

	public boolean forwardToFinanceOffice(Long id);


	/**
	 * Mixes raw ids for the record, school year and scholarship type with Student and Semester
	 * entities, so callers need both loaded entities and ids.
	 */
	public StudentSemesterScholarshipDto approvalStudentSemesterScholarship(Long id, Student student, Long schoolYearId,
			Semester semester, Long scholarshipTypeId);

	public List<StudentSemesterScholarshipDto> approvalListStudent(SearchStudentDto searchDto);

	public List<StudentSemesterScholarshipDto> approvalListStudentAll(SearchStudentDto searchDto);

	/**
	 * List form of the approval above, without the per-record id.
	 */
	public List<StudentSemesterScholarshipDto> approvalForListStudent(List<Student> students, Long schoolYearId,
			Semester semester, Long scholarshipTypeId);

	public StudentSemesterScholarshipDto lock(Long id, boolean locked);

	public List<StudentSemesterScholarshipDto> lockList(List<Long> ids, boolean locked);

	/**
	 * Returns a count as int rather than the changed DTOs that lockList returns.
	 */
	public int numberStudentLock(SearchStudentDto searchDto, boolean locked);

	public List<StudentSemesterScholarshipDto> forwardToFinanceOfficeList(List<Long> ids);

	public int numberStudentForwardToFinanceOffice(SearchStudentDto searchDto);

	List<Student> getAllStudentHasScholarship(Long semesterId);

	public StudentSemesterScholarshipDto removeStudentSemesterScholarship(Long id);

	/**
	 * forExport is a caller flag passed alongside the same search DTO type that find takes.
	 */
	ScholarshipSemesterReportByDateResultDto getReportByDate(ScholarshipSemesterReportSearchDto searchDto,
			boolean forExport);

	List<StudentSemesterScholarshipDto> find(ScholarshipSemesterReportSearchDto searchDto);

	/**
	 * scholarshipTypeId and scholarshipFundId are passed once for the whole list rather than per
	 * DTO.
	 */
	List<StudentSemesterScholarshipDto> saveList(List<StudentSemesterScholarshipDto> dtos, Long scholarshipTypeId,
			Long scholarshipFundId);

	public List<StudentSemesterScholarshipDto> getListBySearch(SearchStudentDto searchDto);
}
