/*
 * Service contract that links staff to enrollment classes. Three argument-free finders, named for
 * the logged-in user, return classes as entities, DTOs or ids. Writes save one class-staff pair,
 * one class against many staff, or one staff against many classes, and links can be listed by
 * class or by staff.
 */
package com.calrerix.education.service;

import com.calrerix.core.service.GenericService;
import com.calrerix.education.domain.EnrollmentClass;
import com.calrerix.education.domain.EnrollmentClassStaff;
import com.calrerix.education.dto.EnrollmentClassDto;
import com.calrerix.education.dto.EnrollmentClassStaffDto;

import java.util.List;

public interface EnrollmentClassStaffService extends GenericService<EnrollmentClassStaff, Long> {

	List<EnrollmentClass> findClassByLoginedUser();
	List<EnrollmentClassDto> findClassDtoByLoginedUser();
	
	List<Long> findClassIdByLoginedUser();

	EnrollmentClassStaffDto saveOrUpdate(Long enrollmentId, Long staffId);

	/**
	 * Returns one link DTO per saved pairing, built from a single class id and a list of staff
	 * ids.
	 */
	List<EnrollmentClassStaffDto> saveClassWithListStaff(Long enrollmentId, List<Long> staffIds);
	
	List<EnrollmentClassStaffDto> saveStaffWithListClass(List<Long> enrollmentIds, Long StaffId);

	List<EnrollmentClassStaffDto> findByClass(Long enrollmentId);

	List<EnrollmentClassStaffDto> findByStaff(Long StaffId);
}
