/*
 * Finds StudentCodeKey rows by course year, speciality and education level. Course year is stored
 * as a plain id column, while speciality and education level are associations. A separate query
 * returns keys that have none of the three set.
 */
package com.calrerix.education.repository;

import com.calrerix.education.domain.StudentCodeKey;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

@Repository
public interface StudentCodeKeyRepository extends JpaRepository<StudentCodeKey, Long> {
    /**
     * All three ids must match, and no argument can turn a filter off. The result is a list, so
     * several keys can exist for the same combination.
     */
    @Query("select sck from StudentCodeKey sck where sck.courseYearId=?1 and sck.speciality.id=?2 and sck.educationLevel.id=?3")
    List<StudentCodeKey> findByCourseYearSpecialityAndLevel(Long courseYearId, Long specialityId, Long educationLevelId);

    /**
     * Returns every key for the course year, whatever their speciality or level.
     */
    @Query("select sck from StudentCodeKey sck where sck.courseYearId=?1")
    List<StudentCodeKey> findByCourseYearId(Long courseYearId);

    /**
     * The key of the students without an enrollment class, which has no course year, speciality or level.
     */
    @Query("select sck from StudentCodeKey sck where sck.courseYearId is null and sck.speciality is null and sck.educationLevel is null")
    List<StudentCodeKey> findWithoutClass();
}
