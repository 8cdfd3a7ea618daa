/*
 * Reads SchoolYear rows as entities or DTOs by year, code or id, with fetch-join variants that
 * load a year's semesters and their subSemesters in one query. Making a year current takes two
 * bulk updates. setIsNotCurrentExcept(id) clears the flag on every other year, and
 * setIsCurrent(id) sets it on the chosen one. Both must run for exactly one year to end up
 * current, and entities already loaded keep their old flag until they are reloaded.
 */
package com.calrerix.education.repository;

import com.calrerix.education.domain.SchoolYear;
import com.calrerix.education.dto.SchoolYearDto;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository
public interface SchoolYearRepository extends JpaRepository<SchoolYear, Long>{
	/**
	 * Returns DTO pages ordered newest year first.
	 */
	@Query("select new com.calrerix.education.dto.SchoolYearDto(ss) from SchoolYear ss order by ss.year DESC")
	Page<SchoolYearDto> findBasicInfo(Pageable pageable);
	
	@Query("select ss from SchoolYear ss where ss.year=?1")
	List<SchoolYear> getListSchoolYearByYear(Integer year);
	
	/**
	 * Fetch joins over collections return one SchoolYear per joined row, so the list can repeat
	 * the same year once per semester or sub-semester.
	 */
	@Query("select s from SchoolYear s left join fetch s.semesters ss left join fetch ss.subSemesters where s.year = ?1")
	List<SchoolYear> findFullSchoolYear(Integer year);

	@Query("select ss from SchoolYear ss")
	List<SchoolYear> findAllItem();
	
	@Transactional
	@Modifying
	@Query("update SchoolYear sy set isCurrent = false where id != ?1")
	void setIsNotCurrentExcept(Long id);
	
	@Transactional
	@Modifying
	@Query("update SchoolYear sy set isCurrent = true where id = ?1")
	void setIsCurrent(Long id);

	@Query("select s from SchoolYear s where s.code = ?1")
	List<SchoolYear> findByCode(String code);

	@Query("select s from SchoolYear s left join fetch s.semesters ss left join fetch ss.subSemesters where s.id = ?1")
	SchoolYear findFullSchoolYear(Long id);
	
	@Query("select new com.calrerix.education.dto.SchoolYearDto(ss) from SchoolYear ss where ss.year=?1")
	List<SchoolYearDto> getListSchoolDtoYearByYear(Integer year);
	
	
}
