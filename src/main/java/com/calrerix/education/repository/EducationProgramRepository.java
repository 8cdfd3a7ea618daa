/*
 * Query catalogue for EducationProgram covering single lookups, paged and filtered DTO searches,
 * and the distinct specialities and departments reachable through programs of a course year.
 * Filters written as "field = ?n or ?n = 0" treat 0 as "any"; the free-text search uses the string
 * '0' for the same purpose. Entity-returning methods serve callers that navigate relations, while
 * the DTO constructors keep list screens to the fields they show.
 */
package com.calrerix.education.repository;

import com.calrerix.core.dto.DepartmentDto;
import com.calrerix.education.domain.EducationProgram;
import com.calrerix.education.dto.EducationProgramDto;
import com.calrerix.education.dto.SpecialityDto;

import java.util.List;
import java.util.Set;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

@Repository
public interface EducationProgramRepository extends JpaRepository<EducationProgram, Long>{
	/**
	 * Single result: a code shared by several programs makes Spring Data throw; findListByCode
	 * returns every match instead.
	 */
	@Query("select u from EducationProgram u where u.code = ?1")
	public EducationProgram findByCode(String code);
	
	@Query("select u from EducationProgram u where u.id = ?1")
	public EducationProgram findById(Long id);
	
	/**
	 * Loads the program together with its subjects in one query; the left join still returns a
	 * program that has no subjects.
	 */
	@Query("select u from EducationProgram u left join fetch u.subjects where u.id = ?1")
	public EducationProgram findFullById(Long id);
	
	/**
	 * Both ids are required here; compare searchPageEducationProgramBy, where 0 disables either
	 * filter.
	 */
	@Query("select new com.calrerix.education.dto.EducationProgramDto(d) from EducationProgram d where d.speciality.id=?1  and d.courseYear.id=?2")
	Page<EducationProgramDto> getListEducationProgramBySpecialityCourseYear(Long specialityId, Long courseYearId, Pageable pageable);
	
	@Query("select new com.calrerix.education.dto.EducationProgramDto(d) from EducationProgram d where (d.speciality.id=?1 or ?1 = 0) and (d.courseYear.id=?2 or ?2 = 0)")
	Page<EducationProgramDto> searchPageEducationProgramBy(Long specialityId, Long courseYearId, Pageable pageable);
	
	/**
	 * Same filter as searchPageEducationProgramBy but returns managed entities rather than DTOs.
	 */
	@Query("select d from EducationProgram d where (d.speciality.id=?1 or ?1 = 0) and (d.courseYear.id=?2 or ?2 = 0)")
	Page<EducationProgram> searchBySpecialityAndCourseYear(Long specialityId, Long courseYearId, Pageable pageable);
	
	/**
	 * Substring match on code or name; the text '0' disables the text filter, and 0 disables the
	 * speciality or course-year filter, e.g. ("0", 3, 0) pages all programs of speciality 3.
	 */
	@Query("select new com.calrerix.education.dto.EducationProgramDto(d) from EducationProgram d "
			+ "where (d.code like  %?1% or d.name like  %?1%  or ?1 = '0')"
			+ " and (d.speciality.id=?2 or ?2 = 0) and (d.courseYear.id=?3 or ?3 = 0)")
	Page<EducationProgramDto> searchPageEducationProgramByCodeOrNameAndSC(String codeOrName, Long specialityId, Long courseYearId, Pageable pageable);
	
	@Query("select new com.calrerix.education.dto.EducationProgramDto(d) from EducationProgram d where d.speciality.id=?1")
	List<EducationProgramDto> getListEducationProgramBySpeciality(Long specialityId);

    /**
     * Projects only id, code, name and speciality fields, avoiding loading whole entities for a
     * list page.
     */
    @Query("select new com.calrerix.education.dto.EducationProgramDto(d.id, d.code, d.name, d.speciality.id,d.speciality.code, d.speciality.name) from EducationProgram d")
    Page<EducationProgramDto> getListEducationProgram(Pageable pageable);

    /**
     * The inner fetch join leaves out programs without subjects, and the Set keeps one instance
     * per program even when the join yields a row per subject.
     */
    @Query("select ed from EducationProgram ed join fetch ed.subjects where ed.id in (?1)")
	Set<EducationProgram> getListProgramWithSubject(List<Long> educationProgramIds);

    @Query("select new com.calrerix.education.dto.EducationProgramDto(d.id,d.code,d.name) from EducationProgram d")
	List<EducationProgramDto> getVerySimpleAllEducationProgram();

    /**
     * Paged variant; countSpecialityBy supplies the matching total, since a List return carries no
     * count.
     */
    @Query("select distinct new com.calrerix.education.dto.SpecialityDto(d.speciality) from EducationProgram d where (d.courseYear.id = ?1 or ?1 = 0)")
    List<SpecialityDto> getSpecialityBy(Long courseYearId, Pageable pageable);
    
    @Query("select distinct new com.calrerix.education.dto.SpecialityDto(d.speciality) from EducationProgram d where (d.courseYear.id = ?1 or ?1 = 0)")
    List<SpecialityDto> getSpecialityBy(Long courseYearId);

    /**
     * Counts distinct specialities with the same course-year filter as getSpecialityBy, so the two
     * agree when building a page.
     */
    @Query("select count(DISTINCT d.speciality) from EducationProgram d where (d.courseYear.id = ?1 or ?1 = 0)")
    Long countSpecialityBy(Long courseYearId);

    @Query("select new com.calrerix.education.dto.EducationProgramDto(d.id,d.code,d.name,d.speciality) from EducationProgram d where d.courseYear.id = ?1")
	List<EducationProgramDto> getEducationProgramBy(Long courseYearId);

    @Query("select e from EducationProgram e where e.code = ?1")
    List<EducationProgram> findListByCode(String code);

    /**
     * Distinct departments owning a speciality that has a program in the course year; no 0
     * sentinel here.
     */
    @Query("select distinct new com.calrerix.core.dto.DepartmentDto(d.speciality.department) from EducationProgram d where d.courseYear.id = ?1")
	List<DepartmentDto> getDepartmentBy(Long courseYearId);
	
	/**
	 * Narrows the speciality list to one department; both ids are required.
	 */
	@Query("select distinct new com.calrerix.education.dto.SpecialityDto(d.speciality) from EducationProgram d where d.courseYear.id = ?1 and d.speciality.department.id = ?2")
    List<SpecialityDto> getSpecialityBy(Long courseYearId, Long departmentId);

    /**
     * Returns full entities with all three ids required.
     */
    @Query("select  d from EducationProgram d where d.courseYear.id = ?1 and d.speciality.department.id = ?2 and d.speciality.id=?3")
	List<EducationProgram> getEducationProgram(Long courseYearId, Long departmentId, Long specialityId);
}
