/*
 * Looks up RegisterPeriodTimeConfig rows by register period and enrollment class, either as a
 * single row or as a list.
 */
package com.calrerix.education.repository;

import com.calrerix.education.domain.RegisterPeriodTimeConfig;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

@Repository
public interface RegisterPeriodTimeConfigRepository extends JpaRepository<RegisterPeriodTimeConfig, Long>{
	/**
	 * Single-result form: returns null when no row matches, and Spring Data throws
	 * IncorrectResultSizeDataAccessException when more than one does. The list form below accepts
	 * duplicates.
	 */
	@Query("from RegisterPeriodTimeConfig c where c.registerPeriod.id = ?1 and c.enrollmentClass.id=?2")
	RegisterPeriodTimeConfig findbyPeriodAndEnrollementClass(Long registerPeriodId, Long enrollmentClassId);
	
	@Query("from RegisterPeriodTimeConfig c where c.registerPeriod.id = ?1 and c.enrollmentClass.id=?2")
	List<RegisterPeriodTimeConfig> getListPeriodAndEnrollementClass(Long registerPeriodId, Long enrollmentClassId);
}
