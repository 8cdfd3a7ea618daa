/*
 * Spring Data JPA repository for ExamSkill with a name-sorted page of ExamSkillDto and a lookup by
 * code.
 */
package com.calrerix.education.repository;

import com.calrerix.education.domain.ExamSkill;
import com.calrerix.education.dto.ExamSkillDto;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

@Repository
public interface ExamSkillRepository  extends JpaRepository<ExamSkill,Long>  {
	@Query("SELECT new com.calrerix.education.dto.ExamSkillDto(l) FROM ExamSkill l order by name asc")
	Page<ExamSkillDto> getAllToDto(Pageable pageable);
	
	/**
	 * Returns a list, so an empty result means no skill has the code and more than one element
	 * means the code is shared.
	 */
	@Query("select l from ExamSkill l where l.code = ?1")
	List<ExamSkill> findByCode(String code);
}
