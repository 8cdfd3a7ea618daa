/*
 * Reads mappings that tie a speciality and an admission code to a course year, for paging,
 * matching on all three keys and speciality lookups. The speciality queries return distinct
 * specialities of one course year, either at the root (no parent) or under a given parent.
 */
package com.calrerix.education.repository;

import com.calrerix.education.domain.Speciality;
import com.calrerix.education.domain.SpecialityAdmissionsMap;
import com.calrerix.education.dto.SpecialityAdmissionsMapDto;
import com.calrerix.education.dto.SpecialityDto;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

@Repository
public interface SpecialityAdmissionsMapRepository extends JpaRepository<SpecialityAdmissionsMap, Long>{
    @Query("select new com.calrerix.education.dto.SpecialityAdmissionsMapDto(sc) from SpecialityAdmissionsMap sc")
    Page<SpecialityAdmissionsMapDto> getListPage(Pageable pageable);

    /**
     * Passing 0 as the course year id returns every mapping.
     */
    @Query("select s from SpecialityAdmissionsMap s where  s.courseYear.id = ?1 or ?1 = 0 ")
    Page<SpecialityAdmissionsMap> findByCourseYear(Long courseYearId, Pageable pageable);

    /**
     * Exact match on course year, speciality and admission code; a non-empty list means that
     * combination is already stored.
     */
    @Query("select s from SpecialityAdmissionsMap s where  s.courseYear.id = ?1 and s.speciality.id=?2 and s.admissionCode = ?3")
    List<SpecialityAdmissionsMap> findByCourseYearAndSpecAndCode(Long courseYearId, Long specialityId, String admissionCode);

    @Query("select s from SpecialityAdmissionsMap s where  s.courseYear.id = ?1")
    List<SpecialityAdmissionsMap> findByCourseYear(Long courseYearId);

    @Query("select distinct new com.calrerix.education.dto.SpecialityDto(sc.speciality) from SpecialityAdmissionsMap sc where sc.courseYear.id = ?1 and sc.speciality.parent is null")
    List<SpecialityDto> getSpecialityByCourseYear(Long courseYearId);

    /**
     * The parent id comes first and the course year second, matching ?1 and ?2 in the query.
     */
    @Query("select distinct new com.calrerix.education.dto.SpecialityDto(sc.speciality) from SpecialityAdmissionsMap sc where sc.courseYear.id = ?2 and sc.speciality.parent.id = ?1")
    List<SpecialityDto> getSpecialtyByCourseYearAndParent(Long parentId, Long courseYearId);

    /**
     * Builds a new Speciality from the mapped one through its constructor, and returns it as a
     * single result for the code and course year.
     */
    @Query("select distinct new com.calrerix.education.domain.Speciality(sc.speciality) from SpecialityAdmissionsMap sc where sc.admissionCode = ?1 and sc.courseYear.id = ?2 ")
    Speciality getSpecialityByCodeAndCourseYearId(String admissionCode, Long courseYearId);

    /**
     * List form of the same lookup, for a code mapped to several specialities in one course year.
     */
    @Query("select distinct new com.calrerix.education.domain.Speciality(sc.speciality) from SpecialityAdmissionsMap sc where sc.admissionCode = ?1 and sc.courseYear.id = ?2 ")
    List<Speciality> getListSpecialityByCodeAndCourseYearId(String admissionCode, Long courseYearId);
}
