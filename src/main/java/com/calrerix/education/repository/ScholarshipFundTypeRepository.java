/*
 * Finds ScholarshipFundType rows by exact code. The result is a list, so all rows with a
 * duplicated code come back instead of an error.
 */
package com.calrerix.education.repository;

import com.calrerix.education.domain.ScholarshipFundType;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

@Repository
public interface ScholarshipFundTypeRepository extends JpaRepository<ScholarshipFundType, Long>{
	@Query("select s from ScholarshipFundType s where s.code = ?1")
	List<ScholarshipFundType> findByCode(String code);
}
