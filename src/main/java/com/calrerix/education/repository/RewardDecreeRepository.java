/*
 * Loads one RewardDecree as a RewardDecreeDto, which the query builds through the DTO's entity
 * constructor; the result is null when the id matches nothing.
 */
package com.calrerix.education.repository;

import com.calrerix.education.domain.RewardDecree;
import com.calrerix.education.dto.RewardDecreeDto;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

@Repository
public interface RewardDecreeRepository extends JpaRepository<RewardDecree, Long> {
	@Query("select new com.calrerix.education.dto.RewardDecreeDto(r) from com.calrerix.education.domain.RewardDecree r where r.id = ?1")
	RewardDecreeDto findRewardDecreeDtoById(Long id);
}
