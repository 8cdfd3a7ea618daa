/*
 * Returns roll-call records as StudentCallRollDto objects, filtered by timetable detail, course
 * subject or student.
 */
package com.calrerix.education.repository;

import com.calrerix.education.domain.StudentCallRoll;
import com.calrerix.education.dto.StudentCallRollDto;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

@Repository
public interface StudentCallRollRepository extends JpaRepository<StudentCallRoll, Long> {

    /**
     * Passing 0 for either id turns that filter off, so (0, 0) returns every roll-call record, and
     * (5, 0) returns those of timetable detail 5.
     */
    @Query("select new com.calrerix.education.dto.StudentCallRollDto(c) from StudentCallRoll c where (c.timetableDetail.id=?1  or ?1 = 0) and (c.timetableDetail.courseSubject.id=?2  or ?2 = 0)")
    List<StudentCallRollDto> getListBy(Long timetableDetailId, Long courseSubjectId);

    /**
     * Returns a single DTO despite the name. No record gives null, and more than one record for
     * the same student and timetable detail raises an exception.
     */
    @Query("select new com.calrerix.education.dto.StudentCallRollDto(c) from StudentCallRoll c where c.timetableDetail.id=?1   and c.student.id=?2 ")
    StudentCallRollDto getListByStudent(Long timetableDetailId, Long studentId);
}
