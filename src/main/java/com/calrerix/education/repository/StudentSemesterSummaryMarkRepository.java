/*
 * Looks up per-student, per-semester summary mark rows, either whole or as single mark and credit
 * columns, through JPQL queries keyed by student, semester or school year.
 */
package com.calrerix.education.repository;

import com.calrerix.education.domain.StudentSemesterSummaryMark;
import com.calrerix.education.dto.StudentSemesterSummaryMarkDto;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

@Repository
public interface StudentSemesterSummaryMarkRepository extends JpaRepository<StudentSemesterSummaryMark, Long> {
    @Query("select u from StudentSemesterSummaryMark u  where u.id = ?1")
    StudentSemesterSummaryMark findById(Long id);

    /**
     * Expects at most one summary per student and semester. A second matching row makes Spring
     * Data throw, and no match gives null.
     */
    @Query("select u from StudentSemesterSummaryMark u  where u.student.id = ?1 and u.semester.id=?2 order by u.semester.ordinalNumbers asc")
    StudentSemesterSummaryMark findByStudentAndSemesterId(Long studentId, Long semesterId);

    /**
     * Pages through every summary as DTOs, with paging and sorting taken from the Pageable.
     */
    @Query("select new com.calrerix.education.dto.StudentSemesterSummaryMarkDto(ch) from StudentSemesterSummaryMark ch")
    Page<StudentSemesterSummaryMarkDto> getListStudentSemesterSummaryMarkse(Pageable pageable);

    @Query("select u.totalCredit from StudentSemesterSummaryMark u  where u.student.id = ?1 and u.semester.id=?2")
    int totalCredit(Long studentId, Long semesterId);

    @Query("select u from StudentSemesterSummaryMark u  where u.student.id = ?1")
    List<StudentSemesterSummaryMark> findByStudentId(Long studentId);

    /**
     * The Double wrapper lets a missing row come back as null.
     */
    @Query("select u.learningMark from StudentSemesterSummaryMark u  where u.student.id = ?1 and u.semester.id=?2")
    Double getLearningMark(Long studentId,Long semesterId);

    @Query("select u.learningMark4 from StudentSemesterSummaryMark u  where u.student.id = ?1 and u.semester.id=?2")
    Double getLearningMark4(Long studentId,Long semesterId);

    /**
     * Covers every semester of the school year, in semester ordinal order, so earlier semesters
     * come first.
     */
    @Query("select u from StudentSemesterSummaryMark u  where u.student.id = ?1 and u.semester.schoolYear.id=?2 order by u.semester.ordinalNumbers asc")
    List<StudentSemesterSummaryMark>findByStudentAndschoolYearId(Long studentId,Long schoolYearId);
}
