/*
 * Spring Data JPA repository for LearningSkill that pages all skills as LearningSkillDto values
 * built inside the query. It also finds skills by code, returning a list that holds zero or
 * several matches.
 */
package com.calrerix.education.repository;

import com.calrerix.education.domain.LearningSkill;
import com.calrerix.education.dto.LearningSkillDto;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

@Repository
public interface LearningSkillRepository extends JpaRepository<LearningSkill, Long> {
	@Query("SELECT new com.calrerix.education.dto.LearningSkillDto(l) FROM LearningSkill l")
	Page<LearningSkillDto> getAllToDto(Pageable page);
	
	@Query("select l from LearningSkill l where l.code = ?1")
	List<LearningSkill> findByCode(String code);
}
