/*
 * Reads summary mark records by id or by student; the full variant fetch-joins the school-year
 * summaries so they load in the same query.
 */
package com.calrerix.education.repository;

import com.calrerix.education.domain.StudentSummaryMark;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

@Repository
public interface StudentSummaryMarkRepository extends JpaRepository<StudentSummaryMark, Long> {

	@Query("select u from StudentSummaryMark u  where u.id = ?1")
	StudentSummaryMark findById(Long id);

	@Query("select u from StudentSummaryMark u  where u.student.id = ?1")
	StudentSummaryMark findByStudent(Long studentId);

	/**
	 * Returns a single record, so Spring Data throws if the student matches more than one.
	 */
	@Query("select u from StudentSummaryMark u left join fetch u.schoolYearSummaryMarks where u.student.id = ?1")
	StudentSummaryMark findFullByStudent(Long studentId);


}
