/*
 * Reads student subsidy records for one course year and semester, either as DTOs for display or as
 * entities for callers to change, plus a single DTO by id.
 */
package com.calrerix.education.repository;

import com.calrerix.education.domain.StudentObjectSubsidize;
import com.calrerix.education.dto.StudentObjectSubsidizeDto;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

@Repository
public interface StudentObjectSubsidizeRepository extends JpaRepository<StudentObjectSubsidize, Long> {
    /**
     * Single-result query by primary key; returns null when no row has that id.
     */
    @Query("select new com.calrerix.education.dto.StudentObjectSubsidizeDto(u) from com.calrerix.education.domain.StudentObjectSubsidize u  where u.id = ?1")
    StudentObjectSubsidizeDto findById(Long id);

    /**
     * Both ids must match: the course year id is the first argument and the semester id the
     * second.
     */
    @Query("select new com.calrerix.education.dto.StudentObjectSubsidizeDto(sr) from com.calrerix.education.domain.StudentObjectSubsidize sr where sr.courseYear.id=?1 AND sr.semester.id=?2")
    List<StudentObjectSubsidizeDto> findAllStudentObjectSubsidizeBySemester(Long courseyearId, Long semesterId);

    /**
     * Same filter and argument order as the DTO version, but returns managed entities.
     */
    @Query("select sr from com.calrerix.education.domain.StudentObjectSubsidize sr where sr.courseYear.id=?1 AND sr.semester.id=?2")
    List<StudentObjectSubsidize> findAllStudentObjectSubsidizeBySemesterAndCourseYear(Long courseyearId, Long semesterId);

}
