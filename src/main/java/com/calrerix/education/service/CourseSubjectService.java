/*
 * Defines operations on course subjects. Each belongs to a semester subject and may have a parent
 * course subject, so they form trees of roots and children. It covers single, paged and tree
 * listings, a student's registration view for a semester or a register period, saving and code
 * generation, and teaching volume per teacher. It also covers adding and removing child course
 * subjects, shifting schedules by whole weeks, and bulk updates of learn method, status, size and
 * fees. CourseSubjectServiceImpl implements it with 1-based page indexes, where 0 or less means
 * the first page.
 */
package com.calrerix.education.service;

import com.calrerix.core.service.GenericService;
import com.calrerix.education.domain.CourseSubject;
import com.calrerix.education.dto.CourseRegisterViewDto;
import com.calrerix.education.dto.CourseSubjectDto;
import com.calrerix.education.dto.SubjectRegistrationDto;
import com.calrerix.education.dto.TeachingVolumeDetailDto;
import com.calrerix.education.dto.TeachingVolumeDto;
import com.calrerix.education.dto.functiondto.CreateSpecialCourseSubjectDto;
import com.calrerix.education.dto.functiondto.SearchCourseSubjectDto;
import com.calrerix.education.dto.functiondto.SearchObjectDto;
import com.calrerix.education.dto.reportdto.ReportCourseSubjectDto;

import java.util.List;

import org.springframework.data.domain.Page;

public interface CourseSubjectService extends GenericService<CourseSubject, Long> {
	CourseSubjectDto getCourseSubject(Long id);

	/**
	 * Page arguments come first in these two methods but last in the tree listings below.
	 */
	Page<CourseSubjectDto> getListCourseSubjectBySemesterAndSubject(int pageIndex, int pageSize, Long semesterId, Long subjectId);

	Page<CourseSubjectDto> getListCourseSubjectBySemester(int pageIndex, int pageSize, Long semesterId);

	/**
	 * Returns entities rather than DTOs, unlike the registration-row variant that follows.
	 */
	List<CourseSubject> getListCourseSubjectBySemesterAndStudent(Long semesterId, Long studentId);

	List<SubjectRegistrationDto> getListCourseSubjectDtoBySemesterAndStudent(Long semesterId, Long studentId);

	List<SubjectRegistrationDto> getListRootCourseSubjectDtoBySemesterAndStudent(Long semesterId, Long studentId);

	CourseRegisterViewDto getRegisterInfoDtoBySemesterAndStudent(Long semesterId, Long studentId);

	CourseRegisterViewDto getRegisterInfoDtoByRegisterPeriodAndStudentNew(Long periodId, Long studentId);

	/**
	 * The four getListTreeCourseSubject overloads add filters in turn. In the implementation the
	 * last two run one JPQL search, where a null or non-positive id turns its filter off.
	 */
	Page<CourseSubjectDto> getListTreeCourseSubject(Long semesterId, int pageIndex, int pageSize);

	Page<CourseSubjectDto> getListTreeCourseSubject(Long semesterId, Long subjectId, int pageIndex, int pageSize);

	Page<CourseSubjectDto> getListTreeCourseSubject(Long semesterId, Long subjectId, Long courseYearId, Long semesterSubjectId, int pageIndex, int pageSize);

	Page<CourseSubjectDto> getListTreeCourseSubject(Long semesterId, Long subjectId, Long courseYearId, Long semesterSubjectId, Long trainingBaseId, int pageIndex, int pageSize);

	Page<CourseSubjectDto> getListTreeCourseSubjectBySemesterId(Long semesterId, int pageIndex, int pageSize);

	Page<CourseSubjectDto> getListTreeCourseSubjectDto(SearchCourseSubjectDto dto, int pageIndex, int pageSize);

	List<CourseSubjectDto> getParentCourseSubjectBySemesterAndSubject(Long semesterId, Long subjectId);

	/**
	 * In the implementation the given id overrides the DTO's, and an id with no stored course
	 * subject creates a new one.
	 */
	CourseSubjectDto updateCourseSubject(CourseSubjectDto courseSubjectDto, Long courseSubjectId);

	CourseSubjectDto createUpdateCourseSubject(CourseSubjectDto courseSubjectDto);

	SubjectRegistrationDto getCSByStudentAndSemesterSubject(Long studentId, Long semesterSubjectId);

	/**
	 * Returns how many course subjects were given a class.
	 */
	int autoSetClass(Long semesterId);

	List<CourseSubjectDto> getListCourseSubjectBySemesterSubjectId(Long semesterSubjectId);

	List<CourseSubjectDto> getListRootCourseSubjectBySemesterSubjectId(Long semesterSubjectId);

	/**
	 * In the implementation it only fills code and short code on the DTO it returns and saves
	 * nothing.
	 */
	CourseSubjectDto autoGenerateCode(CourseSubjectDto courseSubjectDto);

	List<TeachingVolumeDto> calculateTeachingVolume(Long schoolYearId, Long semesterId, Long departmentId);

	TeachingVolumeDetailDto calculateDetailTeachingVolume(Long schoolYearId, Long semesterId, Long staffId);

	Page<CourseSubjectDto> findByPageCoureSubject(SearchCourseSubjectDto dto, int pageIndex, int pageSize);

	List<CourseSubjectDto> findTreeCourseSubjectDtoParentOnly(SearchCourseSubjectDto dto);

	List<CourseSubjectDto> createSpecialCourseSubject(CreateSpecialCourseSubjectDto dto);

	List<CourseSubjectDto> removeSpecialCourseSubject(CreateSpecialCourseSubjectDto dto);

	List<CourseSubjectDto> findListCoureSubjectBySearchDto(SearchCourseSubjectDto dto);

	List<CourseSubjectDto> findByListCoureSubject(SearchCourseSubjectDto dto);

	List<CourseSubjectDto> getCourseSubject(SearchObjectDto dto);

	/**
	 * In the implementation the shift in weeks is numberWeek times type, so type 1 moves the
	 * schedule later and -1 earlier.
	 */
	CourseSubjectDto adjustTheSchedule(Long courseSubjectId, int numberWeek, int type);

	List<CourseSubjectDto> adjustTheScheduleByListId(List<Long> courseSubjectIds, int numberWeek, int type);

	List<CourseSubjectDto> adjustTheScheduleBySearch(SearchCourseSubjectDto dto, int numberWeek, int type);

	/**
	 * In the implementation these three bulk updates return false only for a null or empty id
	 * list; ids that match nothing still give true.
	 */
	Boolean updateListLearnMethod(List<Long> courseSubjectIds, int learnMethod);

	Boolean updateListStatus(List<Long> courseSubjectIds, int status);

	Boolean updateListMaxStudent(List<Long> courseSubjectIds, int number);

	Boolean saveListTuitionCoefficientAndFeePerCreditForCourseSubject(List<CourseSubjectDto> dtos);

	/**
	 * Returns how many course subjects matched the search and were updated.
	 */
	Integer saveListTuitionCoefficientAndFeePerCreditBySearch(SearchCourseSubjectDto dto);

	/**
	 * Report rows carry counts of first-time and repeat learners per course subject.
	 */
	Page<ReportCourseSubjectDto> getReport(SearchCourseSubjectDto dto, int pageIndex, int pageSize);
}
