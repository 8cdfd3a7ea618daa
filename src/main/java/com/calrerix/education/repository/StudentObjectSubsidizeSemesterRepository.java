/*
 * Reads per-student subsidy rows, each tied to one StudentObjectSubsidize record: one DTO by id,
 * all DTOs of a subsidy record, or the entity for one student within a subsidy record.
 */
package com.calrerix.education.repository;

import com.calrerix.education.domain.StudentObjectSubsidizeSemester;
import com.calrerix.education.dto.StudentObjectSubsidizeSemesterDto;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

@Repository
public interface StudentObjectSubsidizeSemesterRepository extends JpaRepository<StudentObjectSubsidizeSemester, Long> {
    /**
     * Single-result query by primary key; returns null when no row has that id.
     */
    @Query("select new com.calrerix.education.dto.StudentObjectSubsidizeSemesterDto(u) from com.calrerix.education.domain.StudentObjectSubsidizeSemester u  where u.id = ?1")
    StudentObjectSubsidizeSemesterDto findById(Long id);

    /**
     * Lists every student row under the given subsidy record.
     */
    @Query("select new com.calrerix.education.dto.StudentObjectSubsidizeSemesterDto(u) from com.calrerix.education.domain.StudentObjectSubsidizeSemester u  where u.studentObjectSubsidize.id = ?1")
    List<StudentObjectSubsidizeSemesterDto> getByStudentObjectSubsidizeId(Long studentObjectSubsidizeId);

    /**
     * Returns the managed entity for one student within one subsidy record, or null when none; it
     * fails if the student appears twice in that record.
     */
    @Query("select u from com.calrerix.education.domain.StudentObjectSubsidizeSemester u  where u.student.id = ?1 and u.studentObjectSubsidize.id=?2")
    StudentObjectSubsidizeSemester findStudentByStudentObjectSubsidizeId(Long studentId, Long studentObjectSubsidize);
}
