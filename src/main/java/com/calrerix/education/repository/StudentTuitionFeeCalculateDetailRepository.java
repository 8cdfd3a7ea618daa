/*
 * Finds tuition fee calculation details by their course subject, or all details under one parent
 * calculation as a set.
 */
package com.calrerix.education.repository;

import com.calrerix.education.domain.StudentTuitionFeeCalculateDetail;

import java.util.Set;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

@Repository
public interface StudentTuitionFeeCalculateDetailRepository extends JpaRepository<StudentTuitionFeeCalculateDetail, Long> {

	
	/**
	 * Returns a single result: null when the course subject has no detail, and a Spring Data
	 * exception when it has more than one.
	 */
	@Query("SELECT d FROM StudentTuitionFeeCalculateDetail d WHERE d.courseSubject.id=?1")
	StudentTuitionFeeCalculateDetail getByCourseSubjectId(Long courseSubjectId);
	
	@Query("SELECT d FROM StudentTuitionFeeCalculateDetail d WHERE d.studentTuitionFeeCalculate.id=?1")
	Set<StudentTuitionFeeCalculateDetail> getByParent(Long parentId);

}
