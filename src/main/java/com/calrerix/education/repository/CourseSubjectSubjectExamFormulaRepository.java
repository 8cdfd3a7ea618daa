/*
 * Reads formula rows tying a course subject to a subject exam. Lookups return either entities or
 * DTOs, by course subject alone or by course subject and exam together. A count reports how many
 * rows exist across several course subjects for one exam.
 */
package com.calrerix.education.repository;

import com.calrerix.education.domain.CourseSubjectSubjectExamFormula;
import com.calrerix.education.dto.CourseSubjectSubjectExamFormulaDto;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

@Repository
public interface CourseSubjectSubjectExamFormulaRepository extends JpaRepository<CourseSubjectSubjectExamFormula, Long> {
    /**
     * Returns managed entities that callers can edit within a transaction.
     */
    @Query("select u from CourseSubjectSubjectExamFormula u  where u.courseSubject.id = ?1 and u.subjectExam.id=?2")
    List<CourseSubjectSubjectExamFormula> getByCourseSubjectExamId(Long courseSubjectId, Long subjectExamId);

    /**
     * Overload without an exam filter, returning formulas for every exam of the course subject.
     */
    @Query("select u from CourseSubjectSubjectExamFormula u  where u.courseSubject.id = ?1")
    List<CourseSubjectSubjectExamFormula> getByCourseSubjectExamId(Long courseSubjectId);

    /**
     * DTO counterpart of the two-argument entity lookup.
     */
    @Query("select new com.calrerix.education.dto.CourseSubjectSubjectExamFormulaDto(u) from CourseSubjectSubjectExamFormula u  where u.courseSubject.id = ?1 and u.subjectExam.id=?2")
    List<CourseSubjectSubjectExamFormulaDto> getByCourseSubjectExamIdDto(Long courseSubjectId, Long subjectExamId);

    @Query("select new com.calrerix.education.dto.CourseSubjectSubjectExamFormulaDto(u) from CourseSubjectSubjectExamFormula u  where u.courseSubject.id = ?1")
    List<CourseSubjectSubjectExamFormulaDto> getByCourseSubjectExamIdDto(Long courseSubjectId);

    /**
     * Counts formula rows across all listed course subjects for one exam. For example, ids [1, 2]
     * with two rows for 1 and none for 2 give 2, and 0 means none are configured.
     */
    @Query("select count(u) from CourseSubjectSubjectExamFormula u  where u.courseSubject.id in ?1 and u.subjectExam.id=?2")
    int countByListCourseSubjectExamIdDto(List<Long> courseSubjectIds, Long subjectExamId);
}
