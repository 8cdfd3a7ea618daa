/*
 * Spring Data JPA repository for EnrollmentClassReward. Most queries return
 * EnrollmentClassRewardDto objects built by constructor expressions, filtered by id, semester,
 * school year, status or whether a reward condition is set. findEnrollmentClassReward is the only
 * query that returns the entity itself, keyed by class and school year.
 */
package com.calrerix.education.repository;

import com.calrerix.education.domain.EnrollmentClassReward;
import com.calrerix.education.dto.EnrollmentClassRewardDto;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

@Repository
public interface EnrollmentClassRewardRepository extends JpaRepository<EnrollmentClassReward, Long> {
	
	@Query("select new com.calrerix.education.dto.EnrollmentClassRewardDto(u) from com.calrerix.education.domain.EnrollmentClassReward u  where u.id = ?1")
    EnrollmentClassRewardDto findById(Long id);

	@Query("select new com.calrerix.education.dto.EnrollmentClassRewardDto(sd) from com.calrerix.education.domain.EnrollmentClassReward sd where sd.semester.id=?1")
	Page<EnrollmentClassRewardDto> findByPagebyStudentReward(Long semesterId, Pageable pageable);
	
	/**
	 * Keeps only rewards whose reward condition is set.
	 */
	@Query("select new com.calrerix.education.dto.EnrollmentClassRewardDto(sd) from com.calrerix.education.domain.EnrollmentClassReward sd where sd.enrollmentClassRewardCondition is not null")
	Page<EnrollmentClassRewardDto> findAllStudentReward(Pageable pageable);
	
	/**
	 * Single-result query: returns null when the class has no reward for that school year and
	 * throws IncorrectResultSizeDataAccessException when it has more than one.
	 */
	@Query("select sd from com.calrerix.education.domain.EnrollmentClassReward sd where sd.enrollmentClass.id = ?1 and sd.schoolYear.id = ?2")
	EnrollmentClassReward findEnrollmentClassReward(Long classId, Long schoolYearId);
	
	/**
	 * Filters on a fixed status value of 3.
	 */
	@Query("select new com.calrerix.education.dto.EnrollmentClassRewardDto(sd) from com.calrerix.education.domain.EnrollmentClassReward sd where sd.status = 3")
	List<EnrollmentClassRewardDto> findStudentRewardForDecree();
	
	@Query("select new com.calrerix.education.dto.EnrollmentClassRewardDto(sd) from com.calrerix.education.domain.EnrollmentClassReward sd where sd.schoolYear.id = ?1")
	List<EnrollmentClassRewardDto> AllStudentReward(Long schoolYearId, Boolean onlyHasCondition);
	
}
