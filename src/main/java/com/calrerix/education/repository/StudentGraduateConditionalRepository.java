/*
 * Reads student graduation-condition rows as paged DTOs, as a single DTO, as an entity matched by
 * student and program, or as a DTO list per criteria. The entity method returns a managed row for
 * callers to update, while the DTO methods are read-only views.
 */
package com.calrerix.education.repository;

import com.calrerix.education.domain.StudentGraduateConditional;
import com.calrerix.education.dto.StudentGraduateConditionalDto;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

@Repository
public interface StudentGraduateConditionalRepository extends JpaRepository<StudentGraduateConditional, Long> {

    /**
     * No filter: every row is returned, one page at a time, as set by the Pageable.
     */
    @Query("select new com.calrerix.education.dto.StudentGraduateConditionalDto(sss) from StudentGraduateConditional sss")
    Page<StudentGraduateConditionalDto> getListStudentCriteria(Pageable pageable);

    @Query("select new com.calrerix.education.dto.StudentGraduateConditionalDto(sss) from StudentGraduateConditional sss  where sss.id = ?1")
    StudentGraduateConditionalDto findDtoById(Long id);


    /**
     * Despite its name, both the student id and the education program id must match; the query
     * returns null on no match and fails if more than one row matches.
     */
    @Query("select sss from StudentGraduateConditional sss  where sss.student.id = ?1 and sss.educationProgram.id=?2")
    StudentGraduateConditional findByStudentId(Long studentId, Long educationProgramId);

    /**
     * The argument is compared with the criteria id, not with a student id.
     */
    @Query("select new com.calrerix.education.dto.StudentGraduateConditionalDto(sss) from StudentGraduateConditional sss  where sss.criteria.id = ?1")
    List<StudentGraduateConditionalDto> findByCriteriaSearchStudentId(Long id);
}
