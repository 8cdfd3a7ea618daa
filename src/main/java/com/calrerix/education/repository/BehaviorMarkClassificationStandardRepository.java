/*
 * Reads behaviour-mark classification bands, each tied to a course year and to a semester, a
 * school year, or neither. Bands can be fetched as a list for a scope, or found for a mark by
 * checking which bands' lowest and highest bounds enclose it. Each list query maps rows straight
 * into DTOs through the DTO's entity constructor, so callers get detached copies rather than
 * managed entities.
 */
package com.calrerix.education.repository;

import com.calrerix.education.domain.BehaviorMarkClassificationStandard;
import com.calrerix.education.domain.Student;
import com.calrerix.education.dto.BehaviorMarkClassificationStandardDto;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;

public interface BehaviorMarkClassificationStandardRepository extends JpaRepository<BehaviorMarkClassificationStandard, Long> {
    /**
     * Lists the bands for one semester and course year, highest classification first.
     */
    @Query("select new com.calrerix.education.dto.BehaviorMarkClassificationStandardDto(b) from BehaviorMarkClassificationStandard b where b.semester.id = ?1 and b.courseYear.id = ?2 order by b.classification desc")
    List<BehaviorMarkClassificationStandardDto> getListBySemester(Long semesterId, Long courseYearId);

    /**
     * Unlike the semester query, this one has no ordering, so the list comes back in whatever
     * order the database returns.
     */
    @Query("select new com.calrerix.education.dto.BehaviorMarkClassificationStandardDto(b) from BehaviorMarkClassificationStandard b where b.schoolYear.id = ?1 and b.courseYear.id = ?2")
    List<BehaviorMarkClassificationStandardDto> getListBySchoolYear(Long schoolYearId, Long courseYearId);

    /**
     * Picks the end-of-course bands, meaning those with neither school year nor semester set; a
     * band that has either one set is left out.
     */
    @Query("select new com.calrerix.education.dto.BehaviorMarkClassificationStandardDto(b) from BehaviorMarkClassificationStandard b where b.schoolYear is null and b.courseYear.id = ?1 and b.semester is null")
    List<BehaviorMarkClassificationStandardDto> getListEndCourseYear(Long courseYearId);

    /**
     * Band bounds are inclusive at both ends, and only the bands of the course year of the
     * student's class count. If more than one band matches, Spring Data throws instead of
     * choosing one, so use getListByMark when bands may overlap.
     */
    @Query("select b from BehaviorMarkClassificationStandard b where b.lowestMark <= ?1 and b.highestMark >= ?1 AND b.schoolYear.id = ?2 and b.semester.id = ?3 "
            + "and b.courseYear.id = (select s.enrollmentClass.courseyear.id from Student s where s = ?4)")
    BehaviorMarkClassificationStandard getByMark(Double mark, Long schoolYearId, Long semesterId, Student student);

    /**
     * Returns managed entities rather than DTOs, so changes made to them within a transaction are
     * saved on flush.
     */
    @Query("select b from BehaviorMarkClassificationStandard b where b.courseYear.id = ?1 AND b.schoolYear.id = ?2 and b.semester.id = ?3 ")
    List<BehaviorMarkClassificationStandard> getByCourseYearIdSchoolYearIdAndsemesterId(Long courseYearId, Long schoolYearId, Long semesterId);

    /**
     * Uses the same inclusive bounds as getByMark but applies no course-year filter. It can
     * therefore return bands from every course year for that school year and semester, and it
     * returns an empty list rather than null when nothing matches.
     */
    @Query("select b from BehaviorMarkClassificationStandard b where b.lowestMark <= ?1 and b.highestMark >= ?1 AND b.schoolYear.id = ?2 and b.semester.id = ?3 ")
    List<BehaviorMarkClassificationStandard> getListByMark(Double mark, Long schoolYearId, Long semesterId);
}
