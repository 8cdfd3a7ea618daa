/*
 * Queries Decision records and maps them straight into DecisionDto objects inside JPQL, either as
 * a page over all decisions or as a list filtered by semester, decision-type status and date
 * window.
 */
package com.calrerix.education.repository;

import com.calrerix.education.domain.Decision;
import com.calrerix.education.dto.DecisionDto;

import java.util.Date;
import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

@Repository
public interface DecisionRepository extends JpaRepository<Decision, Long>{

	/**
	 * Newest codes come first because of the descending sort on code; paging and total count come
	 * from the Pageable.
	 */
	@Query("SELECT new com.calrerix.education.dto.DecisionDto(d, true) FROM Decision d order by d.code desc")
	Page<DecisionDto> getListByPage(Pageable pageable);

	/**
	 * The date window is half-open: decisionDateFrom is inclusive and decisionDateTo exclusive, so
	 * passing the start of the following day as the upper bound covers a whole day without
	 * double-counting its midnight. All four parameters are required filters here, with no zero
	 * sentinel.
	 */
	@Query("SELECT new com.calrerix.education.dto.DecisionDto(d) FROM Decision d "
			+ "where d.semester.id=?1 "
			+ "and d.studentDecisionType.status=?2 "
			+ "and d.decisionDate>=?3 and d.decisionDate<?4")
	List<DecisionDto> getList(Long semesterId, Integer status, Date decisionDateFrom, Date decisionDateTo);

	
}
