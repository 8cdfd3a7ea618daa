/*
 * Exposes staff records over REST under /api/staff/ext, and each handler passes its input straight
 * to StaffExtService and returns what the service gives back. Reads and searches are open to the
 * admin role and the four management roles listed on them. Creating and updating a staff record
 * need the admin role alone. Paging comes in two forms: a page index and size in the path, or a
 * SearchStaffDto posted as the body.
 */
package com.calrerix.education.rest;

import com.calrerix.education.service.StaffExtService;
import com.calrerix.hr.domain.Staff;
import com.calrerix.hr.dto.StaffDto;
import com.calrerix.hr.function.dto.SearchStaffDto;
import com.calrerix.security.rest.RestUserController;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.security.access.annotation.Secured;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/staff/ext")
public class RestStaffExtController extends RestUserController {

	@Autowired
	private StaffExtService staffExtService;
	
	@Secured({ "ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT",
			"ROLE_FINANCIAL_MANAGERMENT", "ROLE_EXAM_MANAGERMENT" })
	@RequestMapping(value = "/{staffId}", method = RequestMethod.GET)
	public StaffDto getStaff(@PathVariable("staffId") String staffId) {
		// The id arrives as text and is turned into a Long here, so a non-numeric value throws
		// NumberFormatException before the service is called.
		return staffExtService.getStaffDto(new Long(staffId));
	}

	@Secured({ "ROLE_ADMIN" })
	@RequestMapping(method = RequestMethod.POST)
	public Staff saveStaff(@RequestBody Staff staff) {
		// The response is the object the service returns, not the request body as it was received.
		staff = this.staffExtService.createStaffAndAccountByCode(staff);
		return staff;
	}
	@Secured({ "ROLE_ADMIN" })
	@RequestMapping(value = "/{staffId}",method = RequestMethod.PUT)
	public StaffDto updateStaff(@RequestBody StaffDto staff,@PathVariable("staffId") Long staffId) {
		// The id from the path is passed to the service along with the body, and the service
		// decides how the two are combined.
		staff = this.staffExtService.updateStaff(staff,staffId);
		return staff;
	}
	
	@Secured({ "ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT",
		"ROLE_FINANCIAL_MANAGERMENT", "ROLE_EXAM_MANAGERMENT" })
	@RequestMapping(value = "/searchByDto", method = RequestMethod.POST)
	public Page<StaffDto> getStaffsBySearchDto(@RequestBody SearchStaffDto dto) {
		// Unlike the path-based paging below, the page settings and filters all travel inside the
		// posted SearchStaffDto.
		return staffExtService.findByPageBasicInfoBySearchDto(dto);
	}
	@Secured({ "ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT",
		"ROLE_FINANCIAL_MANAGERMENT", "ROLE_EXAM_MANAGERMENT" })
	@RequestMapping(value = "/{pageIndex}/{pageSize}", method = RequestMethod.GET)
	public Page<StaffDto> getStaffs(@PathVariable int pageIndex, @PathVariable int pageSize) {
		return staffExtService.findByPageBasicInfo(pageIndex, pageSize);
	}

}
