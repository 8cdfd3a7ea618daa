/*
 * Repository exposing only the inherited CRUD and paging operations for DiscountTuitionFeeItem.
 */
package com.calrerix.education.repository;

import com.calrerix.education.domain.DiscountTuitionFeeItem;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface DiscountTuitionFeeItemRepository extends JpaRepository<DiscountTuitionFeeItem, Long>{
	
}
