/*
 * Spring Data JPA repository for GroupSubjectProgram that declares no queries and relies only on
 * the inherited JpaRepository methods.
 */
package com.calrerix.education.repository;

import com.calrerix.education.domain.GroupSubjectProgram;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface GroupSubjectProgramRepository extends JpaRepository<GroupSubjectProgram, Long> {


}
