/*
 * Stand-in for the maker's framework (com.calrerix.hr), which no registry serves: written
 * from this project's callers only.
 */
package com.calrerix.hr.repository;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

import com.calrerix.hr.domain.Staff;
import com.calrerix.security.domain.User;

@Repository
public interface StaffRepository extends JpaRepository<Staff, Long> {
	@Query("select e from Staff e where e.staffCode = ?1")
	Staff findByCode(String staffCode);

	@Query("select u from User u where u.username = ?1")
	User findByUsername(String username);
}
