/*
 * Repository for StudentScholarshipStock rows, looked up by id, by student, by semester, or by
 * student and semester together. Most queries return entities. One query builds
 * StudentScholarshipStockDto objects, ordered for display.
 */
package com.calrerix.education.repository;

import com.calrerix.education.domain.StudentScholarshipStock;
import com.calrerix.education.dto.StudentScholarshipStockDto;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;

public interface StudentScholarshipStockRepository extends JpaRepository<StudentScholarshipStock, Long> {

    @Query("from StudentScholarshipStock ch where ch.id = ?1")
    StudentScholarshipStock getById(Long id);

    @Query("from StudentScholarshipStock ch where ch.student.id=?1")
    List<StudentScholarshipStock> getListStudentScholarshipStockByStudentId(Long studentId);

    /**
     * Despite its name this is a single-result query: it returns null when nothing matches and
     * throws when more than one stock row exists for the student and semester.
     */
    @Query("from StudentScholarshipStock ss where ss.student.id=?1 and ss.semester.id=?2")
    StudentScholarshipStock getListStudentScholarshipStockByStudentAndSemesterId(Long studentId, Long semesterId);

    @Query("from StudentScholarshipStock ch where ch.semester.id=?1")
    List<StudentScholarshipStock> getListStudentScholarshipStockBySemester(Long semesterId);

    /**
     * Sorts by first name and then by display name, so two students with the same first name are
     * ordered by their display names.
     */
    @Query("select new com.calrerix.education.dto.StudentScholarshipStockDto(u) from StudentScholarshipStock u where u.semester.id = ?1 ORDER BY u.student.firstName,u.student.displayName")
    List<StudentScholarshipStockDto> getAllBySemesterId(Long semesterId);
}
