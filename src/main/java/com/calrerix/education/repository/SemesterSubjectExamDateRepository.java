/*
 * Stores SemesterSubjectExamDate entities and gives a paged listing of them mapped to
 * SemesterSubjectExamDateDto.
 */
package com.calrerix.education.repository;

import com.calrerix.education.domain.SemesterSubjectExamDate;
import com.calrerix.education.dto.SemesterSubjectExamDateDto;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

@Repository
public interface SemesterSubjectExamDateRepository extends JpaRepository<SemesterSubjectExamDate, Long>{
	/**
	 * The query has no filter and no order, so the Pageable alone decides which rows make up the
	 * page.
	 */
	@Query("select new com.calrerix.education.dto.SemesterSubjectExamDateDto(et) from SemesterSubjectExamDate et")
	Page<SemesterSubjectExamDateDto> getExamDate(Pageable pageable);


}
