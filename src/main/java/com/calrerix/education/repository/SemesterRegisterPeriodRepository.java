/*
 * Reads SemesterRegisterPeriod rows by id, by displayOrder or by semester, as entities or
 * SemesterRegisterPeriodDto objects. The listing queries sort by displayOrder or by name.
 */
package com.calrerix.education.repository;

import com.calrerix.education.domain.SemesterRegisterPeriod;
import com.calrerix.education.dto.SemesterRegisterPeriodDto;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

@Repository
public interface SemesterRegisterPeriodRepository extends JpaRepository<SemesterRegisterPeriod, Long> {

	@Query("select u from SemesterRegisterPeriod u  where u.id = ?1")
	SemesterRegisterPeriod findById(Long Id);
	
	@Query("select new com.calrerix.education.dto.SemesterRegisterPeriodDto(u) from SemesterRegisterPeriod u  where u.id = ?1")
	SemesterRegisterPeriodDto findDtoById(Long Id);

	/**
	 * Matches displayOrder, not a code column. It returns null when nothing matches and throws
	 * IncorrectResultSizeDataAccessException when two periods share a display order;
	 * findListByCode returns those as a list instead.
	 */
	@Query("select u from SemesterRegisterPeriod u  where u.displayOrder = ?1")
	SemesterRegisterPeriod findByCode(Integer code);
		
	@Query("select u from SemesterRegisterPeriod u  where u.displayOrder = ?1")
	List<SemesterRegisterPeriod> findListByCode(Integer code);
	
	/**
	 * Returns a page of all periods ordered by displayOrder; Spring Data adds any sort in the
	 * Pageable on top of that order.
	 */
	@Query("select new com.calrerix.education.dto.SemesterRegisterPeriodDto(ch) from SemesterRegisterPeriod ch order by ch.displayOrder")
	Page<SemesterRegisterPeriodDto> getListSemesterRegisterPeriodse(Pageable page);
	
	/**
	 * Returns the periods of one semester, sorted by name in ascending order.
	 */
	@Query("select new com.calrerix.education.dto.SemesterRegisterPeriodDto(u) from SemesterRegisterPeriod u  where u.semester.id = ?1 order by u.name asc")
    List<SemesterRegisterPeriodDto> findBySemesterId(Long semesterId);
}
