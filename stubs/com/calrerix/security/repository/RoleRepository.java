/*
 * Stand-in for the maker's framework (com.calrerix.security), which no registry serves: written
 * from this project's callers only.
 */
package com.calrerix.security.repository;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

import com.calrerix.security.domain.Role;

@Repository
public interface RoleRepository extends JpaRepository<Role, Long> {
	@Query("select r from Role r where r.name = ?1")
	Role findByName(String name);
}
