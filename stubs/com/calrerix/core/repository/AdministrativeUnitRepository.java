/*
 * Stand-in for the maker's framework (com.calrerix.core), which no registry serves: written
 * from this project's callers only.
 */
package com.calrerix.core.repository;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

import com.calrerix.core.domain.AdministrativeUnit;

@Repository
public interface AdministrativeUnitRepository extends JpaRepository<AdministrativeUnit, Long> {
	@Query("select e from AdministrativeUnit e where e.code = ?1")
	AdministrativeUnit findByCode(String code);

	@Query("select e from AdministrativeUnit e where e.code = ?1")
	List<AdministrativeUnit> findListByCode(String code);
}
