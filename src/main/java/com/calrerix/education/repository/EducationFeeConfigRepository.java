/*
 * Reads EducationFeeConfig entries by id, by course year, or as DTOs filtered by semester and
 * register period, where 0 means any.
 */
package com.calrerix.education.repository;

import com.calrerix.education.domain.EducationFeeConfig;
import com.calrerix.education.dto.EducationFeeConfigDto;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

@Repository
public interface EducationFeeConfigRepository extends JpaRepository<EducationFeeConfig, Long>{
     
	/**
	 * Returns null when no config has this id.
	 */
	@Query("select u from EducationFeeConfig u  where u.id = ?1")
	public EducationFeeConfig findById(Long id);


	/**
	 * Every config of the course year is returned, across all semesters and periods; empty when
	 * none.
	 */
	@Query("select u from EducationFeeConfig u  where u.courseYear.id = ?1 ")
	List<EducationFeeConfig> findByCourseYear(Long courseYearId);
	
	/**
	 * Passing 0 for semesterId or registerPeriodId drops that filter, so (0, 0) returns all
	 * configs.
	 */
	@Query("select new com.calrerix.education.dto.EducationFeeConfigDto(sp) from EducationFeeConfig sp where  (sp.semester.id = ?1 or ?1 = 0) and  (sp.registerPeriod.id = ?2 or ?2 = 0) ")
	List<EducationFeeConfigDto> getListBySemesterAndRegisterPeriod(Long semesterId, Long registerPeriodId);

	
}
