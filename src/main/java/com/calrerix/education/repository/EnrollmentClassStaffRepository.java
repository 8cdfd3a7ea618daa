/*
 * Spring Data JPA repository for EnrollmentClassStaff rows, which tie a class to a staff member,
 * with lookups by staff id alone or by class and staff id together. Both return lists, so a pair
 * stored twice shows up as two rows.
 */
package com.calrerix.education.repository;

import com.calrerix.education.domain.EnrollmentClassStaff;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;

public interface EnrollmentClassStaffRepository  extends JpaRepository<EnrollmentClassStaff, Long> {
	@Query("SELECT e FROM EnrollmentClassStaff e WHERE e.enrollmentClass.id = ?1 AND e.staff.id = ?2 ")
	List<EnrollmentClassStaff> findByClassIdAndStaffId(Long enrollmentClassId, Long id);
	
	@Query("SELECT e FROM EnrollmentClassStaff e WHERE e.staff.id = ?1 ")
	List<EnrollmentClassStaff> findByStaffId(Long staffId);
}
