/*
 * Reads study alert conditions by id or by semester and returns lists, so an unknown id gives an
 * empty list.
 */
package com.calrerix.education.repository;

import com.calrerix.education.domain.StudyAlertCondition;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

@Repository
public interface StudyAlertConditionRepository extends JpaRepository<StudyAlertCondition, Long> {

    @Query("select s from StudyAlertCondition s where s.id = ?1")
    List<StudyAlertCondition> findById(Long id);
    
    /**
     * Returns every condition attached to the semester, or an empty list if there are none.
     */
    @Query("select s from StudyAlertCondition s where s.semester.id = ?1")
    List<StudyAlertCondition> findBySemesterId(Long semesterId);
}
