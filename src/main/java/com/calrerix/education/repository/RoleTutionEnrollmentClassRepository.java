/*
 * Reads per-user grants on enrollment classes. Each RoleTutionEnrollmentClass row links a user to
 * a class and carries boolean permission flags: search, edit, input, delete, withdraw, calculate
 * and lockCoefficient. The flag finders return a user's rows where one particular flag is true.
 * findEnrollmentClassByUserSearch reduces the search grants to class ids.
 */
package com.calrerix.education.repository;

import com.calrerix.education.domain.RoleTutionEnrollmentClass;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;

public interface RoleTutionEnrollmentClassRepository extends JpaRepository<RoleTutionEnrollmentClass, Long> {

	/**
	 * Returns the grants for one user on one class, whatever flags they carry; an empty list means
	 * no row exists for that pair.
	 */
	@Query("SELECT e FROM RoleTutionEnrollmentClass e WHERE e.enrollmentClass.id = ?1 AND e.user.id = ?2 ")
	List<RoleTutionEnrollmentClass> findByClassIdAnduserId(Long enrollmentClassId, Long userId);
	
	@Query("SELECT e FROM RoleTutionEnrollmentClass e WHERE e.user.id = ?1 ")
	List<RoleTutionEnrollmentClass> findByuserId(Long userId);
	
	@Query("SELECT e FROM RoleTutionEnrollmentClass e WHERE e.user.id = ?1 and e.search=true")
	List<RoleTutionEnrollmentClass> findByuserIdSearch(Long userId);
	
	@Query("SELECT e FROM RoleTutionEnrollmentClass e WHERE e.user.id = ?1 and e.edit=true ")
	List<RoleTutionEnrollmentClass> findByuserIdEdit(Long userId);
	
	@Query("SELECT e FROM RoleTutionEnrollmentClass e WHERE e.user.id = ?1 and e.input=true")
	List<RoleTutionEnrollmentClass> findByuserIdInput(Long userId);
	
	@Query("SELECT e FROM RoleTutionEnrollmentClass e WHERE e.user.id = ?1 and e.delete=true")
	List<RoleTutionEnrollmentClass> findByuserIdDelete(Long userId);
	
	/**
	 * Tinh nang bao luu
	 * @param userId
	 * @return
	 */
	@Query("SELECT e FROM RoleTutionEnrollmentClass e WHERE e.user.id = ?1 and e.withdraw=true")
	List<RoleTutionEnrollmentClass> findByuserIdwithdraw(Long userId);
	
	@Query("SELECT e FROM RoleTutionEnrollmentClass e WHERE e.user.id = ?1 and e.calculate=true")
	List<RoleTutionEnrollmentClass> findByuserIdCalculate(Long userId);
	
	@Query("SELECT e FROM RoleTutionEnrollmentClass e WHERE e.user.id = ?1 and e.lockCoefficient=true")
	List<RoleTutionEnrollmentClass> findByuserIdLock(Long userId);
	
	/**
	 * Returns the class ids the user may search, each id once even if several rows grant search on
	 * the same class.
	 */
	@Query("SELECT distinct e.enrollmentClass.id FROM RoleTutionEnrollmentClass e WHERE e.user.id = ?1 and e.search=true")
	List<Long> findEnrollmentClassByUserSearch(Long userId);
}
