/*
 * Exposes create, read, update, delete, paged search and per-school-year queries for class reward
 * conditions, with each handler passing its path and body values straight to
 * EnrollmentClassRewardConditionService and returning what the service gives back. Every endpoint
 * requires ROLE_ADMIN or ROLE_STUDENT_MANAGERMENT through @Secured. The controller keeps no state
 * beyond the injected service. Ids reach it in two ways: some are bound as String and parsed with
 * new Long, others are bound by Spring directly as Long.
 */
package com.calrerix.education.rest;

import com.calrerix.education.domain.EnrollmentClassRewardCondition;
import com.calrerix.education.dto.EnrollmentClassRewardConditionDto;
import com.calrerix.education.dto.EnrollmentClassRewardDto;
import com.calrerix.education.service.EnrollmentClassRewardConditionService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.security.access.annotation.Secured;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/api/std/enrollmentclassrewardcondition")
public class RestEnrollmentClassRewardConditionController {
	
	@Autowired
	private EnrollmentClassRewardConditionService enrollmentClassRewardConditionService;
	
	@Secured({("ROLE_ADMIN"),("ROLE_STUDENT_MANAGERMENT")})
	@RequestMapping(value = "/{enrollmentClassRewardConditionId}", method = RequestMethod.GET)
	public EnrollmentClassRewardConditionDto getEnrollmentClassRewardCondition(@PathVariable("enrollmentClassRewardConditionId") String enrollmentClassRewardConditionId) {
		// The id arrives as a String and is parsed by new Long, so a segment such as "abc" throws
		// NumberFormatException before the service is reached.
		return enrollmentClassRewardConditionService.findEnrollmentClassRewardConditionById(new Long(enrollmentClassRewardConditionId));
	}
	
	@Secured({("ROLE_ADMIN"),("ROLE_STUDENT_MANAGERMENT")})
	@RequestMapping(value = "/{enrollmentClassRewardConditionId}",method = RequestMethod.PUT)
	public EnrollmentClassRewardConditionDto updateEnrollmentClassRewardCondition(@RequestBody EnrollmentClassRewardConditionDto enrollmentClassRewardConditionDto,@PathVariable("enrollmentClassRewardConditionId") Long enrollmentClassRewardConditionId) {
		// The body holds the new values and the path holds the id; both go to the service, which
		// decides how they combine.
		return enrollmentClassRewardConditionService.updateEnrollmentClassRewardCondition(enrollmentClassRewardConditionDto,enrollmentClassRewardConditionId);
	}

	@Secured({("ROLE_ADMIN"),("ROLE_STUDENT_MANAGERMENT")})
	@RequestMapping( method = RequestMethod.POST)
	public EnrollmentClassRewardConditionDto saveEnrollmentClassRewardCondition(@RequestBody EnrollmentClassRewardConditionDto enrollmentClassRewardConditionDto) {
		// The path has no id here, so the service builds the new condition from the body alone.
		return enrollmentClassRewardConditionService.createEnrollmentClassRewardCondition(enrollmentClassRewardConditionDto);
	}

	@Secured({("ROLE_ADMIN"),("ROLE_STUDENT_MANAGERMENT")})
	@RequestMapping(value = "/{enrollmentClassRewardConditionId}", method = RequestMethod.DELETE)
	public EnrollmentClassRewardConditionDto removeEnrollmentClassRewardCondition(@PathVariable("enrollmentClassRewardConditionId") String enrollmentClassRewardConditionId) {
		// The service's delete returns the removed entity rather than a DTO.
		EnrollmentClassRewardCondition enrollmentClassRewardCondition = enrollmentClassRewardConditionService.delete(new Long(enrollmentClassRewardConditionId));
		// Wrapping the entity keeps the DELETE response in the same DTO shape as the other
		// endpoints.
		return new EnrollmentClassRewardConditionDto(enrollmentClassRewardCondition);
	}
	
	@Secured({("ROLE_ADMIN"),("ROLE_STUDENT_MANAGERMENT")})
	@RequestMapping(value = "/findByPage/{pageIndex}/{pageSize}",  method = RequestMethod.POST)
	public Page<EnrollmentClassRewardConditionDto> findByPageEnrollmentClassRewardCondition(@RequestBody EnrollmentClassRewardConditionDto enrollmentClassRewardConditionDto,
	        @PathVariable int pageIndex, @PathVariable int pageSize) {
		// The request body acts as the search filter. pageIndex and pageSize are passed through
		// unchanged, so the service decides whether page numbering starts at zero or one.
		return enrollmentClassRewardConditionService.findByPage(enrollmentClassRewardConditionDto, pageIndex, pageSize);
	}

	@Secured({("ROLE_ADMIN"),("ROLE_STUDENT_MANAGERMENT")})
	@RequestMapping(value = "/result/{schoolYearId}",method = RequestMethod.GET)
	public List<EnrollmentClassRewardDto> findEnrollmentClassRewardCondition(@PathVariable Long schoolYearId) {
		// Unlike the other endpoints, this one returns reward DTOs for the given school year, not
		// condition DTOs.
		return enrollmentClassRewardConditionService.resultEnrollmentClassRewardCondition(schoolYearId);
	}
	@Secured({("ROLE_ADMIN"),("ROLE_STUDENT_MANAGERMENT")})
	@RequestMapping(value = "/has_condition/{schoolYearId}",method = RequestMethod.GET)
	public boolean checkStudentRewardCondition(@PathVariable Long schoolYearId) {
		// Returns only the service's yes-or-no answer for the school year, with no DTO.
		return enrollmentClassRewardConditionService.checkEnrollmentClassRewardCondition(schoolYearId);
	}
}
