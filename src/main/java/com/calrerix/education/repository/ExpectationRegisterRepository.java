/*
 * Spring Data JPA repository for ExpectationRegister whose queries all return
 * ExpectationRegisterDto objects built in the query, found by id, by code, or as a page for one
 * semester.
 */
package com.calrerix.education.repository;

import com.calrerix.education.domain.ExpectationRegister;
import com.calrerix.education.dto.ExpectationRegisterDto;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

@Repository
public interface ExpectationRegisterRepository extends JpaRepository<ExpectationRegister, Long> {

	@Query("select new com.calrerix.education.dto.ExpectationRegisterDto(u) from ExpectationRegister u  where u.id = ?1")
	ExpectationRegisterDto findById(Long id);
	
	/**
	 * Single-result query: null when no register has the code,
	 * IncorrectResultSizeDataAccessException when several do.
	 */
	@Query("select new com.calrerix.education.dto.ExpectationRegisterDto(u) from ExpectationRegister u  where u.code = ?1")
	ExpectationRegisterDto findByCode(String code);

	/**
	 * The id parameter is a semester id, not a register id.
	 */
	@Query("select new com.calrerix.education.dto.ExpectationRegisterDto(u) from ExpectationRegister u  where u.semester.id = ?1")
	Page<ExpectationRegisterDto> findByPage(Long id,Pageable pageable);
}
