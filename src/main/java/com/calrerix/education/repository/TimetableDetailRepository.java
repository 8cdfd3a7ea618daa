/*
 * Reads timetable details filtered by timetable and course subject, as DTOs or entities.
 */
package com.calrerix.education.repository;

import com.calrerix.education.domain.TimetableDetail;
import com.calrerix.education.dto.TimetableDetailDto;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

@Repository
public interface TimetableDetailRepository extends JpaRepository<TimetableDetail, Long> {
    //An id of 0 disables that filter
    @Query("select new com.calrerix.education.dto.TimetableDetailDto(c) from TimetableDetail c where (c.timeTable.id=?1  or ?1 = 0) and (c.courseSubject.id=?2  or ?2 = 0)")
    List<TimetableDetailDto> getListBy(Long idTimeTable, Long idCourseSubject);

    /**
     * The unqualified id resolves to the detail's own id, and a null result means no row matched.
     */
    @Query("select new com.calrerix.education.dto.TimetableDetailDto(c) from TimetableDetail c where id=?1")
    TimetableDetailDto getById(Long id);

    /**
     * Matches one course subject across several timetables, e.g. course subject 5 with timetables
     * [1, 2] returns its details in either.
     */
    @Query("select c from TimetableDetail c where c.courseSubject.id=?1 and c.timeTable.id in (?2) ")
    List<TimetableDetail> getBy(Long idCourseSubject, List<Long> listIdTimetable);
}
