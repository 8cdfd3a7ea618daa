/*
 * Reads subject education-level-type records by id as DTOs, pages all of them as DTOs, or finds
 * one entity by subject, education level and education type.
 */
package com.calrerix.education.repository;

import com.calrerix.education.domain.EducationType;
import com.calrerix.education.domain.SubjectEducationLevelType;
import com.calrerix.education.dto.SubjectEducationLevelTypeDto;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;

public interface SubjectEducationLevelTypeRepository extends JpaRepository<SubjectEducationLevelType, Long> {
	
    /**
     * Built through the DTO's entity constructor; the result is null for an unknown id.
     */
    @Query("select new com.calrerix.education.dto.SubjectEducationLevelTypeDto(ch) from SubjectEducationLevelType ch where ch.id = ?1")
    SubjectEducationLevelTypeDto getById(Long id);

    @Query("select new com.calrerix.education.dto.SubjectEducationLevelTypeDto(ch) from SubjectEducationLevelType ch")
    Page<SubjectEducationLevelTypeDto> getListSubjectEducationLevelType(Pageable pageable);
    
    /**
     * Matches the educationType enum together with both ids and returns a single result, so it
     * gives null when absent and a Spring Data exception if the combination occurs more than once.
     */
    @Query("select ch from SubjectEducationLevelType ch where ch.subject.id = ?1 and ch.educationLevel.id = ?2 and ch.educationType = ?3")
    SubjectEducationLevelType findBy(Long subjectId, Long educationLevelId, EducationType educationType);

}
