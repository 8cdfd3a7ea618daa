/*
 * Stand-in for the maker's framework (com.calrerix.core), which no registry serves: written
 * from this project's callers only.
 */
package com.calrerix.core.repository;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

import com.calrerix.core.domain.Religion;

@Repository
public interface ReligionRepository extends JpaRepository<Religion, Long> {
	@Query("select e from Religion e where e.code = ?1")
	Religion findByCode(String code);
}
