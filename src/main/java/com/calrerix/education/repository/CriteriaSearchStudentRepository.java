/*
 * Repository for CriteriaSearchStudent entities that adds a lookup by primary key returning the
 * entity itself rather than an Optional.
 */
package com.calrerix.education.repository;

import com.calrerix.education.domain.CriteriaSearchStudent;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

@Repository
public interface CriteriaSearchStudentRepository extends JpaRepository<CriteriaSearchStudent, Long> {

	/**
	 * A single-entity return type means Spring Data yields null when no row has this id.
	 */
	@Query("select s from CriteriaSearchStudent s where s.id = ?1")
	public CriteriaSearchStudent findById(Long id);
	
}
