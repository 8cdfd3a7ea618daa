/*
 * Repository for the history entries of a StudentSemesterBehaviorMark, looked up by parent mark
 * alone or by parent, mark value and level.
 */
package com.calrerix.education.repository;

import com.calrerix.education.domain.StudentSemesterBehaviorMarkHistory;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;

public interface StudentSemesterBehaviorMarkHistoryRepository extends JpaRepository<StudentSemesterBehaviorMarkHistory, Long> {
	@Query("select sd from StudentSemesterBehaviorMarkHistory sd where sd.studentSemesterBehaviorMark.id = ?1")
	List<StudentSemesterBehaviorMarkHistory> findById(Long studentSemesterBehaviorMarkId);
	
	/**
	 * Uses the parameter names as they stand: they bind, in order, the parent behavior-mark id,
	 * the mark value and the level. The mark is compared exactly as stored, so 7.5 matches only
	 * 7.5.
	 */
	@Query("select sd from StudentSemesterBehaviorMarkHistory sd where sd.studentSemesterBehaviorMark.id = ?1 and sd.mark=?2 and sd.level=?3")
	StudentSemesterBehaviorMarkHistory findBy(Long studentScholarshipId,Double studentNumberScholarship,Integer scholarshipLevel);
}
