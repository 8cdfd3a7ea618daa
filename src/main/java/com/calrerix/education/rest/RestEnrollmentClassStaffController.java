/*
 * Links enrollment classes to staff. Three endpoints list the classes of the logged-in user, as
 * entities, as DTOs or as ids. Others link one class to one staff member, one class to many staff,
 * or one staff member to many classes; look up links by class or by staff; and delete a link. All
 * work is delegated to EnrollmentClassStaffService, and the controller keeps no state. Only the
 * write and delete handlers declare @Secured roles.
 */
package com.calrerix.education.rest;

import com.calrerix.education.domain.EnrollmentClass;
import com.calrerix.education.domain.EnrollmentClassStaff;
import com.calrerix.education.dto.EnrollmentClassDto;
import com.calrerix.education.dto.EnrollmentClassStaffDto;
import com.calrerix.education.service.EnrollmentClassStaffService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.access.annotation.Secured;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/api/enrollment_class_staff")
public class RestEnrollmentClassStaffController {

	@Autowired
	private EnrollmentClassStaffService enrollmentClassStaffService;

	@RequestMapping(value = "/findClassByLoginedUser/", method = RequestMethod.GET)
	public List<EnrollmentClass> findClassByLoginedUser() {
		// Takes no parameters, so the service works out who the logged-in user is. This variant
		// returns domain entities directly.
		return enrollmentClassStaffService.findClassByLoginedUser();
	}

	@RequestMapping(value = "/findClassDtoByLoginedUser/", method = RequestMethod.GET)
	public List<EnrollmentClassDto> findClassDtoByLoginedUser() {
		// Same lookup as above, returned as DTOs.
		return enrollmentClassStaffService.findClassDtoByLoginedUser();
	}

	@RequestMapping(value = "/findClassIdByLoginedUser/", method = RequestMethod.GET)
	public List<Long> findClassIdByLoginedUser() {
		// Same lookup again, reduced to class ids only.
		return enrollmentClassStaffService.findClassIdByLoginedUser();
	}

	@Secured({ ("ROLE_ADMIN"), ("ROLE_STUDENT_MANAGERMENT") })
	@RequestMapping(value = "/saveOrUpdate/{classId}/{staffId}", method = RequestMethod.POST)
	public EnrollmentClassStaffDto saveOrUpdate(@PathVariable Long classId, @PathVariable Long staffId) {
		// Both ids come from the path, and the service decides whether this creates a link or
		// updates one.
		return enrollmentClassStaffService.saveOrUpdate(classId, staffId);
	}

	/**
	 * This handler requires ROLE_EDUCATION_MANAGERMENT instead of ROLE_STUDENT_MANAGERMENT, unlike
	 * the other write endpoints here.
	 */
	@Secured({ ("ROLE_ADMIN"), ("ROLE_EDUCATION_MANAGERMENT") })
	@RequestMapping(value = "/saveClassWithListStaff/{classId}", method = RequestMethod.POST)
	public List<EnrollmentClassStaffDto> saveClassWithListStaff(@PathVariable Long classId,
			@RequestBody List<Long> staffIds) {
		// The body is a JSON array of staff ids, for example [3, 7], and all of them are linked to
		// the class in the path.
		return enrollmentClassStaffService.saveClassWithListStaff(classId, staffIds);
	}

	@Secured({ ("ROLE_ADMIN"), ("ROLE_STUDENT_MANAGERMENT") })
	@RequestMapping(value = "/saveStaffWithListClass/{staffId}", method = RequestMethod.POST)
	public List<EnrollmentClassStaffDto> saveStaffWithListClass(@PathVariable Long staffId,
			@RequestBody List<Long> classIds) {
		// The arguments are passed in reverse of the URL order, class ids first and staff id
		// second, to match the service signature.
		return enrollmentClassStaffService.saveStaffWithListClass(classIds, staffId);
	}

	@RequestMapping(value = "/findByClass/{classId}", method = RequestMethod.GET)
	public List<EnrollmentClassStaffDto> findByClass(@PathVariable Long classId) {
		return enrollmentClassStaffService.findByClass(classId);
	}

	@RequestMapping(value = "/findByStaff/{staffId}", method = RequestMethod.GET)
	public List<EnrollmentClassStaffDto> findByStaff(@PathVariable Long staffId) {
		return enrollmentClassStaffService.findByStaff(staffId);
	}

	@Secured({ ("ROLE_ADMIN"), ("ROLE_STUDENT_MANAGERMENT") })
	@RequestMapping(value = "/findByStaff/{id}", method = RequestMethod.DELETE)
	public EnrollmentClassStaffDto deleteById(@PathVariable Long id) {
		// The service returns the deleted entity, which is wrapped in a DTO for the response.
		return new EnrollmentClassStaffDto(enrollmentClassStaffService.delete(id));
	}
}
