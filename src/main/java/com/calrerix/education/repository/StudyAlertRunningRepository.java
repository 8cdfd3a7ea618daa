/*
 * Loads one study alert running record by id, already turned into its DTO through the DTO's entity
 * constructor; the result is null when the id is absent.
 */
package com.calrerix.education.repository;

import com.calrerix.education.domain.StudyAlertRunning;
import com.calrerix.education.dto.StudyAlertRunningDto;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

@Repository
public interface StudyAlertRunningRepository extends JpaRepository<StudyAlertRunning, Long> {

	@Query("select new com.calrerix.education.dto.StudyAlertRunningDto(s) from StudyAlertRunning s where s.id = ?1")
	StudyAlertRunningDto findDtoById(Long id);
}
