/*
 * Reads course subjects, which form a tree in which a row with no parent is a root and
 * subCourseSubjects holds its children. Queries filter by semester, subject, semester subject,
 * register period, program or teacher. Several fetch-join the children or configs so they load in
 * the same query, and paired COUNT queries give root totals for the paged tree queries. One bulk
 * update writes the enrolled-student count.
 */
package com.calrerix.education.repository;

import com.calrerix.education.domain.CourseSubject;
import com.calrerix.education.dto.CourseSubjectDto;

import java.util.List;
import java.util.Set;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

@Repository
public interface CourseSubjectRepository extends JpaRepository<CourseSubject, Long> {
    /**
     * Ids with no matching row are simply absent from the result.
     */
    @Query("select u from CourseSubject u  where u.id in ?1")
    List<CourseSubject> getSubjectEntityInList(List<Long> id);
    
    @Query("select u from CourseSubject u  where u.id = ?1")
    public CourseSubject findById(Long id);
    
    /**
     * Inner join fetch, so a course subject with no teacher yields an empty list.
     */
    @Query("select u from CourseSubject u join fetch u.teacher ut where u.id = ?1")
    List<CourseSubject> getCourseSubjectFetchTeacherById(Long id);

    @Query("select u from CourseSubject u  where u.code = ?1")
    CourseSubject findByCode(String code);

    @Query("select new com.calrerix.education.dto.CourseSubjectDto(cs) from CourseSubject cs  where cs.semesterSubject.semester.id = ?1 and  cs.semesterSubject.subject.id = ?2")
    Page<CourseSubjectDto> getCourseSubjectBySemesterAndSubject(Long semesterId, Long subjectId, Pageable pageable);

    @Query("select new com.calrerix.education.dto.CourseSubjectDto(cs) from CourseSubject cs  where cs.semesterSubject.id = ?1 order by cs.code")
    Page<CourseSubjectDto> getCourseSubjectBySemesterSubject(Long semesterSubjectId, Pageable pageable);

    @Query("select new com.calrerix.education.dto.CourseSubjectDto(cs) from CourseSubject cs  where cs.semesterSubject.semester.id = ?1")
    Page<CourseSubjectDto> getCourseSubjectBySemester(Long semesterId,Pageable pageable);

    /**
     * Passes 0 as a second constructor argument, so the DTO is built through a different
     * constructor than the single-argument queries use.
     */
    @Query("select new com.calrerix.education.dto.CourseSubjectDto(cs,0) from CourseSubject cs  where cs.semesterSubject.semester.id = ?1")
    List<CourseSubjectDto> getListCourseSubjectBySemester(Long semesterId);

    /**
     * Joins each course subject to the program's subjects by subject id, so a course subject
     * appears once per matching ProgramSubject row.
     */
    @Query("select new CourseSubject(cs) from CourseSubject cs, ProgramSubject ps where cs.semesterSubject.subject.id=ps.subject.id and cs.semesterSubject.semester.id = ?1 and ps.program.id=?2")
    List<CourseSubject> getCourseSubjectBySemesterAndSpeciality(Long semesterId,Long programId);

    /**
     * DISTINCT is needed because fetch-joining the config collection repeats the parent once per
     * config.
     */
    @Query("select DISTINCT cs from CourseSubject cs left join fetch cs.courseSubjectConfigs, ProgramSubject ps where cs.semesterSubject.subject.id=ps.subject.id and cs.semesterSubject.semester.id = ?1 and ps.program.id=?2")
    List<CourseSubject> getCourseSubjectBySemesterAndSpecialityWithConfig(Long semesterId,Long programId);

    @Query("select cs from CourseSubject cs, ProgramSubject ps where cs.semesterSubject.subject.id=ps.subject.id and cs.semesterSubject.semester.id = ?1 and ps.program.id=?2")
    List<CourseSubject> getCourseSubjectBySemesterAndProgram(Long semesterId,Long programId);

    /**
     * Same join as the overload above, narrowed to one courseSubjectType value.
     */
    @Query("select cs from CourseSubject cs, ProgramSubject ps where cs.semesterSubject.subject.id=ps.subject.id and cs.semesterSubject.semester.id = ?1 and ps.program.id=?2 and cs.courseSubjectType=?3")
    List<CourseSubject> getCourseSubjectBySemesterAndProgram(Long semesterId,Long programId, int courseSubjectType);

    /**
     * Roots only: child course subjects are excluded.
     */
    @Query("select cs from CourseSubject cs, ProgramSubject ps where cs.semesterSubject.subject.id=ps.subject.id and cs.semesterSubject.semester.id = ?1 and ps.program.id=?2 and cs.parent is null")
    List<CourseSubject> getListRootCourseSubjectBySemesterAndProgram(Long semesterId,Long programId);

    /**
     * Scoped by register period instead of semester, and it loads configs eagerly.
     */
    @Query("select distinct cs from CourseSubject cs left join fetch cs.courseSubjectConfigs, ProgramSubject ps where cs.semesterSubject.subject.id=ps.subject.id and cs.semesterSubject.registerPeriod.id = ?1 and ps.program.id=?2 and cs.parent is null")
    List<CourseSubject> getListRootCourseSubjectByRegisterPeriodAndProgramWithConfig(Long registerPeriodId,Long programId);

    @Query("select distinct cs from CourseSubject cs left join fetch cs.courseSubjectConfigs, ProgramSubject ps where cs.semesterSubject.subject.id=ps.subject.id and cs.semesterSubject.semester.id = ?1 and ps.program.id=?2 and cs.parent is null")
    List<CourseSubject> getListRootCourseSubjectBySemesterAndProgramWithConfig(Long semesterId,Long programId);

    /**
     * Does not join ProgramSubject, despite its name, so no program filter applies.
     */
    @Query("select distinct cs from CourseSubject cs left join fetch cs.courseSubjectConfigs where cs.semesterSubject.id = ?1 and cs.parent is null")
    List<CourseSubject> getListRootCourseSubjectBySemesterSubjectAndProgramWithConfig(Long semesterSubjectId);

    @Query("select cs from CourseSubject cs where cs.semesterSubject.semester.id = ?1 and cs.parent is null")
    List<CourseSubject> getListRootCourseSubjectBySemester(Long semesterId);

    /**
     * Gives the root total that goes with findTreeCourseSubject(Long, Pageable) for paging.
     */
    @Query("select COUNT(*) from CourseSubject cs where cs.parent is null and cs.semesterSubject.id = ?1")
    Long countDadCourseSubject(Long semesterSubjectId);

    /**
     * Returns null when the id is absent; otherwise children are loaded up front.
     */
    @Query("select cs from CourseSubject cs left join fetch cs.subCourseSubjects where cs.id=?1")
    CourseSubject findFullEntityCourseSubject(Long id);

    /**
     * Pages over roots of one semester subject, with each root's children fetched.
     */
    @Query("select cs from CourseSubject cs left join fetch cs.subCourseSubjects where cs.parent is null and cs.semesterSubject.id = ?1 order by cs.code ASC")
    List<CourseSubject> findTreeCourseSubject(Long semesterSubjectId, Pageable pageable);

    @Query("select cs from CourseSubject cs left join fetch cs.subCourseSubjects where cs.parent is null and cs.semesterSubject.semester.id = ?1 order by cs.code ASC")
    List<CourseSubject> findTreeCourseSubjectBySemester(Long semesterId, Pageable pageable);

    /**
     * Count that goes with findTreeCourseSubject(Long, Long, Pageable).
     */
    @Query("select COUNT(*) from CourseSubject cs where cs.parent is null and cs.semesterSubject.semester.id = ?1 and cs.semesterSubject.subject.id = ?2")
    Long countDadCourseSubject(Long semesterId, Long subjectId);

    @Query("select new com.calrerix.education.dto.CourseSubjectDto(cs) from CourseSubject cs where cs.parent is null and cs.semesterSubject.semester.id = ?1 and cs.semesterSubject.subject.id = ?2 order by cs.code ASC")
    List<CourseSubjectDto> getParentCourseSubject(Long semesterId, Long subjectId);

    @Query("select new com.calrerix.education.dto.CourseSubjectDto(cs) from CourseSubject cs where cs.semesterSubject.semester.id = ?1 and cs.parent is null")
    List<CourseSubjectDto> getParentCourseSubjectBySemester(Long semesterId);

    /**
     * Orders by semester subject and then code, so roots of the same semester subject stay
     * together across pages.
     */
    @Query("select cs from CourseSubject cs left join fetch cs.subCourseSubjects where cs.parent is null and cs.semesterSubject.semester.id = ?1 and cs.semesterSubject.subject.id = ?2 order by cs.semesterSubject.id,cs.code ASC")
    List<CourseSubject> findTreeCourseSubject(Long semesterId, Long subjectId, Pageable pageable);

    /**
     * Uses 0 as a wildcard for either id, so (0, 0) reads every course subject. Results go into a
     * Set, so duplicates collapse.
     */
    @Query("select cs from CourseSubject cs where (cs.semesterSubject.semester.id = ?1 or ?1=0) and (cs.semesterSubject.subject.id = ?2 or ?2=0) order by cs.code ASC")
    Set<CourseSubject> findTreeCourseSubject(Long semesterId, Long subjectId);

    @Modifying
    @Query("update CourseSubject cs set cs.numberStudent =?1 where cs.id=?2 and cs.numberStudent<cs.maxStudent")
    void updateNumberStudent(Integer count, Long id);

    /**
     * Count that goes with findTreeCourseSubjectBySemesterId.
     */
    @Query("select COUNT(*) from CourseSubject cs where cs.parent is null and cs.semesterSubject.semester.id = ?1")
    Long countDadCourseSubjectBySemesterId(Long semesterId);

    @Query("select cs from CourseSubject cs left join fetch cs.subCourseSubjects where cs.parent is null and cs.semesterSubject.semester.id = ?1 order by cs.semesterSubject.id,cs.code ASC")
    List<CourseSubject> findTreeCourseSubjectBySemesterId(Long semesterId, Pageable pageable);
    
    @Query("select new com.calrerix.education.dto.CourseSubjectDto(cs) from CourseSubject cs where cs.semesterSubject.semester.id = ?1 order by cs.code ASC")
    List<CourseSubjectDto> getListCourseSubjectBy(Long semesterId);

    @Query("select  new com.calrerix.education.dto.CourseSubjectDto(cs) from CourseSubject cs where cs.semesterSubject.id = ?1")
    List<CourseSubjectDto> getListCourseSubjectBySemesterSubjectId(Long semesterSubjectId);
    
    @Query("select  new com.calrerix.education.dto.CourseSubjectDto(cs) from CourseSubject cs where cs.semesterSubject.id = ?1 and cs.parent is null")
    List<CourseSubjectDto> getListRootCourseSubjectBySemesterSubjectId(Long semesterSubjectId);

    /**
     * Matches any of the listed semesters for one teacher.
     */
    @Query("select  new com.calrerix.education.dto.CourseSubjectDto(cs) from CourseSubject cs where cs.teacher.id = ?1 and cs.semesterSubject.semester.id in ?2")
    List<CourseSubjectDto> getListCourseSubjectByTeacherAndSemesterIds(Long teacherId, List<Long> semesterIds);

    /**
     * Reads course subjects through the exam link rows, yielding one DTO per link row.
     */
    @Query("select new com.calrerix.education.dto.CourseSubjectDto(cs.courseSubject) from SemesterSubjectExamCourseSubject cs where cs.semesterSubjectExam is not null and cs.semesterSubjectExam.id = ?1")
    List<CourseSubjectDto> getBySemesterSubjectExam(Long semesterSubjectExamId);

}
