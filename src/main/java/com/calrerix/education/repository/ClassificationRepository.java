/*
 * Reads classifications as a single DTO by id or as a paged list ordered by level rather than
 * name. A code lookup returns every entity with that code.
 */
package com.calrerix.education.repository;

import com.calrerix.education.domain.Classification;
import com.calrerix.education.dto.ClassificationDto;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;

public interface ClassificationRepository extends JpaRepository<Classification, Long> {
    /**
     * Returns null when no classification has this id.
     */
    @Query("select new com.calrerix.education.dto.ClassificationDto(ch) from Classification ch where ch.id = ?1")
    ClassificationDto getById(Long id);

    @Query("select new com.calrerix.education.dto.ClassificationDto(ch) from Classification ch order by ch.level")
    Page<ClassificationDto> getListClassification(Pageable pageable);

    /**
     * A list result lets callers see duplicate codes without a single-result exception.
     */
    @Query("select u from Classification u  where u.code = ?1")
    List<Classification> findListByCode(String code);
}
