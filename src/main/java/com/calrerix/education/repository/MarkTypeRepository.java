/*
 * Spring Data JPA repository for MarkType whose one added query returns every mark type with a
 * given markTypeCode, as a list that is empty when none matches.
 */
package com.calrerix.education.repository;

import com.calrerix.education.domain.MarkType;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

@Repository
public interface MarkTypeRepository extends JpaRepository<MarkType, Long> {
	@Query("select u from MarkType u where u.markTypeCode = ?1")
	List<MarkType> findByCode(String markTypeCode);
}
