/*
 * Lists the test-bag creation times of one semester subject exam as DTOs.
 */
package com.calrerix.education.repository;

import com.calrerix.education.domain.TestBagCreateTime;
import com.calrerix.education.dto.TestBagCreateTimeDto;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

@Repository
public interface TestBagCreateTimeRepository extends JpaRepository<TestBagCreateTime,Long> {
	/**
	 * A row counts only while voided is null or 0, and the true passed to each DTO's constructor
	 * is the same for every row.
	 */
	@Query("SELECT new com.calrerix.education.dto.TestBagCreateTimeDto(t,true) FROM TestBagCreateTime t WHERE (t.voided is null or t.voided=0) and t.semesterSubjectExam.id=?1")
	List<TestBagCreateTimeDto>  getListBySemesterSubjectExam(Long semesterSubjectExamId);

}
