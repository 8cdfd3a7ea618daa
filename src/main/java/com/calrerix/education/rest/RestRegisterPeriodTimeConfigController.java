/*
 * Serves /api/registertimeconfig endpoints that read and save registration period time
 * configurations, passing each call to RegisterPeriodTimeConfigService. Reads filter by period,
 * training base, department and speciality ids, optionally with a course year, and writes accept
 * either a single dto or a list. Access is role-checked per method, and exam managers are left out
 * of the course-year lookup.
 */
package com.calrerix.education.rest;

import com.calrerix.education.dto.RegisterPeriodTimeConfigDto;
import com.calrerix.education.service.RegisterPeriodTimeConfigService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.access.annotation.Secured;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/registertimeconfig")
public class RestRegisterPeriodTimeConfigController {

	@Autowired
	private RegisterPeriodTimeConfigService registerPeriodTimeConfigService;

	/**
	 * Four path segments select this overload; the five-segment route below adds courseYearId and
	 * calls getListAll instead.
	 */
	@Secured({ "ROLE_ADMIN", "ROLE_EDUCATION_MANAGERMENT", "ROLE_EXAM_MANAGERMENT" })
	@RequestMapping(value = "/{periodId}/{trainingBaseId}/{departmentId}/{specialityId}", method = RequestMethod.GET)
	public List<RegisterPeriodTimeConfigDto> getList(@PathVariable Long periodId, @PathVariable Long trainingBaseId, @PathVariable Long departmentId, @PathVariable Long specialityId) {
		return registerPeriodTimeConfigService.getList(periodId, trainingBaseId, departmentId, specialityId);
	}

	@Secured({ "ROLE_ADMIN", "ROLE_EDUCATION_MANAGERMENT", "ROLE_EXAM_MANAGERMENT" })
	@RequestMapping(value="/save",method=RequestMethod.POST)
	public RegisterPeriodTimeConfigDto save(@RequestBody RegisterPeriodTimeConfigDto dto) {
		// Returns the dto the service hands back after saving, rather than echoing the request
		// body.
		return registerPeriodTimeConfigService.save( dto);		
	}

	@Secured({ "ROLE_ADMIN", "ROLE_EDUCATION_MANAGERMENT", "ROLE_EXAM_MANAGERMENT" })
	@RequestMapping(value="/savelist",method=RequestMethod.POST)
	public List<RegisterPeriodTimeConfigDto> saveList(@RequestBody List<RegisterPeriodTimeConfigDto> dtos) {
		// Saves the posted list in one service call and returns the service's resulting list.
		return registerPeriodTimeConfigService.saveList(dtos);		
	}

	/**
	 * Unlike the other methods here, this route does not admit ROLE_EXAM_MANAGERMENT.
	 */
	@Secured({ "ROLE_ADMIN", "ROLE_EDUCATION_MANAGERMENT" })
	@RequestMapping(value = "/{periodId}/{trainingBaseId}/{courseYearId}/{departmentId}/{specialityId}", method = RequestMethod.GET)
	public List<RegisterPeriodTimeConfigDto> getList(@PathVariable Long periodId, @PathVariable Long trainingBaseId, @PathVariable Long courseYearId,@PathVariable Long departmentId, @PathVariable Long specialityId) {
		return registerPeriodTimeConfigService.getListAll(periodId, trainingBaseId, courseYearId, departmentId,specialityId);
	}
}
