/*
 * Queries the fee records created when a student cancels a course subject. Most filters go through
 * courseSubject, then semesterSubject, to reach the semester and register period. The last two
 * queries share one WHERE clause: one returns the active rows and the other counts them.
 */
package com.calrerix.education.repository;

import com.calrerix.education.domain.StudentCourseSubjectCancelFee;
import com.calrerix.education.dto.simple.StudentCourseSubjectCancelDto;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

@Repository
public interface StudentCourseSubjectCancelFeeRepository extends JpaRepository<StudentCourseSubjectCancelFee, Long> {

    /**
     * Filters by both course subject and student, although the name mentions only the course
     * subject.
     */
    @Query("SELECT c FROM StudentCourseSubjectCancelFee c WHERE c.courseSubject.id=?1 AND c.student.id=?2")
    List<StudentCourseSubjectCancelFee> getListByCourseSubjectId(Long courseSubjectId, Long studentId);

    /**
     * Voided rows are included. A semesterId or registerPeriodId of 0 disables that filter.
     */
    @Query("SELECT new com.calrerix.education.dto.simple.StudentCourseSubjectCancelDto(c) FROM StudentCourseSubjectCancelFee c WHERE c.student.id=?1 "
            + " AND (c.courseSubject.semesterSubject.semester.id=?2 OR ?2=0) "
            + " AND (c.courseSubject.semesterSubject.registerPeriod.id=?3 OR ?3=0)")
    List<StudentCourseSubjectCancelDto> getListBy(Long studentId, Long semesterId, Long registerPeriodId);

    /**
     * Rows count as active when voided is null or false. A real registerPeriodId matches that
     * period. A value of 0 or null matches only semester subjects that have no register period, so
     * (student 7, semester 0, period 0, subject 3) finds subject 3 fees outside any register
     * period.
     */
    @Query("SELECT c FROM StudentCourseSubjectCancelFee c  WHERE (c.voided is null or c.voided = false)  AND c.student.id=?1 "
            + " AND (c.courseSubject.semesterSubject.semester.id=?2 OR ?2=0) "
            + " AND (c.courseSubject.semesterSubject.registerPeriod.id=?3 OR ((?3=0 OR ?3 is null) AND c.courseSubject.semesterSubject.registerPeriod is null)) "
            + " AND c.courseSubject.id=?4 ")
    List<StudentCourseSubjectCancelFee> getListBy(Long studentId, Long semesterId, Long registerPeriodId, Long courseSubjectId);

    /**
     * Counts the rows that the four-argument getListBy returns, using the same voided and
     * register-period rules.
     */
    @Query("SELECT count(c.id) FROM StudentCourseSubjectCancelFee c  WHERE (c.voided is null or c.voided = false) AND c.student.id=?1 "
            + " AND (c.courseSubject.semesterSubject.semester.id=?2 OR ?2=0) "
            + " AND (c.courseSubject.semesterSubject.registerPeriod.id=?3 OR ((?3=0 OR ?3 is null) AND c.courseSubject.semesterSubject.registerPeriod is null)) "
            + " AND c.courseSubject.id=?4 ")
    Long countBy(Long studentId, Long semesterId, Long registerPeriodId, Long courseSubjectId);
}
