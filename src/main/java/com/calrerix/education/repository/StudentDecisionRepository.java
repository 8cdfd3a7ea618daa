/*
 * Queries the rows linking students to decisions, and returns entities, DTO lists, decision ids or
 * counts. The three counting queries share one filter (decision type, the student's enrollment
 * class, month of the decision date) and split it by gender: any gender, a given gender string, or
 * 'U'/no gender.
 */
package com.calrerix.education.repository;

import com.calrerix.education.domain.StudentDecision;
import com.calrerix.education.dto.StudentDecisionDto;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

@Repository
public interface StudentDecisionRepository extends JpaRepository<StudentDecision,Long> {
    /**
     * Single-result query: it returns null when no row matches, and Spring Data raises an error
     * when more than one row links the same student and decision.
     */
    @Query("select sdt from StudentDecision sdt where sdt.student.id =?1 and sdt.decision.id = ?2")
    StudentDecision findByStudentIdAndDecisionId(Long studentId,Long decisionId);

    @Query("select new com.calrerix.education.dto.StudentDecisionDto(sdt) from StudentDecision sdt where sdt.student.id = ?1 ")
    List<StudentDecisionDto> findAllByStudentId(Long id);
    @Query("select new com.calrerix.education.dto.StudentDecisionDto(sdt) from StudentDecision sdt where sdt.decision.id = ?1 ")
    List<StudentDecisionDto> getAllByDecisionId(Long decisionId);

    /**
     * MONTH compares only the month number, so month 3 counts decisions dated in March of any
     * year.
     */
    @Query("select DISTINCT count(sfc.id) from StudentDecision sfc  where (sfc.decision.studentDecisionType.id =?1 ) and sfc.student.enrollmentClass.id = ?2 and MONTH(sfc.decision.decisionDate)=?3 ")
    int totalStudentDecisionType(Long decisionTypeId,Long enrollmentClassId, int month);
    @Query("select DISTINCT count(sfc.id) from StudentDecision sfc  where (sfc.decision.studentDecisionType.id =?1 ) and sfc.student.enrollmentClass.id = ?2 and MONTH(sfc.decision.decisionDate)=?3 and sfc.student.gender=?4")
    int totalStudentDecisionType(Long decisionTypeId,Long enrollmentClassId, int month,String gender);
    /**
     * Counts students whose gender is 'U' or unset, which the gender-string overload cannot reach
     * with an equality test.
     */
    @Query("select DISTINCT count(sfc.id) from StudentDecision sfc  where (sfc.decision.studentDecisionType.id =?1 ) and sfc.student.enrollmentClass.id = ?2 and MONTH(sfc.decision.decisionDate)=?3 and (sfc.student.gender='U' or sfc.student.gender is null )")
    int totalStudentDecisionTypeGenderNull(Long decisionTypeId,Long enrollmentClassId, int month);

    /**
     * DISTINCT collapses repeated ids when a student is linked to one decision through several
     * rows.
     */
    @Query("select DISTINCT sdt.decision.id from StudentDecision sdt where sdt.student.id = ?1 ")
    List<Long> getDecsionIdByStudent(Long studentId);
}
