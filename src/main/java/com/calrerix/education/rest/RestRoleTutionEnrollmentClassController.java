/*
 * Exposes /api/role_tution_enrollment_class so admins and financial managers can list and save
 * role tuition enrollment class entries through RoleTutionEnrollmentClassService. Both endpoints
 * take a POST body and pass it on unchanged.
 */
package com.calrerix.education.rest;

import com.calrerix.education.dto.RoleTutionEnrollmentClassDto;
import com.calrerix.education.dto.functiondto.SearchObjectDto;
import com.calrerix.education.service.RoleTutionEnrollmentClassService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.security.access.annotation.Secured;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/role_tution_enrollment_class")
public class RestRoleTutionEnrollmentClassController {

	@Autowired
	private RoleTutionEnrollmentClassService roleTutionEnrollmentClassService;

	@RequestMapping(path = "/getList", method = RequestMethod.POST)
	@Secured({ "ROLE_ADMIN", "ROLE_FINANCIAL_MANAGERMENT" })
	public ResponseEntity<List<RoleTutionEnrollmentClassDto>> getList(@RequestBody SearchObjectDto dto) {
		// The search criteria in the body go straight to the service, and the list comes back with
		// an explicit 200 status.
		List<RoleTutionEnrollmentClassDto> results = roleTutionEnrollmentClassService.getList(dto);
		return new ResponseEntity<List<RoleTutionEnrollmentClassDto>>(results, HttpStatus.OK);
	}

	@RequestMapping(path = "/saveList/{userId}", method = RequestMethod.POST)
	@Secured({ "ROLE_ADMIN", "ROLE_FINANCIAL_MANAGERMENT" })
	public Integer saveList(@RequestBody List<RoleTutionEnrollmentClassDto> dtos, @PathVariable Long userId) {
		// The userId from the path is passed along with the list, and the Integer the service
		// returns becomes the response body.
		Integer results = roleTutionEnrollmentClassService.saveList(dtos, userId);
		return results;
	}

}
