/*
 * Reads the history records for one course subject, on top of the inherited JPA create, read,
 * update and delete methods.
 */
package com.calrerix.education.repository;

import com.calrerix.education.domain.StudentCourseSubjectHistory;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

@Repository
public interface StudentCourseSubjectHistoryRepository extends JpaRepository<StudentCourseSubjectHistory, Long> {
    /**
     * Returns every history row of the course subject in no set order, or an empty list when there
     * are none.
     */
    @Query("select d from StudentCourseSubjectHistory d where d.courseSubject.id=?1")
    List<StudentCourseSubjectHistory> getListByCourseSubject(Long courseSubjectId);
}
