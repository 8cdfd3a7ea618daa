/*
 * Declares the operations on StudentSubjectMark records, which are keyed by Long ids through
 * GenericService. Marks are calculated, saved, published, searched, counted and imported, using a
 * student, semester, course subject, class or school year as the scope. Many operations come as
 * overloads that differ in argument types, so the argument types decide which variant a caller
 * gets. Results come back as entities, StudentSubjectMarkDto lists, Spring Data Page objects, or
 * the wrapper types ListStudentSubjectMarkDto and StudentSubjectMarkListDto.
 */
package com.calrerix.education.service;

import com.calrerix.core.service.GenericService;
import com.calrerix.education.domain.StudentCourseSubject;
import com.calrerix.education.domain.StudentSubjectMark;
import com.calrerix.education.dto.CourseSubjectDto;
import com.calrerix.education.dto.ListStudentSubjectMarkDto;
import com.calrerix.education.dto.ListViewStudentSubjectMarkDto;
import com.calrerix.education.dto.SemesterSubjectDto;
import com.calrerix.education.dto.StudentSubjectMarkDto;
import com.calrerix.education.dto.StudentSubjectMarkListDto;
import com.calrerix.education.dto.SubjectDto;
import com.calrerix.education.dto.functiondto.ListStudentStudentSubjectMarkDto;
import com.calrerix.education.dto.functiondto.ListSummarySubjectDataByMarkDto;
import com.calrerix.education.dto.functiondto.SearchObjectDto;
import com.calrerix.education.dto.functiondto.SearchStudentCourseSubjectDto;
import com.calrerix.education.dto.functiondto.SearchStudentSubjectMarkDto;
import com.calrerix.education.dto.functiondto.SemesterRecordPublicDto;
import com.calrerix.education.dto.functiondto.StudentImportExcelDto;
import com.calrerix.education.dto.view.SearchStudentDto;

import java.util.List;

import org.springframework.data.domain.Page;

public interface StudentSubjectMarkService extends GenericService<StudentSubjectMark, Long> {

    StudentSubjectMark saveStudentSubjectMark(StudentSubjectMark studentSubjectMark);

    /**
     * Returns a plain DTO list for a course subject id. The next method takes the same id and
     * returns a ListStudentSubjectMarkDto wrapper instead.
     */
    List<StudentSubjectMarkDto> calculateStudentSubjectMarkByCourseSubject(Long id);

    ListStudentSubjectMarkDto calculateStudentSubjectMarkListByCourseSubject(Long id);

    List<StudentSubjectMarkDto> calculateMarkStudentByClass(Long classId, Long courseId);

    /**
     * saveListStudentSubjectMark is overloaded: this form takes and returns a list of DTOs, and
     * the next form takes and returns a ListStudentSubjectMarkDto wrapper.
     */
    List<StudentSubjectMarkDto> saveListStudentSubjectMark(List<StudentSubjectMarkDto> studentSubjectMarkDtos);

    ListStudentSubjectMarkDto saveListStudentSubjectMark(ListStudentSubjectMarkDto dto);

    ListStudentSubjectMarkDto getListStudentSubjectMarkByCourseSubject(Long courseSubjectId);

    List<ListViewStudentSubjectMarkDto> getListStudentMarkByClass(Long classId);

    /**
     * Takes and returns the same list types as the list form of saveListStudentSubjectMark and
     * saveListOldStudentSubjectMark, so only the method name selects this variant.
     */
    List<StudentSubjectMarkDto> saveListStudentSubjectMarkOld(List<StudentSubjectMarkDto> studentSubjectMarkDtos);

    Page<StudentSubjectMarkDto> getStudentSubjectMarkInfo(int pageIndex, int pageSize);

    Page<StudentSubjectMarkDto> findByPageStudentAndSubject(Long studentId,Long educationProgramId,int pageIndex, int pageSize);
    
    /**
     * findByStudentAndSubject is overloaded, and both forms are paged. The later form adds a
     * semester id between the subject id and the page arguments.
     */
    Page<StudentSubjectMarkDto> findByStudentAndSubject(Long studentId,Long subjectId,int pageIndex, int pageSize);

    List<StudentSubjectMarkDto> getListMark(Long studentId,Long semesterId);

    List<StudentSubjectMarkDto> findByStudentEducationProgram(Long studentId, List<Long> eduProgramIds);

    /**
     * Returns a single entity identified by five values together: student, course subject, study
     * relief, exam times and mark type. The last two are Integer, not Long.
     */
    StudentSubjectMark findByStudentSubjectMark(Long studentId, Long courseSubjectId, Long studyReliefId, Integer examTimes, Integer markType);

    List<StudentSubjectMarkDto> saveListOldStudentSubjectMark(List<StudentSubjectMarkDto> studentSubjectMarkDtos);

    List<StudentSubjectMarkDto> getListMarkStudentByResult(Long classId, Integer type); 

    /**
     * getListMarkStudent has three forms. This two-id form and the form with a Boolean isMuster
     * return DTOs, while the student-only form returns entities.
     */
    List<StudentSubjectMarkDto> getListMarkStudent(Long studentId, Long semesterId);

    Page<StudentSubjectMarkDto> findByStudentAndSubject(Long studentId, Long subjectId, Long semesterId,
            int pageIndex, int pageSize);

    List<ListViewStudentSubjectMarkDto> getListStudentMarkByStudent(Long studentId);

    List<StudentSubjectMarkDto> getListMarkStudent(Long studentId, Long semesterId, Boolean isMuster);

    ListStudentSubjectMarkDto calculateStudentSubjectMarkListByCourseSubjectExempt(Long id, Long subjectExemptId);

    /**
     * Takes the same arguments as calculateMarkByStudentSemester below but returns a typed entity
     * list.
     */
    List<StudentSubjectMark> getListMarkByStudentSemester(Long studentId, Long semesterId, Boolean isMuster);

    /**
     * Returns a raw List whose element type the signature does not fix, so callers have to cast
     * its elements.
     */
    List calculateMarkByStudentSemester(Long studentId, Long semesterId, Boolean isMuster);

    List<StudentSubjectMarkDto> getListStudentMarkBySemester(Long studentId, Long semesterId);

    ListStudentSubjectMarkDto findStudentSubjectMarkListBySearch(SearchStudentSubjectMarkDto searchDto);

    Page<StudentSubjectMarkDto> findByPage(SearchStudentSubjectMarkDto searchDto, int pageIndex, int pageSize);

    List<StudentSubjectMarkDto> getListBySearch(SearchStudentSubjectMarkDto searchDto);

    List<StudentSubjectMark> getListMarkStudent(Long studentId);

    /**
     * Publishing works on the ListStudentSubjectMarkDto wrapper here, on a DTO list in
     * publishStudentSubjectMarkBy, and on a search DTO in publishStudentSubjectMarkAll.
     */
    ListStudentSubjectMarkDto publishStudentSubjectMark(ListStudentSubjectMarkDto dto);

    List<StudentSubjectMarkDto> publishStudentSubjectMarkBy(List<StudentSubjectMarkDto> listDto);

    StudentSubjectMarkDto getStudentSubjectMarkBy(Long studentId);

    /**
     * Returns an Integer for a course subject and student pair, not a boolean.
     */
    Integer checkStudyTime(Long courseSubjectId, Long studentId);

    /**
     * Takes the StudentCourseSubject entity itself. The Exempt variant below takes a course
     * subject id instead.
     */
    StudentSubjectMarkListDto calculateMarkSubjectByStudent(Long studentId, Long semesterId,
            StudentCourseSubject studentCourseSubject); 

    StudentSubjectMarkListDto calculateMarkSubjectByStudentExempt(Long studentId, Long semesterId, Long courseSubjectId);

    void deleteStudentsubjectMarkParent(Long studentSubjectMarkId);

    ListStudentSubjectMarkDto calculateStudentSubjectMarkListBySemesterSubjectExam(Long semesterSujectId, Long studentId, Long examTimes);

    ListStudentSubjectMarkDto calculateStudentSubjectMarkListByCourseSubjectCompact(Long id);

    List<StudentSubjectMarkDto> publishStudentSubjectMarkAll(SearchStudentSubjectMarkDto searchDto);

	ListStudentSubjectMarkDto findStudentSubjectMarkListBySearchNew(SearchStudentSubjectMarkDto searchDto);

	/**
	 * The Auto variants repeat the argument lists of calculateMarkSubjectByStudent and its Exempt
	 * form, so the method name alone separates the two paths.
	 */
	StudentSubjectMarkListDto calculateMarkAutoSubjectByStudent(Long studentId, Long semesterId,
			StudentCourseSubject studentCourseSubject);

	StudentSubjectMarkListDto calculateMarkAutoSubjectByStudentExempt(Long studentId, Long semesterId,
			Long courseSubjectId);

	ListStudentSubjectMarkDto exportStudentSubjectMarkDto(SearchStudentSubjectMarkDto searchDto);

	List<StudentSubjectMarkDto> calculateStudentMarkBySemesterSubject(Long semesterSubjectId);

	List<StudentSubjectMarkDto> calculateStudentMarkByListSemesterSubject(SearchObjectDto searchDto);

    List<SemesterSubjectDto> getListSemesterSubjectChangedCofie(SearchObjectDto searchDto);

    List<ListViewStudentSubjectMarkDto> getListStudentMarkBySearchDto(SearchObjectDto searchDto);

    /**
     * Returns entities for a SearchObjectDto, while getListStudentMarkBySearchDto above returns
     * ListViewStudentSubjectMarkDto views for the same argument type.
     */
    List<StudentSubjectMark> getList(SearchObjectDto searchDto);

    ListStudentSubjectMarkDto calculateStudentSubjectMarkListByCourseSubjectAndPermission(Long id);

    List<StudentSubjectMarkDto> getListStudentAndSemester(Long studentId, Long semesterId, Long courseId);

    List<StudentSubjectMarkDto> getListStudentAndSchoolYear(Long studentId, Long schoolYearId, Long courseId);
    /**
     * The boolean parameter is named b, and the signature gives no meaning for it.
     */
    List<ListStudentStudentSubjectMarkDto> getListDetailMarkByStudent(SearchStudentDto searchDto, boolean b);

    List<StudentSubjectMarkDto> getListStudentMarkBySchoolYear(Long studentId, Long schoolYearId);

    /**
     * Returns a boolean for a course subject, an equivalent subject and a type id.
     * deleteMarkEquivalent takes that same type id alone.
     */
    boolean alowMarkEquivalent(Long courseSubjectId, Long subjectEquivalentId, Long typeId);

    List<SubjectDto> getListSubjectLearn(Long studentId);

    boolean deleteMarkEquivalent(Long typeId);

    /**
     * countRecord returns one Integer for a search, while countRecordBySemester returns one
     * SemesterRecordPublicDto per entry for the same search DTO.
     */
    Integer countRecord(SearchStudentSubjectMarkDto searchDto);

    List<SemesterRecordPublicDto> countRecordBySemester(SearchStudentSubjectMarkDto searchDto);

	ListStudentSubjectMarkDto calculateStudentSubjectMarkListByStudentCourseSubjectNameCode(
			SearchStudentCourseSubjectDto searchDto);

	List<CourseSubjectDto> getListCourseSubjectChangedCofie(SearchObjectDto searchDto);

	/**
	 * Takes a list of StudentImportExcelDto rows and returns the resulting mark DTOs.
	 */
	List<StudentSubjectMarkDto> insertStudentSubjectMarkFromExcel(
			List<StudentImportExcelDto> studentImportExcelDtoLst);

	List<ListSummarySubjectDataByMarkDto> getListSummarySubjectDataByMark(SearchObjectDto searchDto);

	/**
	 * countStudent and countStudentByMark have identical parameter lists and both return int. The
	 * mark range bounds are boxed Double values, so callers can pass null.
	 */
	int countStudent(SearchObjectDto dto, Long subjectId, Double fromMark, Double toMark);

	int countStudentByMark(SearchObjectDto dto, Long subjectId, Double fromMark, Double toMark);

}
