/*
 * Spring Data JPA repository for InventoryItem using only inherited JpaRepository methods.
 */
package com.calrerix.education.repository;

import com.calrerix.education.domain.InventoryItem;

import org.springframework.data.jpa.repository.JpaRepository;

public interface InventoryItemRepository  extends JpaRepository<InventoryItem,Long> {
}
