/*
 * Reads course years as DTOs or entities, filtered by education type and level or looked up by id
 * or code. The type and level lists are sorted newest year first, and the all-rows queries are
 * sorted by name descending.
 */
package com.calrerix.education.repository;

import com.calrerix.education.domain.CourseYear;
import com.calrerix.education.dto.CourseYearDto;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

@Repository
public interface CourseYearRepository extends JpaRepository<CourseYear, Long> {

    /**
     * A 0 for either id disables that filter, and the primitive long parameters cannot be null.
     * For example, (0, 3) lists every type at level 3.
     */
    @Query("select new com.calrerix.education.dto.CourseYearDto(c) from CourseYear c where (c.educationType.id = ?1 or ?1=0) and (c.educationLevel.id=?2 or ?2=0)order by c.year desc")
    List<CourseYearDto> findByEducationTypeAndEducationLevel(long educationTypeId, long educationLevelId);

    @Query("select new com.calrerix.education.dto.CourseYearDto(c) from CourseYear c where c.educationType.id = ?1 order by c.year desc")
    List<CourseYearDto> findByEducationType(long educationTypeId);

    @Query("select new com.calrerix.education.dto.CourseYearDto(c) from CourseYear c where c.educationLevel.id=?1 order by c.year desc")
    List<CourseYearDto> findByEducationLevel(long educationLevelId);

    /**
     * Plain entity lookup that returns null when the id is absent.
     */
    @Query("select c from CourseYear c where c.id=?1")
    CourseYear getSimple(Long id);

    @Query("select new com.calrerix.education.dto.CourseYearDto(c) from CourseYear c where c.id=?1")
    CourseYearDto getSimpleDto(Long id);

    /**
     * Returns a list, so duplicate codes do not raise a single-result error.
     */
    @Query("select c from CourseYear c where c.code = ?1")
    List<CourseYear> findByCode(String code);

    @Query("SELECT new com.calrerix.education.dto.CourseYearDto(cs) FROM CourseYear cs order by name desc")
    Page<CourseYearDto> getAllToDto(Pageable pageable);

    /**
     * Unpaged version of getAllToDto, loading every course year at once.
     */
    @Query("SELECT new com.calrerix.education.dto.CourseYearDto(cs) FROM CourseYear cs order by name desc")
    List<CourseYearDto> getAll();
}
