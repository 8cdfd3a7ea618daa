/*
 * Finds ScholarshipCondition rows either by level or by semester id. Both queries return every
 * match as a list, which is empty when nothing matches.
 */
package com.calrerix.education.repository;

import com.calrerix.education.domain.ScholarshipCondition;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

@Repository
public interface ScholarshipConditionRepository extends JpaRepository<ScholarshipCondition, Long>{
	@Query("select s from ScholarshipCondition s where s.level = ?1")
	List<ScholarshipCondition> findByLevel(Integer level);
	
	@Query("select s from ScholarshipCondition s where s.semester.id = ?1")
	List<ScholarshipCondition> findAllBySemesterId(Long semesterId);
}
