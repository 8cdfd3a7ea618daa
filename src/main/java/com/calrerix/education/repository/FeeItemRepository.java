/*
 * Spring Data JPA repository for FeeItem that adds a lookup by code returning every matching item,
 * so an empty list means no item has that code.
 */
package com.calrerix.education.repository;

import com.calrerix.education.domain.FeeItem;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

@Repository
public interface FeeItemRepository extends JpaRepository<FeeItem, Long>  {
	@Query("select f from FeeItem f where f.code = ?1")
	List<FeeItem> findByCode(String code);
}
