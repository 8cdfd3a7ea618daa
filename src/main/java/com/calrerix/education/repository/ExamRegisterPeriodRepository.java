/*
 * Spring Data JPA repository for ExamRegisterPeriod, looked up by id, code, semester or register
 * period. DTO queries use either the one-argument ExamRegisterPeriodDto constructor or the
 * two-argument one with false. The methods with Simple in their name and
 * getExamRegisterPeriodByRegisterPeriod use the false variant.
 */
package com.calrerix.education.repository;

import com.calrerix.education.domain.ExamRegisterPeriod;
import com.calrerix.education.dto.ExamRegisterPeriodDto;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

@Repository
public interface ExamRegisterPeriodRepository extends JpaRepository<ExamRegisterPeriod, Long> {
	@Query("select u from ExamRegisterPeriod u  where u.id = ?1")
    ExamRegisterPeriod findById(Long id);
	
	/**
	 * Single-result query: null when no period has the code,
	 * IncorrectResultSizeDataAccessException when several do; findListByCode returns every match
	 * instead.
	 */
	@Query("select u from ExamRegisterPeriod u  where u.code = ?1")
	ExamRegisterPeriod findByCode(String code);
	
	@Query("select u from ExamRegisterPeriod u  where u.code = ?1")
	List<ExamRegisterPeriod> findListByCode(String code);

	@Query("select new com.calrerix.education.dto.ExamRegisterPeriodDto(ch) from ExamRegisterPeriod ch order by ch.code")
	Page<ExamRegisterPeriodDto> getListExamRegisterPeriod(Pageable pageable);
	
	/**
	 * One semester's periods sorted by name; findSimpleBySemesterId applies the same filter with
	 * the false-flag constructor.
	 */
	@Query("select new com.calrerix.education.dto.ExamRegisterPeriodDto(u) from ExamRegisterPeriod u  where u.semester.id = ?1 order by u.name asc")
    List<ExamRegisterPeriodDto> findBySemesterId(Long semesterId);

	@Query("select new com.calrerix.education.dto.ExamRegisterPeriodDto(u,false) from ExamRegisterPeriod u  where u.semester.id = ?1 order by u.name asc")
    List<ExamRegisterPeriodDto> findSimpleBySemesterId(Long semesterId);
	
	/**
	 * Paged overload of getListExamRegisterPeriod that keeps only one semester's periods, still
	 * ordered by code.
	 */
	@Query("select new com.calrerix.education.dto.ExamRegisterPeriodDto(ch) from ExamRegisterPeriod ch where ch.semester.id = ?1 order by ch.code")
	Page<ExamRegisterPeriodDto> getListExamRegisterPeriod(Long id,Pageable pageable);
	
	/**
	 * Sorted by start descending, so the latest-starting periods come first.
	 */
	@Query("select new com.calrerix.education.dto.ExamRegisterPeriodDto(ch, false) from ExamRegisterPeriod ch order by ch.start desc")
	Page<ExamRegisterPeriodDto> getPageSimpleExamRegisterPeriod(Pageable pageable);
	
	@Query("select new com.calrerix.education.dto.ExamRegisterPeriodDto(ex, false) from ExamRegisterPeriod ex where ex.registerPeriod.id=?1")
	List<ExamRegisterPeriodDto> getExamRegisterPeriodByRegisterPeriod(Long id);
}
