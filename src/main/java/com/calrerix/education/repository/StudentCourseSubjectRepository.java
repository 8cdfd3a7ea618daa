/*
 * Declares the Spring Data JPA queries over StudentCourseSubject rows, each linking a student to a
 * course subject that reaches semester, subject, register period and training base through its
 * semesterSubject. Methods read these rows as entities, as DTOs built by JPQL constructor
 * expressions, or as pages, and several compute credit, tuition and enrollment aggregates over
 * root course subjects, those whose parent is null. Many queries treat 0 as "any" for an id
 * filter, and several drop rows whose subjectStatus is -4 while keeping null statuses. The bulk
 * delete methods run as JPQL statements and need a transaction opened by the caller.
 */
package com.calrerix.education.repository;

import com.calrerix.education.domain.StudentCourseSubject;
import com.calrerix.education.domain.StudentTuitionFeeCalculateDetail;
import com.calrerix.education.dto.StudentCourseSubjectCallRollDto;
import com.calrerix.education.dto.StudentCourseSubjectDto;
import com.calrerix.education.dto.StudentDto;
import com.calrerix.education.dto.StudentEnrollmentStatisticDto;
import com.calrerix.education.dto.TuitionSummaryPerSemesterDto;
import com.calrerix.education.dto.TuitionSummaryPerSemesterSubjectDto;
import com.calrerix.education.dto.simple.SimpleStudentCourseSubjectDto;
import com.calrerix.education.dto.simple.StudentCourseSubjectCancelDto;
import com.calrerix.education.dto.view.ViewStudentCourseSubjectDto;

import java.util.Date;
import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

@Repository
public interface StudentCourseSubjectRepository extends JpaRepository<StudentCourseSubject, Long> {
	 
	 /**
	  * Returns every row of the course subject whatever its subjectStatus, sorted by first name
	  * and then by last name among students who share a first name.
	  */
	 @Query("select d from StudentCourseSubject d where d.courseSubject.id=?1 order by d.student.firstName asc , d.student.lastName asc")
	 List<StudentCourseSubject> getAllByCourseSubject(Long courseSubjectId); 
	 /**
	  * The explicit is null test is needed because in SQL null != -4 is unknown, so rows with no
	  * status would otherwise be dropped along with the -4 rows.
	  */
	 @Query("select d from StudentCourseSubject d where (d.subjectStatus is null or  d.subjectStatus!=-4) and  d.courseSubject.id=?1 order by d.student.firstName asc , d.student.lastName asc")
	 List<StudentCourseSubject> getAllByCourseSubjectNotByCancel(Long courseSubjectId); 
	 /**
	  * Wraps each row through the DTO constructor that takes the row and a boolean; changing that
	  * constructor's signature breaks this query at startup.
	  */
	 @Query("select new com.calrerix.education.dto.StudentCourseSubjectDto(d,true) from StudentCourseSubject d where d.courseSubject.id=?1 order by d.student.firstName asc , d.student.lastName asc")
	 List<StudentCourseSubjectDto> getCourseSubjectDto(Long courseSubjectId); 
	 /**
	  * Counts the course subject's rows with no subjectStatus filter, so -4 rows are included;
	  * returns 0 for an unknown id.
	  */
	 @Query("select count(d.id) from StudentCourseSubject d where d.courseSubject.id=?1")
	 int countAllStudentInCourseSubject(Long courseSubjectId); 
	 /**
	  * Builds the DTO from the student alone and sorts only by first name, so students with equal
	  * first names come back in database order.
	  */
	 @Query("select new com.calrerix.education.dto.StudentCourseSubjectDto(d.student) from StudentCourseSubject d where d.courseSubject.id=?1 order by d.student.firstName asc")
	 List<StudentCourseSubjectDto> getAllByCourseSubjectDto(Long courseSubjectId); 
	 /**
	  * Spring Data wraps the keyword as %keyword%, so it matches any substring of either the
	  * student code or the display name within the given course subject.
	  */
	 @Query("select new com.calrerix.education.dto.StudentCourseSubjectDto(d,true) from StudentCourseSubject d where d.courseSubject.id=?1 and (d.student.studentCode like  %?2% or d.student.displayName like  %?2%) order by d.student.firstName asc, d.student.lastName asc")
	 List<StudentCourseSubjectDto> getAllByCourseSubjectNameCodeDto(Long courseSubjectId,String keyword); 
	 /**
	  * Searches every course subject of one subject through semesterSubject.subject, so a student
	  * registered in two sections of that subject appears once per row.
	  */
	 @Query("select new com.calrerix.education.dto.StudentCourseSubjectDto(d,true) from StudentCourseSubject d where  (d.student.studentCode like  %?1% or d.student.displayName like  %?1%) and d.courseSubject.semesterSubject.subject.id=?2 order by d.student.firstName asc, d.student.lastName asc")
	 List<StudentCourseSubjectDto> getAllByNameCodeDto(String keyword,Long subjectId); 
	 /**
	  * Same search as getAllByNameCodeDto with the -4 subjectStatus exclusion that still keeps
	  * null statuses.
	  */
	 @Query("select new com.calrerix.education.dto.StudentCourseSubjectDto(d,true) from StudentCourseSubject d where (d.subjectStatus is null or  d.subjectStatus!=-4) and  (d.student.studentCode like  %?1% or d.student.displayName like  %?1%) and d.courseSubject.semesterSubject.subject.id=?2 order by d.student.firstName asc, d.student.lastName asc")
	 List<StudentCourseSubjectDto> getAllByNameCodeDtoNotByCancel(String keyword,Long subjectId); 
	 /**
	  * Returns the matching entity, or null when no row has that id.
	  */
	 @Query("select u from StudentCourseSubject u  where u.id = ?1")
		public StudentCourseSubject findById(Long id);
	 
	 /**
	  * Single-result query: Spring Data returns null when nothing matches and throws
	  * IncorrectResultSizeDataAccessException if the student has two rows in the course subject;
	  * the list variant below tolerates duplicates.
	  */
	 @Query("select u from StudentCourseSubject u  where u.courseSubject.id = ?1 and u.student.id=?2")
		public StudentCourseSubject findByCourseSubjectIdAndStudentId(Long courseSubjectId,Long studentId);
	 
	 /**
	  * Same filter as findByCourseSubjectIdAndStudentId but returns every match, or an empty list.
	  */
	 @Query("select u from StudentCourseSubject u  where u.courseSubject.id = ?1 and u.student.id=?2")
		public List<StudentCourseSubject> findListByCourseSubjectIdAndStudentId(Long courseSubjectId,Long studentId);
	 
	 /**
	  * There is no order by, so row order comes only from the Pageable sort; Spring Data derives a
	  * count query to fill the page totals.
	  */
	 @Query("select new com.calrerix.education.dto.StudentDto(d.student) from StudentCourseSubject d where d.courseSubject.id=?1")
	 Page<StudentDto> getListStudentByCourseSubject(Long courseSubjectId,Pageable pageable);
	 
	 /**
	  * Carries the row's subjectStatus and id into the student DTO so callers can act on the
	  * registration row itself, not just on the student.
	  */
	 @Query("select new com.calrerix.education.dto.StudentDto(d.student,d.subjectStatus,d.id) from StudentCourseSubject d where d.courseSubject.id=?1")
	 Page<StudentDto> getSimpleListStudentByCourseSubject(Long courseSubjectId,Pageable pageable);
	 
	 /**
	  * Keyword matching works as in getAllByCourseSubjectNameCodeDto, but here the keyword is the
	  * first parameter and the course subject id the second.
	  */
	 @Query("select new com.calrerix.education.dto.StudentDto(d.student,d.subjectStatus,d.id) from StudentCourseSubject d where (d.student.studentCode like %?1% or d.student.displayName like %?1%) and d.courseSubject.id=?2")
	 Page<StudentDto> searchSimpleListStudentByCourseSubject(String keyword,Long courseSubjectId,Pageable pageable);
	 
	 /**
	  * Paged DTO list that passes false to the two-argument DTO constructor, where the unpaged
	  * lists above pass true.
	  */
	 @Query("select new com.calrerix.education.dto.StudentCourseSubjectDto(d,false) from StudentCourseSubject d where d.courseSubject.id=?1")
		Page<StudentCourseSubjectDto> getListByCourseSubject(Long courseSubjectId,Pageable pageable);
	 /**
	  * Filters on the row's status field, not subjectStatus: with status 1 only rows whose status
	  * equals 1 are paged, ordered by first name.
	  */
	 @Query("select new com.calrerix.education.dto.StudentDto(d.student,0) from StudentCourseSubject d where d.courseSubject.id=?1  and d.status=?2 order by d.student.firstName asc")
	 Page<StudentDto> getListAllByCourseSubjectAndStatus(Long courseSubjectId,int status, Pageable pageable); 
	 
	 /**
	  * All of a student's registrations across every semester, root and child course subjects
	  * alike.
	  */
	 @Query("select d from StudentCourseSubject d where d.student.id=?1")
		 List<StudentCourseSubject> findAllEntityByStudent(Long studentId);
	
	 /**
	  * A semesterSubject can hold several course subjects, so this can return more than one row
	  * for the same student.
	  */
	 @Query("select d from StudentCourseSubject d where d.student.id=?1 and d.courseSubject.semesterSubject.id=?2")
	 List<StudentCourseSubject> getListEntityByStudentAndSemesterSubject(Long studentId, Long semesterSubjectId); 
	 
	 
	 @Query("select d from StudentCourseSubject d where d.student.id=?1 and d.courseSubject.semesterSubject.semester.id=?2")
	 List<StudentCourseSubject> getListEntityByStudentAndSemester(Long studentId, Long semesterId);
	 
	 /**
	  * Keeps rows whose semester lies wholly inside the range: it must start on or after startDate
	  * and end on or before endDate, so a semester ending one day after endDate is left out even
	  * if it began inside the range.
	  */
	 @Query("select d from StudentCourseSubject d where d.student.id=?1 and d.courseSubject.semesterSubject.semester.startDate>=?2 and d.courseSubject.semesterSubject.semester.endDate<=?3")
	 List<StudentCourseSubject> getListEntityByStudentAndSemesterTime(Long studentId, Date  startDate,Date endDate);
	 @Query("select new com.calrerix.education.dto.simple.SimpleStudentCourseSubjectDto(d) from StudentCourseSubject d where d.student.id=?1 and d.courseSubject.semesterSubject.semester.id=?2")
	 List<SimpleStudentCourseSubjectDto> getListSimpleByStudent(Long studentId,Long semesterId);
	 
	 /**
	  * Zero disables a filter: with studentId 0 the test ?1=0 is true for every row, so all
	  * students match. Passing null instead matches nothing, since both comparisons are unknown in
	  * SQL. Only root course subjects are read, and rows with subjectStatus -4 are dropped while
	  * null statuses stay.
	  */
	 @Query("select new com.calrerix.education.dto.simple.StudentCourseSubjectCancelDto(d) from  StudentCourseSubject d  where d.courseSubject.parent is null AND (d.subjectStatus <> -4 OR d.subjectStatus is null)  AND (d.student.id=?1 OR ?1=0 ) and (d.courseSubject.semesterSubject.semester.id=?2 OR ?2=0 ) AND (d.courseSubject.semesterSubject.registerPeriod.id=?3 OR ?3=0)")
	 List<StudentCourseSubjectCancelDto> getListCancelCourseSubjectByStudent(Long studentId,Long semesterId,Long registerPeriodId);
	 

	 /**
	  * Student and training base are always required. The register period differs from the usual
	  * zero wildcard: 0 selects only rows whose semesterSubject has no register period, so
	  * semesterId 0 with registerPeriodId 0 returns the student's period-less root rows in that
	  * base across all semesters.
	  */
	 @Query("select d from  StudentCourseSubject d  where d.courseSubject.parent is null  AND (d.student.id=?1) AND (d.courseSubject.semesterSubject.semester.id=?2 OR ?2=0 ) AND (d.courseSubject.semesterSubject.registerPeriod.id=?3 OR (?3=0 AND d.courseSubject.semesterSubject.registerPeriod is null)) AND (d.courseSubject.trainingBase.id=?4) ")
	 List<StudentCourseSubject> getListStudentCourseSubjectBySemesterAndPeriod(Long studentId,Long semesterId,Long registerPeriodId,Long trainingBaseId);
	 
	 /**
	  * Same filter as getListByStudentFull, mapped through the one-argument DTO constructor.
	  */
	 @Query("select new com.calrerix.education.dto.StudentCourseSubjectDto(d) from StudentCourseSubject d where d.student.id=?1 and d.courseSubject.semesterSubject.semester.id=?2")
	 List<StudentCourseSubjectDto> getListByStudent(Long studentId, Long semesterId);
	 
	 
	 @Query("select new com.calrerix.education.dto.StudentCourseSubjectDto(d) from StudentCourseSubject d where d.student.id=?1 and d.courseSubject.semesterSubject.id=?2")
	 List<StudentCourseSubjectDto> getByStudentAndSubjectSemester(Long studentId, Long semesterSubjectId);
	 
	 
	 @Query("select d from StudentCourseSubject d where d.student.id=?1 and d.courseSubject.semesterSubject.semester.id=?2")
	 List<StudentCourseSubject> getListByStudentFull(Long studentId, Long semesterId);
	 
	 /**
	  * Applies the same whole-semester-inside-the-range rule as
	  * getListEntityByStudentAndSemesterTime.
	  */
	 @Query("select d from StudentCourseSubject d where d.student.id=?1 and d.courseSubject.semesterSubject.semester.startDate>=?2 and d.courseSubject.semesterSubject.semester.endDate<=?3")
	 List<StudentCourseSubject> getListByStudentFullBySemesterTime(Long studentId, Date  startDate,Date endDate);
	 
	 /**
	  * courseSubjectType must match exactly, which picks one kind of section within the semester
	  * subject.
	  */
	 @Query("select d from StudentCourseSubject d where d.student.id=?1 and d.courseSubject.semesterSubject.id=?2 and d.courseSubject.courseSubjectType=?3")
	 List<StudentCourseSubject> getListByStudentSemesteSubjectAndCourseType(Long studentId, Long semesterSubjectId,int courseSubjectType);
	 
	 @Query("select d from StudentCourseSubject d where d.student.id=?1 and d.courseSubject.semesterSubject.id=?2")
	 List<StudentCourseSubject> getListByStudentAndSemesteSubject(Long studentId, Long semesterSubjectId);
	//Get root courses of subject that student registered
	 @Query("select d from StudentCourseSubject d where d.student.id=?1 and d.courseSubject.semesterSubject.subject.id=?2 and d.courseSubject.parent is null")
	 List<StudentCourseSubject> getListRootCourseByStudentAndSubject(Long studentId, Long subjectId);
	 
	 //Get all course of subject that student registered
		 @Query("select d from StudentCourseSubject d where d.student.id=?1 and d.courseSubject.semesterSubject.subject.id=?2")
		 List<StudentCourseSubject> getListByStudentAndSubject(Long studentId, Long subjectId);
		 
	 /**
	  * List form of findByCourseSubjectIdAndStudentId with the parameter order reversed: student
	  * first, course subject second.
	  */
	 @Query("select d from StudentCourseSubject d where d.student.id=?1 and d.courseSubject.id=?2")
	 List<StudentCourseSubject> getListByStudentCourseSubjectId(Long studentId, Long courseSubjectId);
	 
	 /**
	  * Subject and semester are matched separately, so rows from every semesterSubject of that
	  * subject in that semester are returned, child course subjects included.
	  */
	 @Query("select d from StudentCourseSubject d where d.student.id=?1 and d.courseSubject.semesterSubject.subject.id=?2 and d.courseSubject.semesterSubject.semester.id=?3 ")
	 List<StudentCourseSubject> getListByStudentSubjectAndSemester(Long studentId, Long subjectId, Long semesterId);
		 
	 @Modifying
	 @Query("delete from StudentCourseSubject d where d.student.id=?1 and d.courseSubject.id in (select cs.id from CourseSubject cs where cs.semesterSubject.id=?2)") 
	 int deleteByStudentSemesterSubjectId(Long studentId,Long semesterSubjectId);
	 
	 /**
	  * Counts rows, not distinct students, and includes child course subjects;
	  * getNumberStudentBySemesterSubjectId counts root rows only.
	  */
	 @Query("select count(*) from StudentCourseSubject d where d.courseSubject.semesterSubject.semester.id=?1 and d.courseSubject.semesterSubject.subject.id=?2")
	 int getNumberStudentBySemesterSubject(Long semesterId,Long subjectId);
	 
	 
	 /**
	  * Each zero id disables its filter, and all zeros count every root row in the table. Only
	  * root course rows are counted, so a student in two matching root courses adds 2.
	  */
	 @Query("select count(*) from StudentCourseSubject d where (d.courseSubject.semesterSubject.semester.id=?1 or ?1=0) and (d.courseSubject.semesterSubject.subject.id=?2 or ?2=0) and (d.courseSubject.semesterSubject.registerPeriod.id=?3 or ?3=0) and (d.courseSubject.semesterSubject.courseyear.id=?4 or ?4=0) and d.courseSubject.parent is null")
	 int getNumberStudentById(Long semesterId,Long subjectId,Long registerPeriodId,Long courseYearId);
	 
	 @Query("select count(*) from StudentCourseSubject d where d.courseSubject.semesterSubject.id=?1 and d.courseSubject.parent is null")
	 int getNumberStudentBySemesterSubjectId(Long semesterSubjectId);
	 
	 /**
	  * Removes every student's registrations in all course subjects of the semester subject, with
	  * the same bulk delete behaviour as deleteByStudentSemesterSubjectId.
	  */
	 @Modifying
	 @Query("delete from StudentCourseSubject d where d.courseSubject.id in (select cs.id from CourseSubject cs where cs.semesterSubject.id=?1)") 
	 int deleteBySemesterSubjectId(Long semesterSubjectId);
	 
	 /**
	  * Uses the JPQL short form without from; removes all registrations of one course subject and
	  * returns how many rows went.
	  */
	 @Modifying
	 @Query("delete StudentCourseSubject d where d.courseSubject.id=?1") 
	 int deleteStudentByCourseSubjectId(Long courseSubjectId);
	 
	 
	 /**
	  * Returns one row for the semester over its root rows. Credits are summed per registration
	  * row, so two students each taking one 3-credit subject give 6 credits and a student count of
	  * 2. The semester filter leaves a single fee per credit, and max carries it into the
	  * aggregate. Returns null when the semester has no root rows.
	  */
	 @Query("select new com.calrerix.education.dto.TuitionSummaryPerSemesterDto(d.courseSubject.semesterSubject.semester.id,sum(d.courseSubject.semesterSubject.subject.numberOfCredit),max(d.courseSubject.semesterSubject.semester.tuitionFeePerCredit),count(distinct d.student.id)) from StudentCourseSubject d where d.courseSubject.semesterSubject.semester.id=?1 and d.courseSubject.parent is null  GROUP BY d.courseSubject.semesterSubject.semester.id")
	 TuitionSummaryPerSemesterDto getTotalTuitionEachSemester(Long semesterId);
	 /**
	  * One DTO per student: a student with root rows of 3 and 2 credits gets 5, together with the
	  * semester's fee per credit.
	  */
	 @Query("select new com.calrerix.education.dto.StudentCourseSubjectDto(d.student,sum(d.courseSubject.semesterSubject.subject.numberOfCredit),max(d.courseSubject.semesterSubject.semester.tuitionFeePerCredit)) from StudentCourseSubject d where d.courseSubject.semesterSubject.semester.id=?1 and d.courseSubject.parent is null group by d.student")
	 List<StudentCourseSubjectDto> getListStudentTuitionInfoBySemester(Long semesterId);
	 
	 /**
	  * Restricted to semester subjects whose isFeeBySubject is null or false. Together with
	  * getListTuitionInfoBySemesterSubjectOnly, it splits a semester's root rows by how their fee
	  * is charged.
	  */
	 @Query("select new com.calrerix.education.dto.TuitionSummaryPerSemesterDto(d.courseSubject.semesterSubject.semester.id,sum(d.courseSubject.semesterSubject.subject.numberOfCredit),max(d.courseSubject.semesterSubject.semester.tuitionFeePerCredit),count(distinct d.student.id)) from StudentCourseSubject d where d.courseSubject.semesterSubject.semester.id=?1 and d.courseSubject.parent is null and (d.courseSubject.semesterSubject.isFeeBySubject is null or d.courseSubject.semesterSubject.isFeeBySubject = false ) GROUP BY d.courseSubject.semesterSubject.semester.id")
	 TuitionSummaryPerSemesterDto getTuitionInfoBySemesterOnly(Long semesterId);
	 
	 /**
	  * One row per semester subject charged by subject. Each row carries that semester subject's
	  * tuitionFee instead of the semester's per-credit fee, plus its credit sum, its distinct
	  * student count and the subject name.
	  */
	 @Query("select new com.calrerix.education.dto.TuitionSummaryPerSemesterSubjectDto(d.courseSubject.semesterSubject.id,d.courseSubject.semesterSubject.semester.id,d.courseSubject.semesterSubject.subject.id,sum(d.courseSubject.semesterSubject.subject.numberOfCredit),max(d.courseSubject.semesterSubject.tuitionFee), count(distinct d.student.id),d.courseSubject.semesterSubject.subject.subjectName) from StudentCourseSubject d where d.courseSubject.semesterSubject.semester.id=?1 and d.courseSubject.semesterSubject.isFeeBySubject = true and d.courseSubject.parent is null group by d.courseSubject.semesterSubject")
	 List<TuitionSummaryPerSemesterSubjectDto> getListTuitionInfoBySemesterSubjectOnly(Long semesterId);
	 
	 
	 
	 /**
	  * Same semester totals as getTotalTuitionEachSemester, counting only students whose
	  * enrollment class matches.
	  */
	 @Query("select new com.calrerix.education.dto.TuitionSummaryPerSemesterDto(d.courseSubject.semesterSubject.semester.id,sum(d.courseSubject.semesterSubject.subject.numberOfCredit),d.courseSubject.semesterSubject.semester.tuitionFeePerCredit,count(distinct d.student.id)) from StudentCourseSubject d where d.courseSubject.semesterSubject.semester.id=?1 and d.courseSubject.parent is null and d.student.enrollmentClass.id =?2")
	 TuitionSummaryPerSemesterDto getTotalTuitionEachSemesterAndEnrollmentClass(Long semesterId, Long enrollmentClassId);
	 
	 /**
	  * Per-student credit totals as in getListStudentTuitionInfoBySemester, limited to students of
	  * one enrollment class.
	  */
	 @Query("select new com.calrerix.education.dto.StudentCourseSubjectDto(d.student,sum(d.courseSubject.semesterSubject.subject.numberOfCredit),max(d.courseSubject.semesterSubject.semester.tuitionFeePerCredit)) from StudentCourseSubject d where d.courseSubject.semesterSubject.semester.id=?1 and d.courseSubject.parent is null and d.student.enrollmentClass.id =?2 group by d.student")
	 List<StudentCourseSubjectDto> getListStudentTuitionInfoBySemesterAndEnrollmentClass(Long semesterId, Long enrollmentClassId);
	 
	 /**
	  * Counts distinct students with any row in the semester, root or child, so a student in
	  * several courses counts once.
	  */
	 @Query("select count(distinct d.student.id) from StudentCourseSubject d where d.courseSubject.semesterSubject.semester.id=?1")
	 long countRegisterStudentInSemester(Long semesterId);
	 
	 @Query("select new com.calrerix.education.dto.StudentCourseSubjectDto(d) from StudentCourseSubject d where d.courseSubject.semesterSubject.subject.id=?1 and d.student.id =?2")
	 List<StudentCourseSubjectDto> getListSubjectByStudent(Long subjectId, Long studentId);
	 
	 /**
	  * Every registration of the student outside the given semester, covering earlier and later
	  * semesters alike.
	  */
	 @Query("select new com.calrerix.education.dto.StudentCourseSubjectDto(d) from StudentCourseSubject d where d.courseSubject.semesterSubject.semester.id <> ?1 and d.student.id =?2")
	 List<StudentCourseSubjectDto> getListSubjectByStudentNotInThisSemeseter(Long semesterId, Long studentId);

	 //get list subject registered in semesters ending on or before the date
	 @Query("select  d  from StudentCourseSubject d  where  d.courseSubject.semesterSubject.semester.endDate <= ?2  and d.student.id =?1  order by d.courseSubject.semesterSubject.subject.id, d.courseSubject.semesterSubject.semester.endDate desc")
	 List<StudentCourseSubject> getListSubjectRegistedBeforeDate(Long studentId, Date date);
	 
		/**
		 * Paged per-student statistics over root rows, using the zero-wildcard filters and the -4
		 * subjectStatus exclusion. The count is over rows, so two root rows of the same subject
		 * count as 2.
		 */
		@Query("SELECT new com.calrerix.education.dto.view.ViewStudentCourseSubjectDto(d.student,SUM(d.courseSubject.semesterSubject.subject.numberOfCredit),COUNT(d.courseSubject.semesterSubject.subject.id))"
				+ "  FROM StudentCourseSubject d  WHERE d.courseSubject.parent is null  AND (d.courseSubject.semesterSubject.semester.id=?1 OR ?1=0)" 
				+ "  AND (d.student.enrollmentClass.courseyear.id = ?2 or ?2 = 0)" 
				+ "  and (d.student.enrollmentClass.department.id = ?3 or ?3 = 0)"  
				+ "  and (d.student.enrollmentClass.speciality.id = ?4 or ?4 = 0)"
				+ "  and (d.student.enrollmentClass.id = ?5 or ?5 = 0)"
				+ "  and (d.subjectStatus is null or d.subjectStatus !=-4)"
				+ "  GROUP BY d.student")
		Page<ViewStudentCourseSubjectDto> studentEnrollmentStatistic(Long semesterId,Long courseYearId,Long departmentId,Long specialityId,Long enrollmentClassId, Pageable pageable);
		
		/**
		 * Unpaged form of studentEnrollmentStatistic that applies no subjectStatus filter, so its
		 * totals can be higher than the paged ones for the same arguments.
		 */
		@Query("SELECT new com.calrerix.education.dto.view.ViewStudentCourseSubjectDto(d.student,SUM(d.courseSubject.semesterSubject.subject.numberOfCredit),COUNT(d.courseSubject.semesterSubject.subject.id)) "
				+ " FROM StudentCourseSubject d  WHERE d.courseSubject.parent is null  AND (d.courseSubject.semesterSubject.semester.id=?1 OR ?1=0)" 
				+ "  AND (d.student.enrollmentClass.courseyear.id = ?2 or ?2 = 0)" 
				+ "  and (d.student.enrollmentClass.department.id = ?3 or ?3 = 0)"  
				+ "  and (d.student.enrollmentClass.speciality.id = ?4 or ?4 = 0)"
				+ "  and (d.student.enrollmentClass.id = ?5 or ?5 = 0)"
				+ "  GROUP BY d.student")
		List<ViewStudentCourseSubjectDto> getAllStudentEnrollmentStatistic(Long semesterId,Long courseYearId,Long departmentId,Long specialityId,Long enrollmentClassId);
		
		/**
		 * Returns a single row of totals over all matching students: a credit sum over rows, a
		 * count of distinct subjects and a count of distinct students. The enrollment class filter
		 * comes last in the string but works like the other zero-wildcard filters.
		 */
		@Query("SELECT new com.calrerix.education.dto.StudentEnrollmentStatisticDto(SUM(d.courseSubject.semesterSubject.subject.numberOfCredit),COUNT(DISTINCT d.courseSubject.semesterSubject.subject.id),COUNT(DISTINCT d.student.id)) " 
				+ " FROM StudentCourseSubject d  WHERE d.courseSubject.parent is null  AND (d.courseSubject.semesterSubject.semester.id=?1 OR ?1=0)" 
				+ "  AND (d.student.enrollmentClass.courseyear.id = ?2 or ?2 = 0)" 
				+ "  and (d.student.enrollmentClass.department.id = ?3 or ?3 = 0)"  
				+ "  and (d.student.enrollmentClass.speciality.id = ?4 or ?4 = 0)"
				+ "  and (d.subjectStatus is null or d.subjectStatus !=-4)" 
				+ "  and (d.student.enrollmentClass.id = ?5 or ?5 = 0) ")
		StudentEnrollmentStatisticDto getStudentEnrollmentStatisticDto(Long semesterId, Long courseYearId, Long departmentId, Long specialityId,Long enrollmentClassId);
		
		/**
		 * Lists every row of the course subject as DTOs, whatever its subjectStatus.
		 */
		@Query("select new com.calrerix.education.dto.StudentCourseSubjectDto(d) from StudentCourseSubject d where d.courseSubject.id = ?1")
		List<StudentCourseSubjectDto> getListStudentCourseSubjectBy(Long courseSubjectId);
		
		/**
		 * Matches the student's rows on child course subjects of the given parent, not the row on
		 * the parent itself.
		 */
		@Query("from StudentCourseSubject d where d.courseSubject.parent.id = ?1 and d.student.id=?2")
		List<StudentCourseSubject> getStudentCourseSubjectByParent(Long parentCourseSubjectId, Long studentId);
		
		@Query("from StudentCourseSubject d where d.courseSubject.id = ?1 and d.student.id=?2")
		List<StudentCourseSubject> getStudentCourseSubjectByCourseSubject(Long courseSubjectId, Long studentId);
		
		/**
		 * Deletes the same set that getStudentCourseSubjectByParent reads and leaves the student's
		 * row on the parent course subject in place; the bulk delete behaviour above applies.
		 */
		@Modifying
		@Query("delete from StudentCourseSubject d where d.courseSubject.id in (select cs.id from CourseSubject cs where cs.parent.id = ?1) and d.student.id=?2")
		public void deleteStudentCourseSubjectByParent(Long parentCourseSubjectId, Long studentId);
		
		/**
		 * Removes one student's rows in one course subject; run together with
		 * deleteStudentCourseSubjectByParent, it clears the student from a parent and its
		 * children.
		 */
		@Modifying
		@Query("delete from StudentCourseSubject d where d.courseSubject.id = ?1 and d.student.id=?2")
		public void deleteStudentCourseSubjectByCourseSubject(Long courseSubjectId, Long studentId);
		
		/**
		 * Reads StudentTuitionFeeCalculateDetail entities linked to the course subject, not
		 * StudentCourseSubject rows, through this repository.
		 */
		@Query("from StudentTuitionFeeCalculateDetail d where d.courseSubject.id = ?1")
		List<StudentTuitionFeeCalculateDetail> getListStudentTuitionFeeCalculateDetail(Long courseSubjectId);

		/**
		 * Builds call-roll DTOs for the course subject, sorted by first name only.
		 */
		@Query("select new com.calrerix.education.dto.StudentCourseSubjectCallRollDto(d) from StudentCourseSubject d where d.courseSubject.id=?1 order by d.student.firstName asc")
		List<StudentCourseSubjectCallRollDto> getAllByStudentCourseSubjectCallRollDto(Long courseSubjectId); 
		
		/**
		 * Sums credits over the student's root rows in the semester; SQL SUM over no rows yields
		 * null, so callers must check the Integer before unboxing it.
		 */
		@Query("select  sum(d.courseSubject.semesterSubject.subject.numberOfCredit) from StudentCourseSubject d where d.courseSubject.semesterSubject.semester.id=?1 and d.courseSubject.parent is null and d.student.id =?2 ")
		Integer sumNumberOfCreditStudentSemester(Long semesterId, Long studentId);
		
		/**
		 * Same credit sum over all semesters, and likewise null when the student has no root rows.
		 */
		@Query("select  sum(d.courseSubject.semesterSubject.subject.numberOfCredit) from StudentCourseSubject d where d.courseSubject.parent is null and d.student.id =?1 ")
		Integer sumNumberOfCreditStudent( Long studentId);
		
		/**
		 * Counts credits only for subjects whose isCalculateMark is 1 and that appear in the
		 * program's ProgramSubject list; returns null when nothing matches.
		 */
		@Query("select  sum(d.courseSubject.semesterSubject.subject.numberOfCredit) from StudentCourseSubject d where  d.courseSubject.semesterSubject.subject.isCalculateMark=1 and d.courseSubject.semesterSubject.semester.id=?1 and d.courseSubject.parent is null and d.student.id =?2 and d.courseSubject.semesterSubject.subject.id in (select ps.subject.id from ProgramSubject ps where ps.program.id=?3) ")
		Integer sumNumberOfCreditStudentSemesterInProgram(Long semesterId, Long studentId,Long programId);

		@Query("select d from StudentCourseSubject d where d.student.id=?1 order by d.student.firstName asc , d.student.lastName asc")
		List<StudentCourseSubject> getAllByStudent(Long studentId);
		
		@Query("select  sum(d.id) from StudentCourseSubject d where   d.courseSubject.semesterSubject.subject.id=?1 and d.courseSubject.parent is null and d.student.id in (select ps.student.id from StudentEducationProgram ps where ps.program.id=?2) ")
		Integer sumStudentCourseSubject(Long subjectId, Long programId);
}
