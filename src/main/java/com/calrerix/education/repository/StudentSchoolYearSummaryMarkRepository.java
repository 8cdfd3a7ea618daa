/*
 * Repository for StudentSchoolYearSummaryMark rows, one summary mark per student and school year.
 * It offers lookups by id, by student and school year, and by student, plus an unfiltered paged
 * DTO listing.
 */
package com.calrerix.education.repository;

import com.calrerix.education.domain.StudentSchoolYearSummaryMark;
import com.calrerix.education.dto.StudentSchoolYearSummaryMarkDto;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

@Repository
public interface StudentSchoolYearSummaryMarkRepository extends JpaRepository<StudentSchoolYearSummaryMark, Long> {
		
	@Query("select u from StudentSchoolYearSummaryMark u  where u.id = ?1")
	StudentSchoolYearSummaryMark findById(Long id);
	
	/**
	 * Returns null when the student has no summary for that year, and throws if more than one
	 * matches.
	 */
	@Query("select u from StudentSchoolYearSummaryMark u  where u.student.id = ?1 and u.schoolYear.id=?2")
	StudentSchoolYearSummaryMark findByStudentAndSchoolYearId(Long tudentId,Long scholYearId);
	
	/**
	 * Has no filter, so the Pageable alone decides which summary rows come back and in what order.
	 */
	@Query("select new com.calrerix.education.dto.StudentSchoolYearSummaryMarkDto(ch) from StudentSchoolYearSummaryMark ch")
	Page<StudentSchoolYearSummaryMarkDto> getListStudentSchoolYearSummaryMarkse(Pageable pageable);
	
	@Query("select u from StudentSchoolYearSummaryMark u  where u.student.id = ?1 ")
	List<StudentSchoolYearSummaryMark> getListStudent(Long studentId);
}
