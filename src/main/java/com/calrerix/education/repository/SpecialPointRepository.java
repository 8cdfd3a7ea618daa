/*
 * Stores SpecialPoint entities, listing them as paged DTOs and finding them by code.
 */
package com.calrerix.education.repository;

import com.calrerix.education.domain.SpecialPoint;
import com.calrerix.education.dto.SpecialPointDto;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

@Repository
public interface SpecialPointRepository extends JpaRepository<SpecialPoint, Long> {
    @Query("SELECT new com.calrerix.education.dto.SpecialPointDto(l) FROM SpecialPoint l")
    Page<SpecialPointDto> getAllToDto(Pageable pageable);

    /**
     * Returns a list, so every row sharing the code comes back, and no match gives an empty list.
     */
    @Query("select l from SpecialPoint l where l.code = ?1")
    List<SpecialPoint> findByCode(String code);
}
