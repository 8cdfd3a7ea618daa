/*
 * Spring Data JPA repository for EquivalentSubject with lookups by id, by program through the
 * program subject, and by subject.
 */
package com.calrerix.education.repository;

import com.calrerix.education.domain.EquivalentSubject;
import com.calrerix.education.domain.Subject;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

@Repository
public interface EquivalentSubjectRepository  extends JpaRepository<EquivalentSubject, Long>{
	@Query("select e from EquivalentSubject e where e.id = ?1")
	EquivalentSubject findById(Long id);
	
	/**
	 * The id is matched against e.programSubject.program.id, so it is a program id, not an
	 * EquivalentSubject id.
	 */
	@Query("select e from EquivalentSubject e where e.programSubject.program.id = ?1")
	List<EquivalentSubject> getList(Long id);
	
	/**
	 * Returns the subject itself once per EquivalentSubject row that references it, so two such
	 * rows give a list holding that subject twice.
	 */
	@Query("select e.subject from EquivalentSubject e where e.subject.id = ?1")
	List<Subject> getListBySubject(Long id);
}
