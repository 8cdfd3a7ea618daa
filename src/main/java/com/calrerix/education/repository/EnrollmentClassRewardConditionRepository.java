/*
 * Spring Data JPA repository for EnrollmentClassRewardCondition that adds one lookup by id,
 * returning an EnrollmentClassRewardConditionDto built in the query or null when no row has that
 * id.
 */
package com.calrerix.education.repository;

import com.calrerix.education.domain.EnrollmentClassRewardCondition;
import com.calrerix.education.dto.EnrollmentClassRewardConditionDto;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

@Repository
public interface EnrollmentClassRewardConditionRepository extends JpaRepository<EnrollmentClassRewardCondition, Long>  {
	
	@Query("select new com.calrerix.education.dto.EnrollmentClassRewardConditionDto(u) from com.calrerix.education.domain.EnrollmentClassRewardCondition u  where u.id = ?1")
    EnrollmentClassRewardConditionDto findById(Long id);
}
