/*
 * Finds the study alert levels assigned to students, by student, by semester, by alert level, or
 * for a whole enrollment class under one alert condition.
 */
package com.calrerix.education.repository;

import com.calrerix.education.domain.StudentStudyAlertLevel;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

@Repository
public interface StudentStudyAlertLevelRepository extends JpaRepository<StudentStudyAlertLevel, Long> {
    /**
     * The overloads narrow step by step from student to semester to alert level.
     */
    @Query("select ssa from StudentStudyAlertLevel ssa  where ssa.student.id = ?1")
    List<StudentStudyAlertLevel> findByStudentEntity(Long studentId);

    @Query("select ssa from StudentStudyAlertLevel ssa  where ssa.student.id = ?1 and ssa.semester.id=?2")
    List<StudentStudyAlertLevel> findByStudentEntity(Long studentId,Long semesterId);

    /**
     * Spring Data throws if one student has the same alert level twice in a semester.
     */
    @Query("select ssa from StudentStudyAlertLevel ssa  where ssa.student.id = ?1 and ssa.semester.id=?2 and ssa.studyAlertLevel.id=?3")
    StudentStudyAlertLevel findByStudentEntity(Long studentId,Long semesterId,Long studyAlertLevelId);

    // A study level of 0 matches any alert level
    @Query("select ssa from StudentStudyAlertLevel ssa  where (ssa.status=1 or ssa.status is null) and ssa.student.enrollmentClass.id = ?1 and ssa.semester.id=?2  and ssa.studyAlertCondition.id=?3 and (ssa.studyAlertLevel.id=?4 or ?4 = 0) ")
    List<StudentStudyAlertLevel> findByEnrollmentClass(Long enrollmentClassId,Long semesterId,Long studyAlertConditionId,Long studyLevelId );
}
