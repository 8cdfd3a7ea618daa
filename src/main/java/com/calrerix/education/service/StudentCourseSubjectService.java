/*
 * Service contract for student enrollment in course subjects over the generic service keyed by
 * Long. It covers adding and removing students singly or in groups, and listing students or
 * subjects by course subject, student and semester. It also covers tuition summaries per semester,
 * subject or enrollment class, enrollment statistics, and checks for full classes and timetable
 * clashes. Results come as DTOs, view DTOs, pages, a HashSet or raw StudentCourseSubject entities,
 * depending on the method.
 */
package com.calrerix.education.service;

import com.calrerix.core.service.GenericService;
import com.calrerix.education.domain.StudentCourseSubject;
import com.calrerix.education.dto.CourseRegisterViewDto;
import com.calrerix.education.dto.CourseSubjectDto;
import com.calrerix.education.dto.StudentCourseSubjectDto;
import com.calrerix.education.dto.StudentDto;
import com.calrerix.education.dto.StudentEnrollmentStatisticDto;
import com.calrerix.education.dto.StudentSearchDto;
import com.calrerix.education.dto.TuitionDto;
import com.calrerix.education.dto.TuitionSummaryPerSemesterDto;
import com.calrerix.education.dto.TuitionSummaryPerSemesterSubjectDto;
import com.calrerix.education.dto.functiondto.DulipcateRegisterDto;
import com.calrerix.education.dto.functiondto.SearchObjectDto;
import com.calrerix.education.dto.functiondto.SearchStudentCourseSubjectDto;
import com.calrerix.education.dto.simple.SimpleStudentCourseSubjectDto;
import com.calrerix.education.dto.simple.StudentCourseSubjectCancelDto;
import com.calrerix.education.dto.view.RegisterResultDto;
import com.calrerix.education.dto.view.ViewRegisterResultDto;
import com.calrerix.education.dto.view.ViewSimpleStudentCourseSubjectDto;
import com.calrerix.education.dto.view.ViewSimpleStudentDto;
import com.calrerix.education.dto.view.ViewStudentCourseSubjectDto;

import java.util.HashSet;
import java.util.List;

import org.springframework.data.domain.Page;

public interface StudentCourseSubjectService extends GenericService<StudentCourseSubject, Long> {

    /**
     * Returns the enrollment DTOs of one course subject, whereas the next three return StudentDto
     * pages for it, the last one filtered by text.
     */
    Page<StudentCourseSubjectDto> getListByCourseSubject(int pageIndex, int pageSize, Long courseSubjectId);

    Page<StudentDto> getListStudentByCourseSubject(int pageIndex, int pageSize, Long courseSubjectId);

    Page<StudentDto> getSimpleListStudentByCourseSubject(int pageIndex, int pageSize, Long courseSubjectId);

    Page<StudentDto> searchSimpleListStudentByCourseSubject(String text, int pageIndex, int pageSize, Long courseSubjectId);

    /**
     * Takes student ids as a primitive int array, where other methods use Long, and returns a
     * HashSet of DTOs.
     */
    HashSet<StudentCourseSubjectDto> addStudentToCourseSubject(Long courseSubjectId, int[] arrStudentId);

    /**
     * addSudentToCourseSubject has two forms: this one returns a StudentCourseSubjectDto, and the
     * other takes a student id with idLop and idMon and returns a CourseRegisterViewDto. A
     * separate NoCheck method takes a student id and idClass.
     */
    StudentCourseSubjectDto addSudentToCourseSubject(Long studentId, Long courseSubjectId);

    StudentCourseSubjectDto removeStudentCourseSubject(Long id);

    List<StudentCourseSubjectDto> getListByStudent(Long studentId, Long semesterId);

    /**
     * status is a primitive int here, so it cannot be null.
     */
    Page<StudentDto> getListAllByStudentCourseSubjectAndStatus(int pageIndex, int pageSize, Long subjectId,
                                                               int status);

    StudentCourseSubjectDto deleteByStudentIdAndCourseSubjectId(Long studentId, Long subjectId);

    List<StudentCourseSubjectDto> addListCourseSubjectToStudentByDto(Long studentId, List<CourseSubjectDto> courseSubjectDtoList);

    List<StudentCourseSubjectDto> addListCourseSubjectToStudent(Long idStudent, Long semesterId, List<Long> idCourseSubjectList);

    int deleteByStudentAndSemesterSubject(Long studentId, Long courseSubjectId);

    /**
     * Returns an int for one student and one semester subject.
     */
    int getNumberStudentBySemesterSubject(Long idStudent, Long semesterSubjectId);

    /**
     * Tuition summaries come per semester, per semester and enrollment class, and semester-only.
     * They return TuitionSummaryPerSemesterDto or, for the subject breakdown, a list of
     * TuitionSummaryPerSemesterSubjectDto.
     */
    TuitionSummaryPerSemesterDto getTotalTuitionEachSemester(Long semesterId);

    List<StudentCourseSubjectDto> getListStudentTuitionInfoBySemester(Long semesterId);

    TuitionSummaryPerSemesterDto getTotalTuitionEachSemesterAndEnrollmentClass(Long semesterId, Long enrollmentClass);

    List<StudentCourseSubjectDto> getListStudentTuitionInfoBySemesterAndEnrollmentClass(Long semesterId, Long enrollmentClassId);

    TuitionSummaryPerSemesterDto getTuitionInfoBySemesterOnly(Long semesterId);
    List<TuitionSummaryPerSemesterSubjectDto> getListTuitionInfoBySemesterSubjectOnly(Long semesterId);

    StudentCourseSubjectDto findStudentCourseSubjectById(Long id);
    StudentCourseSubjectDto findByCourseSubjectIdAndStudentId(Long courseSubjectId, Long studentId);
    TuitionDto getTuitionInfoEachSemester(Long semesterId);
    /**
     * Returns the ViewRegisterResultDto view type instead of a StudentCourseSubjectDto.
     */
    ViewRegisterResultDto registerCourseSubject(Long courseSubjectId, Long studentId);
    /**
     * The statistic methods share five filter ids. This one returns a single summary DTO, the next
     * returns a page, and getAllStudentEnrollmentStatistic returns the unpaged list of view DTOs.
     */
    StudentEnrollmentStatisticDto getStudentEnrollmentStatisticDto(Long semesterId,Long subjectId,Long courseYearId,Long enrollmentClassId,Long subjectSelectionId);
    Page<ViewStudentCourseSubjectDto> studentEnrollmentStatistic(Long semesterId,Long subjectId,Long courseYearId,Long enrollmentClassId,Long subjectSelectionId, int page, int size);
    CourseRegisterViewDto addSudentToCourseSubject(Long studentId, Long idLop, Long idMon);
    List<CourseSubjectDto> getListCourseSubjectByDefault(Long studentId,Long semesterId, int start);
    List<CourseSubjectDto> getDefaultCourseSubjectByEnrollmentClass(Long eduOrgId, Long classId, int id );

    Page<StudentDto> searchPageStudentByCourseSubject(StudentSearchDto searchDto, int pageIndex, int pageSize);

    Page<ViewSimpleStudentDto> searchPageSimpleStudentByCourseSubject(StudentSearchDto searchDto, int pageIndex, int pageSize);

    List<StudentCourseSubjectDto> updateStatus(List<StudentCourseSubjectDto> listDto);
    List<StudentCourseSubjectDto> getListStudentCourseSubjectBy(Long searchStudentId);
    /**
     * Group add takes a list of course-subject ids for one student and semester and returns a
     * RegisterResultDto; the group removal below returns the same type.
     */
    RegisterResultDto addGroupCourseSubjectToStudent(Long studentId, Long semesterId,
			List<Long> courseSubjectIds);
    RegisterResultDto removeGroupStudentCourseSubject(Long semesterId, Long studentId);
    /**
     * Returns the StudentCourseSubject entity and takes a boolean check flag.
     */
    StudentCourseSubject checkStudyTime(Long courseSubjectId, boolean check) ;
    List<StudentCourseSubject> getListStudentCourseSubjectBySearch(SearchStudentCourseSubjectDto searchDto);
    List<StudentCourseSubject> findListByCourseSubjectIdAndStudentId(Long courseSubjectId, Long studentId);
    StudentCourseSubjectDto addSudentToCourseSubjectNoCheck(Long studentId, Long idClass);
    List<StudentCourseSubjectDto> addMultiSudentToCourseSubjectNoCheck(List<Long> studentIds, Long idClass);
    List<SimpleStudentCourseSubjectDto> getListSimpleByStudent(Long studentId, Long semesterId);
    List<StudentCourseSubjectCancelDto> getListCancelCourseSubjectByStudent(Long studentId, Long courseYearId, Long semesterId);
    /**
     * Returns a primitive boolean for one course subject id, while the clash check further down
     * returns a DulipcateRegisterDto for a student and a course subject.
     */
    boolean isClassFull(Long courseSubjectId);
    boolean deleteListStudentCourseSubject(List<Long> ids);
    DulipcateRegisterDto isLapStudentTimeTable(Long studentId, Long courseSubjectId);
    List<ViewStudentCourseSubjectDto> getAllStudentEnrollmentStatistic(Long semesterId,Long subjectId,Long courseYearId,Long enrollmentClassId,Long subjectSelectionId);
    /**
     * isLock is a boxed Boolean, so null is a possible argument alongside the four ids.
     */
    List<StudentCourseSubject> getListStudentCourseSubjectBySemesterAndPeriod(Long semesterId, Long registerPeriodId, Long studentId, Long courseSubjectId,
			Boolean isLock);
    /**
     * Takes a course subject id and a list of ids and returns a list of DTOs.
     */
    List<StudentCourseSubjectDto> changedCourseSubject(Long courseSubjectId, List<Long> ids);
    Page<ViewSimpleStudentCourseSubjectDto> searchPageSimpleStudentCourseSubject(SearchObjectDto searchDto, int pageIndex, int pageSize);
}
