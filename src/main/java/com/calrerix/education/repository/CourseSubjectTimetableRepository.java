/*
 * Gives the inherited JPA CRUD and paging operations for course subject timetable entries, with no
 * custom queries.
 */
package com.calrerix.education.repository;

import com.calrerix.education.domain.CourseSubjectTimetable;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface CourseSubjectTimetableRepository extends JpaRepository<CourseSubjectTimetable, Long> {
}
