/*
 * Pages through all EducationProgramNumberCredit records, mapping each into a DTO within the
 * query.
 */
package com.calrerix.education.repository;

import com.calrerix.education.domain.EducationProgramNumberCredit;
import com.calrerix.education.dto.EducationProgramNumberCreditDto;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

@Repository
public interface EducationProgramNumberCreditRepository extends JpaRepository<EducationProgramNumberCredit, Long>{
	
	/**
	 * No filter is applied; page size, offset and sort all come from the Pageable.
	 */
	@Query("select new com.calrerix.education.dto.EducationProgramNumberCreditDto(d) from EducationProgramNumberCredit d")
	Page<EducationProgramNumberCreditDto> getListEducationProgramNumberCredit(Pageable pageable);

	
}
