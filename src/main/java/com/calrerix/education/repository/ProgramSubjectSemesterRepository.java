/*
 * Spring Data JPA repository for ProgramSubjectSemester, the per-semester settings of a program
 * subject, looked up by program subject and semester or by semester ordinal.
 */
package com.calrerix.education.repository;

import com.calrerix.education.domain.ProgramSubjectSemester;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

@Repository
public interface ProgramSubjectSemesterRepository extends JpaRepository<ProgramSubjectSemester, Long> {
	@Query("select ps from ProgramSubjectSemester ps where ps.programSubject.id = ?1 and ps.semester.id= ?2")
	List<ProgramSubjectSemester> getFull(Long programSubject_id, Long semester_id);

	/**
	 * Keeps only rows with a positive fee per credit or tuition coefficient, newest first, so the
	 * first row is the latest priced semester at or before ordinalNumber; e.g. priced semesters 1
	 * and 3 with ordinalNumber 4 give semester 3 first.
	 */
	@Query("select ps from ProgramSubjectSemester ps where ( ps.feePerCredit > 0 OR ps.tuitionCoefficient>0 ) AND ps.programSubject.id = ?1 and ps.semester.ordinalNumbers<=?2 order by ps.semester.ordinalNumbers desc")
	List<ProgramSubjectSemester> getFullByProgramSubject(Long idProgramSubject, Integer ordinalNumber);
}
