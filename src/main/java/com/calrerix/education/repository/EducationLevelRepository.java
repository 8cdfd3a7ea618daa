/*
 * Repository that finds EducationLevel rows by exact code.
 */
package com.calrerix.education.repository;

import com.calrerix.education.domain.EducationLevel;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

@Repository
public interface EducationLevelRepository extends JpaRepository<EducationLevel, Long>{
	/**
	 * Returned as a list, so duplicate codes all come back and an unknown code gives an empty
	 * list.
	 */
	@Query("select el from EducationLevel el where el.code = ?1")
	List<EducationLevel> findByCode(String code);

}
