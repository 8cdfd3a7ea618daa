/*
 * Declares the service contract for SemesterSubject entities keyed by Long. It exchanges
 * SemesterSubjectDto for create, update, delete, lookups and many paged listings by school year,
 * semester, course year or subject. Course subjects are passed in as CourseSubject entities,
 * subject lists come back as SubjectDto, and several queries take a SearchObjectDto. The Excel
 * import returns a RetObjectDto, and the tree builder returns TreeSemesterSubjectCourseSubjectDto
 * nodes.
 */
package com.calrerix.education.service;

import com.calrerix.core.service.GenericService;
import com.calrerix.education.domain.CourseSubject;
import com.calrerix.education.domain.SemesterSubject;
import com.calrerix.education.dto.RetObjectDto;
import com.calrerix.education.dto.SemesterSubjectDto;
import com.calrerix.education.dto.SubjectDto;
import com.calrerix.education.dto.functiondto.SearchObjectDto;
import com.calrerix.education.dto.functiondto.TreeSemesterSubjectCourseSubjectDto;
import com.calrerix.education.dto.view.SearchSemesterSubjectDto;
import com.calrerix.education.dto.view.ViewSemesterSubjectDto;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.web.bind.annotation.PathVariable;

public interface SemesterSubjectService extends GenericService<SemesterSubject, Long> {


	SemesterSubjectDto updateSemesterSubject(SemesterSubjectDto temp);

	SemesterSubjectDto createSemesterSubject(SemesterSubjectDto temp);

	/**
	 * Takes the course subject as an entity, as updateCourseSubject also does, while
	 * removeCourseSubject needs only its id.
	 */
	SemesterSubjectDto addCourseSubject(Long semesterSubjectId, CourseSubject courseSubject);

	SemesterSubjectDto updateCourseSubject(Long id, CourseSubject courseSubject);

	SemesterSubjectDto removeCourseSubject(Long courseSubjectId);

	Page<SemesterSubjectDto> findByPageBasicInfo(Integer pageIndex, Integer pageSize);

	/**
	 * Overloaded: a second form adds a semester id between the school year id and the paging
	 * arguments.
	 */
	Page<SemesterSubjectDto> findByPageSemesterSchoolYear(Long schoolYearId, Integer pageIndex, Integer pageSize);

	Page<SemesterSubjectDto> findByPageSemesterSchoolYear(Long schoolYearId, Long semesterId, Integer pageIndex,
			Integer pageSize);

	SemesterSubjectDto findSemesterSubjectById(Long id);

	/**
	 * Paged overload of findSemesterSubjectById that takes primitive int paging values, unlike the
	 * Integer-based pagers in this interface.
	 */
	SemesterSubjectDto findSemesterSubjectById(Long id, int pageIndex, int pageSize);

	SemesterSubjectDto deleteSemesterSubject(Long id);

	List<SubjectDto> getListSubject(Long semesterId);

	List<ViewSemesterSubjectDto> getListSemesterSubjectByStudent(Long studentId, Long semesterId);

	SemesterSubjectDto findBasicInfoById(Long id);

	SemesterSubjectDto findSemesterSubjectBySemesterAndSubject(Long semesterId, Long subjectId);

	Page<SemesterSubjectDto> findByPageSemesterSubjectBySchoolYear(Long schoolYearId, Integer pageIndex,
			Integer pageSize);

	List<SubjectDto> findListSubjectBySemesterAndCourseYear(Long semesterId, Long courseYearId);

	List<SubjectDto> findListSubjectBySemesterAndCourseYearPeriod(Long semesterId, Long courseYearId,  Long courseYearPeriodId);

	/**
	 * Takes a DTO list plus department and period ids, and reports through a RetObjectDto rather
	 * than returning the saved DTOs.
	 */
	RetObjectDto saveFromExcelFile(List<SemesterSubjectDto> dtos, Long departmentId, Long periodId);

	Page<SemesterSubjectDto> findByPageSemester(Long id, Integer pageIndex, Integer pageSize);

	SemesterSubjectDto findSemesterSubjectBySemesterAndSubjectTwo(Long semesterId, Long subjectId);
	
	Page<SemesterSubjectDto> findByPageSemesterCourseYear(Long semesterId, Long courseYearId, Integer pageIndex,
			Integer pageSize);

	/**
	 * Overload of findByPageSemester that takes a DTO instead of a semester id.
	 */
	Page<SemesterSubjectDto> findByPageSemester(SemesterSubjectDto searchDto, Integer pageIndex, Integer pageSize);

	Page<SemesterSubjectDto> findByPageIncludeSemesterAndSubject(Long semesterId, Long subjectId, Integer pageIndex,
			Integer pageSize);

	SemesterSubjectDto getSemesterSubjectById(Long id,Long subjectId,Long semesterId,Long courseYearId);

	List<SubjectDto> searchSubjectBy(SearchSemesterSubjectDto searchDto);

	Page<SemesterSubjectDto> findByPageSemesterSimple(SemesterSubjectDto dto, int pageIndex, int pageSize);
	
	List<SemesterSubjectDto> getListByPeriod(@PathVariable Long periodId);

	List<SemesterSubjectDto> getListSemesterSubject(SearchObjectDto dto);

	List<SubjectDto> getListSubjectByDto(SearchObjectDto dto);

	List<SubjectDto> getListSubjectByCourseSubjectDto(SearchObjectDto dto);

	/**
	 * Returns tree nodes for the same SearchObjectDto that the list queries above accept.
	 */
	List<TreeSemesterSubjectCourseSubjectDto> buildTree(SearchObjectDto dto);

	List<SemesterSubjectDto> getSemesterSubjectDto(SearchObjectDto dto);
}
