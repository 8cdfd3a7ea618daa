/*
 * Finds ScholarshipFund rows by exact code. The result is a list, so every row sharing a code
 * comes back rather than raising an error.
 */
package com.calrerix.education.repository;

import com.calrerix.education.domain.ScholarshipFund;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

@Repository
public interface ScholarshipFundRepository extends JpaRepository<ScholarshipFund, Long>{
	@Query("select s from ScholarshipFund s where s.code = ?1")
	List<ScholarshipFund> findByCode(String code);
}
