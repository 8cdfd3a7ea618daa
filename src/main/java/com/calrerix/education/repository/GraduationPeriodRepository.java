/*
 * Spring Data JPA repository for GraduationPeriod with no queries of its own beyond the inherited
 * JpaRepository ones.
 */
package com.calrerix.education.repository;

import com.calrerix.education.domain.GraduationPeriod;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface GraduationPeriodRepository extends JpaRepository<GraduationPeriod, Long> {

}
