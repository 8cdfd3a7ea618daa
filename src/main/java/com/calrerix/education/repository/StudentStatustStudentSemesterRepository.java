/*
 * Queries the records linking a student's status decisions to semesters, by semester, start date,
 * student or decision.
 */
package com.calrerix.education.repository;

import com.calrerix.education.domain.StudentStatusStudentSemester;

import java.util.Date;
import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

@Repository
public interface StudentStatustStudentSemesterRepository extends JpaRepository<StudentStatusStudentSemester, Long> {
    /**
     * distinct drops duplicate entities from the semester's list.
     */
    @Query("select distinct cs from StudentStatusStudentSemester cs  where cs.semester.id = ?1 ")
    List<StudentStatusStudentSemester> getBySemester(Long id);

    /**
     * Includes records starting on the given date or later.
     */
    @Query("select distinct cs from StudentStatusStudentSemester cs  where cs.startDate >= ?1 ")
    List<StudentStatusStudentSemester> getListByDate(Date startDate);

    /**
     * Matches semester, student and decision together. Spring Data throws if more than one record
     * matches.
     */
    @Query("select cs from StudentStatusStudentSemester cs  where cs.semester.id= ?1  and cs.student.id=?2 and cs.decision.id=?3")
    StudentStatusStudentSemester getBy(Long semid, Long stuid, Long statusId);

    /**
     * Newest start date first.
     */
    @Query("select cs from StudentStatusStudentSemester cs  where cs.student.id=?1 order by cs.startDate desc")
    List<StudentStatusStudentSemester> getByStudent(Long stuid);

    /**
     * Every record of the student with the given decision, across all semesters.
     */
    @Query("select cs from StudentStatusStudentSemester cs  where  cs.student.id=?1 and cs.decision.id=?2")
    List<StudentStatusStudentSemester> getById( Long stuid, Long statusId);


}
