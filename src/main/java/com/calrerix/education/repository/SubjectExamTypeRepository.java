/*
 * Reads subject exam types: a code lookup and a paged listing that maps each row to a DTO inside
 * the query.
 */
package com.calrerix.education.repository;

import com.calrerix.education.domain.SubjectExamType;
import com.calrerix.education.dto.SubjectExamTypeDto;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

@Repository
public interface SubjectExamTypeRepository extends JpaRepository<SubjectExamType, Long> {
    /**
     * Only the stored code is lowercased before the comparison, so an argument containing capital
     * letters matches nothing.
     */
    @Query("select u from SubjectExamType u where LOWER(u.code) = ?1")
    List<SubjectExamType> findByCode(String code);

    @Query("SELECT new com.calrerix.education.dto.SubjectExamTypeDto(l) FROM SubjectExamType l")
    Page<SubjectExamTypeDto> getAllToDto(Pageable pageable);
}
