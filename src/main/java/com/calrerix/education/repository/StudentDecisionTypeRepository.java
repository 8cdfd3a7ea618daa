/*
 * Reads student decision types as DTOs, either all of them or only those with a given status.
 */
package com.calrerix.education.repository;

import com.calrerix.education.domain.StudentDecisionType;
import com.calrerix.education.dto.StudentDecisionTypeDto;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

@Repository
public interface StudentDecisionTypeRepository extends JpaRepository<StudentDecisionType,Long> {

    @Query("select new com.calrerix.education.dto.StudentDecisionTypeDto(sdt) from StudentDecisionType sdt ")
    List<StudentDecisionTypeDto> getAll();

    /**
     * Exact match on status; a null argument matches no row, because an equality test against null
     * is never true in JPQL.
     */
    @Query("select new com.calrerix.education.dto.StudentDecisionTypeDto(sdt) from StudentDecisionType sdt where sdt.status=?1 ")
    List<StudentDecisionTypeDto> getByStatus(Integer status);

}
