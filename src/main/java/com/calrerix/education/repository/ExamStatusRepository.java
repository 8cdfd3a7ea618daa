/*
 * Spring Data JPA repository for ExamStatus with a single lookup that finds a status by its note
 * text.
 */
package com.calrerix.education.repository;

import com.calrerix.education.domain.ExamStatus;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;

public interface ExamStatusRepository extends JpaRepository<ExamStatus,Long> {
    /**
     * Returns null when no status has that note and throws IncorrectResultSizeDataAccessException
     * when several do.
     */
    @Query("select s from ExamStatus s where s.note = ?1")
    ExamStatus findByNote(String note);
}
