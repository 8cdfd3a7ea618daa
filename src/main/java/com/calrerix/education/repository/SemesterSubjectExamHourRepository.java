/*
 * Stores SemesterSubjectExamHour entities and gives a paged listing of them mapped to
 * SemesterSubjectExamHourDto.
 */
package com.calrerix.education.repository;

import com.calrerix.education.domain.SemesterSubjectExamHour;
import com.calrerix.education.dto.SemesterSubjectExamHourDto;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

@Repository
public interface SemesterSubjectExamHourRepository extends JpaRepository<SemesterSubjectExamHour, Long>{
	/**
	 * The query has no filter and no order, so the Pageable alone decides which rows make up the
	 * page.
	 */
	@Query("select new com.calrerix.education.dto.SemesterSubjectExamHourDto(et) from SemesterSubjectExamHour et")
	Page<SemesterSubjectExamHourDto> getExamHour(Pageable pageable);


}
