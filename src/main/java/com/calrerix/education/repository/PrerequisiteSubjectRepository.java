/*
 * Spring Data JPA repository for PrerequisiteSubject rows, each tying a ProgramSubject to the
 * subject it requires. Queries read these links from either side: by the required subject,
 * optionally limited to a list of programs; by the requiring subject within one program; or all
 * links of a program.
 */
package com.calrerix.education.repository;

import com.calrerix.education.domain.PrerequisiteSubject;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

@Repository
public interface PrerequisiteSubjectRepository extends JpaRepository<PrerequisiteSubject, Long> {
	@Query("select u from PrerequisiteSubject u  where u.prerequiteSubject.id = ?1")
	List<PrerequisiteSubject> getListByPreSubjectId(Long prerequiteSubject_id);
	
	@Query("select u from PrerequisiteSubject u  where u.programSubject.subject.id = ?1 and u.programSubject.program.id=?2")
	List<PrerequisiteSubject> getListByPreSubject(Long subject_id, Long program_id);
	
	@Query("select u from PrerequisiteSubject u  where u.prerequiteSubject.id = ?1 and u.programSubject.program.id in (?2)")
	List<PrerequisiteSubject> getListRequisite(Long prequisiteId, List<Long> listOfProgram);
	
	@Query("select u from PrerequisiteSubject u  where u.programSubject.program.id=?1")
	List<PrerequisiteSubject> getListPreSubjectByProgram(Long program_id);
}
