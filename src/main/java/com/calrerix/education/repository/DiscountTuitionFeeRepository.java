/*
 * Looks up DiscountTuitionFee records by id, by student object plus course year with or without a
 * semester, or through filtered DTO searches. Most search queries use the "field = ?n or ?n = 0"
 * pattern, so a caller passes 0 for any id it does not want to filter on. Results are either
 * managed entities, used where the caller reads or updates them, or DiscountTuitionFeeDto
 * projections built in the query.
 */
package com.calrerix.education.repository;

import com.calrerix.education.domain.DiscountTuitionFee;
import com.calrerix.education.dto.DiscountTuitionFeeDto;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

@Repository
public interface DiscountTuitionFeeRepository extends JpaRepository<DiscountTuitionFee, Long>{
     
	/**
	 * Returns null rather than an empty Optional when the id does not exist.
	 */
	@Query("select u from DiscountTuitionFee u where u.id = ?1")
	public DiscountTuitionFee findById(Long id);
	
	/**
	 * Unfiltered page of every discount, projected to DTOs; ordering comes only from the
	 * Pageable's sort.
	 */
	@Query("select new com.calrerix.education.dto.DiscountTuitionFeeDto(ch) from DiscountTuitionFee ch ")
	Page<DiscountTuitionFeeDto> getPage(Pageable pageable);

	/**
	 * Semester-specific discount; if more than one row matches, Spring Data throws instead of
	 * choosing one.
	 */
	@Query("select u from DiscountTuitionFee u  where u.studentObject.id = ?1 "
			+ "and u.courseYear.id = ?2 "
			+ "and u.semester.id = ?3")
	DiscountTuitionFee findBy(Long studentObjectId, Long courseYearId, Long semsterId);
	
	/**
	 * Matches only discounts with no semester, so a discount that applies across the whole course
	 * year is kept apart from any per-semester row found by the three-argument overload.
	 */
	@Query("select u from DiscountTuitionFee u  where u.studentObject.id = ?1 "
			+ "and u.courseYear.id = ?2 "
			+ "and u.semester.id is null")
	DiscountTuitionFee findBy(Long studentObjectId, Long courseYearId);

	/**
	 * Passing 0 for an argument drops that condition, e.g. (5, 0, 0) returns every discount of
	 * student object 5 across all years and semesters.
	 */
	@Query("select new com.calrerix.education.dto.DiscountTuitionFeeDto(ch) from DiscountTuitionFee ch  where "
			+ "(ch.studentObject.id =?1 or ?1 = 0)  "
			+ "and (ch.courseYear.id =?2 or ?2 = 0) "
			+ "and (ch.semester.id =?3 or ?3 = 0) ")
	Page<DiscountTuitionFeeDto> searchPage(Long studentObjectId, Long courseYearId, Long semesterId, Pageable pageable);

	/**
	 * The fetch join loads each fee's discount items in the same query, and the left join keeps
	 * fees that have no items.
	 */
	@Query("select u from DiscountTuitionFee u left join fetch u.discountTuitionFeeItems where u.studentObject.id in ?1")
	List<DiscountTuitionFee> getListByStudentObject(List<Long> studentObjectIds);

	/**
	 * Passing 0 returns every discount as a DTO.
	 */
	@Query("select new com.calrerix.education.dto.DiscountTuitionFeeDto(ch) from DiscountTuitionFee ch  where "
			+ "(ch.studentObject.id =?1 or ?1 = 0)  ")
	List<DiscountTuitionFeeDto> findByStudentObjectId(Long studentObjectId);
	
	/**
	 * Same filter as searchPage but unpaged; each 0 disables its condition.
	 */
	@Query("select new com.calrerix.education.dto.DiscountTuitionFeeDto(ch) from DiscountTuitionFee ch  where "
			+ "(ch.studentObject.id =?1 or ?1 = 0)  "
			+ "and (ch.courseYear.id =?2 or ?2 = 0) "
			+ "and (ch.semester.id =?3 or ?3 = 0)")
	List<DiscountTuitionFeeDto> findByStudentObjectIdAndCourseYearIdAndSemesterId(Long studentObjectId, Long courseYearId, Long semesterId);


	
	/**
	 * Semester is not constrained at all here, so rows with or without a semester both match.
	 */
	@Query("select new com.calrerix.education.dto.DiscountTuitionFeeDto(ch) from DiscountTuitionFee ch  where "
			+ "(ch.studentObject.id =?1 or ?1 = 0)  "
			+ "and (ch.courseYear.id =?2 or ?2 = 0) ")
	List<DiscountTuitionFeeDto> findByStudentObjectIdAndCourseYearId(Long studentObjectId, Long courseYearId);
	

	/**
	 * Course year is not constrained here; 0 for either argument disables that filter.
	 */
	@Query("select new com.calrerix.education.dto.DiscountTuitionFeeDto(ch) from DiscountTuitionFee ch  where "
			+ "(ch.studentObject.id =?1 or ?1 = 0)  "
			+ "and (ch.semester.id =?2 or ?2 = 0)")
	List<DiscountTuitionFeeDto> findByStudentObjectIdAndSemesterId(Long studentObjectId, Long semesterId);
}
