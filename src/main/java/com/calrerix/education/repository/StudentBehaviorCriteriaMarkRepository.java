/*
 * Loads the marks a student received for each behaviour criterion. One query fetches a single mark
 * for a semester behaviour record and a criterion. The other fetches every mark whose criterion
 * belongs to a given course year and semester.
 */
package com.calrerix.education.repository;

import com.calrerix.education.domain.StudentBehaviorCriteriaMark;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;

public interface StudentBehaviorCriteriaMarkRepository extends JpaRepository<StudentBehaviorCriteriaMark, Long> {
    /**
     * Expects at most one mark per pair of semester behaviour record and criterion. No match gives
     * null, and more than one match makes Spring Data throw an exception.
     */
    @Query("select s from StudentBehaviorCriteriaMark s where s.studentSemesterBehaviorMark.id = ?1 and s.behaviorMarkCriteria.id=?2 ")
    StudentBehaviorCriteriaMark getByStudentSemesterBehaviorMarkIdAndBehaviorMarkCriteriaId(Long studentSemesterBehaviorMarkId, Long behaviorMarkCriteriaId);

    /**
     * The subquery first collects the ids of criteria defined for the course year and semester,
     * then returns all student marks on those criteria. The first argument is compared with the
     * criterion's courseYear id.
     */
    @Query("select s from StudentBehaviorCriteriaMark s where s.behaviorMarkCriteria.id IN ( SELECT DISTINCT bmc.id from BehaviorMarkCriteria bmc WHERE bmc.courseYear.id = ?1 AND bmc.semester.id = ?2 ) ")
    List<StudentBehaviorCriteriaMark> getByschoolYearIdAndsemesterId(Long schoolYearId, Long semesterId);
}
