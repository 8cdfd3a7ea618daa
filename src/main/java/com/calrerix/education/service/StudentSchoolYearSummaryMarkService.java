/*
 * Declares the contract for StudentSchoolYearSummaryMark entities on top of the Long-keyed
 * GenericService. Lookups return DTOs. Calculations take a student and school year, as entities or
 * as ids, for one student, a class, a list of students or a search, and return either entities or
 * DTOs. Paged and list searches are driven by a SearchStudentSummaryMarkDto, and stored marks can
 * be locked or deleted by id or by search, so callers pick the entity or DTO variant by return
 * type.
 */
package com.calrerix.education.service;

import com.calrerix.core.service.GenericService;
import com.calrerix.education.domain.SchoolYear;
import com.calrerix.education.domain.Student;
import com.calrerix.education.domain.StudentSchoolYearSummaryMark;
import com.calrerix.education.dto.StudentSchoolYearSummaryMarkDto;
import com.calrerix.education.dto.functiondto.SearchStudentSummaryMarkDto;
import com.calrerix.education.dto.view.SearchStudentDto;

import java.util.List;

import org.springframework.data.domain.Page;

public interface StudentSchoolYearSummaryMarkService extends GenericService<StudentSchoolYearSummaryMark, Long> {
	public StudentSchoolYearSummaryMarkDto findStudentSchoolYearSummaryMarkseById(Long Id);

	public StudentSchoolYearSummaryMark calculateStudentSchoolYearSummaryMark(Student student, SchoolYear schoolYear);

	/**
	 * Overloaded with the single-Long version below. Two Long arguments select this form, which
	 * returns one mark, while one Long selects the list-returning form.
	 */
	public StudentSchoolYearSummaryMark calculateStudentSchoolYearSummaryMarkById(Long studentId, Long schoolYearId);

	public List<StudentSchoolYearSummaryMark> calculateStudentYearSummaryMarkByClass(Long classId, Long schoolYearId);

	/**
	 * Takes only a class id, with no school year, and returns a list, unlike
	 * calculateStudentYearSummaryMarkByClass, which takes both ids.
	 */
	public List<StudentSchoolYearSummaryMark> calculateStudentSchoolYearSummaryMarkById(Long classId);

	public List<StudentSchoolYearSummaryMark> calculateStudentSchoolYearSummaryMarkBy(Student student);

	/**
	 * page and size are plain ints and come back as a Spring Data Page of DTOs;
	 * getListStudentSchoolYearSummaryMark takes the same search DTO without paging.
	 */
	public Page<StudentSchoolYearSummaryMarkDto> searchPageStudentSchoolYearSummaryMark(
			SearchStudentSummaryMarkDto searchDto, int page, int size);

	public List<StudentSchoolYearSummaryMarkDto> getListStudentSchoolYearSummaryMark(
			SearchStudentSummaryMarkDto searchDto);

	public List<StudentSchoolYearSummaryMarkDto> calculateMarkStudentSchoolYearBySearch(SearchStudentDto searchDto);

	public List<StudentSchoolYearSummaryMarkDto> calculateMarkStudentSchoolYearByListStudent(List<Long> studentIds,
			Long classId);

	public List<StudentSchoolYearSummaryMarkDto> calculateStudentSchoolYearSummaryMarkByClass(Long classId, Long semester);

	public StudentSchoolYearSummaryMarkDto calculateStudentSchoolYearSummaryMarkDto(Long studentId, Long semesterId);

	public List<StudentSchoolYearSummaryMarkDto> calculateMarkStudentByAll(SearchStudentDto searchDto);

	public List<StudentSchoolYearSummaryMark> calculateMarkStudentByForListStudent(List<Student> students,

																				   SchoolYear schoolYear);

	public StudentSchoolYearSummaryMarkDto lockMark(Long id, boolean locked);

	public List<StudentSchoolYearSummaryMarkDto> lockMarkMutil(List<Long> ids, boolean locked);

	/**
	 * Returns a count as int, whereas the id-based lock methods above return the affected DTOs.
	 */
	public int lockAll(SearchStudentSummaryMarkDto searchDto, boolean locked);

	public boolean deleteMark(Long id);

	public StudentSchoolYearSummaryMarkDto getStudentSchoolYearSummaryMark(Long studentId, Long schoolYearId);

	/**
	 * Unlike getStudentSchoolYearSummaryMark, it takes a Student entity rather than ids and
	 * returns a list of entities instead of one DTO.
	 */
	List<StudentSchoolYearSummaryMark> getListStudentSchoolYearSummaryMarkBy(Student student);
}
