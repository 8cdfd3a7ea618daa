/*
 * Finds SemesterSubjectExam rows by semester, subject, exam round, register period, course year,
 * exam register period or semester subject, as entities or DTOs. The queries that fetch-join exam
 * rooms and test bags return the exam with both collections loaded. One query reads
 * StudentSemesterSubjectExam instead, to list as DTOs the students entered for one exam.
 */
package com.calrerix.education.repository;

import com.calrerix.education.domain.SemesterSubjectExam;
import com.calrerix.education.dto.SemesterSubjectExamDto;
import com.calrerix.education.dto.StudentSemesterSubjectExamDto;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

@Repository
public interface SemesterSubjectExamRepository extends JpaRepository<SemesterSubjectExam, Long>{
	@Query("select new com.calrerix.education.dto.SemesterSubjectExamDto(d) from SemesterSubjectExam d where d.semester.id=?1 and d.subject.id=?2")
	SemesterSubjectExamDto getSemesterSubjectExamDtoBySemesterAndSubject(Long semesterId, Long subjectId);

	/**
	 * Matches one exam round of a subject in a semester, with its rooms and test bags loaded.
	 */
	@Query("select d from SemesterSubjectExam d left join fetch d.semesterSubjectExamRooms r left join fetch d.testBags t where d.semester.id=?1 and d.subject.id=?2 and d.examRound=?3")
	SemesterSubjectExam getSemesterSubjectExamBySemesterAndSubject(Long semesterId, Long subjectId,Integer examRound);

	/**
	 * Same fetches as the query above, but picked by exam id.
	 */
	@Query("select d from SemesterSubjectExam d left join fetch d.semesterSubjectExamRooms r left join fetch d.testBags t where d.id=?1 ")
	SemesterSubjectExam getFetchAll(Long id);

	/**
	 * Loads only the rooms, without test bags.
	 */
	@Query("select d from SemesterSubjectExam d left join fetch d.semesterSubjectExamRooms where d.id=?1")
	SemesterSubjectExam getSemesterSubjectExamAndRoomById(Long id);

	/**
	 * An id of 0 turns off its filter, so semesterId 0 with subjectId 7 matches subject 7 in any
	 * semester; the exam round is always required.
	 */
	@Query("select d from SemesterSubjectExam d left join fetch d.semesterSubjectExamRooms r left join fetch d.testBags t where (d.semester.id=?1 or ?1=0)and (d.subject.id=?2 or ?2=0)and(d.registerPeriod.id=?3 or ?3=0) and (d.courseyear.id=?4 or ?4=0) and d.examRound=?5")
	SemesterSubjectExam getSemesterSubjectExamById(Long semesterId, Long subjectId,Long registerPeriodId, Long courseYearId,Integer examRound);

	/**
	 * Unlike the three-argument form, this one has no round filter and no fetches.
	 */
	@Query("select d from SemesterSubjectExam d where d.semester is not null and d.subject is not null and d.semester.id=?1 and d.subject.id=?2")
	SemesterSubjectExam getSemesterSubjectExamBySemesterAndSubject(Long semesterId, Long subjectId);
	
	@Query("select d from SemesterSubjectExam d where d.semester is not null and d.subject is not null and d.semester.id=?1 and d.subject.id=?2 and d.examRegisterPeriod.id=?3")
	SemesterSubjectExam getSemesterSubjectExamBySemesterSubjectAndExamPeriod(Long semesterId, Long subjectId, Long examRegisterPeriodId);
	
	/**
	 * Picks the exam by its semester subject link.
	 */
	@Query("select d from SemesterSubjectExam d where d.semesterSubject is not null and d.semesterSubject.id=?1 ")
	SemesterSubjectExam getSemesterSubjectExamBySemesterSubjectId(Long semesterSubjectId);
	@Query("select new com.calrerix.education.dto.SemesterSubjectExamDto(d) from SemesterSubjectExam d where d.examRegisterPeriod.id=?1 ")
	List<SemesterSubjectExamDto> getListByExamPeriod(Long examRegisterPeriodId);
	
	/**
	 * Reads StudentSemesterSubjectExam, not this repository's entity, and returns one DTO per
	 * student entry for the given exam.
	 */
	@Query("select new com.calrerix.education.dto.StudentSemesterSubjectExamDto(d) from StudentSemesterSubjectExam d where d.semesterSubjectExam.id=?1 ")
	List<StudentSemesterSubjectExamDto> getListStudentBySemesterSubjectExamId(Long semesterSubjectExamId);

}
