/*
 * Reads course hours, which are keyed by an index number that the lookups treat as their code. The
 * paged listing maps to DTOs in index order.
 */
package com.calrerix.education.repository;

import com.calrerix.education.domain.CourseHour;
import com.calrerix.education.dto.CourseHourDto;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

@Repository
public interface CourseHourRepository extends JpaRepository<CourseHour, Long> {
    /**
     * Overloads the inherited id lookup with a plain entity result, which is null when the id is
     * absent.
     */
    @Query("select u from CourseHour u  where u.id = ?1")
    public CourseHour findById(Long id);

    /**
     * Same query as findListByCode, but it expects a single row: Spring Data throws if two hours
     * share an index number.
     */
    @Query("select u from CourseHour u  where u.indexNumber = ?1")
    CourseHour findByCode(Integer indexNumber);

    /**
     * Safe counterpart of findByCode that returns every hour sharing the index number, or an empty
     * list.
     */
    @Query("select u from CourseHour u  where u.indexNumber = ?1")
    List<CourseHour> findListByCode(Integer indexNumber);

    @Query("select new com.calrerix.education.dto.CourseHourDto(ch) from CourseHour ch order by ch.indexNumber")
    Page<CourseHourDto> getListCourseHourse(Pageable pageable);
}
