/*
 * Fetches a student's semester summary row by its id or by the student and semester pair.
 */
package com.calrerix.education.repository;

import com.calrerix.education.domain.StudentSemesterSummary;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

@Repository
public interface StudentSemesterSummaryRepository extends JpaRepository<StudentSemesterSummary, Long> {

    @Query("select u from StudentSemesterSummary u  where u.id = ?1")
    StudentSemesterSummary findById(Long id);

    /**
     * At most one row is expected; no match returns null.
     */
    @Query("select u from StudentSemesterSummary u  where u.student.id = ?1 and u.semester.id=?2")
    StudentSemesterSummary findByStudentAndSemesterId(Long studentId,Long semesterId);


}
