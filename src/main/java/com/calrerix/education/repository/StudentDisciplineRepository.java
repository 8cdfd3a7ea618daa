/*
 * Reads student discipline records by student, semester or school year, as entities, DTOs, pages
 * or counts. The DTO queries build each row through the StudentDisciplineDto constructor inside
 * the query. The paged variants take a Pageable, and Spring Data derives a count query from them
 * to fill the page totals.
 */
package com.calrerix.education.repository;

import com.calrerix.education.domain.StudentDiscipline;
import com.calrerix.education.dto.StudentDisciplineDto;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

@Repository
public interface StudentDisciplineRepository extends JpaRepository<StudentDiscipline,Long> {

    /**
     * Returns managed entities rather than DTOs, so callers can change or delete the records this
     * query finds.
     */
    @Query("select sd from StudentDiscipline sd where sd.student.id=?1")
    List<StudentDiscipline> findAllEntityByStudent(Long id);

    /**
     * Single-result lookup by primary key that returns a DTO, or null when the id is absent.
     */
    @Query("select new com.calrerix.education.dto.StudentDisciplineDto(u) from StudentDiscipline u  where u.id = ?1")
    StudentDisciplineDto findById(Long id);

    /**
     * Despite its name, this filters by semester id only, not by discipline.
     */
    @Query("select new com.calrerix.education.dto.StudentDisciplineDto(sd) from StudentDiscipline sd where sd.semester.id=?1")
    Page<StudentDisciplineDto> findByPagebyStudentDiscipline(Long idSemester, Pageable pageable);
    @Query("select new com.calrerix.education.dto.StudentDisciplineDto(sd) from StudentDiscipline sd")
    Page<StudentDisciplineDto> findAllStudentDiscipline(Pageable pageable);

    /**
     * Both ids must match: the semester id comes first and the student id second.
     */
    @Query("select new com.calrerix.education.dto.StudentDisciplineDto(sd) from StudentDiscipline sd where sd.semester.id=?1 and sd.student.id = ?2")
    Page<StudentDisciplineDto> findBySemesterAndStudent(Long idSemester, Long idStudent, Pageable pageable);

    @Query("select new com.calrerix.education.dto.StudentDisciplineDto(sd) from StudentDiscipline sd where sd.student.id=?1")
    Page<StudentDisciplineDto> findByStudent(Long idStudent, Pageable pageable);

    @Query("select new com.calrerix.education.dto.StudentDisciplineDto(sd) from StudentDiscipline sd where sd.semester.id=?1 and sd.student.id = ?2")
    List<StudentDisciplineDto> getListSemesterAndStudent(Long idSemester, Long idStudent);

    @Query("select new com.calrerix.education.dto.StudentDisciplineDto(sd) from StudentDiscipline sd where sd.student.id=?1")
    List<StudentDisciplineDto> getListStudent(Long idStudent);
    @Query("select count(sd.id) from StudentDiscipline sd where sd.student.id = ?1")
    Long countStudentDiscipline(Long id);

    /**
     * Reaches the school year through the record's semester, so it counts one student's records
     * across every semester of that year.
     */
    @Query("select count(sd.id) from StudentDiscipline sd where sd.student.id = ?1 and sd.semester.schoolYear.id = ?2")
    Long countStudentDisciplineBySchoolYear(Long id, Long schoolYearId);
    @Query("select new com.calrerix.education.dto.StudentDisciplineDto(sd) from StudentDiscipline sd where sd.semester.id=?1 and sd.student.id = ?2")
    List<StudentDisciplineDto> getListBySemesterAndStudent(Long semesterId, Long studentId);
    @Query("select new com.calrerix.education.dto.StudentDisciplineDto(sd) from StudentDiscipline sd where  sd.student.id = ?1")
    List<StudentDisciplineDto> getListByStudent(Long studentId);

    /**
     * Filters on school year only, so it returns every student's records for all semesters of that
     * year.
     */
    @Query("select new com.calrerix.education.dto.StudentDisciplineDto(sd) from StudentDiscipline sd where  sd.semester.schoolYear.id = ?1")
    List<StudentDisciplineDto> getListBySchooYearId(Long schoolYearId);
}
