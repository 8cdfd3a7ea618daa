/*
 * Looks up student register-change records by student, semester and register period, plus a paged
 * DTO listing per period and a single full DTO by id.
 */
package com.calrerix.education.repository;

import com.calrerix.education.domain.StudentRegisterChange;
import com.calrerix.education.dto.StudentRegisterChangeDto;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

@Repository
public interface StudentRegisterChangeRepository extends JpaRepository<StudentRegisterChange, Long> {
	/**
	 * Unlike find below, this ignores the semester entirely.
	 */
	@Query(" from StudentRegisterChange  src where src.student.id=?1 and src.registerPeriod.id=?2")
	List<StudentRegisterChange> findByStudentAndRegPeriod(Long studentId, Long registerPeriodId);

	/**
	 * Zero does not mean any here: semester id 0 matches only changes with no semester, and
	 * register period id 0 only changes with no period. For example, find(5, 0, 3) returns student
	 * 5's changes in period 3 that carry no semester.
	 */
	@Query("SELECT s FROM StudentRegisterChange s where s.student.id=?1 " +
			" AND (s.semester.id=?2 OR (s.semester is null AND ?2=0)) " +
			" AND (s.registerPeriod.id=?3 OR (s.registerPeriod is null AND ?3=0))")
	List<StudentRegisterChange> find(Long studentId, Long semesterId, Long registerPeriodId);

	@Query("select new com.calrerix.education.dto.StudentRegisterChangeDto(src) from StudentRegisterChange src where src.registerPeriod.id=?1")
	Page<StudentRegisterChangeDto> findByRegisterPeriod(Long registerPeriodId, Pageable pageable);

	/**
	 * The second constructor argument true gives the full DTO, with the student.
	 */
	@Query("select new com.calrerix.education.dto.StudentRegisterChangeDto(src,true) from StudentRegisterChange src where src.id=?1")
	StudentRegisterChangeDto findStudentRegisterChangeById(Long id);
}
