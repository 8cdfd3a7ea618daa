/*
 * Reads SemesterSubject rows, each tying a subject to a semester, and the subjects offered through
 * them, as entities, DTOs or pages. Many filters treat an id of 0 as no filter on that field.
 * findSemesterSubjectById(Long) and findByCode load course subjects together with their
 * timetables, rooms and teachers in one query, so the whole schedule of one semester subject
 * arrives in a single call.
 */
package com.calrerix.education.repository;

import com.calrerix.education.domain.SemesterSubject;
import com.calrerix.education.domain.Subject;
import com.calrerix.education.dto.SemesterSubjectDto;
import com.calrerix.education.dto.SubjectDto;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

@Repository
public interface SemesterSubjectRepository extends JpaRepository<SemesterSubject, Long> {

	@Query("select new com.calrerix.education.dto.SemesterSubjectDto(ss) from SemesterSubject ss")
	Page<SemesterSubjectDto> findByPageBasicInfo(Pageable pageable);

	/**
	 * Filters by semester id only.
	 */
	@Query("select new com.calrerix.education.dto.SemesterSubjectDto(ss) from SemesterSubject ss  left join  ss.semester where  ss.semester.id=?1")
	Page<SemesterSubjectDto> findByPageSemesterSchoolYear(Long semesterId, Pageable pageable);

	/**
	 * Narrows the semester's rows to one sub-semester.
	 */
	@Query("select new com.calrerix.education.dto.SemesterSubjectDto(ss) from SemesterSubject ss  left join  ss.semester where  ss.semester.id=?1 and ss.subSemester.id=?2")
	Page<SemesterSubjectDto> findByPageSemesterSchoolYear(Long semesterId, Long subSemesterId, Pageable pageable);

	/**
	 * The chain of fetch joins loads course subjects, their timetables and each timetable's room
	 * and teacher at once.
	 */
	@Query("select ss from SemesterSubject ss left join fetch ss.courseSubjects cs left join fetch cs.timetables tb left join fetch tb.room left join fetch tb.teacher where ss.id=?1")
	SemesterSubject findSemesterSubjectById(Long id);

	/**
	 * Returns a single entity, so it suits callers that expect one row per semester and subject.
	 */
	@Query("select cs from SemesterSubject cs left join fetch cs.courseSubjects where cs.semester.id=?1 and cs.subject.id=?2 ")
	SemesterSubject findSemesterSubjectBySemesterAndSubject(Long semesterId, Long subjectId);

	/**
	 * List form of the same lookup, where distinct folds the extra rows produced by the course
	 * subject join.
	 */
	@Query("select distinct(cs) from SemesterSubject cs left join fetch cs.courseSubjects where cs.semester.id=?1 and cs.subject.id=?2")
	List<SemesterSubject> findListSemesterSubject(Long semesterId, Long subjectId);

	@Query("select ss from SemesterSubject ss left join fetch ss.courseSubjects cs left join fetch cs.timetables tb left join fetch tb.room left join fetch tb.teacher where ss.semester.semesterCode=?1 and ss.subject.subjectCode=?2")
	SemesterSubject findByCode(String semesterCode, String subjectCode);

	/**
	 * Distinct subjects offered in the semester, sorted by subject name.
	 */
	@Query("select distinct(ss.subject) from SemesterSubject ss where ss.semester.id=?1 order by ss.subject.subjectName asc ")
	List<Subject> findListSubjectBySemester(Long semesterId);

	/**
	 * Goes through CourseSubject, so it lists only subjects that have at least one course subject;
	 * passing 0 for both ids lists every such subject.
	 */
	@Query("select distinct(ss.semesterSubject.subject) from CourseSubject ss where (ss.semesterSubject.semester.id=?1 OR ?1=0) AND (ss.semesterSubject.courseyear.id=?2 OR ?2=0) order by ss.semesterSubject.subject.subjectName asc")
	List<Subject> findListSubjectBySemesterAndCourseYear(Long semesterId, Long courseYearId);
	
	/**
	 * Adds an optional register period filter where 0 also means any; this query has no ordering.
	 */
	@Query("select distinct(ss.semesterSubject.subject) from CourseSubject ss where (ss.semesterSubject.semester.id=?1 OR ?1=0) AND (ss.semesterSubject.courseyear.id=?2 OR ?2=0) and (ss.semesterSubject.registerPeriod.id=?3 or ?3=0) ")
	List<Subject> findListSubjectBySemesterAndCourseYearPeriod(Long semesterId, Long courseYearId,Long registerPeriodId);

	/**
	 * The training base filter has no escape for 0, so only course subjects at one of the listed
	 * bases count; each subject comes back as a SubjectDto built with the flag true.
	 */
	@Query("select distinct  new com.calrerix.education.dto.SubjectDto(ss.semesterSubject.subject,true) from CourseSubject ss where (ss.semesterSubject.semester.id=?1 OR ?1=0) AND (ss.semesterSubject.courseyear.id=?2 OR ?2=0) and (ss.semesterSubject.registerPeriod.id=?3 or ?3=0) and ss.trainingBase.id in (?4)")
	List<SubjectDto> findListSubjectDtoBySemesterAndCourseYearPeriod(Long semesterId, Long courseYearId, Long registerPeriodId, List<Long> trainingBaseIds);


	/**
	 * Filters through the school year of each row's semester.
	 */
	@Query("select new com.calrerix.education.dto.SemesterSubjectDto(ss) from SemesterSubject ss where ss.semester.schoolYear.id =?1")
	Page<SemesterSubjectDto> findByPageSemesterSubjectBySchoolYear(Long schoolYearId, Pageable pageable);

	/**
	 * Unpaged list with the same semester filter.
	 */
	@Query("select new com.calrerix.education.dto.SemesterSubjectDto(ss) from SemesterSubject ss  left join  ss.semester where  ss.semester.id=?1")
	List<SemesterSubjectDto> findByPageSemesterSchoolYear(Long semesterId);

	/**
	 * Pages one semester's rows for one course year.
	 */
	@Query("select new com.calrerix.education.dto.SemesterSubjectDto(ss) from SemesterSubject ss  left join  ss.semester where  ss.semester.id=?1 and ss.courseyear.id=?2")
	Page<SemesterSubjectDto> findByPageSemesterCourseYear(Long semesterId, Long courseYearId, Pageable pageable);
	
	/**
	 * Returns a single entity, and each id passed as 0 turns off its filter, so callers give
	 * enough ids to match just one semester subject.
	 */
	@Query("select distinct(cs) from SemesterSubject cs left join fetch cs.courseSubjects where (cs.semester.id=?1 or ?1=0) and (cs.subject.id=?2 or ?2=0) and (cs.registerPeriod.id=?3 or ?3=0) and (cs.courseyear.id=?4 or ?4=0)")
	SemesterSubject findSemesterSubjectById(Long semesterId, Long subjectId,Long registerPeriodId,Long courseYearId);
	
	/**
	 * Same optional filters with no fetch, returning every match.
	 */
	@Query("select distinct(cs) from SemesterSubject cs  where (cs.semester.id=?1 or ?1=0) and (cs.subject.id=?2 or ?2=0) and (cs.registerPeriod.id=?3 or ?3=0) and (cs.courseyear.id=?4 or ?4=0)")
	List<SemesterSubject> findById(Long semesterId, Long subjectId,Long registerPeriodId,Long courseYearId);
	
	/**
	 * DTO form of the same filter set.
	 */
	@Query("select  new com.calrerix.education.dto.SemesterSubjectDto(cs) from SemesterSubject cs  where (cs.semester.id=?1 or ?1=0) and (cs.subject.id=?2 or ?2=0) and (cs.registerPeriod.id=?3 or ?3=0) and (cs.courseyear.id=?4 or ?4=0)")
	List<SemesterSubjectDto> findDtoById(Long semesterId, Long subjectId,Long registerPeriodId,Long courseYearId);
	
	/**
	 * Every semester subject for the subject, across all semesters.
	 */
	@Query("select distinct(cs) from SemesterSubject cs  where cs.subject.id=?1 ")
	List<SemesterSubject> getListBySubjectId(Long subjectId);
}
