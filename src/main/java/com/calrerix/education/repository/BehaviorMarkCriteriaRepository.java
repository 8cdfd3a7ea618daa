/*
 * Reads behaviour-mark criteria, which form a tree: a criterion with no parent is top-level and
 * the others hang under a parent. Queries are scoped by course year and semester, and they split
 * the tree into parent and child lists or walk one level down from a given parent.
 */
package com.calrerix.education.repository;

import com.calrerix.education.domain.BehaviorMarkCriteria;
import com.calrerix.education.dto.BehaviorMarkCriteriaDto;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;

public interface BehaviorMarkCriteriaRepository extends JpaRepository<BehaviorMarkCriteria, Long> {
    @Query("select new com.calrerix.education.dto.BehaviorMarkCriteriaDto(b) from BehaviorMarkCriteria b where b.courseYear.id = ?1 and b.semester.id = ?2")
    List<BehaviorMarkCriteriaDto> getListBy(Long courseYearId, Long semesterId);

    /**
     * Adds up only top-level criteria, so child marks are not counted twice under their parents.
     * JPQL SUM over no rows gives null, not zero, so callers must handle null.
     */
    @Query("select sum(b.mark) from BehaviorMarkCriteria b where b.parent IS NULL AND b.courseYear.id = ?1 and b.semester.id = ?2")
    Double sumMark(Long courseYearId, Long semesterId);

    /**
     * Single-result query, so Spring Data throws if two top-level criteria share a code in the
     * same course year and semester, and returns null if none does.
     */
    @Query("select b from BehaviorMarkCriteria b where b.parent IS NULL AND b.code = ?1 AND b.courseYear.id = ?2 and b.semester.id = ?3 ")
    BehaviorMarkCriteria getByCodeAndCourseYearSemester(String code, Long courseYearId, Long semesterId);

    /**
     * Returns only the direct children of one parent, not grandchildren.
     */
    @Query("select b from BehaviorMarkCriteria b where b.parent IS NOT NULL AND b.parent.id = ?1")
    List<BehaviorMarkCriteria> getChildByParent(Long parentId);

    @Query("select new com.calrerix.education.dto.BehaviorMarkCriteriaDto(b) from BehaviorMarkCriteria b where  b.parent IS NULL AND b.courseYear.id = ?1 and b.semester.id = ?2")
    List<BehaviorMarkCriteriaDto> getListParentBy(Long courseYearId, Long semesterId);

    @Query("select new com.calrerix.education.dto.BehaviorMarkCriteriaDto(b) from BehaviorMarkCriteria b where  b.parent IS NOT NULL AND b.courseYear.id = ?1 and b.semester.id = ?2")
    List<BehaviorMarkCriteriaDto> getListChildBy(Long courseYearId, Long semesterId);

    /**
     * Filters by course year alone, so it mixes every semester and both parent and child criteria.
     */
    @Query("select new com.calrerix.education.dto.BehaviorMarkCriteriaDto(b) from BehaviorMarkCriteria b where b.courseYear.id = ?1")
    List<BehaviorMarkCriteriaDto> getListEndYear(Long courseYearId);
}
