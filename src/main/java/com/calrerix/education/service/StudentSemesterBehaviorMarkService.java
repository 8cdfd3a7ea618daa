/*
 * Declares the contract for StudentSemesterBehaviorMark entities over the Long-keyed
 * GenericService. Marks are looked up by id, or by student and semester with or without a school
 * year. They are saved singly through several entry points or in lists, and can be locked, copied
 * between semesters and deleted. Search-driven methods share SearchStudentSemesterBehaviorMarkDto
 * for paging, listing, locking and building report and statistic DTOs, with separate end-of-year
 * variants. The interface also exposes a school-year aggregation for one student and a
 * MixedTreeDto builder.
 */
package com.calrerix.education.service;

import com.calrerix.core.service.GenericService;
import com.calrerix.education.domain.SchoolYear;
import com.calrerix.education.domain.Semester;
import com.calrerix.education.domain.Student;
import com.calrerix.education.domain.StudentSemesterBehaviorMark;
import com.calrerix.education.dto.StudentBehaviorMarkDto;
import com.calrerix.education.dto.StudentDto;
import com.calrerix.education.dto.StudentSchoolYearBehaviorMarkDto;
import com.calrerix.education.dto.StudentSemesterBehaviorMarkDto;
import com.calrerix.education.dto.functiondto.MixedTreeDto;
import com.calrerix.education.dto.functiondto.SearchStudentSemesterBehaviorMarkDto;
import com.calrerix.education.dto.functiondto.StudentSemesterBehaviorMarkReportByAccountDto;
import com.calrerix.education.dto.functiondto.StudentSemesterBehaviorMarkSummaryDto;
import com.calrerix.education.dto.reportdto.BehaviorMarkStatisticByCriteriaDto;

import java.util.List;

import org.springframework.data.domain.Page;

public interface StudentSemesterBehaviorMarkService extends GenericService<StudentSemesterBehaviorMark, Long> {
	public StudentSemesterBehaviorMarkDto findStudentSemesterBehaviorMarkById(Long id);

	/**
	 * Differs from the two-argument lookup below only by the extra schoolYearId.
	 */
	public StudentSemesterBehaviorMarkDto findStudentSemesterBehaviorMarkByStudentId(Long studentId, Long semesterId,
																					 Long schoolYearId);

	public StudentSemesterBehaviorMarkDto findStudentSemesterBehaviorMarkByStudent(Long studentId, Long semesterId);

	public StudentSemesterBehaviorMarkDto updateStudentSemesterBehaviorMark(StudentSemesterBehaviorMarkDto dto, Long id);

	public Page<StudentSemesterBehaviorMarkDto> getPageStudentSemesterBehaviorMarks(SearchStudentSemesterBehaviorMarkDto searchDto);

	/**
	 * isCheckTitle is a caller-chosen flag; the teacher, department and student-manager save
	 * variants take no such flag.
	 */
	public StudentSemesterBehaviorMarkDto saveStudentSemesterBehaviorMark(StudentSemesterBehaviorMarkDto dto, boolean isCheckTitle);
	public StudentSemesterBehaviorMarkDto saveStudentSemesterBehaviorMarkByTeacher(StudentSemesterBehaviorMarkDto dto);

	public StudentSemesterBehaviorMarkDto saveStudentSemesterBehaviorMarkByDepartment(StudentSemesterBehaviorMarkDto dto);

	/**
	 * Has the same parameter types as the int-returning saveList overload further down, but
	 * returns the saved DTOs rather than a count.
	 */
	public List<StudentSemesterBehaviorMarkDto> saveListStudentSemesterBehaviorMark(
			List<StudentSemesterBehaviorMarkDto> dtos, Long schoolYearId, Long semesterId);

	public List<MixedTreeDto> createMixedTreeDto();

	public StudentBehaviorMarkDto studentBehaviorMark(Long studentId);

	/**
	 * Takes entities rather than ids and returns a school-year DTO, so callers must already hold
	 * the loaded Student and SchoolYear.
	 */
	public StudentSchoolYearBehaviorMarkDto calculateStudentSchoolYearBehaviorMark(Student student,
				SchoolYear schoolYear);

	/**
	 * Overloaded with saveList(dtos, schoolYearId, semesterId). Passing a Semester entity selects
	 * this list-returning form; passing two Long ids selects the int-returning one.
	 */
	public List<StudentSemesterBehaviorMarkDto> saveList(List<StudentSemesterBehaviorMarkDto> dtos, Semester semester);

	public List<StudentSemesterBehaviorMarkDto> getListStudentSemesterBehaviorMarks(SearchStudentSemesterBehaviorMarkDto searchDto);

	/**
	 * Returns a StudentDto, unlike StudentService.getCurrentStudent, which returns the Student
	 * entity.
	 */
	public StudentDto getCurrentStudent();

	/**
	 * The source and target semesters are passed by id, the same pair that checkUsedOrNot below
	 * takes; semesterType is a boxed Integer, so a null argument compiles.
	 */
	public boolean copyAllStudentSemesterBehaviorMark(Integer semesterType, Long fromSemesterId, Long toSemesterId);

	/**
	 * Returns a boxed Boolean, so the return type itself permits null besides true and false.
	 */
	public Boolean checkUsedOrNot(Long fromSemesterId, Long toSemesterId);

	public List<StudentSemesterBehaviorMarkDto> getAllStudentSemesterBehaviorMarks2(SearchStudentSemesterBehaviorMarkDto searchDto);

	public StudentSemesterBehaviorMarkDto lock(Long id, boolean locked);

	public List<StudentSemesterBehaviorMarkDto> lockList(List<Long> ids, boolean locked);

	/**
	 * The search-wide lock returns DTOs, not the int count that lockAll returns in the
	 * summary-mark services.
	 */
	public List<StudentSemesterBehaviorMarkDto> lockListAll(SearchStudentSemesterBehaviorMarkDto searchDto,boolean locked);

	/**
	 * The department and class reports both take the search DTO and return the same report type;
	 * the EndYear pair at the end of the interface mirrors them.
	 */
	public StudentSemesterBehaviorMarkReportByAccountDto getReportByDepartment(SearchStudentSemesterBehaviorMarkDto searchDto);

	public StudentSemesterBehaviorMarkReportByAccountDto getReportByClass(SearchStudentSemesterBehaviorMarkDto searchDto);

	List<StudentSemesterBehaviorMarkSummaryDto> getReportFrom(SearchStudentSemesterBehaviorMarkDto searchDto);

	List<BehaviorMarkStatisticByCriteriaDto> getBehaviorMarkStatisticByCriteria(
			SearchStudentSemesterBehaviorMarkDto searchDto);

	/**
	 * Unlike the other single-save methods, it receives the school year and semester as entities
	 * alongside the DTO.
	 */
	public StudentSemesterBehaviorMarkDto saveStudentSemesterBehaviorMarkByStudentManager(
			StudentSemesterBehaviorMarkDto dto, SchoolYear schoolYear, Semester semester);


	/**
	 * Returns a count as int rather than the saved DTOs.
	 */
	public int saveList(List<StudentSemesterBehaviorMarkDto> dtos, Long schoolYearId, Long semesterId);

	boolean deleteStudentBehaviorMark(Long studentBehaviorMarkId);

	/**
	 * Returns an int, while the single-id delete above returns a boolean.
	 */
	public int deleteListStudentBehaviorMark(List<Long> ids) ;

	/**
	 * End-of-year counterpart of getPageStudentSemesterBehaviorMarks, taking the same search DTO.
	 */
	Page<StudentSemesterBehaviorMarkDto> getPageStudentSemesterBehaviorMarksEndYear(SearchStudentSemesterBehaviorMarkDto searchDto);

	List<StudentSemesterBehaviorMarkDto> getAllStudentSemesterBehaviorMarks3(SearchStudentSemesterBehaviorMarkDto searchDto);

	StudentSemesterBehaviorMarkReportByAccountDto getReportByClassEndYear(SearchStudentSemesterBehaviorMarkDto searchDto);

	StudentSemesterBehaviorMarkReportByAccountDto getReportByDepartmentEndYear(SearchStudentSemesterBehaviorMarkDto searchDto);
}
