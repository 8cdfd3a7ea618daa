/*
 * Reads study alert levels by id or code, and pages them as DTOs built from each entity.
 */
package com.calrerix.education.repository;

import com.calrerix.education.domain.StudyAlertLevel;
import com.calrerix.education.dto.StudyAlertLevelDto;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

@Repository
public interface StudyAlertLevelRepository extends JpaRepository<StudyAlertLevel, Long> {

    @Query("select s from StudyAlertLevel s where s.id = ?1")
    List<StudyAlertLevel> findById(Long id);

    /**
     * Paging and sorting come entirely from the Pageable.
     */
    @Query("SELECT new com.calrerix.education.dto.StudyAlertLevelDto(l) FROM StudyAlertLevel l")
    Page<StudyAlertLevelDto> getAllToDto(Pageable pageable);
    
    /**
     * Returns a list, so duplicate codes all come back, and an unknown code gives an empty list.
     */
    @Query("select l from StudyAlertLevel l where l.code = ?1")
    List<StudyAlertLevel> findByCode(String code);
}
