/*
 * Finds EducationType rows by exact code.
 */
package com.calrerix.education.repository;

import com.calrerix.education.domain.EducationType;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

@Repository
public interface EducationTypeRepository extends JpaRepository<EducationType, Long>{
	/**
	 * Returns all rows sharing the code, or an empty list when none does.
	 */
	@Query("select el from EducationType el where el.code = ?1")
	List<EducationType> findByCode(String code);
}
