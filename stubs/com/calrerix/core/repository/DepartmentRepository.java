/*
 * Stand-in for the maker's framework (com.calrerix.core), which no registry serves: written
 * from this project's callers only.
 */
package com.calrerix.core.repository;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

import com.calrerix.core.domain.Department;
import com.calrerix.core.dto.DepartmentDto;

@Repository
public interface DepartmentRepository extends JpaRepository<Department, Long> {
	@Query("select e from Department e where e.id = ?1")
	Department findById(Long id);

	@Query("select e from Department e where e.code = ?1")
	List<Department> findByCode(String code);

	@Query("select new com.calrerix.core.dto.DepartmentDto(e) from Department e where e.parent.id = ?1")
	List<DepartmentDto> getListChild(Long parentId);
}
