/*
 * Spring Data JPA repository for FeeItemDetail with a DTO lookup by id, a name-sorted DTO page and
 * a list lookup by code.
 */
package com.calrerix.education.repository;

import com.calrerix.education.domain.FeeItemDetail;
import com.calrerix.education.dto.FeeItemDetailDto;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;

public interface FeeItemDetailRepository extends JpaRepository<FeeItemDetail, Long> {
	/**
	 * Returns null when no row has the id.
	 */
	@Query("select new com.calrerix.education.dto.FeeItemDetailDto(ch) from FeeItemDetail ch where ch.id = ?1")
	FeeItemDetailDto getById(Long id);
	
	@Query("select new com.calrerix.education.dto.FeeItemDetailDto(ch) from FeeItemDetail ch order by ch.name")
	Page<FeeItemDetailDto> getListFeeItemDetail(Pageable pageable);
	
	/**
	 * Returns a list, so duplicate codes are visible to the caller.
	 */
	@Query("select u from FeeItemDetail u  where u.code = ?1")
	List<FeeItemDetail> findListByCode(String code);
}
