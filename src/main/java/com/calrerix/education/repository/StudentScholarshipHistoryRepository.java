/*
 * Repository for StudentScholarshipHistory rows, with one query that lists the history entries
 * attached to a StudentSemesterScholarship.
 */
package com.calrerix.education.repository;

import com.calrerix.education.domain.StudentScholarshipHistory;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;

public interface StudentScholarshipHistoryRepository extends JpaRepository<StudentScholarshipHistory, Long> {
	/**
	 * The argument is the parent scholarship's id, not a history id. The result is a list that is
	 * empty when no entries exist.
	 */
	@Query("select sd from StudentScholarshipHistory sd where sd.studentSemesterScholarship.id = ?1")
	List<StudentScholarshipHistory> findById(Long studentSemesterScholarshipId);
}
