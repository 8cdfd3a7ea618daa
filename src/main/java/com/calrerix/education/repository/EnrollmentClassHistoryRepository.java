/*
 * Spring Data JPA repository for EnrollmentClassHistory with Long ids, offering only the inherited
 * CRUD, paging and sorting methods.
 */
package com.calrerix.education.repository;

import com.calrerix.education.domain.EnrollmentClassHistory;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface EnrollmentClassHistoryRepository extends JpaRepository<EnrollmentClassHistory, Long> {

}
