/*
 * Repository for StudentSemesterSubjectExam rows, which link a student to a semester subject exam
 * and optionally a course subject. It offers existence counts, a single lookup, a paged DTO
 * listing per exam, and the student ids registered in an exam period.
 */
package com.calrerix.education.repository;

import com.calrerix.education.domain.StudentSemesterSubjectExam;
import com.calrerix.education.dto.StudentSemesterSubjectExamDto;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

@Repository
public interface StudentSemesterSubjectExamRepository extends JpaRepository<StudentSemesterSubjectExam, Long> {
	/**
	 * A count of 0 means the student has no entry for that exam and course subject; the result is
	 * never null.
	 */
	@Query("select count(*) from StudentSemesterSubjectExam se where se.student.id=?1 and se.semesterSubjectExam.id=?2 and se.studentCourseSubject.id=?3")
	Long countStudentSemesterSubjectExam(Long studentId, Long semesterSubjectExamId,Long studentCourseSubjectId);
	/**
	 * Overload that ignores the course subject and counts every entry of the student for the exam.
	 */
	@Query("select count(*) from StudentSemesterSubjectExam se where se.student.id=?1 and se.semesterSubjectExam.id=?2")
	Long countStudentSemesterSubjectExam(Long studentId, Long semesterSubjectExamId);
	/**
	 * Pages the DTOs of one exam; the Pageable controls the page size and the sort.
	 */
	@Query("select new com.calrerix.education.dto.StudentSemesterSubjectExamDto(se) from StudentSemesterSubjectExam se where se.semesterSubjectExam.id=?1 ")
	Page<StudentSemesterSubjectExamDto> getStudentSemesterSubjectExamDto(Long semesterSubjectExamId,Pageable pageable);
	@Query("select se from StudentSemesterSubjectExam se where se.student.id=?1 and se.semesterSubjectExam.id=?2 and se.studentCourseSubject.id=?3")
	StudentSemesterSubjectExam getStudentSemesterSubjectExam(Long studentId, Long semesterSubjectExamId,Long studentCourseSubjectId);
	/**
	 * Follows each entry's exam to its register period and returns each student id once, however
	 * many exams that student has in the period.
	 */
	@Query("select distinct student.id from StudentSemesterSubjectExam se where se.semesterSubjectExam.examRegisterPeriod.id=?1")
	List<Long> getListStudentIdByExamPeriod(Long examRegisterPeriodId);

}
