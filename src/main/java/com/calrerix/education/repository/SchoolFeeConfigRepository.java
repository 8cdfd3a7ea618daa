/*
 * Queries SchoolFeeConfig rows by course year, speciality, training base, student object or
 * department, returning entities or SchoolFeeConfigDto pages. It also totals the FeeConfigItem
 * amounts linked to a config and runs two bulk updates. Filters written as (x = ?n or ?n = 0)
 * treat 0 as any value, while the list-based variants require the training base to be in the given
 * list.
 */
package com.calrerix.education.repository;

import com.calrerix.education.domain.SchoolFeeConfig;
import com.calrerix.education.dto.SchoolFeeConfigDto;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository
public interface SchoolFeeConfigRepository extends JpaRepository<SchoolFeeConfig, Long>  {

	@Query("select u from SchoolFeeConfig u  where u.id = ?1")
	SchoolFeeConfig findById(Long Id);
	@Query("select u from SchoolFeeConfig u  where u.courseYear.id = ?1 ")
	List<SchoolFeeConfig> findByCourseYear(Long courseYearId);
	
	/**
	 * Each argument given as 0 disables its filter; for example, findBy(3, 0, 0, 0) returns every
	 * config for course year 3.
	 */
	@Query("select new com.calrerix.education.dto.SchoolFeeConfigDto(u) from SchoolFeeConfig u where (u.courseYear.id = ?1 or ?1 = 0) and (u.speciality.id = ?2 or ?2 = 0) and (u.trainingBase.id = ?3 or ?3 = 0) and (u.studentObject.id = ?4 or ?4 = 0)")
	List<SchoolFeeConfigDto> findBy(Long courseYearId, Long specialityId, Long trainingBaseId, Long studentObjectId);

	/**
	 * Returns DTO pages limited to the given training bases; the Pageable supplies the page size,
	 * offset and sort.
	 */
	@Query("select new com.calrerix.education.dto.SchoolFeeConfigDto(sfc) from SchoolFeeConfig sfc where sfc.trainingBase.id in (?1) ")
	Page<SchoolFeeConfigDto> getSchoolFeeConfig( List<Long> trainingBaseIds,Pageable pageable);

	/**
	 * Adds up the amount of every FeeConfigItem linked to the config. SUM yields null, not 0, when
	 * the config has no items.
	 */
	@Query("select sum(sfc.amount) from FeeConfigItem  sfc left join sfc.schoolFeeConfig e  where (sfc.schoolFeeConfig.id=?1 )")
	Double sumTotalAmount(Long schoolFeeConfigId);

	/**
	 * Bulk update that clears isCurrent on every other config. It runs straight in the database,
	 * so entities already loaded in the persistence context keep their old isCurrent until they
	 * are reloaded. It never sets isCurrent on the given id itself.
	 */
	@Transactional
	@Modifying
	@Query("update SchoolFeeConfig sy set isCurrent = false where id != ?1")
	void setIsNotCurrentExcept(Long id);

	/**
	 * Clears toDate for one config directly in the database, with the same caveat about
	 * already-loaded entities.
	 */
	@Transactional
	@Modifying
	@Query("update SchoolFeeConfig sy set toDate = null where id = ?1")
	void setIsNullToDate(Long id);
	
	/**
	 * Paged form of findBy, with the same rule that 0 means any value.
	 */
	@Query("select new com.calrerix.education.dto.SchoolFeeConfigDto(u) from SchoolFeeConfig u where (u.courseYear.id = ?1 or ?1 = 0) and (u.speciality.id = ?2 or ?2 = 0) and (u.trainingBase.id = ?3 or ?3 = 0) and (u.studentObject.id = ?4 or ?4 = 0)")
	Page<SchoolFeeConfigDto> findByPage(Long courseYearId, Long specialityId, Long trainingBaseId, Long studentObjectId, Pageable pageable);

	// lọc theo ngành đào tạo ở cấu hình hp
	@Query("select new com.calrerix.education.dto.SchoolFeeConfigDto(u) from SchoolFeeConfig u where (u.courseYear.id = ?1 or ?1 = 0) and (u.speciality.id = ?2 or ?2 = 0) and (u.trainingBase.id = ?3 or ?3 = 0) and (u.department.id = ?4 or ?4 = 0)")
	Page<SchoolFeeConfigDto> findByPageWithDepartment(Long courseYearId, Long specialityId, Long trainingBaseId, Long departmentId, Pageable pageable);

	/**
	 * Matches the code exactly and returns a list, so duplicate codes surface instead of raising
	 * an error.
	 */
	@Query("select u from SchoolFeeConfig u  where u.code = ?1 ")
	List<SchoolFeeConfig> findByCode(String code);

	/**
	 * Overload of findByPageWithDepartment that replaces the single training base id with a list.
	 * This filter has no 0 wildcard, so only configs whose training base is in the list match.
	 */
	@Query("select new com.calrerix.education.dto.SchoolFeeConfigDto(u) from SchoolFeeConfig u where (u.courseYear.id = ?1 or ?1 = 0) and (u.speciality.id = ?2 or ?2 = 0) and (u.trainingBase.id in (?3)) and (u.department.id = ?4 or ?4 = 0)")
	Page<SchoolFeeConfigDto> findByPageWithDepartment(Long courseYearId, Long specialityId, List<Long> trainingBaseIds, Long departmentId, Pageable pageable);
}
