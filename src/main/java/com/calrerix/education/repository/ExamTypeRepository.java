/*
 * Spring Data JPA repository for ExamType with a lookup by code and two ExamTypeDto queries that
 * share one JPQL statement. One returns the whole table as a list and the other pages it by the
 * caller's Pageable.
 */
package com.calrerix.education.repository;

import com.calrerix.education.domain.ExamType;
import com.calrerix.education.dto.ExamTypeDto;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

@Repository
public interface ExamTypeRepository  extends JpaRepository<ExamType,Long> {
	/**
	 * Returns a list, so duplicate codes come back as several elements instead of an error.
	 */
	@Query("select u from ExamType u where u.code = ?1")
    List<ExamType> findByCode(String code);
	@Query("select new com.calrerix.education.dto.ExamTypeDto(u) from ExamType u")
	List<ExamTypeDto> findAllDto();
	
	
	@Query("select new com.calrerix.education.dto.ExamTypeDto(u) from ExamType u")
	Page<ExamTypeDto> findByPageDto(Pageable pageable);
}
